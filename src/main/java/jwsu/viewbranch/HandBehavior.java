/*
 * Per-frame behavior that copies the sensor reading into the hand's sensor transform and, while
 * the hand holds a Draggable, moves that object rigidly with the hand.
 */
package jwsu.viewbranch;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Sensor;
import javax.media.j3d.Transform3D;
import javax.media.j3d.WakeupOnElapsedFrames;
import javax.vecmath.Vector3d;

class HandBehavior extends Behavior
{
    protected Hand parent;
    protected Sensor sensor;
    protected Transform3D transform = new Transform3D();
    protected WakeupOnElapsedFrames conditions;

    private boolean n_first_time = false;
    private Transform3D obj_3d = new Transform3D();
    private Transform3D t_original = new Transform3D();

    private Vector3d v_original = new Vector3d();

    private Vector3d v_obj_3d = new Vector3d();

    public HandBehavior(Hand parent)
    {
	conditions = new WakeupOnElapsedFrames(0);

	this.parent = parent;
	// The sensor is captured once, so setSensor must be called on the hand before this behavior is
	// built.
	this.sensor = parent.getSensor();
    }

    public void initialize()
    {
	wakeupOn (conditions);
    }

    private void Reset()
    {
	n_first_time = false;
    }

    public void processStimulus(Enumeration c)
    {
	sensor.getRead(transform);
	parent.getTG().setTransform(transform);

	// Calculate movement
	if (parent.getTarget() != null)
	{
	    Transform3D t_virtualhand_original = parent.CalcMyPositionOrientation();

	    // On a grab's first frame, store the hand's rotation (translation zeroed) and position,
	    // and replace the object's translation with its offset from the hand.
	    if (n_first_time == false)
	    {
		t_original.setIdentity();
		t_original.mul(t_virtualhand_original);
		t_original.get(v_original);
		t_original.setTranslation(new Vector3d(0,0,0));

		if (parent.getTarget().IsShared())
		{
		    parent.getTarget().getNode().getLocalToVworld(parent.getTarget().getSGPath(), obj_3d);
		}
		else
		{
		    parent.getTarget().getNode().getLocalToVworld(obj_3d);
		}

		Vector3d offset = new Vector3d();

		obj_3d.get(v_obj_3d);
		offset.sub(v_obj_3d, v_original);
		obj_3d.setTranslation(offset);

		n_first_time = true;
	    }

	    // Result is hand·inverse(grab rotation)·object; at the grab frame the first two reduce to
	    // a translation to the hand, so the object stays where it was (hand + offset), and later
	    // frames carry the hand's motion onto it.
	    t_virtualhand_original.mulInverse(t_original);
	    t_virtualhand_original.mul(obj_3d);
	    t_virtualhand_original.normalize();

	    // drag the object
	    if (parent.getTarget() != null) {
		parent.getTarget().drag(t_virtualhand_original);
	    } else {
		Reset();
	    }
	} else {
	    // Clearing the flag makes the next grab capture fresh offsets.
	    Reset();
	}
	wakeupOn(conditions);
    }

}
