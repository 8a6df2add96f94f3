package jwsu.viewbranch;

import java.awt.GraphicsConfiguration;

import javax.media.j3d.InputDevice;

/**
 * A base view branch class. Provides a key transform group, head transform
 * group, and off set transform group.
 * 
 */
public abstract class VB implements VB_interface_viewBranch {

	public static final int NOTHING = 0;

	public static final int POLHEMUS = 1;

	public static final int POLHEMUS_LAST = 2;

	public static final int FLOCKOFBIRDS = 3;

	public static final int ASYNC_FLOCKOFBIRDS = 4;

	public static final int POLEYE = 5;

	public static final int LIBERTY = 6;

	public static final int LIBERTY_FAST = 7;

	public static final int DEFAULT_SCREEN = -1;

	private StereoHMD stereoHMD;

	private int whichInputDevice = -1;

	private InputDevice inputDevice = null;

	/**
	 * Get the amount of rotation. Only supported for Polhemus devices.
	 * 
	 * @return the raw y rotation (head turn) yaw.
	 */
	public double getRaw_Y_Rotation() {
		// Any device other than the two Polhemus types ends the whole process here, since only
		// InputDevicePolhemus has this reading.
		if (whichInputDevice != POLHEMUS && whichInputDevice != POLHEMUS_LAST) {
			System.out.println("OPERATION NOT SUPPORTED\n");
			// The return after System.exit is never reached but keeps the method compiling.
			System.exit(-1);
			return 0;
		} else
			return ((InputDevicePolhemus) inputDevice).getRaw_Y_Rotation();
	}

	/**
	 * Get the amount of rotation for a particular sensor. Only supported for
	 * Polhemus devices.
	 * 
	 * @return the raw y rotation (head turn) yaw.
	 */
	public double getRaw_Y_Rotation(int sensor) {
		// Same guard as the no-argument form; the sensor index is passed through to the Polhemus
		// device unchecked.
		if (whichInputDevice != POLHEMUS && whichInputDevice != POLHEMUS_LAST) {
			System.out.println("OPERATION NOT SUPPORTED\n");
			System.exit(-1);
			return 0;
		} else
			return ((InputDevicePolhemus) inputDevice)
					.getRaw_Y_Rotation(sensor);
	}

	/**
	 * Gets the GraphicsConfiguration.
	 * @param screen the screen index
	 * @return the GraphicsConfiguration for that screen
	 */
	public GraphicsConfiguration getGraphicsConfiguration(int screen) {
		// The screen index goes straight to StereoHMD; DEFAULT_SCREEN (-1) is not handled here, so
		// callers resolve it first.
		return this.stereoHMD.getCanvas3DConfig(screen);
	}

	/**
	 * Get the number of screens
	 * 
	 * @return the number of screens
	 */
	public static int getNumberOfScreens() {
		// Static, so it builds a throwaway StereoHMD just to count screens.
		return new StereoHMD().getNumberOfScreens();
	}

	/**
	 * Creating Version prints the banner, but only for the first VB in the process.
	 */
	VB() {
		new Version();
		stereoHMD = new StereoHMD();
	}

	/**
	 * Records the device type before building, so the rotation getters test against the last type
	 * requested even when NOTHING returns null.
	 */
	InputDevice CreateInputDevice(int whichInputDevice, int port, int sensor,
			String calibration) {
		this.whichInputDevice = whichInputDevice;

		//NOTHING
		if (whichInputDevice == NOTHING)
			return null;
		//POLHEMUS
		else if (whichInputDevice == POLHEMUS)
			inputDevice = new InputDevicePolhemus(port, sensor, calibration);
		//POLHEMUS_LAST
		else if (whichInputDevice == POLHEMUS_LAST)
			inputDevice = new InputDevicePolhemus(port, sensor, calibration,
					true);
		//FLOCKOFBIRDS
		else if (whichInputDevice == FLOCKOFBIRDS)
			inputDevice = new InputDeviceFlockBirds(port, sensor, calibration);
		//ASYNC_FLOCKOFBIRDS
		else if (whichInputDevice == ASYNC_FLOCKOFBIRDS)
			inputDevice = new InputDeviceFlockBirdsAsync(port, sensor,
					calibration);
		//POLEYE
		else if (whichInputDevice == POLEYE)
			inputDevice = new InputDeviceEye(port, sensor, calibration);
		//LIBERTY
		else if (whichInputDevice == LIBERTY)
			inputDevice = new InputDeviceLiberty(port, sensor, calibration);
		//LIBERTY_FAST
		else if (whichInputDevice == LIBERTY_FAST)
			inputDevice = new InputDeviceLiberty(port, sensor, calibration,
					true);
		//unknown device type
		else {
			// An unknown type code ends the process instead of returning null.
			System.err.println("What type of InputDevice is this? "
					+ whichInputDevice);
			System.exit(-1);
		}
		return inputDevice;
	}
}
