/*
 * Shares a link to Facebook Messenger from Unity and reports the outcome back to Unity. A lazily
 * built singleton owns a MessageDialog that is registered against the shared static
 * CallbackManager. ShareToMessengerNormal shows that dialog and returns at once. The final result
 * comes later: the hosting activity forwards its activity result into callbackManager, and the
 * inner callback then messages the Unity receiver object.
 */
package com.obdaren.libmessage;

import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.unity3d.player.UnityPlayer;

public class FacebookMessengerHelper {

    public static final String RESULT_TRUE="true";
    public static final String RESULT_FALSE="false";

    /**
     * Created when the class loads and shared by every caller. The hosting activity must pass its
     * onActivityResult calls here, or the dialog's callback never fires.
     */
    public static CallbackManager callbackManager = CallbackManager.Factory.create();
    public MessageDialog dialog;

    public static String _fbMessengerPageId = "YOUR_DEFAULT_MESSENGER_PAGE_ID";
    public static void setFacebookMessengerPageId(String facebookMessengerPageId) { _fbMessengerPageId = facebookMessengerPageId; }
    public static String getFacebookMessengerPageId() { return _fbMessengerPageId; }

    private static FacebookMessengerHelper _instance = null;
    /**
     * The first call binds the dialog to whatever activity UnityPlayer.currentActivity is at that
     * moment and registers the callback. Later calls reuse that same dialog.
     */
    public static FacebookMessengerHelper instance() {
        if(null == _instance) {
            _instance = new FacebookMessengerHelper();
            _instance.dialog = new MessageDialog(UnityPlayer.currentActivity);
            // 1001 is the request code used for the dialog result
            _instance.dialog.registerCallback(callbackManager, _instance.shareToMessengerCallback,1001);
        }
        return _instance;
    }

    public static final String RECEIVER_METHOD_NAME = "OnShareResult";
    public static final String RECEIVER_OBJECT_NAME = "_FacebookMessengerMessageReceiver";

    /**
     * The returned string only says whether the dialog was judged showable; the share itself
     * finishes later through shareToMessengerCallback. The link content is built from imageURL
     * alone.
     */
    static public String ShareToMessengerNormal(String caption, String text, String info, String title, String imageURL){
        Log.d("MessengerUnity", "ShareToMessengerNormal: Start");
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(imageURL))
                .build();
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            Log.d("MessengerUnity", "ShareToMessengerNormal: MessageDialog.canShow = true");
            Log.d("MessengerUnity", "instance().callbackManager = " + callbackManager);
            Log.d("MessengerUnity", "instance().shareToMessengerCallback = " + instance().shareToMessengerCallback);
            instance().dialog.show(content);
            return RESULT_TRUE;
        } else {
            Log.e("MessengerUnity", "ShareToMessengerNormal: MessageDialog.canShow = false");
            // The dialog is still tried when canShow is false. Any exception is logged, and the
            // caller gets RESULT_FALSE either way.
            try{
                instance().dialog.show(content);
            } catch(Exception e){
                Log.e("MessengerUnity", e.getMessage() + e.getStackTrace().toString());
            }
            return RESULT_FALSE;
        }
    }

    public ShareToMessengerNormalCallback shareToMessengerCallback = new ShareToMessengerNormalCallback();
    public class ShareToMessengerNormalCallback implements FacebookCallback<Sharer.Result> {
        @Override
        public void onSuccess(Sharer.Result result) {
            // Success sends "true" to OnShareResult on the Unity object. Cancel and error both
            // send "false", so Unity sees the same value for both.
            UnityPlayer.UnitySendMessage(RECEIVER_OBJECT_NAME, RECEIVER_METHOD_NAME, RESULT_TRUE);
            Log.d("MessengerUnity", "ShareToMessengerNormalCallback: onSuccess : postId=" + result.getPostId());
        }

        @Override
        public void onCancel() {
            Log.d("MessengerUnity", "ShareToMessengerNormalCallback: onCancel");
            UnityPlayer.UnitySendMessage(RECEIVER_OBJECT_NAME, RECEIVER_METHOD_NAME, RESULT_FALSE);

        }

        @Override
        public void onError(FacebookException error) {
            Log.d("MessengerUnity", "ShareToMessengerNormalCallback: onError:" + error.toString() );
            UnityPlayer.UnitySendMessage(RECEIVER_OBJECT_NAME, RECEIVER_METHOD_NAME, RESULT_FALSE);

        }



    }
}
