/*
 * Loads a small VRML world from a file path and again from a file URL, and checks three things in
 * turn. Each shape becomes a Draggable, and a reused (USE) shape is reached through a Link.
 * attachLights adds one directional and one ambient light. Once live, each draggable's bounds sit
 * where the world's transforms put it.
 */
package jwsu.loaders.VRML2;

import static jwsu.TestSupport.locale;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Link;
import javax.media.j3d.Locale;
import javax.media.j3d.Shape3D;
import javax.vecmath.Point3d;

import jwsu.viewbranch.Draggable;

import org.junit.Test;

import com.sun.j3d.loaders.Scene;

public class VRMLloaderTest {

    @Test
    public void shapesBecomeDraggablesTheUsedOneWithItsLinkAndLightsAreAttached() throws Exception {
        // The world holds a plain box, a DEF'd crate and a second use of that crate moved 2 left.
        File wrl = new File("crates.wrl");
        try (FileWriter w = new FileWriter(wrl)) {
            w.write("#VRML V2.0 utf8\n"
                    + "Viewpoint { position 0 0 10 description \"front\" }\n"
                    + "Transform { translation 1 0 -3 children [\n"
                    + "  Shape { appearance Appearance { material Material { } } geometry Box { size 0.5 0.5 0.5 } } ] }\n"
                    + "DEF Crate Transform { translation 0 1 -3 children Shape { geometry Box { size 1 1 1 } } }\n"
                    + "Transform { translation -2 0 0 rotation 0 1 0 0 children [ USE Crate ] }\n");
        }
        // Both a plain path and a URL string must load the same way.
        for (String name : new String[] {wrl.getPath(), wrl.toURI().toURL().toString()}) {
            VRMLloader loader = new VRMLloader(name, false);
            Scene scene = loader.load();
            // The instance list is shared by all draggables, so it is cleared after loading to
            // make indices 0 to 2 refer to this world's shapes alone.
            Draggable.getInstances().clear();
            Locale locale = locale();
            loader.MAKEDRAG(locale);
            // Three draggables: the plain box, the DEF crate and the USE crate, in file order.
            assertEquals(3, Draggable.getInstances().size());
            Draggable plain = (Draggable) Draggable.getInstances().get(0), used = (Draggable) Draggable.getInstances().get(2);
            assertTrue(plain.getNode() instanceof Shape3D);
            assertFalse(plain.IsShared());
            assertTrue(used.IsShared());
            // The used crate's scene graph path starts at the Link that shares the crate's
            // geometry.
            assertTrue(used.getSGPath().getNode(0) instanceof Link);

            BranchGroup root = new BranchGroup();
            loader.attachLights(root);
            int directional = 0, ambient = 0;
            for (Enumeration<?> e = root.getAllChildren(); e.hasMoreElements();) {
                Object o = e.nextElement();
                directional += o instanceof DirectionalLight ? 1 : 0;
                ambient += o instanceof AmbientLight ? 1 : 0;
            }
            // Exactly one light of each kind must be attached directly under root.
            assertEquals(1, directional);
            assertEquals(1, ambient);

            // Intersection tests need live nodes, so the scene goes live first.
            root.addChild(scene.getSceneGroup());
            locale.addBranchGraph(root);
            // The plain box is 0.5 wide at x = 1, spanning 0.75 to 1.25, so a sphere at 1.2
            // touches it.
            assertTrue(plain.intersect(new BoundingSphere(new Point3d(1.2, 0, -3), 0.1)));
            // The used crate sits at x = 0 - 2 = -2, spanning -2.5 to -1.5, so -2.4 is inside.
            assertTrue(used.intersect(new BoundingSphere(new Point3d(-2.4, 1, -3), 0.1)));
            // At x = 0.4 lies the DEF crate, not the used one; this tells the two placements of
            // the shared shape apart.
            assertFalse(used.intersect(new BoundingSphere(new Point3d(0.4, 1, -3), 0.01)));
        }
    }
}
