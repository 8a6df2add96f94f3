/*
 * Tests the virtual hand, foot and sensor nodes, and the Draggable registry, in a shown view. A
 * Rig owns a scene, a frame and an eye tracker whose four sensors are fed by appending lines to a
 * file. A test places sensors, starts the view and waits for nodes to follow. Hands grab through
 * pinch, glove, mouse and key events, and Draggable checks intersections and drags through a Link.
 * Draggable keeps its instances in a shared list, so the list is cleared before each test and
 * indexes start at this test's boxes.
 */
package jwsu.viewbranch;

import static jwsu.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Link;
import javax.media.j3d.Locale;
import javax.media.j3d.Morph;
import javax.media.j3d.Node;
import javax.media.j3d.SceneGraphPath;
import javax.media.j3d.SharedGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import jwsu.utils.myDragBox;

import org.junit.Before;
import org.junit.Test;

import com.sun.j3d.utils.geometry.Box;

public class HandTest {

    /** A live scene and view, with an eye tracker's four sensors read from a file the test writes. */
    static class Rig implements AutoCloseable {
        /**
         * Used by every test; the constructor truncates it so lines from an earlier test aren't
         * read.
         */
        final File file = new File("hand-records.txt");
        final InputDeviceEye eye;
        /**
         * The last position of each of the four sensors in metres, kept because every written line
         * carries all four.
         */
        final double[][] at = new double[4][3];
        final Locale locale = locale();
        final BranchGroup root = new BranchGroup();
        final VB_simple vb = new VB_simple(root, false);
        JFrame frame;

        Rig() throws IOException {
            new FileWriter(file).close();
            // Four sensors, with the file path given with a '<' prefix as in the eye tests.
            eye = new InputDeviceEye(4, 0, "<" + file);
        }

        void start() {
            // Called after the tests add their nodes; close expects this to have run, since it
            // disposes this frame.
            frame = show(locale, root, vb.getCanvas3D());
        }

        /** Puts a sensor at a point given in metres. */
        void move(int sensor, double x, double y, double z) throws IOException {
            at[sensor] = new double[] {x, y, z};
            // A line opens with a gaze of 0 0, then gives each sensor's x, y, z in inches and
            // three zero angles; for example, 0.5 m is written as about 19.685.
            StringBuilder line = new StringBuilder("0 0");
            for (double[] p : at)
                line.append(' ').append(p[0] / 0.0254).append(' ').append(p[1] / 0.0254).append(' ').append(p[2] / 0.0254).append(" 0 0 0");
            try (FileWriter w = new FileWriter(file, true)) {
                w.write(line + "\n");
            }
            // Polls at once, so the sensor read is current before the caller goes on.
            eye.pollAndProcessInput();
        }

        TransformGroup box(double x, double y, double z) {
            new myDragBox(locale, root, 0.2f, new Vector3d(x, y, z), false);
            // The drag box registers itself as a Draggable, so the newest instance is this box.
            return ((Draggable) Draggable.getInstances().get(Draggable.getInstances().size() - 1)).getTG();
        }

        public void close() {
            frame.dispose();
        }
    }

    @Before
    public void independentOfOtherBoxes() {
        // Clearing the shared list keeps get(0) and the last-entry lookup in box on this test's
        // boxes.
        Draggable.getInstances().clear();
    }

    @Test
    public void virtualHandsGrabOnTheirOwnSideCarryTheBoxAndTakeItFromTheOtherHand() throws Exception {
        try (Rig rig = new Rig()) {
            TransformGroup box = rig.box(0.5, 0, -2);
            // The right hand follows sensor 1 and the left hand sensor 2, as the moves below show.
            // Each hand is told of the other so one can take the box from the other.
            VirtualHand right = new VirtualHand(rig.eye, Hand.RIGHT), left = new VirtualHand(rig.eye, Hand.LEFT);
            right.setOtherHand(left);
            left.setOtherHand(right);
            rig.root.addChild(right);
            rig.root.addChild(left);
            Canvas3D canvas = rig.vb.getCanvas3D();
            for (VirtualHand h : new VirtualHand[] {right, left}) {
                canvas.addMouseListener(h);
                canvas.addKeyListener(h);
            }
            rig.move(1, 0.5, 0, -2);
            rig.move(2, -0.5, 0, -2);
            rig.start();
            waitFor("the right hand", () -> near(translation(right.getTG()), 0.5, 0, -2));

            // The right hand ignores a pinch of fingers 5 and 6, while fingers 0 and 1 grab the
            // box under it.
            right.pinchTouched(new PinchEvent(5, 6));
            assertNull("a left pinch", right.getTarget());
            right.pinchTouched(new PinchEvent(0, 1));
            assertSame(box, right.getTarget().getTG());
            sleep(200); // the hand behavior takes hold of the box in a frame of its own
            rig.move(1, 0.8, 0, -2);
            waitFor("the box to follow", () -> near(translation(box), 0.8, 0, -2));
            right.pinchReleased(new PinchEvent(0, 1));
            assertNull(right.getTarget());
            // After the release, moving the hand back leaves the box at 0.8.
            rig.move(1, 0.5, 0, -2);
            sleep(300);
            assertTrue(near(translation(box), 0.8, 0, -2));

            rig.move(1, 0.8, 0, -2);
            rig.move(2, 0.8, 0, -2);
            waitFor("both hands at the box", () -> near(translation(left.getTG()), 0.8, 0, -2) && near(translation(right.getTG()), 0.8, 0, -2));
            // With both hands on the box, a button-1 press on the canvas makes only the right hand
            // grab.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false));
            assertSame(box, right.getTarget().getTG());
            assertNull(left.getTarget());
            // An upper-case key makes that hand grab, taking the box from the other hand;
            // lower-case 'l' and 'r' let go.
            type(canvas, 'L');
            assertSame("taken from the right hand", box, left.getTarget().getTG());
            assertNull(right.getTarget());
            type(canvas, 'l', 'R');
            assertNull(left.getTarget());
            assertSame(box, right.getTarget().getTG());
            type(canvas, 'r');
            assertNull(right.getTarget());

            // HideHand and ShowHand change what IsHandVisible reports.
            right.HideHand();
            assertFalse(right.IsHandVisible());
            right.ShowHand();
            assertTrue(right.IsHandVisible());
        }
    }

    @Test
    public void growingHandStretchesItsRodAndDragsFromTheTip() throws Exception {
        try (Rig rig = new Rig()) {
            TransformGroup box = rig.box(0, 0, -1.2);
            VirtualHandGrow hand = new VirtualHandGrow(rig.eye, Hand.RIGHT);
            rig.root.addChild(hand);
            rig.move(1, 0, 0, -1);
            rig.start();
            TransformGroup tip = hand.get_tipTG();
            hand.pinchTouched(new PinchEvent(0, 1));
            // The rod keeps growing while the pinch is held, until the tip passes z = -5.
            waitFor("the rod to grow", () -> translation(tip).z < -5);
            hand.pinchReleased(new PinchEvent(0, 1));
            double length = translation(tip).z;
            sleep(300);
            // Releasing the pinch freezes the rod: the tip's z is unchanged 300 ms later.
            assertEquals("release stops", length, translation(tip).z, 1e-9);
            // A pinch of fingers 0 and 2 shrinks the rod until the tip sits at z = -0.2 from the
            // hand.
            hand.pinchTouched(new PinchEvent(0, 2));
            waitFor("the rod to shrink to length 1", () -> near(translation(tip), 0, 0, -0.2));
            hand.pinchReleased(new PinchEvent(0, 2));
            waitFor("the hand", () -> near(translation(hand.getTG()), 0, 0, -1));

            // The hand is at z = -1 and the tip 0.2 further, so the tip is at -1.2, where the box
            // lies, and a glove touch grabs it.
            hand.CyberGloveTouched(new CyberGloveEvent(0, true));
            assertSame("the box at the tip", box, hand.getTarget().getTG());
            sleep(200);
            // Moving the hand 0.3 in x carries the box at the tip to (0.3, 0, -1.2).
            rig.move(1, 0.3, 0, -1);
            waitFor("the box to follow", () -> near(translation(box), 0.3, 0, -1.2));
        }
    }

    @Test
    public void morphHandsBlendTheirModelsOnTouchAndRelease() {
        // The test never polls this device; the hands only need it to be built.
        InputDeviceTty device = new InputDeviceTty(3);
        for (VirtualHand hand : new VirtualHand[] {new HandMorph(device, Hand.RIGHT), new HandMorphGrow(device, Hand.LEFT)}) {
            Morph morph = (Morph) hand.getNode();
            // Each hand gets a pinch on its own side: fingers 0 and 1 for the right hand, 5 and 6
            // for the left.
            PinchEvent pinch = hand.WhichHand() == Hand.RIGHT ? new PinchEvent(0, 1) : new PinchEvent(5, 6);
            hand.pinchTouched(pinch);
            // A touch shifts the weight to the third model (0.6) and a release to the first; the
            // middle model keeps 0.4 both times.
            assertArrayEquals(new double[] {0, 0.4, 0.6}, morph.getWeights(), 1e-6);
            hand.pinchReleased(pinch);
            assertArrayEquals(new double[] {0.6, 0.4, 0}, morph.getWeights(), 1e-6);
        }
    }

    @Test
    public void footFollowsItsOwnSensorAndTheSensorVariantHasNoBehavior() throws Exception {
        try (Rig rig = new Rig()) {
            // The foot and the sensor node both take sensor 3. Sensor 1, the one a right hand
            // follows, is moved elsewhere, so following it would fail the wait.
            VirtualFoot foot = new VirtualFoot(rig.eye, Hand.RIGHT, 3);
            VirtualSensor sensor = new VirtualSensor(rig.eye, Hand.RIGHT, 3, null);
            // Checks that VirtualSensor adds no HandBehavior among its children.
            for (int i = 0; i < sensor.numChildren(); i++)
                assertFalse(sensor.getChild(i) instanceof HandBehavior);
            rig.root.addChild(foot);
            rig.move(1, 1, 1, 1);
            rig.move(3, 0.2, -1, -3);
            rig.start();
            waitFor("the foot", () -> near(translation(foot.getTG()), 0.2, -1, -3));
        }
    }

    @Test
    public void draggablesIntersectNearBoundsAndDragTheirGroupAlsoThroughALink() throws Exception {
        try (Rig rig = new Rig()) {
            // A box of size 0.2 at (0, 0, -3): a sphere of radius 0.05 at x = 0.1 touches it,
            // while one a metre above does not.
            TransformGroup box = rig.box(0, 0, -3);
            Draggable plain = (Draggable) Draggable.getInstances().get(0);

            SharedGroup shared = new SharedGroup();
            TransformGroup inner = new TransformGroup();
            // Box() takes the Java 3D default size of 1 in each dimension, which is why (0, 5.5,
            // -3) meets the crate shown at (0, 5, -3).
            Box crate = new Box();
            inner.addChild(crate);
            shared.addChild(inner);
            Link link = new Link(shared);
            Transform3D up = new Transform3D();
            up.setTranslation(new Vector3d(0, 5, -3));
            TransformGroup outer = new TransformGroup(up);
            outer.addChild(link);
            rig.root.addChild(outer);
            // The path names the link, the one way the scene reaches the shared group.
            Draggable.add(rig.locale, inner, crate, new SceneGraphPath(rig.locale, new Node[] {link}, crate));
            Draggable linked = (Draggable) Draggable.getInstances().get(1);
            rig.start();

            assertTrue(plain.intersect(new BoundingSphere(new Point3d(0.1, 0, -3), 0.05)));
            assertFalse(plain.intersect(new BoundingSphere(new Point3d(0, 1, -3), 0.05)));
            assertTrue(linked.intersect(new BoundingSphere(new Point3d(0, 5.5, -3), 0.05)));
            assertFalse(linked.intersect(new BoundingSphere(new Point3d(0, 0, -3), 0.05)));

            Transform3D to = new Transform3D();
            to.setTranslation(new Vector3d(1, 2, -3));
            plain.drag(to);
            assertTrue(near(translation(box), 1, 2, -3));
            to.setTranslation(new Vector3d(0, 6, -3));
            linked.drag(to);
            // Drag targets are in world space, as the plain box shows. (0, 6, -3) minus the outer
            // group's (0, 5, -3) leaves (0, 1, 0) on inner.
            assertTrue(near(translation(inner), 0, 1, 0));
        }
    }
}
