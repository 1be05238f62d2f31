/*
 * Replaces the application under Robolectric. Before the normal start, it registers a 500 ms media
 * entry for each raw sound so the shadow player can prepare them, clears static instances and
 * cached scores left by earlier tests, and starts the process lifecycle owner by hand.
 * super.onCreate then runs NMApplication's start, and Fresco is initialized a second time with a
 * configuration that uses no native code.
 */
package com.galdaro.pairanimals;

import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.pm.ProviderInfo;
import android.graphics.BitmapFactory;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.soloader.SoLoader;
import com.galdaro.pairanimals.other.LeaderBoardsClientManager;
import com.galdaro.pairanimals.other.PlayAudioManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;

import static com.galdaro.pairanimals.TestSupport.set;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The device's part under Robolectric: the app's own start, with what a device would give it.
 * Robolectric keeps static state between tests, so the process-wide singletons start anew here.
 */
public class TestApplication extends NMApplication {
    /**
     * Every raw sound that gets a media entry.
     */
    private static final int[] SOUNDS = {R.raw.background, R.raw.emergency, R.raw.failed, R.raw.level_completed,
            R.raw.piece, R.raw.receive_present, R.raw.refresh, R.raw.touch, R.raw.win};

    @Override
    public void onCreate() {
        for (int sound : SOUNDS) {
            // Each entry is keyed by the sound's android.resource URI, with a 500 ms duration and
            // no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        try {
            // Nulling the static instances makes the next access build new ones for this
            // application.
            staticField(PlayAudioManager.class, "instance").set(null, null);
            staticField(LeaderBoardsClientManager.class, "instance").set(null, null);
            staticField(GoogleSignIn.class, "signedInAccount").set(null, null);
            ((Map<?, ?>) staticField(LeaderboardsClient.class, "bestScores").get(null)).clear();
            // A fresh false flag lets the lifecycle dispatcher initialize again for this
            // application.
            staticField(Class.forName("android.arch.lifecycle.LifecycleDispatcher"), "sInitialized").set(null, new AtomicBoolean(false));
        } catch (ReflectiveOperationException e) {
            // A missing field stops the start at once rather than carrying state into the next
            // test.
            throw new IllegalStateException(e);
        }
        // Must come before super.onCreate, which adds an observer to ProcessLifecycleOwner.
        startProcessLifecycle();
        // SoLoader goes into test mode before Fresco is first initialized in super.onCreate.
        SoLoader.setInTestMode();
        // NMApplication initializes Fresco here with defaults; the call below initializes it again
        // with the test configuration.
        super.onCreate();
        // Fresco's native code does not load on the JVM: Java-only settings, images by the platform.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(image.getInputStream()), bitmap -> { }, quality, 0))
                .experiment().setNativeCodeDisabled(true)
                .build());
    }

    /** The lifecycle provider's part, which Robolectric leaves out. */
    private void startProcessLifecycle() {
        // The owner is a process singleton, so its counters and flags go back to a just-started
        // state and it gets a fresh registry.
        Object owner = ProcessLifecycleOwner.get();
        set(owner, "mStartedCounter", 0);
        set(owner, "mResumedCounter", 0);
        set(owner, "mPauseSent", true);
        set(owner, "mStopSent", true);
        set(owner, "mRegistry", new LifecycleRegistry(ProcessLifecycleOwner.get()));
        // attachInfo runs the provider's onCreate, which hooks the dispatcher and the owner into
        // the application.
        new ProcessLifecycleOwnerInitializer().attachInfo(this, new ProviderInfo());
    }

    private static Field staticField(Class<?> type, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on that exact class, private ones included;
        // setAccessible lets the test read and write them.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
