/*
 * Ties background music to the app's lifecycle. On resume it starts the shared player if the
 * stored music setting is on, and on pause it always pauses it.
 */
package com.galdaro.pairanimals.other;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

import com.galdaro.pairanimals.utils.SPUtils;

public class ApplicationLifecycleHandler implements LifecycleObserver {

    private Context context;
    private SPUtils spUtils;

    public ApplicationLifecycleHandler(Context context) {
        this.context = context;
        this.spUtils = SPUtils.getInstance(context);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onMoveToForeground() {
        // The setting is read on every resume, so a change made while the app was in the
        // background applies on return.
        if (spUtils.isMusic()) PlayAudioManager.getInstance(context).playMusicBackground();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onMoveToBackground() {
        // Pauses regardless of the setting; pauseMusicBackground checks isPlaying itself.
        PlayAudioManager.getInstance(context).pauseMusicBackground();
    }
}
