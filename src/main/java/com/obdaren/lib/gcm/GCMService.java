/*
 * Schedules, cancels and clears Android notifications and handles GCM registration for an app
 * whose entry activity is a BaseEntryActivity, reached through the static
 * BaseEntryActivity.getContext(). A local notification is an RTC_WAKEUP alarm that broadcasts an
 * intent carrying title, msg, ticker, tag and id extras, and the same intent shape is rebuilt to
 * cancel it. Registration reads the stored GCM registration id. If it is empty, GCMRegistrar is
 * asked to register on the activity's background handler; otherwise a GCM_REGISTER_RESULT event
 * with the id is dispatched. The singleton joins the activity's observers through init, checks
 * registration in onCreate, and replaces the activity's intent in onNewIntent so the "parameters"
 * extra of the latest launch can be read and cleared.
 */
package com.obdaren.lib.gcm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.obdaren.nativeutil.BaseEntryActivity;
import com.obdaren.nativeutil.ILifecycleObserver;
import com.obdaren.nativeutil.LifecycleObserverAdapter;
import com.google.android.gcm.GCMRegistrar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class GCMService extends LifecycleObserverAdapter implements
        ILifecycleObserver {

    private static final String TAG = GCMService.class.getSimpleName();
    /**
     * Created on the first getInstance call and shared by the static methods and the lifecycle
     * callbacks.
     */
    private static GCMService instance;
    /**
     * Holds the last registration id read by register or onCreate, and stays null until one of
     * them runs.
     */
    private String regId = null;
    static String lastClickedParameters = null;

    private GCMService() {

    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check inside the
     * lock stops two racing threads from both constructing one.
     */
    public static GCMService getInstance() {
        if (instance == null) {
            synchronized (GCMService.class) {
                if (instance == null) {
                    instance = new GCMService();
                }
            }
        }

        return instance;
    }

    /**
     * Gets the GCM sender IDs from the resources.
     */
    public static String[] getSenderIds() {
        // Needs getContext to return a live context, because the result is dereferenced with no
        // null check.
        Context context = BaseEntryActivity.getContext();
        return context.getResources().getStringArray(R.array.gcm_sender_ids);
    }

    /**
     * Gets last clicked notification's parameters.
     * 
     * @return the "parameters" extra of the activity's intent, or an empty
     *         string if there is none.
     */
    public static String getLastClickedNotification() {
        // The cast throws ClassCastException if the shared context is not a BaseEntryActivity.
        BaseEntryActivity activity = (BaseEntryActivity) BaseEntryActivity
                .getContext();
        String result = "";
        Intent intent = activity.getIntent();
        if (null != intent) {
            String parameters = intent.getStringExtra("parameters");
            // Whitespace-only parameters count as absent, so "  " yields "". Callers therefore
            // never receive null.
            if (null != parameters && parameters.trim().length() > 0) {
                result = parameters;
            }
        }
        return result;
    }

    /**
     * Clear last clicked notification's parameters.
     */
    public static void clearLastClickedNotification() {
        BaseEntryActivity activity = (BaseEntryActivity) BaseEntryActivity
                .getContext();
        Intent intent = activity.getIntent();
        if (null != intent) {
            // Removes the extra from the activity's stored intent, so later
            // getLastClickedNotification calls return "" until a new intent arrives through
            // onNewIntent.
            intent.removeExtra("parameters");
        }
    }

    /**
     * Clear all notifications regardless of their ids.
     */
    public static void clearAllNotification() {
        Context context = BaseEntryActivity.getContext();
        if (null != context) {
            NotificationManagerCompat manager = NotificationManagerCompat
                    .from(context);
            if (null != manager) {
                manager.cancelAll();
            }
        }
    }

    /**
     * Cancels all the local notifications.
     */
    public static void cancelAllLocalNotifications() {
        Context context = BaseEntryActivity.getContext();
        if (null != context) {
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // Action, category and request code 9451 must match sendNotification for the cancel to
            // find its alarm. Extras play no part in PendingIntent matching, so whichever local
            // notification is pending is cancelled.
            Intent intent = new Intent(
                    "android.media.action.DISPLAY_NOTIFICATION");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            PendingIntent toLaunch = PendingIntent.getBroadcast(context, 9451,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(toLaunch);
        }
    }

    /**
     * Sends a local notification.
     * 
     * @param title
     *            The title of the notification.
     * @param message
     *            The content of the notification.
     * @param tickerText
     *            Ticker text of the local notification.
     * @param delay
     *            delay time of the local notification, in seconds.
     * @param params
     *            The parameters of the notification.
     * @param notificationId
     *            Id of the notification.
     */
    @SuppressLint("NewApi")
    public static void sendNotification(String title, String message,
            String tickerText, int delay, String params, int notificationId) {
        Context context = BaseEntryActivity.getContext();
        if (null == context) {
            return;
        }

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(
                "android.media.action.DISPLAY_NOTIFICATION");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("title", title);
        intent.putExtra("msg", message);
        intent.putExtra("ticker", tickerText);
        intent.putExtra("tag", params);
        intent.putExtra("id", notificationId);

        // Every call uses the same action, category and request code, so FLAG_UPDATE_CURRENT
        // reuses one PendingIntent and overwrites its extras. A new alarm set with it replaces the
        // earlier one, so only one local notification is pending at a time.
        PendingIntent toLaunch = PendingIntent.getBroadcast(context, 9451,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The fire time is wall-clock now plus delay seconds. For example, a delay of 90 gives now
        // + 90 000 ms, and a delay of 0 gives the current time.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, delay);

        // From KitKat on, AlarmManager.set may be batched and delivered late, so setExact keeps
        // the requested time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    toLaunch);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    toLaunch);
        }
    }

    /**
     * Cancels the given notification.
     * 
     * @param params
     *            The parameters of the notification.
     * @param notificationId
     *            Id of the notification.
     */
    public static void cancelNotification(String params, int notificationId) {
        Context context = BaseEntryActivity.getContext();
        if (null == context) {
            return;
        }
        // Cancels a posted notification only when both its tag equals params and its id equals
        // notificationId.
        NotificationManagerCompat.from(context).cancel(params, notificationId);
    }

    /**
     * Registers for the GCM.
     */
    public static void register() {
        final BaseEntryActivity bea = (BaseEntryActivity) BaseEntryActivity
                .getContext();

        // The stored id is read on the calling thread, and only the network registration is moved
        // to the background handler.
        getInstance().regId = GCMRegistrar.getRegistrationId(bea);
        Log.d(TAG, "register reg id -> " + getInstance().regId);

        if (getInstance().regId == null
                || getInstance().regId.trim().length() == 0) {
            // Registration uses every configured sender id. No event is dispatched from here on
            // this path.
            bea.getBGThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    GCMRegistrar.register(
                            bea,
                            bea.getResources().getStringArray(
                                    R.array.gcm_sender_ids));
                }
            });
        } else {
            // An id is already stored, so success is reported at once with that id.
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("succ", true);
            result.put("reg_id", getInstance().regId);
            bea.dispatchEvent("GCM_REGISTER_RESULT", result);
        }
    }

    /**
     * Adds this singleton as an observer of the activity so the callbacks below can receive its
     * events.
     */
    public void init(BaseEntryActivity activity) {
        activity.addObserver(this);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Repeats register's check, but even getRegistrationId runs on the background handler, so
        // regId is written from that thread.
        final BaseEntryActivity bea = (BaseEntryActivity) activity;

        // GCM registration runs on the background thread.
        bea.getBGThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                regId = GCMRegistrar.getRegistrationId(bea);
                Log.d(TAG, "reg id -> " + GCMService.this.regId);

                if (regId == null || regId.trim().length() == 0) {
                    GCMRegistrar.register(
                            bea,
                            bea.getResources().getStringArray(
                                    R.array.gcm_sender_ids));
                } else {
                    Map<String, Object> result = new HashMap<String, Object>();
                    result.put("succ", true);
                    result.put("reg_id", regId);
                    bea.dispatchEvent("GCM_REGISTER_RESULT",
                            result);
                }
            }
        });
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Without setIntent, getIntent would keep returning the intent the activity was created
        // with, and getLastClickedNotification would miss the parameters of a notification tapped
        // while the activity was running.
        Log.d(TAG, "onNewIntent:" + intent.toString());
        // Updates the intent of this activity.
        activity.setIntent(intent);
    }
}
