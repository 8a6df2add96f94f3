/*
 * Each frame, copies the hand's sensor reading into the hand's TransformGroup. If the hand has a
 * target, it drags that target with the pose from CalcMyPositionOrientation.
 */
package jwsu.viewbranch;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Sensor;
import javax.media.j3d.Transform3D;
import javax.media.j3d.WakeupOnElapsedFrames;

/**
 * Simple Hand Behavior
 *
 */
 class SimpleHandBehavior extends Behavior{
	
	protected Hand parent;
	protected Sensor sensor;
	protected Transform3D transform = new Transform3D();
	/**
	 * Zero frames means the behavior wakes on every frame.
	 */
	protected WakeupOnElapsedFrames conditions = new WakeupOnElapsedFrames(0);

	public SimpleHandBehavior(Hand parent) {
		this.parent = parent;
		sensor = parent.getSensor();
	}

	public void initialize(){
		wakeupOn(conditions);
	}

	public void processStimulus(Enumeration criteria){
		sensor.getRead(transform);
		parent.getTG().setTransform(transform);
		
		//Drag selected target with hand movement
		if (parent.getTarget() != null) {
			Transform3D transform = parent.CalcMyPositionOrientation();
			parent.getTarget().drag(transform);
		}

		// Re-arms the wakeup; without it the behavior would run only once.
		wakeupOn(conditions);
	}
}
