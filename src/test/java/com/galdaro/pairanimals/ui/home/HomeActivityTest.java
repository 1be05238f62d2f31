/*
 * Exercises the home screen through Robolectric's lifecycle controller. It covers background music
 * that follows the app into the foreground and background, music and sound toggles that a new
 * instance shows again, the play button that starts the game for a result, and the share and rate
 * intents. Each test works on a freshly set-up activity. Audio state is read through
 * PlayAudioManager.getInstance, even after the first activity is destroyed, and idleFor advances
 * looper time before time-dependent checks.
 */
package com.galdaro.pairanimals.ui.home;

import static com.galdaro.pairanimals.TestSupport.assertImage;
import static com.galdaro.pairanimals.TestSupport.field;
import static com.galdaro.pairanimals.TestSupport.idle;
import static com.galdaro.pairanimals.TestSupport.idleFor;
import static com.galdaro.pairanimals.TestSupport.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.galdaro.pairanimals.R;
import com.galdaro.pairanimals.other.PlayAudioManager;
import com.galdaro.pairanimals.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Kept so a test can drive pause, stop, start and resume on the same activity.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Runs queued startup work so each test begins with music already started, as the first
        // music assertion expects.
        idle();
    }

    @Test
    public void startPlaysMusicInForegroundAndPausesInBackground() {
        assertImage(R.drawable.button_music_on, home.findViewById(R.id.bt_music));
        assertTrue(PlayAudioManager.getInstance(home).isPlayingMusicBackground());
        // Music only has to be paused after a further second of looper time, so the pause on going
        // to the background need not happen at once.
        controller.pause().stop();
        idleFor(1000);
        assertFalse(PlayAudioManager.getInstance(home).isPlayingMusicBackground());
        controller.start().resume();
        idle();
        assertTrue(PlayAudioManager.getInstance(home).isPlayingMusicBackground());

        // Stopped music plays again when the app comes back; the player fails as a device's would.
        MediaPlayer music = (MediaPlayer) field(PlayAudioManager.getInstance(home), "mediaBackground");
        // With EMULATE, the shadow player reacts to calls made in the wrong state as Android's
        // MediaPlayer does. After stopMusicBackground, the return to the foreground must still
        // leave the music playing under those rules.
        shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        PlayAudioManager.getInstance(home).stopMusicBackground();
        controller.pause().stop();
        idleFor(1000);
        controller.start().resume();
        idle();
        assertTrue(PlayAudioManager.getInstance(home).isPlayingMusicBackground());
    }

    @Test
    public void togglesFlipImagesSaveSettingsAndSilence() {
        // With both toggles off, the music image flips, music stops, and a touch sound asked for
        // afterwards does not play.
        home.findViewById(R.id.bt_music).performClick();
        home.findViewById(R.id.bt_sound).performClick();
        assertImage(R.drawable.button_music_off, home.findViewById(R.id.bt_music));
        assertFalse(PlayAudioManager.getInstance(home).isPlayingMusicBackground());
        PlayAudioManager.getInstance(home).playMusicTouch();
        assertFalse(playing(home, "mediaTouch"));

        // The next run shows the saved settings, and the music stays off in the foreground.
        controller.pause().stop().destroy();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleFor(1000);
        assertImage(R.drawable.button_music_off, again.findViewById(R.id.bt_music));
        assertImage(R.drawable.button_sound_off, again.findViewById(R.id.bt_sound));
        assertFalse(PlayAudioManager.getInstance(home).isPlayingMusicBackground());

        // Turning sound back on in the new instance lets the touch sound play again.
        again.findViewById(R.id.bt_sound).performClick();
        PlayAudioManager.getInstance(home).playMusicTouch();
        assertTrue(playing(home, "mediaTouch"));
    }

    @Test
    public void playOpensGameAndItsHomeRefreshesButtons() {
        ArrayList<View> play = new ArrayList<>();
        // The play button is found by its displayed text, not by an id; FIND_VIEWS_WITH_TEXT
        // collects views whose text contains the string, and the first one is clicked.
        home.getWindow().getDecorView().findViewsWithText(play, home.getString(R.string.play), View.FIND_VIEWS_WITH_TEXT);
        play.get(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(HomeActivity.REQUEST_LOAD_ICON, started.requestCode);

        // The game is built from the same intent home started. Music is switched off there, then
        // the pause dialog's bt_center_right finishes the game.
        MainActivity game = Robolectric.buildActivity(MainActivity.class, started.intent).setup().get();
        game.findViewById(R.id.bt_music).performClick();
        game.onButtonPause(null);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_center_right).performClick();
        assertTrue(game.isFinishing());
        // Handing the game's result back to home must refresh the toggles, so the music button
        // shows off.
        shadowOf(home).receiveResult(started.intent, shadowOf(game).getResultCode(), null);
        assertImage(R.drawable.button_music_off, home.findViewById(R.id.bt_music));
    }

    @Test
    public void shareSendsLinkAndRateAsksFirst() {
        // Share opens a chooser whose wrapped ACTION_SEND text must contain the app's store
        // details link.
        home.onButtonShare(null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.galdaro.pairanimals"));

        // Rate asks first. The negative button starts nothing, and the positive one starts
        // ACTION_VIEW on a URI ending in the package's details path.
        home.onButtonRate(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onButtonRate(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=com.galdaro.pairanimals"));
    }
}
