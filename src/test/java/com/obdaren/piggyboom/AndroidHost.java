package com.obdaren.piggyboom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.obdaren.lib.gcm.GcmIntentService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays Android's part: starts the declared FacebookInitProvider, launches the app from its
 * launch intent, lets the main and background threads run, and runs the started GcmIntentService.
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

    static ActivityController<MainAppActivity> launch(Intent intent) {
        Robolectric.setupContentProvider(FacebookInitProvider.class,
                app().getPackageName() + ".FacebookInitProvider");
        ActivityController<MainAppActivity> controller =
                Robolectric.buildActivity(MainAppActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Runs what the main thread and the background threads have been given. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts GcmIntentService for each intent that asked for it, as Android would, and lets it
     * handle them; other started services are dropped. Returns the last service run.
     */
    static GcmIntentService runGcmIntentService() {
        idle();
        GcmIntentService service = null;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && GcmIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                service = Robolectric.buildService(GcmIntentService.class, intent).create().startCommand(0, 1).get();
                idle();
            }
        }
        return service;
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
