/*
 * Extends the virtual hand with a stick along the hand's negative z axis and a sphere at its far
 * end, and moves glove grabbing to that tip. The stick's length comes from the z scale held in
 * sTG, and both the tip position and the grab point are derived from it. Pinch events no longer
 * grab here; instead they switch HandBehaviorGrow between grow, shrink and idle states.
 * VirtualHand's mouse and key handlers call pinchTouched and pinchReleased, so they now drive
 * those states too.
 */
package jwsu.viewbranch;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Sphere;

import java.util.Iterator;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.InputDevice;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class VirtualHandGrow extends VirtualHand {
  /**
   * Receives the grow, shrink and idle state changes from the pinch handlers.
   */
  private HandBehaviorGrow vbehavior = null;
  /**
   * sTG scales and shifts the stick, and tipTG positions the sphere; both allow their transform to
   * be read and written.
   */
  private TransformGroup sTG, tipTG;
  TransformGroup get_sTG() { return sTG; }
  TransformGroup get_tipTG() { return tipTG; }
  public VirtualHandGrow(InputDevice indev, int which) {
    this(indev, which, null);
  }
  public VirtualHandGrow(InputDevice indev, int which, Node hdnode) {
    super(indev, which, hdnode);
    Transform3D t3d = new Transform3D();
    // Box half-extents of 0.1 scaled by 10 in z give a 0.2 by 0.2 by 2.0 stick, and the -1 shift
    // places it from z = 0 to z = -2.
    t3d.setScale(new Vector3d(1.0, 1.0, 10.0));
    t3d.setTranslation(new Vector3d(0.0, 0.0, -1.0));
    sTG = new TransformGroup(t3d);
    sTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    sTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    // attach to the local offset
    getLocalOffSetTG().addChild(sTG);
    
    ColoringAttributes ca = new ColoringAttributes();
      ca.setColor(1.0f,.0f,.0f);
    PolygonAttributes pa = new PolygonAttributes();
    Appearance ap = new Appearance();
      ap.setColoringAttributes(ca);
      ap.setPolygonAttributes(pa);
    Node resizable = new Box(0.1f, 0.1f, 0.1f, ap);
      sTG.addChild(resizable);
    
    ca = new ColoringAttributes();
      ca.setColor(.0f,1.0f,1.0f);
    pa = new PolygonAttributes();
    ap = new Appearance();
      ap.setColoringAttributes(ca);
      ap.setPolygonAttributes(pa);
    Node tip = new Sphere(0.9f, 97, ap);
    tipTG = new TransformGroup();
    tipTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    tipTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    getLocalOffSetTG().addChild(tipTG);
    tipTG.addChild(tip);
    // Reads back the scale (1, 1, 10), then resets it to 1 so the sphere is not stretched; the tip
    // lands at z = -2 * 10 * 0.1 = -2.0, the stick's far end.
    sTG.getTransform(t3d);
    Vector3d v = new Vector3d();
    t3d.getScale(v);
    t3d.setScale(1.0);
    t3d.setTranslation(new Vector3d(0.0, 0.0, -1.0 * 2.0 * (v.z) * 0.1));
    tipTG.setTransform(t3d);
    
    // override HandBehavior
    for (int i = 0; i < numChildren(); i++) {
      // Drops the HandBehavior added by VirtualHand's constructor; this runs before the new
      // behaviors are added, so they are not caught by it.
      Object child = getChild(i);
      if (child instanceof HandBehavior)
        removeChild(i);
    }
    HandBehaviorTip behave = new HandBehaviorTip(this);
    behave.setSchedulingBounds(new BoundingSphere(new Point3d(), Float.MAX_VALUE));
    addChild(behave);
    //virtual grow
    vbehavior = new HandBehaviorGrow(this);
    vbehavior.setSchedulingBounds(new BoundingSphere( new Point3d(), Float.MAX_VALUE));
    addChild(vbehavior);
  }
  // assume touch on tip
  public void CyberGloveTouched(CyberGloveEvent e) {
    if ( ((WhichHand() == 2) && e.isLeft())||
      ((WhichHand() == 1) && e.isRight()))
    {
      // The grab point is the hand origin moved along -z by 2 * scale.z * 0.1, the same offset
      // used for the tip: -2.0 at the initial scale of 10. The scale is read from sTG on each
      // touch, so the point follows the current scale.
      Transform3D tr = CalcMyPositionOrientation();
      Transform3D tr2 = new Transform3D();
      get_sTG().getTransform(tr2);
      Vector3d v = new Vector3d();
      tr2.getScale(v);
      Point3d origin = new Point3d(0.0,0.0,0.0);
      origin.z -= 2.0 * (v.z) * 0.1;
      tr.transform(origin);
      BoundingSphere curSphere = new BoundingSphere(origin, 0.0762);
      Iterator it = Draggable.getInstances().iterator();
      while (it.hasNext()) {
        Draggable t=(Draggable)it.next();
        if (t.intersect(curSphere)) {
          if ( ( getOtherHand() != null) &&
            (getOtherHand().getTarget() != null) &&
            (getOtherHand().getTarget().getTG() == t.getTG()) )
          {
            getOtherHand().setTarget(null);
            System.out.println("\n\t** Releasing object from other hand. **\t");
          }
          setTarget(t);
          System.out.println("-> GRAB: " + getTarget().getNode());
          // The first intersecting Draggable wins; if none intersects, the target stays as it was.
          break;
        }
      }
    }
  }
  public void pinchReleased(PinchEvent e)
  {
    if ( ((WhichHand() == 2) && e.isLeft())||
      ((WhichHand() == 1) && e.isRight()))
    {
      // Any of the four pairs that start growing or shrinking returns the behavior to idle; other
      // pairs are ignored, and the target is not cleared here.
      if ( (e.finger1 == 0 && e.finger2 == 1) ||
        (e.finger1 == 0 && e.finger2 == 2) ||
        (e.finger1 == 5 && e.finger2 == 6) ||
        (e.finger1 == 5 && e.finger2 == 7) )
        vbehavior.stateIdle();
    }
  }
  public void pinchTouched(PinchEvent e) {
    if ( ((WhichHand() == 2) && e.isLeft())||
      ((WhichHand() == 1) && e.isRight()))
    {
      // Pairs 0,1 and 5,6 grow, while 0,2 and 5,7 shrink; the inherited mouse and key handlers
      // only send 0,1 and 5,6, so they can only start growing.
      if (e.finger1 == 0 && e.finger2 == 1)
        vbehavior.stateGrow();
      else if (e.finger1 == 5 && e.finger2 == 6)
        vbehavior.stateGrow();
      else if (e.finger1 == 0 && e.finger2 == 2)
        vbehavior.stateShring();
      else if (e.finger1 == 5 && e.finger2 == 7)
        vbehavior.stateShring();
    }
  }

}
