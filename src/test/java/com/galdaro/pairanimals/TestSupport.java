package com.galdaro.pairanimals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.galdaro.pairanimals.other.PlayAudioManager;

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

    public static void assertImage(int drawable, View view) {
        assertEquals(ContextCompat.getDrawable(view.getContext(), drawable).getConstantState(),
                ((ImageView) view).getDrawable().getConstantState());
    }

    /** Whether one of PlayAudioManager's players, such as "mediaTouch", is playing. */
    public static boolean playing(Context context, String player) {
        return ((MediaPlayer) field(PlayAudioManager.getInstance(context), player)).isPlaying();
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
