/*
 * Helpers shared by the activity tests. open builds a chooser, clicks one of its buttons and
 * starts the requested screen from the intent the chooser produced. close pauses and stops that
 * screen and drains the main looper. The read helpers decode the current CommandRegister frame or
 * report the resource a view's background came from. The frame is static state, so each read
 * returns whatever the last screen or call left there.
 */
package com.car.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.car.control.CommandRegister;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens a control screen as a user does, from the chooser, and reads what it sends and shows. */
final class Screens {

    static <T extends Activity> ActivityController<T> open(Class<T> screen, int chooserButton) {
        CarActivity chooser = Robolectric.buildActivity(CarActivity.class).setup().get();
        chooser.findViewById(chooserButton).performClick();
        // The screen is built from the intent the chooser actually started, so it gets whatever
        // that intent carries.
        return Robolectric.buildActivity(screen, shadowOf(chooser).getNextStartedActivity()).setup();
    }

    /** Leaving the screen ends its ToneTask, so that the next screen's task can start. */
    static void close(ActivityController<?> screen) {
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Frame bits from..to as a number, the first bit most significant. */
    static int bits(int from, int to) {
        int[] frame = CommandRegister.buildPacket();
        int value = 0;
        for (int i = from; i <= to; i++) {
            // Each step shifts in one bit; for bits 16..17 = {1, 0} the value goes 0*2+1 = 1, then
            // 1*2+0 = 2.
            value = value * 2 + frame[i];
        }
        return value;
    }

    /** Steering as bits 10-15 carry it: bit 10 the sign (1 positive), bits 11-15 the magnitude. */
    static int steering() {
        // For example, bit 10 = 0 with bits 11-15 = 01001 reads as -9.
        return bits(10, 10) == 1 ? bits(11, 15) : -bits(11, 15);
    }

    static int image(Activity activity, int view) {
        View shown = activity.findViewById(view);
        // Gives the resource id the background drawable was created from, so tests compare it with
        // R.drawable ids.
        return shadowOf(shown.getBackground()).getCreatedFromResId();
    }
}
