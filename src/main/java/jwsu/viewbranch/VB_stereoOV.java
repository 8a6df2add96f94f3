package jwsu.viewbranch;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.GraphicsConfiguration;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.Screen3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;

/**
 * A stereo screen over a table view. Use getView1(), getView2(), getScreen3D1(), etc for
 * more details on methods.
 * 
 */
public class VB_stereoOV extends VB implements VB_interface_dualView,
VB_interface_viewBranch {
	private _ViewBranch_STEREO_OV VBG = null;

	/**
	 * Access a view.
	 * 
	 * @return a view.
	 */
	public View getView1() {
		return VBG.getView1();
	}

	/**
	 * Access a view.
	 * 
	 * @return a view.
	 */
	public View getView2() {
		return VBG.getView2();
	}

	/**
	 * Access a Screen3D.
	 * 
	 * @return a Screen3D.
	 */
	public Screen3D getScreen3D1() {
		return VBG.getScreen3D1();
	}

	/**
	 * Access a Screen3D.
	 * 
	 * @return a Screen3D.
	 */
	public Screen3D getScreen3D2() {
		return VBG.getScreen3D2();
	}

	/**
	 * Access a rendered image.
	 * 
	 * @return a rendered image.
	 */
	public Canvas3D getCanvas3D1() {
		return VBG.getCanvas3D1();
	}

	/**
	 * Access a rendered image.
	 * 
	 * @return a rendered image.
	 */
	public Canvas3D getCanvas3D2() {
		return VBG.getCanvas3D2();
	}

	/**
	 * Gets the view platform.
	 * 
	 * @return the view platform.
	 */
	public ViewPlatform getViewPlatform1() {
		return VBG.getViewPlatform1();
	}

	/**
	 * Gets the view platform.
	 * 
	 * @return the view platform.
	 */
	public ViewPlatform getViewPlatform2() {
		return VBG.getViewPlatform2();
	}

	/**
	 * Get the physical body.
	 * 
	 * @return the physical body.
	 */
	public PhysicalBody getPhysicalBody1() {
		return VBG.getPhysicalBody1();
	}

	/**
	 * Get the physical body.
	 * 
	 * @return the physical body.
	 */
	public PhysicalBody getPhysicalBody2() {
		return VBG.getPhysicalBody2();
	}

	/**
	 * Get the physical environment.
	 * 
	 * @return the physical environment.
	 */
	public PhysicalEnvironment getPhysicalEnvironment1() {
		return VBG.getPhysicalEnvironment1();
	}

	/**
	 * Get the physical environment.
	 * 
	 * @return the physical environment.
	 */
	public PhysicalEnvironment getPhysicalEnvironment2() {
		return VBG.getPhysicalEnvironment2();
	}

	/**
	 * Get the key transform group. A user may add nodes to this node, scale,
	 * translate, and rotate the node.
	 * 
	 * @return the key TransformGroup
	 */
	public TransformGroup getKeyTG() {
		return VBG.getKeyTG();
	}

	/**
	 * Get the head transform group.
	 * 
	 * @return the head TransformGroup
	 */
	public TransformGroup getHeadTG() {
		return VBG.getHeadTG();
	}

	/**
	 * Get the off set transform group.
	 * 
	 * @return the off set TransformGroup
	 */
	public TransformGroup getOffSetTG() {
		return VBG.getOffSetTG();
	}

	/**
	 * Create a canvas for the stereo OV view{stereo view over a projection
	 * table screen}. This provides a pre-configured VB for stereo over a
	 * projection table screen.
	 * 
	 * @param scene
	 *            the scene to show in full screen.
	 * @param mouse true for mouse and key navigation
	 */
	public VB_stereoOV(BranchGroup scene, boolean mouse) {
		// Uses the default screen.
		this(scene, mouse, DEFAULT_SCREEN);
	}

	/**
	 * Create a canvas for the stereo OV view{stereo view over a projection
	 * table screen}. This provides a pre-configured VB for stereo over a
	 * projection table screen.
	 * 
	 * @param scene
	 *            the scene to show in full screen.
	 * @param mouse true for mouse and key navigation
	 * @param screen
	 *            the screen to use to enter full screen mode.
	 */
	public VB_stereoOV(BranchGroup scene, boolean mouse, int screen) {
		GraphicsConfiguration g3d;
		// -1 picks the SimpleUniverse preferred configuration; one configuration serves both views
		// of this branch.
		if (screen == DEFAULT_SCREEN)
			g3d = SimpleUniverse.getPreferredConfiguration();
		else
			g3d = new StereoHMD().getCanvas3DConfig(screen);

		// No input device option, so nothing drives the head group for this view.
		VBG = new _ViewBranch_STEREO_OV(scene, mouse, g3d);
	}
}
