/*
 * Gives a virtual hand a shape that blends between three loaded hand poses with a Morph, and
 * shifts the blend when a glove touch or pinch starts or ends. The constructor orients and scales
 * forNode, builds the Morph, puts it at switch child 0 and registers it with setNode; the handlers
 * read it back through getNode. Events for the other hand are ignored and not passed to the
 * superclass.
 */
package jwsu.viewbranch;

import com.sun.j3d.loaders.IncorrectFormatException;
import com.sun.j3d.loaders.ParsingErrorException;
import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.objectfile.ObjectFile;

import java.io.FileNotFoundException;

import javax.media.j3d.Appearance;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.InputDevice;
import javax.media.j3d.Material;
import javax.media.j3d.Morph;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.vecmath.Color3f;

public class HandMorph extends VirtualHand
{
    /**
     * The Morph's weight array, one entry per pose; handlers overwrite it in place and pass it to
     * setWeights.
     */
    protected double[] weights;

    public HandMorph(InputDevice input, int hand)
    {
	super(input, hand);

	Transform3D t1 = new Transform3D();
	Transform3D s1 = new Transform3D();

	// As t1·s1, the model is scaled by 10 first, then rotated 180 degrees about z.
	t1.rotZ(Math.toRadians(-180));

	// Correct the size of the model ...
	s1.setScale(10);

	t1.mul(s1);

	get_forNode().setTransform(t1);

	Morph m_shape = CreateMorphHand();

	getSwitch().setChild(m_shape, 0);

	// Shape creation
 	setNode(m_shape);
    }

    private Morph CreateMorphHand()
    {
        Scene          s[]  =  new Scene[3];      // Three morphs
        GeometryArray  ga[] =  new GeometryArray[3];
        Shape3D        shape3d[] = new Shape3D[3];
        int            i;
        // RESIZE makes the loader fit each model within -1..1 on every axis.
        ObjectFile     f = new  ObjectFile(ObjectFile.RESIZE);

        for (i = 0;  i <  3;  i++)
	{
            s[i] = null;
            ga[i] = null;
            shape3d[i] = null;
        }

        String  morphName[] = new String[3];

        morphName[0] = "../images/hand1.obj";
        morphName[1] = "../images/hand2.obj";
        morphName[2] = "../images/hand3.obj";

        // Any load failure ends the program with status 1.
        for (i = 0;  i  <  3;  i++) {
            try {
                s[i] = f.load(morphName[i]);
            }
            catch  (FileNotFoundException ex)  {
                System.err.println(ex);
                System.exit(1);
            }
            catch  (ParsingErrorException ex2)  {
                System.err.println(ex2);
                System.exit(1);
            }
            catch  (IncorrectFormatException ex3)  {
                System.err.println(ex3);
                System.exit(1);
            }

		// Expects a Shape3D as the first child of each scene group; its geometry becomes one Morph
		// target, in file order.
		shape3d[i] = (Shape3D) s[i].getSceneGroup().getChild(0);

	    ga[i] = (GeometryArray) (shape3d[i].getGeometry());

	    shape3d[i].setGeometry(ga[i]);
	}

	// Create a new Appearance.

	Appearance ap = new Appearance();

	Color3f objColor = new Color3f(0.2f, 1f, 0.4f);
	Color3f black = new Color3f(0.0f, 0.0f, 0.0f);

	ap.setMaterial(new Material(objColor,
				    black,
				    objColor,
				    black,
				    80.0f));

	// The three GeometryArrays must match in vertex count and format for the Morph.
	Morph morph = new Morph(ga, ap);

	morph.setCapability(Morph.ALLOW_WEIGHTS_WRITE);
	morph.setCapability(Morph.ALLOW_WEIGHTS_READ);

	this.weights = morph.getWeights();

	return morph;
    }

    public void CyberGloveTouched(CyberGloveEvent e)
    {
        // && binds tighter than ||: (left hand and left event) or (right hand and right event).
        if ((WhichHand() == Hand.LEFT) && (e.isLeft()) ||
	    (WhichHand() == Hand.RIGHT) && (e.isRight()))
	{
	    // Touch blends toward the third pose; 0 + 0.4 + 0.6 sums to 1, as Morph weights must.
	    weights[0] = 0.0;
	    weights[1] = 0.4f;
	    weights[2] = 0.6f;

	    ((Morph)getNode()).setWeights(weights);

	    super.CyberGloveTouched(e);
	}
    }

    public void CyberGloveReleased(CyberGloveEvent e)
    {
        if ((WhichHand() == Hand.LEFT) && (e.isLeft()) ||
	    (WhichHand() == Hand.RIGHT) && (e.isRight()))
	{
	    // Release blends back toward the first pose.
	    weights[0] = 0.6f;
	    weights[1] = 0.4f;
	    weights[2] = 0.0;

	    ((Morph)getNode()).setWeights(weights);

	    super.CyberGloveReleased(e);
	}
    }

    public void pinchTouched(PinchEvent e)
    {
        if ((WhichHand() == Hand.LEFT) && (e.isLeft()) ||
	    (WhichHand() == Hand.RIGHT) && (e.isRight()))
	{
	    weights[0] = 0.0;
	    weights[1] = 0.4f;
	    weights[2] = 0.6f;

	    ((Morph)getNode()).setWeights(weights);

	    super.pinchTouched(e);
	}
    }

    public void pinchReleased(PinchEvent e)
    {
        if ((WhichHand() == Hand.LEFT) && (e.isLeft()) ||
	    (WhichHand() == Hand.RIGHT) && (e.isRight()))
	{
	    weights[0] = 0.6f;
	    weights[1] = 0.4f;
	    weights[2] = 0.0;

	    ((Morph)getNode()).setWeights(weights);

	    super.pinchReleased(e);
	}
    }
}
