/*
 * Key listener that tunes the stereo separation of a Java 3D View by placing the left and right
 * manual eye points in coexistence coordinates. '<' widens the separation, '>' narrows it and '@'
 * swaps the eyes; any typed key reapplies both eye positions.
 */
package jwsu.viewbranch;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.media.j3d.View;
import javax.vecmath.Point3d;

class KeyL_stereoFS implements KeyListener {
	private View 	_view = null;
 	/**
 	 * Only 0 or 1: 0 puts the left eye at -P, 1 swaps the eyes.
 	 */
 	private int	pos_neg = 0;
 	/**
 	 * Half the eye separation: the eyes sit at x = -P and +P, so the default 0.001 puts them 0.002
 	 * apart.
 	 */
 	private double 	P = 0.001;
 	private double	theZ = 0.2;

	public KeyL_stereoFS(View v) {
		super();
		_view = v;	
	}
	
//---------------------------------------------------------------------------------

	public void keyTyped(KeyEvent e) {

		// adjust stereo separation:

		if (e.getKeyChar() == '<') {
			P += 0.0001;
		}
		else if (e.getKeyChar() == '>') {
			// Steps down only while above one step, so P stays positive.
			P = (P > 0.0001) ? P-0.0001 : P; 	
		}
		else if (e.getKeyChar() == '@') {
			if (pos_neg == 0) pos_neg = 1;
			else pos_neg = 0;
		}

		if (pos_neg == 0)  {
			_view.setLeftManualEyeInCoexistence( new Point3d(-P,0.0, theZ) );
			_view.setRightManualEyeInCoexistence(new Point3d(P,0.0,theZ) );
		}
		else {
			_view.setLeftManualEyeInCoexistence( new Point3d(P,0.0, theZ) );
			_view.setRightManualEyeInCoexistence(new Point3d(-P,0.0,theZ) );		
		}	


	}
//---------------------------------------------------------------------------------

	public void keyReleased(KeyEvent e) {}
//---------------------------------------------------------------------------------
	public void keyPressed(KeyEvent e) {}
//---------------------------------------------------------------------------------

}
