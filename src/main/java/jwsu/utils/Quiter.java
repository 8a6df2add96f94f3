/*
 * Java 3D behavior that ends the process with status 0 when Escape is pressed or released; other
 * keys are ignored. Its scheduling sphere has radius Double.MAX_VALUE, so it stays active wherever
 * the view is, once it is added to a live scene graph.
 */
package jwsu.utils;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOr;
import javax.vecmath.Point3d;

public class Quiter extends Behavior {
  
  WakeupCriterion[] criterion = {new WakeupOnAWTEvent(KeyEvent.KEY_PRESSED), 
				 new WakeupOnAWTEvent(KeyEvent.KEY_RELEASED)};
  WakeupCondition conditions;

  public Quiter() {
    conditions = new WakeupOr(criterion);
    
    // default settings for scheduling bounds
    setSchedulingBounds(new BoundingSphere(new Point3d(0.0,0.0,0.0), 
					   Double.MAX_VALUE));

  }

  public void initialize() {
    wakeupOn(conditions);
  }

  public void processStimulus(Enumeration criteria) {
    AWTEvent[] events = null;

    // Every AWT event carried by the triggering criteria is checked. wakeupOn is called again
    // afterwards, because a wakeup condition fires only once.
    while (criteria.hasMoreElements()) {
      WakeupCriterion crit = (WakeupCriterion)criteria.nextElement();
      if (crit instanceof WakeupOnAWTEvent)
	events = ((WakeupOnAWTEvent)crit).getAWTEvent();

      if (events != null) {
	for (int i = 0; i < events.length; i++) {
	  if (events[i] instanceof KeyEvent)
	    processKeyEvent((KeyEvent)events[i]);
	}
      }
    }
    wakeupOn(conditions);
  }

  private void processKeyEvent(KeyEvent eventKey) {

    switch (eventKey.getKeyCode()) {

    case KeyEvent.VK_ESCAPE:
      System.exit(0);
      break;
    }
  }
}
