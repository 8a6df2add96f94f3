/*
 * Drives a CyberGlove over a serial port and exposes it to Java 3D as one sensor whose buttons
 * carry the joint readings. The constructor opens and configures the port and then runs
 * initialize, which queries the sensor count and handedness and switches the glove to streaming.
 * Each pollAndProcessInput appends incoming bytes to eyebuf, finds zero-terminated packets and
 * unpacks them into sensorData. Joints the glove does not send are left at zero. It then publishes
 * one SensorRead per packet and calls callHook. callHook classifies the hand from sensorData and
 * calls the listener only when the state differs from previous_state.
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
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Java 3D input device for a CyberGlove connected to a serial port.
 */
public  class InputDeviceCyberGlove implements InputDevice {
    
    /**
     * Listener to react to state changes.
     */
    private CyberGloveListener listener;
    
    /**
     * Different states of the hand.
     */
    private static final int OPENED = 0, CLOSED = 1, FLY = 2, DRIVE = 3;
    /**
     * previous_state starts as CLOSED, so if the first packet classifies as OPENED the listener
     * still gets a released event.
     */
    private int previous_state = CLOSED, state = OPENED;
    
    /**
     * Sensor indexes.
     */
    public static final int THUMB_ROTATION = 0;
    public static final int THUMB_MPJ = 1;
    public static final int THUMB_IJ = 2;
    public static final int THUMB_ABDUCTION = 3;
    
    public static final int  INDEX_MPJ = 4;
    public static final int  INDEX_PIJ = 5;
    public static final int  INDEX_DIJ = 6;
    public static final int  INDEX_ABDUCTION = 7;
    
    public static final int  MIDDLE_MPJ = 8;
    public static final int  MIDDLE_PIJ = 9;
    public static final int  MIDDLE_DIJ = 10;
    public static final int  MIDDLE_INDEX_ABDUCTION = 11;
    
    public static final int  RING_MPJ = 12;
    public static final int  RING_PIJ = 13;
    public static final int  RING_DIJ = 14;
    public static final int  RING_MIDDLE_ABDUCTION = 15;
    
    public static final int  PINKIE_MPJ = 16;
    public static final int  PINKIE_PIJ = 17;
    public static final int  PINKIE_DIJ = 18;
    public static final int  PINKIE_RING_ABDUCTION = 19;
    
    public static final int PALM_ARCH = 20;
    public static final int WRIST_PITCH = 21;
    public static final int WRIST_YAW = 22;
    
    private SerialPort serialPort = null;
    private String device = "/dev/term/b";
    private InputStream inputStream = null;
    private OutputStream mOutputStream = null;
    /**
     * Upper bound on the bytes requested by one read into eyebuf.
     */
    private final  int NEYEREAD = 1000;
    private static final  int MAXEYEBUF = 200000;
    private byte[] eyebuf = new byte[MAXEYEBUF];
    /**
     * Count of valid bytes currently held in eyebuf.
     */
    private int neyebuf = 0;
    
    private Sensor[] sensors = new Sensor[1];           // Just have one sensor. 
    
    // Here we assume that the cyberglove has a fixed number of sensors  
    private int numOfSensors = 22;
    
    /**
     * Sized once from the initial 22 to 23 slots, indexed by the constants above; later changes to
     * numOfSensors do not resize it.
     */
    private int[] sensorData  = new int [numOfSensors + 1];
    
    // SensorRead is just an object that wraps a 4x4 position-and-orientation
    // matrix, and the processing time for obtaining the measure.
    private SensorRead sensorRead = new SensorRead(numOfSensors + 1);
    
    public boolean RightHand = false;
    /**
     * Readings per packet, 18 or 22, chosen by the constructor; it fixes the packet length parsed
     * in pollAndProcessInput.
     */
    private int NUM_OF_SENSORS = 18;
    
    /**
     * Commands sent to the glove.
     */
    private static final String getRecordCommand = "G";
    private static final String getNumberOfSensorsCommand = "?S";
    private static final String getRightHandednessCommand = "?R";
    private static final String setStreamingMode = "S";
    
    /**
     * Returns the last reading of one sensor.
     * @param which the sensor (0-22).
     * @return data recorded.
     */
    public int getRecordItem(int which) {
        // Valid indexes are 0 to 22, matching the 23 slots of sensorData; any other index ends the
        // program.
        if ((which > -1) && (which < 23))
            return(sensorData[which]);
        else {
            System.err.println("There are only 22 (or 18) sensors, and you are requesting the " + 
                which + " element!");
            System.exit(-1);
        }
        // Reached only if System.exit returns, but the compiler still requires a return here.
        return(-1);
    }
    
    private void waitTime(long miliseconds) {
        // An interrupt just ends the pause early.
        try {
            Thread.sleep(miliseconds);
        }
        catch(InterruptedException e) { }
        
    }
    
    /**
     * Make connection to device.
     */
    public boolean initialize () {
        
        try {
            mOutputStream = serialPort.getOutputStream();
            // Clears readings left from an earlier run before the glove is queried.
            for (int i = 0; i < sensorData.length; ++i)
                sensorData[i] = 0;
            
            
            // Each query reply is read as four single bytes, with the value in the third byte.
            mOutputStream.write(getNumberOfSensorsCommand.getBytes(), 0,
                getNumberOfSensorsCommand.length());
            mOutputStream.flush();
            // The pause lets the reply arrive before the reads below, since the port's 1 ms
            // receive timeout would otherwise cut them short.
            waitTime(100);
            inputStream.read();
            inputStream.read();
            numOfSensors = inputStream.read();
            inputStream.read();
            // A count other than 22 is only reported; NUM_OF_SENSORS and the array sizes stay as
            // they are.
            if (numOfSensors != 22)
                System.err.println(numOfSensors + " reported sensors");
            else
                System.out.println(numOfSensors + " reported sensors");
            
            mOutputStream.write(getRightHandednessCommand.getBytes(), 0,
                getRightHandednessCommand.length());
            mOutputStream.flush();
            waitTime(100);
            inputStream.read();
            inputStream.read();
            // A third reply byte of 1 marks a right-hand glove; RightHand is passed in every
            // CyberGloveEvent.
            if (inputStream.read()==1) {
                System.out.println("RIGHT HAND");
                RightHand=true;
            }
            else {
                System.out.println("LEFT HAND");
                RightHand=false;
            }
            inputStream.read();
            
            
            // From here the glove sends packets on its own, and pollAndProcessInput consumes them.
            mOutputStream.write(setStreamingMode.getBytes(), 0, setStreamingMode.length());
            mOutputStream.flush();
            
        }
        catch (Exception exception) {
            // Any failure during the handshake closes the stream and port and ends the program.
            System.err.println("Error opening stream on device: " +  exception);
            System.err.println(exception.toString()  + "Error initializing device, exiting... ");
            try {
                if(inputStream != null)
                    inputStream.close();
            }
            catch(Exception ex) { }
            if(serialPort != null)
                serialPort.close();
            System.exit(-1);
        }
        
        // One sensor with a history of 30 reads and 23 "buttons"
        // carrying the joint readings; hand prediction for the next frame time.
        sensors[0] = new Sensor(this, Sensor.DEFAULT_SENSOR_READ_COUNT, 23);

        sensors[0].setPredictionPolicy(Sensor.HAND_PREDICTOR);
        
        sensors[0].setPredictor(Sensor.PREDICT_NEXT_FRAME_TIME);
        return true;
    }
    
    /**
     * Opens a glove with 18 sensors.
     * @param BAUD the baud rate
     * @param DEVICE the port name
     */
    public InputDeviceCyberGlove(int BAUD, String DEVICE, 		CyberGloveListener l) {
        // Defaults to the 18-sensor packet layout.
        this(BAUD, DEVICE, l, false);
    }
    
    /**
     * Opens a glove with 22 sensors if isNewCyberGlove is set, otherwise
     * with 18 sensors; the missing readings are filled with zeroes.
     */
    public InputDeviceCyberGlove(int BAUD, String DEVICE, CyberGloveListener l, 
    boolean isNewCyberGlove) {
        device = DEVICE;
        this.listener = l;
        if (isNewCyberGlove)
            NUM_OF_SENSORS = 22;
        else
            NUM_OF_SENSORS = 18;
        
        // Device names beginning with "<" are refused and end the program.
        if (device.startsWith("<")) {
            System.err.println("This class does NOT support input from file!");
            System.exit(-1);
        }
        
        try {
            CommPortIdentifier serPortID = CommPortIdentifier.getPortIdentifier(DEVICE);
            // Open waits up to 5000 ms for the port; the line is set to 8 data bits, 1 stop bit,
            // no parity and no flow control.
            serialPort = (SerialPort)(serPortID.open("ISCAN", 5000));
            serialPort.setSerialPortParams(BAUD, SerialPort.DATABITS_8,
                SerialPort.STOPBITS_1,  SerialPort.PARITY_NONE);
            serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
            
            // Ask for groups of at least 1 bytes, or
            // timeout every 1 msec.
            // We cannot really depend on 'bunching' of
            // the messages.
            serialPort.enableReceiveThreshold(1);
            serialPort.enableReceiveTimeout(1);
            
            inputStream = serialPort.getInputStream();
        }
        catch (Exception exception) {
            // An open failure is only logged; initialize still runs below and ends the program on
            // any exception it meets.
            System.err.println("Error opening device: " +  exception);
            try {
                if(inputStream != null)
                    inputStream.close();
            }
            catch(Exception ex) { }
            if(serialPort != null)
                serialPort.close();
        }
        
        // The handshake runs at construction, so a constructed device is already streaming.
        initialize();
    }
    
    public void close() {
        serialPort.close();
    }
    
    public Sensor getSensor(int sensorIndex) {
        // Only index 0 is valid, since the device has exactly one sensor.
        if (sensorIndex!=0) {
            System.err.println("sensorIndex must be 0, ONLY 0, nothing else, and it is: " + 					sensorIndex);
            System.exit(-1);
        }
        return sensors[sensorIndex];
    }
    
    public int getSensorCount() {
        return sensors.length;
    }
    
    public void processStreamInput() {
        // Not needed.
    }
    
    public void setNominalPositionAndOrientation() {
        // Not used.
    }
    
    public int getProcessingMode() {
        // Java 3D runs a BLOCKING device's pollAndProcessInput on a thread of its own.
        return InputDevice.BLOCKING;
    }
    
    /**
     * The requested policy is ignored, so the mode stays BLOCKING.
     */
    public void setProcessingMode(int policy) {
        
    }
    
    private Vector3d pos = new Vector3d();
    private Point3d angle = new Point3d();
    /**
     * Stays identity and is sent with every read, so the sensor carries joint data but no pose.
     */
    private Transform3D trans = new Transform3D();
    private Transform3D temp = new Transform3D();
    /**
     * Offset in eyebuf where the next packet search begins.
     */
    private int StartByte = 0;
    
    public void pollAndProcessInput() {
        
        // read up to 2 times before giving up
        int data_full=0;
        // Up to two reads are appended to eyebuf before parsing.
        for(int i=0; i<2; ++i) {
            // If another full read could pass MAXEYEBUF, all buffered bytes are dropped first.
            if((neyebuf+NEYEREAD)>MAXEYEBUF) {
                System.err.println("Error: tracker input buffer overflow, "+	"discarding buffer");
                neyebuf = 0;
                StartByte = 0;
            }
            try {
                data_full = inputStream.read(eyebuf,neyebuf,NEYEREAD);
            }
            catch (IOException e) {
                System.err.println("Error reading tracker: "+e);
                data_full = 0;
            }
            // A read returning 0 or less, such as on timeout, ends reading for this call.
            if(data_full<=0)
                break;
            else
                neyebuf+=data_full;
        }
        
        //Look for the packet delimiter (a zero sign)
        //packets hold NUM_OF_SENSORS bytes of readings followed by a zero
        int seekPos,seek,cont=0;
        for(seekPos=StartByte; seekPos < neyebuf; seekPos++) {
            // A packet is a leading byte at seekPos, NUM_OF_SENSORS readings, then a zero. For
            // example, with 18 readings, seekPos 0 matches only if at least 20 bytes are buffered
            // and eyebuf[19] is 0.
            if((!(((neyebuf-(NUM_OF_SENSORS+2))<0)) && (!(seekPos > (neyebuf- (NUM_OF_SENSORS+2))))) 
            && eyebuf[seekPos+ NUM_OF_SENSORS+1]==0) { 
                
                // The 22 readings fill slots 0-6 and 8-22, and slot 7 is forced to zero.
                if (NUM_OF_SENSORS == 22){
                    for(seek = seekPos+1 ; seek<=seekPos+22; seek++) {
                        if(cont!=7) {
                            sensorData[cont] = 0xFF & eyebuf[seek];
                        }
                        else {	
                            sensorData[cont]= 0;
                            cont++;
                            sensorData[cont]= 0xFF & eyebuf[seek];
                        }
                        cont++;
                    }
                }
                else{
                    // The 18 readings skip slots 6, 7, 10, 14 and 18, which are set to zero.
                    // Tracing it, bytes 1-6 go to slots 0-5, byte 7 to slot 8, byte 9 to slot 11,
                    // byte 12 to slot 15 and byte 15 to slot 19. Byte 18 ends in slot 22.
                    for(seek = seekPos+1 ; seek<=seekPos+18; seek++) {
                        if(cont!=7 && cont!=6 && cont!=10 && cont!=14 && cont!=18) {
                            sensorData[cont] = 0xFF & eyebuf[seek];
                        }
                        else {	
                            sensorData[cont]=0;
                            // slot 6 is followed by the zero of slot 7
                            if (cont == 6) sensorData[++cont]=0;
                            cont++;
                            sensorData[cont]=0xFF & eyebuf[seek];
                        }
                        cont++;
                    }
                }
                // We provide the whole joint angle data set as button presses
                sensorRead.setTime(System.currentTimeMillis() );
                sensorRead.setButtons(sensorData);
                sensorRead.set( trans ); 
                // we now have an object all set, so
                // set the next sensor read 
                sensors[0].setNextSensorRead(sensorRead);
                // Restarts slot numbering for the next packet in the buffer.
                cont = 0;
                // Moves the search start just past this packet's zero terminator.
                StartByte =  seekPos+ NUM_OF_SENSORS+2;
                // The hand state is evaluated after every packet, so one poll can produce several
                // listener calls.
                callHook();	
                // With the loop's own increment, scanning goes on at the next packet's header.
                seekPos=seekPos+ NUM_OF_SENSORS+1;
            }	
        }
        // Unparsed bytes, including any incomplete packet, are discarded here.
        neyebuf=0;
        //The next read starts with an empty buffer
        StartByte=0; 
    }
    
    protected void callHook() {
        // Derives the hand state from the finger readings and
        // notifies the listener when it changes.
        
        int INDEX_DIJ = 0;
        int MIDDLE_DIJ = 0;
        int RING_DIJ = 0;
        int PINKIE_DIJ = 0;

        //state = 0=OPENED, 1=CLOSED, 2=FLY, 3=DRIVE
        if (NUM_OF_SENSORS == 22){
            INDEX_DIJ = getRecordItem(6);
            MIDDLE_DIJ = getRecordItem(10);
            RING_DIJ = getRecordItem(14);
            PINKIE_DIJ = getRecordItem(18);
        }
        else{
            INDEX_DIJ = getRecordItem(4);
            MIDDLE_DIJ = getRecordItem(8);
            RING_DIJ = getRecordItem(12);
            PINKIE_DIJ = getRecordItem(16);
        }
        
        // Readings range from 0 to 255. All four fingers at 130 give CLOSED, and index at 100 with
        // the others at 130 gives FLY. Index and middle at 100 with the rest at 130 give DRIVE.
        // Any finger at exactly 120 fits no pattern, so the state is OPENED.
        if(INDEX_DIJ > 120 && MIDDLE_DIJ > 120 && RING_DIJ > 120 && PINKIE_DIJ > 120)
        {
            state = 1;
        }
        else if(INDEX_DIJ < 120 && MIDDLE_DIJ > 120 && RING_DIJ > 120 && PINKIE_DIJ > 120)
        {
            state = 2;
        }
        else if(INDEX_DIJ < 120 && MIDDLE_DIJ < 120 && RING_DIJ > 120 && PINKIE_DIJ > 120)
        {
            state = 3;
        }
        else
            state=0;

        // Events fire only on a change of state, so holding one pose notifies the listener once.
        if(this.state != previous_state)
        {		
            if(this.state==1)
            {
                // Every event carries the index reading chosen above together with the glove's
                // handedness.
                listener.CyberGloveTouched(new CyberGloveEvent(INDEX_DIJ,RightHand));
                listener.CyberGloveInteract(new CyberGloveEvent(INDEX_DIJ,RightHand));
                System.out.println("TOUCHED/INTERACT");
            }
            else if(this.state == 0)
            {
                listener.CyberGloveReleased(new CyberGloveEvent(INDEX_DIJ,RightHand));
                listener.CyberGloveInteract(new CyberGloveEvent(INDEX_DIJ,RightHand));
                System.out.println("RELEASED/INTERACT");
            }
            else if(this.state == 2)
            {
                listener.CyberGloveFly(new CyberGloveEvent(INDEX_DIJ,RightHand));
                System.out.println("FLY");
            }
            else if(this.state == 3)
            {
                listener.CyberGloveDrive(new CyberGloveEvent(INDEX_DIJ,RightHand));
                System.out.println("DRIVE");
            }
            // Remembering the state suppresses repeat events until the pose changes.
            previous_state = state;
        }
        
    }
    
} // end of class InputDeviceCyberGlove
