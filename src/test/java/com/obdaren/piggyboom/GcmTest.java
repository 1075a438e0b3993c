/*
 * Drives the app's GCM path end to end. Broadcasts shaped like GCM's REGISTRATION and RECEIVE
 * intents reach the app's receiver, and AndroidHost runs the GcmIntentService that the receiver
 * starts. The tests then read what reached Unity, the posted notifications, the scheduled alarms
 * and the started activities. A local HTTP server on a free port serves the app icon and records
 * each path asked for, so image downloads for notifications can be checked. GCMService's static
 * methods are called directly, as Unity would call them.
 */
package com.obdaren.piggyboom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.obdaren.lib.gcm.GCMService;
import com.obdaren.lib.gcm.GcmIntentService;
import com.obdaren.lib.gcm.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {
    private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";

    /**
     * Synchronized because the server's handler thread adds paths while the test thread reads
     * them; JUnit makes a new instance for each test, so each test's asserts see only its own
     * downloads.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /** Serves the app icon: with status 200 at /image.png, with 203 at any other path. */
    @Before
    public void startImageServer() throws IOException {
        // Read relative to the working directory, so the tests must run from the module root.
        final byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/app_icon.png"));
        // Port 0 lets the system pick a free port; url() reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                requested.add(path);
                // Both answers carry the image, so only the status tells the app whether to use
                // it; the fallback test expects a 203 body to be ignored.
                exchange.sendResponseHeaders(path.equals("/image.png") ? 200 : 203, image.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(image);
                }
            }
        });
        server.start();
    }

    @After
    public void stopImageServer() {
        server.stop(0);
    }

    @Test
    public void registrationOnDemandReachesUnityAndIsStored() {
        AndroidHost.launch(AndroidHost.launchIntent());
        // Launch may already send a REGISTER request, so the count is taken after launch and only
        // the one extra request from register() is checked.
        int requestsAtStart = registerRequests().size();

        GCMService.register();
        AndroidHost.idle();
        List<Intent> requests = registerRequests();
        assertEquals(requestsAtStart + 1, requests.size());
        assertEquals("000000000000", requests.get(requests.size() - 1).getStringExtra("sender"));

        // The first result comes from the REGISTRATION answer; the second comes from register()
        // once an id is stored, giving the same message twice.
        fromGcm(new Intent(REGISTRATION).putExtra("registration_id", "new-id"));
        GCMService.register();

        String result = "Native.GCM_REGISTER_RESULT {\"succ\":true,\"reg_id\":\"new-id\"}";
        assertEquals(Arrays.asList(result, result), AndroidHost.unityMessages());
    }

    @Test
    public void registrationErrorAndUnregistrationReachUnity() {
        AndroidHost.launch(AndroidHost.launchIntent());

        // An error extra with no id gives succ false with the error id; an unregistered extra
        // gives an unregister result, in that order.
        fromGcm(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
        fromGcm(new Intent(REGISTRATION).putExtra("unregistered", "com.lannovan.piggyboom"));

        assertEquals(Arrays.asList(
                "Native.GCM_REGISTER_RESULT {\"succ\":false,\"error_id\":\"SERVICE_NOT_AVAILABLE\"}",
                "Native.GCM_UNREGISTER_RESULT {\"succ\":true}"), AndroidHost.unityMessages());
    }

    @Test
    public void senderIdsComeFromTheResource() {
        AndroidHost.launch(AndroidHost.launchIntent());

        assertArrayEquals(new String[] {"000000000000"}, GCMService.getSenderIds());
    }

    @Test
    public void pushMessagePostsItsNotification() {
        String parameters = "{\"pictureUrl\":\"" + url("/image.png") + "\"}";
        // The tag and id extras choose the notification slot, (news, 1) here; number arrives as a
        // string and must become 3; soundId piggy must map to the raw resource noti_piggy.
        fromGcm(message("news", parameters).putExtra("contentTitle", "Title")
                .putExtra("tickerText", "Ticker").putExtra("number", "3").putExtra("soundId", "piggy")
                .putExtra("bigImage", url("/image.png")));

        Notification notification = notifications().getNotification("news", 1);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Ticker", notification.tickerText.toString());
        assertEquals(3, notification.number);
        assertOnAChannel(notification);
        assertEquals(Uri.parse("android.resource://com.lannovan.piggyboom/" + R.raw.noti_piggy),
                notification.sound);
        assertEquals(Notification.BigPictureStyle.class.getName(),
                notification.extras.getString(Notification.EXTRA_TEMPLATE));
        // The same image URL is given twice, as pictureUrl inside parameters and as bigImage, and
        // the test expects it to be fetched twice.
        assertEquals(Arrays.asList("/image.png", "/image.png"), requested);
        // Tapping must open MainAppActivity with the message's parameters string unchanged.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainAppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(parameters, tap.getStringExtra("parameters"));
        Vibrator vibrator = (Vibrator) AndroidHost.app().getSystemService(Context.VIBRATOR_SERVICE);
        // The push must also make the device vibrate for 100 ms.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void messageWithoutTitleOrServedImageFallsBackToLabelTextAndBigText() {
        // No contentTitle, no tickerText and no parameters: the title falls back to the app label
        // Game and the ticker to contentText. Because the image URL answers 203, the big-text
        // style with bigText is used instead of the picture.
        fromGcm(message("plain", null).putExtra("bigImage", url("/not-ok.png"))
                .putExtra("bigText", "Long text"));

        Notification notification = notifications().getNotification("plain", 1);
        assertEquals("Game", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.tickerText.toString());
        assertEquals(Notification.BigTextStyle.class.getName(),
                notification.extras.getString(Notification.EXTRA_TEMPLATE));
        // Only the bigImage URL is requested, because parameters is null here and so gives no
        // pictureUrl.
        assertEquals(Arrays.asList("/not-ok.png"), requested);
    }

    @Test
    public void tappedNotificationGivesItsParametersWhenStartingOrBringingTheActivityForward()
            throws PendingIntent.CanceledException {
        fromGcm(message("first", "{\"page\":1}"));
        // Launching from the tap intent stores its parameters; a later tap, sent with newIntent to
        // the running activity, must replace them.
        ActivityController<MainAppActivity> controller = AndroidHost.launch(tap("first"));
        assertEquals("{\"page\":1}", GCMService.getLastClickedNotification());

        fromGcm(message("second", "{\"page\":2}"));
        controller.newIntent(tap("second"));
        assertEquals("{\"page\":2}", GCMService.getLastClickedNotification());

        // Clearing leaves the empty string, not null.
        GCMService.clearLastClickedNotification();
        assertEquals("", GCMService.getLastClickedNotification());
    }

    @Test
    public void blankParametersGiveNoClickedNotification() {
        // Parameters of only whitespace count as none, so nothing is stored as clicked.
        AndroidHost.launch(AndroidHost.launchIntent().putExtra("parameters", "  "));

        assertEquals("", GCMService.getLastClickedNotification());
    }

    @Test
    public void localNotificationIsScheduledShownAndRemoved() throws PendingIntent.CanceledException {
        AndroidHost.launch(AndroidHost.launchIntent());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) AndroidHost.app().getSystemService(Context.ALARM_SERVICE));

        long before = Calendar.getInstance().getTimeInMillis();
        // Two calls schedule, but only one alarm is left, so the later call replaces the earlier
        // one. The delay is in seconds: 60 gives a trigger between before + 60000 and after +
        // 60000 ms, exact and waking the device.
        GCMService.sendNotification("Old", "old", "old", 600, "old", 1);
        GCMService.sendNotification("Energy", "Full", "Ticker", 60, "energy", 5);
        long after = Calendar.getInstance().getTimeInMillis();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= after + 60000);

        // Firing the alarm sends its broadcast, and the receiver starts GcmIntentService. That
        // service must go foreground as id 1 on a channel and post the notification under the
        // given tag and id, (energy, 5).
        alarm.operation.send();
        GcmIntentService service = AndroidHost.runGcmIntentService();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertOnAChannel(shadowOf(service).getLastForegroundNotification());
        Notification notification = notifications().getNotification("energy", 5);
        assertOnAChannel(notification);
        assertEquals("Energy", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Full", notification.extras.getString(Notification.EXTRA_TEXT));

        // Cancelling alarms removes the scheduled one; cancelNotification removes one posted
        // notification by tag and id; clearAllNotification removes every posted one, including a
        // push message.
        GCMService.cancelAllLocalNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        GCMService.cancelNotification("energy", 5);
        assertNull(notifications().getNotification("energy", 5));
        fromGcm(message("news", null));
        GCMService.clearAllNotification();
        assertEquals(0, notifications().size());
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Every message uses id 1, which tap() relies on; a null parameters argument is put as a null
     * extra.
     */
    private static Intent message(String tag, String parameters) {
        return new Intent(RECEIVE).putExtra("tag", tag).putExtra("id", "1")
                .putExtra("contentText", "Text").putExtra("parameters", parameters);
    }

    /** Broadcasts to the app as GCM does, and runs the service that the receiver starts. */
    private static void fromGcm(Intent intent) {
        // setPackage makes the broadcast explicit to the app, so the receiver declared in its
        // manifest gets it; from API 26 most implicit broadcasts do not reach manifest receivers.
        AndroidHost.app().sendBroadcast(intent.setPackage(AndroidHost.app().getPackageName()));
        AndroidHost.runGcmIntentService();
    }

    /** Taps the notification posted under (tag, 1) and returns the activity intent it sends. */
    private static Intent tap(String tag) throws PendingIntent.CanceledException {
        notifications().getNotification(tag, 1).contentIntent.send();
        AndroidHost.idle();
        // Takes the next started activity from the queue; when nothing was started before, that is
        // the activity the tap opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** From API 26 Android shows a notification, or lets a service go foreground, only on a created channel. */
    private static void assertOnAChannel(Notification notification) {
        NotificationManager manager = (NotificationManager) AndroidHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) AndroidHost.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Filters the started services for the REGISTER action, which is the request
     * GCMService.register() sends.
     */
    private static List<Intent> registerRequests() {
        List<Intent> requests = new ArrayList<Intent>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (REGISTER.equals(intent.getAction())) {
                requests.add(intent);
            }
        }
        return requests;
    }
}
