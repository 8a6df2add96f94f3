package jwsu.viewbranch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.media.j3d.InputDevice;
import javax.media.j3d.Sensor;
import javax.media.j3d.SensorRead;
import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
	This class allows the user to input polhemus values from standard input.
	
*/
class InputDeviceTty implements InputDevice {
	
	private Sensor sensors[];
	private final int npol;
	private BufferedReader bufReader;
	
	public static void main(String args[]) {
	
		InputDeviceTty pols = new InputDeviceTty(3);

		for (int i = 0; i < 100; i++){
			pols.pollAndProcessInput();
			for (int a = 0; a < 3; a++){
		 		Transform3D trans = new Transform3D();
		 		SensorRead sensRead = pols.getSensor(a).getCurrentSensorRead();
		 		sensRead.get(trans);
		 		System.out.println("SensorRead trans " + a + " = "+ trans );
		
		 		Vector3d vec = new Vector3d();
		 		trans.get(new Matrix3d(), vec);
			}
		}
	}
	
	/**
	 * Creates one Sensor per tracker, indexed 0 to npol-1.
	 */
	public InputDeviceTty(int npol){
		this.npol = npol;
		sensors = new Sensor[npol];
		
		for (int a = 0; a < npol; a++){
			sensors[a] = new Sensor(this);
		}
		
		this.bufReader = new BufferedReader(new InputStreamReader(System.in));
	}
	
	public void close(){
	}
	
	public Sensor getSensor(int index){
	    return sensors[index];
	}
	
    public int getSensorCount(){
    	return npol;
    }
    
    public boolean initialize(){
    	return true;
    }

    private Vector3d pos = new Vector3d ();
    private Point3d angle = new Point3d ();
    private Transform3D trans = new Transform3D(), temp = new Transform3D();
    
    public void	pollAndProcessInput(){
		
    	for (int i = 0; i < npol; i++){
    		String input = null;
    		System.out.println("Pol " + i + ": Enter 3 or 6 numbers or nothing:");
    		try {
    			input = this.bufReader.readLine();
    		}catch (IOException e){
    			System.err.println("IO Error: " + e);
    		}
    		
    		// readLine returns null at end of input or on an IO error: the reads stay as they are.
    		if (input == null) break;
    		StringTokenizer tokens = new StringTokenizer(input);
    		// Three numbers are a position with zero angles; none gives the origin with no
    		// rotation.
    		if(tokens.countTokens() == 6 || tokens.countTokens() == 3 || tokens.countTokens() == 0){
    		  try {
    			pos.set(0, 0, 0);
    			// countTokens counts only tokens not yet consumed, so after three reads this check
    			// sees what remains.
    			if(tokens.countTokens() > 0){
    				pos.x = Double.parseDouble(tokens.nextToken().trim());
    				pos.y = Double.parseDouble(tokens.nextToken().trim());
    				pos.z = Double.parseDouble(tokens.nextToken().trim());
    			}

    			//Scale inches to metres
				pos.scale(.0254);

    			angle.set(0, 0, 0);
    			// After the three position reads, this is true only for six-number input.
    			if(tokens.countTokens() > 0){
	    			angle.x = Double.parseDouble(tokens.nextToken().trim());
    				angle.y = Double.parseDouble(tokens.nextToken().trim());
    				angle.z = Double.parseDouble(tokens.nextToken().trim());
    			}
    		  }catch (NumberFormatException e){
    			System.err.println("Expected 3 or 6 numbers or nothing, ignoring: " + input);
    			break;
    		  }
		
    			//Convert to a Transform3D
    			//Sets transformation with position data.
    			trans.set(pos);
			
				//Sets the rotations, where left handed rotation is the negative rotation.
				temp.rotY(-Math.toRadians(angle.x));
				// Same yaw, pitch, roll order as the Polhemus device, so both sources give
				// matching transforms.
				trans.mul(temp);
				temp.rotX(Math.toRadians(angle.y));
				trans.mul(temp);
				temp.rotZ(-Math.toRadians(angle.z));
				trans.mul(temp);
		
				SensorRead sr = new SensorRead();
				sr.set(trans);
		
				sensors[i].setNextSensorRead(sr);
    		}else{
    			System.err.println("Expected 3 or 6 numbers or nothing, ignoring: " + input);
    			// Skips the remaining sensors for this poll; their previous reads stay current.
    			break;
    		}
    	}
    }
    
	/**
	 * Not implemented, this source does not use streamed data
	 */
	public void	processStreamInput(){
	}
	/**
	 * Not implemented, no calibration
	 */
	public void	setNominalPositionAndOrientation(){
	}
	/**
	 * Always returns the same processing mode
	 */
	public int getProcessingMode(){
		// Fixed value returned regardless of setProcessingMode.
		return InputDevice.BLOCKING;
	}
	/**
	 * Not implemented, the processing mode is fixed
	 */
	public void	setProcessingMode(int mode){
	
	}
}
