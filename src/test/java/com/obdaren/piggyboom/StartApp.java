package com.obdaren.piggyboom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (not a test): launches the app as Android's launcher would and prints what the app
 * logged, what reached Unity and the GCM request it sent. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainAppActivity activity = AndroidHost.launch(AndroidHost.launchIntent()).get();
        List<String> tags = Arrays.asList("BaseEntryActivity", "GCMService", "Unity");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (tags.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        System.out.println("started: " + activity.getComponentName().getClassName());
        for (Intent request : shadowOf(activity.getApplication()).getAllStartedServices()) {
            if ("com.google.android.c2dm.intent.REGISTER".equals(request.getAction())) {
                System.out.println("GCM registration request: " + request + " sender="
                        + request.getStringExtra("sender"));
            }
        }
    }
}
