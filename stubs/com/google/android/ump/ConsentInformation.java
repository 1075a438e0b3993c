// Stand-in for the consent SDK's consent information. It answers from plain fields that a test may
// set; by default as for a user who needs no consent: NOT_REQUIRED, no form, ads allowed, and the
// update succeeds. The update's listeners are called later, on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public int consentStatus = ConsentStatus.NOT_REQUIRED;
    public boolean consentFormAvailable = false;
    public boolean adsAllowed = true;
    /** When set, the update fails with this error. */
    public FormError updateError = null;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            final OnConsentInfoUpdateSuccessListener onSuccess,
            final OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateError != null) {
                    onFailure.onConsentInfoUpdateFailure(updateError);
                } else {
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            }
        });
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean isConsentFormAvailable() {
        return consentFormAvailable;
    }

    public boolean canRequestAds() {
        return adsAllowed;
    }
}
