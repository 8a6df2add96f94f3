/*
 * Tests CyberGloveNavigate, which moves the view's key group and the hands' fly groups toward
 * where a hand points. point sets a hand's group to an azimuth and elevation, and frame runs one
 * step of the behavior directly. The tests compare translations and rotations for fly and drive
 * modes, for the scooter constructor with a head hand, and for the scale's minimum and step.
 */
package jwsu.viewbranch;

import static jwsu.TestSupport.*;
import static org.junit.Assert.*;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;

import org.junit.Test;

public class NavigateTest {
    /**
     * None of the tests poll this device; the hands only need one to be built.
     */
    private final InputDeviceTty device = new InputDeviceTty(3);
    private final VB vb = new VB_simple(new BranchGroup(), false);
    private final Hand h1 = new VirtualHand(device, Hand.RIGHT), h2 = new VirtualHand(device, Hand.LEFT);

    /** One frame of the behavior; re-arming it is the scheduler's, which a direct call is not. */
    static void frame(CyberGloveNavigate nav) {
        try {
            // Only IllegalStateException is caught, so any other exception still fails the test.
            nav.processStimulus(null);
        } catch (IllegalStateException rearm) {
        }
    }

    /** Turns the hand's sensor group by azimuth and elevation, as its behavior would. */
    static void point(Hand h, double azimuth, double elevation) {
        Transform3D t = new Transform3D(), r = new Transform3D();
        // Applied to -z, rotX first lifts the vector by the elevation, then rotY(-azimuth) swings
        // it; an azimuth of 90 ends on +x.
        t.rotY(Math.toRadians(-azimuth));
        r.rotX(Math.toRadians(elevation));
        t.mul(r);
        h.getTG().setTransform(t);
    }

    private void assertMoved(double x, double y, double z, Hand... hands) {
        // The view and each given hand's fly group must have the same translation, so the hands
        // travel with the view.
        assertTrue(near(translation(vb.getKeyTG()), x, y, z));
        for (Hand h : hands)
            assertTrue(near(translation(h.getTGfly()), x, y, z));
    }

    @Test
    public void handBasedFlyAndDriveMoveTheViewAndHandsByTheScale() {
        CyberGloveNavigate nav = new CyberGloveNavigate(vb, h1, h2);
        point(h1, 90, 30); // to the right and up: (cos 30, sin 30, 0)
        nav.setScale(2);
        // No mode is set yet, so a frame leaves everything at the origin.
        frame(nav);
        assertMoved(0, 0, 0, h1, h2);
        nav.setMode(CyberGloveNavigate.FLY_MODE);
        frame(nav);
        // Fly moves by the scale along the pointing direction: 2 × (cos 30, sin 30, 0) = (1.732,
        // 1, 0).
        assertMoved(2 * Math.cos(Math.PI / 6), 1, 0, h1, h2);
        nav.setMode(CyberGloveNavigate.DRIVE_MODE);
        frame(nav);
        // Drive adds the scale along the level heading only, so x grows by 2 and y stays at 1.
        assertMoved(2 * Math.cos(Math.PI / 6) + 2, 1, 0, h1, h2);
    }

    @Test
    public void anArrayOfHandsFliesAndDrivesWhereHandZeroPoints() {
        CyberGloveNavigate nav = new CyberGloveNavigate(vb, new Hand[] {h1, h2});
        point(h1, 90, 30);
        // h2 points elsewhere to show it has no effect; the direction comes from hand 0.
        point(h2, 0, -60);
        nav.setMode(CyberGloveNavigate.FLY_MODE);
        frame(nav);
        // The default scale is read back rather than assumed.
        double c = Math.cos(Math.PI / 6) * nav.getScale();
        assertMoved(c, nav.getScale() / 2, 0, h1, h2);
        nav.setMode(CyberGloveNavigate.DRIVE_MODE);
        frame(nav);
        assertMoved(c + nav.getScale(), nav.getScale() / 2, 0, h1, h2);
    }

    /** The view's pitch after one scooter step: the behavior moves on every eleventh frame. */
    private double pitchPerStep(double handElevation) {
        VB view = new VB_simple(new BranchGroup(), false);
        Hand head = new VirtualHand(device, Hand.RIGHT), hand = new VirtualHand(device, Hand.LEFT);
        // The head hand comes first, then the steering hands. The head group stays unrotated, so
        // the difference is the hand's own elevation.
        CyberGloveNavigate nav = new CyberGloveNavigate(view, head, new Hand[] {hand});
        nav.setGround(0);
        point(hand, 0, handElevation);
        nav.setMode(CyberGloveNavigate.FLY_MODE);
        for (int i = 0; i < 11; i++)
            frame(nav);
        Transform3D t = new Transform3D();
        view.getKeyTG().getTransform(t);
        assertTrue("the ground holds", translation(view.getKeyTG()).y >= 0);
        Matrix3d m = new Matrix3d();
        t.get(m);
        // For a pure turn about X, m21 is the sine of the pitch, which is turned back into
        // degrees.
        return Math.toDegrees(Math.asin(m.m21));
    }

    @Test
    public void scooterSteersByTheDifferenceToTheHeadHandAndKeepsToTheGround() {
        double down = pitchPerStep(-10), up = pitchPerStep(10);
        // A factor of 0.018 on the 10-degree difference gives 0.18 degrees per step, with the sign
        // of the hand's elevation.
        assertEquals(-0.18, down, 1e-3);
        assertEquals(0.18, up, 1e-3);

        CyberGloveNavigate nav = new CyberGloveNavigate(vb, h2, new Hand[] {h1});
        // h2 is the unrotated head, and h1 steers at azimuth -20; m02 holds the sine of the
        // resulting yaw.
        point(h1, -20, 0);
        nav.setMode(CyberGloveNavigate.DRIVE_MODE);
        for (int i = 0; i < 11; i++)
            frame(nav);
        Transform3D t = new Transform3D();
        vb.getKeyTG().getTransform(t);
        Matrix3d m = new Matrix3d();
        t.get(m);
        assertEquals("yaw 0.018 of the 20 degrees", -0.36, Math.toDegrees(Math.asin(m.m02)), 1e-3);
    }

    @Test
    public void scaleKeepsItsMinimumAndSteps() {
        CyberGloveNavigate nav = new CyberGloveNavigate(vb, h1);
        nav.setMIN(0.5);
        // A value below the minimum is clamped to 0.5.
        nav.setScale(0.1);
        assertEquals(0.5, nav.getScale(), 0);
        nav.setINC_DEC(2);
        nav.incScale();
        // 0.5 + 2 = 2.5. Two decrements give 0.5 and then -1.5, which the minimum lifts back to
        // 0.5.
        assertEquals(2.5, nav.getScale(), 0);
        nav.decScale();
        nav.decScale();
        assertEquals(0.5, nav.getScale(), 0);
    }
}
