/*
 * Unit tests for the static CommandRegister frame, run without Robolectric. The first sets several
 * command mixes and checks that bits 0-23, read as six 4-bit groups, sum to a multiple of 16, and
 * that bit 24 is 1. It also checks that a frame already handed out keeps its bits. The second
 * checks the sign-and-magnitude layouts of the steering and motor fields.
 */
package com.car.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CommandRegisterTest {

    private static int[] bits(int from, int to) {
        // copyOfRange excludes its end, so to + 1 makes to inclusive.
        return Arrays.copyOfRange(CommandRegister.buildPacket(), from, to + 1);
    }

    @Test
    public void checkCodeMakesTheFiveNibblesSumToZero() {
        int[][] settings = {{0, 0, 0, 0}, {0, 100, -13, 2}, {1, 127, 31, 3}, {1, 0, 1, 1}};
        for (int[] s : settings) {
            // Clearing first stops fields from the previous row leaking into this frame.
            CommandRegister.clearPacket();
            CommandRegister.setMotorCommand(s[0], s[1]);
            CommandRegister.setSteering(s[2]);
            CommandRegister.setFunction(s[3]);
            int[] frame = CommandRegister.buildPacket();
            int sum = 0;
            for (int i = 0; i < 24; i++) {
                // The shift weights each bit 8, 4, 2 or 1 within its group, so the loop adds up
                // the six nibbles.
                sum += frame[i] << (3 - i % 4);
            }
            assertEquals(0, sum % 16);
            assertEquals(1, frame[24]);
        }
        // The last row set steering 1, so bit 10 of this array is 1; after setSteering(-5) the
        // array still holds it.
        int[] sending = CommandRegister.buildPacket();
        CommandRegister.setSteering(-5);
        assertEquals(1, sending[10]); // the frame being sent keeps its bits when a command changes
    }

    @Test
    public void setSteeringAndSetMotorCommandWriteSignAndMagnitude() {
        // Steering 5 is a sign bit of 1 followed by 00101; -22 is a sign bit of 0 followed by
        // 10110; 0 clears all six bits.
        CommandRegister.setSteering(5);
        assertArrayEquals(new int[] {1, 0, 0, 1, 0, 1}, bits(10, 15));
        CommandRegister.setSteering(-22);
        assertArrayEquals(new int[] {0, 1, 0, 1, 1, 0}, bits(10, 15));
        CommandRegister.setSteering(0);
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0}, bits(10, 15));

        // Direction 1 followed by speed 100 in seven bits is 1 1100100; direction 0 with speed 5
        // is 0 0000101.
        CommandRegister.setMotorCommand(1, 100);
        assertArrayEquals(new int[] {1, 1, 1, 0, 0, 1, 0, 0}, bits(0, 7));
        CommandRegister.setMotorCommand(0, 5);
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 1, 0, 1}, bits(0, 7));
    }
}
