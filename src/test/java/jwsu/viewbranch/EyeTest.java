/*
 * Tests the eye tracker devices, which read text records from a file whose path is given with a
 * '<' prefix; each test appends lines and then polls. The first test checks how a record splits
 * into a gaze point and a sensor read, and how short or unfinished lines are handled. The second
 * wires an EyeBehavior into a shown scene. It checks that gazing at a box swaps its appearance and
 * that looking away restores it.
 */
package jwsu.viewbranch;

import static jwsu.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Locale;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.picking.PickTool;

public class EyeTest {
    /**
     * Shared by both tests and opened relative to the working directory; each test deletes it
     * first so records from an earlier run aren't read.
     */
    private final File records = new File("eye-records.txt");

    private void append(String text) throws IOException {
        try (FileWriter w = new FileWriter(records, true)) {
            w.write(text);
        }
    }

    @Test
    public void recordsBecomeGazeAndSensorReadsAndPartialOrWrongLinesWait() throws Exception {
        records.delete();
        // The first line holds the gaze x and y, then a sensor at 1, 2, 3 inches with azimuth 90
        // and two zero angles. The second line is too short, and the third has no newline yet.
        append("10 20 1 2 3 90 0 0\n1 2 3\n30 4");
        InputDeviceEye eye = new InputDeviceEye(1, 9600, "<" + records);
        eye.pollAndProcessInput();
        assertEquals(10, eye.getEyePos().x, 0);
        Transform3D t = new Transform3D();
        eye.getSensor(0).getCurrentSensorRead().get(t);
        Vector3d v = new Vector3d();
        t.get(v);
        // Inches become metres: 1, 2 and 3 times 0.0254 give 0.0254, 0.0508 and 0.0762.
        assertTrue(v.toString(), near(v, 0.0254, 0.0508, 0.0762));
        Vector3d ahead = new Vector3d(0, 0, -1);
        t.transform(ahead);
        assertTrue("azimuth 90 turns -z to +x: " + ahead, near(ahead, 1, 0, 0));

        // the wrong line is skipped; "30 4" waits for the rest of its line
        assertEquals(20, eye.getEyePos().y, 0);
        // Completes the waiting text into "30 40 0 0 0 0 0 0", which has eight numbers, so the
        // gaze y becomes 40.
        append("0 0 0 0 0 0 0\n");
        eye.pollAndProcessInput();
        assertEquals(40, eye.getEyePos().y, 0);
    }

    @Test
    public void eyeBehaviorHighlightsThePrimitiveUnderTheGazeAndRestoresIt() throws Exception {
        records.delete();
        // Creates the file empty, so the device has a file to open before any gaze is written.
        append("");
        InputDeviceEyeOnly eye = new InputDeviceEyeOnly(9600, "<" + records);

        Locale locale = locale();
        BranchGroup scene = new BranchGroup(), pickRoot = new BranchGroup();
        Appearance look = new Appearance();
        Box box = new Box(1, 1, 1, Primitive.ENABLE_APPEARANCE_MODIFY | Primitive.ENABLE_GEOMETRY_PICKING, look);
        Transform3D away = new Transform3D();
        away.setTranslation(new Vector3d(0, 0, -6));
        TransformGroup at = new TransformGroup(away);
        at.addChild(box);
        pickRoot.addChild(at);
        scene.addChild(pickRoot);
        VB_simple vb = new VB_simple(scene, false);
        EyeBehavior eb = new EyeBehavior(eye, vb.getCanvas3D(), pickRoot, scene, PickTool.BOUNDS, true);
        // The EyeBehavior constructor has added a marker group as the scene's last child; this
        // picks it up to check where the gaze is drawn.
        TransformGroup marker = (TransformGroup) scene.getChild(scene.numChildren() - 1);
        eb.setSchedulingBounds(new BoundingSphere(new Point3d(), 1000));
        scene.addChild(eb);
        JFrame frame = show(locale, scene, vb.getCanvas3D());
        try {
            rendered(vb.getView());
            // The values are canvas pixels: half the width and half the height aim at the centre,
            // where the box six units down -z is seen.
            append(vb.getCanvas3D().getWidth() / 2 + " " + vb.getCanvas3D().getHeight() / 2 + "\n");
            eye.pollAndProcessInput();
            waitFor("the highlight", () -> eb.getTarget() == box);
            assertNotSame(look, box.getAppearance());

            // Pixel 2, 2 lies near the top-left corner, off the box.
            append("2 2\n");
            eye.pollAndProcessInput();
            waitFor("the gaze to leave", () -> eb.getTarget() == null);
            assertSame(look, box.getAppearance());
            assertTrue("the marker at the top left", translation(marker).x < 0 && translation(marker).y > 0);
        } finally {
            frame.dispose();
        }
    }
}
