package com.galdaro.pairanimals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galdaro.pairanimals.other.PlayAudioManager;
import com.galdaro.pairanimals.ui.dialog.StatusDialog;
import com.galdaro.pairanimals.ui.main.MainActivity;
import com.galdaro.pairanimals.utils.SPUtils;
import com.galdaro.pairanimals.views.DrawView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** What the tests read off the running app. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the game screen as Play does, at a saved level and direction, with its board laid out. */
    public static MainActivity startGame(int level, int direction) {
        SPUtils spUtils = SPUtils.getInstance(RuntimeEnvironment.getApplication());
        spUtils.setLevel(level);
        spUtils.setDirection(direction);
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return game;
    }

    /** Wins the level by laying one pair and joining it. */
    public static void win(MainActivity game) {
        DrawView board = game.findViewById(R.id.view_main);
        lay(board, "11####");
        tap(board, 0, 0);
        tap(board, 1, 0);
    }

    /** The game's status dialog while it shows, else null. */
    public static StatusDialog dialog(MainActivity game) {
        idle();
        StatusDialog dialog = (StatusDialog) field(game, "statusDialog");
        return dialog.isAdded() && dialog.getDialog().isShowing() ? dialog : null;
    }

    public static View dialogView(MainActivity game, int id) {
        return dialog(game).getView().findViewById(id);
    }

    public static void assertImage(int drawable, View view) {
        assertEquals(ContextCompat.getDrawable(view.getContext(), drawable).getConstantState(),
                ((ImageView) view).getDrawable().getConstantState());
    }

    /** Whether one of PlayAudioManager's players, such as "mediaTouch", is playing. */
    public static boolean playing(Context context, String player) {
        return ((MediaPlayer) field(PlayAudioManager.getInstance(context), player)).isPlaying();
    }

    /**
     * Lays the board's inner rows, top first: '.' empty, '#' an obstacle, a digit a tile kind.
     * Rows not given are obstacles; the ring stays empty.
     */
    public static void lay(DrawView view, String... rows) {
        int[][] board = (int[][]) field(view, "board");
        for (int row = 1; row < board.length - 1; row++) {
            for (int column = 1; column < board[row].length - 1; column++) {
                char cell = row <= rows.length ? rows[row - 1].charAt(column - 1) : '#';
                board[row][column] = cell == '.' ? 0 : cell == '#' ? -1 : cell - '0';
            }
        }
    }

    /** One inner row as lay writes it. */
    public static String row(DrawView view, int row) {
        StringBuilder text = new StringBuilder();
        int[] cells = ((int[][]) field(view, "board"))[row + 1];
        for (int column = 1; column < cells.length - 1; column++) {
            text.append(cells[column] == 0 ? '.' : cells[column] < 0 ? '#' : (char) ('0' + cells[column]));
        }
        return text.toString();
    }

    /** Touches the inner cell (column, row), counted from 0. */
    public static void tap(DrawView view, int column, int row) {
        int size = (int) field(view, "cellSize");
        float x = (int) field(view, "left") + (column + 1.5f) * size;
        float y = (int) field(view, "top") + (row + 1.5f) * size;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    public static void set(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object field(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
