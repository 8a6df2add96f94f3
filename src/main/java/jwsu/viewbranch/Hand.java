/*
 * Builds a hand as a chain of transform groups under this BranchGroup: a fixed offset, a
 * keyboard-driven fly transform, the sensor transform written each frame by HandBehavior, a local
 * offset, and forNode holding a Switch whose child 0 carries the geometry.
 * CalcMyPositionOrientation multiplies the four transforms in nesting order to give the hand's
 * pose in this group's frame. The hand also keeps the Draggable it holds, its Sensor, its side and
 * a link to the other hand; the chain is built in the constructor, so subclasses can use
 * get_forNode and getSwitch right after super.
 */
package jwsu.viewbranch;

import com.sun.j3d.utils.behaviors.keyboard.KeyNavigatorBehavior;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Sensor;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

public abstract class Hand extends BranchGroup implements PinchListener, MouseListener, KeyListener, CyberGloveListener
{
    private Sensor	theSensor		= null;
    private final int	whichHand;
    public final double pickradius		= 0.127 * 0.6;
    public static final int RIGHT		= 1;
    public static final int LEFT		= 2;
    /**
     * Object currently grabbed; null means nothing is held, which makes HandBehavior drop its
     * captured grab state.
     */
    private Draggable	target			= null;

    private TransformGroup offSetTG,
			   transformGroupFly,	// Moved by the keyboard navigator
			   transformGroup,	// Set from the sensor reading
			   local_offset,	// For the virtual hand update
			   forNode;		// Under this TG the hand geometry is attached

    private Switch mySwitch = null;

    private Hand otherHand = null;
    public Hand getOtherHand() { return otherHand; }
    public void setOtherHand(Hand h) { this.otherHand = h; }

    TransformGroup get_forNode() { return forNode; }

    private void CreateTGs()
    {
	offSetTG = new TransformGroup();
	offSetTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	offSetTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	addChild(offSetTG);

	transformGroupFly = new TransformGroup();
	transformGroupFly.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	transformGroupFly.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);

	offSetTG.addChild(transformGroupFly);
	KeyNavigatorBehavior keyNavBeh = new KeyNavigatorBehavior(transformGroupFly);
	// A sphere of radius Float.MAX_VALUE keeps the keyboard navigator active wherever the view is.
	keyNavBeh.setSchedulingBounds(new BoundingSphere(new Point3d(), Float.MAX_VALUE));
	addChild(keyNavBeh);

	transformGroup = new TransformGroup();
	transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	transformGroupFly.addChild(transformGroup);

	local_offset = new TransformGroup();
	local_offset.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	local_offset.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	transformGroup.addChild(local_offset);

	forNode = new TransformGroup();
	local_offset.addChild(forNode);

	// Starts with child 0 selected; ShowHand and HideHand switch between 0 and CHILD_NONE, which
	// needs the capabilities set here.
	mySwitch = new Switch(0);
	mySwitch.setCapability(Switch.ALLOW_SWITCH_READ);
	mySwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
	forNode.addChild(mySwitch);

    }

    public TransformGroup		getOffSetTG()			{ return offSetTG; }
    public void					setOffSetTG(Vector3f pos)
    {
	Transform3D t3d = new Transform3D();
	t3d.set(pos);
	offSetTG.setTransform(t3d);
    }

    public TransformGroup		getLocalOffSetTG()		{ return local_offset; }
    public TransformGroup		getTGfly()			{ return transformGroupFly; }
    public TransformGroup	        getTG()				{ return transformGroup; }

    public void ShowHand()
    {
	mySwitch.setWhichChild(0);
    }

    public void HideHand()
    {
	mySwitch.setWhichChild(Switch.CHILD_NONE);
    }

    /**
     * Any selection other than child 0, CHILD_NONE included, counts as hidden.
     */
    public boolean IsHandVisible()
    {
	if (mySwitch.getWhichChild() == 0)
	    return true;
	else
	    return false;
    }

    protected Switch getSwitch()
    {
	return mySwitch;
    }

    public Vector3f getVirtualHandPosition()
    {
	Transform3D t1 = CalcMyPositionOrientation();

	Transform3D t_offset = new Transform3D();
	local_offset.getTransform(t_offset);

	// Multiplying by the inverse of the local offset cancels the last factor of
	// CalcMyPositionOrientation, so the translation returned is that of offSetTG·fly·sensor.
	t1.mulInverse(t_offset);

	Vector3f v_hand = new Vector3f();
	t1.get(v_hand);

	return v_hand;
    }

	public Vector3f getRealHandPosition()
	{
		Transform3D n_transformGroupFly = new Transform3D();
		Transform3D n_transformGroup = new Transform3D();

		transformGroupFly.getTransform(n_transformGroupFly);
		transformGroup.getTransform(n_transformGroup);

		// Unlike getVirtualHandPosition this leaves out offSetTG: the translation of fly·sensor
		// only.
		n_transformGroupFly.mul(n_transformGroup);

		Vector3f v = new Vector3f();
		n_transformGroupFly.get(v);

		return v;
	}

    public Transform3D CalcMyPositionOrientation()
    {
	Transform3D t2 = new Transform3D();
	offSetTG.getTransform(t2);

	Transform3D t3 = new Transform3D();
	transformGroupFly.getTransform(t3);

	Transform3D t4 = new Transform3D();
	transformGroup.getTransform(t4);

	Transform3D local = new Transform3D();
	local_offset.getTransform(local);

	Transform3D t5 = new Transform3D();
	// t5 = offSet·fly·sensor·local, matching parent-to-child nesting, so the local offset is
	// applied in the sensor's rotated frame.
	t5.mul(t2);
	t5.mul(t3);
	t5.mul(t4);
	t5.mul(local);

	return t5;
    }

    public Draggable getTarget()
    {
	return target;
    }

    public void setTarget(Draggable targ)
    {
	target = targ;
    }

    public void setSensor(Sensor s)
    {
	theSensor = s;
    }

    public Sensor getSensor()
    {
	return theSensor;
    }

    public int WhichHand()	{ return whichHand; }

    public Hand(int which)
    {
	whichHand = which;
        // The chain is built here, before any subclass constructor body runs.
        CreateTGs();
    }
}
