/*
 * Tests InputDevicePolhemus through a Pty and holds helpers that other tracker tests reuse. record
 * builds a station's record, expected turns tracker values into the transform a sensor read should
 * hold, assertRead compares a read with it, and join concatenates byte arrays. The tests check the
 * configuration string, the decoding of several stations from one read, and how normal and fast
 * modes handle a backlog.
 */
package jwsu.viewbranch;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.media.j3d.InputDevice;
import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

import jwsu.Pty;

import org.junit.Test;

public class PolhemusTest {

    /** A 30-byte record as the tracker sends it for a station numbered from 1. */
    static byte[] record(int station, float x, float y, float z, float az, float el, float roll) {
        ByteBuffer b = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN);
        // The bytes are '0', the station digit and a space; then x, y, z as floats, a space, the
        // three angles, and CR LF: 3 + 12 + 1 + 12 + 2 = 30.
        b.put((byte) '0').put((byte) ('0' + station)).put((byte) ' ');
        b.putFloat(x).putFloat(y).putFloat(z).put((byte) ' ');
        b.putFloat(az).putFloat(el).putFloat(roll).put((byte) 13).put((byte) 10);
        return b.array();
    }

    /** Tracker x, y, z become (y, -z, -x); the angles turn about Y (-az), X (el), Z (-roll). */
    static Transform3D expected(double x, double y, double z, double az, double el, double roll) {
        Transform3D t = new Transform3D(), r = new Transform3D();
        t.set(new Vector3d(y, -z, -x));
        r.rotY(-Math.toRadians(az));
        // The rotations multiply on the right in the order Y, X, Z, so applied to a vector, roll
        // acts first and azimuth last.
        t.mul(r);
        r.rotX(Math.toRadians(el));
        t.mul(r);
        r.rotZ(-Math.toRadians(roll));
        t.mul(r);
        return t;
    }

    static void assertRead(Transform3D expected, InputDevice d, int sensor) {
        Transform3D t = new Transform3D();
        d.getSensor(sensor).getCurrentSensorRead().get(t);
        // epsilonEquals compares every matrix element within 1e-5.
        assertTrue(t.toString(), expected.epsilonEquals(t, 1e-5));
    }

    static byte[] join(byte[]... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] p : parts)
            b.write(p, 0, p.length);
        return b.toByteArray();
    }

    @Test
    public void configuresEachStationAndDecodesTheRecordsOfTwo() throws Exception {
        try (Pty pty = new Pty()) {
            InputDevicePolhemus pol = new InputDevicePolhemus(2, 9600, pty.dev);
            assertEquals("O1,2,0,4,1\rO2,2,0,4,1\rfuC", new String(pty.read()));
            // Station 5 has no sensor in a two-station device. Station n goes to index n - 1
            // whatever the order.
            pty.write(join(record(2, 1, 2, 3, 90, 0, 0), record(5, 9, 9, 9, 0, 0, 0), record(1, -1, 0, 4, 10, 20, 30)));
            pol.pollAndProcessInput();
            assertRead(expected(1, 2, 3, 90, 0, 0), pol, 1);
            assertRead(expected(-1, 0, 4, 10, 20, 30), pol, 0);
            // The raw Y value is the azimuth negated: station 2's 90 gives -90, and the form
            // without an argument reads sensor 0's 10 as -10.
            assertEquals(-90, pol.getRaw_Y_Rotation(1), 1e-5);
            assertEquals(-10, pol.getRaw_Y_Rotation(), 1e-5);
        }
    }

    @Test
    public void fastModeSkipsTheBacklogAndAFullBufferIsReset() throws Exception {
        try (Pty pty = new Pty()) {
            InputDevicePolhemus slow = new InputDevicePolhemus(1, 9600, pty.dev);
            pty.write(join(record(1, 1, 0, 0, 0, 0, 0), record(1, 2, 0, 0, 0, 0, 0), record(1, 3, 0, 0, 0, 0, 0), record(1, 4, 0, 0, 0, 0, 0)));
            slow.pollAndProcessInput();
            // Without fast mode, the first record of the backlog is read, x = 1.
            assertRead(expected(1, 0, 0, 0, 0, 0), slow, 0);
        }
        try (Pty pty = new Pty()) {
            InputDevicePolhemus fast = new InputDevicePolhemus(1, 9600, pty.dev, true);
            pty.write(join(record(1, 1, 0, 0, 0, 0, 0), record(1, 2, 0, 0, 0, 0, 0), record(1, 3, 0, 0, 0, 0, 0), record(1, 4, 0, 0, 0, 0, 0)));
            fast.pollAndProcessInput();
            // Fast mode lands on the second of the four records, x = 2.
            assertRead(expected(2, 0, 0, 0, 0, 0), fast, 0);

            // With neyebuf set to 199500, a new record must still decode, here to x = 5.
            fast.neyebuf = 199500;
            pty.write(record(1, 5, 0, 0, 0, 0, 0));
            fast.pollAndProcessInput();
            assertRead(expected(5, 0, 0, 0, 0, 0), fast, 0);
        }
    }
}
