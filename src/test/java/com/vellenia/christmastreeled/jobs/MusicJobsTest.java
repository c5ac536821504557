/*
 * Runs the music screen of each product home, and the audio library's demo screens, on a phone
 * faked in phone(). There, each MediaPlayer source lasts LENGTH ms, MusicAnalysisService is built
 * directly and its binder handed to bindService, PhoneSongs answers media store queries, and the
 * microphone returns a sine wave while counting reads. Tests act on views and check
 * AudioController's queue, song and state, and the frames each LedControllerStandIn receives.
 * Sound reaches the lights only through capture, which feeds one Visualizer capture into the
 * service's private mVisualizer. The resulting frames are awaited with assertSent, because a
 * sender thread delivers them.
 */
package com.vellenia.christmastreeled.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.audiolibrary.mediaplayer.AudioController;
import com.vellenia.audiolibrary.mediaplayer.demo.DemoAudioActivity;
import com.vellenia.audiolibrary.mediaplayer.demo.DemoRecordActivity;
import com.vellenia.audiolibrary.mediaplayer.model.Music;
import com.vellenia.audiolibrary.mediaplayer.service.MusicAnalysisService;
import com.vellenia.christmastreeled.AppRun;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.standin.LedControllerStandIn;
import com.vellenia.christmastreeled.standin.LedControllerStandIn.Product;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Music list, playback, music / microphone rhythm and light modes on the three products, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp", shadows = MusicJobsTest.PhoneVisualizer.class)
public class MusicJobsTest {

    /** Every song lasts this long (ms). */
    private static final int LENGTH = 10000;

    /** A phone's visualizer sizes (Robolectric leaves these two natives unimplemented). */
    @Implements(Visualizer.class)
    public static class PhoneVisualizer extends ShadowVisualizer {
        /**
         * Capture sizes in bytes, from 128 up to 1024.
         */
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        /**
         * Visualizer rates are in milliHertz, so 20000 is a 20 Hz maximum.
         */
        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    /** The phone's media store: two mp3 songs and one m4a, then as many more mp3 songs as asked. */
    public static class PhoneSongs extends ContentProvider {
        /**
         * Extra songs added after the three fixed rows; phone() resets it to 0 before each test,
         * and the demo test sets it to 3.
         */
        static int more;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns come from whatever projection the app asks for, and each row gives four
            // values in the same order. A projection of any other width makes MatrixCursor.addRow
            // throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{11, "Band-Snow Song [live].mp3", "Band", 200000});
            cursor.addRow(new Object[]{12, "Voice memo.m4a", "<unknown>", 5000});
            cursor.addRow(new Object[]{13, "Bells.mp3", "<unknown>", 61000});
            // Extra rows, with ids from 20 upward, each a 60000 ms mp3.
            for (int i = 0; i < more; i++) {
                cursor.addRow(new Object[]{20 + i, "Carol " + i + ".mp3", "<unknown>", 60000});
            }
            return cursor;
        }

        /**
         * Nothing is ever written: type, insert, delete and update answer only null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    /**
     * The instance whose binder bindService hands out, so tests reach the same Visualizer the
     * screens use.
     */
    private MusicAnalysisService service;
    /**
     * Read by the record demo test and incremented on the recorder's thread, hence atomic.
     */
    private final AtomicInteger micReads = new AtomicInteger();

    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        // Every source reports LENGTH ms of duration and a 10 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 10));
        // Android hands a bound service's binder to the screen; Robolectric needs to be given it
        service = Robolectric.buildService(MusicAnalysisService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicAnalysisService.class), service.onBind(null));
        PhoneSongs.more = 0;
        // media is the authority of MediaStore's URIs, so the app's song queries land in
        // PhoneSongs.
        ShadowContentResolver.registerProviderInternal("media", new PhoneSongs());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                micReads.incrementAndGet();
                for (int i = 0; i < sizeInShorts; i++) {
                    // A sine of amplitude 8000 with a period of 20 samples: i = 5 gives 8000, i =
                    // 10 about 0, i = 15 about -8000.
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(i * Math.PI / 10));
                }
                try {
                    // Each read takes 20 ms, like a blocking read of real audio, so reads keep
                    // coming at a steady pace while a recorder is open and their count can be
                    // compared over time.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
    }

    @After
    public void quiet() {
        // Later tests must not read from this source or add to micReads.
        ShadowAudioRecord.clearSource();
    }

    /**
     * On each product, the music screen lists the phone's mp3 songs and then the bundled one. It
     * plays a tapped song, pauses, resumes, steps forward and back, and ends a song as the play
     * mode says. Leaving releases the AudioController singleton.
     */
    @Test
    public void songsAndPlaybackOnEachScreen() throws Exception {
        for (Product product : Product.values()) {
            AppRun.savedController(product);
            Activity home = AppRun.home(product);
            ActivityController<?> screen = AppRun.openMenu(home, R.id.iv_music);
            Activity music = (Activity) screen.get();
            AudioController audio = AudioController.getInstance(app);
            // the phone's mp3 songs, names cleaned, then the bundled one
            assertEquals(Arrays.asList("Snow Song", "Bells", "Christmas Chime"), names(audio));
            music.findViewById(R.id.iv_music_list).performClick();
            AppRun.idle(300);
            RecyclerView list = music.findViewById(R.id.rv_musics);
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            // Row 0 is the 200000 ms song: 200 s is 3 min 20 s, shown as 03:20, with its artist
            // column below.
            assertEquals("03:20", ((TextView) row.findViewById(R.id.tv_music_duration)).getText().toString());
            assertEquals("Band", ((TextView) row.findViewById(R.id.tv_singer_name)).getText().toString());

            // Row 1, Bells, starts playing at once; the play button's selected state follows
            // playback.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            AppRun.idle(300);
            View play = music.findViewById(R.id.iv_player_or_pause);
            assertEquals("Bells", audio.getNowPlaying().getName());
            assertTrue(audio.isStartState() && play.isSelected());
            play.performClick();
            assertTrue(audio.isPauseState() && !play.isSelected());
            play.performClick();
            assertTrue(audio.isStartState() && play.isSelected());
            music.findViewById(R.id.iv_next).performClick();
            assertEquals("Christmas Chime", audio.getNowPlaying().getName());
            // Stepping back from the bundled song lands on Bells again.
            music.findViewById(R.id.iv_up).performClick();
            AppRun.idle(300);
            assertEquals("Bells", audio.getNowPlaying().getName());

            // play modes; the end of the song comes by dragging the time bar
            View mode = music.findViewById(R.id.iv_play_mode);
            SeekBar time = music.findViewById(R.id.sb_music_time);
            // Each press moves to the next mode: from the mode the screen opens in, shuffle, then
            // repeat-one, then repeat.
            mode.performClick();
            assertEquals(AudioController.PlayMode.SHUFFLE, audio.getPlayMode());
            mode.performClick();
            assertEquals(AudioController.PlayMode.REPEAT_ONE, audio.getPlayMode());
            // 9900 of the 10000 ms, so the idle that follows runs the song to its end.
            drag(time, LENGTH - 100);
            AppRun.idle(300);
            // Repeat-one starts the same song over.
            assertEquals("Bells", audio.getNowPlaying().getName());
            assertTrue(audio.isStartState());
            mode.performClick();
            assertEquals(AudioController.PlayMode.REPEAT, audio.getPlayMode());
            drag(time, LENGTH - 100);
            AppRun.idle(300);
            // Repeat moves on to the next song in the queue.
            assertEquals("Christmas Chime", audio.getNowPlaying().getName());

            leave(screen);
            // leaving releases the player and leaves no controller behind
            Field instance = AudioController.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // A static field read by reflection; null means no AudioController outlives the
            // screen.
            assertNull(instance.get(null));
            home.finish();
            AppRun.idle(300);
        }
    }

    /**
     * On each product, music playing with the screen open is sent as F8 frames; the curtain has
     * two controllers, and both must get the same bars. The back key then sends an F8 whose
     * payload is all zeros.
     */
    @Test
    public void musicRhythmReachesEveryConnectedDevice() throws Exception {
        for (Product product : Product.values()) {
            LedControllerStandIn controller = AppRun.savedController(product);
            LedControllerStandIn second = product == Product.CURTAIN ? AppRun.saveAnother(product) : null;
            Activity home = AppRun.home(product);
            ActivityController<?> screen = AppRun.openMenu(home, R.id.iv_music);
            Activity music = (Activity) screen.get();
            // Playback must be running before captures are fed in.
            music.findViewById(R.id.iv_player_or_pause).performClick();
            AppRun.idle(600);
            if (product == Product.LIGHTING_CHAINS) {
                // the chains send the music's loudness: a quiet passage, then a loud one
                capture(20);
                assertSent(controller, 0xF8, "0100000000000000");
                capture(80);
                assertSent(controller, 0xF8, "01002B0000000000");
            } else {
                // the tree and the curtain send 18 spectrum bars
                capture(30);
                // Two fixed leading bytes, then one value repeated 18 times: every bar is the same
                // because every FFT bin holds the same level.
                String bars = "0100" + "1A".repeat(18);
                assertSent(controller, 0xF8, bars);
                if (second != null) {
                    assertSent(second, 0xF8, bars);
                }
            }
            // leaving turns the rhythm off
            music.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The off frame has the same width as the rhythm frames: 2 + 6 bytes for the chains, 2
            // + 18 for the others.
            assertSent(controller, 0xF8, "0000" + "00".repeat(product == Product.LIGHTING_CHAINS ? 6 : 18));
            assertTrue(music.isFinishing());
            // The back key only started finishing; the controller runs the rest of the lifecycle.
            screen.pause().stop().destroy();
            home.finish();
            AppRun.idle(300);
        }
    }

    /**
     * With the music screen open on each product, iv_right moves to light mode 1. The phone
     * microphone button then starts F8 frames driven by the sine from phone(). The ll_action
     * button switches the device's own microphone on, which deselects the phone microphone, and a
     * second press switches it off.
     */
    @Test
    public void microphonesAndLightModes() throws Exception {
        for (Product product : Product.values()) {
            boolean chains = product == Product.LIGHTING_CHAINS;
            LedControllerStandIn controller = AppRun.savedController(product);
            Activity home = AppRun.home(product);
            ActivityController<?> screen = AppRun.openMenu(home, R.id.iv_music);
            Activity music = (Activity) screen.get();
            // the next light mode
            music.findViewById(R.id.iv_right).performClick();
            AppRun.idle(200);
            assertEquals(1, controller.state.musicEffectMode);

            // the phone's microphone drives the lights, in that mode
            View phoneMic = music.findViewById(R.id.iv_phone_microphone);
            phoneMic.performClick();
            // The payload widths match the music rhythm: 8 bytes for the chains, 20 for the
            // others.
            assertSent(controller, 0xF8, chains ? "0101370000000000" : "0101" + "21".repeat(18));

            // the device's own microphone takes over, and gives back
            View deviceMic = music.findViewById(R.id.ll_action);
            deviceMic.performClick();
            AppRun.idle(800);
            assertEquals(1, controller.state.micRhythm);
            assertFalse(phoneMic.isSelected());
            deviceMic.performClick();
            AppRun.idle(400);
            assertEquals(0, controller.state.micRhythm);

            leave(screen);
            home.finish();
            AppRun.idle(300);
        }
    }

    /**
     * A file named Music in the files folder blocks the bundled songs' folder. The queue then
     * holds only the two phone mp3s, and play starts the first, Snow Song.
     */
    @Test
    public void phoneSongsPlayWhenTheBundledOnesCannotBeCopied() throws Exception {
        // a file stands where the bundled songs' folder should be
        assertTrue(new File(app.getFilesDir(), "Music").createNewFile());
        AppRun.savedController(Product.CURTAIN);
        Activity home = AppRun.home(Product.CURTAIN);
        ActivityController<?> screen = AppRun.openMenu(home, R.id.iv_music);
        Activity music = (Activity) screen.get();
        AudioController audio = AudioController.getInstance(app);
        // No Christmas Chime here, unlike the queue in songsAndPlaybackOnEachScreen.
        assertEquals(Arrays.asList("Snow Song", "Bells"), names(audio));
        music.findViewById(R.id.iv_player_or_pause).performClick();
        AppRun.idle(300);
        assertEquals("Snow Song", audio.getNowPlaying().getName());
        assertTrue(audio.isStartState());
        leave(screen);
    }

    /**
     * The demo player opens with six songs queued in shuffle mode and playing; destroying it idles
     * the player and stops MusicAnalysisService. The demo recorder reads the microphone while it
     * is open and stops reading once destroyed.
     */
    @Test
    public void demoScreensPlayAndRecord() throws Exception {
        // the audio demo plays the sixth of the phone's songs, then skips about in shuffle
        PhoneSongs.more = 3;
        ActivityController<DemoAudioActivity> player = Robolectric.buildActivity(DemoAudioActivity.class).setup();
        AppRun.idle(300);
        AudioController audio = AudioController.getInstance(app);
        // Three fixed rows plus PhoneSongs.more = 3: all six are queued here, the m4a included.
        assertEquals(6, audio.getQueue().size());
        assertEquals(AudioController.PlayMode.SHUFFLE, audio.getPlayMode());
        assertTrue(audio.isStartState());
        // the bound analysis service listens to the player, and stops with the screen
        Field visualizer = MusicAnalysisService.class.getDeclaredField("mVisualizer");
        visualizer.setAccessible(true);
        // The Visualizer is enabled while the demo plays.
        assertTrue(((Visualizer) visualizer.get(service)).getEnabled());
        player.pause().stop().destroy();
        assertTrue(audio.isIdleState());
        // Robolectric's shadow application records the stop request.
        assertEquals(MusicAnalysisService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // the record demo listens to the microphone while it is open
        ActivityController<DemoRecordActivity> recorder = Robolectric.buildActivity(DemoRecordActivity.class).setup();
        // Reads run in real time on the recorder's own thread, so the test sleeps before checking
        // that some were made.
        Thread.sleep(200);
        AppRun.idle(100);
        assertTrue(micReads.get() > 0);
        recorder.pause().stop().destroy();
        // 100 ms lets the recorder's thread finish its last 20 ms read; the 200 ms after that,
        // room for about ten reads, must add none.
        Thread.sleep(100);
        int reads = micReads.get();
        Thread.sleep(200);
        assertEquals(reads, micReads.get());
    }

    /**
     * The queue's song names, in queue order.
     */
    private static List<String> names(AudioController audio) {
        List<String> names = new ArrayList<>();
        for (Music music : audio.getQueue()) {
            names.add(music.getName());
        }
        return names;
    }

    /** The last frame of this op the controller got carries this payload (no AA, op or check byte), within a
     * second: frames come from the screen's sender thread. */
    private static void assertSent(LedControllerStandIn controller, int op, String payload) throws InterruptedException {
        String last = null;
        // Up to 20 rounds of a 50 ms sleep and 100 ms of looper time, leaving early once the
        // newest frame's payload matches.
        for (int i = 0; i < 20 && !payload.equals(last); i++) {
            Thread.sleep(50);
            AppRun.idle(100);
            List<String> frames = controller.framesOf(op);
            last = frames.isEmpty() ? null : frames.get(frames.size() - 1);
            // Drops the first four and the last two hex characters: a chains frame of 22
            // characters keeps its 16 middle ones.
            last = last == null ? null : last.substring(4, last.length() - 2);
        }
        assertEquals(payload, last);
    }

    /** The user drags the time bar to this point. */
    private static void drag(SeekBar bar, int to) {
        // The listener that Robolectric's shadow saw set on the bar.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The start and stop calls around setProgress make the listener see a user's drag rather
        // than only a change of progress.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(to);
        listener.onStopTrackingTouch(bar);
    }

    /** Back in the toolbar, then the screen goes. */
    private static void leave(ActivityController<?> screen) {
        ((Activity) screen.get()).findViewById(R.id.ll_back).performClick();
        // 400 ms of looper time for the back press's work before the rest of the lifecycle is run.
        AppRun.idle(400);
        screen.pause().stop().destroy();
    }

    /** One capture of the phone's sound: an FFT of equal bins, or a square wave of this amplitude. */
    private void capture(int level) throws Exception {
        // Fetched on each call, since the field holds whichever Visualizer the service has at that
        // moment.
        Field field = MusicAnalysisService.class.getDeclaredField("mVisualizer");
        field.setAccessible(true);
        Visualizer visualizer = (Visualizer) field.get(service);
        ShadowVisualizer shadow = Shadow.extract(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    // Unsigned 8-bit samples around 128: level 20 alternates between 148 and 108,
                    // so a larger level gives a louder square wave.
                    waveform[i] = (byte) (128 + (i % 2 == 0 ? level : -level));
                }
                return Visualizer.SUCCESS;
            }

            @Override
            public int getFft(byte[] fft) {
                // Every bin holds the level, so every band reads the same.
                Arrays.fill(fft, (byte) level);
                return Visualizer.SUCCESS;
            }
        });
        // Hands this capture to the Visualizer's listener, the service's analysis.
        shadow.triggerDataCapture();
    }
}
