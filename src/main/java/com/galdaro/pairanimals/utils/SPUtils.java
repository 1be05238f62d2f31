/*
 * Wraps the app's default SharedPreferences for the game's saved settings and counters: the
 * first-run flag, level and direction, music and sound switches, score, the pro flag, and the
 * hint, reload, next-level, remove-block and remove-card counts. Getters return a fixed default
 * when a key was never written. The change and increase methods read the current value, add the
 * given delta and write the sum back. Writes use apply, so readers see them at once while the disk
 * write happens in the background.
 */
package com.galdaro.pairanimals.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SPUtils {

    public final static String KEY_PRO = "SPUtils.Pro";
    public final static String KEY_HINT_COUNT = "SPUtils.HintCount";
    public final static String KEY_REMOVE_CARD_COUNT = "SPUtils.RemoveCardCount";
    public final static String KEY_REMOVE_BLOCK_COUNT = "SPUtils.RemoveBlockCount";
    public final static String KEY_NEXT_LEVEL_COUNT = "SPUtils.NextLevelCount";

    private final static String KEY_FIRST_RUN = "SPUtils.FirstRun";
    private final static String KEY_LEVEL = "SPUtils.Level";
    private final static String KEY_LEVEL_DIRECTION = "SPUtils.LevelDirection";
    private final static String KEY_MUSIC = "SPUtils.Music";
    private final static String KEY_SOUND = "SPUtils.Sound";
    private final static String KEY_RELOAD_COUNT = "SPUtils.ReloadCount";
    private final static String KEY_SCORE = "SPUtils.Score";

    private SharedPreferences sharedPreferences;

    /**
     * Builds a new wrapper on every call. It holds only the preferences reference, so separate
     * instances read and write the same default preferences.
     */
    public static synchronized SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public SPUtils(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Stores false, because isFirstRun treats a missing key as true; after this call isFirstRun
     * reports false.
     */
    public void setKeyFirstRun() {
        sharedPreferences.edit().putBoolean(KEY_FIRST_RUN, false).apply();
    }

    public boolean isFirstRun() {
        return sharedPreferences.getBoolean(KEY_FIRST_RUN, true);
    }

    public void setLevel(int level) {
        sharedPreferences.edit().putInt(KEY_LEVEL, level).apply();
    }

    public int getLevel() {
        // Level 1 is reported until setLevel has stored a value.
        return sharedPreferences.getInt(KEY_LEVEL, 1);
    }

    public void setDirection(int direction) {
        sharedPreferences.edit().putInt(KEY_LEVEL_DIRECTION, direction).apply();
    }

    public int getDirection() {
        return sharedPreferences.getInt(KEY_LEVEL_DIRECTION, 0);
    }

    public void setSound(boolean sound) {
        sharedPreferences.edit().putBoolean(KEY_SOUND, sound).apply();
    }

    public boolean isSound() {
        return sharedPreferences.getBoolean(KEY_SOUND, true);
    }

    public void setMusic(boolean music) {
        sharedPreferences.edit().putBoolean(KEY_MUSIC, music).apply();
    }

    public boolean isMusic() {
        return sharedPreferences.getBoolean(KEY_MUSIC, true);
    }

    /**
     * A negative delta spends reloads, and no lower bound is applied. For example, with nothing
     * stored, changeReloadCount(-1) reads the default 1 and stores 0.
     */
    public void changeReloadCount(int count) {
        int counts = count + getReloadCount();
        sharedPreferences.edit().putInt(KEY_RELOAD_COUNT, counts).apply();
    }

    public int getReloadCount() {
        return sharedPreferences.getInt(KEY_RELOAD_COUNT, 1);
    }

    /**
     * Resets to 1, the same value getReloadCount reports when nothing is stored.
     */
    public void resetReloadCount() {
        sharedPreferences.edit().putInt(KEY_RELOAD_COUNT, 1).apply();
    }

    public void changeHintCount(int count) {
        int counts = count + getHintCount();
        sharedPreferences.edit().putInt(KEY_HINT_COUNT, counts).apply();
    }

    public int getHintCount() {
        // A fresh install starts with three hints, so the first changeHintCount adds to 3, not 0.
        return sharedPreferences.getInt(KEY_HINT_COUNT, 3);
    }


    public void changeNextLevelCount(int count) {
        int counts = count + getNextLevelCount();
        sharedPreferences.edit().putInt(KEY_NEXT_LEVEL_COUNT, counts).apply();
    }

    public int getNextLevelCount() {
        // Next-level, remove-block and remove-card counts each start at 1 before any change call.
        return sharedPreferences.getInt(KEY_NEXT_LEVEL_COUNT, 1);
    }

    public void changeRemoveBlockCount(int count) {
        int counts = count + getRemoveBlockCount();
        sharedPreferences.edit().putInt(KEY_REMOVE_BLOCK_COUNT, counts).apply();
    }

    public int getRemoveBlockCount() {
        return sharedPreferences.getInt(KEY_REMOVE_BLOCK_COUNT, 1);
    }

    public void changeRemoveCardCount(int count) {
        int counts = count + getRemoveCardCount();
        sharedPreferences.edit().putInt(KEY_REMOVE_CARD_COUNT, counts).apply();
    }

    public int getRemoveCardCount() {
        return sharedPreferences.getInt(KEY_REMOVE_CARD_COUNT, 1);
    }

    public void increaseScore(int score) {
        int mScore = score + getScore();
        sharedPreferences.edit().putInt(KEY_SCORE, mScore).apply();
    }

    public int getScore() {
        return sharedPreferences.getInt(KEY_SCORE, 0);
    }

    /**
     * When KEY_PRO is missing, the flag under "SP_INAPP" decides, so a value stored only there
     * still counts. Once setPro writes KEY_PRO, that value wins.
     */
    public boolean isPro() {
        return sharedPreferences.getBoolean(KEY_PRO, isProOld());
    }

    public boolean isProOld() {
        return sharedPreferences.getBoolean("SP_INAPP", false);
    }

    public void setPro(boolean pro) {
        sharedPreferences.edit().putBoolean(KEY_PRO, pro).apply();
    }

    /**
     * Exposes the underlying preferences so other code can read or write keys directly.
     */
    public SharedPreferences getSharePreferences() {
        return sharedPreferences;
    }
}
