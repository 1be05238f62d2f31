/*
 * Drives the Play Games leaderboard flow from a Robolectric-built home screen and game. A
 * high-score press is expected to start a sign-in request first. Only a sign-in result carrying an
 * account leads on to the leaderboard request; a failed one shows a message dialog instead. Each
 * test answers started requests through the shadow activity's receiveResult and checks their
 * request codes and extras. LeaderBoardsClientManager is reached through getInstance, so the tests
 * also call its disconnect and callback methods directly and watch how the screens react.
 */
package com.galdaro.pairanimals.other;

import static com.galdaro.pairanimals.TestSupport.dialogView;
import static com.galdaro.pairanimals.TestSupport.idle;
import static com.galdaro.pairanimals.TestSupport.startGame;
import static com.galdaro.pairanimals.TestSupport.win;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galdaro.pairanimals.R;
import com.galdaro.pairanimals.ui.home.HomeActivity;
import com.galdaro.pairanimals.ui.main.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardsTest {

    /**
     * Calls idle so work queued by the preceding action can run. It then takes the next activity
     * started for a result and fails unless the request code matches, returning the request so the
     * caller can answer it or read its extras.
     */
    private static ShadowActivity.IntentForResult next(Activity activity, int requestCode) {
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void highScoreSignsInThenOpensTheLeaderboardWithTheSubmittedScore() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.onButtonHighScore(null);
        ShadowActivity.IntentForResult signIn = next(home, LeaderBoardsClientManager.RC_SIGN_IN);
        // An OK result with an account extra is what moves the flow on to the leaderboard request,
        // whose id is expected to be the app's high-score leaderboard string resource.
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInClient.EXTRA_ACCOUNT, "player"));
        Intent board = next(home, LeaderBoardsClientManager.RC_LEADERBOARD_UI).intent;
        assertEquals(home.getString(R.string.leaderboard_hight_score), board.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));

        // Disconnected, the home screen's resume signs in silently again.
        LeaderBoardsClientManager.getInstance().onDisconnected();
        // The check is in next below: after the disconnect and a pause-resume cycle, a high-score
        // press must start the leaderboard request directly, because next fails on the sign-in
        // request code.
        controller.pause().resume();
        idle();
        home.onButtonHighScore(null);
        next(home, LeaderBoardsClientManager.RC_LEADERBOARD_UI);

        // A won level's Next submits the total score; the next win dialog's high score shows it.
        MainActivity game = startGame(1, 0);
        win(game);
        dialogView(game, R.id.bt_center_right).performClick();
        win(game);
        dialogView(game, R.id.bt_bottom_two).performClick();
        assertEquals(10L, next(game, LeaderBoardsClientManager.RC_LEADERBOARD_UI).intent.getLongExtra(LeaderboardsClient.EXTRA_BEST_SCORE, 0));
    }

    @Test
    public void failedSignInShowsItsMessageOrTheAppsOwn() {
        // A cancelled sign-in with no data is expected to show the app's signin_other_error text.
        // The same request answered again with a status message shows that message instead. Since
        // no sign-in succeeded, a later press starts a fresh sign-in request.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onButtonHighScore(null);
        ShadowActivity.IntentForResult signIn = next(home, LeaderBoardsClientManager.RC_SIGN_IN);
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals(home.getString(R.string.signin_other_error), message());
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra(GoogleSignInClient.EXTRA_STATUS_MESSAGE, "No network"));
        assertEquals("No network", message());
        home.onButtonHighScore(null);
        next(home, LeaderBoardsClientManager.RC_SIGN_IN);
    }

    /**
     * Reads the message of the most recently shown dialog. With no dialog, or no
     * android.R.id.message view in it, the chain throws instead of returning.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void callbacksAreCalledOnceEachUntilRemoved() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A one-element array lets the anonymous callback change the count, since a captured local
        // must be effectively final.
        final int[] calls = {0};
        LeaderBoardsClientManager.CallBackLeaderBoard callback = new LeaderBoardsClientManager.CallBackLeaderBoard() {
            @Override
            public void onStartSignInIntent(Intent intent) {
                calls[0]++;
            }

            @Override
            public void onShowLeaderBoard(Intent intent) {
            }
        };
        LeaderBoardsClientManager manager = LeaderBoardsClientManager.getInstance();
        // Adding the same callback twice and adding a null are expected to end in exactly one
        // onStartSignInIntent call. A repeated add must not register the callback twice, and the
        // null must not stop the dispatch.
        manager.addCallback(callback);
        manager.addCallback(callback);
        manager.addCallback(null);
        manager.startSignInIntent(home);
        assertEquals(1, calls[0]);
        manager.removeCallback(callback);
        manager.startSignInIntent(home);
        assertEquals(1, calls[0]);
    }
}
