/*
 * Plays the game screen on Robolectric's clock. It covers pairing tiles on the DrawView board and
 * the score it gives, the countdown and its time-up dialog, the items, presents earned from pairs,
 * the win dialog and next level, pausing, the level-15 congratulation, and dropping the
 * interstitial for pro players. Each test starts a level through startGame with Direction.None,
 * which leaves remaining tiles in place, then lays known tiles before tapping. Results are read
 * from views, board cells, SPUtils settings and which sound is playing.
 */
package com.galdaro.pairanimals.ui.main;

import static com.galdaro.pairanimals.TestSupport.assertImage;
import static com.galdaro.pairanimals.TestSupport.dialog;
import static com.galdaro.pairanimals.TestSupport.dialogView;
import static com.galdaro.pairanimals.TestSupport.field;
import static com.galdaro.pairanimals.TestSupport.idle;
import static com.galdaro.pairanimals.TestSupport.idleFor;
import static com.galdaro.pairanimals.TestSupport.lay;
import static com.galdaro.pairanimals.TestSupport.playing;
import static com.galdaro.pairanimals.TestSupport.row;
import static com.galdaro.pairanimals.TestSupport.startGame;
import static com.galdaro.pairanimals.TestSupport.tap;
import static com.galdaro.pairanimals.TestSupport.win;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galdaro.pairanimals.R;
import com.galdaro.pairanimals.enums.Direction;
import com.galdaro.pairanimals.ui.dialog.StatusDialog;
import com.galdaro.pairanimals.utils.SPUtils;
import com.galdaro.pairanimals.views.DrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set first in every test; board and text read through it.
     */
    private MainActivity game;

    private DrawView board() {
        return game.findViewById(R.id.view_main);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * Flattens the board's cell grid into one sorted array of its non-zero cells. The length
     * counts the tiles, and two results are equal when they hold the same kinds in any places; for
     * example, cells {{2,0},{1,2}} give [1, 2, 2].
     */
    private int[] tiles() {
        return Arrays.stream((int[][]) field(board(), "board")).flatMapToInt(Arrays::stream).filter(cell -> cell != 0).sorted().toArray();
    }

    @Test
    public void matchRaisesScoreAndWrongPairFails() {
        // Remove-block starts disabled at level 1; the level-15 test expects it enabled later.
        game = startGame(1, Direction.None.ordinal());
        assertFalse(game.findViewById(R.id.tv_remove_block).isEnabled());
        lay(board(), "112###", "2#####");
        // Column comes before row in tap. Kinds 1 and 2 don't pair, so the failed sound plays and
        // the row and score stay unchanged.
        tap(board(), 0, 0);
        tap(board(), 2, 0);
        assertTrue(playing(game, "mediaFailed"));
        assertEquals("112###", row(board(), 0));
        assertEquals(game.getString(R.string.space, "0"), text(R.id.tv_score));

        // The adjacent 1s join: their cells show '.', and the score rises by 10.
        tap(board(), 0, 0);
        tap(board(), 1, 0);
        assertEquals("..2###", row(board(), 0));
        assertEquals(game.getString(R.string.space, "10"), text(R.id.tv_score));
        assertTrue(playing(game, "mediaPiece"));
    }

    @Test
    public void countdownEndsLevelWithTimeUpDialog() {
        game = startGame(1, Direction.None.ordinal());
        // After 190 s the clock shows 0:05, so a level-1 countdown starts at 3:15, which is 195 s.
        // The emergency sound plays with five seconds left.
        idleFor(190_000);
        assertEquals(game.getString(R.string.space, "0:05"), text(R.id.tv_time));
        assertTrue(playing(game, "mediaEmergency"));
        // The last five seconds end the level with time_end, an over dialog with bt_bottom_four
        // hidden, and the failed sound.
        idleFor(5_000);
        assertEquals(game.getString(R.string.time_end), text(R.id.tv_time));
        assertEquals(StatusDialog.TYPE_OVER, dialog(game).getTypeDialog());
        assertEquals(View.GONE, dialogView(game, R.id.bt_bottom_four).getVisibility());
        assertTrue(playing(game, "mediaFailed"));

        // bt_center_left replays the level: the dialog closes, the clock goes back to 3:15, and
        // the board holds 48 tiles.
        dialogView(game, R.id.bt_center_left).performClick();
        assertNull(dialog(game));
        assertEquals(game.getString(R.string.space, "3:15"), text(R.id.tv_time));
        assertEquals(48, tiles().length);
    }

    @Test
    public void itemsChangeTheirCountsAndTheBoard() {
        game = startGame(25, Direction.None.ordinal());
        // Copies each row so the snapshot keeps the first layout while the items change the board.
        int[][] laid = Arrays.stream((int[][]) field(board(), "board")).map(int[]::clone).toArray(int[][]::new);
        game.findViewById(R.id.tv_hint).performClick();
        assertEquals("2", text(R.id.tv_hint));
        assertNotNull(field(board(), "hint"));

        int[] before = tiles();
        // Reload keeps the same multiset of tiles but moves them.
        game.findViewById(R.id.tv_reload).performClick();
        assertEquals("0", text(R.id.tv_reload));
        assertTrue(Arrays.equals(before, tiles()));
        assertFalse(Arrays.deepEquals(laid, (int[][]) field(board(), "board")));

        // Removing blocks leaves 44 tiles, the smallest value positive. Removing a card then takes
        // one pair, from 44 to 42.
        game.findViewById(R.id.tv_remove_block).performClick();
        assertEquals("", text(R.id.tv_remove_block));
        assertEquals(44, tiles().length);
        assertTrue(tiles()[0] > 0);

        game.findViewById(R.id.tv_remove_card).performClick();
        assertEquals("", text(R.id.tv_remove_card));
        assertEquals(42, tiles().length);

        game.findViewById(R.id.tv_next_level).performClick();
        assertEquals("", text(R.id.tv_next_level));
        assertEquals(StatusDialog.TYPE_WIN, dialog(game).getTypeDialog());
    }

    @Test
    public void everyFifthPairBringsAPresent() {
        game = startGame(1, Direction.None.ordinal());
        SPUtils spUtils = SPUtils.getInstance(game);
        int before = presents(spUtils);
        lay(board(), "11####", "22####", "33####", "44####", "55####");
        for (int row = 0; row < 5; row++) {
            tap(board(), 0, row);
            tap(board(), 1, row);
        }
        assertEquals(before + 1, presents(spUtils));
        assertTrue(playing(game, "mediaReceivePresent"));
    }

    /**
     * Sums the item counts with timeGamer divided by 10, so ten units of added time count as one
     * present. Integer division hides smaller changes.
     */
    private int presents(SPUtils spUtils) {
        return spUtils.getReloadCount() + spUtils.getHintCount() + spUtils.getRemoveBlockCount()
                + spUtils.getRemoveCardCount() + spUtils.getNextLevelCount() + (int) field(game, "timeGamer") / 10;
    }

    @Test
    public void winDialogShowsLevelAndScoreAndNextStartsTheNextLevel() {
        // Score 50 is saved before level 3; the dialog's 60 means the win added 10, and Next keeps
        // 60 with level 4.
        SPUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).increaseScore(50);
        game = startGame(3, Direction.None.ordinal());
        win(game);
        assertEquals(StatusDialog.TYPE_WIN, dialog(game).getTypeDialog());
        assertEquals(game.getString(R.string.level, 3), ((TextView) dialogView(game, R.id.tv_level)).getText().toString());
        assertEquals(game.getString(R.string.score, 60), ((TextView) dialogView(game, R.id.tv_score)).getText().toString());
        assertTrue(playing(game, "mediaWin"));

        dialogView(game, R.id.bt_center_right).performClick();
        SPUtils spUtils = SPUtils.getInstance(game);
        assertEquals(4, spUtils.getLevel());
        assertEquals(60, spUtils.getScore());
        assertEquals(game.getString(R.string.level, 4), text(R.id.tv_level));
        assertEquals(48, tiles().length);
        assertTrue(playing(game, "mediaLevelCompleted"));
        assertNull(dialog(game));
    }

    @Test
    public void pauseStopsTheCountdownUntilContinue() {
        game = startGame(1, Direction.None.ordinal());
        idleFor(5_000);
        // Paused after 5 s, the clock stays at 3:10 through 30 s more.
        game.onButtonPause(null);
        // Another dialog configured before the pause dialog is built leaves its type alone.
        new StatusDialog().setTypeDialog(StatusDialog.TYPE_OVER);
        assertEquals(StatusDialog.TYPE_PAUSE, dialog(game).getTypeDialog());
        assertEquals(View.GONE, dialogView(game, R.id.tv_level).getVisibility());
        idleFor(30_000);
        assertEquals(game.getString(R.string.space, "3:10"), text(R.id.tv_time));

        // bt_bottom_one switches music off in three places: the dialog image, the game's music
        // button and the saved setting.
        dialogView(game, R.id.bt_bottom_one).performClick();
        assertImage(R.drawable.button_music_off, dialogView(game, R.id.bt_bottom_one));
        assertImage(R.drawable.button_music_off, game.findViewById(R.id.bt_music));
        assertFalse(SPUtils.getInstance(game).isMusic());

        dialogView(game, R.id.bt_center_left).performClick();
        // 3:09.9 less one second is 3:08.9, shown as 3:08, so the fraction is dropped.
        idleFor(1_000);
        // The countdown started a few milliseconds before the test's clock; it left 3:09.9 at pause.
        assertEquals(game.getString(R.string.space, "3:08"), text(R.id.tv_time));
    }

    @Test
    public void congratulationAtLevel15HoldsTheTimeUntilClose() {
        // Next after winning level 14 reaches level 15, whose congratulation dialog holds the
        // clock for 20 s.
        game = startGame(14, Direction.None.ordinal());
        win(game);
        dialogView(game, R.id.bt_center_right).performClick();
        assertEquals(StatusDialog.TYPE_CONGRATULATION, dialog(game).getTypeDialog());
        assertEquals(View.VISIBLE, dialogView(game, R.id.bt_close).getVisibility());
        String time = text(R.id.tv_time);
        idleFor(20_000);
        assertEquals(time, text(R.id.tv_time));

        dialogView(game, R.id.bt_close).performClick();
        assertNull(dialog(game));
        idleFor(1_000);
        assertNotEquals(time, text(R.id.tv_time));
        assertTrue(game.findViewById(R.id.tv_remove_block).isEnabled());
    }

    @Test
    public void proDropsTheAdAndHidesTheAdsButton() {
        game = startGame(1, Direction.None.ordinal());
        win(game);
        assertEquals(View.VISIBLE, dialogView(game, R.id.bt_bottom_five).getVisibility());
        idleFor(600);
        assertNotNull(field(game, "mInterstitial"));

        // setPro alone is expected to drop the held ad and hide the open dialog's ads button.
        SPUtils.getInstance(game).setPro(true);
        assertNull(field(game, "mInterstitial"));
        assertEquals(View.GONE, dialogView(game, R.id.bt_bottom_five).getVisibility());
    }
}
