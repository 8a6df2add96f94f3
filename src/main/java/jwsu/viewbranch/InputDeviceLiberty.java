package jwsu.viewbranch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.media.j3d.InputDevice;
import javax.media.j3d.Sensor;
import javax.media.j3d.SensorRead;
import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

//===========================================================================
class InputDeviceLiberty implements InputDevice
{


public static void main(String[] args)
{
	int nsensors = 2;
	// Test driver that reads two sensors and extracts each transform without printing it.
	InputDeviceLiberty liberty_tracker = new InputDeviceLiberty(nsensors,115200,"/dev/term/a");
	for(int i = 0;i<10000;i++){
	liberty_tracker.pollAndProcessInput();
	for(int sensorCount=0;sensorCount<nsensors;sensorCount++)
	{
	Transform3D trf = new Transform3D();
	liberty_tracker.getSensor(sensorCount).getCurrentSensorRead().get(trf);
	Matrix3d mat = new Matrix3d();
	Vector3d vec = new Vector3d();
	trf.get(mat,vec);
	}
	}
}	

    /**
     * dofast is set only after the three-argument constructor has opened and configured the port.
     * Without this constructor it stays false and no old data is skipped.
     */
    public InputDeviceLiberty(int npol,int baudrate, String devicePath, boolean dofast)
    /*	
     * Initializes and opens the InputDevice. With dofast set, old data in the
     * buffer is skipped and only the latest frames are used.
     */
    {
    	this(npol,baudrate,devicePath);
    	this.dofast = dofast;
    }
    public InputDeviceLiberty(int npol,int baudrate, String devicePath)
    /*	
     * Initializes and opens the InputDevice.
     */
    {
        this.npol = npol;
        Fast = new int[npol];
        sensors = new Sensor[npol];
        for(int i=0;i<npol;i++)
        {
            sensors[i] = new Sensor(this);
        }
        try
        {
            serialPort = (SerialPort)
                CommPortIdentifier.getPortIdentifier(devicePath).open("ISCAN",5000);
            serialPort.setSerialPortParams(baudrate,
                    		   SerialPort.DATABITS_8,					   
                    		   SerialPort.STOPBITS_1,
                 		   SerialPort.PARITY_NONE);
            serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
	    serialPort.enableReceiveThreshold(1);
     	    serialPort.enableReceiveTimeout(1);
            inputStream = serialPort.getInputStream();
            mOutputStream = serialPort.getOutputStream();

	//set the output list of every sensor
        for(int sensor=1;sensor<=npol;sensor++)
        {
                // Each sensor's output list is set to "O<n>,2,4,1". With this list every frame is
                // 34 bytes, with position at bytes 8..19 and angles at 20..31, which is what
                // pollAndProcessInput decodes.
                String str = "O" + sensor + ",2,4,1\r";
                mOutputStream.write(str.getBytes(),0,str.length());
        }
	{
		// These commands are sent in this order, and C, which starts continuous output, comes
		// last. It is written without a flush.
		String str = "F1\r";
		mOutputStream.write(str.getBytes(),0,str.length());
        	str ="U1\r";
		mOutputStream.write(str.getBytes(),0,str.length());
		mOutputStream.flush();
		str = "C\r";
		mOutputStream.write(str.getBytes(),0,str.length());
	}
        }
        catch(Exception e)
        {
            System.err.println("Error opening stream on device: " + e);
            try
            {
                if (inputStream !=null)
                {
                    inputStream.close();
                }
            }
            catch(Exception e1)
            {
                
            }
            if(serialPort!=null)
            {   
               serialPort.close(); 
            } 
            throw new RuntimeException(e);
        }
    }
    
    public void close()
    {
        serialPort.close();
    }
    
    public Sensor getSensor(int index)
    {
        return sensors[index];
    }
    
    public int getSensorCount()
    {
        return npol;
    }
    
    public boolean initialize()
    {
        return true;
    }
    
    public void processStreamInput()
    {
    
    }
    public void setNominalPositionAndOrientation()
    {
    
    }
    
    public  int  getProcessingMode()
    {
        return InputDevice.BLOCKING;
    }
    
    public void setProcessingMode(int np_mode)
    {
    
    }

//---------------------------------------------------------------------------
    public void pollAndProcessInput()
    {
        int n;
	int numbytes = 0;//returned value of number of bytes read
        int sensor_id=0;

	//read what the tracker has sent so far; it may take more than one read
	int maxread = 2;
        for(int cnt=0;cnt<maxread;cnt++)
	{
	if (neyebuf + NEYEREAD > MAXEYEBUF) 
	{
	//check for overflow
        System.err.println("Error: tracker input buffer overflow, discarding buffer");
	neyebuf = 0;
	StartByte = 0;			
	}
		
	try
	{
	numbytes = inputStream.read(eyebuf,neyebuf, NEYEREAD);
	}
			    
	catch (IOException e)
	{
        System.err.println("Error reading tracker: " + e);
	numbytes = 0;
	}
			
	if (numbytes <= 0)
	{
	break;
	}
			
	neyebuf += numbytes;
	
	}

	//*********************************
	//check for skipping unnecessary data
	//look back and only use latest frame, as long as it's 'fast'
	for (int ii=0;ii<npol;ii++)
	{
		 Fast[ii] = 0;
	}
	// With dofast set, only the newest three 30-byte spans per sensor are kept (npol * 30 * 3, so
	// 180 bytes for two sensors).
	if (dofast && (neyebuf - StartByte > npol * 30 * 3))
	{
		StartByte = neyebuf - npol * 30 * 3;
   	}
	//****************************
	                     										
	for (int ofs=StartByte; ofs<neyebuf; ofs++)
	{	    	
			//check if the dataframe has gone out of bounds
			//see if data frame is complete
		if ((neyebuf - 34 >= 0) && ofs <= (neyebuf - 34))
		{
			//a frame ends with CR LF in bytes 32 and 33
			if ( eyebuf[ofs+32] == '\r' && eyebuf[ofs+33] == '\n' )
			{
			    //copy the frame
			    int nn=0;
                        for (int outOfs=ofs;outOfs<=(ofs+31);outOfs++)
                        {
                        	dataRec[nn] = eyebuf[outOfs] & 0x00ff; 
                                nn++; 
                        }
                        // Byte 2 is the sensor number, 1-based. Frames whose number falls outside
                        // 1..npol are skipped but still count for the scan position.
                        sensor_id = dataRec[2];
		        sensor_id--;
		        if (!(sensor_id < 0 || sensor_id >= npol))
		        {
			Fast[sensor_id]++;

			int j,k,l,m;
			float f=0;
		
				//values are little-endian 32-bit floats
				for (j= 0;j<3;j++)
				{	
			     k= dataRec[8+4*j];
			     l= dataRec[9+4*j];
			     m= dataRec[10+4*j];
			     // The four bytes form a little-endian IEEE float. They are already masked to
			     // 0..255, so the OR does not sign-extend. Example: 00 00 80 3F gives 0x3F800000 =
			     // 1.0f.
			     n= dataRec[11+4*j] << 24 | m << 16 | l << 8 | k;
			     
			     if(j==0)//X
			     {
			     f = Float.intBitsToFloat(n);
			     // Tracker X, Y, Z map to Java3D (Y, -Z, -X).
			     pos.z = -(f);
			     }
			     else if(j==1)//Y
			     {
			     f = Float.intBitsToFloat(n);
			     pos.x = (f);
			     }
			     else if(j==2)//Z
			     {
			     f = Float.intBitsToFloat(n);
			     pos.y = -(f);
	
			     }
			     
				}
				for (j= 0;j<3;j++)
				{	
			     k= dataRec[20+4*j];
			     l= dataRec[21+4*j];
			     m= dataRec[22+4*j];
			     n= dataRec[23+4*j] << 24 | m << 16 | l << 8 | k;
			     
			     if(j==0)//azimuth
			     {
			     f = Float.intBitsToFloat(n);
			     angle.x = (f);
			     }
			     else if(j==1)//elevation
			     {
			     f = Float.intBitsToFloat(n);
			     angle.y = (f);
			     }
			     else if(j==2)//roll
			     {
			     f = Float.intBitsToFloat(n);
			     angle.z = (f);
			      
			     }
					
				}
				trans.set(pos);
				// The rotations are applied as Y by -azimuth, X by elevation, then Z by -roll; the
				// order and signs decide the resulting orientation.
				temp.rotY(-Math.toRadians(angle.x));
				trans.mul(temp);
				temp.rotX(Math.toRadians(angle.y));
				trans.mul(temp);
				temp.rotZ(-Math.toRadians(angle.z));
				trans.mul(temp);
				
			SensorRead FBBSensor = new SensorRead();
			FBBSensor.set(trans);
			sensors[sensor_id].setNextSensorRead(FBBSensor);


              		}

			//check that all 'Fast' values are positive
			int fastsum = 0;

			for (int ii=0;ii<npol;ii++)
			{ 
				if (Fast[ii] != 0)
				{
					fastsum++;
				}
			}
			
			if (fastsum == npol)
			{
				// The next scan starts just past this 34-byte frame.
				StartByte = (ofs + 34);
				return;
		
			}
		
                	}
			

		}
                	
	}
	
	//cannot find a frame for every sensor so just ignore the leftover data.
	neyebuf = 0;
	StartByte = 0;
	    

	    return;
    }
    
    private int[] dataRec = new int[34];
    private boolean dofast = false;
    private final int npol;
    private SerialPort serialPort = null;
    private InputStream inputStream = null;
    private OutputStream mOutputStream = null;
    private Sensor[] sensors;
    private  final int NEYEREAD = 1000; //max number of bytes per read
    private static final int MAXEYEBUF = 200000;//max buffer size for tracker data
    private int neyebuf = 0; //current number of data bytes in buffer
    private byte[] eyebuf = new byte[MAXEYEBUF]; //data buffer

//*******************
    private Vector3d pos = new Vector3d();
    private Point3d angle = new Point3d();
    private Transform3D trans = new Transform3D();
    private Transform3D temp = new Transform3D();

    private int StartByte=0;
    private int[] Fast;
 
    
}
//===========================================================================
