/*
 * Drives the tilt screen, GravityActivity, with fake orientation readings and checks the command
 * frame it writes through CommandRegister and the arrow images it lights. Before each test an
 * orientation sensor is registered with the shadow sensor manager, and then the screen is opened
 * from the chooser. tiltTo pushes a reading to every registered listener, and the Screens helpers
 * decode steering, direction and speed from the frame. The menu test shows that the listener is
 * removed while the menu is up and when the screen is left.
 */
package com.car.activity;

import static com.car.activity.Screens.bits;
import static com.car.activity.Screens.image;
import static com.car.activity.Screens.steering;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class GravityActivityTest {

    private ShadowSensorManager sensors;
    private ActivityController<GravityActivity> screen;
    private GravityActivity tilt;

    @Before
    public void openTiltScreen() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        // Added before the screen opens, so the sensor already exists when the activity starts.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        screen = Screens.open(GravityActivity.class, R.id.gravity_btn);
        tilt = screen.get();
    }

    @After
    public void leave() {
        // A test that closes the screen itself sets this to null, so it is not closed twice.
        if (screen != null) {
            Screens.close(screen);
        }
    }

    /**
     * The first value is always 0; sideways goes in index 1 and forward in index 2. The event
     * reaches only listeners the shadow manager holds at that moment, which the menu test relies
     * on.
     */
    private void tiltTo(float sideways, float forward) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
                .setValues(new float[] {0, sideways, forward}).build());
    }

    /**
     * The three arrays are parallel: index i gives a view, its plain image and its green image. A
     * view must show green exactly when it is in lit and plain otherwise, so a call with no
     * arguments asserts that every arrow is plain.
     */
    private void assertArrows(int... lit) {
        int[] arrows = {R.id.arrows_left_img, R.id.arrows_left_and_top_img, R.id.arrows_top_img,
            R.id.arrows_right_and_top_img, R.id.arrows_right_img, R.id.arrows_right_and_bottom_img,
            R.id.arrows_bottom_img, R.id.arrows_left_and_bottom_img};
        int[] plain = {R.drawable.arrows, R.drawable.arrows45, R.drawable.arrows90,
            R.drawable.arrows135, R.drawable.arrows180, R.drawable.arrows225, R.drawable.arrows270,
            R.drawable.arrows315};
        int[] green = {R.drawable.arrows_green, R.drawable.arrows45_green, R.drawable.arrows90_green,
            R.drawable.arrows135_green, R.drawable.arrows180_green, R.drawable.arrows225_green,
            R.drawable.arrows270_green, R.drawable.arrows315_green};
        for (int i = 0; i < arrows.length; i++) {
            boolean on = false;
            for (int l : lit) {
                on |= l == arrows[i];
            }
            assertEquals(on ? green[i] : plain[i], image(tilt, arrows[i]));
        }
    }

    @Test
    public void tiltingSteersDrivesAndLightsTheArrows() {
        // Positive sideways tilt gives negative steering and lights the left arrows; negative
        // forward tilt gives direction 0 at the default speed of 100 and lights the top arrow.
        tiltTo(10, -10);
        assertEquals(-9, steering());
        assertEquals(0, bits(0, 0));
        assertEquals(100, bits(1, 7));
        assertArrows(R.id.arrows_left_img, R.id.arrows_top_img, R.id.arrows_left_and_top_img);

        // The mirrored tilt flips every sign, giving steering +9, direction 1 and the right and
        // bottom arrows, while the speed stays 100.
        tiltTo(-10, 10);
        assertEquals(9, steering());
        assertEquals(1, bits(0, 0));
        assertEquals(100, bits(1, 7));
        assertArrows(R.id.arrows_right_img, R.id.arrows_bottom_img,
                R.id.arrows_right_and_bottom_img);

        // A level tilt stops the car: steering and speed both drop to 0.
        tiltTo(0, 0);
        assertEquals(0, steering());
        assertEquals(0, bits(1, 7));
        assertArrows();
    }

    @Test
    public void deadZoneHoldAndSavedSpeed() {
        // A tilt of magnitude 5 on both axes, either way, falls in the dead zone, so there is no
        // steering, no speed and no arrow.
        tiltTo(5, -5);
        assertEquals(0, steering());
        assertEquals(0, bits(1, 7));
        assertArrows();
        tiltTo(-5, 5);
        assertEquals(0, steering());
        assertEquals(0, bits(1, 7));
        assertArrows();
        // Just past the dead zone, a sideways tilt of 5.5 already steers by -2, so steering jumps
        // there rather than growing from 0.
        tiltTo(5.5f, 0);
        assertEquals(-2, steering());

        // Large tilts are clamped at 31, the largest value the five magnitude bits hold.
        tiltTo(40, 0);
        assertEquals(-31, steering());
        tiltTo(-40, 0);
        assertEquals(31, steering());

        // The value is written after the screen opened, and the next forward tilt sends 42 instead
        // of 100, so the stored speed is read when driving and not only at start.
        tilt.prefsEditor.putInt("speed_setting", 42).commit();
        tiltTo(-10, 10);
        assertEquals(42, bits(1, 7));
        assertArrows(R.id.arrows_right_img, R.id.arrows_bottom_img,
                R.id.arrows_right_and_bottom_img);
        // The two remaining diagonals check that each corner arrow lights together with its own
        // side and end arrows.
        tiltTo(10, 10);
        assertArrows(R.id.arrows_left_img, R.id.arrows_bottom_img,
                R.id.arrows_left_and_bottom_img);
        tiltTo(-10, -10);
        assertArrows(R.id.arrows_right_img, R.id.arrows_top_img,
                R.id.arrows_right_and_top_img);
    }

    @Test
    public void menuButtonShowsTheMenuAndStopsTheSensorWhileItShows() {
        View menuButton = tilt.findViewById(R.id.menu_btn);
        // The tilt first puts a non-zero command in the frame. While the menu shows there is no
        // sensor listener, so the following level tilt reaches no one and the frame keeps steering
        // -9 and speed 100.
        tiltTo(10, -10);
        menuButton.performClick();
        assertEquals(View.VISIBLE, tilt.menuView.getVisibility());
        assertFalse(sensors.hasListener(tilt));
        tiltTo(0, 0);
        assertEquals(-9, steering());
        assertEquals(100, bits(1, 7));

        // Hiding the menu registers the listener again, so the same level tilt now recentres the
        // steering.
        menuButton.performClick();
        assertEquals(View.INVISIBLE, tilt.menuView.getVisibility());
        assertTrue(sensors.hasListener(tilt));
        tiltTo(0, 0);
        assertEquals(0, steering());

        // screen is set to null so leave() skips it; closing here shows the listener is also
        // removed when the screen is paused and stopped.
        Screens.close(screen);
        screen = null;
        assertFalse(sensors.hasListener(tilt));
    }
}
