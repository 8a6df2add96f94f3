/*
 * Copies a tracker sensor's current pose into a TransformGroup once per rendered frame: initialize
 * arms a zero-frame wakeup, and each processStimulus reads the sensor, applies the pose and
 * re-arms the same condition.
 */
package jwsu.viewbranch;

import com.sun.j3d.utils.behaviors.vp.ViewPlatformBehavior;

import java.util.Enumeration;

import javax.media.j3d.Sensor;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupOnElapsedFrames;

class HeadBehavior extends ViewPlatformBehavior {
    private WakeupOnElapsedFrames conditions;
    private Sensor sensor;
    TransformGroup tg;
    private Transform3D transform = new Transform3D();
    
    public HeadBehavior(Sensor sensor, TransformGroup tg) {
        // A frame count of 0 wakes the behavior on every frame.
        conditions = new WakeupOnElapsedFrames(0);
        this.sensor = sensor;
        this.tg = tg;
    }
    
    public void initialize() {
        wakeupOn(conditions);
    }
    
    public void processStimulus(Enumeration e) {
        sensor.getRead(transform);
        try {
            tg.setTransform(transform);  
        } catch(Exception exc) {
            System.out.println("BadTransformException:");
        }
        // Each wakeupOn fires once, so without re-arming the behavior would stop after one frame.
        wakeupOn(conditions); 
    }
}
