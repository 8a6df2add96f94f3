/*
 * Recovers Euler angles X, Y and Z from the rotation part of a Transform3D. It reads the matrix as
 * Rx·Ry·Rz, so element (0,2) is sin Y, and maps each angle into 0 .. 2PI, with tiny values snapped
 * to 0. The instance methods reuse the fields Angles and currentTransform, so each call returns
 * the same Vector3f, which the next call overwrites. The static getRotationAngles does the same
 * sums in double and also fills a second solution in which Y is replaced by PI - Y.
 */
package jwsu.utils;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

public class GetAngles {
  
    private Vector3f Angles = new Vector3f();
    private Transform3D currentTransform = new Transform3D();

    /**
     * The capability bit is checked even when tg is not live, so a group without
     * ALLOW_TRANSFORM_READ ends the process.
     */
    public Vector3f getRotAngle(TransformGroup tg) {
        if (tg.getCapability(TransformGroup.ALLOW_TRANSFORM_READ)) {
            tg.getTransform(currentTransform);
        }
        else {
            System.err.println("Cannot read this TG - (READ) capability bit is not set - ");
            System.exit(-1);
        }

        return getRotAngle(currentTransform);
    }

    public Vector3f getRotAngle(Transform3D T) {

        Matrix3d m = new Matrix3d();
        T.get(m);
        double cos;
        double x;
        double y;

        // asin of element (0,2) gives Y in -PI/2 .. PI/2; X and Z are then found from the
        // remaining elements divided by cos(Y), taken before Y is rounded to a float.
        Angles.y = (float)Math.asin(m.getElement(0, 2));
        cos      = Math.cos(Math.asin(m.getElement(0, 2)));
        
        // Dividing both atan2 arguments by cos leaves the angle unchanged, because the cosine of
        // an asin result is never negative. Example: a rotation of PI/2 about X alone gives
        // element (1,2) = -1 and (2,2) = 0, so atan2(1, 0) yields X = PI/2.
        if (Math.abs(cos) > 0.00001) {
            
            x          = m.getElement(2, 2) / cos;
            y          = -m.getElement(1, 2) / cos;
            Angles.x   = (float)Math.atan2(y, x);   

            x          = m.getElement(0, 0) / cos;
            y          = -m.getElement(0, 1) / cos;
            Angles.z   = (float)Math.atan2(y, x);
        } 
        else {
            // Near Y = ±PI/2, X and Z cannot be told apart, so X is fixed at 0. Z is then read
            // from elements (1,0) and (1,1), which hold sin Z and cos Z, both scaled by the same
            // factor.
            Angles.x = 0;  	    
            
            x          = m.getElement(1, 1) / cos;
            y          = m.getElement(1, 0) / cos;

            Angles.z   = (float)Math.atan2(y, x);
        }
        // atan2 and asin give values from -PI to PI; adding 2PI once maps negatives into 0 .. 2PI,
        // for example -PI/2 becomes 3PI/2. Values just below zero are left for the snap to 0.
        if (Angles.x <= -0.001) {
            Angles.x = (float)(Angles.x+2*Math.PI);
        }
        else if (Angles.x > (2*Math.PI)) {
            Angles.x = (float)(Angles.x-2*Math.PI); 
        }

        if (Angles.y <= -0.001) {  
            Angles.y = (float)(Angles.y+2*Math.PI);
        }
        else if (Angles.y > (2*Math.PI)) {
            Angles.y = (float)(Angles.y-2*Math.PI);
        }  

        if (Angles.z <= -0.001) {  
            Angles.z = (float)(Angles.z+2*Math.PI);
        }
        else if (Angles.z > (2*Math.PI)) {
            Angles.z = (float)(Angles.z-2*Math.PI);
        }  
        
        // A result inside ±0.001 becomes exactly 0, and assigning the int 0 gives +0.
        if ((Angles.x < 0.001) && (Angles.x > -0.001))
            Angles.x = 0;
        if ((Angles.y < 0.001) && (Angles.y > -0.001))
            Angles.y = 0;
        if ((Angles.z < 0.001) && (Angles.z > -0.001))
            Angles.z = 0;                
      
      // take care of -0
      if (Angles.x == -0f) 
        Angles.x = Math.abs(Angles.x);
      if (Angles.y == -0f) 
        Angles.y = Math.abs(Angles.y);
      if (Angles.z == -0f) 
        Angles.z = Math.abs(Angles.z);

      // now if the value is 360 it will be 0
      if (Angles.x == (float)(2*Math.PI))
	Angles.x = 0;

      if (Angles.y == (float)(2*Math.PI))
	Angles.y = 0;
      if (Angles.z == (float)(2*Math.PI))
	Angles.z = 0;

    return Angles;
    }

    /** Input:  3D transformation matrix
     * Output: Euler angles of the rotation part, each in the range 0 .. 2PI
     *
     * Alternative space:       The alternate acceptable configuration of angles.
     */
    public static void getRotationAngles(Transform3D T, Point3d outAngles, Point3d outAltSpace) {

        Matrix3d m = new Matrix3d();
        T.get(m);
        double cos;
        double x;
        double y;

        // Unlike getRotAngle, cos here comes from the stored Y, which is already a double, so no
        // float rounding enters.
        outAngles.y = Math.asin(m.getElement(0, 2));

        cos = Math.cos(outAngles.y);   

        if (Math.abs(cos) > 0.00001) {
            x = m.getElement(2, 2) / cos;
            y = -m.getElement(1, 2) / cos;
            outAngles.x = Math.atan2(y, x);

            x = m.getElement(0, 0) / cos;
            y = -m.getElement(0, 1) / cos;        
            outAngles.z = Math.atan2(y, x);
        } 
        else {
            outAngles.x = 0;  	    

            x = m.getElement(1, 1) / cos;
            y = m.getElement(1, 0) / cos;	

            outAngles.z = Math.atan2(y, x);
        }
        if (outAngles.x <= -0.001) {
            outAngles.x += 2*Math.PI;
        }
        else if (outAngles.x > (2*Math.PI)) {
            outAngles.x -= 2*Math.PI; 
        }

        if (outAngles.y <= -0.001) {  
            outAngles.y += 2*Math.PI;
        }
        else if (outAngles.y > (2*Math.PI)) {
            outAngles.y -= 2*Math.PI;
        }  

        if (outAngles.z <= -0.001) {  
            outAngles.z += 2*Math.PI;
        }
        else if (outAngles.z > (2*Math.PI)) {
            outAngles.z -= 2*Math.PI;
        }           

        if ((outAngles.x < 0.001) && (outAngles.x > -0.001))
            outAngles.x = 0;
        if ((outAngles.y < 0.001) && (outAngles.y > -0.001))
            outAngles.y = 0;
        if ((outAngles.z < 0.001) && (outAngles.z > -0.001))
            outAngles.z = 0;

        // take care of -0
        if (outAngles.x == -0d) 
            outAngles.x = Math.abs(outAngles.x);
        if (outAngles.y == -0d) 
            outAngles.y = Math.abs(outAngles.y);
        if (outAngles.z == -0d) 
            outAngles.z = Math.abs(outAngles.z);

        // now if the value is 360 it will be 0
        if (outAngles.x == (2*Math.PI))
            outAngles.x = 0;

        if (outAngles.y == (2*Math.PI))
            outAngles.y = 0;

        if (outAngles.z == (2*Math.PI))
            outAngles.z = 0;              


        // Alternative angle configuration
        outAltSpace.y = Math.PI - outAngles.y;

        // cos(PI - Y) equals -cos Y, which is never positive here, so both atan2 arguments change
        // sign and X and Z come out shifted by PI. This gives the second decomposition (PI - Y, X
        // + PI, Z + PI) of the same matrix. Example: asin -0.5 is stored as Y = 2PI - 0.5, so the
        // alternate Y is 0.5 - PI, which becomes PI + 0.5 below.
        cos = Math.cos(outAltSpace.y);   

        if (Math.abs(cos) > 0.00001) {
            x = m.getElement(2, 2) / cos;
            y = -m.getElement(1, 2) / cos;
            outAltSpace.x = Math.atan2(y, x);

            x = m.getElement(0, 0) / cos;
            y = -m.getElement(0, 1) / cos;        
            outAltSpace.z = Math.atan2(y, x);
        } 
        else {
            outAltSpace.x = 0;  	    

            x = m.getElement(1, 1) / cos;
            y = m.getElement(1, 0) / cos;	

            outAltSpace.z = Math.atan2(y, x);
        }
        if (outAltSpace.x <= -0.001) {
            outAltSpace.x += 2*Math.PI;
        }
        else if (outAltSpace.x > (2*Math.PI)) {
            outAltSpace.x -= 2*Math.PI; 
        }

        // Y lies in 0 .. PI/2 or 3PI/2 .. 2PI, so PI - Y falls in PI/2 .. PI or -PI .. -PI/2, and
        // one shift of 2PI brings it into range.
        if (outAltSpace.y <= -0.001) {  
            outAltSpace.y += 2*Math.PI;
        }
        else if (outAltSpace.y > (2*Math.PI)) {
            outAltSpace.y -= 2*Math.PI;
        }  

        if (outAltSpace.z <= -0.001) {  
            outAltSpace.z += 2*Math.PI;
        }
        else if (outAltSpace.z > (2*Math.PI)) {
            outAltSpace.z -= 2*Math.PI;
        }           

        if ((outAltSpace.x < 0.001) && (outAltSpace.x > -0.001))
            outAltSpace.x = 0.0f;
        if ((outAltSpace.y < 0.001) && (outAltSpace.y > -0.001))
            outAltSpace.y = 0.0f;
        if ((outAltSpace.z < 0.001) && (outAltSpace.z > -0.001))
            outAltSpace.z = 0.0f;

        // take care of -0
        if (outAltSpace.x == -0d) 
            outAltSpace.x = Math.abs(outAltSpace.x);
        if (outAltSpace.y == -0d) 
            outAltSpace.y = Math.abs(outAltSpace.y);
        if (outAltSpace.z == -0d) 
            outAltSpace.z = Math.abs(outAltSpace.z);

        // now if the value is 360 it will be 0
        if (outAltSpace.x == (2*Math.PI))
            outAltSpace.x = 0;

        if (outAltSpace.y == (2*Math.PI))
            outAltSpace.y = 0;

        if (outAltSpace.z == (2*Math.PI))
            outAltSpace.z = 0;            
    }
    
}
