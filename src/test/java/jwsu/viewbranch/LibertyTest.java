/*
 * Tests InputDeviceLiberty through a Pty. After construction it reads back the per-sensor
 * configuration, then writes little-endian frames and compares each sensor's read with
 * PolhemusTest.expected. The first test covers sensor numbering and a port that can't be opened;
 * the second covers fast mode on a backlog.
 */
package jwsu.viewbranch;

import static jwsu.viewbranch.PolhemusTest.*;
import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import jwsu.Pty;

import org.junit.Test;

public class LibertyTest {

    /** A 34-byte frame: the sensor number from 1 in byte 2, position and angles from byte 8. */
    static byte[] frame(int sensor, float x, float y, float z, float az, float el, float roll) {
        ByteBuffer b = ByteBuffer.allocate(34).order(ByteOrder.LITTLE_ENDIAN);
        // The bytes are '0', 'P', the sensor number and five zero bytes; then six floats from byte
        // 8, then CR LF: 2 + 1 + 5 + 24 + 2 = 34.
        b.put((byte) '0').put((byte) 'P').put((byte) sensor).put(new byte[5]);
        b.putFloat(x).putFloat(y).putFloat(z).putFloat(az).putFloat(el).putFloat(roll);
        b.put((byte) 13).put((byte) 10);
        return b.array();
    }

    @Test
    public void configuresEachSensorAndDecodesTheFramesOfTwo() throws Exception {
        try (Pty pty = new Pty()) {
            InputDeviceLiberty liberty = new InputDeviceLiberty(2, 115200, pty.dev);
            assertEquals("O1,2,4,1\rO2,2,4,1\rF1\rU1\rC\r", new String(pty.read()));
            // Sensor 3 has no slot in a two-sensor device. Sensor 2 goes to index 1 wherever it
            // falls in the stream.
            pty.write(join(frame(1, 1, 2, 3, 90, 0, 0), frame(3, 9, 9, 9, 0, 0, 0), frame(2, -1, 0, 4, 10, 20, 30)));
            liberty.pollAndProcessInput();
            assertRead(expected(1, 2, 3, 90, 0, 0), liberty, 0);
            assertRead(expected(-1, 0, 4, 10, 20, 30), liberty, 1);
        }
        try (Pty pty = new Pty()) {
            InputDeviceLiberty five = new InputDeviceLiberty(5, 115200, pty.dev);
            pty.write(join(frame(5, 1, 2, 3, 0, 0, 0)));
            five.pollAndProcessInput();
            // With five sensors, sensor 5 lands at index 4.
            assertRead(expected(1, 2, 3, 0, 0, 0), five, 4);
        }
        assertThrows(RuntimeException.class, () -> new InputDeviceLiberty(2, 115200, "no-such-port"));
    }

    @Test
    public void fastModeSkipsTheBacklog() throws Exception {
        try (Pty pty = new Pty()) {
            InputDeviceLiberty fast = new InputDeviceLiberty(1, 115200, pty.dev, true);
            pty.write(join(frame(1, 1, 0, 0, 0, 0, 0), frame(1, 2, 0, 0, 0, 0, 0), frame(1, 3, 0, 0, 0, 0, 0), frame(1, 4, 0, 0, 0, 0, 0)));
            fast.pollAndProcessInput();
            // the last 90 bytes hold the last two frames and part of the one before
            assertRead(expected(3, 0, 0, 0, 0, 0), fast, 0);
        }
    }
}
