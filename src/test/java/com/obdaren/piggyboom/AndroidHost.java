package com.obdaren.piggyboom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Android's part: starts the declared FacebookInitProvider, launches the app from its
 * launch intent, and lets the main and background threads run.
 */
final class AndroidHost {

    private AndroidHost() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent launchIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    static MainAppActivity launch(Intent intent) {
        Robolectric.setupContentProvider(FacebookInitProvider.class,
                app().getPackageName() + ".FacebookInitProvider");
        MainAppActivity activity = Robolectric.buildActivity(MainAppActivity.class, intent).setup().get();
        idle(activity);
        return activity;
    }

    /** Runs what the main thread and the activity's background thread have been given. */
    static void idle(MainAppActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getBGThreadHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What reached Unity, one "object.method message" each, in order. */
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg.substring("UnitySendMessage ".length()));
        }
        return messages;
    }
}
