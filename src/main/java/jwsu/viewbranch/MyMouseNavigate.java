/*
 * Lets the mouse move a camera: rotate, translate and zoom behaviors all drive the same camera
 * TransformGroup. A key behavior switches all three on or off together when 's' is typed. Every
 * behavior is added to the given view branch with unbounded scheduling bounds, so none is culled
 * by the viewer's position.
 */
package jwsu.viewbranch;

import com.sun.j3d.utils.behaviors.mouse.MouseBehavior;
import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.vecmath.Point3d;

class MyMouseNavigate {

	private MouseRotate  myMouseRotate;
	private MouseTranslate myMouseTranslate;
	private MouseZoom myMouseZoom;

	public MyMouseNavigate(TransformGroup camera_position, BranchGroup root_viewbranch) {
		// A sphere of radius Double.MAX_VALUE gives the behaviors scheduling bounds that every
		// view position falls inside.
		BoundingSphere sphere_bounds = new BoundingSphere(new Point3d(0,0,0), Double.MAX_VALUE);
		
		// INVERT_INPUT reverses the drag direction, which suits moving the camera rather than an
		// object.
		myMouseRotate = new MouseRotate(MouseBehavior.INVERT_INPUT);
		myMouseRotate.setTransformGroup(camera_position);
		myMouseRotate.setSchedulingBounds(sphere_bounds);
		root_viewbranch.addChild(myMouseRotate);
		
		myMouseTranslate = new MouseTranslate(MouseBehavior.INVERT_INPUT);
		myMouseTranslate.setTransformGroup(camera_position);
		myMouseTranslate.setSchedulingBounds(sphere_bounds);
		root_viewbranch.addChild(myMouseTranslate);			

		myMouseZoom = new MouseZoom(MouseBehavior.INVERT_INPUT);
		myMouseZoom.setTransformGroup(camera_position);
		myMouseZoom.setSchedulingBounds(sphere_bounds);
		root_viewbranch.addChild(myMouseZoom);

		root_viewbranch.addChild( new SwitchBehavior(root_viewbranch, this) );
	}


	public void EnableMyMouseNavigate() {
		myMouseRotate.setEnable(true);
		myMouseTranslate.setEnable(true);
		myMouseZoom.setEnable(true);
	}
	public void DisableMyMouseNavigate() {
		myMouseRotate.setEnable(false);
		myMouseTranslate.setEnable(false);
		myMouseZoom.setEnable(false);
	}

	/**
	 * True only when all three behaviors are on, so a mixed state reads as disabled and the 's'
	 * toggle then enables all three.
	 */
	public boolean IsMyMouseNavigateEnabled() {
		if(myMouseRotate.getEnable() && myMouseTranslate.getEnable() && myMouseZoom.getEnable())
			return true;
		else
			return false;
	}



//--------------------------------------------------------------------------------
	static class SwitchBehavior extends Behavior {

		private MyMouseNavigate navigation;


	
		public SwitchBehavior(BranchGroup branchGroup, MyMouseNavigate navigation) {
			this.navigation = navigation;

			setSchedulingBounds(new BoundingSphere(new Point3d(0.0, 0.0, 0.0), Double.MAX_VALUE));
		}
		public void initialize() {
		 	wakeupOn(new WakeupOnAWTEvent(KeyEvent.KEY_TYPED));
		}
		/**
		 * Handles every event in the batch, so typing 's' twice within one batch switches
		 * navigation off and back on.
		 */
		public void processStimulus(Enumeration criteria){
 			WakeupCriterion wakeup;
			while(criteria.hasMoreElements()){
				wakeup = (WakeupCriterion)criteria.nextElement();
				if(wakeup instanceof WakeupOnAWTEvent ){
					AWTEvent[] awtEvents = ((WakeupOnAWTEvent)wakeup).getAWTEvent();
					for(int i=0;i<awtEvents.length;i++){
						int id = awtEvents[i].getID();
						char key_char = ((KeyEvent)awtEvents[i]).getKeyChar();
						if(id==KeyEvent.KEY_TYPED && key_char == 's'){ //Type s to toggle mouse navigation
							if(navigation.IsMyMouseNavigateEnabled())
								navigation.DisableMyMouseNavigate();
							else
								navigation.EnableMyMouseNavigate();
						}
					}
				}
			}
			// A Behavior fires once per wakeupOn call, so without re-arming here the 's' toggle
			// would work only once.
			wakeupOn(new WakeupOnAWTEvent(KeyEvent.KEY_TYPED));
		}
	}
}
