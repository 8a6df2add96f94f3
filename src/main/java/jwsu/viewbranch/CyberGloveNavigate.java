/*
 * Java 3D behavior that wakes every frame and, in FLY_MODE or DRIVE_MODE, moves the vb.getKeyTG()
 * transform and the hands' getTGfly() transforms by SCALE along the direction a hand points (its
 * local -z). The constructor picks the path: the h1 to f2 constructors use travel_hand, the plain
 * array constructor uses travelArray, and the one taking hh with an array uses travel_scooter.
 * travel_scooter also turns the moved transforms by the angle difference between hands[0] and hh.
 * DRIVE_MODE flattens the direction onto x/z; INTERACT_MODE moves nothing.
 */
package jwsu.viewbranch;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.WakeupOnElapsedFrames;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import jwsu.utils.GetAngles;

public class CyberGloveNavigate extends Behavior
{
    public static final int INTERACT_MODE = 0;
    public static final int DRIVE_MODE = 1;
    public static final int FLY_MODE = 2;

    /**
     * Starts in INTERACT_MODE, so nothing moves until setMode picks DRIVE_MODE or FLY_MODE.
     */
    private int MODE = INTERACT_MODE;

    private static final int SCOOTER = 0;
    private static final int HAND_BASED = 1;
    private int TYPE_NAV = HAND_BASED;

    private VB vb;

    private Hand[] hands = null;

    /**
     * True only after the plain array constructor; it selects travelArray over travel_hand.
     */
    boolean arrayImplementation = false;

    private Hand hh = null; // Head Hand - for positioning
    private Hand h1 = null;
    private Hand h2 = null;
    private Hand f1 = null;
    private Hand f2 = null;

    private double SCALE = 1.0d;
    /**
     * Zero elapsed frames: each time it is re-armed, the behavior wakes on the next frame.
     */
    private WakeupOnElapsedFrames conditions = new WakeupOnElapsedFrames(0);

    private double _MIN = 1d;
    private double _INC_DEC = 10d;

    public void setMIN(double xx)
    {
	// Negative values fall back to 1; zero is accepted.
	if (xx < 0d)
	{
	    _MIN = 1d;
	}
	else
	{
	    _MIN = xx;
	}
    }

    public void setINC_DEC(double xx)
    {
	if (xx < 0d)
	{
	    _INC_DEC = 1d;
	}
	else
	{
	    _INC_DEC = xx;
	}
    }

    public double getMIN()
    {
	return _MIN;
    }

    public double getINC_DEC()
    {
	return _INC_DEC;
    }

    public CyberGloveNavigate(final VB vb, final Hand h1, final Hand h2)
    {
	this(vb, h1, h2, null, null);
    }

    public CyberGloveNavigate(final VB vb, final Hand h1)
    {
	this(vb, h1, null, null, null);
    }

    public CyberGloveNavigate(final VB vb, final Hand h1, final Hand h2, final Hand f1, final Hand f2)
    {
	this.vb = vb;
	this.h1 = h1;
	this.h2 = h2;
	this.f1 = f1;
	this.f2 = f2;
    }

    public void initialize()
    {
	wakeupOn(conditions);
    }

    public CyberGloveNavigate(final VB vb, final Hand h[])
    {
	this.vb = vb;
	this.hands = h;
	arrayImplementation = true;
    }

    /**
     * Sets SCOOTER, so processStimulus calls travel_scooter; hh and hands[0] must be non-null.
     */
    public CyberGloveNavigate(final VB vb, final Hand hh, final Hand h[])
    {
	this.vb = vb;
	this.hh = hh;
	this.hands = h;
	TYPE_NAV = SCOOTER;
    }

    /**
     * h1 must be non-null; h2, f1 and f2 may be null.
     */
    private void travel_hand()
    {
	Vector3d pdir3 = null;

	Vector3d forward = new Vector3d(0.0, 0.0, -1.0);

	Transform3D handT = new Transform3D();

	Vector3d movement = new Vector3d();

	Transform3D temp = h1.CalcMyPositionOrientation();

	// for now, just remove all translations
	// the important thing to have are the rotations
	temp.setTranslation(new Vector3d(0d, 0d, 0d));

	// handT is a pure translation by forward, so temp * handT carries a translation of R *
	// (0,0,-1), the hand's pointing direction, which temp.get reads back.
	handT.set(forward);

	// combine these
	temp.mul(handT);

	// figure out the direction
	temp.get(movement);

	movement.normalize();

	// Example: a hand pointing at (0,-0.6,-0.8) becomes (0,0,-1) once y is zeroed and
	// renormalized, so ground speed stays SCALE.
	if (MODE == DRIVE_MODE)
	{
	    movement.y = 0d; // force on the floor
	    movement.normalize();
	}

	movement.scale(SCALE);

	Transform3D myt = new Transform3D();
	Transform3D h1_t = new Transform3D();
	Transform3D h2_t = new Transform3D();
	Transform3D f1_t = new Transform3D();
	Transform3D f2_t = new Transform3D();
	// Every transform is read before any is written, and only translations change. For a null h2,
	// f1 or f2, the local transform stays identity and its shifted copy is discarded.
	vb.getKeyTG().getTransform(myt);
	h1.getTGfly().getTransform(h1_t);
	if (h2 != null)
	{
	    h2.getTGfly().getTransform(h2_t);
	}
	if (f1 != null)
	{
	    f1.getTGfly().getTransform(f1_t);
	}
	if (f2 != null)
	{
	    f2.getTGfly().getTransform(f2_t);
	}

	Vector3d my_t = new Vector3d();
	Vector3d h1_tt = new Vector3d();
	Vector3d h2_tt = new Vector3d();
	Vector3d f1_tt = new Vector3d();
	Vector3d f2_tt = new Vector3d();
	myt.get(my_t);
	h1_t.get(h1_tt);
	h2_t.get(h2_tt);
	f1_t.get(f1_tt);
	f2_t.get(f2_tt);

	my_t.add(movement);
	h1_tt.add(movement);
	h2_tt.add(movement);
	f1_tt.add(movement);
	f2_tt.add(movement);

	myt.setTranslation(my_t);
	h1_t.setTranslation(h1_tt);
	h2_t.setTranslation(h2_tt);
	f1_t.setTranslation(f1_tt);
	f2_t.setTranslation(f2_tt);

	vb.getKeyTG().setTransform(myt);
	h1.getTGfly().setTransform(h1_t);

	if (h2 != null)
	{
	    h2.getTGfly().setTransform(h2_t);
	}
	if (f1 != null)
	{
	    f1.getTGfly().setTransform(f1_t);
	}
	if (f2 != null)
	{
	    f2.getTGfly().setTransform(f2_t);
	}
    }

    GetAngles ga = new GetAngles();
    Transform3D _t = new Transform3D();
    Transform3D currentH1PositionOrientation = new Transform3D();
    Vector3d forward = new Vector3d(0.0, 0.0, -1.0);
    Transform3D dir3D = new Transform3D();
    Vector3d dir = new Vector3d();

    /**
     * Static, so every instance of this class shares the count.
     */
    private static int scooterFrames = 0;
    private boolean groundset = false;
    /**
     * Lowest y the scooter path lets a moved transform reach; it is ignored until setGround sets
     * groundset.
     */
    private double ground = 0;

    public void setGround(double gr)
    {
	ground = gr;
	groundset = true;
    }

    private void travel_scooter()
    {
	// only move on every eleventh call
	if (scooterFrames < 10)
	{
	    scooterFrames++;
	    return;
	}
	else
	{
	    scooterFrames = 0;
	}

	_t.setIdentity();
	currentH1PositionOrientation.setIdentity();

	Transform3D rot = new Transform3D();
	hands[0].getTG().getTransform(rot);

	currentH1PositionOrientation.set(hands[0].CalcMyPositionOrientation());

	Transform3D wHeadHand = new Transform3D(hh.CalcMyPositionOrientation());
	
	// Steering compares angles of hands[0]'s getTG() transform with those of hh's computed pose;
	// their difference v3 sets the turn.
	Vector3f v1 = new Vector3f(ga.getRotAngle(rot));
	Vector3f v2 = new Vector3f(ga.getRotAngle(wHeadHand));
	Vector3f v3 = new Vector3f();

	// Folds the x, y and z angles above pi into -pi..pi so the differences below do not jump by
	// 2 pi.
	if (v1.x > Math.PI) v1.x -= 2.0 * Math.PI;
	if (v1.z > Math.PI) v1.z -= 2.0 * Math.PI;
	if (v2.x > Math.PI) v2.x -= 2.0 * Math.PI;
	if (v2.z > Math.PI) v2.z -= 2.0 * Math.PI;
	if (v1.y > Math.PI)
	{
	    v1.y -= 2.0 * Math.PI;
	}

	if (v2.y > Math.PI)
	{
	    v2.y -= 2.0 * Math.PI;
	}

	v3.sub(v1, v2);

	// set direction
	// scale rotations
	Transform3D rX = new Transform3D();
	Transform3D rY = new Transform3D();
	Transform3D rZ = new Transform3D();
	// Each turn is 0.018 times the angle difference, taken to degrees and back. A 50 degree
	// difference gives a 0.9 degree turn per moving step; y and z turns are negated.
	double eX = 0.018 * Math.toDegrees(v3.x);
	double eY = -0.018 * Math.toDegrees(v3.y);
	double eZ = -0.018 * Math.toDegrees(v3.z);

	rX.rotX(Math.toRadians(eX));
	rY.rotY(Math.toRadians(eY));
	rZ.rotZ(Math.toRadians(eZ));

	// Yaw is always applied; pitch and roll apply only in FLY_MODE, so DRIVE_MODE turns only about
	// y.
	_t.mul(rY);

	if (MODE == FLY_MODE)
	{
	    _t.mul(rX);
	    _t.mul(rZ);
	}

	_t.setTranslation(new Vector3d(0d, 0d, 0d));

	// The direction is hands[0]'s pose turned by _t, so the step already follows the new heading.
	currentH1PositionOrientation.mul(_t);

	// figure out forward and project us a scaled-unit
	// ahead

	currentH1PositionOrientation.setTranslation(new Vector3d(0d, 0d, 0d));
	dir3D.set(forward);
	currentH1PositionOrientation.mul(dir3D);

	currentH1PositionOrientation.get(dir);

	dir.normalize();

	if (MODE == DRIVE_MODE)
	{
	    dir.y = 0d; // force on the floor
	    dir.normalize();
	}

	dir.scale(SCALE);

	Transform3D myt = new Transform3D();

	vb.getKeyTG().getTransform(myt);

	Transform3D[] h_t = new Transform3D[hands.length];
	for (int i = 0; i < hands.length; i++)
	{
	    h_t[i] = new Transform3D();
	}

	for (int i = 0; i < hands.length; i++)
	{
	    hands[i].getTGfly().getTransform(h_t[i]);
	}

	Vector3d my_t = new Vector3d();

	Vector3d[] h_tt = new Vector3d[hands.length];
	for (int i = 0; i < hands.length; i++)
	{
	    h_tt[i] = new Vector3d();
	}

	for (int i = 0; i < hands.length; i++)
	{
	    h_t[i].get(h_tt[i]);

	    h_tt[i].add(dir);

	    // need to combine the _t too
	    h_t[i].setTranslation(new Vector3d(0d, 0d, 0d));
	    // Each hand's rotation becomes its old rotation times _t, and its position moves by dir,
	    // clamped to ground when set.
	    h_t[i].mul(_t);

	    if (groundset)
	    {
		if (h_tt[i].y < ground)
		{
		    h_tt[i].y = ground;
		}
	    }

	    h_t[i].setTranslation(h_tt[i]);
	    hands[i].getTGfly().setTransform(h_t[i]);
	}

	myt.get(my_t);

	my_t.add(dir);

	// need to combine the _t too
	myt.setTranslation(new Vector3d(0d, 0d, 0d));
	// The key transform likewise turns by _t about its own position and moves by dir.
	myt.mul(_t);

	if (groundset)
	{
	    if (my_t.y < ground)
	    {
		my_t.y = ground;
	    }
	}

	myt.setTranslation(my_t);
	vb.getKeyTG().setTransform(myt);
    }

    /**
     * Like travel_hand, but hands[0] sets the direction and every hand in the array is shifted;
     * the array must be non-empty.
     */
    private void travelArray()
    {
	Vector3d forward = new Vector3d(0.0, 0.0, -1.0);

	Transform3D handT = new Transform3D();

	Vector3d movement = new Vector3d();

	Transform3D temp = hands[0].CalcMyPositionOrientation();

	// for now, just remove all translations
	// the important thing to have are the rotations
	temp.setTranslation(new Vector3d(0d, 0d, 0d));

	handT.set(forward);

	// combine these
	temp.mul(handT);

	// figure out the direction
	temp.get(movement);

	movement.normalize();

	if (MODE == DRIVE_MODE)
	{
	    movement.y = 0d; // force on the floor
	    movement.normalize();
	}

	movement.scale(SCALE);

	Transform3D myt = new Transform3D();
	vb.getKeyTG().getTransform(myt);
	Vector3d my_t = new Vector3d();
	myt.get(my_t);
	my_t.add(movement);
	myt.setTranslation(my_t);
	vb.getKeyTG().setTransform(myt);

	for (int i = 0; i < hands.length; i++)
	{
		Transform3D h1_t = new Transform3D();
		hands[i].getTGfly().getTransform(h1_t);

		Vector3d h1_tt = new Vector3d();
		h1_t.get(h1_tt);
		h1_tt.add(movement);
		h1_t.setTranslation(h1_tt);

		hands[i].getTGfly().setTransform(h1_t);
	}
    }

    /**
     * The trailing wakeupOn re-arms the behavior; without it, the behavior would stop after one
     * frame.
     */
    public void processStimulus(Enumeration criteria)
    {
	if (MODE == FLY_MODE || MODE == DRIVE_MODE)
	{
	    if (TYPE_NAV == HAND_BASED)
	    {
		if (arrayImplementation)
		{
		    travelArray();
		}
		else
		{
		    travel_hand();
		}
	    }
	    else
	    {
		travel_scooter();
	    }
	}
	wakeupOn(conditions);
    }

    public double getScale()
    {
	return SCALE;
    }

    /**
     * Values below _MIN are raised to it: with _MIN 1, setScale(0.5) gives 1.
     */
    public void setScale(double newS)
    {
	if (newS < _MIN) // system minimum
	{
	    SCALE = _MIN;
	}
	else
	{
	    SCALE = newS;
	}
    }

    public void incScale()
    {
	// No upper bound applies.
	SCALE += _INC_DEC;
    }

    public void decScale()
    {
	// Example: SCALE 5, _INC_DEC 10, _MIN 1 gives -5, which is clamped to 1.
	SCALE -= _INC_DEC;
	if (SCALE < _MIN)
	{
	    SCALE = _MIN;
	}
    }

    public void setMode(final int mode)
    {
	if (mode == INTERACT_MODE)
	{
	    MODE = mode;
	}
	else if (mode == DRIVE_MODE)
	{
	    MODE = mode;
	}
	else if (mode == FLY_MODE)
	{
	    // Restarting the count means the first scooter move comes on the eleventh call after
	    // switching.
	    scooterFrames = 0;
	    MODE = mode;
	}
	else if (mode != FLY_MODE)
	{
	    // Any other value prints an error and ends the program with status -1.
	    System.err.println("No such mode is supported: " + mode);
	    System.exit(-1);
	}

    }

    public int getMode()
    {
	return this.MODE;
    }
}
