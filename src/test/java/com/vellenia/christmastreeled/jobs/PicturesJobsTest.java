/*
 * Takes the tree's text, picture and DIY screens through whole uses under Robolectric with native
 * graphics. The flows cover typing and colouring LED text, picking built-in pictures and gallery
 * photos, drawing on the 18x32 canvas, and building GIFs of such drawings. Each flow ends with
 * checks on the rows ChristmasTreeLedRepository saved, decoded with Gson, and on what
 * LedControllerStandIn received. A screen that a click starts for a result is launched by
 * openForResult from the intent Robolectric recorded, and its result is delivered with returnTo.
 * Work on the app's own threads is awaited with waitFor, and thread deaths go to sUncaught instead
 * of the default handler.
 */
package com.vellenia.christmastreeled.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellenia.christmastreeled.AppRun;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.database.ChristmasTreeLedRepository;
import com.vellenia.christmastreeled.entity.CustomDiyGifInfo;
import com.vellenia.christmastreeled.entity.CustomTextInfo;
import com.vellenia.christmastreeled.standin.LedControllerStandIn;
import com.vellenia.christmastreeled.standin.LedControllerStandIn.Product;
import com.vellenia.christmastreeled.ui.activity.DiyHomeActivity;
import com.vellenia.christmastreeled.ui.activity.PictureHomeActivity;
import com.vellenia.christmastreeled.ui.activity.TextMainActivity;
import com.vellenia.christmastreeled.widgets.CustomImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * LED text, pictures, GIFs, photos and DIY drawings, from the tree's home against the stand-in
 * controller. Native graphics: the text glyphs, emoji and pictures are read back as real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesJobsTest {

    /** Screens opened here; the holder of device replies is process-wide, so they leave it after each test. */
    private static final List<Activity> sOpened = new ArrayList<>();

    /** Exceptions that end a thread of the app (its crash handler would end the process). */
    private static final List<Throwable> sUncaught = new ArrayList<>();
    /**
     * The default handler found before the test, put back in leaveScreens.
     */
    private Thread.UncaughtExceptionHandler mCrashHandler;

    @Before
    public void catchThreadDeaths() {
        mCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // An uncaught exception on any thread is only recorded; the GIF test reads the first one.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> sUncaught.add(error));
    }

    @After
    public void leaveScreens() {
        Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
        sUncaught.clear();
        for (Activity screen : sOpened) {
            // Only screens that are themselves OnReceivedData are taken out of the holder; the
            // rest of sOpened is simply forgotten.
            if (screen instanceof OnReceivedData) {
                OnReceivedDataHolder.getInstance().unregister((OnReceivedData) screen);
            }
        }
        sOpened.clear();
    }

    private static <T extends Activity> ActivityController<T> start(Intent intent) {
        ActivityController<T> screen = AppRun.launch(intent);
        sOpened.add(screen.get());
        return screen;
    }

    /** The tree's home, then the screen its menu image opens. */
    private static <T extends Activity> ActivityController<T> open(int menu) {
        // AppRun.menu returns the intent the menu image started, which start then launches and
        // records.
        return start(AppRun.menu(AppRun.home(Product.CHRISTMAS_TREE), menu));
    }

    /** Opens the screen the click asks a result of. */
    private static ActivityController<Activity> openForResult(Activity from, View view) throws Exception {
        view.performClick();
        // Robolectric records the intent instead of opening the screen, so the screen is launched
        // here from that record.
        return start(shadowOf(from).getNextStartedActivityForResult().intent);
    }

    /** Hands the finished screen's result back to its caller, between its onStart and onResume as Android does. */
    private static void returnTo(ActivityController<? extends Activity> caller, Activity finished) {
        assertTrue(finished.isFinishing());
        Activity from = caller.get();
        // restart runs the caller's onRestart and onStart, so the result lands after onStart and
        // before onResume.
        caller.pause().stop().restart();
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        caller.resume();
        // 1.5 s of looper time for what the caller does with the result, such as saving and
        // sending.
        AppRun.idle(1500);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of a 50 ms sleep and 100 ms of looper time, about five seconds of
        // real waiting, before the final assert.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            AppRun.idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The toolbar's action (save, history...). */
    private static void action(Activity screen) {
        View bar = screen.findViewById(R.id.tt_toolbar);
        View icon = bar.findViewById(R.id.ll_action);
        (icon != null && icon.getVisibility() == View.VISIBLE ? icon : bar.findViewById(R.id.btn_action)).performClick();
        AppRun.idle(200);
    }

    /** The cell of a list at this position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition finds only bound cells, so the position is scrolled to
        // and laid out first. If the position is still unbound, itemView is read from null.
        list.scrollToPosition(position);
        AppRun.idle(200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirm() {
        // Presses the sure button of the dialog opened last.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_sure).performClick();
        AppRun.idle(200);
    }

    /**
     * Lit dots in the packet's last 32 bytes: 256 bits, a 16x16 square at 2 bytes a row, so a full
     * square gives 256.
     */
    private static int bits(byte[] packet) {
        int lit = 0;
        for (int i = packet.length - 32; i < packet.length; i++) {
            lit += Integer.bitCount(packet[i] & 0xFF);
        }
        return lit;
    }

    private static ChristmasTreeLedRepository repository() {
        return ChristmasTreeLedRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    /** In the text editor: types the text, adds the first emoji if asked, and saves; returns the editor. */
    private static Activity compose(ActivityController<TextMainActivity> main, String text, boolean emoji) throws Exception {
        // The text screen's lv_text opens the editor for a result; the editor's own lv_text is
        // pressed before the input is set.
        ActivityController<Activity> editor = openForResult(main.get(), main.get().findViewById(R.id.lv_text));
        Activity edit = editor.get();
        edit.findViewById(R.id.lv_text).performClick();
        ((EditText) edit.findViewById(R.id.et_input)).setText(text);
        // iv_sure takes the typed text; iv_ok afterwards finishes the editor with its result.
        edit.findViewById(R.id.iv_sure).performClick();
        if (emoji) {
            ViewPager pages = edit.findViewById(R.id.vp_pager);
            // Waits until the emoji pager has an adapter and at least one page.
            waitFor(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
            // Back from another app, the editor keeps the same emoji pages.
            int count = pages.getAdapter().getCount();
            editor.pause().resume();
            Thread.sleep(500);
            AppRun.idle(200);
            // Pausing and resuming must leave the page count as it was.
            assertEquals(count, pages.getAdapter().getCount());
            ((ViewGroup) pages.getChildAt(0)).getChildAt(0).performClick();
        }
        edit.findViewById(R.id.iv_ok).performClick();
        returnTo(main, edit);
        // The finished editor is returned so a caller can read its result code.
        return edit;
    }

    /**
     * An all-space text is cancelled, not saved or sent. After touches at the middle and then near
     * the right end of the text colour picker, "Hi" with one emoji is saved as three characters
     * and sent as two packets, with no connecting dialog left showing. Text mode 2, a background
     * colour with mode 3, and a right scroll then resend the text in animation mode 2.
     */
    @Test
    public void ledTextIsTypedColouredSavedAndSent() throws Exception {
        LedControllerStandIn tree = AppRun.savedController(Product.CHRISTMAS_TREE);
        ActivityController<TextMainActivity> main = open(R.id.iv_text);
        TextMainActivity screen = main.get();
        // An empty text is neither saved nor sent.
        int rows = repository().findAllCustomTextInfo().size();
        // Three spaces count as empty: the editor ends with RESULT_CANCELED, and nothing reaches
        // F9.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(compose(main, "   ", false)).getResultCode());
        assertEquals(rows, repository().findAllCustomTextInfo().size());
        assertTrue(tree.framesOf(0xF9).isEmpty());

        View textPicker = screen.findViewById(R.id.cpcv_text_color);
        // First the middle, then 95 % of the width; the controller then reports textGradient 1 and
        // red 255.
        AppRun.touch(textPicker, textPicker.getWidth() / 2f, textPicker.getHeight() / 2f);
        AppRun.touch(textPicker, textPicker.getWidth() * 0.95f, textPicker.getHeight() / 2f);
        assertEquals(1, tree.state.textGradient);
        assertEquals(255, tree.state.textRed);

        compose(main, "Hi", true);
        String saved = repository().findAllCustomTextInfo().get(repository().findAllCustomTextInfo().size() - 1).getTextArray();
        // One int[][] per character: H, i and the emoji make three.
        assertEquals(3, new Gson().fromJson(saved, int[][][].class).length);
        // H and i (8 dots wide each) share the first 16x16 packet, the emoji has the second.
        assertEquals(2, tree.state.textFrames.size());
        assertTrue(bits(tree.state.textFrames.get(0)) > 20);
        // The emoji's packet lights 144 of its 256 dots and starts with 0xFF.
        assertEquals(144, bits(tree.state.textFrames.get(1)));
        assertEquals((byte) 0xFF, tree.state.textFrames.get(1)[0]);
        assertFalse(screen.mConnectingDialog.isShowing());

        screen.findViewById(R.id.iv_color_mode_text_2).performClick();
        assertEquals(2, tree.state.textMode);
        View bgPicker = screen.findViewById(R.id.cpcv_bg_color);
        AppRun.touch(bgPicker, bgPicker.getWidth() / 2f, bgPicker.getHeight() / 2f);
        screen.findViewById(R.id.iv_color_mode_bg_3).performClick();
        assertEquals(1, tree.state.bgGradient);
        assertEquals(3, tree.state.bgMode);
        // Cleared so only the frames from the scroll change are counted.
        tree.state.textFrames.clear();
        screen.findViewById(R.id.tv_move_right).performClick();
        AppRun.idle(1000);
        assertEquals(2, tree.state.animationMode);
        assertEquals(2, tree.state.textFrames.size());

        // Leaving the screen ends its text views' scroll threads.
        long scrolling = scrollThreads();
        // Counted before the screen is destroyed; at least one ScrollThread must end within
        // waitFor's time.
        main.pause().stop().destroy();
        waitFor(() -> scrollThreads() < scrolling);
    }

    /**
     * Threads are matched by the simple class name ScrollThread, since the class itself is not
     * referenced here.
     */
    private static long scrollThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getSimpleName().equals("ScrollThread")).count();
    }

    /**
     * "AB" and then "CD" are saved in the picked colour, and the toolbar action shows a history of
     * every saved text that ends above the colour panel. A tap on AB resends it as one frame. A
     * long press on the text on display opens no dialog, while a long press on CD, once confirmed,
     * deletes it from both the repository and the list.
     */
    @Test
    public void historyTextIsSentAgainAndAnotherIsDeleted() throws Exception {
        LedControllerStandIn tree = AppRun.savedController(Product.CHRISTMAS_TREE);
        ActivityController<TextMainActivity> main = open(R.id.iv_text);
        View textPicker = main.get().findViewById(R.id.cpcv_text_color);
        AppRun.touch(textPicker, textPicker.getWidth() / 2f, textPicker.getHeight() / 2f);
        AppRun.touch(textPicker, textPicker.getWidth() * 0.95f, textPicker.getHeight() / 2f);
        compose(main, "AB", false);
        compose(main, "CD", false);
        List<CustomTextInfo> rows = repository().findAllCustomTextInfo();
        // AB is the second newest row and CD the newest.
        int first = rows.size() - 2;
        String firstText = rows.get(first).getTextArray();

        action(main.get());
        RecyclerView history = main.get().findViewById(R.id.rcv_historical_text);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(rows.size(), history.getAdapter().getItemCount());
        // The list ends above the colour panel, below which a press closes it.
        int[] list = new int[2], panel = new int[2];
        history.getLocationOnScreen(list);
        main.get().findViewById(R.id.v_color_mode_text).getLocationOnScreen(panel);
        // The list's bottom edge on screen is at or above the panel's top.
        assertTrue(list[1] + history.getHeight() <= panel[1]);
        tree.state.textFrames.clear();
        row(history, first).performClick();
        AppRun.idle(1000);
        // A and B share one 16x16 packet, as H and i do in ledTextIsTypedColouredSavedAndSent.
        assertEquals(1, tree.state.textFrames.size());
        // In the picked colour, which a text mode picked next carries on.
        assertEquals((byte) 0xFF, tree.state.textFrames.get(0)[0]);
        // The text mode picked next keeps the picked red: red 255, green 0.
        main.get().findViewById(R.id.iv_color_mode_text_1).performClick();
        assertEquals(255, tree.state.textRed);
        assertEquals(0, tree.state.textGreen);

        // The text on display stays, also in the list as it is read again on reopening; another
        // one is deleted after the confirmation.
        action(main.get());
        // Closing the list and opening it again reads it back from the repository.
        action(main.get());
        Dialog before = ShadowDialog.getLatestDialog();
        // The latest dialog is still the earlier one, so this press opened none.
        row(history, first).performLongClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        row(history, first + 1).performLongClick();
        confirm();
        rows = repository().findAllCustomTextInfo();
        // With CD gone, AB is again the newest row, and the list holds first + 1 items.
        assertEquals(first + 1, rows.size());
        assertEquals(firstText, rows.get(first).getTextArray());
        assertEquals(first + 1, history.getAdapter().getItemCount());
    }

    /**
     * Two controllers and half-width letters in right scroll: fewer packets than letters. The
     * controller that finishes first is asked for no packet beyond the last, so its reply still
     * reaches the screens registered after the text screen.
     */
    @Test
    public void eachControllerGetsOnlyThePacketsThereAre() throws Exception {
        // Both controllers are linked before the text screen opens.
        LedControllerStandIn first = AppRun.savedController(Product.CHRISTMAS_TREE);
        LedControllerStandIn second = AppRun.saveAnother(Product.CHRISTMAS_TREE);
        ActivityController<TextMainActivity> main = open(R.id.iv_text);
        assertTrue(second.isConnected());
        List<String> replies = new ArrayList<>();
        // Registered after the text screen, collecting replies as hex text.
        OnReceivedData after = AppRun.listener(replies, new ArrayList<>());
        OnReceivedDataHolder.getInstance().register(after);
        // Right scroll is picked before composing, so "AB" is sent in that mode.
        main.get().findViewById(R.id.tv_move_right).performClick();
        compose(main, "AB", false);
        OnReceivedDataHolder.getInstance().unregister(after);
        assertEquals(1, first.framesOf(0xF9).size());
        assertEquals(1, second.framesOf(0xF9).size());
        // Each controller's F9 reply reaches the later listener, two in all.
        assertEquals(2, replies.stream().filter(reply -> reply.startsWith("BBF9")).count());
        assertFalse(main.get().mConnectingDialog.isShowing());
    }

    /**
     * Three built-in pictures are listed, and tapping the second sends picture type 1, id 1. The
     * GIF page's loading thread dies, which leaves its list empty.
     */
    @Test
    public void builtInPictureIsSentAndGifDecoderIsNative() throws Exception {
        LedControllerStandIn tree = AppRun.savedController(Product.CHRISTMAS_TREE);
        PictureHomeActivity screen = (PictureHomeActivity) open(R.id.iv_picture).get();
        RecyclerView pictures = screen.mPictureFragment.getView().findViewById(R.id.rv_gif_list);
        // The list fills in the background, so the test waits for all three items.
        waitFor(() -> pictures.getAdapter().getItemCount() == 3);
        row(pictures, 1).performClick();
        assertEquals(1, tree.state.pictureType);
        assertEquals(1, tree.state.pictureId);

        // The GIF list decodes each asset with gif-drawable's GifInfoHandle, whose native library
        // (libpl_droidsonroids_gif.so) a JVM cannot load: the loading thread dies there.
        waitFor(() -> !sUncaught.isEmpty());
        StringWriter trace = new StringWriter();
        sUncaught.get(0).printStackTrace(new PrintWriter(trace));
        // Both class names must appear in the first uncaught trace.
        assertTrue(trace.toString().contains("GifInfoHandle"));
        assertTrue(trace.toString().contains("PictureGifFragment"));
        RecyclerView gifs = screen.mGifFragment.getView().findViewById(R.id.rv_gif_list);
        assertEquals(0, gifs.getAdapter().getItemCount());
    }

    /**
     * A 90x160 photo in the gallery is picked in the image crop library's picker and saved as a
     * new picture file row. Tapping its cell sends it as 18 FC frames and one end mark.
     */
    @Test
    public void photoIsPickedCroppedSavedAndSent() throws Exception {
        LedControllerStandIn tree = AppRun.savedController(Product.CHRISTMAS_TREE);
        // The phone's gallery holds one photo, red above and blue below.
        int[] pixels = new int[90 * 160];
        // 90 * 80 pixels are the top 80 of the 160 rows and are red; the remaining 80 rows are
        // blue.
        Arrays.fill(pixels, 0, 90 * 80, Color.RED);
        Arrays.fill(pixels, 90 * 80, pixels.length, Color.BLUE);
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver gallery = RuntimeEnvironment.getApplication().getContentResolver();
        // insert returns the new row's URI, and the PNG is written through it.
        try (OutputStream out = gallery.openOutputStream(gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo))) {
            Bitmap.createBitmap(pixels, 90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ActivityController<PictureHomeActivity> home = open(R.id.iv_picture);
        ((ViewPager) home.get().findViewById(R.id.vp_pager)).setCurrentItem(2);
        // Page 2 holds the file fragment.
        AppRun.idle(500);
        RecyclerView photos = home.get().mFileFragment.getView().findViewById(R.id.rv_gif_list);
        int rows = repository().findAllPictureFileInfo().size();
        // The last cell is the one that adds a photo.
        int add = photos.getAdapter().getItemCount() - 1;
        ActivityController<Activity> picker = openForResult(home.get(), row(photos, add));
        RecyclerView grid = picker.get().findViewById(com.vellenia.imagecroplibrary.R.id.recycler);
        // The picker shows the single gallery photo once loaded.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        row(grid, 0).performClick();
        AppRun.idle(500);
        picker.get().findViewById(com.vellenia.imagecroplibrary.R.id.btn_ok).performClick();
        returnTo(home, picker.get());
        assertEquals(rows + 1, repository().findAllPictureFileInfo().size());

        // The cell at the former add position now holds the saved photo, and tapping it sends the
        // photo.
        row(photos, add).performClick();
        AppRun.idle(2000);
        // 18 rows of 38 dots, the 18x32 crop at dot 3: red above, blue below; then the end mark.
        assertEquals(18, tree.framesOf(0xFC).size());
        byte[] firstRow = tree.state.pictureFrame(0xFC, 0, 0);
        // Three bytes a dot: bytes 9 to 11 are dot 3, the crop's first dot, which is red. Bytes
        // 102 to 104 are dot 34 = 3 + 31, its last, which is blue. So a frame carries one 32-dot
        // line of the crop, from top to bottom.
        assertArrayEquals(new byte[]{(byte) 0xFF, 0, 0}, Arrays.copyOfRange(firstRow, 3 * 3, 3 * 4));
        assertArrayEquals(new byte[]{0, 0, (byte) 0xFF}, Arrays.copyOfRange(firstRow, 34 * 3, 35 * 3));
        // diyEnds counts end marks.
        assertEquals(1, tree.state.diyEnds);
        assertFalse(home.get().mConnectingDialog.isShowing());
    }

    /** Taps these cells (column, row) of the 18x32 drawing. */
    private static void draw(Activity diy, int... cells) {
        View canvas = diy.findViewById(R.id.civ_custom_view);
        // Cell size is the canvas width plus 2, over 18 columns, and the same step is used down
        // the rows. For a width of 358 the step is 20, and cell (2, 5) is touched at (50, 110).
        float step = (canvas.getWidth() + 2) / 18f;
        for (int i = 0; i < cells.length; i += 2) {
            AppRun.touch(canvas, (cells[i] + 0.5f) * step, (cells[i + 1] + 0.5f) * step);
        }
    }

    /**
     * Indexed [column][row], as the checks after draw(diy, 2, 5) read [2][5].
     */
    private static int[][] drawing(CustomDiyGifInfo info) {
        return new Gson().fromJson(info.getDiyArray(), int[][].class);
    }

    /**
     * A drawing of one cell in a picked colour is saved and then sent as 18 FC frames, with the
     * cell at dot 8 of frame 2. It is then erased and redrawn one cell over, and finally deleted
     * after confirmation.
     */
    @Test
    public void diyPictureIsDrawnSavedSentEditedAndDeleted() throws Exception {
        LedControllerStandIn tree = AppRun.savedController(Product.CHRISTMAS_TREE);
        ActivityController<DiyHomeActivity> home = open(R.id.iv_diy);
        home.recreate(); // turned: the screen goes on with its pages
        // recreate gives a new activity, recorded so that leaveScreens handles it as well.
        sOpened.add(home.get());
        AppRun.idle(1000);
        RecyclerView pictures = home.get().mPictureFragment.getView().findViewById(R.id.rv_img_list);
        // The last cell opens an empty drawing; once saved, the drawing takes this position in the
        // repository.
        int at = pictures.getAdapter().getItemCount() - 1;
        Activity diy = openForResult(home.get(), row(pictures, at)).get();
        View paint = diy.findViewById(R.id.lcv_paint_color);
        // A point 40 % across the colour bar picks a colour, which is read back from the canvas as
        // the expected value.
        AppRun.touch(paint, paint.getWidth() * 0.4f, paint.getHeight() / 2f);
        int colour = ((CustomImageView) diy.findViewById(R.id.civ_custom_view)).getSelectColor();
        draw(diy, 2, 5);
        action(diy);
        returnTo(home, diy);
        List<CustomDiyGifInfo> saved = repository().findAllCustomDiyGifInfo();
        assertEquals(colour, drawing(saved.get(at))[2][5]);

        // Sent as one picture: 18 rows of 38 dots, the drawing at dot 3, then the end mark.
        row(pictures, at).findViewById(R.id.iv_select).performClick();
        AppRun.idle(2000);
        assertEquals(18, tree.framesOf(0xFC).size());
        // Frame 2 holds column 2, and dot 8 = 3 + row 5 occupies bytes 24 to 26.
        byte[] third = tree.state.pictureFrame(0xFC, 0, 2);
        assertArrayEquals(new byte[]{(byte) Color.red(colour), (byte) Color.green(colour), (byte) Color.blue(colour)},
                Arrays.copyOfRange(third, 8 * 3, 9 * 3));
        assertEquals(1, tree.state.diyEnds);

        // The select icon is pressed again before the drawing is reopened for editing.
        row(pictures, at).findViewById(R.id.iv_select).performClick();
        AppRun.idle(2000);
        diy = openForResult(home.get(), row(pictures, at)).get();
        diy.findViewById(R.id.iv_eraser).performClick();
        draw(diy, 2, 5);
        diy.findViewById(R.id.iv_paint).performClick();
        draw(diy, 3, 6);
        action(diy);
        returnTo(home, diy);
        int[][] edited = drawing(repository().findAllCustomDiyGifInfo().get(at));
        // The eraser leaves black.
        assertEquals(Color.BLACK, edited[2][5]);
        assertEquals(colour, edited[3][6]);

        row(pictures, at).performLongClick();
        confirm();
        // The repository has one row fewer, and the list shows at + 1 cells, one more than the
        // rows.
        assertEquals(at, repository().findAllCustomDiyGifInfo().size());
        assertEquals(at + 1, pictures.getAdapter().getItemCount());
    }

    /**
     * A GIF of two drawn frames is saved and sent as 36 EC frames and an end mark. It is then
     * edited by deleting its first frame, and finally deleted.
     */
    @Test
    public void diyGifIsBuiltOfDrawnFramesSavedSentEditedAndDeleted() throws Exception {
        LedControllerStandIn tree = AppRun.savedController(Product.CHRISTMAS_TREE);
        ActivityController<DiyHomeActivity> home = open(R.id.iv_diy);
        ((ViewPager) home.get().findViewById(R.id.vp_pager)).setCurrentItem(1);
        // Page 1 holds the GIF fragment.
        AppRun.idle(500);
        RecyclerView gifs = home.get().mGifFragment.getView().findViewById(R.id.rv_gif_list);
        int at = gifs.getAdapter().getItemCount() - 1;
        ActivityController<Activity> gif = openForResult(home.get(), row(gifs, at));
        RecyclerView frames = gif.get().findViewById(R.id.rv_gif_list);
        for (int frame = 0; frame < 2; frame++) {
            Activity diy = openForResult(gif.get(), row(frames, frame)).get();
            // Frame 0 gets cell (0, 0) and frame 1 gets cell (1, 1), in the canvas colour it opens
            // with.
            draw(diy, frame, frame);
            action(diy);
            returnTo(gif, diy);
        }
        action(gif.get());
        returnTo(home, gif.get());
        // The GIF row stores its frames as a JSON list of CustomDiyGifInfo.
        List<CustomDiyGifInfo> saved = new Gson().fromJson(repository().findAllDiyGifInfo().get(at).getDiyGifArr(),
                new TypeToken<List<CustomDiyGifInfo>>() {
                }.getType());
        assertEquals(2, saved.size());
        // Green is the canvas colour when no colour has been picked.
        assertEquals(Color.GREEN, drawing(saved.get(1))[1][1]);

        // Sent as a DIY GIF: 2 frames of 18 rows, then the end mark.
        row(gifs, at).findViewById(R.id.iv_select).performClick();
        AppRun.idle(3000);
        // 2 frames of 18 rows each.
        assertEquals(36, tree.framesOf(0xEC).size());
        // In the second frame's row for column 1, dot 4 = 3 + 1 starts at byte 12, so byte 13 is
        // its green value, 0xFF.
        assertEquals((byte) 0xFF, tree.state.pictureFrame(0xEC, 1, 1)[(3 + 1) * 3 + 1]);
        assertEquals(1, tree.state.diyEnds);

        // Edited: the first frame deleted.
        row(gifs, at).findViewById(R.id.iv_select).performClick();
        AppRun.idle(2000);
        gif = openForResult(home.get(), row(gifs, at));
        // ll_edit enters the delete mode, the tap marks frame 0, and ll_delete removes it.
        gif.get().findViewById(R.id.ll_edit).performClick();
        row(gif.get().findViewById(R.id.rv_gif_list), 0).performClick();
        gif.get().findViewById(R.id.ll_delete).performClick();
        action(gif.get()); // leaves the delete mode
        action(gif.get()); // saves
        returnTo(home, gif.get());
        saved = new Gson().fromJson(repository().findAllDiyGifInfo().get(at).getDiyGifArr(),
                new TypeToken<List<CustomDiyGifInfo>>() {
                }.getType());
        assertEquals(1, saved.size());
        // The remaining frame is the old second one, still green at [1][1].
        assertEquals(Color.GREEN, drawing(saved.get(0))[1][1]);

        row(gifs, at).performLongClick();
        confirm();
        // Deleting the GIF leaves at rows.
        assertEquals(at, repository().findAllDiyGifInfo().size());
    }
}
