/*
 * Checks how MainAppActivity.checkConsentStatus turns the consent SDK's answer into a
 * CMPConsentStatus message for Unity's Native object, and when it starts the ads SDK. Each case
 * sets the fields of the ConsentInformation that UserMessagingPlatform returns for the activity,
 * calls checkConsentStatus and idles the threads; the tests then read the Unity log and count
 * MobileAds log lines.
 */
package com.obdaren.piggyboom;

import static org.junit.Assert.assertEquals;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void consentReachesUnityAndAdsStartOnceWhenAllowed() {
        MainAppActivity activity = AndroidHost.launch(AndroidHost.launchIntent()).get();

        // With ads not allowed and no update error, nothing goes to Unity and no MobileAds line is
        // logged.
        check(activity, ConsentStatus.NOT_REQUIRED, false, false, null);
        assertEquals(Collections.emptyList(), AndroidHost.unityMessages());
        assertEquals(0, ShadowLog.getLogsForTag("MobileAds").size());

        // Two allowed checks give two messages but one MobileAds line, so the ads SDK is started
        // only once however often consent is checked.
        check(activity, ConsentStatus.NOT_REQUIRED, false, true, null);
        check(activity, ConsentStatus.NOT_REQUIRED, false, true, null);
        String notRequired = status(1, 0);
        assertEquals(Arrays.asList(notRequired, notRequired), AndroidHost.unityMessages());
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").size());
    }

    @Test
    public void eachStatusAndAFailedUpdateReachUnity() {
        MainAppActivity activity = AndroidHost.launch(AndroidHost.launchIntent()).get();

        check(activity, ConsentStatus.UNKNOWN, true, true, null);
        check(activity, ConsentStatus.OBTAINED, true, true, null);
        check(activity, ConsentStatus.REQUIRED, true, true, null);
        check(activity, ConsentStatus.REQUIRED, false, true, null);
        check(activity, ConsentStatus.REQUIRED, true, false, new FormError(1, "no network"));

        // The codes trace the mapping: UNKNOWN 0, REQUIRED 2, OBTAINED 3, and NOT_REQUIRED 1 in
        // the other test. Form availability is sent as 1 or 0. The failed update reports 0
        // although formAvailable was true, and it still sends a message with ads not allowed.
        assertEquals(Arrays.asList(status(0, 0), status(3, 0), status(2, 1), status(2, 0), status(2, 0)),
                AndroidHost.unityMessages());
    }

    /** Sets what the consent SDK answers, then calls checkConsentStatus as Unity does. */
    private static void check(MainAppActivity activity, int consentStatus, boolean formAvailable,
            boolean adsAllowed, FormError updateError) {
        ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity);
        information.consentStatus = consentStatus;
        information.consentFormAvailable = formAvailable;
        information.adsAllowed = adsAllowed;
        information.updateError = updateError;
        activity.checkConsentStatus();
        AndroidHost.idle();
    }

    private static String status(int consentStatus, int formAvailable) {
        return "Native.CMPConsentStatus {\"consentStatus\":" + consentStatus
                + ",\"isConsentFormAvailable\":" + formAvailable + "}";
    }
}
