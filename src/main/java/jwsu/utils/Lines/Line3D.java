/*
 * Builds a cylinder between two points as a Java 3D branch group. rootTG rotates local +x onto the
 * direction from start to end and moves it to the start. An inner TransformGroup lays the cylinder
 * along that axis from 0 to its length. Solid and blended-transparent appearances are both built
 * up front, and makeTransparent swaps between them while keeping the transparent flag in step.
 * Subclasses hang extra geometry under get_rootTG() and place it with get_seg_length().
 */
package jwsu.utils.Lines;

import com.sun.j3d.utils.geometry.Cylinder;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Line3D extends BranchGroup implements TransInterface
{
    /**
     * Every part of the line sits below this node, so its transform places and orients the whole
     * line.
     */
    private TransformGroup rootTG = new TransformGroup();

    /**
     * Distance between the two points, raised to 0.0001 when they coincide.
     */
    private double seg_length = 0d;

    private boolean transparent = false;

    private Appearance Node_ap_solid = null;
    private Appearance Node_ap_trans = null;

    private Cylinder the_line = null;

    public TransformGroup get_rootTG()
    {
	return rootTG;
    }

    public double get_seg_length()
    {
	return seg_length;
    }

    public Line3D(final Point3d end)
    {
	this(new Point3d(), end, 0.2f, null, 0.8f); // from the origin
    }

    public Line3D(final Point3d from, final Point3d too)
    {
	this(from, too, 0.2f, null, 0.8f);
    }

    public Line3D(final Point3d from, final Point3d too, final float radius, final Appearance app, final float trans)
    {
	final Vector3d from_v = new Vector3d(from.x, from.y, from.z);
	final Vector3d too_v = new Vector3d(too.x, too.y, too.z);
	final Vector3d dir = new Vector3d();

	dir.sub(too_v, from_v);

	// get length of vector
	seg_length = dir.length();
	// A zero length would divide by zero in the y cosine below.
	if (seg_length == 0d)
	{
	    seg_length = 0.0001d; // you never know!
	}

	// project on x/z and normalize
	double Oct1 = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
	// A vertical direction has no x/z projection; with 0.0001 the x cosine becomes 0, its angle
	// pi/2, and the z rotation alone turns +x up or down.
	if (Oct1 == 0d)
	{
	    Oct1 = 0.0001d;
	}
	Oct1 = dir.x / Oct1;

	// cosine of the angle between the vector and the y axis
	double Oct2 = dir.y / seg_length;

	// get actual angle
	Oct1 = Math.acos(Oct1); // tilt
	Oct2 = Math.acos(Oct2); // z

	// Rotate to correct postion
	final Transform3D Final = new Transform3D();
	final Transform3D working_t = new Transform3D();
	// rotate y
	if (dir.z < 0d) // check the quadrant
	{
	    // acos only returns 0..pi, so the sign of z picks the turn direction. Example: origin to
	    // (0,0,-2) gives both angles pi/2, rotY(pi/2) and rotZ(0), which sends +x to (0,0,-1).
	    working_t.rotY(Oct1);
	}
	else
	{
	    working_t.rotY(-Oct1);
	}
	// Final = rotY * rotZ, so +x is first tilted to the right elevation, then swung about y to the
	// right heading.
	Final.mul(working_t);

	// rotate z
	working_t.rotZ(Math.PI / 2d - Oct2);
	Final.mul(working_t);

	TransparencyAttributes ta = new TransparencyAttributes();
	ta.setTransparencyMode(TransparencyAttributes.BLENDED);
	ta.setTransparency(trans);

	// Default: one blue ColoringAttributes shared by both appearances; only the transparent one
	// blends.
	if (app == null)
	{
	    Node_ap_solid = new Appearance();
	    Node_ap_trans = new Appearance();

	    final ColoringAttributes ca = new ColoringAttributes();
	    ca.setColor(new Color3f(0.1f, 0.1f, 0.9f));
	    ca.setShadeModel(ColoringAttributes.NICEST);
	    Node_ap_solid.setColoringAttributes(ca);
	    Node_ap_solid.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
	    Node_ap_trans.setColoringAttributes(ca);
	    Node_ap_trans.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);

	    Node_ap_trans.setTransparencyAttributes(ta);
	}
	else
	{
	    Node_ap_solid = app;
	    Node_ap_solid.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
	    // The clone takes the transparency, so the caller's appearance stays opaque.
	    Node_ap_trans = (Appearance) Node_ap_solid.cloneNodeComponent(true);
	    Node_ap_trans.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);

	    Node_ap_trans.setTransparencyAttributes(ta);
	}
	// the real object
	the_line = new Cylinder(radius, (float) seg_length, 67, Node_ap_solid);

	// Set the rootTG
	Final.setTranslation(from_v);
	// setTranslation changes only the translation part, so the rotation is kept and the line
	// starts at from.
	rootTG.setTransform(Final);

	final Transform3D degreeT = new Transform3D();
	// The cylinder is built along y and centred; rotZ(pi/2) lays it along x, and the half-length
	// shift makes it span 0 to seg_length.
	degreeT.rotZ(Math.PI / 2d);
	degreeT.setTranslation(new Vector3d(seg_length / 2d, 0d, 0d)); // halfway through cylinder
	final TransformGroup TG = new TransformGroup(degreeT);
	rootTG.addChild(TG);
	TG.addChild(the_line);

	this.addChild(rootTG);
    }

    public void makeTransparent(boolean yes)
    {
	// Appearances change only on a real state change; repeating the same value does nothing.
	if (yes && !isTransparent())
	{
	    transparent = yes;
	    the_line.setAppearance(Node_ap_trans);
	}
	else if (!yes && isTransparent())
	{
	    transparent = yes;
	    the_line.setAppearance(Node_ap_solid);
	}
    }

    public boolean isTransparent()
    {
	return transparent;
    }
}
