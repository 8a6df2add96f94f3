package jwsu.viewbranch;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

/**
 * Places two eye TransformGroups on the x axis, so the total separation is eyedist + P. Typed keys
 * adjust or reset P, and any typed key reapplies both translations.
 */
class KeyL_stereoHMD implements KeyListener {
	
	/**
	 * 0.01f is a float literal widened to double, so P and P_set are close to 0.01 but not exactly
	 * 0.01.
	 */
	private double 	P = 0.01f;
	private double	P_set = 0.01f;

	private TransformGroup tg1 = null;
	private TransformGroup tg2 = null;
	private float eyedist = 0.0f;
	private Transform3D t = null;


//--------------------------------------------------------------------------------------
	public KeyL_stereoHMD(TransformGroup tg1, TransformGroup tg2, float eyedist) {
		super();

		this.tg1 = tg1;
		this.tg2 = tg2;
		this.eyedist = eyedist;

		t = new Transform3D();
	}
	
//---------------------------------------------------------------------------------

	public void keyTyped(KeyEvent e) {

		// adjust stereo separation:

		if (e.getKeyChar() == '<') {
			P += 0.01;
			System.out.println("< P stereo is: "+P);
		}
		else if (e.getKeyChar() == '>') {
			// Steps down only while above 0.01, so P stays positive.
			P = (P > 0.01) ? P-0.01 : P; 	
			
			System.out.println("> P stereo is: "+P);
		}
		else if (e.getKeyChar() == '@') {
			// '@' restores the starting offset.
			P = P_set;
		}

		//set new trafo's
		t.setTranslation(new Vector3d((-eyedist-P)/2.0, 0, 0));
		 
		tg1.setTransform(t);

		t.setTranslation(new Vector3d((eyedist+P)/2.0, 0, 0));
		tg2.setTransform(t);
	}
//---------------------------------------------------------------------------------

	public void keyReleased(KeyEvent e) {}
//---------------------------------------------------------------------------------
	public void keyPressed(KeyEvent e) {}
//---------------------------------------------------------------------------------

}
