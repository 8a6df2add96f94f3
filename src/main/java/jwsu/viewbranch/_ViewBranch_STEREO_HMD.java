/*
 * Builds a two-eye viewer in which each eye gets its own Canvas3D, View, ViewPlatform,
 * PhysicalBody and PhysicalEnvironment, so the two images come from separate views. Each platform
 * sits in its own eye transform group under the base chain's offset group, shifted left or right
 * by half of eye_sep. One KeyL_stereoHMD listener holds both eye groups and the separation, and it
 * is registered on both canvases, so keys reach it whichever canvas has focus. The two graphics
 * configurations may differ, letting each canvas target its own device.
 */
package jwsu.viewbranch;

import java.awt.GraphicsConfiguration;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.Screen3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.vecmath.Vector3f;

/** Stereo VirtualReality HeadMountedDisplay mode of ViewBranch.
  *
  */ 

class _ViewBranch_STEREO_HMD extends _ViewBranch {

  private View view1 = null;
  private View view2 = null;
  private Screen3D screen3D1 = null;
  private Screen3D screen3D2 = null;
  private Canvas3D canvas3D1 = null;
  private Canvas3D canvas3D2 = null;
  private ViewPlatform viewPlatform1 = null;
  private ViewPlatform viewPlatform2 = null;
  private PhysicalBody physicalBody1 = null;
  private PhysicalBody physicalBody2 = null;
  private PhysicalEnvironment physicalEnvironment1 = null;
  private PhysicalEnvironment physicalEnvironment2 = null;

  /**
   * Eye transform groups, protected so that subclasses can pass them to their own key listeners.
   */
  protected TransformGroup Leyetg,Reyetg;

  public View getView1() { return view1; }
  public View getView2() { return view2; }

  public Screen3D getScreen3D1() { return screen3D1; }
  public Screen3D getScreen3D2() { return screen3D2; }

  public Canvas3D getCanvas3D1() { return canvas3D1; }
  public Canvas3D getCanvas3D2() { return canvas3D2; }

  public ViewPlatform getViewPlatform1() { return viewPlatform1; }
  public ViewPlatform getViewPlatform2() { return viewPlatform2; }

  public PhysicalBody getPhysicalBody1() { return physicalBody1; }
  public PhysicalBody getPhysicalBody2() { return physicalBody2; }

  public PhysicalEnvironment getPhysicalEnvironment1() { return physicalEnvironment1;}
  public PhysicalEnvironment getPhysicalEnvironment2() { return physicalEnvironment2;}
						   
  _ViewBranch_STEREO_HMD(BranchGroup bg, boolean mouse, float eye_sep,
						 GraphicsConfiguration graphicsConfiguration1,
						 GraphicsConfiguration graphicsConfiguration2) {

	super(bg,mouse);

	// allow canvases driving stereo glasses or HMD
	canvas3D1 = new Canvas3D(graphicsConfiguration1);
	canvas3D2 = new Canvas3D(graphicsConfiguration2);

	// create two views
	view1 = new View();  // Left eye
	view2 = new View();  // Right eye
	// both eyes have same front/backClipDistance
	view1.setFrontClipDistance(0.01);
	// Both eyes use the same clip range, so near and far cut-offs match between the two images.
	view1.setBackClipDistance(3000);
	view2.setFrontClipDistance(0.01);
	view2.setBackClipDistance(3000);

	// create two physical environments
	physicalEnvironment1 = new PhysicalEnvironment();
	physicalEnvironment2 = new PhysicalEnvironment();

	// create two physical bodies
	physicalBody1 = new PhysicalBody();
	physicalBody2 = new PhysicalBody();

	// create two viewplatforms in the head
	viewPlatform1 = new ViewPlatform();
	viewPlatform2 = new ViewPlatform();

	screen3D1 = canvas3D1.getScreen3D();
	screen3D2 = canvas3D2.getScreen3D();

	// attach each view to a viewplatform, physical body and environment
	view1.attachViewPlatform(viewPlatform1);
	view1.setPhysicalBody(physicalBody1);
	view1.setPhysicalEnvironment(physicalEnvironment1);
	view1.addCanvas3D(canvas3D1);

	view2.attachViewPlatform(viewPlatform2);
	view2.setPhysicalBody(physicalBody2);
	view2.setPhysicalEnvironment(physicalEnvironment2);
	view2.addCanvas3D(canvas3D2);

	Transform3D t3d=new Transform3D();
	// With eye_sep 0.6, the left eye sits at x = -0.3 and the right eye at x = +0.3, centred on
	// offsetTG's origin.
	t3d.setTranslation(new Vector3f(-eye_sep/2.0f, 0.0f,0.0f));
	Leyetg=new TransformGroup(t3d);
	// t3d is reused, and only its translation is replaced before the right eye group is built.
	t3d.setTranslation(new Vector3f(eye_sep/2.0f,0.0f,0.0f));
	Reyetg=new TransformGroup(t3d);
		// Write access lets the eye positions be changed after the scene is live.
		Reyetg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	Reyetg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		Leyetg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	Leyetg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

	
	getOffSetTG().addChild(Leyetg);
	getOffSetTG().addChild(Reyetg);

	// Each platform goes under its own eye group, so each view sees from its shifted position.
	Leyetg.addChild(viewPlatform1);
	Reyetg.addChild(viewPlatform2);

	// key control
	KeyL_stereoHMD eyeKey = new KeyL_stereoHMD(Leyetg,Reyetg,eye_sep);

	// The same listener instance is added to both canvases, so both canvases act on one shared
	// listener.
	canvas3D1.addKeyListener(eyeKey);
	canvas3D2.addKeyListener(eyeKey);

  }

}
