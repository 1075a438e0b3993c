/*
 * Hosts the app's entry screen: it sets up the push service, passes activity results to the
 * Messenger helper, makes every receiver registered through it non-exported on newer Android, and
 * runs the ad consent flow. checkConsentStatus starts an asynchronous consent-info request, then
 * shows the consent form if one is required, and reports the resulting status to Unity as JSON
 * through handConsentStatus. The consentInformation field is shared between checkConsentStatus and
 * its listeners. Ads SDK initialization sits behind an atomic flag so it happens at most once per
 * activity instance.
 */
package com.obdaren.piggyboom;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.obdaren.lib.gcm.GCMService;
import com.obdaren.nativeutil.BaseEntryActivity;
import com.obdaren.libmessage.FacebookMessengerHelper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MainAppActivity extends BaseEntryActivity {
    private ConsentInformation consentInformation;
    /**
     * getAndSet in initializeMobileAdsSdk makes the check and the set one atomic step, so two
     * calls can't both go on to initialize.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the base class's onCreate, so the push service is set up before anything the
        // base activity does there.
        GCMService.getInstance().init(this);
        super.onCreate(savedInstanceState);
        Log.d(TAG, "MainAppActivity oncreate .....");
        // The page id comes from getMessagerId below, which returns a fixed string for every call.
        FacebookMessengerHelper.setFacebookMessengerPageId(getMessagerId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also reaches the helper's callbackManager after the base class handles it;
        // that manager must be non-null by then or this throws.
        FacebookMessengerHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 and above the flag-taking overload is used, so every receiver registered
        // through this activity is not exported: it gets the system's and this app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    @Override
    public boolean hasInstalled(String uri) {
        // Reports false for every uri, so callers always treat the target as not installed.
        return false;
    }

    @Override
    public String getMessagerId() {
        return "YOUR_MESSENGER_PAGE_ID";
    }

    private void initializeMobileAdsSdk() {
        // The first call sees false, sets the flag and goes on; every later call sees true and
        // returns here.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            Log.d("UMPSDK", "initializeMobileAdsSdk  return");
            return;
        }
        Log.d("UMPSDK", "initializeMobileAdsSdk  MobileAds  initialize");
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);
    }

    public void checkConsentStatus(){
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder().build();
        // Kept in the field so the listeners below, which run later, read this same object.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // The request is asynchronous, so the canRequestAds check after this call runs before
        // either listener, using the consent state already stored on the device.
        consentInformation.requestConsentInfoUpdate(this, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                // The consent information state was updated.
                // You are now ready to check if a form is available.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(currentActivity,
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                // A null formError means the form closed without error or wasn't
                                // needed; an error is only logged and the status check below still
                                // runs.
                                if (formError != null) {
                                    // Consent gathering failed.
                                    Log.w(TAG, String.format("%s: %s",
                                            formError.getErrorCode(),
                                            formError.getMessage()));
                                }

                                // When ads can't be requested, this path sends nothing to Unity.
                                if (consentInformation.canRequestAds()) {
                                    //状态未知或用户不需要确认
                                    if(consentInformation.getConsentStatus() ==
                                            ConsentInformation.ConsentStatus.NOT_REQUIRED ||
                                            consentInformation.getConsentStatus() ==
                                                    ConsentInformation.ConsentStatus.UNKNOWN) {
                                        handConsentStatus(consentInformation.getConsentStatus() , false);
                                    }
                                    //用户已经确认
                                    else if(consentInformation.getConsentStatus() ==
                                            ConsentInformation.ConsentStatus.OBTAINED) {
                                        handConsentStatus(consentInformation.getConsentStatus() ,
                                                false);
                                    }
                                    //指示用户需要同意
                                    else if(consentInformation.getConsentStatus() ==
                                            ConsentInformation.ConsentStatus.REQUIRED) {
                                        // Only a REQUIRED status with an available form sends
                                        // true; each other branch sends false.
                                        if(consentInformation.isConsentFormAvailable()){
                                            handConsentStatus(consentInformation.getConsentStatus() ,
                                                    true);
                                        }
                                        //不可以弹窗
                                        else{
                                            handConsentStatus(consentInformation.getConsentStatus(),
                                                    false);
                                        }
                                    }
                                }
                            }
                        }
                );
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            // Unlike the success path, failure reports the cached status to Unity without checking
            // canRequestAds.
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                // Handle the error.
                handConsentStatus(consentInformation.getConsentStatus(), false);

            }
        });
        Log.d("UMPSDK", "consentInformation.canRequestAds() 3");
        // initializeMobileAdsSdk is called only here, so when this is false nothing in this class
        // initializes the ads SDK.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
        Log.d("UMPSDK", "consentInformation.canRequestAds() 4");
    }

    /**
     * For a status s and a true flag, Unity's "Native" object gets CMPConsentStatus with
     * {"consentStatus":s,"isConsentFormAvailable":1}; the boolean travels as 1 or 0.
     */
    public void handConsentStatus(int consentStatus, boolean isConsentFormAvailable){
        try{
            JSONObject json = new JSONObject();
            json.put("consentStatus" , consentStatus);
            json.put("isConsentFormAvailable" , isConsentFormAvailable ? 1 : 0);
            UnityPlayer.UnitySendMessage("Native" , "CMPConsentStatus" , json.toString());
        } catch (Exception e){
            // Any exception from building the JSON or sending it is logged, and nothing reaches
            // Unity for that call.
            Log.e(TAG , e.getMessage());
        }
    }
}
