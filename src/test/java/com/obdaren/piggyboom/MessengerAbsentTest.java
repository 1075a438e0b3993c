/*
 * Launches the app without Messenger and shares as Unity would. It then plays FacebookActivity for
 * the request the app started and hands its result back, expecting one false OnShareResult.
 */
package com.obdaren.piggyboom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.FacebookActivity;
import com.obdaren.libmessage.FacebookMessengerHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Without Messenger the share dialog still runs, through the Facebook SDK's own activity. */
@RunWith(RobolectricTestRunner.class)
public class MessengerAbsentTest {

    @Test
    public void shareWithoutMessengerGivesUnityFalse() {
        MainAppActivity activity = AndroidHost.launch(AndroidHost.launchIntent()).get();

        // The call returns false because Messenger is absent, yet it still starts a request with
        // code 1001 for the SDK's own activity.
        assertEquals("false", FacebookMessengerHelper.ShareToMessengerNormal(
                "caption", "text", "info", "title", "https://example.com/share.png"));

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        // Set up with the request, FacebookActivity finishes with a result; receiveResult passes
        // that result to onActivityResult, which must report false.
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, request.intent).setup().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(facebook).getResultCode(),
                shadowOf(facebook).getResultIntent());

        assertEquals(Arrays.asList("_FacebookMessengerMessageReceiver.OnShareResult false"),
                AndroidHost.unityMessages());
    }
}
