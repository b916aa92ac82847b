/*
 * Drives TouchActivity by passing synthetic MotionEvents straight to its onTouchEvent, at points
 * worked out from the laid-out gear lever and steering wheel. It checks the frame's direction,
 * speed and steering bits and the gear indicator images. Lever points are offsets from the lever's
 * top along its centre line. Wheel points lie 90 pixels from the wheel's centre, and because
 * screen y grows downward their angles turn clockwise. The gear bands are also tested directly
 * through updateGear with y values relative to the lever.
 */
package com.car.activity;

import static com.car.activity.Screens.bits;
import static com.car.activity.Screens.image;
import static com.car.activity.Screens.steering;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TouchActivityTest {

    private ActivityController<TouchActivity> screen;
    private TouchActivity touch;
    private View lever;
    private View wheel;

    @Before
    public void openTouchScreen() {
        screen = Screens.open(TouchActivity.class, R.id.touch_btn);
        touch = screen.get();
        lever = touch.findViewById(R.id.gearLever);
        wheel = touch.findViewById(R.id.steeringWheel);
    }

    @After
    public void leave() {
        Screens.close(screen);
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0. The event goes to the activity rather
        // than to a view, so only the raw coordinates tell it what was touched.
        touch.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void onLever(int action, int y) {
        touch(action, lever.getLeft() + lever.getWidth() / 2f, lever.getTop() + y);
    }

    /** A point on the wheel at the given angle, 0 pointing right and growing clockwise. */
    private void onWheel(int action, double degrees) {
        double rad = Math.toRadians(degrees);
        // Integer division rounds the centre down by up to half a pixel; at 90 pixels out, one
        // degree moves the point about 1.6 pixels.
        touch(action, (float) (wheel.getLeft() + wheel.getWidth() / 2 + 90 * Math.cos(rad)),
                (float) (wheel.getTop() + wheel.getHeight() / 2 + 90 * Math.sin(rad)));
    }

    private void assertGear(int direction, int speed, int indicator, int image) {
        assertEquals(direction, bits(0, 0));
        assertEquals(speed, bits(1, 7));
        assertEquals(image, image(touch, indicator));
    }

    @Test
    public void gearLeverSelectsTheTouchedGearAndFallsBackToPark() {
        // Near the top is drive, with direction 0 and speed 100, and park's indicator goes off. A
        // third of the way down is neutral, with direction 1 and speed 0. Near the bottom is
        // reverse, with direction 1 and speed 100.
        onLever(MotionEvent.ACTION_DOWN, 10);
        assertGear(0, 100, R.id.d_off, R.drawable.d_on);
        assertEquals(R.drawable.p_off, image(touch, R.id.p_off));
        onLever(MotionEvent.ACTION_MOVE, lever.getHeight() / 3);
        assertGear(1, 0, R.id.n_off, R.drawable.n_on);
        onLever(MotionEvent.ACTION_MOVE, lever.getHeight() - 10);
        assertGear(1, 100, R.id.r_off, R.drawable.r_on);
        assertEquals(R.drawable.n_off, image(touch, R.id.n_off));
        // Lifting the finger returns to park, which sends direction 1 and speed 0 like neutral;
        // only the indicator differs.
        onLever(MotionEvent.ACTION_UP, lever.getHeight() - 10);
        assertGear(1, 0, R.id.p_off, R.drawable.p_on);

        // Dragging off the lever to the right while still pressed also drops back to park.
        onLever(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, lever.getRight() + 150, lever.getTop() + 10);
        assertGear(1, 0, R.id.p_off, R.drawable.p_on);
    }

    @Test
    public void gearBandsSplitTheLeverAtItsEdges() {
        int height = lever.getHeight();
        // For a lever of height h = 700: y 200 is drive, 201 and 349 are neutral, 350 and 500 are
        // park, and 501 is reverse. The edges are (int)(h/3.5) = 200, h/2 = 350 and (int)(h -
        // h/3.5) = 500.
        int[][] edges = {
            {(int) (height / 3.5), 0, 100}, {(int) (height / 3.5) + 1, 1, 0},
            {height / 2 - 1, 1, 0}, {height / 2, 1, 0},
            {(int) (height - height / 3.5), 1, 0}, {(int) (height - height / 3.5) + 1, 1, 100}};
        int[] shown = {R.drawable.d_on, R.drawable.n_on, R.drawable.n_on, R.drawable.p_on,
            R.drawable.p_on, R.drawable.r_on};
        int[] indicator = {R.id.d_off, R.id.n_off, R.id.n_off, R.id.p_off, R.id.p_off, R.id.r_off};
        for (int i = 0; i < edges.length; i++) {
            touch.updateGear(edges[i][0]);
            assertGear(edges[i][1], edges[i][2], indicator[i], shown[i]);
        }
    }

    @Test
    public void steeringWheelTurnsWithTheDragAndRecentresOnRelease() {
        // Steering follows the angle turned since touch-down. Going from 270 to 290.5 turns 20.5
        // degrees and reads 20; going back to 280.5 reads 10. Release recentres.
        onWheel(MotionEvent.ACTION_DOWN, 270);
        onWheel(MotionEvent.ACTION_MOVE, 290.5);
        assertEquals(20, steering());
        onWheel(MotionEvent.ACTION_MOVE, 280.5);
        assertEquals(10, steering());
        onWheel(MotionEvent.ACTION_UP, 280.5);
        assertEquals(0, steering());
    }

    @Test
    public void steeringHoldsAt31TakesTheShortWayAndRecentresWhenTheFingerLeaves() {
        onWheel(MotionEvent.ACTION_DOWN, 0);
        // Six 30-degree steps add up to 180 degrees, but steering holds at 31; stepping back down
        // to -180 reaches -31.
        for (int degrees = 30; degrees <= 180; degrees += 30) {
            onWheel(MotionEvent.ACTION_MOVE, degrees);
        }
        assertEquals(31, steering());
        for (int degrees = 150; degrees >= -180; degrees -= 30) {
            onWheel(MotionEvent.ACTION_MOVE, degrees);
        }
        assertEquals(-31, steering());

        onWheel(MotionEvent.ACTION_UP, 0);
        // From 355 to 5.5 the short way across 0 is +10.5 degrees, read as 10 rather than -349.5.
        // Going back to 349.5 is -5.5, read as -5, so the fraction is dropped toward zero both
        // ways.
        onWheel(MotionEvent.ACTION_DOWN, 355);
        onWheel(MotionEvent.ACTION_MOVE, 5.5);
        assertEquals(10, steering());
        onWheel(MotionEvent.ACTION_MOVE, 349.5);
        assertEquals(-5, steering());

        // A move to a point outside the wheel's box recentres the steering without any ACTION_UP.
        touch(MotionEvent.ACTION_MOVE, wheel.getLeft() - 20, wheel.getTop() + 20);
        assertEquals(0, steering());
    }

    @Test
    public void menuButtonShowsAndHidesTheMenu() {
        View menuButton = touch.findViewById(R.id.menu_btn);
        menuButton.performClick();
        assertEquals(View.VISIBLE, touch.menuView.getVisibility());
        // An animation is attached when the menu shows, and menuVisible tracks the visibility on
        // every click.
        assertNotNull(touch.menuView.getAnimation());
        assertTrue(touch.menuVisible);
        menuButton.performClick();
        assertEquals(View.INVISIBLE, touch.menuView.getVisibility());
        assertFalse(touch.menuVisible);
    }
}
