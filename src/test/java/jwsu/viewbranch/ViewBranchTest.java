/*
 * Hands a scene holding one red wall to each view-branch class, which adds its behaviours to that
 * BranchGroup and exposes the canvases, views and transform groups the tests check. Each test
 * shows the canvases in a frame through TestSupport and, where it reads pixels, waits until the
 * views have rendered. It then drives key presses, mouse drags, a pseudo-terminal or a records
 * file, and checks the resulting transforms, eye positions, pixels or JPEG files. Every frame is
 * disposed in a finally block, so a failing assertion does not leave a window behind for the next
 * test.
 */
package jwsu.viewbranch;

import static jwsu.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.imageio.ImageIO;
import javax.media.j3d.Appearance;
import javax.media.j3d.Behavior;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import jwsu.Pty;

import org.junit.Test;

import com.sun.j3d.utils.behaviors.keyboard.KeyNavigatorBehavior;
import com.sun.j3d.utils.behaviors.mouse.MouseBehavior;
import com.sun.j3d.utils.geometry.Box;

public class ViewBranchTest {

    /** A red wall filling the middle of a view that looks down -z from the origin. */
    static BranchGroup redScene() {
        BranchGroup scene = new BranchGroup();
        Appearance red = new Appearance();
        // With colouring attributes and no Material the box is unlit, so it renders plain red
        // whatever lights are present, which keeps the isRed check simple.
        red.setColoringAttributes(new ColoringAttributes(1, 0, 0, ColoringAttributes.FASTEST));
        Transform3D t = new Transform3D();
        t.setTranslation(new Vector3d(0, 0, -30));
        TransformGroup tg = new TransformGroup(t);
        // Half-extents of 6 make the wall 12 across at 30 units. Under Java 3D's default 45 degree
        // field of view the visible width there is about 2·30·tan(22.5°) ≈ 24.9, so the wall
        // covers the middle half.
        tg.addChild(new Box(6, 6, 0.1f, red));
        scene.addChild(tg);
        return scene;
    }

    static boolean isRed(Color c) {
        // Thresholds instead of an exact (255, 0, 0) let captured JPEG pixels, which compression
        // shifts a little, still count as red.
        return c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60;
    }

    static List<Behavior> behaviors(BranchGroup scene) {
        List<Behavior> found = new ArrayList<Behavior>();
        // getAllChildren yields only direct children, so a behaviour nested inside another group
        // would not be counted. The mouse and key checks below rely on those behaviours sitting
        // directly under the scene.
        for (Enumeration<?> e = scene.getAllChildren(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o instanceof Behavior)
                found.add((Behavior) o);
        }
        return found;
    }

    static Transform3D transform(TransformGroup tg) {
        Transform3D t = new Transform3D();
        // A fresh Transform3D per call gives an independent snapshot, so a later read can be
        // compared with equals against an earlier one.
        tg.getTransform(t);
        return t;
    }

    @Test
    public void simpleViewRendersAndTheMouseNavigationToggles() throws Exception {
        // With the mouse flag false, no Behavior at all becomes a direct child, not even the
        // KeyNavigatorBehavior the mouse case has.
        BranchGroup bare = new BranchGroup();
        new VB_simple(bare, false);
        assertTrue("no navigation without the mouse", behaviors(bare).isEmpty());

        BranchGroup scene = redScene();
        VB_simple vb = new VB_simple(scene, true);
        JFrame frame = show(locale(), scene, vb.getCanvas3D());
        try {
            rendered(vb.getView());
            assertTrue(isRed(centre(vb.getCanvas3D())));

            // The drag must change the key group's transform, which shows the mouse behaviours
            // drive that group. waitFor polls because Java 3D runs behaviours on its own thread,
            // not the caller's.
            Transform3D before = transform(vb.getKeyTG());
            drag(vb.getCanvas3D());
            waitFor("the mouse to turn the key group", () -> !transform(vb.getKeyTG()).equals(before));

            // Exactly three MouseBehavior children are expected. Typing s must then clear
            // getEnable on each of them, and a second s must set it on each again.
            List<MouseBehavior> mouse = new ArrayList<MouseBehavior>();
            for (Behavior b : behaviors(scene))
                if (b instanceof MouseBehavior)
                    mouse.add((MouseBehavior) b);
            assertEquals(3, mouse.size());
            assertTrue(behaviors(scene).stream().anyMatch(b -> b instanceof KeyNavigatorBehavior));
            type(vb.getCanvas3D(), 's');
            waitFor("s to disable the mouse", () -> mouse.stream().noneMatch(Behavior::getEnable));
            // The snapshot is taken after the disable. After a drag plus 300 ms for any behaviour
            // to react, the transform must still equal it.
            Transform3D off = transform(vb.getKeyTG());
            drag(vb.getCanvas3D());
            sleep(300);
            assertEquals(off, transform(vb.getKeyTG()));
            type(vb.getCanvas3D(), 's');
            waitFor("s to enable the mouse", () -> mouse.stream().allMatch(Behavior::getEnable));
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void polhemusOnAPortMovesTheHeadGroupAndGivesTheRawYaw() throws Exception {
        // The Pty supplies a device path to pass as the port, and bytes written to it reach the
        // view branch as a Polhemus record. The try-with-resources closes it only after the inner
        // finally has disposed the frame.
        try (Pty pty = new Pty()) {
            BranchGroup scene = redScene();
            VB_simple vb = new VB_simple(scene, false, VB.DEFAULT_SCREEN, VB.POLHEMUS, 1, 9600, pty.dev);
            JFrame frame = show(locale(), scene, vb.getCanvas3D());
            try {
                // The record's values 1, 2, 3 must reach the head group as (2, -3, -1), and its 30
                // as a raw yaw of -30. The yaw is read both for sensor 0 and from the getter
                // without a sensor index.
                pty.write(PolhemusTest.record(1, 1, 2, 3, 30, 0, 0));
                waitFor("the head group", () -> near(translation(vb.getHeadTG()), 2, -3, -1));
                assertEquals(-30, vb.getRaw_Y_Rotation(0), 1e-4);
                assertEquals(-30, vb.getRaw_Y_Rotation(), 1e-4);
            } finally {
                frame.dispose();
            }
        }
    }

    @Test
    public void eyeTrackerFromAFileMovesTheHeadGroup() throws Exception {
        // The records file is written in the working directory before the view branch is built.
        // The port argument, "<" followed by its path, names that file as the record source.
        File records = new File("poleye-records.txt");
        try (FileWriter w = new FileWriter(records)) {
            w.write("5 5 10 0 -20 0 0 0\n");
        }
        BranchGroup scene = redScene();
        VB_simple vb = new VB_simple(scene, false, VB.DEFAULT_SCREEN, VB.POLEYE, 1, 9600, "<" + records);
        JFrame frame = show(locale(), scene, vb.getCanvas3D());
        try {
            // 0.254 and -0.508 are the record's 10 and -20 inches at 0.0254 m each.
            waitFor("the head group", () -> near(translation(vb.getHeadTG()), 0.254, 0, -0.508));
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void captureWritesTheRenderedFrameAsNumberedJpegs() throws Exception {
        File dir = Files.createTempDirectory("capture").toFile();
        BranchGroup scene = redScene();
        VB_simpleCapture vb = new VB_simpleCapture(scene, false);
        vb.setDumpDirectory(dir.getPath());
        // The preferred size sets the canvas, so each JPEG is expected to be 512 by 512 with (256,
        // 256) at its centre.
        vb.getCanvas3D().setPreferredSize(new Dimension(512, 512));
        JFrame frame = show(locale(), scene, vb.getCanvas3D());
        try {
            rendered(vb.getView());
            // A capture into a directory that does not exist must still clear writeJPEG_. The
            // numbering that follows starts at Capture0, so a failed write uses up no number.
            vb.setDumpDirectory(new File(dir, "missing").getPath());
            vb.Capture();
            waitFor("the failed capture", () -> !((CapturingCanvas3D) vb.getCanvas3D()).writeJPEG_);
            vb.setDumpDirectory(dir.getPath());
            for (int n = 0; n < 2; n++) {
                // Two captures in turn must give Capture0.jpg and Capture1.jpg. Waiting for both a
                // non-empty file and a cleared flag means the write has finished before ImageIO
                // reads it.
                File jpg = new File(dir, "Capture" + n + ".jpg");
                vb.Capture();
                waitFor(jpg.getName(), () -> jpg.length() > 0 && !((CapturingCanvas3D) vb.getCanvas3D()).writeJPEG_);
                BufferedImage image = ImageIO.read(jpg);
                assertEquals(512, image.getWidth());
                assertEquals(512, image.getHeight());
                assertTrue(isRed(new Color(image.getRGB(256, 256))));
            }
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void stereoFullScreenRendersAndTheKeysMoveTheManualEyes() throws Exception {
        BranchGroup scene = redScene();
        VB_stereoFS vb = new VB_stereoFS(scene, false);
        GraphicsConfigTemplate3D stereo = new GraphicsConfigTemplate3D();
        stereo.setStereo(GraphicsConfigTemplate3D.REQUIRED);
        // Asks the default screen for a stereo configuration and checks the canvas's answer
        // against it, so the test holds with or without stereo hardware.
        boolean offered = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getBestConfiguration(stereo) != null;
        assertEquals("stereo wherever the screen offers it", offered, vb.getCanvas3D().getStereoAvailable());
        JFrame frame = show(locale(), scene, vb.getCanvas3D());
        try {
            rendered(vb.getView());
            assertTrue(isRed(centre(vb.getCanvas3D())));
            Point3d left = new Point3d(), right = new Point3d();
            // One '<' must put the eyes at ±0.0011, with the right eye at z 0.2. The two '>' that
            // follow take the left eye from -0.0011 to -0.0009, 0.0001 per press.
            type(vb.getCanvas3D(), '<');
            vb.getView().getLeftManualEyeInCoexistence(left);
            vb.getView().getRightManualEyeInCoexistence(right);
            assertEquals(-0.0011, left.x, 1e-9);
            assertEquals(0.0011, right.x, 1e-9);
            assertEquals(0.2, right.z, 1e-9);
            type(vb.getCanvas3D(), '>', '>');
            vb.getView().getLeftManualEyeInCoexistence(left);
            assertEquals(-0.0009, left.x, 1e-9);
            // '@' swaps the eyes, so the left now sits at +0.0009 and the right at -0.0009.
            type(vb.getCanvas3D(), '@');
            vb.getView().getLeftManualEyeInCoexistence(left);
            vb.getView().getRightManualEyeInCoexistence(right);
            assertEquals(0.0009, left.x, 1e-9);
            assertEquals(-0.0009, right.x, 1e-9);
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void stereoHmdHasTwoViewsWhoseEyesTheKeysMove() throws Exception {
        // The test expects the machine to report exactly one screen.
        assertEquals(1, VB.getNumberOfScreens());
        BranchGroup scene = redScene();
        // The two platforms are expected half of 0.6 either side of the middle, at x = -0.3 and
        // +0.3.
        VB_stereoHMD vb = new VB_stereoHMD(scene, false, 0, 0, 0.6f);
        assertNotNull(vb.getGraphicsConfiguration(0));
        TransformGroup left = (TransformGroup) vb.getViewPlatform1().getParent();
        TransformGroup right = (TransformGroup) vb.getViewPlatform2().getParent();
        assertTrue(near(translation(left), -0.3, 0, 0) && near(translation(right), 0.3, 0, 0));
        JFrame frame = show(locale(), scene, vb.getCanvas3D1(), vb.getCanvas3D2());
        try {
            rendered(vb.getView1(), vb.getView2());
            assertTrue(isRed(centre(vb.getCanvas3D1())) && isRed(centre(vb.getCanvas3D2())));
            // Keys typed on either canvas act on the same pair of platforms. Each check reads the
            // translation straight after the key, with no waitFor.
            type(vb.getCanvas3D1(), '<');
            assertTrue(near(translation(left), -0.31, 0, 0) && near(translation(right), 0.31, 0, 0));
            type(vb.getCanvas3D2(), '>', '>');
            assertTrue(near(translation(left), -0.305, 0, 0));
            type(vb.getCanvas3D2(), '<', '<', '@');
            assertTrue(near(translation(right), 0.305, 0, 0));
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void stereoOverUnderHasTwoViewsWhoseParallaxTheKeysChange() throws Exception {
        BranchGroup scene = redScene();
        VB_stereoOV vb = new VB_stereoOV(scene, false);
        TransformGroup left = (TransformGroup) vb.getViewPlatform1().getParent();
        TransformGroup right = (TransformGroup) vb.getViewPlatform2().getParent();
        JFrame frame = show(locale(), scene, vb.getCanvas3D1(), vb.getCanvas3D2());
        try {
            rendered(vb.getView1(), vb.getView2());
            // The expected values imply a step of 0.01 per eye: ±0.29 after one '>', then back out
            // through ±0.3 to ±0.31 after two '<'.
            type(vb.getCanvas3D1(), '>');
            assertTrue(near(translation(left), -0.29, 0, 0) && near(translation(right), 0.29, 0, 0));
            type(vb.getCanvas3D2(), '<', '<');
            assertTrue(near(translation(left), -0.31, 0, 0) && near(translation(right), 0.31, 0, 0));
        } finally {
            frame.dispose();
        }
    }
}
