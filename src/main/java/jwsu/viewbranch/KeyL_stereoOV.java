package jwsu.viewbranch;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3f;

/**
 * Shifts two TransformGroups apart along x by plus and minus itsParalax on each typed key. '<' and
 * '>' change the parallax in steps of 0.01.
 */
class KeyL_stereoOV implements KeyListener{

	private TransformGroup tg1 = null;
	private TransformGroup tg2 = null;

	private Transform3D t = null;

	/**
	 * Half the total offset: the default 0.3 puts the groups 0.6 apart.
	 */
	private double itsParalax = 0.3;

	public KeyL_stereoOV(TransformGroup tg1, TransformGroup tg2){
		this.tg1 = tg1;
		this.tg2 = tg2;

		t=new Transform3D();
	}

	public void keyTyped(KeyEvent e){
		if (e.getKeyChar() == '<') {
			itsParalax += 0.01;
			System.out.println("< Paralax is: "+itsParalax);
		}
		else if(e.getKeyChar() == '>') {
			// Steps down only while above 0.01, so the offset stays positive.
			itsParalax = (itsParalax > 0.01) ? itsParalax-0.01 : itsParalax; 
			System.out.println("> Paralax is: "+itsParalax);
		}
		
		t.setTranslation(new Vector3f((float)-itsParalax,0,0));
		tg1.setTransform(t);
		t.setTranslation(new Vector3f((float)itsParalax,0,0));
		tg2.setTransform(t);
		
	}
	public void keyReleased(KeyEvent e){}
	public void keyPressed(KeyEvent e){}
}
