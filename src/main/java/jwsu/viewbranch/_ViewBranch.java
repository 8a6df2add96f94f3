/*
 * Builds the chain of transform groups a viewer hangs from: bg, then keytg, then headtg, then
 * offsetTG, each able to have its transform read and written while live. When mouse is true, mouse
 * and keyboard navigation both move keytg, so everything below it moves with them. Subclasses
 * attach their view platforms under offsetTG through getOffSetTG.
 */
package jwsu.viewbranch;

import com.sun.j3d.utils.behaviors.keyboard.KeyNavigatorBehavior;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;

/** Basic structure of ViewBranch.
  *
  */

abstract class _ViewBranch {

  private BranchGroup bg = null;

  /** mouse navigation. */
  private boolean mnav = false;
	
  /** key positioning. */
  private TransformGroup keytg = null;
	
  /** for head tilt tracking. */
  private TransformGroup headtg = null;
	
  /** residental location. */
  private TransformGroup offsetTG = null;


  public TransformGroup getKeyTG() { return keytg; }
	
  public TransformGroup getHeadTG() { return headtg; }
	
  public TransformGroup getOffSetTG() { return offsetTG; }
	

  _ViewBranch(BranchGroup bg, boolean mouse) {

	this.bg = bg;

	// Key positioning TransformGroup
	keytg = new TransformGroup();
	keytg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	keytg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	bg.addChild(keytg);

	// Mouse Navigation
	if (mouse) {
	  new MyMouseNavigate(keytg, bg);
	
	  // key Navigation
	  KeyNavigatorBehavior keynav = new KeyNavigatorBehavior(keytg);
	  // A sphere of radius Float.MAX_VALUE keeps key navigation active wherever the viewer goes.
	  keynav.setSchedulingBounds(new BoundingSphere(new Point3d(),
													   Float.MAX_VALUE));
	  bg.addChild(keynav);
	}
								
	// Head Tilt TransformGroup
	headtg = new TransformGroup();
	headtg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	headtg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	keytg.addChild(headtg);

	// OffSet location TransformGroup
	offsetTG = new TransformGroup();
	offsetTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	offsetTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	// offsetTG is innermost, so its offset is applied within the frame set by key movement and
	// head tilt.
	headtg.addChild(offsetTG);
  }

}
