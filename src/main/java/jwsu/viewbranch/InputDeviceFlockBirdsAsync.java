/*
 * Drives a tracker with one or two birds over a serial port and turns its binary records into Java
 * 3D sensor reads. The constructor opens and configures the port, sends the setup commands and, by
 * default, starts streaming. Each pollAndProcessInput call appends raw bytes to eyebuf and then
 * scans from StartByte for frames, decoding each into a Transform3D for its sensor. The scan stops
 * once every sensor has a new frame, and StartByte carries that position into the next poll. The
 * buffer is emptied when a scan ends without a frame from every sensor.
 */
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
class InputDeviceFlockBirdsAsync implements InputDevice
{


/**
 * Demo loop printing each sensor's translation; padding each number with five spaces keeps
 * substring(0,5) from failing on short strings such as "0.0".
 */
public static void main(String[] args)
{
    int nsensors = 2;
    InputDeviceFlockBirdsAsync flockbirds = 
                                          new InputDeviceFlockBirdsAsync(nsensors,38400,"/dev/term/a"); 
    for(int i = 0;i<1000000;i++)
    {
        flockbirds.pollAndProcessInput();
        for(int sensorCount=0;sensorCount<nsensors;sensorCount++)
        {
            Transform3D trf = new Transform3D();
            flockbirds.getSensor(sensorCount).getCurrentSensorRead().get(trf);
            Vector3d vec = new Vector3d();
            trf.get(new Matrix3d(),vec);
            System.out.println("SensorRead v " + sensorCount + " = "
                    + (vec.x + "     ").substring(0,5) + " "
                    + (vec.y + "     ").substring(0,5) + " "
                    + (vec.z + "     ").substring(0,5));
        }
    }
}	

    /**
     * npol must be 1 or 2: any other count prints a message and ends the program. On an open or
     * write failure the error is printed, the stream and port are closed and the failure is
     * thrown.
     */
    public InputDeviceFlockBirdsAsync(int npol,int baudrate,String devicePath)
    {
        this(npol, baudrate, devicePath, true);
    }

    /**
     * Without stream the birds are left in point mode, to answer each PointCMD.
     */
    InputDeviceFlockBirdsAsync(int npol,int baudrate,String devicePath,boolean stream)
    /*	
     * Initializes and opens the InputDevice and, with stream, starts streaming from the birds.
     */
    {
        // One Sensor per bird; pollAndProcessInput fills them by index, 0 to npol-1.
        this.npol = npol;
        sensors = new Sensor[npol];
        for(int i=0;i<npol;i++)
        {
            sensors[i] = new Sensor(this);
        }

        try
        {
            // With a receive threshold of 1 and a 1 ms timeout, a read returns as soon as any byte
            // arrives or almost at once when none does, so polling never stalls for long.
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
            serialPort.setDTR(true);
            serialPort.setRTS(false);



            // The command order is auto-config, then for two birds GroupCMD, then PosAngleCMD,
            // then optionally STREAM_CMD, with a 900 ms pause before each one.
            if(npol == 1)
            {
                Thread.sleep(900);
                mOutputStream.write(AutoConfigCMD_1); 
                mOutputStream.flush(); 
                Thread.sleep(900);
		mOutputStream.write(PosAngleCMD);
		mOutputStream.flush();
		Thread.sleep(900);
		if (stream) mOutputStream.write(STREAM_CMD);
		mOutputStream.flush(); 
            }

            else if (npol == 2)
            {
                Thread.sleep(900);
                mOutputStream.write(AutoConfigCMD_2); 
                mOutputStream.flush(); 
	        Thread.sleep(900);
	        mOutputStream.write(GroupCMD);
	        Thread.sleep(900);
		mOutputStream.write(PosAngleCMD);
		mOutputStream.flush();
		Thread.sleep(900);
		if (stream) mOutputStream.write(STREAM_CMD);
		mOutputStream.flush(); 
            }
            else
            {
                System.err.println("Not implemented yet for more than 2 sensors!!!");
                System.exit(-1);
            }
        }
        catch(Exception e)
        {
            // Whatever was opened is closed before the failure is wrapped in a RuntimeException
            // and rethrown.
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
                    // At most two reads gather new bytes, then the scan starts at StartByte and
                    // decodes frames until every sensor has one.
                    int ii;
                    int id0 = -1;
                    int numbytes = 0;
    		
		int ofs;

		float x,y,z,azi,ele,rol;
		int [] localeyebuf = new int[30];


                int maxread = 2;
                    for(int cnt=0;cnt<maxread;cnt++)
		                {
		                        // Each read may add up to NEYEREAD bytes, so the buffer is reset
		                        // once fewer than that remain free, before it can overflow.
		                        if (neyebuf + NEYEREAD > MAXEYEBUF) 
					{
			                	//check for overflow
                                                System.err.println("Error: tracker input buffer overflow, discarding buffer");
			                	neyebuf = 0;
			                	StartByte = 0;			
			                }
		
			                try
					{
						numbytes = inputStream.read(eyebuf,neyebuf,NEYEREAD);
			                }
			    
					catch (IOException e)
					{
                                              System.err.println("Error reading tracker: " + e);
                                              numbytes = 0;
			                }
			
			                // A timeout or error yields no bytes, so further reading is skipped
			                // and only what is already buffered gets scanned.
			                if (numbytes <= 0)
			                {
			                	break;
				        }
			
			                neyebuf += numbytes;
				}
	
	
			////*********************************
			//check for skipping unnecessary data
			for (ii=0;ii<4;ii++)
			{
				Fast[ii] = 0;
			}
			// Only the last four frames' worth of bytes is scanned; with two birds and neyebuf
			// 500, StartByte becomes 500 - 104 = 396, so older frames are skipped.
			if (true && ((neyebuf - StartByte) > (npol * 13 * 4)))
			{
				StartByte = neyebuf - (npol * 13 * 4);
			}
			//****************************
    		
                        for (ofs=StartByte;ofs<neyebuf;ofs++)
                        {
                            ///Resets ID every time it goes through the loop to catch errors
		
                                id0 = -1; 
                                // A frame needs its own length from ofs: 12 bytes for one bird,
                                // 13 in group mode, where the sensor number follows.
                                if (neyebuf - (npol > 1 ? 13 : 12) >= 0)
                                {
                                    //did we get as far as frame end markier?
                                    if (ofs <= (neyebuf - (npol > 1 ? 13 : 12)))
                                    {
                                        //test if current byte is a start byte marker
                                        if ((eyebuf[ofs] & 0xff80) != 0)
                                        {
                                            int nn=0;
                                            // Thirteen bytes are copied and masked to 0..255; with
                                            // one bird, byte 12 is copied but never read.
                                            for (int outOfs=ofs;outOfs<=(ofs+12);outOfs++)
                                            {
                                               localeyebuf[nn] = eyebuf[outOfs] & 0x00ff; 
                                               nn++; 
                                            }
                                            if (npol > 1)
                                            {
                                                // Sensor numbers in the frame are 1-based and must
                                                // be 1..npol; 0 or anything above npol ends the
                                                // program.
                                                if(localeyebuf[12] <= 0 || localeyebuf[12] > npol)
                                                {
                                                    System.err.println("WHAT sensor id is this? ('exit' for now, may need to 'continue' instead)" + id0);
                                                    System.exit(-1);
                                                }
                                                else
                                                {
                                                    id0 = localeyebuf[12];
                                                    id0 = id0 - 1;
                                                    Fast[id0]++; 
                                                }
                                            }

                                            else
                                            {
                                                // With one bird there is no sensor byte, so every
                                                // frame belongs to sensor 0.
                                                id0 = 0;
                                                Fast[id0]++;
                                            }
			    
					//get x value(s) for current sensor
					x = ((short)((short)(((short)localeyebuf[0] & (short)0x007f) | (((short)localeyebuf[1]) << 7)) << 2))*36/32767f;
			    
					//get y value(s) for current sensor
					y = ((short)((short)(((short)localeyebuf[2] & (short)0x007f) | (((short)localeyebuf[3]) << 7)) << 2))*36/32767f;
			    
					// Each value joins the low 7 bits of its first byte with its second byte
					// shifted left 7, then shifts left 2 so bit 13 lands in the sign bit of the
					// short. For example, bytes 0x85 and 0x10 give 0x805, shifted to 8212, and
					// 8212 * 36 / 32767 is about 9.02. Full scale is ±36 for position.
					z = ((short)((short)(((short)localeyebuf[4] & (short)0x007f) | (((short)localeyebuf[5]) << 7)) << 2))*36/32767f;
			    
					// Angles use the same packing but scale to ±180 degrees, matching the
					// toRadians calls below.
					azi = ((short)((short)(((short)localeyebuf[6] & (short)0x007f) | (((short)localeyebuf[7]) << 7)) << 2))*180/32767f;
			    
					ele = ((short)((short)(((short)localeyebuf[8] & (short)0x007f) | (((short)localeyebuf[9]) << 7)) << 2))*180/32767f;
			    
					rol = ((short)((short)(((short)localeyebuf[10] & (short)0x007f) | (((short)localeyebuf[11]) << 7)) << 2))*180/32767f;
			    
						// calculate data
			    
						pos.set(-y, -z, x);
						// Tracker axes map to (-y, -z, x). The transform is the translation times
						// Y by 180 - azimuth, then X by elevation, then Z by -roll, applied in
						// that order.
						angle.set(rol, ele, 180.0-azi);
						trans.set(pos);
						temp.rotY(Math.toRadians(angle.z));
						trans.mul(temp);
						temp.rotX(Math.toRadians(angle.y));
						trans.mul(temp);
						temp.rotZ(-Math.toRadians(angle.x));
						trans.mul(temp);
			    
								////send sensor data
							SensorRead FBBSensor = new SensorRead();
							FBBSensor.set(trans);
							// A new SensorRead per frame; if a sensor has several frames in one
							// scan, each later one is set after the earlier.
							sensors[id0].setNextSensorRead(FBBSensor);
                                                      
                                        }		


                                    }
                                }
		    

					//check that all 'Fast' values are positive
					int fastsum = 0;
					for (ii=0;ii<npol;ii++)
						if (Fast[ii] != 0)
							fastsum++;

		
				// Only when every sensor has a frame from this scan does the poll end early;
				// otherwise the scan goes on to the next offset.
				if (fastsum == npol)
				{
					if (npol == 1)
					{
					// The next scan starts just past the frame: ofs + 12 for one sensor, ofs + 13
					// with two.
					StartByte = (ofs + 12);
					}
					else
					{
					StartByte = ofs + 13;
					}

					// neyebuf is left as it is, so the unscanned bytes after StartByte are kept
					// for the next poll.
					return ;
				}

		                
		}
		// No full set of frames was found, so all buffered bytes are dropped and the next poll
		// starts at offset 0.
		neyebuf = 0;
		StartByte = 0;
	}



    
    private final int npol;
    private SerialPort serialPort = null;
    private InputStream inputStream = null;
    OutputStream mOutputStream = null;
    private Sensor[] sensors;
    /**
     * Largest read per call, also used as the free space that the overflow check requires.
     */
    private  final int NEYEREAD = 1000; //max number of bytes per read
    private static final int MAXEYEBUF = 200000;//max buffer size for tracker data
    /**
     * Count of valid bytes in eyebuf; new reads append at this offset.
     */
    private int neyebuf = 0; //current number of data bytes in buffer
    private byte[] eyebuf = new byte[MAXEYEBUF]; //data buffer

    //*************************************************
    private final byte[] AutoConfigCMD_1 = {'P','2',1};
    private final byte[] AutoConfigCMD_2 = {'P','2',2};
    //sets group mode
    private final byte[] GroupCMD = {'P','#',1};
    final byte[] PointCMD = {'B'}; 
    private final byte[] PosAngleCMD = {'Y'};
    private final byte[] RS232toFBB_CMD_2ndSensor = {(byte)0xF2};
    private final byte[] STREAM_CMD = {'@'};


//*******************
    private Vector3d pos = new Vector3d();
    private Point3d angle = new Point3d();
    private Transform3D trans = new Transform3D();
    private Transform3D temp = new Transform3D();

    /**
     * Offset where the next scan begins, kept between polls; it points just past the last frame
     * used.
     */
    private int StartByte=0;
    /**
     * Frames found per sensor during the current scan; sized for four, but only the first npol
     * entries are used.
     */
    private int[] Fast = new int[4];

}
//===========================================================================
