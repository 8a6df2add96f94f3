/*
 * Sets up a single-canvas view. One Canvas3D, View, ViewPlatform, PhysicalBody and
 * PhysicalEnvironment are wired together, and the platform is placed under the offset group of the
 * base chain, so navigation and head transforms move the camera. The getters hand these objects
 * out after construction.
 */
package jwsu.viewbranch;

import java.awt.GraphicsConfiguration;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.Screen3D;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;

/** Desktop monoscopic mode of ViewBranch.
  *
  */ 

class _ViewBranch_SIMPLE extends _ViewBranch {

  private View view = null;
  private Screen3D screen3D = null;
  private Canvas3D canvas3D = null;
  private ViewPlatform viewPlatform = null;
  private PhysicalBody physicalBody = null;
  private PhysicalEnvironment physicalEnvironment = null;


  public View getView() { return view; }
	
  public Screen3D getScreen3D() { return screen3D; }
	
  public Canvas3D getCanvas3D() { return canvas3D; }
	
  public ViewPlatform getViewPlatform() { return viewPlatform; }
	
  public PhysicalBody getPhysicalBody() { return physicalBody; }
	
  public PhysicalEnvironment getPhysicalEnvironment() { return physicalEnvironment;}
							   
	
  _ViewBranch_SIMPLE(BranchGroup bg, boolean mouse, GraphicsConfiguration graphicsConfiguration) {

	super(bg, mouse);
	
	canvas3D = new Canvas3D(graphicsConfiguration);

	view = new View(); 
	// Geometry nearer than 0.01 or farther than 3000 from the eye is clipped.
	view.setFrontClipDistance(0.01);
	view.setBackClipDistance(3000);

	physicalEnvironment = new PhysicalEnvironment();

	physicalBody = new PhysicalBody();

	viewPlatform = new ViewPlatform();

	// The screen comes from the canvas, so it matches the device chosen by the graphics
	// configuration.
	screen3D = canvas3D.getScreen3D();


	view.attachViewPlatform(viewPlatform);
	view.setPhysicalBody(physicalBody);
	view.setPhysicalEnvironment(physicalEnvironment);
	view.addCanvas3D(canvas3D);

	// Hanging the platform under offsetTG makes the camera follow the key, head and offset
	// transforms above it.
	getOffSetTG().addChild(viewPlatform);

  }
	
}
