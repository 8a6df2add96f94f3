/*
 * Variant of HandBehavior that grabs at the tip of a VirtualHandGrow rather than at the hand,
 * keeping its own copy of the grab state.
 */
package jwsu.viewbranch;

import java.util.Enumeration;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

class HandBehaviorTip extends HandBehavior
{
    public HandBehaviorTip(VirtualHandGrow parent)
    {
	super(parent);
    }

    private boolean n_first_time = false;
    private Transform3D obj_3d = new Transform3D();
    private Transform3D t_original = new Transform3D();

    private Vector3d v_original = new Vector3d();

    private Vector3d v_obj_3d = new Vector3d();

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

	    Transform3D tip = new Transform3D();

	    // Only a VirtualHandGrow has a tip; any other hand ends the program with status -1.
	    if (parent instanceof VirtualHandGrow)
	    {
		((VirtualHandGrow)parent).get_tipTG().getTransform(tip);
	    }
	    else
	    {
	     System.err.println("This hand is NOT an instanceof VirtualHandGrow");
	     System.exit(-1);
	    }

	    if (n_first_time == false)
	    {
		t_original.setIdentity();
		t_original.mul(t_virtualhand_original);
		// Appending the tip makes the captured position and rotation those of the tip, so the
		// offset to the object is measured from there.
		t_original.mul(tip);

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

	    // Same composition as HandBehavior with the tip appended: hand·tip·inverse(grab
	    // rotation)·object, so the object keeps its pose at the grab frame, then follows the tip
	    // as it moves, turns or grows.
	    t_virtualhand_original.mul(tip);
	    t_virtualhand_original.mulInverse(t_original);
	    t_virtualhand_original.mul(obj_3d);
	    t_virtualhand_original.normalize();

	    // drag the object
	    if (parent.getTarget() != null)
	    	parent.getTarget().drag(t_virtualhand_original);
	    else
		Reset();
	}
	else
	    Reset();

	wakeupOn (conditions);
    }
}
