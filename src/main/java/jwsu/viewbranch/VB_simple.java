package jwsu.viewbranch;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.GraphicsConfiguration;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.InputDevice;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.Screen3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.vecmath.Point3d;

/**
 * A simple view on a projection screen. Use getView(), getScreen3D() etc for
 * more details on methods.
 * 
 */
public class VB_simple extends VB implements VB_interface_singleView,
VB_interface_viewBranch {
	private _ViewBranch_SIMPLE VBG = null;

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
	 * Get the head transform group. This node is linked to the head tracker.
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
	 * Create a simple View.
	 * 
	 * @param scene
	 *            the scene to plug into the VB
	 * @param mouse true for mouse and key navigation
	 */
	public VB_simple(BranchGroup scene, boolean mouse) {
		// No screen choice, no device, port 0 and null calibration, so no tracker is created.
		this(scene, mouse, DEFAULT_SCREEN, NOTHING, 0, 0, null);
	}

	/**
	 * Create a simple View.
	 * 
	 * @param scene
	 *            the scene to plug into the VB
	 * @param mouse true for mouse and key navigation
	 * @param screen
	 *            what screen to use (see getCanvas3DConfig)
	 * @param whichInputDevice
	 *            what type of InputDevice to use.
	 * @param port
	 *            which port the InputDevice is on.
	 * @param sensor
	 *            the sensor value passed to the InputDevice.
	 * @param calibration
	 *            the calibration value passed to the InputDevice.
	 */
	public VB_simple(BranchGroup scene, boolean mouse, int screen,
			int whichInputDevice, int port, int sensor, String calibration) {
		GraphicsConfiguration g3d;
		// DEFAULT_SCREEN picks the SimpleUniverse preferred configuration; any other value goes
		// through StereoHMD's screen list.
		if (screen == DEFAULT_SCREEN)
			g3d = SimpleUniverse.getPreferredConfiguration();
		else
			g3d = getGraphicsConfiguration(screen);

		VBG = new _ViewBranch_SIMPLE(scene, mouse, g3d);
		// A tracker is attached only when both a device type is given and the port is positive;
		// the short constructor passes NOTHING and 0, so it never gets one.
		if (whichInputDevice != NOTHING && port > 0) {
			//CREATE A NEW INPUT DEVICE
			InputDevice inputDevice = CreateInputDevice(whichInputDevice, port,
					sensor, calibration);

			//CONNECT DEVICE TO SCENE
			VBG.getPhysicalEnvironment().addInputDevice(inputDevice);

			//CONNECT HEAD BEHAVIOR
			HeadBehavior hb = new HeadBehavior(inputDevice.getSensor(0),
					getHeadTG());
			// A radius of Float.MAX_VALUE keeps the head behavior scheduled wherever the view
			// moves.
			hb.setSchedulingBounds(new BoundingSphere(new Point3d(),
					Float.MAX_VALUE));
			// The behavior hangs under the key group while it drives the head group, so head
			// motion comes on top of whatever the user applies to the key group.
			getKeyTG().addChild(hb);
		}
	}
}
