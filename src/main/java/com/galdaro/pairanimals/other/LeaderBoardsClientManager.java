/*
 * Keeps one shared Google Play Games leaderboard connection and passes the intents it builds to
 * registered listeners. Silent sign-in stores a leaderboards client on success and clears it on
 * failure, and showLeaderBoard and submitScore act only while that client is set. The manager
 * never launches intents itself: sign-in and leaderboard intents go to every CallBackLeaderBoard.
 * The callback list and client live in the single instance, and listeners stay registered until
 * removeCallback or removeAllCallback.
 */
package com.galdaro.pairanimals.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.galdaro.pairanimals.R;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardsClientManager {
    /**
     * Public for callers; nothing in this class reads these request codes.
     */
    public static final int RC_SIGN_IN = 1000;
    public static final int RC_LEADERBOARD_UI = 9004;

    private static LeaderBoardsClientManager instance = null;
    private final List<CallBackLeaderBoard> callbacks = new ArrayList<>();
    /**
     * Null until onConnected runs and again after onDisconnected; a non-null value is the
     * connected state that showLeaderBoard and submitScore check.
     */
    private LeaderboardsClient mLeaderboardsClient;

    private LeaderBoardsClientManager() {
    }

    public static synchronized LeaderBoardsClientManager getInstance() {
        if (instance == null) {
            instance = new LeaderBoardsClientManager();
        }
        return instance;
    }

    /**
     * The context must be an Activity, because it is cast to one to scope the completion listener;
     * any other context throws ClassCastException.
     */
    public void signInSilently(final Context context) {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(context,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInClient.silentSignIn().addOnCompleteListener((Activity) context, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                // Success stores a client; any failure clears it, so later submits and leaderboard
                // requests are skipped.
                if (task.isSuccessful()) {
                    final GoogleSignInAccount signedInAccount = task.getResult();
                    onConnected(context, signedInAccount);
                } else {
                    onDisconnected();
                }
            }
        });
    }

    /**
     * Only builds the sign-in intent and hands it to each registered callback; with none
     * registered, nothing happens.
     */
    public void startSignInIntent(Activity activity) {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        final Intent intent = signInClient.getSignInIntent();
        for (CallBackLeaderBoard callBackLeaderBoard : callbacks) {
            callBackLeaderBoard.onStartSignInIntent(intent);
        }
    }

    public boolean isSigned(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    public void showLeaderBoard(final Context context) {
        // The stored client only gates this call; the intent request uses a fresh client built
        // from the last signed-in account.
        if (mLeaderboardsClient != null) {
            Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                    .getLeaderboardIntent(context.getString(R.string.leaderboard_hight_score))
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // Each registered callback receives the same intent.
                            for (CallBackLeaderBoard callBackLeaderBoard : callbacks) {
                                callBackLeaderBoard.onShowLeaderBoard(intent);
                            }
                        }
                    });
        }
    }

    public void onConnected(Context context, GoogleSignInAccount googleSignInAccount) {
        mLeaderboardsClient = Games.getLeaderboardsClient(context, googleSignInAccount);
    }

    public void onDisconnected() {
        mLeaderboardsClient = null;
    }

    public void submitScore(Context context, long score) {
        // Scores submitted while disconnected are dropped, not queued.
        if (mLeaderboardsClient != null)
            mLeaderboardsClient.submitScore(context.getString(R.string.leaderboard_hight_score), score);
    }

    public void addCallback(CallBackLeaderBoard callback) {
        // Null and already-registered callbacks are ignored, so each listener is notified at most
        // once per event.
        if (callback != null && !callbacks.contains(callback))
            callbacks.add(callback);
    }

    public void removeCallback(CallBackLeaderBoard callback) {
        callbacks.remove(callback);
    }

    public void removeAllCallback() {
        callbacks.clear();
    }

    public interface CallBackLeaderBoard {
        void onStartSignInIntent(Intent intent);

        void onShowLeaderBoard(Intent intent);
    }
}
