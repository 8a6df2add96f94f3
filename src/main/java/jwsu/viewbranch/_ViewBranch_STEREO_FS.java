package jwsu.viewbranch;

import java.awt.GraphicsConfiguration;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.View;
import javax.vecmath.Point3d;

/** Stereo Fullscreen mode of ViewBranch.
  *
  */ 

class _ViewBranch_STEREO_FS extends _ViewBranch_SIMPLE {

  _ViewBranch_STEREO_FS(BranchGroup bg, boolean mouse, GraphicsConfiguration graphicsConfiguration) {
	
	super(bg, mouse, graphicsConfiguration);

	// Stereo is requested even when unavailable; only a warning is printed and rendering
	// continues.
	getCanvas3D().setStereoEnable(true);
	
	if (!getCanvas3D().getStereoAvailable())
	  System.out.println("[WARNING] ** STEREO IS *NOT* AVAILABLE **");

	//setup minimal viewing parameters

	double h=0.2; 									// eye z position in coexistence

	// eyes are placed manually in coexistence coordinates
	getView().setWindowEyepointPolicy(View.RELATIVE_TO_COEXISTENCE);
	// Eyes sit 0.002 apart in x at z = 0.2 in coexistence space; eyeKey can adjust them later
	// through the view.
	getView().setLeftManualEyeInCoexistence(new Point3d(-0.001, 0.0, h));
	getView().setRightManualEyeInCoexistence(new Point3d( 0.001, 0.0, h));

	KeyL_stereoFS eyeKey = new KeyL_stereoFS(getView());
		
	getCanvas3D().addKeyListener(eyeKey);
  }


}
