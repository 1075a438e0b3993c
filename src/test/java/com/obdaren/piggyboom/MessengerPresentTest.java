/*
 * Plays an installed Messenger so that the Facebook SDK's share dialog goes to it.
 * installMessenger registers Messenger's platform activity and a provider that answers protocol
 * versions, and reply feeds the activity a result as Messenger would. The test shares twice and
 * answers post, then cancel, expecting true and then false in Unity's OnShareResult.
 */
package com.obdaren.piggyboom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.internal.NativeProtocol;
import com.obdaren.libmessage.FacebookMessengerHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

/** The test plays an installed Messenger: its platform activity and its protocol versions. */
@RunWith(RobolectricTestRunner.class)
public class MessengerPresentTest {
    /**
     * Package and provider authority where the SDK looks for Messenger; they must match what
     * installMessenger registers.
     */
    private static final String MESSENGER = "com.facebook.orca";
    private static final String PLATFORM_PROVIDER = MESSENGER + ".provider.PlatformProvider";

    /** Answers the protocol versions that Messenger supports. */
    public static class PlatformProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One version column with a row per supported protocol version; the SDK picks a
            // version that both it and Messenger support.
            MatrixCursor versions = new MatrixCursor(new String[] {"version"});
            versions.addRow(new Object[] {NativeProtocol.PROTOCOL_VERSION_20140204});
            versions.addRow(new Object[] {NativeProtocol.PROTOCOL_VERSION_20171115});
            return versions;
        }

        /**
         * getType and the write operations return null or 0; the version query needs none of them.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void messengerPostGivesUnityTrueAndCancelGivesFalse() {
        // Installed before launch and before any share, so the SDK finds Messenger when it
        // resolves the dialog.
        installMessenger();
        MainAppActivity activity = AndroidHost.launch(AndroidHost.launchIntent()).get();

        // share returns true when Messenger takes the dialog; the result for Unity comes only from
        // the reply.
        assertEquals("true", share());
        reply(activity, "post");
        assertEquals("true", share());
        reply(activity, "cancel");

        assertEquals(Arrays.asList("_FacebookMessengerMessageReceiver.OnShareResult true",
                "_FacebookMessengerMessageReceiver.OnShareResult false"), AndroidHost.unityMessages());
    }

    private static String share() {
        return FacebookMessengerHelper.ShareToMessengerNormal(
                "caption", "text", "info", "title", "https://example.com/share.png");
    }

    /** Messenger answers the dialog's request with the given completion gesture. */
    private static void reply(MainAppActivity activity, String gesture) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        Bundle results = new Bundle();
        // The completion gesture decides the outcome: post gives true and cancel gives false.
        results.putString(NativeProtocol.RESULT_ARGS_DIALOG_COMPLETION_GESTURE_KEY, gesture);
        results.putString("postId", "1");
        // The protocol version and bridge args are copied from the request so that the SDK can
        // match this result to its pending call.
        Intent data = new Intent()
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_VERSION,
                        request.intent.getIntExtra(NativeProtocol.EXTRA_PROTOCOL_VERSION, 0))
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_BRIDGE_ARGS,
                        request.intent.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_BRIDGE_ARGS))
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_RESULTS, results);
        // RESULT_OK is sent in both replies; only the gesture differs.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    private static void installMessenger() {
        ShadowPackageManager packages = shadowOf(AndroidHost.app().getPackageManager());
        ComponentName platform = new ComponentName(MESSENGER, MESSENGER + ".PlatformActivity");
        // The activity gets the platform action and the default category, so resolving the SDK's
        // intent finds it.
        packages.addActivityIfNotPresent(platform);
        IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(platform, filter);
        // The provider needs its authority set and an instance registered, or the version query
        // gets no answer.
        ProviderInfo provider = packages.addProviderIfNotPresent(new ComponentName(MESSENGER, PLATFORM_PROVIDER));
        provider.authority = PLATFORM_PROVIDER;
        packages.addOrUpdateProvider(provider);
        Robolectric.setupContentProvider(PlatformProvider.class, PLATFORM_PROVIDER);
        // Facebook's signature check passes for a debuggable app on a "generic" build.
        ShadowBuild.setBrand("generic");
        AndroidHost.app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }
}
