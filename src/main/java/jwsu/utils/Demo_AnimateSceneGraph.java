/*
 * Builds an animated test scene as a BranchGroup of four ColorCubes with half-size 0.5. The cube
 * under mainTG grows and shrinks, the cubes under tg1 and tg2 stay fixed, and the cube under tg3
 * inside mainTG2 spins. The interpolators move their groups only once this BranchGroup is live,
 * and only while the view's activation region meets their 100-unit scheduling sphere.
 */
package jwsu.utils;

import com.sun.j3d.utils.geometry.ColorCube;

import javax.media.j3d.Alpha;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.RotationInterpolator;
import javax.media.j3d.ScaleInterpolator;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Demo_AnimateSceneGraph extends BranchGroup {
    
    public Demo_AnimateSceneGraph() {
        BoundingSphere bounds = 
        new BoundingSphere(new Point3d(0.0,0.0,0.0), 100.0);
        
        // Loops forever (-1): alpha rises from 0 to 1 over 5000 ms and falls back over 5000 ms.
        // The scaler therefore takes cube0 from scale 1 to 2 and back every ten seconds.
        Alpha alpha = new Alpha( -1,
        Alpha.INCREASING_ENABLE | Alpha.DECREASING_ENABLE,
        0L, 0L,
        5000L, 0L, 0L,
        5000L,0L, 0L );
        
        TransformGroup mainTG = new TransformGroup();  // animated parent TG
        // Interpolators write this transform while the graph is live, and that needs this
        // capability.
        mainTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        
        
        
        ScaleInterpolator scaler =
        new ScaleInterpolator(alpha, mainTG,
        new Transform3D(), 1.0f, 2.0f);
        scaler.setSchedulingBounds(bounds);
        
        ColorCube cube0 = null;
        ColorCube cube1 = null;
        ColorCube cube2 = null;
        ColorCube cube3 = null;
        
        cube0 = new ColorCube(0.5);
        mainTG.addChild( cube0 );
        
        Transform3D t3d1 = new Transform3D();
        t3d1.setRotation(new AxisAngle4d(1.0, 1.0, 0.0, 1.57));
        t3d1.setTranslation(new Vector3d(0.0,0.0,3.0));
        TransformGroup tg1 = new TransformGroup(t3d1);
        cube1 = new ColorCube(0.5);
        tg1.addChild( cube1 );
        
        Transform3D t3d2 = new Transform3D();
        t3d2.setRotation(new AxisAngle4d(0.0, 1.0, 1.0, 3.14));
        t3d2.setTranslation(new Vector3d(0.0,1.0,5.0));
        TransformGroup tg2 = new TransformGroup(t3d2);
        
        cube2 = new ColorCube(0.5);
        tg2.addChild( cube2 );
        
        Transform3D t3d3 = new Transform3D();
        t3d3.setRotation(new AxisAngle4d(1.0, 0.0, 1.0, 1.0466666666666666666666666666667));
        t3d3.setTranslation(new Vector3d(0.2,0.0,7.0));
        TransformGroup tg3 = new TransformGroup(t3d3);
        
        cube3 = new ColorCube(0.5);
        tg3.addChild( cube3 );
        
        TransformGroup mainTG2 = new TransformGroup();  // animated parent TG
        mainTG2.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        
        // Loops forever with a 5000 ms rise, so the default RotationInterpolator turns mainTG2
        // once about its Y axis in each cycle.
        Alpha rotationAlpha = new Alpha(-1, 5000);
        RotationInterpolator rotator =
        new RotationInterpolator(rotationAlpha, mainTG2);
        rotator.setSchedulingBounds(bounds);
        
        mainTG2.addChild(tg3);
        
        addChild(tg2);
        addChild(tg1);
        
        addChild(mainTG);
        addChild(mainTG2);
        // Behaviors run only when they are part of the live graph, so both interpolators are also
        // added here as children.
        addChild(rotator);
        addChild(scaler);
    }
}
