package jwsu.viewbranch;

/**
 * The eye tracker with no head sensors: each record is just the point of gaze "x y" in canvas
 * pixels.
 */
public class InputDeviceEyeOnly extends InputDeviceEye {

    public InputDeviceEyeOnly(int baudRate, String device) {
        // With zero sensors, each record must hold exactly two numbers.
        super(0, baudRate, device);
    }
}
