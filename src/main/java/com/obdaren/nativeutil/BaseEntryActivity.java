package com.obdaren.nativeutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Unity entry activity: it hands its lifecycle on to the observers, runs work on a background
 * thread and sends events to Unity's object "Native".
 */
public abstract class BaseEntryActivity extends UnityPlayerActivity {
    public static final String TAG = "BaseEntryActivity";

    protected static Activity currentActivity;

    private final List<ILifecycleObserver> observers = new ArrayList<ILifecycleObserver>();
    private Handler bgThreadHandler;

    public static Context getContext() {
        return currentActivity;
    }

    public void addObserver(ILifecycleObserver observer) {
        observers.add(observer);
    }

    public Handler getBGThreadHandler() {
        return bgThreadHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        currentActivity = this;
        HandlerThread thread = new HandlerThread("BGThread");
        thread.start();
        bgThreadHandler = new Handler(thread.getLooper());
        super.onCreate(savedInstanceState);
        for (ILifecycleObserver observer : observers) {
            observer.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (ILifecycleObserver observer : observers) {
            observer.onNewIntent(this, intent);
        }
    }

    /**
     * Sends the map as JSON to Unity's object "Native", with the event as the method.
     */
    public void dispatchEvent(String event, Map<String, Object> data) {
        UnityPlayer.UnitySendMessage("Native", event, new JSONObject(data).toString());
    }

    public abstract boolean hasInstalled(String uri);

    public abstract String getMessagerId();
}
