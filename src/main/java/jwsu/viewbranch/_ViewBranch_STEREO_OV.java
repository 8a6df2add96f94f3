/*
 * Runs the two-eye setup with a fixed separation of 0.6 and the same graphics configuration for
 * both canvases, then replaces its key handling.
 */
package jwsu.viewbranch;

import java.awt.GraphicsConfiguration;
import java.awt.event.KeyListener;

import javax.media.j3d.BranchGroup;

/** Stereo Over Under mode of ViewBranch.
  *
  */ 

class _ViewBranch_STEREO_OV extends _ViewBranch_STEREO_HMD {

  _ViewBranch_STEREO_OV(BranchGroup bg, boolean mouse, GraphicsConfiguration graphicsConfiguration) {
	
	super(bg, mouse, 0.6f, graphicsConfiguration, graphicsConfiguration);

	// remove key listeners
	KeyListener[] kla = null;
	// Removes every key listener on each canvas, including the one the parent added, before
	// KeyL_stereoOV is attached with the same eye groups.
	kla = getCanvas3D1().getKeyListeners();
	for (int i=0; i < kla.length; i++)
	  getCanvas3D1().removeKeyListener(kla[i]);

	kla = getCanvas3D2().getKeyListeners();
	for (int i=0; i < kla.length; i++)
	  getCanvas3D2().removeKeyListener(kla[i]);

	// Setup new Key listener
	KeyL_stereoOV eyeKey = new KeyL_stereoOV(Leyetg,Reyetg);

	getCanvas3D1().addKeyListener(eyeKey);
	getCanvas3D2().addKeyListener(eyeKey);
  }

}
