/*
 * Turns incoming push messages into status-bar notifications and passes registration outcomes to
 * the running entry activity. On API 26 and later, onStartCommand creates both channels and enters
 * the foreground before the base class handles the intent. onMessage reads string extras and fills
 * in defaults. It then tries to download an optional large icon, from the "pictureUrl" field of
 * the "parameters" JSON, and an optional big picture, from "bigImage". It then picks a picture,
 * text or plain style and posts the result under a tag and id. The register, unregister and error
 * callbacks each send a map event only when BaseEntryActivity.getContext() returns an activity.
 */
package com.obdaren.lib.gcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obdaren.nativeutil.BaseEntryActivity;
import com.google.android.gcm.GCMBaseIntentService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GcmIntentService extends GCMBaseIntentService {

	/**
	 * Uses the runtime class's simple name, so a subclass logs under its own name.
	 */
	protected String TAG = getClass().getSimpleName();

	// From API 26 a notification is shown only on a channel: messages use CHANNEL_ID, and the
	// foreground notification uses the silent SERVICE_CHANNEL_ID.
	private static final String CHANNEL_ID = "gcm";
	private static final String SERVICE_CHANNEL_ID = "gcm_service";

	@Override
	protected String[] getSenderIds(Context context) {
		// The sender ids come from a string array resource rather than code, so they can be
		// changed per build without touching this class.
		return context.getResources().getStringArray(R.array.gcm_sender_ids);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// From API 26 the service creates its channels and enters the foreground with id 1
			// before the base class handles the intent.
			NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_DEFAULT));
			nm.createNotificationChannel(new NotificationChannel(SERVICE_CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW));
			startForeground(1, new NotificationCompat.Builder(this, SERVICE_CHANNEL_ID).setSmallIcon(R.drawable.ic_stat_gcm_silhouette).build());
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	@SuppressWarnings("deprecation")
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d(TAG, "intent:" + intent);
		Context appContext = context.getApplicationContext();
		ApplicationInfo ai = appContext.getApplicationInfo();

		Iterator<String> it = intent.getExtras().keySet().iterator();
		Log.d(TAG, "onMessage =============== BEGIN");
		while (it.hasNext()) {
			String key = it.next();
			Log.d(TAG, key + " => " + intent.getExtras().get(key));
		}
		Log.d(TAG, "onMessage =============== END");

		String param = intent.getStringExtra("parameters");
		String ticker = intent.getStringExtra("tickerText");
		String contentTitle = intent.getStringExtra("contentTitle");
		String contentText = intent.getStringExtra("contentText");
		String tag = intent.getStringExtra("tag");
		String numberStr = intent.getStringExtra("number");
		String idStr = intent.getStringExtra("id");
		String soundId = intent.getStringExtra("soundId");

		// Defaults used when the extras are missing or not numeric, since parse failures are
		// swallowed. The id defaults to the current time in seconds, for example 1700000000123 ms
		// gives 1700000000, which still fits in an int, so messages without an id get a new slot
		// each second.
		int number = 1;
		int id = (int)(System.currentTimeMillis() / 1000L);
		try {
			number = Integer.parseInt(numberStr);
		} catch(Exception e) {
		}
		try {
			id = Integer.parseInt(idStr);
		} catch(Exception e) {
		}
		// A blank tag becomes "default" plus the id, for example id 42 gives "default42". A later
		// message with the same tag and id replaces this notification instead of adding one.
		if(tag == null || tag.trim().length() == 0)
			tag = "default" + id;

		Bitmap largeIcon = null;
		HttpURLConnection conn = null;
		try {
			// A missing or malformed "parameters" string throws here and lands in the catch,
			// leaving largeIcon null so the app icon is used below.
			JSONObject parameters = new JSONObject(param);
			if(parameters.has("pictureUrl")) {
				String address = parameters.getString("pictureUrl");
				URL url = new URL(address);
				conn = (HttpURLConnection)url.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream stream = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					// The icon is scaled to a square whose side is the larger of the system
					// large-icon height and width, so the aspect ratio is not kept. Before
					// Honeycomb a fixed 90-pixel square is used.
					int avatarSize = (int)getResources().getDimension(android.R.dimen.notification_large_icon_height);
					int w = (int)getResources().getDimension(android.R.dimen.notification_large_icon_width);
					if(avatarSize < w) {
						avatarSize = w;
					}
					bitmap = Bitmap.createScaledBitmap(bitmap, avatarSize, avatarSize, true);
				}
				else {
					bitmap = Bitmap.createScaledBitmap(bitmap, 90, 90, true);
				}
				largeIcon = bitmap;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			// Disconnecting closes the stream too and frees the socket.
			if(conn != null)
				conn.disconnect();
		}
		// Falls back to the application's own icon when no picture was given or its download or
		// decoding failed.
		if(largeIcon == null) {
			largeIcon = BitmapFactory.decodeResource(getResources(), ai.icon);
		}

		Bitmap bigPicture = null;
		conn = null;
		try {
			String address = intent.getStringExtra("bigImage");
			if(address != null && address.trim().length() > 0) {
				Log.d(TAG, "start downloading big image from " + address);
				URL url = new URL(address);
				conn = (HttpURLConnection)url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(60000);
				conn.setReadTimeout(60000);
				conn.setDoInput(true);
				conn.connect();
				int httpResponseCode = conn.getResponseCode();
				// Only a 200 response is decoded. Any other code leaves bigPicture null, so the
				// notification falls through to the text or plain style.
				if (httpResponseCode == HttpURLConnection.HTTP_OK) {
					InputStream stream = conn.getInputStream();
					bigPicture = BitmapFactory.decodeStream(stream);
					Log.d(TAG, "download completed");
					Log.d(TAG, "image width:" + bigPicture.getWidth());
					Log.d(TAG, "image height:" + bigPicture.getHeight());
					// The height-to-width ratio picks which side is fixed. With a ratio above 0.5
					// the width becomes 500, so 1000x800 (ratio 0.8) becomes 500x400. Otherwise
					// the height becomes 250, so 2000x500 (ratio 0.25) becomes 1000x250, and
					// 1000x500 (exactly 0.5) becomes 500x250.
					float ratio = bigPicture.getHeight() * 1f / bigPicture.getWidth();
					Log.d(TAG, "ratio:" + ratio);
					int dw, dh;
					if(ratio > 0.5f) {
						dw = 500;
						dh = (int)(dw * ratio);
					}
					else {
						dh = 250;
						dw = (int)(dh / ratio);
					}
					Log.d(TAG, "dest size:" + dw + " * " + dh);
					bigPicture = Bitmap.createScaledBitmap(bigPicture, dw, dh, true);
					Log.d(TAG, "create scaled bitmap:" + bigPicture);
					// RGB_565 stores two bytes per pixel and no alpha, which keeps the bitmap
					// carried inside the notification small.
					bigPicture = bigPicture.copy(Bitmap.Config.RGB_565, false);
					Log.d(TAG, "create copy:" + bigPicture);
				}
			}
		} catch (Exception e) {
			// If a step after decoding throws, bigPicture keeps the last bitmap assigned before
			// that step rather than returning to null.
			Log.d(TAG, e.getMessage(), e);
		} finally {
			if(conn != null)
				conn.disconnect();
		}

		String bigText = intent.getStringExtra("bigText");

		// The title falls back to the app label. getString throws when labelRes is 0, which is the
		// case when the label is a plain string and not a resource, so the label is then read
		// through the PackageManager.
		if(TextUtils.isEmpty(contentTitle)) {
			try {
				contentTitle = getString(ai.labelRes);
			}
			catch (Exception e) {
				PackageManager packageManager = null;
		        try {
		        	packageManager = getApplicationContext().getPackageManager();
		        } catch (Exception e1) {
		        }
		        ApplicationInfo applicationInfo = null;
		        try {
		        	applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
		        } catch (final Exception e1) {
		        }
				contentTitle = (String)packageManager.getApplicationLabel(applicationInfo);
			}
		}
		// When no ticker is sent, the ticker repeats the content text.
		if(TextUtils.isEmpty(ticker)) {
			ticker = contentText;
		}

		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if(!TextUtils.isEmpty(soundId)) {
			int soundRaw = R.raw.noti_msg;
			if("msg".equals(soundId)) {
				soundRaw = R.raw.noti_msg;
			}
			else if("piggy".equals(soundId)) {
				soundRaw = R.raw.noti_piggy;
			}
			else if("attack".equals(soundId)) {
				soundRaw = R.raw.noti_attack;
			}
			else if("steal".equals(soundId)) {
				soundRaw = R.raw.noti_steal;
			}
			else if("energy".equals(soundId)) {
				soundRaw = R.raw.noti_energy;
			}
			try {
				soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + soundRaw);
			} catch (Exception e ) {
				Log.d(TAG, e.getMessage(), e);
			}
		}
		
		long when = System.currentTimeMillis();

		PackageManager pm = appContext.getPackageManager();
		Intent launchIntent = pm.getLaunchIntentForPackage(appContext.getPackageName());
		// The raw "parameters" string is forwarded so the launched activity receives the same
		// payload as the push.
		launchIntent.putExtra("parameters", param);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Intent matching for PendingIntent compares the action. A per-millisecond action
		// therefore gives each notification its own PendingIntent, instead of FLAG_UPDATE_CURRENT
		// overwriting the extras of an earlier one that shares request code 0.
		launchIntent.setAction(Long.toString(System.currentTimeMillis()));
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		boolean isLollipop = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
		// From Lollipop the silhouette icon is used for the status bar. The wearable extender
		// always uses the full ic_stat_gcm icon.
		int iconSmall = isLollipop ? R.drawable.ic_stat_gcm_silhouette : R.drawable.ic_stat_gcm;

		// Posting on CHANNEL_ID relies on onStartCommand having created that channel on API 26 and
		// later.
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
		.setSmallIcon(iconSmall)
		.setLargeIcon(largeIcon)
		.setTicker(ticker)
		.setWhen(when)
		.setAutoCancel(true)
		.setContentTitle(contentTitle)
		.setContentText(contentText)
		.setSound(soundUri, AudioManager.STREAM_NOTIFICATION)
		.setContentIntent(contentIntent)
		.setNumber(number)
		.setVisibility(Notification.VISIBILITY_PUBLIC)
		.extend(new NotificationCompat.WearableExtender()
				.setContentIcon(R.drawable.ic_stat_gcm));

		Notification notification = null;
		// A big picture takes precedence over big text, and either expanded style raises the
		// priority to max. Each style's build() goes through the same builder, so every setting
		// made above carries over.
		if(bigPicture != null) {
			Log.d(TAG, "use style BigPictureStyle");
			builder.setPriority(NotificationCompat.PRIORITY_MAX);
			NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder);
			style.bigPicture(bigPicture);
			notification = style.build();
		}
		else if(bigText != null && bigText.trim().length() > 0) {
			Log.d(TAG, "use style BigTextStyle");
			builder.setPriority(NotificationCompat.PRIORITY_MAX);
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
			style.bigText(bigText);
			style.setBigContentTitle(contentTitle);
			style.setSummaryText(contentText);
			notification = style.build();
		}
		else {
			Log.d(TAG, "use normal style");
			notification = builder.build();
		}

		// A 100 ms vibration is triggered directly, apart from the notification's own sound or
		// channel settings.
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		if(vibrator != null)
			vibrator.vibrate(100);

		NotificationManagerCompat mgr = NotificationManagerCompat.from(context);
		Log.d(TAG, "send notification...");
		try {
			// Any Throwable from posting is only logged, so a failed notify never escapes
			// onMessage.
			mgr.notify(tag, id, notification);
		} catch(Throwable tr) {
			Log.d(TAG, "send exception:" + tr.getMessage(), tr);
		}
		Log.d(TAG, "notification sent complete.");
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "errorId:" + errorId);

		// Failure and success share the event name GCM_REGISTER_RESULT and are told apart by
		// "succ". The failure map carries "error_id", and the event is dropped when no activity is
		// available.
		BaseEntryActivity act = (BaseEntryActivity)BaseEntryActivity.getContext();
		if(act != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("succ", false);
			map.put("error_id", errorId);
			act.dispatchEvent("GCM_REGISTER_RESULT", map);
		}
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		Log.d(TAG, "reg id:" + regId);

		// A successful registration adds the new id under "reg_id" for the activity to use.
		BaseEntryActivity act = (BaseEntryActivity)BaseEntryActivity.getContext();
		if(act != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("succ", true);
			map.put("reg_id", regId);
			act.dispatchEvent("GCM_REGISTER_RESULT", map);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.d(TAG, "reg id:" + regId);

		// The unregister event carries only "succ" and does not include regId.
		BaseEntryActivity act = (BaseEntryActivity)BaseEntryActivity.getContext();
		if(act != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("succ", true);
			act.dispatchEvent("GCM_UNREGISTER_RESULT", map);
		}
	}
	
	@Override
	protected void onDisplayNotification(Context context, Intent intent) {
		// A simpler path than onMessage, with no downloads, no custom sound, a fixed count of 1
		// and no "parameters" forwarded to the launched activity. A missing id extra becomes 0.
		String title = intent.getStringExtra("title");
		String msg = intent.getStringExtra("msg");
		String ticker = intent.getStringExtra("ticker");
		String tag = intent.getStringExtra("tag");
		int id = intent.getIntExtra("id", 0);
		
		Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		boolean isLollipop = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
		int iconSmall = isLollipop ? R.drawable.ic_stat_gcm_silhouette : R.drawable.ic_stat_gcm;

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Equal source and target densities stop BitmapFactory from rescaling the icon for screen
        // density.
        options.inDensity = DisplayMetrics.DENSITY_HIGH;
        options.inTargetDensity = DisplayMetrics.DENSITY_HIGH;
        options.outWidth = 100;
        options.outHeight = 100;
        
        ApplicationInfo ai = context.getApplicationInfo();
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), ai.icon, options);
        
        long when = System.currentTimeMillis();
        Notification n  = new NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(iconSmall)
        .setLargeIcon(largeIcon)
        .setTicker(ticker)
        .setWhen(when)
        .setAutoCancel(true)
        .setContentTitle(title)
        .setContentText(msg)
        .setSound(soundUri, AudioManager.STREAM_NOTIFICATION)
        .setContentIntent(contentIntent)
        .setNumber(1)
        .extend(new NotificationCompat.WearableExtender()
        .setContentIcon(R.drawable.ic_stat_gcm))
        .build();
        
        NotificationManagerCompat mgr = NotificationManagerCompat.from(context);
        // The tag may be null here. The tag and id pair decides which existing notification, if
        // any, is replaced.
        mgr.notify(tag, id, n);
	}

}
