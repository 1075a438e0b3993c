package com.obdaren.nativeutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the entry activity's lifecycle calls once added with BaseEntryActivity.addObserver.
 */
public interface ILifecycleObserver {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onNewIntent(Activity activity, Intent intent);
}
