/*
 * Runs one play session: DrawView plays the board and reports wins, score, time grants and bonus
 * awards through updateUIListener, which mirrors them into the header texts and into counters
 * persisted by SPUtils. Each time DrawView sets the time, a fresh CountDownTimer replaces the old
 * one. A win, the timer running out and the pause button all lead to showDialogStatus, which
 * replaces any open StatusDialog and routes its clicks back through callbackDialog. A
 * shared-preference listener redraws the power-up badges whenever a stored count changes.
 * Interstitial ads load at setup and show after game-over or win dialogs unless the user is pro;
 * leaderboard sign-in returns through onActivityResult.
 */
package com.galdaro.pairanimals.ui.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.galdaro.pairanimals.R;
import com.galdaro.pairanimals.abstracts.NMActivity;
import com.galdaro.pairanimals.other.CountDownTimer;
import com.galdaro.pairanimals.other.LeaderBoardsClientManager;
import com.galdaro.pairanimals.other.PlayAudioManager;
import com.galdaro.pairanimals.other.ThreadHelper;
import com.galdaro.pairanimals.ui.dialog.StatusDialog;
import com.galdaro.pairanimals.ui.home.HomeActivity;
import com.galdaro.pairanimals.ui.purchase.PurchaseActivity;
import com.galdaro.pairanimals.utils.AppUtils;
import com.galdaro.pairanimals.utils.SPUtils;
import com.galdaro.pairanimals.views.DrawView;

import java.util.Random;

public class MainActivity extends NMActivity {
    private TextView tvLevel;
    private TextView tvTime;
    private TextView tvScore;
    private TextView tvRemoveBlock;
    private TextView tvRemoveCard;
    private TextView tvHint;
    private TextView tvNextLevel;
    private TextView tvReload;
    private ImageButton btMusic;
    private ImageButton btSound;

    /**
     * Points earned in the current level only. Screens add it to the stored score, and it is
     * banked into SPUtils only when the player advances from the win dialog.
     */
    private int scoreGamer = 0;
    /**
     * Seconds left on the clock, rewritten on every tick, so a time bonus is added to what
     * actually remains.
     */
    private int timeGamer = 0;
    /**
     * Set only when the level being entered is 15, 20 or 25, the tiers where setEnableAction
     * unlocks another action; newGame reads it to show the congratulation dialog.
     */
    private boolean showDialogCongratulation = false;

    private StatusDialog statusDialog;
    private DrawView drawView;

    private InterstitialAd mInterstitial;
    private CountDownTimer countDownTimer;
    private SPUtils spUtils;

    /**
     * Bridge from DrawView's game events to this screen's labels, sounds, timer and stored
     * counters.
     */
    private DrawView.UpdateUIListener updateUIListener = new DrawView.UpdateUIListener() {
        @Override
        public void onWinGame(int totalTime) {
            // Cancelling first keeps onFinish from opening a game-over dialog over the win dialog.
            // The score shown is the stored total plus this level's points.
            if (drawView != null) {
                countDownTimer.cancel();
                showDialogStatus(StatusDialog.TYPE_WIN,
                        spUtils.getLevel(),
                        scoreGamer + spUtils.getScore(),
                        R.drawable.button_reload,
                        R.drawable.button_next,
                        R.drawable.button_home,
                        R.drawable.button_high_score,
                        R.drawable.button_rate,
                        R.drawable.button_share,
                        R.drawable.button_ads);
            }
        }

        @Override
        public void setScore(int score) {
            scoreGamer = score;
            // Only the label changes, not the stored score: a stored 120 with setScore(30) shows
            // 150.
            tvScore.setText(getString(R.string.space, String.valueOf(spUtils.getScore() + scoreGamer)));
            PlayAudioManager.getInstance(MainActivity.this).playMusicPiece();
        }

        @Override
        public void setTime(int time, boolean isTimeWon) {
            // A plain set replaces the remaining time, while a won bonus adds to it: 40 seconds
            // left plus a 10-second bonus restarts the clock at 50.
            if (!isTimeWon) {
                timeGamer = time;
            } else {
                timeGamer = timeGamer + time;
            }
            // startCountDown cancels the running timer, so only one clock ever ticks.
            startCountDown(timeGamer);
        }

        @Override
        public void bonusReload(int quantity) {
            // The reload key has no case in the preference listener, so its label must be set here
            // directly.
            spUtils.changeReloadCount(quantity);
            tvReload.setText(String.valueOf(spUtils.getReloadCount()));
        }

        @Override
        public void bonusHint(int quantity) {
            // The hint key also has a case in the preference listener, which swaps between the
            // count and the buy background.
            spUtils.changeHintCount(quantity);
            tvHint.setText(String.valueOf(spUtils.getHintCount()));
        }

        @Override
        public void bonusRemoveBlock() {
            spUtils.changeRemoveBlockCount(1);
            tvRemoveBlock.setText(String.valueOf(spUtils.getRemoveBlockCount()));
        }

        @Override
        public void bonusRemoveCard() {
            spUtils.changeRemoveCardCount(1);
            tvRemoveCard.setText(String.valueOf(spUtils.getRemoveCardCount()));
        }

        @Override
        public void bonusNextLevel() {
            spUtils.changeNextLevelCount(1);
            tvNextLevel.setText(String.valueOf(spUtils.getNextLevelCount()));
        }

        @Override
        public void selectFail() {
            PlayAudioManager.getInstance(MainActivity.this).playMusicFailed();
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        spUtils = SPUtils.getInstance(this);
        // The listener is kept in a field because SharedPreferences holds registered listeners
        // only weakly; it is unregistered in onDestroy.
        spUtils.getSharePreferences().registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
        // Reloads are a per-level allowance: the count is reset here and again in every newGame,
        // so unused reloads never carry over.
        spUtils.resetReloadCount();
    }

    @Override
    protected void initRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        tvLevel = findViewById(R.id.tv_level);
        tvTime = findViewById(R.id.tv_time);
        tvScore = findViewById(R.id.tv_score);
        tvRemoveBlock = findViewById(R.id.tv_remove_block);
        tvRemoveCard = findViewById(R.id.tv_remove_card);
        tvHint = findViewById(R.id.tv_hint);
        tvNextLevel = findViewById(R.id.tv_next_level);
        tvReload = findViewById(R.id.tv_reload);
        // This must come after the text views are found, because it toggles their enabled state.
        setEnableAction();
        SimpleDraweeView imageView = findViewById(R.id.iv_background);
        imageView.setActualImageResource(R.drawable.bg_home);
        imageView.setController(AppUtils.getDraweeControllerWithImageGif(R.drawable.snow_falling_yes));
        btMusic = findViewById(R.id.bt_music);
        btSound = findViewById(R.id.bt_sound);
        btMusic.setImageResource(spUtils.isMusic() ? R.drawable.button_music_on : R.drawable.button_music_off);
        btSound.setImageResource(spUtils.isSound() ? R.drawable.button_sound_on : R.drawable.button_sound_off);
        drawView = findViewById(R.id.view_main);
        drawView.setUpdateUIListener(updateUIListener);
        // Posting defers setup until after layout, so the measured height and width are real
        // rather than zero.
        drawView.post(new Runnable() {
            @Override
            public void run() {
                drawView.initScreen(drawView.getMeasuredHeight(), drawView.getMeasuredWidth(), spUtils.getLevel(), spUtils.getDirection());
            }
        });
        tvLevel.setText(getString(R.string.level, spUtils.getLevel()));
        tvScore.setText(getString(R.string.space, String.valueOf(spUtils.getScore())));
        // loadAds does nothing while this is null. Clearing it later for pro users also stops
        // showDelayAdPopup.
        mInterstitial = new InterstitialAd(this);
        loadAds();
        // Paired with removeCallback in onDestroy, so the manager does not call into a destroyed
        // activity.
        LeaderBoardsClientManager.getInstance().addCallback(callBackLeaderBoard);
    }

    /**
     * Unlocks actions by level tier. Below 15, three actions are disabled; from 15 remove-block is
     * on, from 20 remove-card as well, and from 25 next-level too. Level 22, for example, enables
     * block and card.
     */
    private void setEnableAction() {
        int level = spUtils.getLevel();
        if (level < 15) {
            tvRemoveBlock.setEnabled(false);
            tvRemoveCard.setEnabled(false);
            tvNextLevel.setEnabled(false);
        } else if (level < 20){
            tvRemoveBlock.setEnabled(true);
        } else if (level < 25){
            tvRemoveBlock.setEnabled(true);
            tvRemoveCard.setEnabled(true);
        } else {
            tvRemoveBlock.setEnabled(true);
            tvRemoveCard.setEnabled(true);
            tvNextLevel.setEnabled(true);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The badges are filled from stored counts at load and again on every resume, so counts
        // bought in PurchaseActivity show on return.
        setCountData();
    }

    @Override
    public void onResume() {
        super.onResume();
        setCountData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer prevents a late onFinish from opening a dialog on a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (statusDialog != null) {
            statusDialog.dismiss();
        }
        spUtils.getSharePreferences().unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
        LeaderBoardsClientManager.getInstance().removeCallback(callBackLeaderBoard);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Setting pro fires the KEY_PRO case of the preference listener, which calls loadAds and
        // drops the interstitial.
        if (resultCode == RESULT_OK && requestCode == PurchaseActivity.RC_PURCHASE) {
            spUtils.setPro(true);
        }
        // The result of the sign-in started from the win dialog. On success the leaderboard opens
        // at once, finishing what the user asked for.
        if (requestCode == LeaderBoardsClientManager.RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                GoogleSignInAccount signedInAccount = result.getSignInAccount();
                LeaderBoardsClientManager.getInstance().onConnected(this, signedInAccount);
                LeaderBoardsClientManager.getInstance().showLeaderBoard(this);
            } else {
                String message = result.getStatus().getStatusMessage();
                // The status can carry no text, so a generic string is used instead.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }
                LeaderBoardsClientManager.getInstance().onDisconnected();

                new AlertDialog.Builder(this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
    }

    /**
     * Each counter maps to its badge: a nonzero count shows the number on the normal background,
     * and zero shows empty text on the buy background. The tap handlers send zero-count taps to
     * purchase.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            switch (key) {
                case SPUtils.KEY_HINT_COUNT: {
                    int count = spUtils.getHintCount();
                    setBackgroundBuy(tvHint,
                            count != 0 ? String.valueOf(count) : "",
                            count != 0 ? R.drawable.bg_hint : R.drawable.bg_buy_hint);
                    break;
                }
                case SPUtils.KEY_REMOVE_BLOCK_COUNT: {
                    int count = spUtils.getRemoveBlockCount();
                    setBackgroundBuy(tvRemoveBlock,
                            count != 0 ? String.valueOf(count) : "",
                            count != 0 ? R.drawable.bg_remove : R.drawable.bg_buy);
                    break;
                }
                case SPUtils.KEY_REMOVE_CARD_COUNT: {
                    int count = spUtils.getRemoveCardCount();
                    setBackgroundBuy(tvRemoveCard,
                            count != 0 ? String.valueOf(count) : "",
                            count != 0 ? R.drawable.bg_obstacle : R.drawable.bg_buy);
                    break;
                }
                case SPUtils.KEY_NEXT_LEVEL_COUNT: {
                    int count = spUtils.getNextLevelCount();
                    setBackgroundBuy(tvNextLevel,
                            count != 0 ? String.valueOf(count) : "",
                            count != 0 ? R.drawable.bg_next_level : R.drawable.bg_buy);
                    break;
                }
                // Only a switch to pro acts here; loadAds then clears the interstitial and updates
                // the ads button of an open dialog.
                case SPUtils.KEY_PRO: {
                    if (spUtils.isPro()) {
                        loadAds();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Applies the same count-to-badge mapping as the listener to all four counters at once, plus
     * the reload count as a plain number.
     */
    private void setCountData() {
        int count = spUtils.getHintCount();
        setBackgroundBuy(tvHint,
                count != 0 ? String.valueOf(count) : "",
                count != 0 ? R.drawable.bg_hint : R.drawable.bg_buy_hint);
        count = spUtils.getRemoveBlockCount();
        setBackgroundBuy(tvRemoveBlock,
                count != 0 ? String.valueOf(count) : "",
                count != 0 ? R.drawable.bg_remove : R.drawable.bg_buy);
        count = spUtils.getRemoveCardCount();
        setBackgroundBuy(tvRemoveCard,
                count != 0 ? String.valueOf(count) : "",
                count != 0 ? R.drawable.bg_obstacle : R.drawable.bg_buy);
        count = spUtils.getNextLevelCount();
        setBackgroundBuy(tvNextLevel,
                count != 0 ? String.valueOf(count) : "",
                count != 0 ? R.drawable.bg_next_level : R.drawable.bg_buy);
        tvReload.setText(String.valueOf(spUtils.getReloadCount()));
    }

    /**
     * Freezes the clock before the dialog. continue resumes it, and home, music, sound and ads
     * fill the other slots; the last two get 0.
     */
    public void onButtonPause(View view) {
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
        // The pause dialog shows the stored score plus this level's points.
        showDialogStatus(StatusDialog.TYPE_PAUSE, spUtils.getLevel(), scoreGamer + spUtils.getScore(),
                R.drawable.button_continue,
                R.drawable.button_home,
                spUtils.isMusic() ? R.drawable.button_music_on : R.drawable.button_music_off,
                spUtils.isSound() ? R.drawable.button_sound_on : R.drawable.button_sound_off,
                R.drawable.button_ads, 0,0);
    }

    /**
     * With stock, this shows a hint and spends one. The label is rewritten only while some remain;
     * at zero the preference listener blanks it and sets the buy background. With no stock, the
     * five-hint purchase opens.
     */
    public void onTextViewHint(View view) {
        if (spUtils.getHintCount() >= 1) {
            drawView.showHintNotRemove();
            spUtils.changeHintCount(-1);
            if (spUtils.getHintCount() != 0) {
                tvHint.setText(String.valueOf(spUtils.getHintCount()));
            }
        } else {
            purchase(PurchaseActivity.FIVE_HINTS);
        }
    }

    /**
     * Reload has no purchase path: at zero the tap does nothing.
     */
    public void onTextViewReload(View view) {
        if (spUtils.getReloadCount() >= 1) {
            PlayAudioManager.getInstance(this).playMusicRefresh();
            drawView.reLoadByAuto();
            spUtils.changeReloadCount(-1);
            tvReload.setText(String.valueOf(spUtils.getReloadCount()));
        }
    }

    /**
     * AppUtils is handed the state from before the toggle, then the stored flag is flipped.
     */
    public void onButtonSound(View view) {
        if (view instanceof ImageButton) {
            AppUtils.setButtonSound(this, view, spUtils.isSound());
            spUtils.setSound(!spUtils.isSound());
        }
    }

    public void onButtonMusic(View view) {
        if (view instanceof ImageButton) {
            AppUtils.setButtonMusic(this, view, spUtils.isMusic());
            spUtils.setMusic(!spUtils.isMusic());
        }
    }

    /**
     * Same spend-or-buy pattern as the hint button, using the next-level counter and the
     * next-level purchase.
     */
    public void onTextViewNextLevel(View view) {
        if (spUtils.getNextLevelCount() >= 1) {
            PlayAudioManager.getInstance(this).playMusicLevelCompleted();
            drawView.nextLevel();
            spUtils.changeNextLevelCount(-1);
            if (spUtils.getNextLevelCount() != 0) {
                tvNextLevel.setText(String.valueOf(spUtils.getNextLevelCount()));
            }
        } else {
            purchase(PurchaseActivity.GO_NEXT_LEVEL);
        }
    }

    public void onTextViewNextLevelTest(View view) {
    }

    /**
     * Same spend-or-buy pattern, for the remove-block counter.
     */
    public void onTextViewRemoveBlock(View view) {
        if (spUtils.getRemoveBlockCount() >= 1) {
            PlayAudioManager.getInstance(this).playMusicPiece();
            drawView.removeBlock();
            spUtils.changeRemoveBlockCount(-1);
            if (spUtils.getRemoveBlockCount() != 0) {
                tvRemoveBlock.setText(String.valueOf(spUtils.getRemoveBlockCount()));
            }
        } else {
            purchase(PurchaseActivity.REMOVE_BLOCKS);
        }
    }

    /**
     * Same spend-or-buy pattern, for the remove-card counter.
     */
    public void onTextViewRemoveCard(View view) {
        if (spUtils.getRemoveCardCount() >= 1) {
            PlayAudioManager.getInstance(this).playMusicPiece();
            drawView.removeCard();
            spUtils.changeRemoveCardCount(-1);
            if (spUtils.getRemoveCardCount() != 0) {
                tvRemoveCard.setText(String.valueOf(spUtils.getRemoveCardCount()));
            }
        } else {
            purchase(PurchaseActivity.REMOVE_COUPLE);
        }
    }

    /**
     * Seconds become milliseconds for the timer, so 90 seconds runs 90000 ms with one tick per
     * second.
     */
    private void startCountDown(int seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTime.setText(getString(R.string.space, AppUtils.getTimeCountDownTimer(millisUntilFinished)));
                // Remaining seconds are written back so a later time bonus and DrawView's progress
                // both use the live value.
                timeGamer = (int) millisUntilFinished / 1000;
                if (null != drawView) {
                    drawView.setTimeProgress(timeGamer);
                }
            }

            @Override
            public void onFinish() {
                // The game-over dialog shows only the stored score, without the unbanked points of
                // this level; its buttons are reload and home.
                tvTime.setText(R.string.time_end);
                timeGamer = 0;
                showDialogStatus(StatusDialog.TYPE_OVER,
                        spUtils.getLevel(),
                        spUtils.getScore(),
                        R.drawable.button_reload,
                        R.drawable.button_home,
                        0, 0, 0, 0, 0);
            }
        };
        countDownTimer.start();
    }

    /**
     * Starts the given level and stores it as current.
     */
    private void newGame(int level) {
        // Above level 14 a random direction from 0 to 5 is stored; below that the stored direction
        // is kept.
        if (level > 14) {
            Random rd = new Random();
            spUtils.setDirection(rd.nextInt(6));
        }
        spUtils.resetReloadCount();
        // Level and direction must reach DrawView before newGame builds the board.
        drawView.setLevel(level);
        drawView.setDirection(spUtils.getDirection());
        drawView.newGame();
        tvLevel.setText(getString(R.string.level, level));
        tvScore.setText(getString(R.string.space, String.valueOf(spUtils.getScore())));
        tvReload.setText(String.valueOf(spUtils.getReloadCount()));
        // setLevel must precede setEnableAction, which reads the stored level.
        spUtils.setLevel(level);
        setEnableAction();
        // The congratulation dialog pauses the clock; its close button resumes it.
        if (showDialogCongratulation) {
            if (countDownTimer != null) {
                countDownTimer.pause();
            }
            showDialogCongratulation();
            switch (level) {
                default:
                    break;
            }
        }
    }

    private void showDialogCongratulation(){
        showDialogStatus(StatusDialog.TYPE_CONGRATULATION, spUtils.getLevel(), spUtils.getScore(), 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Shows the single status dialog of the given type, with one drawable per button slot.
     */
    private void showDialogStatus(int type,
                                  int level,
                                  int score,
                                  @DrawableRes int btCenterLeft,
                                  @DrawableRes int btCenterRight,
                                  @DrawableRes int btBottomOne,
                                  @DrawableRes int btBottomTwo,
                                  @DrawableRes int btBottomThree,
                                  @DrawableRes int btBottomFour,
                                  @DrawableRes int btBottomFive) {
        // Dismissing any previous dialog keeps at most one open, for example when the timer ends
        // while the pause dialog is showing.
        if (statusDialog != null) {
            statusDialog.dismiss();
        }
        switch (type) {
            case StatusDialog.TYPE_OVER: {
                PlayAudioManager.getInstance(this).playMusicFailed();
                break;
            }
            case StatusDialog.TYPE_WIN: {
                PlayAudioManager.getInstance(this).playMusicWin();
                break;
            }
        }
        statusDialog = new StatusDialog();
        statusDialog.setTypeDialog(type)
                .setTextViewLevel(level)
                .setTextViewScore(score)
                .setImageButtonCenterLeft(btCenterLeft)
                .setImageButtonCenterRight(btCenterRight)
                .setImageButtonBottomOne(btBottomOne)
                .setImageButtonBottomTwo(btBottomTwo)
                .setImageButtonBottomThree(btBottomThree)
                .setImageButtonBottomFour(btBottomFour)
                .setImageButtonBottomFive(btBottomFive);
        // Non-cancelable, so only the dialog's own buttons close it.
        statusDialog.setCancelable(false);
        statusDialog.setCallbackDialog(callbackDialog);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(statusDialog, "");
        // Allowing state loss lets the dialog be added even after state is saved, such as when the
        // timer finishes in the background; the dialog is then not restored.
        transaction.commitAllowingStateLoss();
        // Only game-over and win dialogs trigger an interstitial.
        if (type == StatusDialog.TYPE_OVER || type == StatusDialog.TYPE_WIN) {
            showDelayAdPopup();
        }
    }

    /**
     * The purchase outcome returns to onActivityResult under RC_PURCHASE.
     */
    private void purchase(String keyPurchase) {
        PurchaseActivity.start(this, PurchaseActivity.RC_PURCHASE, keyPurchase);
    }

    /**
     * The leaderboard manager hands intents back here to launch. The sign-in result is handled in
     * onActivityResult; the leaderboard result is not checked.
     */
    private LeaderBoardsClientManager.CallBackLeaderBoard callBackLeaderBoard = new LeaderBoardsClientManager.CallBackLeaderBoard() {
        @Override
        public void onShowLeaderBoard(Intent leaderBoardsIntent) {
            startActivityForResult(leaderBoardsIntent, LeaderBoardsClientManager.RC_LEADERBOARD_UI);
        }

        @Override
        public void onStartSignInIntent(Intent signInIntent) {
            startActivityForResult(signInIntent, LeaderBoardsClientManager.RC_SIGN_IN);
        }
    };

    /**
     * The same slots mean different things per dialog type, so each handler switches on the type
     * of the dialog that was clicked.
     */
    private StatusDialog.CallbackDialog callbackDialog = new StatusDialog.CallbackDialog() {
        @Override
        public void onClickButtonCenterLeft(StatusDialog dialog) {
            // Pause continues the clock. Every other type (win reload, game-over reload,
            // congratulation) restarts the stored level.
            switch (dialog.getTypeDialog()) {
                case StatusDialog.TYPE_PAUSE: {
                    if (countDownTimer != null) {
                        countDownTimer.resume();
                    }
                    break;
                }
                default: {
                    newGame(spUtils.getLevel());
                    break;
                }
            }
            dialog.dismiss();
        }

        @Override
        public void onClickButtonCenterRight(StatusDialog dialog) {
            switch (dialog.getTypeDialog()) {
                case StatusDialog.TYPE_WIN: {
                    // The flag must be set before newGame, which reads it. The stored level is
                    // still the old one here, because newGame saves the new one.
                    int level = spUtils.getLevel() + 1;
                    if (level == 15 || level == 20 || level == 25) {
                        showDialogCongratulation = true;
                    } else {
                        showDialogCongratulation = false;
                    }
                    // The level's points are banked, then the new total is submitted: a stored 500
                    // plus 80 sends 580.
                    spUtils.increaseScore(scoreGamer);
                    LeaderBoardsClientManager.getInstance().submitScore(MainActivity.this, spUtils.getScore());
                    newGame(spUtils.getLevel() + 1);
                    PlayAudioManager.getInstance(MainActivity.this).playMusicLevelCompleted();
                    break;
                }
                default:
                    // For pause and game-over this slot is home: it returns to HomeActivity with a
                    // result code.
                    setResult(HomeActivity.REQUEST_LOAD_ICON);
                    finish();
                    break;
            }
            dialog.dismiss();
        }

        // The bottom handlers do not dismiss the dialog, so toggles update it in place.
        @Override
        public void onClickButtonBottomOne(StatusDialog dialog) {
            switch (dialog.getTypeDialog()) {
                case StatusDialog.TYPE_WIN: {
                    setResult(HomeActivity.REQUEST_LOAD_ICON);
                    finish();
                    break;
                }
                case StatusDialog.TYPE_PAUSE: {
                    // Toggles the activity's music button as well and refreshes the dialog's own
                    // buttons to match.
                    AppUtils.setButtonMusic(MainActivity.this, btMusic, spUtils.isMusic());
                    spUtils.setMusic(!spUtils.isMusic());
                    statusDialog.updateButtonClick();
                    break;
                }
            }
        }

        @Override
        public void onClickButtonBottomTwo(StatusDialog dialog) {
            switch (dialog.getTypeDialog()) {
                case StatusDialog.TYPE_WIN: {
                    // If not signed in, sign-in starts first; its success opens the leaderboard in
                    // onActivityResult.
                    if (!LeaderBoardsClientManager.getInstance().isSigned(MainActivity.this)) {
                        LeaderBoardsClientManager.getInstance().startSignInIntent(MainActivity.this);
                    } else {
                        LeaderBoardsClientManager.getInstance().showLeaderBoard(MainActivity.this);
                    }
                    break;
                }
                case StatusDialog.TYPE_PAUSE: {
                    // Same toggle as music, for sound.
                    AppUtils.setButtonSound(MainActivity.this, btSound, spUtils.isSound());
                    spUtils.setSound(!spUtils.isSound());
                    statusDialog.updateButtonClick();
                    break;
                }
            }
        }

        @Override
        public void onClickButtonBottomThree(StatusDialog dialog) {
            switch (dialog.getTypeDialog()) {
                case StatusDialog.TYPE_WIN: {
                    AppUtils.askPeopleLikeApp(MainActivity.this);
                    break;
                }
                case StatusDialog.TYPE_PAUSE: {
                    purchase(PurchaseActivity.FULL_VERSION);
                    break;
                }
            }
        }

        // Bottom four shares and bottom five opens the full-version purchase, whatever the dialog
        // type.
        @Override
        public void onClickButtonBottomFour(StatusDialog dialog) {
            AppUtils.share(MainActivity.this);
        }

        @Override
        public void onClickButtonBottomFive(StatusDialog dialog) {
            purchase(PurchaseActivity.FULL_VERSION);
        }

        // Resumes the clock paused by the pause or congratulation dialog.
        @Override
        public void onClickButtonClose(StatusDialog dialog) {
            if (countDownTimer != null) {
                countDownTimer.resume();
            }
            dialog.dismiss();
        }
    };

    private void setBackgroundBuy(TextView tv, String txt, @DrawableRes int background) {
        tv.setText(txt);
        tv.setBackgroundResource(background);
    }

    /**
     * For pro users this drops the interstitial, so later popups are skipped. Otherwise it sets
     * the unit and loads an ad. The listener reloads an ad after each close, so one is ready for
     * the next game-over or win.
     */
    private void loadAds() {
        if (mInterstitial != null) {
            if (spUtils.isPro()) {
                mInterstitial = null;
                if (statusDialog != null) {
                    statusDialog.updateButtonAdsClick();
                }
            } else {
                mInterstitial.setAdUnitId(getResources().getString(R.string.id_interstitial));
                mInterstitial.loadAd(new AdRequest.Builder().build());
                mInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mInterstitial.loadAd(new AdRequest.Builder().build());
                    }
                });
            }
        }
    }

    /**
     * Runs on the main thread and waits 500 ms after the dialog appears. If no ad is loaded yet,
     * it requests one before calling show.
     */
    private void showDelayAdPopup() {
        if (mInterstitial != null) {
            ThreadHelper.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mInterstitial.isLoaded()) {
                                mInterstitial.loadAd(new AdRequest.Builder().build());
                            }
                            mInterstitial.show();
                        }
                    }, 500);
                }
            });
        }
    }
}
