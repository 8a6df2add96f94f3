package jwsu.viewbranch;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickResult;

import java.util.Enumeration;

import javax.media.j3d.Appearance;
import javax.media.j3d.Behavior;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupOnElapsedFrames;
import javax.vecmath.Color3f;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Tracks the Eye position on the canvas and highlights the closest
 * primitive under it by using a PickCanvas
 */

public class EyeBehavior extends Behavior {

	private WakeupOnElapsedFrames conditions;
	private InputDeviceEyeOnly ideo = null;
	private PickCanvas pc;
	private boolean showEye = false;
	private TransformGroup TG = null;
	private Transform3D t3d = new Transform3D();
	private BranchGroup bg = null;
	private Canvas3D canvas = null;

	/**
	 * Create a EyeBehavior object that uses a PickCanvas to pick the closest object
	 * under the eye
	 */
	public EyeBehavior(InputDeviceEyeOnly ideo, Canvas3D canvas, BranchGroup bg, BranchGroup sceneBG, int mode, boolean show) {
		// Zero elapsed frames means the behavior runs on every frame.
		conditions = new WakeupOnElapsedFrames(0);
		this.ideo = ideo;
		this.canvas = canvas;
		this.bg = bg;
		this.pc = new PickCanvas(canvas, bg);
		this.pc.setMode(mode);
		// Tolerance is in pixels around the eye position.
		this.pc.setTolerance(2f);

		this.showEye = show;

		// The marker cube is added to sceneBG, not bg, so the pick root need not contain the
		// marker itself.
		if (this.showEye) {
			TG = new TransformGroup();
			TG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
			TG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);

			int primFlags = Primitive.GENERATE_NORMALS;
			Appearance a = new Appearance();
			a.setColoringAttributes(new ColoringAttributes(new Color3f(.4f,.4f,1f), ColoringAttributes.FASTEST));
			TG.addChild(new Box(0.01f, 0.01f, 0.01f, primFlags, a));
			sceneBG.addChild(TG);
		}

	}

	public void initialize() {
		wakeupOn(conditions);
	}


	private Primitive myobjTarget = null;
	private Appearance myobjTargetAppearance = null;

	public Primitive getTarget() {
		return myobjTarget;
	}

	private void restoreAppearance() {
		myobjTarget.setAppearance(myobjTargetAppearance);
		myobjTarget = null;
		myobjTargetAppearance = null;
	}

	/**
	 * Called on every frame to move the eye marker and highlight
	 * the primitive picked under the eye position
	 * @param c - Enumeration: the wakeup criteria that triggered this call
	 */
	public void processStimulus(Enumeration c)
	{
		PickResult closestIntersection = null;
		Point3d cp = null;
		Point2d vals = ideo.getEyePos();
		if (showEye) {
			cp = new Point3d();
			// Eye coordinates are truncated to whole pixels before being mapped to the image plate
			// and then to the virtual world.
			canvas.getPixelLocationInImagePlate((int)vals.x, (int)vals.y, cp);
			Transform3D cv = new Transform3D();
			canvas.getImagePlateToVworld(cv);
			cv.transform(cp);
			// Only the translation is set, so the marker keeps its fixed size and orientation.
			t3d.set(new Vector3d(cp.x, cp.y, cp.z));
			TG.setTransform(t3d);
		}

		pc.setShapeLocation((int)vals.x, (int)vals.y);
		closestIntersection = pc.pickClosest();

		Node geom = null;
		if (closestIntersection != null)
		{
			// A pick that hits no Primitive leaves the current highlight unchanged.
			geom = closestIntersection.getNode(PickResult.PRIMITIVE);
			if ((geom != null) && (geom != myobjTarget)) {
				if (myobjTarget != null) {
					restoreAppearance();
				}

				// The original appearance is saved before replacing it so restoreAppearance() can
				// put it back; restoring an old target must happen first or its saved appearance
				// is lost.
				myobjTarget = (Primitive)geom;
				myobjTargetAppearance = myobjTarget.getAppearance();
				((Primitive)geom).setAppearance(new Appearance());
			}
		}
		else { // Nothing is picked. If there is a hilighted shape, restore it
			if (myobjTarget != null) {
				restoreAppearance();
			}
		}

		// Set wakeup criteria for next time
		wakeupOn (conditions);
	}
}
