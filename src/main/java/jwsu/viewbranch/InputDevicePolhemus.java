package jwsu.viewbranch;

import java.io.IOException;
import java.io.OutputStream;

import javax.media.j3d.SensorRead;
import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * An implementation for the Polhemus tracker.
 *
 * <p>
 * Configures the output record of each sensor over the serial port and
 * parses the 30 byte binary records (terminated by CR LF) that the tracker
 * sends back. Reading from a file is not supported.
 */
class InputDevicePolhemus extends InputDeviceEye {



    /**
     * Holds the last yaw per sensor, negated as used for the transform; only indices 0 to 3 exist,
     * so more than four sensors would overflow it.
     */
    private double[] RAW_Y_ROTS=new double[4];
    public double getRaw_Y_Rotation(){return RAW_Y_ROTS[0];}
    /**
     * Any index outside 0 to 3 ends the whole program instead of throwing.
     */
    public double getRaw_Y_Rotation(int sensor){
        if(sensor<0 || sensor>3){
            System.err.println("we only store rotations for 4 sensors 0 .. 3"); 
            System.exit(-1); }
        return RAW_Y_ROTS[sensor];
    }
	/**
	 * When set, a backlog larger than three records per sensor is skipped so only recent records
	 * are parsed.
	 */
	private boolean dofast=false;
    private final int npol;
    protected OutputStream mOutputStream = null;

    public static void main(String[] args) {
        int sensorCount = 4;
        InputDevicePolhemus pols = new InputDevicePolhemus(sensorCount, 38400, "/dev/term/b");

        for (int i = 0; i < 10000; i++) {
            pols.pollAndProcessInput();
            for (int pol_id = 0; pol_id < sensorCount; pol_id++) {
                Transform3D trans = new Transform3D();
                pols.getSensor(pol_id).getCurrentSensorRead().get(trans);

                Vector3d vec = new Vector3d();
                trans.get(new Matrix3d(), vec);

                System.out.println("SensorRead v " + pol_id + " = " +
								   (vec.x + "     ").substring(0, 5) +  " " +
								   (vec.y + "     ").substring(0, 5) +  " " +
								   (vec.z + "     ").substring(0, 5));
            }
        }
    }

    /**
     * Runs the three-argument constructor first, so the serial port is configured before the fast
     * flag is stored.
     */
    public InputDevicePolhemus(int npol, int baudRate, String device, boolean doFast) {
        this(npol, baudRate, device);
	this.dofast=doFast;
    }

    public InputDevicePolhemus(int npol, int baudRate, String device) {
        super(npol, baudRate, device);

        this.npol = npol;

        try {
            if (!this.device.startsWith("<")) {
                //We're not reading from a stream, but rather a real port.
                mOutputStream = serialPort.getOutputStream();

                //Configure the output record of each sensor.
                String command;
                // Tracker stations are numbered from 1, so the loop sends one output-record
                // command per station 1 to npol.
                for (int i = 1; i <= npol; i++) {
                    command = "O" +i+ ",2,0,4,1\r";
                    mOutputStream.write(command.getBytes(), 0, command.length());
                }

                //Start the continuous output
				mOutputStream.write("f".getBytes(), 0, 1);
                mOutputStream.write("u".getBytes(), 0, 1);
                mOutputStream.flush();

                // Sent after the flush, so it goes out after the record setup and the two
                // single-letter commands.
                mOutputStream.write("C".getBytes(), 0, 1);
            } else {
                // A device name starting with "<" means file input, which this class rejects by
                // exiting.
                System.err.println("This class does NOT support input from file!");
            System.exit(-1);
                return;
            }

        } catch (Exception ex) {
            // On failure the streams are closed and the failure is thrown.
            System.err.println("Error opening stream on device: " + ex);
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ex2) {
            }
            if (serialPort != null) {
                serialPort.close();
            }
            throw new RuntimeException(ex);
        }

    }


    private Vector3d pos = new Vector3d();
    private Point3d angle = new Point3d();
	private Transform3D trans = new Transform3D(), temp = new Transform3D();
	/**
	 * Only the first 28 bytes of a record are copied; the last two are the CR LF delimiter.
	 */
	private int[] dataRec=new int[30];		 //for 30 byte fast packets
	/**
	 * Counts records parsed per sensor in this poll; sized for at most four sensors.
	 */
	private int[] Fast=new int[4];
	/**
	 * Offset in eyebuf where the next parse starts, kept between polls so unparsed records are not
	 * lost.
	 */
	private int StartByte=0;
    /**
     * Reads up to two chunks of 1000 bytes, then scans for complete 30 byte records, stopping once
     * every sensor has one.
     */
    public void pollAndProcessInput() {

        int nread=0;
        for (int a = 0; a < 2; a++) {
            // Keeps the next 1000 byte read within the 200000 byte buffer by discarding all
            // buffered data first.
            if(neyebuf+1000 > 200000) {
                System.err.println("Error: tracker input buffer overflow, discarding buffer");
                neyebuf=0;   
				StartByte=0;
            }
            try {
                nread = inputStream.read(eyebuf, neyebuf, 1000);
            } catch (IOException e) {
                System.err.println("Error reading tracker: " + e);
                nread = 0;
            }
            // A zero or negative count, or a failed read, stops the loop.
            if (nread <=0) {
                break;
            }
            neyebuf += nread;
        }
		 
		for (int i=0;i<4;i++){
			Fast[i]=0;
		}
		//If more than npol*30*3 bytes are buffered then only read the last npol*30*3 bytes.
		if(dofast && (neyebuf-StartByte) > npol*30*3)
			StartByte = neyebuf - npol*30*3;

		// Scans byte by byte so the parser can resync after a partial or corrupt record.
		for(int i=StartByte;i<neyebuf;i++){ //For each byte read in

			// A record needs 30 bytes from i, so i may be at most neyebuf-30.
			if (neyebuf-30>=0 && i<=(neyebuf-30)){
				if(eyebuf[i+28]==13 && eyebuf[i+29]==10){ //delimiting chars...
					int index=0;
					for(int j=i;j<=i+27;j++){
						dataRec[index++]=eyebuf[j]&0xff;  
					}

					//Zero based sensor number
					int sensorNumber = (dataRec[0] ^ dataRec[1]) - 1;

					// Drops records whose sensor number is out of range instead of indexing past
					// the sensor array.
					if(sensorNumber >= 0 && sensorNumber < npol){
						Fast[sensorNumber]=Fast[sensorNumber]+1;

						int x=0, z=0, y=0, extra=0;
						for(int j=0;j<3;j++){
							//Little endian float
							int single0=dataRec[3+j*4];
							int single1=dataRec[3+j*4+1];
							int single2=dataRec[3+j*4+2];
							int single3=dataRec[3+j*4+3];
							// Example: bytes 00 00 80 3F in order give 0x3F800000, which is 1.0f.
							int single=single3<<24 | single2<<16 |single1<<8 |  single0;

							//Converting position data
							if(j==0)
								this.pos.z = -Float.intBitsToFloat(single);
							else if(j==1)
								this.pos.x = Float.intBitsToFloat(single);
							else if(j==2)
								this.pos.y = -Float.intBitsToFloat(single);
						}


						for(int j=0;j<3;j++){
							int single0=dataRec[16+j*4];
							int single1=dataRec[16+j*4+1];
							int single2=dataRec[16+j*4+2];
							int single3=dataRec[16+j*4+3];
							int single=single3<<24 | single2<<16 |single1<<8 |  single0;

							if(j==0)
								this.angle.x = Float.intBitsToFloat(single);
							else if(j==1)
								this.angle.y = Float.intBitsToFloat(single);
							else if(j==2)
								this.angle.z = Float.intBitsToFloat(single);
						}


						//Convert to a Transform3D
						this.trans.set(this.pos);

						//Sets the rotations, where left handed rotation for OpenGL is the negative rotation.
						//Rotation units are radians
						temp.rotY(-Math.toRadians(angle.x));
						// Yaw is applied first, then pitch, then roll, so changing the order
						// changes the orientation.
						this.trans.mul(temp);

						//Keep the raw yaw of this sensor
						this.RAW_Y_ROTS[sensorNumber]=-this.angle.x;

						temp.rotX(Math.toRadians(angle.y));
						this.trans.mul(temp);
						temp.rotZ(-Math.toRadians(angle.z));
						this.trans.mul(temp);

						SensorRead sr = new SensorRead();
						sr.set(trans);

						//set the sensor
						sensors[sensorNumber].setNextSensorRead(sr);
					}
					int counter=0;
					for (int j=0;j<npol;j++){
						if(Fast[j] != 0){
							counter++;
						}
					}

					//Every sensor has been read, continue after this packet next time
					if(counter == npol){
						// Resumes after this record next poll; with fast mode off, a later skip
						// can land mid-record and is resynced by the CR LF check.
						this.StartByte = i+30;
						return;
					}
				}
			}
		}
        // Reached only when a full set of sensor records was not found; the buffer is dropped,
        // including any partial record at its end.
        neyebuf=0;
		StartByte=0; 
        return;
    }
}
