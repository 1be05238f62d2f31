/*
 * Shows the home screen, reflects the stored music and sound switches on two buttons, and routes
 * the play, leaderboard, share and rate actions. All leaderboard work goes through the shared
 * LeaderBoardsClientManager. A callback registered in initUI and removed in onDestroy lets the
 * manager hand back intents, which this activity launches with its own request codes.
 * onActivityResult then completes the sign-in round trip. initUI reads spUtils, so it relies on
 * initData having run first.
 */
package com.galdaro.pairanimals.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.galdaro.pairanimals.R;
import com.galdaro.pairanimals.abstracts.NMActivity;
import com.galdaro.pairanimals.other.LeaderBoardsClientManager;
import com.galdaro.pairanimals.ui.main.MainActivity;
import com.galdaro.pairanimals.utils.AppUtils;
import com.galdaro.pairanimals.utils.SPUtils;

public class HomeActivity extends NMActivity {

    /**
     * Request code passed when onButtonPlay starts MainActivity.
     */
    public static final int REQUEST_LOAD_ICON = 100;

    /**
     * Kept as fields so onActivityResult can redraw their icons after the user comes back from the
     * game.
     */
    private ImageButton btMusic;
    private ImageButton btSound;

    private SPUtils spUtils;

    @Override
    protected void initData(Bundle savedInstanceState) {
        spUtils = SPUtils.getInstance(this);
    }

    @Override
    protected void initRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        SimpleDraweeView ivBackground = findViewById(R.id.iv_background);
        ivBackground.setActualImageResource(R.drawable.bg_home);
        ivBackground.setController(AppUtils.getDraweeControllerWithImageGif(R.drawable.snow_falling_yes));

        btMusic = findViewById(R.id.bt_music);
        btSound = findViewById(R.id.bt_sound);

        // Both icons show "on" when nothing is stored yet, because isMusic and isSound default to
        // true.
        btMusic.setImageResource(spUtils.isMusic() ? R.drawable.button_music_on : R.drawable.button_music_off);
        btSound.setImageResource(spUtils.isSound() ? R.drawable.button_sound_on : R.drawable.button_sound_off);

        // Paired with removeCallback in onDestroy, so the callback stays registered only for this
        // activity's lifetime.
        LeaderBoardsClientManager.getInstance().addCallback(callBackLeaderBoard);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LeaderBoardsClientManager.getInstance().removeCallback(callBackLeaderBoard);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attempts a silent sign-in on every resume, not only when the activity is created.
        LeaderBoardsClientManager.getInstance().signInSilently(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == REQUEST_LOAD_ICON) {
            btMusic.setImageResource(spUtils.isMusic() ? R.drawable.button_music_on : R.drawable.button_music_off);
            btSound.setImageResource(spUtils.isSound() ? R.drawable.button_sound_on : R.drawable.button_sound_off);
        }
        // Completes the flow started through onStartSignInIntent. On success the account goes to
        // the manager and the leaderboard opens at once, so the press on the high-score button
        // still reaches the board. On failure the manager is marked disconnected and an alert
        // shows the reason.
        if (requestCode == LeaderBoardsClientManager.RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                GoogleSignInAccount signedInAccount = result.getSignInAccount();
                LeaderBoardsClientManager.getInstance().onConnected(this, signedInAccount);
                LeaderBoardsClientManager.getInstance().showLeaderBoard(this);
            } else {
                String message = result.getStatus().getStatusMessage();
                // Falls back to a fixed string when the status carries no message, so the dialog
                // is never empty.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }
                LeaderBoardsClientManager.getInstance().onDisconnected();
                new AlertDialog.Builder(this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }

        }
    }

    public void onButtonPlay(View view) {
        NMActivity.startActivityForResult(this, MainActivity.class, REQUEST_LOAD_ICON, null);
    }

    public void onButtonHighScore(View view) {
        // When not signed in, this starts interactive sign-in instead. Its result returns under
        // RC_SIGN_IN, and onActivityResult then opens the board.
        if (!LeaderBoardsClientManager.getInstance().isSigned(this)) {
            LeaderBoardsClientManager.getInstance().startSignInIntent(this);
        } else {
            LeaderBoardsClientManager.getInstance().showLeaderBoard(this);
        }
    }

    public void onButtonMusic(View view) {
        if (view instanceof ImageButton) {
            // AppUtils receives the value from before the toggle, and only then is the stored flag
            // flipped. For example, with music on, true is passed and false is stored.
            AppUtils.setButtonMusic(this, view, spUtils.isMusic());
            spUtils.setMusic(!spUtils.isMusic());
        }
    }

    public void onButtonSound(View view) {
        if (view instanceof ImageButton) {
            // Same order as the music handler: the old sound value goes to AppUtils, then the
            // stored flag is inverted.
            AppUtils.setButtonSound(this, view, spUtils.isSound());
            spUtils.setSound(!spUtils.isSound());
        }
    }

    public void onButtonShare(View view) {
        AppUtils.share(this);
    }

    public void onButtonRate(View view) {
        AppUtils.askPeopleLikeApp(this);
    }

    /**
     * Bridge from the manager to this activity. The manager supplies ready intents, and the
     * activity starts them for a result, so RC_LEADERBOARD_UI and RC_SIGN_IN come back to
     * onActivityResult.
     */
    private LeaderBoardsClientManager.CallBackLeaderBoard callBackLeaderBoard = new LeaderBoardsClientManager.CallBackLeaderBoard() {
        @Override
        public void onShowLeaderBoard(Intent intent) {
            HomeActivity.this.startActivityForResult(intent, LeaderBoardsClientManager.RC_LEADERBOARD_UI);
        }

        @Override
        public void onStartSignInIntent(Intent intent) {
            HomeActivity.this.startActivityForResult(intent, LeaderBoardsClientManager.RC_SIGN_IN);
        }
    };
}
