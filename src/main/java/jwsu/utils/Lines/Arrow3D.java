/*
 * Builds an arrow from a Line3D shaft plus a cone whose apex sits at the far end, pulled back by
 * tipOffset. The cone hangs from the shaft's rootTG, whose local +x axis Line3D already points
 * from start to end, so the cone only needs a turn onto +x and a shift along x. A solid and a
 * blended-transparent cone appearance are built up front, and makeTransparent swaps the cone
 * between them before Line3D swaps the shaft.
 */
package jwsu.utils.Lines;

import com.sun.j3d.utils.geometry.Cone;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Arrow3D extends Line3D
{
    private Cone shape = null;
    /**
     * Cone appearances only; they are separate from Line3D's private fields of the same names,
     * which style the shaft.
     */
    private Appearance Node_ap_solid = null;
    private Appearance Node_ap_trans = null;

    public Arrow3D(final Point3d end)
    {
	this(new Point3d(), end, 0.2f, null, 0.8f, 0.5f, 2.0f, null); // from the origin
    }

    /**
     * Defaults: shaft radius 0.2, transparency 0.8, cone radius 0.5, cone length 2, default
     * colours for both parts.
     */
    public Arrow3D(final Point3d from, final Point3d too)
    {
	this(from, too, 0.2f, null, 0.8f, 0.5f, 2.0f, null);
    }

    public Arrow3D(final Point3d from, final Point3d too, final float radius, final Appearance app, final float trans, final float coneradius, final float conelength, final Appearance conewap)
    {
	// tipOffset 0 puts the apex exactly on the end point.
	this(from, too, radius, app, trans, coneradius, conelength, conewap, 0);
    }

    public Arrow3D(final Point3d from, final Point3d too, final float radius, final Appearance app, final float trans, final float coneradius, final float conelength, final Appearance conewap, final float tipOffset)
    {
	super(from, too, radius, app, trans);

	TransparencyAttributes ta = new TransparencyAttributes();
	ta.setTransparencyMode(TransparencyAttributes.BLENDED);
	ta.setTransparency(trans);

	// Without a given appearance, both cone appearances share one green ColoringAttributes, and
	// only the transparent one gets blending.
	if (conewap == null)
	{
	    Node_ap_solid = new Appearance();
	    Node_ap_trans = new Appearance();

	    final ColoringAttributes ca = new ColoringAttributes();
	    ca.setColor(new Color3f(0.1f, 0.9f, 0.1f));
	    ca.setShadeModel(ColoringAttributes.NICEST);
	    Node_ap_solid.setColoringAttributes(ca);
	    Node_ap_solid.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
	    Node_ap_trans.setColoringAttributes(ca);
	    Node_ap_trans.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);

	    Node_ap_trans.setTransparencyAttributes(ta);
	}
	else
	{
	    Node_ap_solid = conewap;
	    Node_ap_solid.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
	    // The transparent appearance is a clone, so adding blending to it leaves the caller's
	    // appearance opaque.
	    Node_ap_trans = (Appearance) Node_ap_solid.cloneNodeComponent(true);
	    Node_ap_trans.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);

	    Node_ap_trans.setTransparencyAttributes(ta);
	}

	Transform3D degreeT = new Transform3D();
	// rotZ(-pi/2) turns the cone's +y axis, where its apex points, onto +x, the shaft direction.
	degreeT.rotZ(-Math.PI / 2d);
	// Example: shaft length 10, conelength 2, tipOffset 0 puts the cone centre at x = 9 and its
	// apex at x = 10.
	degreeT.setTranslation(new Vector3d(get_seg_length() - conelength / 2f - tipOffset, 0d, 0d)); // halfway through cone
	TransformGroup TG = new TransformGroup(degreeT);

	shape = new Cone(coneradius, conelength, 67, Node_ap_solid);
	TG.addChild(shape);
	get_rootTG().addChild(TG);
    }

    public void makeTransparent(final boolean yes)
    {
	// The cone is switched while isTransparent() still reports the old state;
	// super.makeTransparent then updates the flag, so calling super first would make both checks
	// fail.
	if (yes && !isTransparent())
	{
	    shape.setAppearance(Node_ap_trans);
	}
	else if (!yes && isTransparent())
	{
	    shape.setAppearance(Node_ap_solid);
	}

	super.makeTransparent(yes);
    }
}
