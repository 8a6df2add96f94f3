package jwsu.viewbranch;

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
 * A stereo HMD view. Use getView1(), getView2(), getScreen3D1(), etc for
 * more details on methods.
 * 
 */
public class VB_stereoHMD extends VB implements VB_interface_dualView, VB_interface_viewBranch {
    private _ViewBranch_STEREO_HMD VBG = null;
    private InputDevice inputDevice;

    /**
     * Access a view.
     * @return a view.
     */
    public View getView1() {
        return VBG.getView1();
    }

    /**
     * Access a view.
     * @return a view.
     */
    public View getView2() {
        return VBG.getView2();
    }

    /**
     * Access a Screen3D.
     * @return a Screen3D.
     */
    public Screen3D getScreen3D1() {
        return VBG.getScreen3D1();
    }

    /**
     * Access a Screen3D.
     * @return a Screen3D.
     */
    public Screen3D getScreen3D2() {
        return VBG.getScreen3D2();
    }

    /**
     * Access a rendered image.
     * @return a rendered image.
     */
    public Canvas3D getCanvas3D1() {
        return VBG.getCanvas3D1();
    }

    /**
     * Access a rendered image.
     * @return a rendered image.
     */
    public Canvas3D getCanvas3D2() {
        return VBG.getCanvas3D2();
    }

    /**
     * Gets the view platform.
     * @return the view platform.
     */
    public ViewPlatform getViewPlatform1() {
        return VBG.getViewPlatform1();
    }

    /**
     * Gets the view platform.
     * @return the view platform.
     */
    public ViewPlatform getViewPlatform2() {
        return VBG.getViewPlatform2();
    }

    /**
     * Get the physical body.
     * @return the physical body.
     */
    public PhysicalBody getPhysicalBody1() {
        return VBG.getPhysicalBody1();
    }

    /**
     * Get the physical body.
     * @return the physical body.
     */
    public PhysicalBody getPhysicalBody2() {
        return VBG.getPhysicalBody2();
    }

    /**
     * Get the physical environment.
     * @return the physical environment.
     */
    public PhysicalEnvironment getPhysicalEnvironment1() {
        return VBG.getPhysicalEnvironment1();
    }

    /**
     * Get the physical environment.
     * @return the physical environment.
     */
    public PhysicalEnvironment getPhysicalEnvironment2() {
        return VBG.getPhysicalEnvironment2();
    }

    /**
     * Get the key transform group.
     * A user may add nodes to this node, scale, translate, and rotate the node.
     * @return the key TransformGroup
     */
    public TransformGroup getKeyTG() {
        return VBG.getKeyTG();
    }

    /**
     * Get the head transform group.
     * This node is linked to the head tracker.
     * @return the head TransformGroup
     */
    public TransformGroup getHeadTG() {
        return VBG.getHeadTG();
    }

    /**
     * Get the off set transform group.
     * A user may use this for off set actions.
     * @return the off set TransformGroup
     */
    public TransformGroup getOffSetTG() {
        return VBG.getOffSetTG();
    }

    /**
     * Create a stereo HMD view.
     * This provides a pre-configured virtual universe for DUAL view HMD.
     * 
     * @param scene the scene root to view should be on.
     * @param mouse true for mouse and key navigation
     * @param leftScreen is the screen set to the left eye
     * @param rightScreen is the screen set to the right eye
     * @param scale the scale passed to the view branch
     */
    public VB_stereoHMD(BranchGroup scene, boolean mouse, int leftScreen, int rightScreen, float scale) {
        // No device and port 0, so the head group stays untracked.
        this(scene, mouse, leftScreen, rightScreen, scale, NOTHING, 0, 0, null);
    }

    /**
     * Create a stereo HMD view.
     * This provides a pre-configured virtual universe for DUAL view HMD.
     * 
     * @param scene the scene root to view should be on.
     * @param mouse true for mouse and key navigation
     * @param leftScreen is the screen set to the left eye
     * @param rightScreen is the screen set to the right eye
     * @param scale the scale passed to the view branch
     * @param whichInputDevice what type of InputDevice to use.
     * @param port which port the InputDevice is on.
     * @param sensor the sensor value passed to the InputDevice.
     * @param calibration the calibration value passed to the InputDevice.
     */
    public VB_stereoHMD(BranchGroup scene, boolean mouse, int leftScreen, int rightScreen, float scale, int whichInputDevice, int port, int sensor, String calibration) {
        // Both screen indexes go to StereoHMD directly; DEFAULT_SCREEN is not mapped to a
        // preferred configuration here, unlike the single view classes.
        GraphicsConfiguration g3d_left = getGraphicsConfiguration(leftScreen);
        GraphicsConfiguration g3d_right = getGraphicsConfiguration(rightScreen);

        // The scale is passed straight to the HMD branch; the left configuration comes first, then
        // the right.
        VBG = new _ViewBranch_STEREO_HMD(scene, mouse, scale, g3d_left, g3d_right);

        //CREATE AN INPUT DEVICE IF NECESARY
        if (whichInputDevice != NOTHING && port > 0) {
            // The device is also kept in a field here, unlike the single view classes, which keep
            // it only in a local.
            inputDevice = CreateInputDevice(whichInputDevice, port, sensor, calibration);

            //CONNECT DEVICE TO SCENE
            VBG.getPhysicalEnvironment1().addInputDevice(inputDevice);

            //CONNECT HEAD BEHAVIOR
            HeadBehavior hb = new HeadBehavior(inputDevice.getSensor(0), getHeadTG());
            // A Float.MAX_VALUE radius keeps the head behavior active at any position.
            hb.setSchedulingBounds(new BoundingSphere(new Point3d(), Float.MAX_VALUE));
            // Under the key group so the tracked head motion adds to the user's key transform.
            getKeyTG().addChild(hb);
        }
    }
}
