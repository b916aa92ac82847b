/*
 * Exercises the touch screen's slide-out menu. Setup opens TouchActivity from the chooser and
 * clicks the menu button. Each test then clicks menu entries and checks the function bits 16-17 of
 * the command frame, the entry images, navigation and the speed dialog. Home and settings are
 * found by their position among menuView's children, 0 and 4, so reordering the menu layout breaks
 * clickHome and clickSettings.
 */
package com.car.activity;

import static com.car.activity.Screens.bits;
import static com.car.activity.Screens.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private ActivityController<TouchActivity> screen;
    private TouchActivity touch;

    @Before
    public void openTouchScreenMenu() {
        screen = Screens.open(TouchActivity.class, R.id.touch_btn);
        touch = screen.get();
        touch.findViewById(R.id.menu_btn).performClick();
    }

    @After
    public void leave() {
        Screens.close(screen);
    }

    private void click(int menuButton) {
        // The search runs only inside menuView, so only a menu entry with that id is clicked.
        touch.menuView.findViewById(menuButton).performClick();
    }

    private void clickHome() {
        ((ViewGroup) touch.menuView).getChildAt(0).performClick();
    }

    private void clickSettings() {
        ((ViewGroup) touch.menuView).getChildAt(4).performClick();
    }

    @Test
    public void homeReturnsToTheChooser() {
        clickHome();
        Intent started = shadowOf(touch).getNextStartedActivity();
        assertEquals(CarActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(touch.isFinishing());
    }

    @Test
    public void functionModeGoesOnAndOffWithItsImage() {
        click(R.id.turn_off);
        assertEquals(2, bits(16, 17));
        assertEquals(R.drawable.icon_turn_on, image(touch, R.id.turn_off));
        click(R.id.turn_off);
        assertEquals(0, bits(16, 17));
        assertEquals(R.drawable.icon_turn_off, image(touch, R.id.turn_off));
    }

    @Test
    public void oneModeAtATimeAndNoHomeOrSettingsWhileOn() {
        // With rotate mode on (function 1), clicks on turn, park, home and settings are all
        // ignored. The function stays 1, their images stay off, no activity starts, the screen
        // does not finish and no dialog opens.
        click(R.id.rotate_off);
        assertEquals(1, bits(16, 17));
        click(R.id.turn_off);
        click(R.id.park_off);
        assertEquals(1, bits(16, 17));
        assertEquals(R.drawable.icon_turn_off, image(touch, R.id.turn_off));
        assertEquals(R.drawable.icon_park_off, image(touch, R.id.park_off));
        clickHome();
        clickSettings();
        assertNull(shadowOf(touch).getNextStartedActivity());
        assertFalse(touch.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once rotate is off, park is accepted and sets the function to 3, binary 11; clicking it
        // again restores its off image.
        click(R.id.rotate_off);
        assertEquals(R.drawable.icon_rotate_off, image(touch, R.id.rotate_off));
        click(R.id.park_off);
        assertEquals(3, bits(16, 17));
        assertEquals(R.drawable.icon_park_on, image(touch, R.id.park_off));
        click(R.id.park_off);
        assertEquals(R.drawable.icon_park_off, image(touch, R.id.park_off));
    }

    @Test
    public void speedSettingIsSavedAndSentByTheNextDriveCommand() {
        clickSettings();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Set Speed", shadowOf(dialog).getTitle().toString());
        // The dialog's view is a LinearLayout whose first child is the value label and whose
        // second is the seek bar; on a fresh screen both start at 80.
        LinearLayout content = (LinearLayout) shadowOf(dialog).getView();
        TextView label = (TextView) content.getChildAt(0);
        SeekBar seekBar = (SeekBar) content.getChildAt(1);
        assertEquals("80", label.getText().toString());
        assertEquals(80, seekBar.getProgress());

        // setProgress updates the label at once. The test then calls onStopTrackingTouch, as the
        // end of a drag would, before checking the value saved under speed_setting in car_data.
        seekBar.setProgress(42);
        assertEquals("42", label.getText().toString());
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(42, touch.getSharedPreferences("car_data", 0).getInt("speed_setting", 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper's queued work lets the dialog's dismissal take effect before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // updateGear(0) picks the drive band at the top of the lever, which now sends the saved
        // speed 42 instead of 100.
        touch.updateGear(0);
        assertEquals(42, bits(1, 7));
    }
}
