/*
 * Checks that GetAngles turns a rotation into X, Y and Z angles that rebuild it. rebuild composes
 * a rotation from angles so each result can be compared back. The tests cover the range of the
 * angles, the straight-up case where the angles are not unique, the second angle set, and values a
 * hair below zero.
 */
package jwsu.utils;

import static org.junit.Assert.*;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import org.junit.Test;

public class GetAnglesTest {

    /** The rotation the angles stand for: about X, then Y, then Z. */
    static Transform3D rebuild(double x, double y, double z) {
        // r is reused for each axis and multiplied on the right in turn.
        Transform3D t = new Transform3D(), r = new Transform3D();
        t.rotX(x);
        r.rotY(y);
        t.mul(r);
        r.rotZ(z);
        t.mul(r);
        return t;
    }

    @Test
    public void anglesOfAGroupAreInZeroToTwoPiAndRebuildTheRotation() {
        TransformGroup tg = new TransformGroup(rebuild(0.3, -0.2, 1.0));
        // The capability has to be set while the group is not live, before its transform is read.
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        Vector3f a = new GetAngles().getRotAngle(tg);
        assertEquals(0.3, a.x, 1e-6);
        // Angles come out in the range 0 to 2π, so -0.2 reads as 2π - 0.2.
        assertEquals(2 * Math.PI - 0.2, a.y, 1e-6);
        assertEquals(1.0, a.z, 1e-6);

        // At Y = ±π/2, X and Z cannot be told apart, so only the rebuilt rotation is compared, not
        // the angles.
        for (double y : new double[] {Math.PI / 2, -Math.PI / 2}) {
            Transform3D t = new Transform3D();
            t.rotY(y);
            Vector3f b = new GetAngles().getRotAngle(t);
            assertTrue(b.toString(), t.epsilonEquals(rebuild(b.x, b.y, b.z), 1e-6));
        }
    }

    @Test
    public void theAlternativeSetRebuildsTheSameRotation() {
        Transform3D t = rebuild(0.5, 0.4, -0.7);
        Point3d angles = new Point3d(), alt = new Point3d();
        GetAngles.getRotationAngles(t, angles, alt);
        // -0.7 again reads as 2π - 0.7 in the first set.
        assertEquals(2 * Math.PI - 0.7, angles.z, 1e-9);
        // The second set uses π - Y for Y: π - 0.4 here.
        assertEquals(Math.PI - 0.4, alt.y, 1e-9);
        assertTrue(t.epsilonEquals(rebuild(angles.x, angles.y, angles.z), 1e-9));
        assertTrue(t.epsilonEquals(rebuild(alt.x, alt.y, alt.z), 1e-9));
    }

    @Test
    public void anglesJustBelowZeroReadAsZero() {
        // Each angle is 1e-5 below zero, which would otherwise read as just under 2π.
        Transform3D t = rebuild(-1e-5, -1e-5, -1e-5);
        assertEquals(new Vector3f(), new GetAngles().getRotAngle(t));
        Point3d angles = new Point3d(), alt = new Point3d();
        GetAngles.getRotationAngles(t, angles, alt);
        assertEquals(new Point3d(), angles);
        // With X and Z just short of π, the second set's X and Z must come out as exactly zero.
        GetAngles.getRotationAngles(rebuild(Math.PI - 1e-5, 0.3, Math.PI - 1e-5), angles, alt);
        assertEquals(0, alt.x, 0);
        assertEquals(0, alt.z, 0);
    }
}
