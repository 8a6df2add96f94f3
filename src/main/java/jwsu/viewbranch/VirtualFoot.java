/*
 * Adapts the hand-tracking object to a foot. It builds on VirtualHand, sets its sensor to the one
 * at the given index on the input device, and replaces the inherited HandBehavior child with a
 * fresh one bound to this object. Each glove, pinch, mouse and key callback overridden here prints
 * an error and ends the process, so those inputs must never be routed to a foot.
 */
package jwsu.viewbranch;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.InputDevice;
import javax.media.j3d.Node;
import javax.vecmath.Point3d;

/**
 * A virtual hand variant driven by a foot sensor; hand interactions are not
 * supported.
 * 
 */
public class VirtualFoot extends VirtualHand {
    public VirtualFoot(InputDevice id, int port, int sensor) {
        this(id, port, sensor, null);
    }

    public VirtualFoot(InputDevice id, int port, int sensor, Node label) {
        super(id, port, label);
        // Indexes below 3 only draw a warning; construction goes on with the given sensor.
        if (sensor < 3) {
            System.err.println("[WARNING] Sensor ids 0, 1, 2 are reserverd for the head and hands (" + sensor + ") we continue.");
        }
        setSensor(id.getSensor(sensor));

        //REMOVE THE OLD HAND BEHAVIOR
        for (int i = 0; i < numChildren(); i++) {
            // Removes only the first HandBehavior child, if any. Breaking right away avoids
            // continuing the loop with indices shifted by removeChild.
            if (getChild(i) instanceof HandBehavior) {
                removeChild(i);
                break;
            }
        }
        /*****************************************************************
         *                                                               *
         * HAND BEHAVIOR ADDING                                          *
         *                                                               *
         *****************************************************************/
        HandBehavior hb = new HandBehavior(this);
        // A sphere of radius Float.MAX_VALUE around the origin keeps the behavior scheduled
        // wherever the view is.
        hb.setSchedulingBounds(new BoundingSphere(new Point3d(), Float.MAX_VALUE));
        addChild(hb);
    }

    /**
     * Exits with status -1 after printing the error, as every handler below does; none of them
     * returns normally.
     */
    public void CyberGloveTouched(CyberGloveEvent event) {
        System.err.println("Do not call this for a Foot.");
        System.exit(-1);
    }

    public void CyberGloveReleased(CyberGloveEvent event) {
        System.err.println("Do not call this for a Foot.");
        System.exit(-1);
    }

    public void pinchTouched(PinchEvent event) {
        System.err.println("Do not call this for a Foot.");
        System.exit(-1);
    }

    public void pinchReleased(PinchEvent event) {
        System.err.println("Do not call this for a Foot.");
        System.exit(-1);
    }

    public void mousePressed(MouseEvent event) {
        System.err.println("Do not call this for a Foot.");
        System.exit(-1);
    }

    public void mouseReleased(MouseEvent event) {
        System.err.println("Do not call this for a Foot.");
        System.exit(-1);
    }

    public void keyTyped(KeyEvent ke) {
        System.err.println("Do not call this for a Foot.");
        System.exit(-1);
    }
}
