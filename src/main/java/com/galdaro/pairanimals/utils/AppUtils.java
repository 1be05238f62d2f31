/*
 * Static helpers the screens share: a Fresco controller for an animated GIF resource, images for
 * the music and sound toggles, sharing and rating through this package's Play store page, and the
 * countdown text.
 */
package com.galdaro.pairanimals.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.galdaro.pairanimals.R;
import com.galdaro.pairanimals.other.PlayAudioManager;

import java.util.Locale;

public class AppUtils {

    /**
     * The resource id becomes a resource URI that Fresco loads, and autoplay starts the animation
     * as soon as it is shown.
     */
    public static DraweeController getDraweeControllerWithImageGif(@DrawableRes int gif) {
        return Fresco.newDraweeControllerBuilder()
                .setUri(UriUtil.getUriForResourceId(gif))
                .setAutoPlayAnimations(true)
                .build();
    }

    /**
     * Takes the music setting as it was before the click: the button shows the other state, and
     * the background music pauses or plays at once.
     */
    public static void setButtonMusic(Context context, View button, boolean isMusic) {
        ((ImageView) button).setImageResource(isMusic ? R.drawable.button_music_off : R.drawable.button_music_on);
        if (isMusic) {
            PlayAudioManager.getInstance(context).pauseMusicBackground();
        } else {
            PlayAudioManager.getInstance(context).playMusicBackground();
        }
    }

    /**
     * Takes the sound setting as it was before the click: the button shows the other state.
     */
    public static void setButtonSound(Context context, View button, boolean isSound) {
        ((ImageView) button).setImageResource(isSound ? R.drawable.button_sound_off : R.drawable.button_sound_on);
    }

    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The store link fills the share_text string as its format argument.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, getStoreLink(activity)));
        // createChooser makes the system show its app picker, titled with the share string.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /**
     * Asks the player first; yes opens the app's page in the store.
     */
    public static void askPeopleLikeApp(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rate_question)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store page with ACTION_VIEW.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(activity))));
                    }
                })
                .setNegativeButton(R.string.not_now, null)
                .show();
    }

    /**
     * Minutes and seconds, m:ss.
     */
    public static String getTimeCountDownTimer(long millis) {
        // Integer division drops the part seconds: 125999 ms gives 125 s, which shows as 2:05.
        long seconds = millis / 1000;
        // Locale.US keeps ASCII digits whatever the device language. Minutes are not capped, so
        // 3600000 ms shows as 60:00.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private static String getStoreLink(Context context) {
        // Built from the running package name, so each build id links to its own page.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
