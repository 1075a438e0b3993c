/*
 * Launches MainAppActivity and checks what its start sets up: the static activity references, the
 * page id given to FacebookMessengerHelper, and the stored GCM registration id reported to Unity.
 * It also checks how receivers registered through the activity are flagged and the activity's
 * answers to Unity's queries.
 */
package com.obdaren.piggyboom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.obdaren.libmessage.FacebookMessengerHelper;
import com.obdaren.nativeutil.BaseEntryActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainAppActivityTest {

    @Test
    public void startReportsTheStoredRegistrationIdToUnity() {
        // the registration id as the GCM stand-in keeps it
        AndroidHost.app().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE)
                .edit().putString("regId", "stored-id").commit();

        // At start the app reads the stored id and reports it to Unity as a successful
        // registration.
        MainAppActivity activity = AndroidHost.launch(AndroidHost.launchIntent()).get();

        assertSame(activity, BaseEntryActivity.getContext());
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(activity.getMessagerId(), FacebookMessengerHelper.getFacebookMessengerPageId());
        assertTrue(AndroidHost.unityMessages().contains(
                "Native.GCM_REGISTER_RESULT {\"succ\":true,\"reg_id\":\"stored-id\"}"));
    }

    @Test
    public void receiversRegisteredThroughTheActivityAreNotExportedAndGetTheAppsBroadcasts() {
        MainAppActivity activity = AndroidHost.launch(AndroidHost.launchIntent()).get();
        final List<String> received = new ArrayList<String>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        };

        // Although it is registered through the activity, the receiver must still get the app's
        // own broadcast once the main looper runs.
        activity.registerReceiver(receiver, new IntentFilter("com.example.PING"));
        activity.sendBroadcast(new Intent("com.example.PING"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        // Stays 0 if the receiver is not found, which fails the check below.
        int flags = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == receiver) {
                flags = wrapper.flags;
            }
        }
        // Masking with both flags checks that exactly RECEIVER_NOT_EXPORTED was set; from Android
        // 14, apps targeting it must give one of the two flags for such receivers, or registration
        // throws.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & (Context.RECEIVER_EXPORTED | Context.RECEIVER_NOT_EXPORTED));
    }

    @Test
    public void answersForUnity() {
        MainAppActivity activity = AndroidHost.launch(AndroidHost.launchIntent()).get();

        // No Messenger is installed in this test, so the scheme check is false; the page id is the
        // placeholder value.
        assertFalse(activity.hasInstalled("fb-messenger://"));
        assertEquals("YOUR_MESSENGER_PAGE_ID", activity.getMessagerId());
    }
}
