/*
 * Per-frame behavior that stretches the VirtualHandGrow's sTG along z and moves its tip, driven by
 * the state set through stateGrow, stateShring and stateIdle.
 */
package jwsu.viewbranch;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupOnElapsedFrames;
import javax.vecmath.Vector3d;

class HandBehaviorGrow extends Behavior
{
    private static int IDLE = 0, GROW = 1, SHRING = 2;
    private int state = IDLE;

    /**
     * Added to or taken from the z scale on each frame while growing or shrinking.
     */
    private double incSize = 10;

    private TransformGroup tipTG = null;

    protected WakeupOnElapsedFrames conditions;

    TransformGroup tg = null;

    public HandBehaviorGrow(VirtualHandGrow vh)
    {
	conditions = new WakeupOnElapsedFrames(0);

	tg = vh.get_sTG();
	tipTG = vh.get_tipTG();
    }

    public void initialize()
    {
	wakeupOn (conditions);
    }

    public void stateGrow() { System.out.println("\tGROWING"); state = GROW; }
    public void stateShring() { System.out.println("\tSHRINGING"); state = SHRING; }
    public void stateIdle() { System.out.println("\tIDLE"); state = IDLE; }
    public void setIncDec(double d) { this.incSize = d; }

    public void processStimulus(Enumeration c)
    {
	// We are only doing something if we are growing or shringing
	if ((state == GROW) || (state == SHRING))
	{
	    Transform3D global = new Transform3D();
	    tg.getTransform(global);

	    Vector3d scale = new Vector3d();
	    global.getScale(scale);

	    if (state == GROW)
	    {
		scale.z = scale.z + incSize;

		global.setScale(scale);
		// Example: z scale 1 with incSize 10 becomes 11, so sTG moves to z = -1.1 and the tip, at
		// twice that distance, to z = -2.2 with unit scale but sTG's rotation.
		global.setTranslation(new Vector3d(0,0,-scale.z * 0.1));

		tg.setTransform(global);

		global.setScale(1);
		global.setTranslation(new Vector3d(0,0,-2.0 * scale.z * 0.1));
		tipTG.setTransform(global);
	    }
	    else if (state == SHRING)
	    {
		scale.z = scale.z - incSize;

		// Shrinking stops at a z scale of 1; growing has no upper limit.
		if (scale.z < 1) scale.z = 1;

		global.setScale(scale);
		global.setTranslation(new Vector3d(0,0,-scale.z * 0.1));

		tg.setTransform(global);

		global.setScale(1);
		global.setTranslation(new Vector3d(0,0,-2.0 * scale.z * 0.1));
		tipTG.setTransform(global);
	    }
	}

	// Set wakeup criteria for next time
	wakeupOn (conditions);
    }
}
