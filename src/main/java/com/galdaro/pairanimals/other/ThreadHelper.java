package com.galdaro.pairanimals.other;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {

    /**
     * Runs at once on the main thread, or is posted to it from any other thread.
     */
    public static void runInMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
