/*
 * Attaches rotate, zoom and translate pick behaviours to a BranchGroup, so mouse drags on the
 * given Canvas3D move picked objects under it.
 */
package jwsu.utils;

import com.sun.j3d.utils.picking.PickTool;
import com.sun.j3d.utils.picking.behaviors.PickRotateBehavior;
import com.sun.j3d.utils.picking.behaviors.PickTranslateBehavior;
import com.sun.j3d.utils.picking.behaviors.PickZoomBehavior;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.vecmath.Point3d;

/**
 * Adds rotate, zoom and translate picking behaviors to a BranchGroup
 */
public class myTestPicking {

  public myTestPicking( BranchGroup rt, Canvas3D cv ){
    // All three behaviours share one sphere at the origin with radius Double.MAX_VALUE, so they
    // stay active wherever the viewer is.
    BoundingSphere boundsb = new BoundingSphere( new Point3d(0.0,0.0,0.0),Double.MAX_VALUE );

    PickRotateBehavior behavior1 = new PickRotateBehavior( rt, cv, boundsb);
    // The same mode is used for all three behaviours.
    behavior1.setMode(PickTool.BOUNDS);
    behavior1.setTolerance(1.0f);
    // These behaviours move the TransformGroup above the picked shape, so that group needs
    // transform read/write and pick-reporting capabilities, as aSimpleObj sets.
    rt.addChild(behavior1);

    PickZoomBehavior behavior2 = new PickZoomBehavior( rt, cv, boundsb);
    behavior2.setMode(PickTool.BOUNDS);
    behavior2.setTolerance(1.0f);
    rt.addChild(behavior2);

    PickTranslateBehavior behavior3 = new PickTranslateBehavior( rt, cv, boundsb);
    behavior3.setMode(PickTool.BOUNDS);
    behavior3.setTolerance(1.0f);
    rt.addChild(behavior3);
  }
}
