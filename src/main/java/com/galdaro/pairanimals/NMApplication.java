package com.galdaro.pairanimals;

import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwner;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.galdaro.pairanimals.other.ApplicationLifecycleHandler;

/**
 * The process-wide start: Fresco for the animated backgrounds, and the music that follows the
 * app's foreground state.
 */
public class NMApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationLifecycleHandler(this));
    }
}
