/*
 * Drives the status board and relay classes through a pseudo-terminal and checks bytes both ways.
 * A helper thread answers each one-byte port query with a canned status byte. Each poll compares
 * the new bits with the last ones and fires one event per changed input. Relay commands are read
 * back as the bytes written.
 */
package jwsu.utils;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import jwsu.Pty;

import org.junit.Test;

public class StatusTest {

    @Test
    public void statusBytesFireOnAndOffPerInputAndRelaysSendTheirCodes() throws Exception {
        List<String> events = new ArrayList<String>();
        try (Pty pty = new Pty()) {
            // The listener records each event as "on" or "off", then port and channel, so the
            // order of events can be compared as one string.
            InputDeviceStatus status = new InputDeviceStatus(new StatusListener() {
                public void statusOn(StatusEvent e) { events.add("on " + e.sta_port + "." + e.sta_channel); }
                public void statusOff(StatusEvent e) { events.add("off " + e.sta_port + "." + e.sta_channel); }
            }, pty.dev);
            Thread board = new Thread(() -> {
                try {
                    // Two polls of two ports each: first 0x05 and 0x80, then 0x04 and 0x00.
                    for (int answer : new int[] {0x05, 0x80, 0x04, 0x00}) {
                        byte[] asked = pty.take(1);
                        // Each query names port 0 or port 1.
                        assertTrue(asked[0] == 0 || asked[0] == 1);
                        pty.write(new byte[] {(byte) answer});
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            board.start();
            status.pollAndProcessInput();
            // 0x05 sets bits 0 and 2, so inputs 1 and 3 of port 1 go on; 0x80 sets bit 7, so input
            // 8 of port 2 goes on.
            assertEquals("[on 1.1, on 1.3, on 2.8]", events.toString());
            status.pollAndProcessInput();
            // Only changes fire: 0x04 clears input 1 and keeps input 3, and 0x00 clears input 8.
            assertEquals("[on 1.1, on 1.3, on 2.8, off 1.1, off 2.8]", events.toString());
            board.join();

            status.Activate(3);
            status.Deactivate(3);
            // Relay 3 gives 0x25 to activate and 0x24 to deactivate, the 2n-1 and 2n-2 codes plus
            // 0x20.
            assertArrayEquals(new byte[] {0x25, 0x24}, pty.read());
        }
    }

    @Test
    public void relayControllerSendsTwoNMinusOneAndTwoNMinusTwo() throws Exception {
        try (Pty pty = new Pty()) {
            RelayController relays = new RelayController(pty.dev);
            relays.Activate(3);
            relays.Deactivate(3);
            relays.Activate(12);
            // 2·3-1 = 5, 2·3-2 = 4, 2·12-1 = 23.
            assertArrayEquals(new byte[] {5, 4, 23}, pty.read());
        }
    }
}
