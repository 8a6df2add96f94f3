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

/**
 * Hand that changes appearance when touched.
 */
public class HandMorphGrow extends VirtualHandGrow {
    
    /**
     * Morph weights (one per hand model).
     */
    protected double[] weights;
    
    /**
     * Creates the hand and replaces its node with a morph of three hand models.
     */
    public HandMorphGrow(InputDevice device, int m) {
        super(device, m);
        
        Transform3D t = new Transform3D();
        Transform3D scale_xform = new Transform3D();
        
        // Turning half a revolution about Z and then scaling by ten; since mul appends the scale,
        // points are scaled first and then rotated.
        t.rotZ(Math.toRadians(-180));
        scale_xform.setScale(10);
        t.mul(scale_xform);
        this.get_forNode().setTransform(t);
        
        // The morph takes the place of child 0 in the switch, and setNode makes later calls to
        // getNode return it, which the event handlers cast back to Morph.
        Morph m2 = CreateMorphHand();
        getSwitch().setChild(m2, 0);
        this.setNode(m2);
    }
    
    /**
     * Create a Morph Node for the touched hand.
     */
    private Morph CreateMorphHand() {
        Scene [] modelScene = new Scene[3];
        GeometryArray [] morphGeom = new GeometryArray[3];
        Shape3D [] morphShape = new Shape3D[3];
        Appearance handAppearance;
        Morph touchedHand;
        
        // RESIZE has the loader rescale each model, so the three hands come out at a similar size
        // before morphing.
        ObjectFile objLoader = new ObjectFile(ObjectFile.RESIZE);
        
        for (int i = 0; i < 3; i++) {
            modelScene[i] = null;
            morphGeom[i] = null;
            morphShape[i] = null;
        }
        
        String [] modelName = new String[3];
        
        modelName[0] = "../images/hand1.obj";
        modelName[1] = "../images/hand2.obj";
        modelName[2] = "../images/hand3.obj"; 
        
        
        // Any load failure ends the program, so past this loop every scene holds a shape to read.
        for (int i = 0; i < 3; i++) {
            try {
                modelScene[i] = objLoader.load(modelName[i]);
            } 
            catch (FileNotFoundException e) {
                System.err.println(e);
                System.exit(1);
            }
            catch (ParsingErrorException e) {
                System.err.println(e);
                System.exit(1);
            }
            catch (IncorrectFormatException e) {
                System.err.println(e);
                System.exit(1);
            }
            
            // Only the first child of each scene group is used; every model file must hold the
            // hand as its first shape, and Morph needs the three geometries to match in vertex
            // count and format.
            morphShape[i] = (Shape3D)modelScene[i].getSceneGroup().getChild(0);
            morphGeom[i] = (GeometryArray)morphShape[i].getGeometry();
            
            // No read capabilities needed to do a morph with all base
            // geometry from the objloader package.  However, if you use
            // points in the base geometry you will need to provide ALLOW_DATA_READ
            morphShape[i].setGeometry(morphGeom[i]);
        }
        
        handAppearance = new Appearance();
        
        Color3f green = new Color3f(0.2f, 1.0f, 0.4f);
        Color3f black = new Color3f(0.0f, 0.0f, 0.0f);
        
        handAppearance.setMaterial(new Material(green, black, green, black, 80.0f));
        
        //create the morph node
        touchedHand = new Morph(morphGeom, handAppearance);
        // Both capabilities must be set before the node goes live, or the setWeights calls in the
        // handlers will throw.
        touchedHand.setCapability(Morph.ALLOW_WEIGHTS_READ);
        touchedHand.setCapability(Morph.ALLOW_WEIGHTS_WRITE);
        
        //initialize the morph weights
        //we have three morph weights
        weights = touchedHand.getWeights();
        
        // weights holds whatever getWeights gave back; the handlers overwrite all three entries
        // and pass the array back through setWeights.
        return(touchedHand);
        
    } // end of CreateMorphHand()
    
    /**
     * Morph towards the closed hand.
     */
    public void CyberGloveTouched(CyberGloveEvent e) {
        // Only events from the glove matching this hand are acted on: hand 2 takes left-glove
        // events and hand 1 takes right-glove events, and anything else returns with no change.
        if(WhichHand()==2 && e.isLeft())
        {
            
        }
        else if(WhichHand()==1 && e.isRight())
        {
            
        }
        else
            return;
        
        // The weights add up to 1.0, blending 40% of the second model with 60% of the third.
        weights[0] = 0.0;
        weights[1] = 0.4f;
        weights[2] = 0.6f;
        ((Morph)getNode()).setWeights(weights);
        super.CyberGloveTouched(e);
    }
    
    /**
     * Morph back towards the open hand.
     */
    public void CyberGloveReleased(CyberGloveEvent e) {
        if(WhichHand()==2 && e.isLeft())
        {
            
        }
        else if(WhichHand()==1 && e.isRight())
        {
            
        }
        else return;
        
        
        // This is the reverse blend, 60% of the first model and 40% of the second, and it also
        // adds up to 1.0.
        weights[0] = 0.6f;
        weights[1] = 0.4f;
        weights[2] = 0.0f;
        ((Morph)getNode()).setWeights(weights);
        super.CyberGloveReleased(e);
    }
    
    /**
     * Morph towards the closed hand.
     */
    public void pinchTouched(PinchEvent e) {
        if(WhichHand()==2 && e.isLeft())
        {
            
        }
        else if(WhichHand()==1 && e.isRight())
        {
            
        }
        else return;
        
        // This is the same closed blend as a glove touch, so a pinch and a glove look alike.
        weights[0] = 0.0;
        weights[1] = 0.4f;
        weights[2] = 0.6f;
        ((Morph)getNode()).setWeights(weights);
        super.pinchTouched(e);
    }
    
    /**
     * Morph back towards the open hand.
     */
    public void pinchReleased(PinchEvent e) {
        if(WhichHand()==2 && e.isLeft())
        {
            
        }
        else if(WhichHand()==1 && e.isRight())
        {
            
        }
        else return;
        
        // This is the same open blend as a glove release.
        weights[0] = 0.6f;
        weights[1] = 0.4f;
        weights[2] = 0.0f;
        ((Morph)getNode()).setWeights(weights);
        super.pinchReleased(e);
    }
    
} // end of class HandMorphGrow
