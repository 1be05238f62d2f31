/*
 * Keeps an end time on the elapsed-realtime clock rather than counting ticks, so a late tick
 * doesn't stretch the countdown. pause turns that end time into a remaining amount, and resume
 * turns it back into a new end time. All work goes through one Handler on the main looper, and
 * each restart first removes the pending tick.
 */
package com.galdaro.pairanimals.other;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread that can be paused: onTick at start and then every interval,
 * onFinish when the time is up. resume goes on from the time that was left at pause.
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private long millisLeftAtPause;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            // Once the end time has passed, onFinish runs and nothing more is posted.
            if (millisLeft <= 0) {
                onFinish();
                return;
            }
            onTick(millisLeft);
            // The next tick waits for the interval or the time left, whichever is shorter. With
            // 2500 ms left and a 1000 ms interval it waits 1000, then 1000, then 500, and then
            // onFinish runs.
            handler.postDelayed(this, Math.min(millisLeft, countDownInterval));
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public void start() {
        run(millisInFuture);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        paused = false;
    }

    public void pause() {
        // A second pause keeps the first remaining time and does not measure again.
        if (paused) return;
        handler.removeCallbacks(tick);
        millisLeftAtPause = stopTimeInFuture - SystemClock.elapsedRealtime();
        paused = true;
    }

    public void resume() {
        // resume without an earlier pause does nothing.
        if (paused) run(millisLeftAtPause);
    }

    private void run(long millis) {
        paused = false;
        handler.removeCallbacks(tick);
        stopTimeInFuture = SystemClock.elapsedRealtime() + millis;
        // The first tick runs synchronously, so onTick fires from inside start or resume.
        tick.run();
    }
}
