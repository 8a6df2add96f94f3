/*
 * Tests the glove input device through a Pty. A helper thread plays the glove's side of the
 * opening handshake, and the test then writes raw packets and calls pollAndProcessInput to decode
 * them. One test checks which listener events a series of hand shapes produces. The others check
 * where joint bytes land in the sensor buttons and record slots for 22- and 18-sensor gloves. The
 * shared listener appends each event's name to events, so one assertion checks the whole order of
 * calls.
 */
package jwsu.viewbranch;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import jwsu.Pty;

import org.junit.Test;

public class CyberGloveTest {
    /**
     * Filled by the listener below in call order; JUnit makes a new instance for each test method,
     * so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<String>();

    private final CyberGloveListener listener = new CyberGloveListener() {
        // The touch event carries the hand: "touchedR" for a right glove, "touchedL" otherwise.
        public void CyberGloveTouched(CyberGloveEvent e) { events.add("touched" + (e.isRight() ? "R" : "L")); }
        public void CyberGloveReleased(CyberGloveEvent e) { events.add("released"); }
        public void CyberGloveFly(CyberGloveEvent e) { events.add("fly"); }
        public void CyberGloveDrive(CyberGloveEvent e) { events.add("drive"); }
        public void CyberGloveInteract(CyberGloveEvent e) { events.add("interact"); }
    };

    /** Answers the handshake as a right glove with the given sensor count. */
    private InputDeviceCyberGlove open(Pty pty, boolean newGlove) throws Exception {
        // The glove side runs on its own thread so it can answer while the constructor on this
        // thread sends its queries and waits. It replies 22 or 18 after "?S" and 1 after "?R",
        // which the RightHand assertion below reads as a right hand, then expects a lone 'S'.
        Thread glove = new Thread(() -> {
            try {
                assertEquals("?S", new String(pty.take(2)));
                pty.write(new byte[] {'?', 'S', (byte) (newGlove ? 22 : 18), 0});
                assertEquals("?R", new String(pty.take(2)));
                pty.write(new byte[] {'?', 'R', 1, 0});
                assertEquals("S", new String(pty.take(1)));
            } catch (Exception e) {
                // A Runnable can't throw checked exceptions, so they are wrapped; an uncaught
                // exception ends only this helper thread.
                throw new RuntimeException(e);
            }
        });
        glove.start();
        InputDeviceCyberGlove g = new InputDeviceCyberGlove(115200, pty.dev, listener, newGlove);
        // Waits at most 5000 ms, so a stalled handshake can't hang the test.
        glove.join(5000);
        assertTrue(g.RightHand);
        return g;
    }

    /** A packet: a header byte, the joint bytes, a zero. */
    private static byte[] packet(int[] joints) {
        // Two bytes more than the joints: the 'G' header first, and a last byte left at 0 because
        // Java zeroes new arrays.
        byte[] p = new byte[joints.length + 2];
        p[0] = 'G';
        for (int i = 0; i < joints.length; i++)
            p[i + 1] = (byte) joints[i];
        return p;
    }

    /** A 22-sensor packet whose distal joints (slots 6, 10, 14, 18) read index..pinkie. */
    private static byte[] hand(int index, int middle, int ring, int pinkie) {
        // Sets slots 6, 9, 13 and 17 to the given values and every other joint to 50; the next
        // test shows that joint 6 lands in INDEX_DIJ (1 + 6 = 7).
        int[] j = new int[22];
        java.util.Arrays.fill(j, 50);
        j[6] = index;
        j[9] = middle;
        j[13] = ring;
        j[17] = pinkie;
        return packet(j);
    }

    @Test
    public void handshakeThenHandStatesFireTheListenerOncePerChange() throws Exception {
        try (Pty pty = new Pty()) {
            InputDeviceCyberGlove glove = open(pty, true);
            // The third packet repeats the second, so it checks that an unchanged hand shape adds
            // no event; here six packets yield eight events.
            for (byte[] p : new byte[][] {hand(10, 10, 10, 10), hand(200, 200, 200, 200), hand(200, 200, 200, 200), hand(10, 200, 200, 200),
                                          hand(10, 10, 200, 200), hand(10, 10, 10, 10)}) {
                pty.write(p);
                glove.pollAndProcessInput();
            }
            assertEquals("[released, interact, touchedR, interact, fly, drive, released, interact]", events.toString());
        }
    }

    @Test
    public void packetsInOneReadAreAllDecodedInto22Slots() throws Exception {
        try (Pty pty = new Pty()) {
            InputDeviceCyberGlove glove = open(pty, true);
            // The two packets share no values (100..121 against 1..22), so the assertions can tell
            // which packet was decoded.
            int[] first = new int[22], second = new int[22];
            for (int i = 0; i < 22; i++) {
                first[i] = 100 + i;
                second[i] = 1 + i;
            }
            pty.write(PolhemusTest.join(packet(first), packet(second)));
            glove.pollAndProcessInput();
            // The buffer has 23 slots, matching the 23 record items read in the last test.
            int[] buttons = new int[23];
            glove.getSensor(0).getCurrentSensorRead().getButtons(buttons);
            // The abduction slot reads 0, while the other slots hold second-packet values. 7 is
            // joint byte 6 (1 + 6), 8 is byte 7 and 22 is byte 21, so of two packets in one read,
            // the later one is kept.
            assertEquals(0, buttons[InputDeviceCyberGlove.INDEX_ABDUCTION]);
            assertEquals(7, buttons[InputDeviceCyberGlove.INDEX_DIJ]);
            assertEquals(8, glove.getRecordItem(InputDeviceCyberGlove.MIDDLE_MPJ));
            assertEquals(22, glove.getRecordItem(InputDeviceCyberGlove.WRIST_YAW));
        }
    }

    @Test
    public void eighteenReadingsKeepThe22SensorIndices() throws Exception {
        try (Pty pty = new Pty()) {
            InputDeviceCyberGlove glove = open(pty, false);
            int[] joints = new int[18];
            for (int i = 0; i < 18; i++)
                joints[i] = 1 + i;
            pty.write(packet(joints));
            glove.pollAndProcessInput();
            int[] slots = new int[23];
            for (int i = 0; i < 23; i++)
                slots[i] = glove.getRecordItem(i);
            // Values 1..18 fill the 23 slots in order, with 0 left at slots 6, 7, 10, 14 and 18,
            // so each reading sits at the index a 22-sensor glove uses.
            assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 0, 0, 7, 8, 0, 9, 10, 11, 0, 12, 13, 14, 0, 15, 16, 17, 18}, slots);
        }
    }
}
