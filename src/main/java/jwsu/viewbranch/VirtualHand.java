/*
 * Puts a hand into the scene that follows a tracker sensor, shows it as a box or as a given node,
 * and lets it grab and release Draggable objects. Glove and pinch touches all run the same grab
 * test, as do mouse and key events turned into pinch events. The hand's position becomes the
 * centre of a small sphere, and the first Draggable that sphere intersects becomes the target.
 * Release events only clear the target. Each event is acted on only when its side matches this
 * hand's number: 2 with left, 1 with right.
 */
package jwsu.viewbranch;

import com.sun.j3d.utils.geometry.Box;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.InputDevice;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

/**
 * Used to represent a hand of the viewer.
 * 
 */
public class VirtualHand extends Hand implements PinchListener, MouseListener, KeyListener, CyberGloveListener
{
   /**
    * Half-extent of the default box, so the cube is 1.0 on each edge.
    */
   private final float handsize = 0.5f;
   /**
    * Geometry shown for the hand: the node passed in, or the default box when none is given; the
    * constructor adds it under the hand's switch.
    */
   private Node node;

    /**
     * Constructs a Hand with an input device.
     */
   public VirtualHand(InputDevice indev, int which)
   { this(indev,which,null); }

    /**
     * Constructs a Hand with an input device and node to represent the hand.
     */
   public VirtualHand(InputDevice indev, int which, Node hdnode)
   {
      super(which);

      node=hdnode;
      // Hand 1 reads sensor 1; any other hand number reads sensor 2.
      setSensor(indev.getSensor(which==1?1:2));

      // With no node given, builds a cube that is green for hand 1 and red for any other number.
      if (hdnode==null)
      {
   	   ColoringAttributes ca = new ColoringAttributes();
         if (which==1) ca.setColor(.0f,1.0f,.0f);
         else ca.setColor(1.0f,.0f,.0f);
         PolygonAttributes pa = new PolygonAttributes();
   	   Appearance ap = new Appearance();
   	   ap.setColoringAttributes(ca);
   	   ap.setPolygonAttributes(pa);
   	   node = new Box(handsize, handsize, handsize, ap);
      }

      getSwitch().addChild(node);

   // This allows the navigator hand to move
      HandBehavior behave = new HandBehavior(this);
	   // Bounds of radius Float.MAX_VALUE keep the behavior scheduled wherever the viewer is.
	   behave.setSchedulingBounds(new BoundingSphere(new Point3d(), Float.MAX_VALUE));
      addChild(behave);
   }
	public Node getNode()
	{
			return node;
	}
	protected void setNode(Node newnode)
	{
			node=newnode;
	}
   public void CyberGloveTouched(CyberGloveEvent e)
   {
      if ( ((WhichHand() == 2) && e.isLeft())||
           ((WhichHand() == 1) && e.isRight()))
      {
          // The hand's local origin, mapped through its current position and orientation, becomes
          // the centre of a grab sphere of radius 0.0762.
          Transform3D tr = CalcMyPositionOrientation();
          Point3d origin = new Point3d(0.0,0.0,0.0);
          tr.transform(origin);
	       BoundingSphere curSphere = new BoundingSphere(origin, 0.0762);
          Iterator it = Draggable.getInstances().iterator();
	
          while (it.hasNext())
          {
             Draggable t=(Draggable)it.next();
             if (t.intersect(curSphere))
             {
                // If the other hand holds the same transform group, it is made to drop it first,
                // so this path does not leave both hands holding one object.
                if ( ( getOtherHand() != null) &&
                   (getOtherHand().getTarget() != null) &&
                   (getOtherHand().getTarget().getTG() == t.getTG()) )
                {
                   getOtherHand().setTarget(null);
                   System.out.println("\n\t** Releasing object from other hand. **\t");
                }
                setTarget(t);
                System.out.println("GRAB: " + getTarget().getNode());
                // Only the first intersecting Draggable in iteration order is taken; if none
                // intersects, the current target is kept unchanged.
                break;
             }
          }
      }
   }

   public void CyberGloveReleased(CyberGloveEvent e)
   { 
      // A matching release clears the target even when nothing was grabbed; an event for the other
      // side does nothing.
      if ( ((WhichHand() == 2) && e.isLeft())||
           ((WhichHand() == 1) && e.isRight()))
         setTarget(null);
   }

   public void CyberGloveFly(CyberGloveEvent e) {}
   public void CyberGloveDrive(CyberGloveEvent e) {}
   public void CyberGloveInteract(CyberGloveEvent e) {}
   
   /**
    * Same grab test as the glove touch, reached from pinch events and from the mouse and key
    * handlers below.
    */
   public void pinchTouched(PinchEvent e)
   {
      if ( ((WhichHand() == 2) && e.isLeft())||
           ((WhichHand() == 1) && e.isRight()))
      {
          Transform3D tr = CalcMyPositionOrientation();
          Point3d origin = new Point3d(0.0,0.0,0.0);
          tr.transform(origin);
	       BoundingSphere curSphere = new BoundingSphere(origin, 0.0762);
          Iterator it = Draggable.getInstances().iterator();
	
          while (it.hasNext())
          {
             Draggable t=(Draggable)it.next();
             if (t.intersect(curSphere))
             {
                if ( ( getOtherHand() != null) &&
                   (getOtherHand().getTarget() != null) &&
                   (getOtherHand().getTarget().getTG() == t.getTG()) )
                {
                   getOtherHand().setTarget(null);
                   System.out.println("\n\t** Releasing object from other hand. **\t");
                }
                setTarget(t);
                System.out.println("pinchGRAB: " + getTarget().getNode());
                break;
             }
          }
      }
   }

   public void pinchReleased(PinchEvent e)
   {
      if ( ((WhichHand() == 2) && e.isLeft())||
           ((WhichHand() == 1) && e.isRight()))
         setTarget(null);
   }

   public void mousePressed(MouseEvent e)
   {
int mod=e.getModifiers();
// A button 1 press sends finger pair 0,1; any other button sends pair 5,6.
if ((mod&InputEvent.BUTTON1_MASK)==InputEvent.BUTTON1_MASK)
		pinchTouched(new PinchEvent(0,1));
else
		pinchTouched(new PinchEvent(5,6));
   }
   public void mouseReleased(MouseEvent e)
   {
int mod=e.getModifiers();
// Uses the same mapping as mousePressed, so each button's release carries the same finger pair as
// its press.
if ((mod&InputEvent.BUTTON1_MASK)==InputEvent.BUTTON1_MASK)
		pinchReleased(new PinchEvent(0,1));
else
		pinchReleased(new PinchEvent(5,6));
   }
   public void mouseClicked(MouseEvent e) { }
   public void mouseEntered(MouseEvent e) { }
   public void mouseExited(MouseEvent e)  { }
	
   public void keyTyped(KeyEvent e)
   {
char key=e.getKeyChar();
    	// Upper-case L and R act as touches and lower-case l and r as releases, for pairs 5,6 and
    	// 0,1; all other characters are ignored.
    	if (key=='L')
    		pinchTouched(new PinchEvent(5,6));
    	else if (key=='l')
    		pinchReleased(new PinchEvent(5,6));
		else if (key=='R')
    		pinchTouched(new PinchEvent(0,1));
		else if (key=='r')
    		pinchReleased(new PinchEvent(0,1));
   }
   public void keyReleased(KeyEvent e) { }
   public void keyPressed(KeyEvent e) { }
}
