package jwsu.viewbranch;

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
 * A stereo view in full screen mode. Use getView(),
 * getScreen3D() etc for more details on methods.
 * 
 */
public class VB_stereoFS extends VB implements VB_interface_singleView,
VB_interface_viewBranch {
	private _ViewBranch_STEREO_FS VBG = null;

	/**
	 * Access a view.
	 * 
	 * @return a view.
	 */
	public View getView() {
		return VBG.getView();
	}

	/**
	 * Access a Screen3D.
	 * 
	 * @return a Screen3D.
	 */
	public Screen3D getScreen3D() {
		return VBG.getScreen3D();
	}

	/**
	 * Access a rendered image.
	 * 
	 * @return a rendered image.
	 */
	public Canvas3D getCanvas3D() {
		return VBG.getCanvas3D();
	}

	/**
	 * Gets the view platform.
	 * 
	 * @return the view platform.
	 */
	public ViewPlatform getViewPlatform() {
		return VBG.getViewPlatform();
	}

	/**
	 * Get the physical body.
	 * 
	 * @return the physical body.
	 */
	public PhysicalBody getPhysicalBody() {
		return VBG.getPhysicalBody();
	}

	/**
	 * Get the physical environment.
	 * 
	 * @return the physical environment.
	 */
	public PhysicalEnvironment getPhysicalEnvironment() {
		return VBG.getPhysicalEnvironment();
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
	 * Get the off set transform group. A user may use this for off set actions.
	 * 
	 * @return the off set TransformGroup
	 */
	public TransformGroup getOffSetTG() {
		return VBG.getOffSetTG();
	}

	/**
	 * Create a canvas for the full screen stereo view.
	 * 
	 * This provides a preconfigured VB for Full Screen stereo view.
	 * 
	 * @param scene
	 *            the scene to show in full screen.
	 * @param mouse true for mouse and key navigation
	 */
	public VB_stereoFS(BranchGroup scene, boolean mouse) {
		// Full screen stereo on the default screen.
		this(scene, mouse, DEFAULT_SCREEN);
	}

	/**
	 * Create a canvas for the full screen stereo view.
	 * 
	 * This provides a pre-configured VB for Full Screen stereo view.
	 * 
	 * @param scene
	 *            the scene to show in full screen.
	 * @param mouse true for mouse and key navigation
	 * @param screen the screen to use to enter full screen mode.
	 */
	public VB_stereoFS(BranchGroup scene, boolean mouse, int screen) {
		GraphicsConfiguration g3d;
		// A double-buffered configuration that prefers stereo, on the default screen for
		// DEFAULT_SCREEN and on the given screen otherwise.
		if (screen == DEFAULT_SCREEN)
			g3d = new StereoFS_config().getConfig();
		else
			g3d = new StereoFS_config(screen).getConfig();

		// This view has no input device option, so the head group is never driven by a tracker
		// here.
		VBG = new _ViewBranch_STEREO_FS(scene, mouse, g3d);
	}
}
