import java.awt.BorderLayout;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Locale;
import javax.media.j3d.Transform3D;
import javax.media.j3d.VirtualUniverse;
import javax.swing.JFrame;
import javax.vecmath.Vector3d;

import jwsu.utils.Demo_AnimateSceneGraph;
import jwsu.utils.Quiter;
import jwsu.utils.myDragBox;
import jwsu.viewbranch.VB_simple;

/**
 * JWSU's short example: a desktop view of the animated demo cubes and a draggable box. Drag with
 * the mouse to move the view, type 's' to switch the mouse off and on, Escape to quit.
 */
public class Example {
    /**
     * The scene is made live only at the end, after every child is attached; once live, a group
     * accepts no new children without the matching capability.
     */
    public static void main(String[] args) {
        Locale locale = new Locale(new VirtualUniverse());

        BranchGroup scene = new BranchGroup();
        scene.addChild(new Demo_AnimateSceneGraph());
        // Not added by hand: the constructor hangs its own group under the scene and registers it
        // as a draggable.
        new myDragBox(locale, scene, 0.5f, new Vector3d(2.0, 0.0, 0.0), false);
        scene.addChild(new Quiter());

        // The view branch hangs under the scene; step it back so the cubes are in sight.
        VB_simple vb = new VB_simple(scene, true);
        Transform3D back = new Transform3D();
        back.setTranslation(new Vector3d(0.0, 1.0, 15.0));
        vb.getKeyTG().setTransform(back);

        JFrame frame = new JFrame("JWSU example");
        frame.getContentPane().add(vb.getCanvas3D(), BorderLayout.CENTER);
        frame.setSize(640, 480);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);

        locale.addBranchGraph(scene);
    }
}
