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
 * A view that contains a special canvas that can write jpeg's to disk. Use getView(),
 * getScreen3D() etc for more details on methods.
 * 
 */
public class VB_simpleCapture extends VB implements VB_interface_singleView,
VB_interface_viewBranch {
	private _ViewBranch_SIMPLECapture VBG = null;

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
	 * Captures the image.
	 */
	public void Capture() {
		((CapturingCanvas3D) VBG.getCanvas3D()).writeJPEG_ = true;
		// Capture only sets the flag on the canvas and asks it to repaint; the JPEG is written
		// during that repaint, not here.
		VBG.getCanvas3D().repaint();
	}

	/**
	 * Set the directory captured images are written to.
	 * @param dump is where to save the jpegs.
	 */
	public void setDumpDirectory(String dump) {
		((CapturingCanvas3D) VBG.getCanvas3D()).setDumpDirectory(dump);
	}

	/**
	 * Create a capturing view.
	 * 
	 * @param scene
	 *            the scene to plug into the VB
	 * @param mouse true for mouse and key navigation
	 */
	public VB_simpleCapture(BranchGroup scene, boolean mouse) {
		// Uses the default screen and passes NOTHING with port 0, so no tracker is attached.
		this(scene, mouse, DEFAULT_SCREEN, NOTHING, 0, 0, null);
	}

	/**
	 * Create a capturing view.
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
	public VB_simpleCapture(BranchGroup scene, boolean mouse,
			int screen, int whichInputDevice, int port, int sensor,
			String calibration) {
		GraphicsConfiguration g3d;
		// -1 means the SimpleUniverse preferred configuration; other values index StereoHMD's
		// screens.
		if (screen == DEFAULT_SCREEN)
			g3d = SimpleUniverse.getPreferredConfiguration();
		else
			g3d = getGraphicsConfiguration(screen);

		// The capture branch must supply a CapturingCanvas3D, because Capture and setDumpDirectory
		// cast getCanvas3D() to that type.
		VBG = new _ViewBranch_SIMPLECapture(scene, mouse, g3d);
		// Needs both a device type and a positive port; otherwise the view is built with no head
		// tracking.
		if (whichInputDevice != NOTHING && port > 0) {
			//CREATE A NEW INPUT DEVICE
			InputDevice inputDevice = CreateInputDevice(whichInputDevice, port,
					sensor, calibration);

			//CONNECT DEVICE TO SCENE
			VBG.getPhysicalEnvironment().addInputDevice(inputDevice);

			//CONNECT HEAD BEHAVIOR
			HeadBehavior hb = new HeadBehavior(inputDevice.getSensor(0),
					getHeadTG());
			// A Float.MAX_VALUE radius means the head behavior never falls outside its scheduling
			// bounds.
			hb.setSchedulingBounds(new BoundingSphere(new Point3d(),
					Float.MAX_VALUE));
			// Added under the key group but moving the head group, so tracking stacks on the
			// user's key transform.
			getKeyTG().addChild(hb);
		}
	}
}
