/*
 * Drives the app's real start-up under Robolectric. It builds the home screen and saves a picture
 * of it, finds the Play button by its text and clicks it, then builds the game screen from the
 * intent that click started and saves it too. Each save draws the window once, waits for image
 * decoding and the main looper, then draws again before writing the PNG.
 */
package com.galdaro.pairanimals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galdaro.pairanimals.ui.home.HomeActivity;
import com.galdaro.pairanimals.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The README's start: the app as Android starts it, Play tapped, a PNG of each screen in
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws IOException, InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        save(home, "home");
        ArrayList<View> play = new ArrayList<>();
        // Matches views by the play string; the first match is clicked, so the test fails with an
        // index error if no view shows that text.
        home.getWindow().getDecorView().findViewsWithText(play, home.getString(R.string.play), View.FIND_VIEWS_WITH_TEXT);
        play.get(0).performClick();
        // Robolectric records the started intent without launching it, so the game activity is
        // built from that intent here.
        Intent started = shadowOf(home).getNextStartedActivity();
        save(Robolectric.buildActivity(MainActivity.class, started).setup().get(), "game");
    }

    private static void save(Activity activity, String name) throws IOException, InterruptedException {
        View root = activity.getWindow().getDecorView();
        // setup has already laid out the decor view, so its size is the screen's.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw lets the views start their image loads; the second, after the wait, shows
        // what has arrived.
        root.draw(new Canvas(bitmap));
        Thread.sleep(1000); // Fresco decodes on its own threads
        // Runs the main-looper tasks due within the next second, such as results posted back by
        // the decoders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens if it is not there yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
