/*
 * Runs one pair-matching board. initScreen sizes it and newGame lays out the tiles. Two taps on
 * tiles of the same kind ask findPath for a link of at most three straight segments through empty
 * cells; when one exists, the pair goes, the rest slide by the level's direction, and the board is
 * reshuffled if no pair can be joined. Score, time, presents and wins go out through
 * UpdateUIListener, while setTimeProgress brings the remaining time in and only redraws the bar.
 * The board array includes the ring, so indices run 0..ROWS+1 and 0..COLUMNS+1.
 */
package com.galdaro.pairanimals.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galdaro.pairanimals.R;
import com.galdaro.pairanimals.enums.Direction;
import com.galdaro.pairanimals.other.PlayAudioManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The board of animal pairs, with the time bar above it. The ROWS x COLUMNS tiles lie inside a ring
 * of empty cells that paths may run through. A cell holds EMPTY, BLOCK or a tile kind from 1 on;
 * points are (column, row).
 */
public class DrawView extends View {
    private static final int ROWS = 8;
    private static final int COLUMNS = 6;
    private static final int EMPTY = 0;
    private static final int BLOCK = -1;
    /**
     * From this level on, BLOCK_COUNT shuffled cells become obstacles: 4 of the 48 cells, which
     * leaves 44 tiles in 22 pairs.
     */
    private static final int BLOCK_LEVEL = 15;
    private static final int BLOCK_COUNT = 4;
    /**
     * Level L gets max(MIN_TIME, LEVEL_TIME - 5L) seconds, so level 1 has 195 and level 28 and
     * later have 60.
     */
    private static final int LEVEL_TIME = 200;
    private static final int MIN_TIME = 60;
    private static final int SCORE_PAIR = 10;
    // Every fifth pair removed from a board brings a present.
    private static final int PRESENT_EVERY = 5;
    /**
     * Seconds the time present adds; they go to setTime with isTimeWon true.
     */
    private static final int PRESENT_TIME = 10;
    /**
     * At or below this many seconds the bar turns red, and each time update plays the emergency
     * sound.
     */
    private static final int EMERGENCY_TIME = 10;
    private static final long PATH_SHOWN_MILLIS = 300;
    private static final int[] TILES = {R.drawable.animal_1, R.drawable.animal_2, R.drawable.animal_3,
            R.drawable.animal_4, R.drawable.animal_5, R.drawable.animal_6, R.drawable.animal_7, R.drawable.animal_8};
    /**
     * Right, left, down and up as (column, row) deltas: the four directions findPath scans from
     * each corner.
     */
    private static final int[][] STEPS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable[] tileImages = new Drawable[TILES.length];
    private final Drawable blockImage;
    private UpdateUIListener updateUIListener;
    /**
     * Indexed board[row][column], while a Point holds x = column and y = row.
     */
    private int[][] board = new int[ROWS + 2][COLUMNS + 2];
    private int level = 1;
    private int direction;
    private int cellSize;
    private int left;
    private int top;
    private int barHeight;
    /**
     * Starts at 1 so onDraw's ratio stays finite before newGame sets the real total.
     */
    private int timeTotal = 1;
    private int timeLeft;
    private int score;
    private int pairs;
    /**
     * The first tapped tile, waiting for its partner, or null.
     */
    private Point selected;
    /**
     * A joinable pair's path whose two ends are outlined in magenta.
     */
    private List<Point> hint;
    /**
     * Corners of the last removed pair's link, drawn until clearPath runs.
     */
    private List<Point> path;

    private final Runnable clearPath = new Runnable() {
        @Override
        public void run() {
            path = null;
            invalidate();
        }
    };

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each drawable is loaded once; onDraw moves the shared drawable to every cell of its kind
        // in turn.
        for (int i = 0; i < TILES.length; i++) {
            tileImages[i] = ContextCompat.getDrawable(context, TILES[i]);
        }
        blockImage = ContextCompat.getDrawable(context, R.drawable.block);
    }

    public void setUpdateUIListener(UpdateUIListener updateUIListener) {
        this.updateUIListener = updateUIListener;
    }

    /**
     * Fits the board and the time bar into the view's size and starts the level.
     */
    public void initScreen(int height, int width, int level, int direction) {
        // The bar takes a fortieth of the height, at least 4 px, and cells are square and as large
        // as the 8-wide and 10-high grid (ring included) allows. For 1080x1920: bar 48, cellSize
        // min(135, 187) = 135, left 0, top 48 + (1872 - 1350) / 2 = 309.
        barHeight = Math.max(4, height / 40);
        cellSize = Math.min(width / (COLUMNS + 2), (height - barHeight) / (ROWS + 2));
        left = (width - cellSize * (COLUMNS + 2)) / 2;
        top = barHeight + (height - barHeight - cellSize * (ROWS + 2)) / 2;
        setLevel(level);
        setDirection(direction);
        newGame();
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * @param direction an ordinal of {@link Direction}
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Lays out a new board for the level: each kind an even number of times, from BLOCK_LEVEL on
     * with obstacles, and hands the level's time to the listener.
     */
    public void newGame() {
        board = new int[ROWS + 2][COLUMNS + 2];
        List<Point> cells = new ArrayList<>();
        // Inner cells only, numbered row by row: i = 7 is (2, 2).
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            cells.add(new Point(i % COLUMNS + 1, i / COLUMNS + 1));
        }
        Collections.shuffle(cells, random);
        int blocks = level >= BLOCK_LEVEL ? BLOCK_COUNT : 0;
        for (int i = 0; i < cells.size(); i++) {
            Point cell = cells.get(i);
            // After the first `blocks` cells, each two consecutive cells get the same kind, so
            // every kind comes in pairs. Cells 0-1 get kind 1 and 14-15 kind 8, then 16-17 kind 1
            // again, so 48 tiles give each of the 8 kinds 6 tiles.
            board[cell.y][cell.x] = i < blocks ? BLOCK : (i - blocks) / 2 % TILES.length + 1;
        }
        score = 0;
        pairs = 0;
        selected = null;
        hint = null;
        path = null;
        // A random layout with no joinable pair is reshuffled before play starts.
        keepPlayable();
        timeTotal = Math.max(MIN_TIME, LEVEL_TIME - level * 5);
        timeLeft = timeTotal;
        invalidate();
        // The listener is called without a null check, so it must be set before initScreen or
        // newGame.
        updateUIListener.setTime(timeTotal, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only presses act, and every event is consumed. A cellSize of 0 means initScreen has not
        // run yet.
        if (event.getAction() != MotionEvent.ACTION_DOWN || cellSize == 0) return true;
        // The ring is index 0, so inner tiles map to columns 1..COLUMNS and rows 1..ROWS.
        int column = (int) Math.floor((event.getX() - left) / cellSize);
        int row = (int) Math.floor((event.getY() - top) / cellSize);
        // Taps on the ring, on empty cells or on obstacles (values <= 0) are ignored.
        if (row < 1 || row > ROWS || column < 1 || column > COLUMNS || board[row][column] <= 0) return true;
        PlayAudioManager.getInstance(getContext()).playMusicTouch();
        Point touched = new Point(column, row);
        // The first tap selects a tile; tapping the same tile again clears the selection.
        if (selected == null || selected.equals(touched)) {
            selected = selected == null ? touched : null;
        } else {
            // Different kinds fail without a path search, and the selection is cleared either way.
            List<Point> found = board[selected.y][selected.x] == board[row][column] ? findPath(selected, touched) : null;
            selected = null;
            if (found == null) {
                updateUIListener.selectFail();
            } else {
                removePair(found);
            }
        }
        invalidate();
        return true;
    }

    /**
     * Marks one joinable pair; the next removal clears the mark.
     */
    public void showHintNotRemove() {
        // findPair returns null when no pair can be joined, which clears the mark.
        hint = findPair();
        invalidate();
    }

    /**
     * Shuffles the tiles left among their cells, again while no pair can be joined.
     */
    public void reLoadByAuto() {
        List<Point> cells = new ArrayList<>();
        List<Integer> kinds = new ArrayList<>();
        for (int row = 1; row <= ROWS; row++) {
            for (int column = 1; column <= COLUMNS; column++) {
                if (board[row][column] > 0) {
                    cells.add(new Point(column, row));
                    kinds.add(board[row][column]);
                }
            }
        }
        // At most 100 shuffles: if none gives a joinable pair, the last one stays. An empty board
        // stops after one pass.
        for (int tries = 0; tries < 100; tries++) {
            Collections.shuffle(kinds, random);
            for (int i = 0; i < cells.size(); i++) {
                board[cells.get(i).y][cells.get(i).x] = kinds.get(i);
            }
            if (cells.isEmpty() || findPair() != null) break;
        }
        selected = null;
        hint = null;
        invalidate();
    }

    public void removeBlock() {
        // Obstacle cells become empty, so paths can run through them and later slides can move
        // tiles into them.
        for (int[] row : board) {
            for (int column = 0; column < row.length; column++) {
                if (row[column] == BLOCK) row[column] = EMPTY;
            }
        }
        invalidate();
    }

    public void removeCard() {
        List<Point> found = findPair();
        // Removes the first joinable pair in row order, with the same score, present count and
        // slide as a tapped pair.
        if (found != null) removePair(found);
    }

    public void nextLevel() {
        // Empties the board and reports a win with the time still left, without removing the
        // remaining pairs one by one.
        board = new int[ROWS + 2][COLUMNS + 2];
        selected = null;
        hint = null;
        invalidate();
        updateUIListener.onWinGame(timeLeft);
    }

    public void setTimeProgress(int seconds) {
        timeLeft = seconds;
        // The emergency sound is asked for on every call at 10 seconds or less.
        if (seconds <= EMERGENCY_TIME) PlayAudioManager.getInstance(getContext()).playMusicEmergency();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), barHeight, paint);
        paint.setColor(timeLeft <= EMERGENCY_TIME ? Color.RED : Color.YELLOW);
        // The yellow part is timeLeft / timeTotal of the width, capped at full, so seconds added
        // by presents never overflow the bar: 30 of 60 fills half.
        canvas.drawRect(0, 0, getWidth() * Math.min(1f, timeLeft / (float) timeTotal), barHeight, paint);
        for (int row = 0; row < board.length; row++) {
            for (int column = 0; column < board[row].length; column++) {
                if (board[row][column] == EMPTY) continue;
                // Kind k uses TILES[k - 1].
                Drawable image = board[row][column] == BLOCK ? blockImage : tileImages[board[row][column] - 1];
                image.setBounds(cellRect(new Point(column, row)));
                image.draw(canvas);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        // The outline is a twelfth of a cell wide, at least 2 px.
        paint.setStrokeWidth(Math.max(2, cellSize / 12));
        if (selected != null) {
            paint.setColor(Color.YELLOW);
            canvas.drawRect(cellRect(selected), paint);
        }
        if (hint != null) {
            paint.setColor(Color.MAGENTA);
            // Only the two ends of the hint are outlined, not its corners.
            canvas.drawRect(cellRect(hint.get(0)), paint);
            canvas.drawRect(cellRect(hint.get(hint.size() - 1)), paint);
        }
        if (path != null) {
            paint.setColor(Color.WHITE);
            // Lines join consecutive corners through cell centres and may cross the empty ring.
            for (int i = 1; i < path.size(); i++) {
                Rect from = cellRect(path.get(i - 1));
                Rect to = cellRect(path.get(i));
                canvas.drawLine(from.centerX(), from.centerY(), to.centerX(), to.centerY(), paint);
            }
        }
    }

    private Rect cellRect(Point cell) {
        // The ring sits at index 0, so inner cell (1, 1) starts one cellSize in from left and top.
        int x = left + cell.x * cellSize;
        int y = top + cell.y * cellSize;
        return new Rect(x, y, x + cellSize, y + cellSize);
    }

    private void removePair(List<Point> found) {
        Point first = found.get(0);
        Point last = found.get(found.size() - 1);
        // Only the ends are cleared; the points between them are turning points on empty cells.
        board[first.y][first.x] = EMPTY;
        board[last.y][last.x] = EMPTY;
        hint = null;
        path = found;
        // Restarting the delay gives a quick second removal its full PATH_SHOWN_MILLIS on screen.
        removeCallbacks(clearPath);
        postDelayed(clearPath, PATH_SHOWN_MILLIS);
        score += SCORE_PAIR;
        updateUIListener.setScore(score);
        // Pre-increment: the 5th, 10th, 15th ... pair brings a present.
        if (++pairs % PRESENT_EVERY == 0) givePresent();
        // The slide comes before the win and playability checks, so both see the board as it ends
        // up.
        shift();
        if (tilesLeft() == 0) {
            updateUIListener.onWinGame(timeLeft);
        } else {
            keepPlayable();
        }
        invalidate();
    }

    private void givePresent() {
        // Six equally likely outcomes: one of five bonuses through the listener, or PRESENT_TIME
        // extra seconds.
        switch (random.nextInt(6)) {
            case 0:
                updateUIListener.bonusReload(1);
                break;
            case 1:
                updateUIListener.bonusHint(1);
                break;
            case 2:
                updateUIListener.bonusRemoveBlock();
                break;
            case 3:
                updateUIListener.bonusRemoveCard();
                break;
            case 4:
                updateUIListener.bonusNextLevel();
                break;
            default:
                updateUIListener.setTime(PRESENT_TIME, true);
                break;
        }
        PlayAudioManager.getInstance(getContext()).playMusicReceivePresent();
    }

    private void keepPlayable() {
        if (tilesLeft() > 0 && findPair() == null) reLoadByAuto();
    }

    private int tilesLeft() {
        int tiles = 0;
        for (int[] row : board) {
            for (int cell : row) {
                if (cell > 0) tiles++;
            }
        }
        return tiles;
    }

    private List<Point> findPair() {
        // Pairs are tried in row-major order, i before j, and the first path found is returned, so
        // the same board always gives the same hint and the same removeCard pair.
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            Point first = new Point(i % COLUMNS + 1, i / COLUMNS + 1);
            if (board[first.y][first.x] <= 0) continue;
            for (int j = i + 1; j < ROWS * COLUMNS; j++) {
                Point second = new Point(j % COLUMNS + 1, j / COLUMNS + 1);
                // Same kind only; empty or obstacle cells never equal a positive first tile.
                if (board[second.y][second.x] != board[first.y][first.x]) continue;
                List<Point> found = findPath(first, second);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The corners of a path of at most three straight segments through empty cells from one tile
     * to the other, both ends included, or null when there is none.
     */
    private List<Point> findPath(Point from, Point to) {
        // A breadth-first search over turns rather than cells. segments holds the number of
        // straight segments used to reach each cell, and corners holds the cell that segment
        // started from.
        int[][] segments = new int[ROWS + 2][COLUMNS + 2];
        Point[][] corners = new Point[ROWS + 2][COLUMNS + 2];
        for (int[] row : segments) Arrays.fill(row, Integer.MAX_VALUE);
        segments[from.y][from.x] = 0;
        ArrayDeque<Point> queue = new ArrayDeque<>();
        queue.add(from);
        while (!queue.isEmpty()) {
            Point corner = queue.poll();
            int used = segments[corner.y][corner.x];
            // A cell reached with three segments cannot start a fourth.
            if (used == 3) continue;
            for (int[] step : STEPS) {
                int x = corner.x + step[0];
                int y = corner.y + step[1];
                // Each direction scans a whole line until the array's edge, a non-empty cell or
                // the target.
                while (x >= 0 && y >= 0 && x < COLUMNS + 2 && y < ROWS + 2) {
                    // The target is checked before the emptiness test, because it holds a tile.
                    if (x == to.x && y == to.y) {
                        List<Point> found = new ArrayList<>();
                        found.add(to);
                        // Follows corners back to from, adding each one at the front: a straight
                        // pair gives [from, to], and one turn gives [from, corner, to].
                        for (Point p = corner; p != null; p = corners[p.y][p.x]) found.add(0, p);
                        return found;
                    }
                    // Any tile or obstacle ends this line.
                    if (board[y][x] != EMPTY) break;
                    // Only the first arrival, which has the fewest segments, is recorded; the scan
                    // goes on past cells already reached.
                    if (segments[y][x] == Integer.MAX_VALUE) {
                        segments[y][x] = used + 1;
                        corners[y][x] = corner;
                        queue.add(new Point(x, y));
                    }
                    x += step[0];
                    y += step[1];
                }
            }
        }
        return null;
    }

    /**
     * Slides the tiles by the level's Direction; obstacles stay where they are.
     */
    private void shift() {
        // direction must be a valid ordinal of Direction.
        Direction way = Direction.values()[direction];
        // With 6 columns half is 3: Cleave packs columns 1-3 to the left and 4-6 to the right,
        // while Union packs 1-3 toward column 3 and 4-6 toward column 4.
        int half = COLUMNS / 2;
        for (int row = 1; row <= ROWS; row++) {
            switch (way) {
                case Left:
                    slide(row, 1, 0, 1, COLUMNS);
                    break;
                case Right:
                    slide(row, COLUMNS, 0, -1, COLUMNS);
                    break;
                case Cleave:
                    slide(row, 1, 0, 1, half);
                    slide(row, COLUMNS, 0, -1, COLUMNS - half);
                    break;
                case Union:
                    slide(row, half, 0, -1, half);
                    slide(row, half + 1, 0, 1, COLUMNS - half);
                    break;
            }
        }
        // Up and Down slide each column. A direction handled by neither loop leaves the board as
        // it is.
        for (int column = 1; column <= COLUMNS; column++) {
            if (way == Direction.Up) slide(1, column, 1, 0, ROWS);
            if (way == Direction.Down) slide(ROWS, column, -1, 0, ROWS);
        }
    }

    /**
     * Packs the tiles of count cells, from (row, column) on by (rowStep, columnStep), toward the
     * first of them.
     */
    private void slide(int row, int column, int rowStep, int columnStep, int count) {
        // Collects the tiles in scan order and writes them back from the first cell on. A run
        // "1.#2." packed from the left becomes "12#..": tiles pass over obstacles, which stay in
        // place.
        List<Integer> tiles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int cell = board[row + rowStep * i][column + columnStep * i];
            if (cell > 0) tiles.add(cell);
        }
        int next = 0;
        for (int i = 0; i < count; i++) {
            int y = row + rowStep * i;
            int x = column + columnStep * i;
            if (board[y][x] != BLOCK) board[y][x] = next < tiles.size() ? tiles.get(next++) : EMPTY;
        }
    }

    /**
     * Callbacks the board makes for score, time, bonuses, wins and failed selections.
     */
    public interface UpdateUIListener {
        /**
         * Receives the seconds that were left.
         */
        void onWinGame(int totalTime);

        void setScore(int score);

        void setTime(int time, boolean isTimeWon);

        void bonusReload(int quantity);

        void bonusHint(int quantity);

        void bonusRemoveBlock();

        void bonusRemoveCard();

        void bonusNextLevel();

        void selectFail();
    }
}
