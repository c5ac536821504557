/*
 * End-to-end tests of the colour, scene, calibration, light-count and timer screens for each
 * product. Each starts from a saved controller, opens the product's home through AppRun, and
 * drives views by click or touch. The tests then check two things: the frames the controller
 * received, read per op through framesOf and payloads, and the controller's state. Static mode and
 * timer data is reset before each test, because the app keeps it in process-wide fields.
 */
package com.vellenia.christmastreeled.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.vellenia.christmastreeled.AppRun;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.curtain.CurtainSceneActivity;
import com.vellenia.christmastreeled.entity.AlarmBean;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.LightingChainsMode;
import com.vellenia.christmastreeled.lightingchains.LightingChainsSceneActivity;
import com.vellenia.christmastreeled.standin.LedControllerStandIn;
import com.vellenia.christmastreeled.standin.LedControllerStandIn.Product;
import com.vellenia.christmastreeled.ui.activity.SceneActivity;
import com.vellenia.christmastreeled.utils.DisplayUtils;
import com.vellenia.christmastreeled.utils.SharedPreferencesUtils;
import com.vellenia.christmastreeled.widgets.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Colour, scenes, colour calibration, light count and timers, from the app's start against the LED controller stand-in. */
@RunWith(RobolectricTestRunner.class)
// A phone-sized screen, so the favourites grid lays out both its rows.
@Config(qualifiers = "w360dp-h800dp")
public class ColourJobsTest {

    @Before
    public void freshModes() {
        // The app keeps its modes and timers in statics; each test starts as a new process would.
        Base.sLightingChainsModeList.clear();
        // Mode index 0 and new timer beans match what a new process starts with.
        Base.Lighting_Chains_MODE_INDEX = 0;
        Base.sAlarmOpenBean = new AlarmBean();
        Base.sAlarmShutBean = new AlarmBean();
        // A phone's screen is in touch mode (the time wheels keep their start row only there).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void colourFromEachHome() {
        // Each product gets a new saved controller and home. The home and screen are finished at
        // the end of each pass, so the next product starts clean.
        for (Product product : Product.values()) {
            LedControllerStandIn controller = AppRun.savedController(product);
            // The brightness is set before the home opens, so the colour screen's first status
            // reply must show 40 on its bar.
            controller.state.brightness = 40;
            Activity home = AppRun.home(product);
            ActivityController<?> screen = AppRun.openMenu(home, R.id.iv_color);
            Activity colour = (Activity) screen.get();
            SeekBar brightness = colour.findViewById(R.id.sb_brightness);
            assertEquals(product.name(), 40, brightness.getProgress());

            // The wheel at 9 o'clock is cyan; the saturation bar at its left end takes it to white.
            View wheel = colour.findViewById(R.id.superCircleView);
            // The x is just inside the left edge of the wheel's ring, at mid-height, which is the
            // 9 o'clock point of the wheel.
            AppRun.touch(wheel, DisplayUtils.dp2px(8f) + 2 + ColorPickerView.MAIN_STROKE_WIDTH / 2f, wheel.getHeight() / 2f);
            View saturation = colour.findViewById(R.id.sb_saturation);
            AppRun.touch(saturation, 0, saturation.getHeight() / 2f);
            int[] presets = {R.id.color_red, R.id.color_green, R.id.color_blue, R.id.color_purple, R.id.color_pink,
                    R.id.color_orange, R.id.color_azure, R.id.color_white};
            for (int preset : presets) {
                colour.findViewById(preset).performClick();
            }
            // A tap at the bar's right end sets full brightness, 100, which goes out as hex "64".
            AppRun.touch(brightness, brightness.getWidth(), brightness.getHeight() / 2f);
            AppRun.idle(300);
            // Ten colour frames in click order: the wheel's cyan, white from saturation, then the
            // eight presets. Each payload is the first three bytes of an F2 frame.
            assertEquals(product.name(), Arrays.asList("00FFFF", "FFFFFF", "FF0000", "00FF00", "0000FF", "FF00FF", "FF0080",
                    "FFA500", "00FFFF", "FFFFFF"), payloads(controller, 0xF2, 3));
            assertEquals(product.name(), Arrays.asList("64"), payloads(controller, 0xF3, 1));
            // The last colour sent was white, so the controller holds 255 in all three channels.
            assertEquals(product.name(), Arrays.asList(255, 255, 255), Arrays.asList(controller.state.red, controller.state.green, controller.state.blue));

            // The controller was dimmed elsewhere; back on the screen, its status reply moves the bar.
            controller.state.brightness = 25;
            // Pausing and resuming the screen makes it ask for the status again, which carries
            // brightness 25.
            screen.pause().resume();
            AppRun.idle(300);
            assertEquals(product.name(), 25, brightness.getProgress());
            colour.finish();
            home.finish();
            AppRun.idle(300);
        }
    }

    @Test
    public void treeAndCurtainScenes() {
        for (Product product : Arrays.asList(Product.CHRISTMAS_TREE, Product.CURTAIN)) {
            LedControllerStandIn controller = AppRun.savedController(product);
            Activity home = AppRun.home(product);
            Activity scenes = AppRun.openMenu(home, R.id.iv_scene).get();
            assertEquals(product == Product.CURTAIN ? CurtainSceneActivity.class : SceneActivity.class, scenes.getClass());
            RecyclerView list = scenes.findViewById(R.id.rv_scene_list);
            // The third scene in the list, adapter position 2, must set sceneMode 3 on the
            // controller.
            list.findViewHolderForAdapterPosition(2).itemView.performClick();
            scenes.findViewById(R.id.iv_brightness_reduce).performClick();
            scenes.findViewById(R.id.iv_speed_reduce).performClick();
            AppRun.idle(300);
            assertEquals(3, controller.state.sceneMode);
            // One step down each from the starting values leaves brightness at 99 and speed at 4.
            assertEquals(99, controller.state.brightness);
            assertEquals(4, controller.state.speed);
            scenes.finish();
            home.finish();
            AppRun.idle(300);
        }
    }

    @Test
    public void lightingChainsScenes() {
        LedControllerStandIn controller = AppRun.savedController(Product.LIGHTING_CHAINS);
        Activity home = AppRun.home(Product.LIGHTING_CHAINS);
        // A controller with ten modes; eight of them are already favourites.
        List<LightingChainsMode> modes = Base.sLightingChainsModeList;
        // Modes are added up to id 10, starting after those the home already loaded.
        for (int id = modes.size() + 1; id <= 10; id++) {
            modes.add(new LightingChainsMode(id, id, "Mode " + id, 1, "0000FF000000000000000000", "000000000000000000000000", 0));
        }
        // A copy of the first eight modes is saved as favourites, so the list can later hold at
        // most one more.
        SharedPreferencesUtils.saveCollect(home, new ArrayList<>(modes.subList(0, 8)));
        Activity scenes = AppRun.openMenu(home, R.id.iv_scene).get();
        // Frames sent while the scene screen opened are cleared, so the checks below see only
        // frames from the clicks.
        controller.clearFrames();

        // ‹ wraps from the first mode to the last (id 10), which becomes the ninth favourite.
        scenes.findViewById(R.id.iv_left).performClick();
        AppRun.idle(300);
        // Each EF payload is one byte, and the click must send exactly these two.
        assertEquals(Arrays.asList("00", "01"), payloads(controller, 0xEF, 1));
        assertEquals(10, controller.state.chainsModeId);
        scenes.findViewById(R.id.iv_collect).performClick();
        assertEquals(9, SharedPreferencesUtils.getCollect(scenes).size());
        // A tenth is refused.
        scenes.findViewById(R.id.iv_left).performClick();
        scenes.findViewById(R.id.iv_collect).performClick();
        // After the refusal, the star stays unselected and the favourites still number nine.
        assertFalse(scenes.findViewById(R.id.iv_collect).isSelected());
        assertEquals(9, SharedPreferencesUtils.getCollect(scenes).size());

        scenes.findViewById(R.id.iv_collect_auto).performClick();
        AppRun.idle(100);
        RecyclerView grid = scenes.findViewById(R.id.rcv_like_mode);
        // The auto toggle is on the cell at adapter position 9, which has to be bound already for
        // findViewHolderForAdapterPosition to return it.
        grid.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.ll_auto).performClick();
        scenes.findViewById(R.id.iv_effective_length_add).performClick();
        AppRun.idle(300);
        assertTrue(controller.state.chainsAutoMode);
        // Nine D3 frames are expected after the auto switch and the length step.
        assertEquals(9, controller.framesOf(0xD3).size());
        // Row 8 of the controller's favourite table, the ninth favourite, holds id 10, the mode
        // that ‹ moved to.
        assertEquals(10, controller.state.chainsCollect[8][2]);
        // The controller's length 10 shows as 0 on the bar; one step up sends 11.
        assertEquals(11, controller.state.chainsEffectLength);
    }

    @Test
    public void lightingChainsStarShowsTheModeOnThePage() {
        AppRun.savedController(Product.LIGHTING_CHAINS);
        Activity home = AppRun.home(Product.LIGHTING_CHAINS);
        // Mode 1 is a favourite; the controller plays mode 3.
        SharedPreferencesUtils.saveCollect(home, new ArrayList<>(Base.sLightingChainsModeList.subList(0, 1)));
        // The index is zero-based, so 2 means mode 3, which is not a favourite.
        Base.Lighting_Chains_MODE_INDEX = 2;
        // Only create is run, so the star must be right from the first draw, before any resume or
        // reply.
        Activity scenes = Robolectric.buildActivity(LightingChainsSceneActivity.class).create().get();
        assertFalse(scenes.findViewById(R.id.iv_collect).isSelected());
    }

    @Test
    public void colourCalibration() {
        LedControllerStandIn controller = AppRun.savedController(Product.CHRISTMAS_TREE);
        Activity home = AppRun.home(Product.CHRISTMAS_TREE);
        Activity setting = AppRun.openMenu(home, R.id.iv_setting).get();
        // The back key leaves calibration mode, as the toolbar back does.
        Activity calibration = AppRun.open(setting, setting.findViewById(R.id.cv_color_calibration));
        // Frames from opening the calibration screen are cleared, so only the back key's frame is
        // counted.
        controller.clearFrames();
        calibration.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.idle(300);
        // Leaving by the back key must send exactly one E6 frame.
        assertEquals(Arrays.asList("AAE60000000000000000FF"), controller.framesOf(0xE6));
        assertTrue(calibration.isFinishing());

        controller.clearFrames();
        calibration = AppRun.open(setting, setting.findViewById(R.id.cv_color_calibration));
        calibration.findViewById(R.id.iv_green).performClick();
        calibration.findViewById(R.id.iv_next).performClick();
        AppRun.idle(1000);
        calibration.findViewById(R.id.iv_red).performClick();
        calibration.findViewById(R.id.iv_next).performClick();
        // The toast must appear at the second next, before any further idle.
        assertEquals(calibration.getString(R.string.verification_completed), ShadowToast.getTextOfLatestToast());
        AppRun.idle(1500);
        List<String> steps = new ArrayList<>();
        for (String frame : controller.getFrameHex()) {
            // Only the E6, E7 and E8 frames are kept, as op byte plus first payload byte. For
            // example, "AAE601..." gives "E601".
            if (frame.startsWith("AAE6") || frame.startsWith("AAE7") || frame.startsWith("AAE8")) {
                steps.add(frame.substring(2, 6));
            }
        }
        // The expected order is entry, the two colour choices each followed by E8, and then
        // leaving.
        assertEquals(Arrays.asList("E601", "E702", "E800", "E701", "E800", "E600"), steps);
        assertTrue(calibration.isFinishing());
    }

    @Test
    public void lightCount() {
        LedControllerStandIn controller = AppRun.savedController(Product.LIGHTING_CHAINS);
        Activity home = AppRun.home(Product.LIGHTING_CHAINS);
        Activity setting = AppRun.openMenu(home, R.id.iv_setting).get();
        setting.findViewById(R.id.cv_light_count).performClick();
        // The count dialog is read from the latest dialog Robolectric recorded, so nothing else
        // may open one first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText count = dialog.findViewById(R.id.et_light_count);
        // With the field empty, OK must only show the not-null toast.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(setting.getString(R.string.lighting_chains_not_null), ShadowToast.getTextOfLatestToast());
        // A value of 5 is refused with the other toast.
        count.setText("5");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(setting.getString(R.string.lighting_chains_max_ten), ShadowToast.getTextOfLatestToast());
        count.setText("600");
        // The field itself turns 600 into 500 as it is typed, before OK is pressed.
        assertEquals("500", count.getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        AppRun.idle(300);
        assertFalse(dialog.isShowing());
        // The one D5 frame carries 500 as two bytes, 01F4, after the op byte.
        assertEquals(Arrays.asList("AAD501F4000000000000FF"), controller.framesOf(0xD5));
    }

    @Test
    public void timersFromEachHome() {
        for (Product product : Product.values()) {
            LedControllerStandIn controller = AppRun.savedController(product);
            Activity home = AppRun.home(product);
            Activity timer = AppRun.openMenu(home, R.id.iv_timer).get();
            timer.findViewById(R.id.iv_timer_power).performClick();
            timer.findViewById(R.id.tv_cycle_one).performClick();
            timer.findViewById(R.id.tv_cycle_seven).performClick();
            timer.findViewById(R.id.rl_sunrise_mode).performClick();
            timer.findViewById(R.id.iv_time_select).performClick();
            AppRun.idle(300);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Seven rows up on the hour wheel gives 7, which the reopened screen shows as "07:00".
            scrollRows(dialog.findViewById(R.id.hourCycleWheel), 7);
            dialog.findViewById(R.id.tv_ok).performClick();
            timer.findViewById(R.id.iv_timer_power_2).performClick();
            timer.findViewById(R.id.tv_cycle_three_2).performClick();
            AppRun.idle(300);
            // The expected timer arrays are compared as strings, so their length and order must
            // match exactly.
            assertEquals(product.name(), "[1, 7, 0, 65, 1]", Arrays.toString(controller.state.openTimer));
            assertEquals(product.name(), "[1, 0, 0, 4]", Arrays.toString(controller.state.shutTimer));
            timer.finish();

            // Another phone moves the switch-off to 23:15 on day one; the reopened screen shows it.
            controller.state.shutTimer = new int[]{1, 23, 15, 1};
            // The screen is reopened on the same home, so it must take the changed switch-off time
            // from the controller's status reply.
            Activity again = AppRun.openMenu(home, R.id.iv_timer).get();
            assertEquals("07:00", ((TextView) again.findViewById(R.id.tv_time)).getText().toString());
            assertEquals("23:15", ((TextView) again.findViewById(R.id.tv_time2)).getText().toString());
            // Day one is selected and day three is not, following the new state that was set on
            // the controller.
            assertTrue(again.findViewById(R.id.tv_cycle_one_2).isSelected());
            assertFalse(again.findViewById(R.id.tv_cycle_three_2).isSelected());
            // The sunrise choice made in the first pass must still show on the reopened screen.
            assertTrue(again.findViewById(R.id.iv_timer_mode).isSelected());
            again.finish();
            home.finish();
            AppRun.idle(300);
        }
    }

    /** Drags a wheel up by this many rows and lets it settle. */
    static void scrollRows(View wheel, int rows) {
        // The wheel shows five rows, so one row is a fifth of its height. For example, a 500 px
        // wheel has 100 px rows.
        int row = wheel.getHeight() / 5;
        float x = wheel.getWidth() / 2f;
        // The drag starts at the bottom edge and moves up, so the wheel's values move forward.
        float y = wheel.getHeight() - 1;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag moves a quarter row at a time, 200 ms apart. Seven rows give 28 moves, ending
        // 700 px higher on a 500 px wheel.
        for (int step = 1; step <= rows * 4; step++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 200, MotionEvent.ACTION_MOVE, x, y - step * row / 4f, 0));
        }
        // The finger lifts at the full distance, rows times 1000 ms after the down event.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + rows * 1000, MotionEvent.ACTION_UP, x, y - rows * row, 0));
        AppRun.idle(1000);
    }

    /** The first bytes of each payload of one op, as hex. */
    static List<String> payloads(LedControllerStandIn controller, int op, int bytes) {
        List<String> payloads = new ArrayList<>();
        for (String frame : controller.framesOf(op)) {
            // Hex characters 0 to 3 are the header and op bytes. Three payload bytes are
            // characters 4 to 9, so "AAF200FFFF..." gives "00FFFF".
            payloads.add(frame.substring(4, 4 + 2 * bytes));
        }
        return payloads;
    }
}
