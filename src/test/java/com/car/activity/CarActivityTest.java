/*
 * Checks that each of the chooser's two buttons starts its own control screen and finishes the
 * chooser.
 */
package com.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarActivityTest {

    @Test
    public void eachButtonOpensItsControlScreenAndClosesTheChooser() {
        CarActivity chooser = Robolectric.buildActivity(CarActivity.class).setup().get();
        chooser.findViewById(R.id.touch_btn).performClick();
        Intent started = shadowOf(chooser).getNextStartedActivity();
        assertEquals(TouchActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(chooser.isFinishing());

        // A fresh chooser is built for the second click because the first one is already
        // finishing, and getNextStartedActivity removes the intent it returns, so reusing the
        // first chooser would mix the two clicks.
        chooser = Robolectric.buildActivity(CarActivity.class).setup().get();
        chooser.findViewById(R.id.gravity_btn).performClick();
        started = shadowOf(chooser).getNextStartedActivity();
        assertEquals(GravityActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(chooser.isFinishing());
    }
}
