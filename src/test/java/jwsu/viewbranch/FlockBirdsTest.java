/*
 * Tests the bird tracker devices through a Pty, in streaming and point modes, with one bird and
 * with two. frame builds the bytes a bird sends; the tests write them and poll, and position reads
 * a sensor's translation back for assertNear. The configuration bytes read back right after
 * construction show what the device sends in each mode. In point mode, each poll also sends a
 * request byte.
 */
package jwsu.viewbranch;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.InputDevice;
import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

import jwsu.Pty;

import org.junit.Test;

public class FlockBirdsTest {

    /**
     * A bird's frame: x, y, z in inches, then id (group mode) or nothing. Each value goes out as
     * the 14 high bits of a 16-bit word, 7 bits a byte, with bit 7 set on the first byte only.
     */
    static byte[] frame(double x, double y, double z, int id) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (double v : new double[] {x, y, z, 0, 0, 0}) {
            // Scales inches so that 36 maps to 32767, then drops the low two bits. For example, x
            // = 9 gives round(8191.75) = 8192, which shifts to 2048 and goes out as bytes 0 and
            // 16.
            int word = (int) Math.round(v * 32767 / 36) >> 2;
            b.write(word & 0x7f);
            b.write((word >> 7) & 0x7f);
        }
        // The id byte follows only in group mode, which makes a frame 13 bytes instead of 12.
        if (id > 0)
            b.write(id);
        byte[] f = b.toByteArray();
        // Bit 7 marks the first byte of a frame; the data bytes after it are masked to 7 bits.
        f[0] |= 0x80;
        return f;
    }

    static Vector3d position(InputDevice d, int sensor) {
        Transform3D t = new Transform3D();
        d.getSensor(sensor).getCurrentSensorRead().get(t);
        Vector3d v = new Vector3d();
        t.get(v);
        return v;
    }

    static void assertNear(Vector3d v, double x, double y, double z) {
        // A tolerance of 0.01 on each axis covers the two dropped bits, since one step is 4 × 36 /
        // 32767 ≈ 0.0044.
        assertTrue(v.toString(), Math.abs(v.x - x) < 0.01 && Math.abs(v.y - y) < 0.01 && Math.abs(v.z - z) < 0.01);
    }

    @Test
    public void oneStreamingBirdIsConfiguredAndItsFramesBecomeReads() throws Exception {
        try (Pty pty = new Pty()) {
            InputDeviceFlockBirdsAsync birds = new InputDeviceFlockBirdsAsync(1, 9600, pty.dev);
            // The configuration one bird gets in streaming mode, checked byte for byte.
            assertArrayEquals(new byte[] {'P', '2', 1, 'Y', '@'}, pty.read());
            ByteArrayOutputStream two = new ByteArrayOutputStream();
            two.write(frame(9, 3, -6, 0));
            two.write(frame(1, 1, 1, 0));
            // Two frames arrive in one read; the expected read is the first frame's values, (9, 3,
            // -6).
            pty.write(two.toByteArray());
            birds.pollAndProcessInput();
            // (x, y, z) become (-y, -z, x)
            assertNear(position(birds, 0), -3, 6, 9);
        }
        // A port that can't be opened makes the constructor throw a RuntimeException.
        assertThrows(RuntimeException.class, () -> new InputDeviceFlockBirdsAsync(1, 9600, "no-such-port"));
    }

    @Test
    public void twoStreamingBirdsInGroupModeAreToldApartByTheirId() throws Exception {
        try (Pty pty = new Pty()) {
            InputDeviceFlockBirdsAsync birds = new InputDeviceFlockBirdsAsync(2, 9600, pty.dev);
            // Two birds add 'P', '#', 1 before the shared tail.
            assertArrayEquals(new byte[] {'P', '2', 2, 'P', '#', 1, 'Y', '@'}, pty.read());
            ByteArrayOutputStream frames = new ByteArrayOutputStream();
            // Frames come in id order 2, then 1. Id n lands in sensor n - 1, so (4, 0, 0) from id
            // 1 reads (0, 0, 4) in sensor 0.
            frames.write(frame(0, 0, 2, 2));
            frames.write(frame(4, 0, 0, 1));
            pty.write(frames.toByteArray());
            birds.pollAndProcessInput();
            assertNear(position(birds, 0), 0, 0, 4);
            assertNear(position(birds, 1), 0, -2, 0);
        }
    }

    @Test
    public void pointModeAsksForEachRecordAndDecodesTheAnswer() throws Exception {
        try (Pty pty = new Pty()) {
            // Built through VB_simple's factory. The configuration lacks the trailing '@', and the
            // device then asks for each record.
            InputDevice birds = new VB_simple(new BranchGroup(), false).CreateInputDevice(VB.FLOCKOFBIRDS, 2, 9600, pty.dev);
            assertArrayEquals("not streaming", new byte[] {'P', '2', 2, 'P', '#', 1, 'Y'}, pty.read());
            // A poll with nothing to read still sends a 'B'.
            birds.pollAndProcessInput();
            assertArrayEquals(new byte[] {'B'}, pty.read());
            ByteArrayOutputStream frames = new ByteArrayOutputStream();
            frames.write(frame(1, 2, 3, 1));
            frames.write(frame(0, 5, 0, 2));
            pty.write(frames.toByteArray());
            // This poll decodes both answers and sends the next 'B'.
            birds.pollAndProcessInput();
            assertArrayEquals(new byte[] {'B'}, pty.read());
            assertNear(position(birds, 0), -2, -3, 1);
            assertNear(position(birds, 1), -5, 0, 0);
        }
    }

    @Test
    public void pointModeDecodesTheTwelveByteAnswerOfOneBird() throws Exception {
        try (Pty pty = new Pty()) {
            InputDevice bird = new VB_simple(new BranchGroup(), false).CreateInputDevice(VB.FLOCKOFBIRDS, 1, 9600, pty.dev);
            assertArrayEquals(new byte[] {'P', '2', 1, 'Y'}, pty.read());
            bird.pollAndProcessInput();
            assertArrayEquals(new byte[] {'B'}, pty.read());
            // One bird answers without an id byte: six 2-byte words, twelve bytes in all.
            pty.write(frame(1, 2, 3, 0));
            bird.pollAndProcessInput();
            assertNear(position(bird, 0), -2, -3, 1);
        }
    }
}
