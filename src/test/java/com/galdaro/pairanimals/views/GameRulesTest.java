/*
 * Checks two board rules of DrawView: when two tiles of one kind may join, and where remaining
 * tiles move after a pair goes, for each Direction. Rows are laid from strings in which digits are
 * kinds, '.' an empty cell and '#' a cell that blocks paths, as the walled-in case shows.
 */
package com.galdaro.pairanimals.views;

import static com.galdaro.pairanimals.TestSupport.lay;
import static com.galdaro.pairanimals.TestSupport.row;
import static com.galdaro.pairanimals.TestSupport.startGame;
import static com.galdaro.pairanimals.TestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdaro.pairanimals.R;
import com.galdaro.pairanimals.enums.Direction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /** Lays the rows, touches the two tiles of kind 1 and tells whether they were removed. */
    private static boolean joins(DrawView board, String... rows) {
        lay(board, rows);
        List<int[]> ones = new ArrayList<>();
        for (int row = 0; row < rows.length; row++) {
            for (int column = rows[row].indexOf('1'); column >= 0; column = rows[row].indexOf('1', column + 1)) {
                ones.add(new int[]{column, row});
            }
        }
        tap(board, ones.get(0)[0], ones.get(0)[1]);
        tap(board, ones.get(1)[0], ones.get(1)[1]);
        return row(board, ones.get(0)[1]).charAt(ones.get(0)[0]) == '.';
    }

    @Test
    public void pathsOfAtMostThreeStraightSegmentsJoin() {
        DrawView board = startGame(1, Direction.None.ordinal()).findViewById(R.id.view_main);
        assertTrue("straight", joins(board, "######", "######", "######", "#1..1#"));
        assertTrue("one turn", joins(board, "###1##", "###.##", "#1..##"));
        assertTrue("two turns", joins(board, "######", "#...##", "#.#.##", "#1#1##"));
        // The '#' between the 1s forces the join off row 0 and back.
        assertTrue("through the ring", joins(board, "1#1###"));
        // The route needs four segments (up, right, down, right), one too many. In the walled-in
        // case every neighbour of the 1 at (1,1) is '#'.
        assertFalse("three turns", joins(board, "######", "#...##", "#.#.##", "#1#.1#"));
        assertFalse("walled in", joins(board, ".#....", "#1#...", ".#...1"));
    }

    @Test
    public void tilesLeftShiftByTheLevelsDirection() {
        DrawView board = startGame(1, Direction.None.ordinal()).findViewById(R.id.view_main);
        // Expected rows are indexed by Direction.ordinal, so they must follow the enum's declared
        // order. With None, the 2s stay at columns 1 and 4.
        String[][] expected = { // rows 0, 3 and 7 after the middle pair of row 3 goes
                {"......", "22....", "......"}, // Left
                {"......", "....22", "......"}, // Right
                {".2..2.", "......", "......"}, // Up
                {"......", "......", ".2..2."}, // Down
                {"......", "2....2", "......"}, // Cleave
                {"......", "..22..", "......"}, // Union
                {"......", ".2..2.", "......"}}; // None
        for (Direction direction : Direction.values()) {
            board.setDirection(direction.ordinal());
            lay(board, "......", "......", "......", ".2112.", "......", "......", "......", "......");
            tap(board, 2, 3);
            tap(board, 3, 3);
            assertArrayEquals(direction.name(), expected[direction.ordinal()],
                    new String[]{row(board, 0), row(board, 3), row(board, 7)});
        }
    }
}
