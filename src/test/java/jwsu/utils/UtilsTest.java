/*
 * Tests for the utilities: exiting, the banner, the demo animation, the room, textured planes,
 * random primitives, the drag box, picking and lines. Jobs that end the JVM run in a child process
 * started by child, through main. Scene tests use all to find nodes by type. Live tests use
 * TestSupport to show a window and wait on the renderer. place and spans follow a node's transform
 * groups up to a given group, to check where lines and arrows end.
 */
package jwsu.utils;

import static jwsu.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.RotationInterpolator;
import javax.media.j3d.ScaleInterpolator;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.vecmath.Point3d;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import jwsu.utils.Lines.Arrow3D;
import jwsu.utils.Lines.Line3D;
import jwsu.viewbranch.Draggable;
import jwsu.viewbranch.VB_simple;

import org.junit.Test;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.ColorCube;
import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Primitive;

/**
 * Tests here share the static Draggable instance list, so counts are taken relative to what came
 * before.
 */
public class UtilsTest {

    /** Runs in a child JVM the jobs that end the program: Escape on Quiter, and the banner. */
    public static void main(String[] args) throws Exception {
        // The scene holds only a Quiter, so pressing Escape has one handler to reach.
        BranchGroup scene = new BranchGroup();
        scene.addChild(new Quiter());
        VB_simple vb = new VB_simple(scene, false);
        // A second view branch is built in the same process, so a banner printed once per view
        // would appear twice.
        new VB_simple(new BranchGroup(), false);
        // The "version" job ends here with status 0, after both view branches are built and before
        // any window opens.
        if (args[0].equals("version"))
            System.exit(0);
        show(locale(), scene, vb.getCanvas3D());
        rendered(vb.getView());
        // The printed marker shows the parent that the window was rendered and Escape was sent.
        System.out.println("escape");
        press(vb.getCanvas3D(), KeyEvent.VK_ESCAPE);
        // If Escape ends the program, this point is never reached; otherwise the fallback exit
        // code 3 fails the parent's check for 0.
        sleep(10000);
        System.exit(3);
    }

    private static String child(String job) throws Exception {
        // The child runs this class's main in a fresh JVM with the same classpath, passing the
        // java.desktop sun.awt export flag.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                                       "-cp", System.getProperty("java.class.path"), UtilsTest.class.getName(), job)
            .redirectErrorStream(true).start();
        // Reading to the end of the output before waiting keeps the child from blocking on a full
        // pipe; stderr is merged into it.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        // The child's output becomes the failure message.
        assertEquals(out, 0, p.exitValue());
        return out;
    }

    @Test
    public void escapeEndsTheProgram() throws Exception {
        // The marker proves the child got as far as sending Escape, and child has already required
        // exit status 0.
        assertTrue(child("quiter").contains("escape"));
    }

    @Test
    public void theBannerIsPrintedOncePerProcess() throws Exception {
        // Splitting with limit -1 keeps empty trailing parts, so the number of parts minus one
        // counts the banner's occurrences.
        assertEquals(1, child("version").split("JWSU Version 3.1.1", -1).length - 1);
    }

    /**
     * Collects n and its descendants of the given type in depth-first order.
     */
    static <T> List<T> all(Node n, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(n))
            found.add(type.cast(n));
        // A Primitive such as Box is a Group of its own shapes; not descending into it counts a
        // Box once and keeps its inner shapes out.
        if (n instanceof Group && !(n instanceof Primitive))
            for (Enumeration<?> e = ((Group) n).getAllChildren(); e.hasMoreElements();)
                found.addAll(all((Node) e.nextElement(), type));
        return found;
    }

    @Test
    public void demoScalesOneOfFourCubesAndOrbitsAnother() {
        Demo_AnimateSceneGraph demo = new Demo_AnimateSceneGraph();
        // The demo must hold four cubes, one under the scaled group and one under the orbiting
        // group.
        assertEquals(4, all(demo, ColorCube.class).size());
        TransformGroup scaled = all(demo, ScaleInterpolator.class).get(0).getTarget();
        TransformGroup orbit = all(demo, RotationInterpolator.class).get(0).getTarget();
        assertEquals(1, all(scaled, ColorCube.class).size());
        assertEquals(1, all(orbit, ColorCube.class).size());
        // Capabilities must be set before the scene goes live, or setCapability throws.
        scaled.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        orbit.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);

        BranchGroup scene = new BranchGroup();
        scene.addChild(demo);
        VB_simple vb = new VB_simple(scene, false);
        Transform3D back = new Transform3D();
        back.setTranslation(new Vector3d(0, 0, 15));
        // The camera moves 15 back along +Z so the cubes are in view.
        vb.getKeyTG().setTransform(back);
        JFrame frame = show(locale(), scene, vb.getCanvas3D());
        try {
            // Scaling above 1.01 and any change from identity show that each interpolator has run
            // at least once.
            waitFor("the scaling", () -> { Transform3D t = new Transform3D(); scaled.getTransform(t); return t.getScale() > 1.01; });
            waitFor("the orbit", () -> { Transform3D t = new Transform3D(); orbit.getTransform(t); return !t.equals(new Transform3D()); });
        } finally {
            // Disposing in finally closes the window even when a wait times out.
            frame.dispose();
        }
    }

    @Test
    public void roomHasAFloorACeilingAndThreeTexturedWalls() throws Exception {
        File texture = new File("room-texture.png");
        // A 4×4 image written to disk serves as the texture.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", texture);
        BranchGroup root = new BranchGroup();
        new Room(root, 10f, new JFrame(), texture.getPath());
        List<Box> boxes = all(root, Box.class);
        // Five boxes: floor, ceiling and three walls, of which only the walls carry the texture.
        assertEquals(5, boxes.size());
        assertEquals(3, boxes.stream().filter(b -> b.getAppearance().getTexture() != null).count());
        Transform3D floor = new Transform3D();
        ((TransformGroup) root.getChild(0)).getTransform(floor);
        Vector3d at = new Vector3d();
        floor.get(at);
        // For a size of 10 the floor is centred at half the size in X and minus half in Z, 0.05
        // below zero.
        assertTrue(near(at, 5, -0.05, -5));
    }

    @Test
    public void texturedPlaneIsAQuadWithTextureCoordinatesAndOptionalParts() throws Exception {
        File texture = new File("plane-texture.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", texture);
        // A unit square in the XY plane, corners counterclockwise seen from +Z.
        Point3d p0 = new Point3d(0, 0, 0), p1 = new Point3d(1, 0, 0), p2 = new Point3d(1, 1, 0), p3 = new Point3d(0, 1, 0);
        TexturedPlane full = new TexturedPlane(p0, p1, p2, p3, texture.getPath(), true, true);
        QuadArray quad = (QuadArray) full.getGeometry();
        assertEquals(4, quad.getVertexCount());
        TexCoord2f corner = new TexCoord2f();
        // Texture coordinate set 0 at vertex 2, the corner (1, 1, 0), must be (1, 1).
        quad.getTextureCoordinate(0, 2, corner);
        assertEquals(new TexCoord2f(1, 1), corner);
        Vector3f normal = new Vector3f();
        quad.getNormal(3, normal);
        // Counterclockwise corners in the XY plane give the normal +Z.
        assertEquals(new Vector3f(0, 0, 1), normal);
        assertNotNull(full.getAppearance().getTexture());
        // Culling is off, so the plane shows from both sides.
        assertEquals(PolygonAttributes.CULL_NONE, full.getAppearance().getPolygonAttributes().getCullFace());

        TexturedPlane bare = new TexturedPlane(p0, p1, p2, p3, null, false, false);
        // With both flags false the geometry has no normals and the shape no appearance.
        assertEquals(0, ((QuadArray) bare.getGeometry()).getVertexFormat() & GeometryArray.NORMALS);
        assertNull(bare.getAppearance());
    }

    @Test
    public void simpleObjectsAreRandomPrimitivesWithAMaterial() {
        Set<Class<?>> kinds = new HashSet<Class<?>>();
        // Sixty random objects; all four kinds of primitive must appear among them.
        for (int i = 0; i < 60; i++) {
            TransformGroup tg = new TransformGroup();
            aSimpleObj obj = new aSimpleObj(tg);
            // The primitive must be the group's first child and carry a material, so it reacts to
            // light.
            assertSame(obj.getSimpleObj(), tg.getChild(0));
            assertNotNull(obj.getSimpleObj().getAppearance().getMaterial());
            kinds.add(obj.getSimpleObj().getClass());
        }
        assertEquals(4, kinds.size());
    }

    @Test
    public void dragBoxIsAGroupedBoxRegisteredAsDraggable() {
        BranchGroup root = new BranchGroup();
        // The static instance list may already hold draggables from other tests, so only the
        // increase is checked.
        int before = Draggable.getInstances().size();
        new myDragBox(locale(), root, 0.4f, new Vector3d(1, 2, 3), true);
        assertEquals(before + 1, Draggable.getInstances().size());
        Draggable d = (Draggable) Draggable.getInstances().get(before);
        // The new box's transform group is the first child of root and sits at the given (1, 2,
        // 3).
        assertSame(root.getChild(0), d.getTG());
        assertTrue(near(translation(d.getTG()), 1, 2, 3));
        assertNotNull(((Box) d.getNode()).getAppearance().getMaterial());
        // Write access is needed so the group can be moved while live.
        assertTrue(d.getTG().getCapability(TransformGroup.ALLOW_TRANSFORM_WRITE));
    }

    @Test
    public void pickBehaviorsRotateTheObjectUnderTheMouse() {
        BranchGroup root = new BranchGroup();
        Transform3D away = new Transform3D();
        // The object sits 5 in front of the view, under a fixed group at, with tg as the group the
        // picking should turn.
        away.setTranslation(new Vector3d(0, 0, -5));
        TransformGroup at = new TransformGroup(away), tg = new TransformGroup();
        at.addChild(tg);
        root.addChild(at);
        new aSimpleObj(tg);
        VB_simple vb = new VB_simple(root, false);
        // Picking behaviors are added before the scene goes live.
        new myTestPicking(root, vb.getCanvas3D());
        JFrame frame = show(locale(), root, vb.getCanvas3D());
        try {
            rendered(vb.getView());
            // The drag starts at the canvas centre, over the object.
            drag(vb.getCanvas3D());
            // Any change of tg from identity shows the pick reached the inner group, not only at.
            waitFor("the rotation", () -> { Transform3D t = new Transform3D(); tg.getTransform(t); return !t.equals(new Transform3D()); });
        } finally {
            frame.dispose();
        }
    }

    /** Where a node's local point lands under its parent groups, up to the group given. */
    static Point3d place(Node n, Group top, Point3d p) {
        // Walks from the parent upward, applying each transform innermost first, and stops after
        // top itself.
        for (Node g = n.getParent(); g != null && g != top.getParent(); g = g.getParent())
            if (g instanceof TransformGroup) {
                Transform3D t = new Transform3D();
                ((TransformGroup) g).getTransform(t);
                t.transform(p);
            }
        return p;
    }

    static boolean spans(Cylinder c, Group top, Point3d from, Point3d to) {
        // A cylinder's axis runs along local Y from -h/2 to h/2; the line may point either way.
        Point3d a = place(c, top, new Point3d(0, -c.getHeight() / 2, 0)), b = place(c, top, new Point3d(0, c.getHeight() / 2, 0));
        return a.epsilonEquals(from, 1e-6) && b.epsilonEquals(to, 1e-6) || a.epsilonEquals(to, 1e-6) && b.epsilonEquals(from, 1e-6);
    }

    @Test
    public void linesSpanTheirPointsAndSwitchToTransparent() {
        // From (1,0,0) to (1,2,2): length √8, neither vertical nor along an axis.
        Point3d from = new Point3d(1, 0, 0), to = new Point3d(1, 2, 2);
        Arrow3D arrow = new Arrow3D(from, to);
        Cylinder line = all(arrow, Cylinder.class).get(0);
        Cone head = all(arrow, Cone.class).get(0);
        assertTrue(spans(line, arrow, from, to));
        // The cone's tip, at local Y = h/2, must land on the arrow's end point.
        assertTrue(place(head, arrow, new Point3d(0, head.getHeight() / 2, 0)).epsilonEquals(to, 1e-6));

        // Transparency is switched on and off for line and head together; off removes the
        // attributes again.
        arrow.makeTransparent(true);
        assertNotNull(line.getAppearance().getTransparencyAttributes());
        assertNotNull(head.getAppearance().getTransparencyAttributes());
        arrow.makeTransparent(false);
        assertNull(line.getAppearance().getTransparencyAttributes());
        assertNull(head.getAppearance().getTransparencyAttributes());

        // Given one point, the line starts at the origin, here running straight up to (0, 3, 0).
        Line3D vertical = new Line3D(new Point3d(0, 3, 0));
        assertTrue(spans(all(vertical, Cylinder.class).get(0), vertical, new Point3d(), new Point3d(0, 3, 0)));
    }
}
