/*
 * Owns one MediaPlayer per game sound, all created together on the first getInstance call and
 * shared afterwards. Background music loops by restarting on completion and is controlled
 * directly, with no preference check here. The short effects play only when the stored sound
 * setting is on. stopMusicBackground re-prepares the looping player so it can be started again.
 */
package com.galdaro.pairanimals.other;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galdaro.pairanimals.R;
import com.galdaro.pairanimals.utils.SPUtils;

import java.io.IOException;

public class PlayAudioManager {
    private static PlayAudioManager instance = null;
    private final MediaPlayer mediaBackground;
    private MediaPlayer mediaEmergency;
    private MediaPlayer mediaFailed;
    private MediaPlayer mediaLevelCompleted;
    private MediaPlayer mediaPiece;
    private MediaPlayer mediaReceivePresent;
    private MediaPlayer mediaRefresh;
    private MediaPlayer mediaTouch;
    private MediaPlayer mediaWin;
    private Context context;
    private SPUtils spUtils;

    private PlayAudioManager(Context context) {
        mediaBackground = MediaPlayer.create(context, R.raw.background);
        mediaBackground.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaBackground.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        // Loop the background music by restarting it when it finishes
        mediaBackground.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaBackground.start();
            }
        });
        mediaEmergency = MediaPlayer.create(context, R.raw.emergency);
        mediaFailed = MediaPlayer.create(context, R.raw.failed);
        mediaLevelCompleted = MediaPlayer.create(context, R.raw.level_completed);
        mediaPiece = MediaPlayer.create(context, R.raw.piece);
        mediaReceivePresent = MediaPlayer.create(context, R.raw.receive_present);
        mediaRefresh = MediaPlayer.create(context, R.raw.refresh);
        mediaTouch = MediaPlayer.create(context, R.raw.touch);
        mediaWin = MediaPlayer.create(context, R.raw.win);
        spUtils=SPUtils.getInstance(context);
    }

    /**
     * Only the first caller's context is used to build the players; contexts passed on later calls
     * are ignored.
     */
    public static synchronized PlayAudioManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayAudioManager(context);
        }
        return instance;
    }

    /**
     * Skips start when the track is already playing, so it can be called on every resume.
     */
    public void playMusicBackground() {
        if (!mediaBackground.isPlaying())
            mediaBackground.start();
    }

    public void pauseMusicBackground() {
        if (mediaBackground.isPlaying())
            mediaBackground.pause();
    }

    /**
     * Prepares the stopped player again, so that playMusicBackground can start it. getInstance
     * keeps returning this same player.
     */
    public void stopMusicBackground() {
        // After stop the player cannot start until prepare succeeds. If prepare throws, the error
        // is only printed and the player stays stopped.
        mediaBackground.stop();
        try {
            mediaBackground.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlayingMusicBackground(){
        return mediaBackground.isPlaying();
    }

    /**
     * Each effect is gated on the sound setting at call time. Calling start while the same effect
     * is still playing does not restart it from the beginning.
     */
    public void playMusicEmergency() {
        if(checkSound())mediaEmergency.start();
    }

    public void playMusicFailed() {
        if(checkSound())mediaFailed.start();
    }

    public void playMusicLevelCompleted() {
        if(checkSound())mediaLevelCompleted.start();
    }

    public void playMusicPiece() {
        if(checkSound())mediaPiece.start();
    }

    public void playMusicReceivePresent() {
        if(checkSound())mediaReceivePresent.start();
    }

    public void playMusicRefresh() {
        if(checkSound())mediaRefresh.start();
    }

    public void playMusicTouch() {
        if(checkSound())mediaTouch.start();
    }

    public void playMusicWin() {
        if(checkSound())mediaWin.start();
    }

    /**
     * Reads the stored setting on each call, so toggling sound applies to the next effect.
     */
    private boolean checkSound(){
        return spUtils.isSound();
    }
}
