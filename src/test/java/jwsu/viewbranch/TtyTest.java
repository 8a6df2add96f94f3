/*
 * Feeds typed lines through System.in to a three-sensor InputDeviceTty and checks the reads its
 * polls leave. Inches become metres, six numbers add a turn, and an empty line is the origin; a
 * bad line or the end of input keeps the last read.
 */
package jwsu.viewbranch;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

import org.junit.Test;

public class TtyTest {

    @Test
    public void typedNumbersBecomeReadsAndAWrongCountIsIgnored() {
        // System.in is swapped only around the constructor, yet the reads reflect the fed text, so
        // the device takes the stream when it is built. The finally block puts the real input back
        // even if construction throws.
        InputStream stdin = System.in;
        InputDeviceTty tty;
        System.setIn(new ByteArrayInputStream("1 2 3\n\n1 2 3 90 0 0\n1 2\n1 2 x\n".getBytes()));
        try {
            tty = new InputDeviceTty(3);
        } finally {
            System.setIn(stdin);
        }
        tty.pollAndProcessInput();
        Transform3D t = new Transform3D();
        tty.getSensor(0).getCurrentSensorRead().get(t);
        Transform3D three = new Transform3D();
        // These are 1, 2 and 3 inches at 0.0254 m each.
        three.set(new Vector3d(0.0254, 0.0508, 0.0762));
        assertTrue("inches to metres", three.epsilonEquals(t, 1e-9));
        tty.getSensor(1).getCurrentSensorRead().get(t);
        assertTrue("nothing is the origin", new Transform3D().epsilonEquals(t, 1e-9));
        tty.getSensor(2).getCurrentSensorRead().get(t);
        Transform3D turned = new Transform3D();
        // An azimuth of +90 is expected as a rotation of -π/2 about y, which swings the -z
        // direction round to +x.
        turned.rotY(-Math.PI / 2);
        turned.setTranslation(new Vector3d(0.0254, 0.0508, 0.0762));
        assertTrue("azimuth 90 turns to the right", turned.epsilonEquals(t, 1e-9));

        tty.pollAndProcessInput();
        tty.getSensor(0).getCurrentSensorRead().get(t);
        assertTrue("the wrong count leaves the read", three.epsilonEquals(t, 1e-9));
        tty.pollAndProcessInput();
        tty.pollAndProcessInput();
        tty.getSensor(0).getCurrentSensorRead().get(t);
        assertTrue("no number and the end of input leave the read", three.epsilonEquals(t, 1e-9));
    }
}
