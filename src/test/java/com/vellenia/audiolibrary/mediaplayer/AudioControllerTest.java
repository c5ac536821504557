/*
 * Drives the singleton AudioController through Robolectric's MediaPlayer with a three-track queue,
 * "a", "b" and "c". The main looper's clock is moved by hand. A recording callback notes load,
 * start and error events and the latest progress. The tests check progress ticks, pausing,
 * wrapping at both ends of the queue, play modes, skipping a track that fails to load, and an
 * empty queue. Each test releases the controller afterwards, so the next getInstance starts fresh.
 */
package com.vellenia.audiolibrary.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vellenia.audiolibrary.mediaplayer.core.AudioPlayer;
import com.vellenia.audiolibrary.mediaplayer.events.AudioCallbackHelper;
import com.vellenia.audiolibrary.mediaplayer.model.Music;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioControllerTest {

    /**
     * Every track reports this length in milliseconds, so the expected total time is 3000.
     */
    private static final int LENGTH = 3000;

    private AudioController controller;
    private final List<String> events = new ArrayList<>();
    private final ArrayList<Music> queue = new ArrayList<>();
    /**
     * Starts at -1 so that a missing progress report fails the equality checks.
     */
    private int lastCurrent = -1;
    private int lastTotal = -1;

    private final AudioCallbackHelper recorder = new AudioCallbackHelper() {
        @Override
        public void audioLoaded(Music music) {
            events.add("loaded " + music.getName());
        }

        @Override
        public void audioStart() {
            events.add("start");
        }

        @Override
        public void audioError() {
            events.add("error");
        }

        @Override
        public void audioProgress(AudioPlayer.Status status, int currentTime, int totalTime) {
            // Progress must only arrive while playing; a report during pause fails the test inside
            // the callback.
            assertEquals(AudioPlayer.Status.STARTED, status);
            lastCurrent = currentTime;
            lastTotal = totalTime;
        }
    };

    @Before
    public void setUp() {
        // Every data source gets length LENGTH and a 10 ms prepare delay, which sets when the
        // first progress tick falls.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 10));
        for (String name : new String[]{"a", "b", "c"}) {
            Music music = new Music();
            music.setName(name);
            music.setUrl("/music/" + name + ".mp3");
            queue.add(music);
        }
        // The same instance is kept between calls until release, so setUp adds the callback and
        // queue to whatever instance is current.
        controller = AudioController.getInstance(RuntimeEnvironment.getApplication());
        controller.addAudioCallback(recorder);
        controller.setQueue(queue);
    }

    @After
    public void tearDown() {
        // Release ends playback and lets the next getInstance build a new controller, as the last
        // test relies on.
        controller.release();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String playing() {
        return controller.getNowPlaying().getName();
    }

    @Test
    public void reportsProgressHoldsItWhilePausedAndWrapsTheQueueOnOnePlayer() {
        // Taken before play so it can be compared with the id after several track changes.
        int session = controller.getAudioSessionId();
        controller.play();
        idle(1000);
        // prepared after 10 ms, then a tick every 500 ms: the one at 510 ms reports 500
        assertEquals(500, lastCurrent);
        assertEquals(LENGTH, lastTotal);
        assertEquals(LENGTH, controller.getTotalPlayTime());

        controller.pause();
        int pausedAt = controller.getNowPlayTime();
        idle(1000);
        // While paused, moving the clock by a second must not change the position.
        assertEquals(pausedAt, controller.getNowPlayTime());

        // previous from the first track wraps to the last, "c"; next from "c" wraps back to "a".
        controller.previous();
        assertEquals("c", playing());
        controller.next();
        assertEquals("a", playing());
        idle(100);
        assertTrue(controller.isStartState());
        // A changed session id would mean a new player was built for a track change.
        assertEquals("one player, one audio session for the analysis", session, controller.getAudioSessionId());
    }

    @Test
    public void repeatOneNextMovesOnAndShuffleStaysInQueue() {
        controller.setPlayMode(AudioController.PlayMode.REPEAT_ONE);
        controller.setPlayIndex(1);
        // In REPEAT_ONE, next and previous still move by one, from "b" (index 1) to "c" and back.
        controller.next();
        assertEquals("c", playing());
        controller.previous();
        assertEquals("b", playing());

        controller.setPlayMode(AudioController.PlayMode.SHUFFLE);
        for (int i = 0; i < 10; i++) {
            controller.next();
            // Whatever index shuffle picks, it must point to the same object that is playing, so
            // shuffle stays inside the queue.
            assertSame(queue.get(controller.getPlayIndex()), controller.getNowPlaying());
        }
        idle(100);
        assertTrue(controller.isStartState());
    }

    @Test
    public void unplayableTrackIsSkippedAndEmptyQueueDoesNothing() {
        // Loading "a" throws, so play must report the error and move on to "b".
        ShadowMediaPlayer.addException(DataSource.toDataSource("/music/a.mp3"), new IOException("bad file"));
        controller.play();
        idle(1000);
        assertEquals("b", playing());
        assertTrue(controller.isStartState());
        // This is the order the callbacks must fire: both loads, then the error, then the start of
        // "b".
        assertEquals(List.of("loaded a", "loaded b", "error", "start"), events);

        controller.release();
        // After release, the new controller has no queue, so play must leave it idle.
        controller = AudioController.getInstance(RuntimeEnvironment.getApplication());
        controller.play();
        idle(1000);
        assertTrue(controller.isIdleState());
    }
}
