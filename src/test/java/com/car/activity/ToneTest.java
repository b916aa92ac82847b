/*
 * Checks that the control screens play the CommandRegister frame as audio. The Speaker shadow
 * replaces AudioTrack.write, copies the first 12000 samples written into a shared buffer and
 * remembers the track. listen() clears the buffer and waits for it to refill, and
 * decodeSecondFrame turns the samples back into 25 bits for comparison with buildPacket. Further
 * tests leave and re-enter screens and send headset-plug broadcasts, checking the remembered
 * track's state and play state. Samples arrive on the thread that writes the tone, so the buffer
 * is guarded by a lock on heard.
 */
package com.car.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;

import com.car.control.CommandRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToneTest.Speaker.class)
public class ToneTest {

    /** Stand-in for the headphone socket: keeps the first samples that the app writes. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        /**
         * volatile because it is set on the writing thread and read on the test thread in leave()
         * and the plug checks.
         */
        static volatile AudioTrack track;
        static final short[] heard = new short[12000];
        /**
         * count is the next free slot; once it reaches heard.length further samples are dropped,
         * so the buffer keeps the first 12000 written after each listen().
         */
        static int count;

        @RealObject private AudioTrack real;

        @Implementation
        protected int write(short[] data, int offset, int size) {
            // The last track written to is the one the test inspects, so after a return to a
            // screen it follows the new track.
            track = real;
            synchronized (heard) {
                for (int i = 0; i < size && count < heard.length; i++) {
                    heard[count++] = data[offset + i];
                }
            }
            // Reporting every sample as written lets the writer carry on as if the device had
            // taken them.
            return size;
        }
    }

    private static short[] listen() throws InterruptedException {
        synchronized (Speaker.heard) {
            // The reset happens under the same lock as write, so no copy is cut off halfway. The
            // wait is capped at 500 × 10 ms = 5 s, and the clone stops later writes from changing
            // what gets decoded.
            Speaker.count = 0;
        }
        for (int wait = 0; wait < 500 && Speaker.count < Speaker.heard.length; wait++) {
            Thread.sleep(10);
        }
        return Speaker.heard.clone();
    }

    /**
     * The 25 bits of the second whole frame heard: after its silence come two lead cycles, then
     * one sounding half-cycle a bit, long (625 Hz) for 1 and short (1250 Hz) for 0.
     */
    private static int[] decodeSecondFrame(short[] samples) {
        int[] bits = new int[25];
        int frames = 0;
        // quiet counts the non-positive samples since the last rising edge, and slot counts rising
        // edges within the current frame.
        int quiet = 0;
        int slot = -1;
        for (int i = 0; i < samples.length; i++) {
            // A rising edge is a positive sample after a non-positive one, or at index 0; it
            // starts a sounding half-cycle.
            if (samples[i] > 0 && (i == 0 || samples[i - 1] <= 0)) {
                // A silence of more than 200 samples starts a new frame and resets slot to 0.
                if (quiet > 200) {
                    frames++;
                    slot = 0;
                }
                // Slots 0 and 1 are the two lead cycles, so slots 2..26 map to bits 0..24.
                if (frames == 2 && slot >= 2 && slot < 27) {
                    int run = 0;
                    while (samples[i + run] > 0) {
                        run++;
                    }
                    // A positive run longer than 26 samples is a long half-cycle and is read as 1;
                    // a shorter run is read as 0.
                    bits[slot - 2] = run > 26 ? 1 : 0;
                }
                slot++;
                quiet = 0;
            } else if (samples[i] <= 0) {
                quiet++;
            }
        }
        return bits;
    }

    @Test
    public void controlScreenSendsItsFrameAsToneUntilItIsLeft() throws Exception {
        ActivityController<TouchActivity> screen = Screens.open(TouchActivity.class, R.id.touch_btn);
        // Opening the screen has turned the music stream up to its maximum.
        AudioManager audio = (AudioManager) screen.get().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Drive gear and steering -13 give the frame a mix of bits, and buildPacket taken right
        // afterwards is what the heard frame must match.
        screen.get().updateGear(0);
        CommandRegister.setSteering(-13);
        int[] frame = CommandRegister.buildPacket();

        int[] sent = decodeSecondFrame(listen());
        assertArrayEquals(frame, sent);
        int sum = 0;
        // Reads the six 4-bit groups, most significant bit first; their sum must be a multiple of
        // 16, and bit 24 must be 1.
        for (int i = 0; i < 24; i += 4) {
            sum += sent[i] * 8 + sent[i + 1] * 4 + sent[i + 2] * 2 + sent[i + 3];
        }
        assertEquals(0, sum % 16);
        assertEquals(1, sent[24]);

        // After the screen is left the first 20 bits are all 0, so leaving clears direction,
        // speed, steering and function.
        leave(screen);
        assertEquals(0, Screens.bits(0, 19));
    }

    /** Leaves the screen and waits until its task has released the track. */
    private static void leave(ActivityController<?> screen) throws InterruptedException {
        Screens.close(screen);
        // Polls for up to 5 s, idling the main looper each time, until the track reports
        // STATE_UNINITIALIZED, the state a released AudioTrack has.
        for (int wait = 0; wait < 500 && Speaker.track.getState() != AudioTrack.STATE_UNINITIALIZED; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AudioTrack.STATE_UNINITIALIZED, Speaker.track.getState());
    }

    private static void assertToneComesBackOnReturn(ActivityController<?> screen) throws Exception {
        // The first listen() waits until samples have been written, so a track exists for leave()
        // to check.
        listen();
        leave(screen);
        // restart().resume() brings the same activity back. Steering 9, set after the return, must
        // appear in a newly heard frame, so a new tone has started and carries the current frame.
        screen.restart().resume();
        CommandRegister.setSteering(9);
        int[] frame = CommandRegister.buildPacket();
        assertArrayEquals(frame, decodeSecondFrame(listen()));
        leave(screen);
    }

    @Test
    public void returningToEitherScreenSendsTheToneAgain() throws Exception {
        assertToneComesBackOnReturn(Screens.open(TouchActivity.class, R.id.touch_btn));
        assertToneComesBackOnReturn(Screens.open(GravityActivity.class, R.id.gravity_btn));
    }

    private static void plug(Activity screen, Integer state) {
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
        // A null state sends the broadcast with no state extra.
        if (state != null) {
            plug.putExtra("state", state);
        }
        screen.sendBroadcast(plug);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSocketPausesAndResumesTone(Activity screen) throws Exception {
        listen();
        // State 0 pauses the track and shows the prompt, which is then dismissed.
        plug(screen, 0);
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, Speaker.track.getPlayState());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please plug in iController", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());

        // A broadcast without a state changes nothing; state 2 resumes play. An unplug followed by
        // state 1 also ends in playing.
        plug(screen, null);
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, Speaker.track.getPlayState());
        plug(screen, 2);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, Speaker.track.getPlayState());
        plug(screen, 0);
        plug(screen, 1);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, Speaker.track.getPlayState());
        // A different latest dialog shows that the second unplug raised its own prompt.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != prompt);
    }

    @Test
    public void unpluggingPausesTheTouchScreensTone() throws Exception {
        ActivityController<TouchActivity> screen = Screens.open(TouchActivity.class, R.id.touch_btn);
        assertSocketPausesAndResumesTone(screen.get());
        Screens.close(screen);
    }

    @Test
    public void unpluggingPausesTheTiltScreensTone() throws Exception {
        ActivityController<GravityActivity> screen = Screens.open(GravityActivity.class, R.id.gravity_btn);
        assertSocketPausesAndResumesTone(screen.get());
        Screens.close(screen);
    }
}
