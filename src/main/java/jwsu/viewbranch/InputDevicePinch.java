/*
 * Reads pinch glove reports from a serial port, or from a file when the path starts with "<", and
 * reports touches and releases between pairs of fingers to a PinchListener. Each
 * pollAndProcessInput reads all the bytes available, splits them into reports ending in ENDBYTE
 * and decodes touch reports into finger pairs. A per-pair state in status keeps events to edges:
 * pinchTouched fires when a pair first appears, and pinchReleased fires when a touch report no
 * longer contains it. No Java 3D sensors are provided.
 */
package jwsu.viewbranch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.media.j3d.InputDevice;
import javax.media.j3d.Sensor;

//===========================================================================
public class InputDevicePinch implements InputDevice
{
      /**
       * Right-hand fingers are 0–4 and left-hand fingers 5–9, matching how the decoder numbers
       * bits from each hand's byte.
       */
      public static final int R_PINKIE = 0;
      public static final int R_RING   = 1;
      public static final int R_MIDDLE = 2;
      public static final int R_INDEX  = 3;
      public static final int R_THUMB  = 4;
      public static final int L_PINKIE = 5;
      public static final int L_RING   = 6;
      public static final int L_MIDDLE = 7;
      public static final int L_INDEX  = 8;
      public static final int L_THUMB  = 9;  
   
    private String device = "/dev/term/a"; 	              
    private SerialPort serialPort = null;
    private InputStream inputStream = null;
    private PinchListener listener;

    /**
     * Bytes asked for per read; reading repeats until no more arrive.
     */
    private final int NREAD = 6;
    private static final int NBUF = 1000;
    private byte[] buf = new byte[NBUF];
    /**
     * iread counts the valid bytes in buf; idisp is the next byte not yet parsed.
     */
    private int iread;
    int idisp;  
   
    private static int NFINGERS = 10;
    private static final int OFF   = 1;
    private static final int WASON = 2;
    private static final int ISON  = 3;

    /**
     * Only entries with the first index lower than the second are used, since pairs are always
     * ordered low to high before lookup.
     */
    private int[][] status = new int[NFINGERS][];
   
    /**
     * Reports begin with STARTBYTE or STARTTBYTE to be decoded as touches; every report ends with
     * ENDBYTE.
     */
    private static final byte STARTBYTE  = (byte)0x80;            
    private static final byte STARTTBYTE = (byte)0x81;
    private static final byte STARTXBYTE = (byte)0x82;
    private static final byte ENDBYTE    = (byte)0x8F;
   
    public static void main(String[] args)
    {
        TestListener listener = new TestListener();
        InputDevicePinch p= new InputDevicePinch(listener, 38400,"/dev/term/b");
        for(int i=0;i<100;i++)
        {    
            p.pollAndProcessInput();
        }
    }

//===========================================================================
	public InputDevicePinch(PinchListener listener,int baudrate,String devicePath)	
	{
            iread = 0;
            idisp = 0;
            this.listener = listener;
            device = devicePath;

            // The upper triangle starts OFF; the diagonal and lower entries stay 0 and are never
            // read.
            for (int fingerA = 0; fingerA < NFINGERS; fingerA++) // init status
            {
                status[fingerA] = new int[NFINGERS];
                for (int fingerB = fingerA + 1; fingerB < NFINGERS;fingerB++) 
                {
                   status[fingerA][fingerB] = OFF;
                }
            }

           
            try 
            {
            
               // A leading "<" means the rest of the path is a file to read from; no serial port
               // is opened, so serialPort stays null.
               if (device.startsWith("<"))
               {
                inputStream =  new FileInputStream	(new File(device.substring(1)));
               }
               else
               {	
                serialPort = (SerialPort) 
                     CommPortIdentifier.getPortIdentifier(device).open("ISCAN", 5000);

                serialPort.setSerialPortParams(
                 baudrate,
                 SerialPort.DATABITS_8,					   
                 SerialPort.STOPBITS_1,
                 SerialPort.PARITY_NONE);
				   
                serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
                serialPort.enableReceiveThreshold(1);
                // A 30 ms timeout lets a read return 0 once the glove is idle, which ends the read
                // loop.
                serialPort.enableReceiveTimeout(30);

                inputStream = serialPort.getInputStream();
               }
            } 
            
            catch(Exception e) 
            {
                System.err.println("Error opening device: " + e);
                try 
                {
                   if (inputStream != null)
                   {
                      inputStream.close();
                   }
                }
                
                catch(Exception ee) 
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
        try
        {
            inputStream.close();
        }
        catch (IOException e)
        {
        }
        // serialPort is null when input comes from a file.
        if (serialPort != null)
        {
            serialPort.close();
        }
    }
    
    public Sensor getSensor(int index)
    {
        return null;
    }
    
    public int getSensorCount()
    {
        return 0;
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
//===========================================================================
	public void pollAndProcessInput()	
	{
  	    int bytesRead=0;
                // Reads continue until a read returns 0 or -1 or throws; a file at its end returns
                // -1.
                do
                { 			    
        		if (iread + NREAD > NBUF) 
        		{
                        System.err.println("Error: Pinch glove input buffer overflow, discarding buffer");
        			iread = 0;				
        			idisp = 0;
        		}
		
        		try 
        		{
    			        bytesRead=inputStream.read(buf, iread, NREAD);
                            if (bytesRead > 0)
                            {
                                iread+=bytesRead;
                            }
				  }
        		catch (IOException e) 
        		{				
                            System.err.println("Error reading eye tracker: " + e);
                            bytesRead = 0;
        		}
                
                }
                while (bytesRead > 0);
		    
    		    while (idisp < iread) // bytes to process
    		    {
        	            int  i, j, istart, iend;
        		    int  fingerA, fingerB;

        		    // The report starts at the current byte; if no ENDBYTE follows yet, idisp goes
        		    // back to the start so the partial report is parsed on a later poll.
        		    istart = idisp++;	    // start byte for current report
        		    while ((idisp < iread) && (buf[idisp] != ENDBYTE))
				{
				idisp++;		    // search for end byte
				}
        		    if (idisp == iread) 		// didn't find end byte - not enough yet 
        		    {	    
				idisp = istart;
				break;
			    }
                            else
			    {
				idisp++;			
			    }
                            
			    // Reports with other start bytes are consumed but not decoded.
			    if (buf[istart] != STARTTBYTE && buf[istart] != STARTBYTE) 
			    {
				continue;	// not a touch report
			    }

				// Every current touch is marked WASON; pairs found again below go back to ISON,
				// and any left as WASON are released at the end.
				for (i = 0; i < NFINGERS; i++)          // mark current touches as previous
        			{
        			    for (j = i + 1; j < NFINGERS; j++) 
					{
				        if (status[i][j] == ISON) 
						{	
						status[i][j] = WASON;
						}
				    	}
				}
                            
  			    	// Data bytes lie between the start byte and the end byte at idisp - 1, in
  			    	// pairs: left-hand bits first, then right-hand bits.
  			    	istart++;
        		    	iend = idisp - 1;
				
                            if (buf[istart - 1] == STARTTBYTE) 
        		    {
				// In reports that start with STARTTBYTE, the two bytes before the end byte are not
				// treated as finger data.
				iend -= 2;	// leave out the last two bytes of this report
			    }

				for (i = istart; i < iend; i += 2)
				{            
			    	    fingerA = fingerB = -1;
			    	    // The first two set bits across both bytes become the pair; any further
			    	    // bits are ignored.
			    	    for (j = 0; j < 5; j++)
        		    	    { 				// Left hand
                            	if ((buf[i] & (1 << j)) != 0) 
        			{
					if (fingerA == -1) 
					{
					fingerA = j + 5;
					} 
					else if (fingerB == -1) 
					{
					fingerB = j + 5;
					}
				}            
        			}
				    
        			for (j = 0; j < 5; j++)
				{				// right hand
        		    	    if ((buf[i + 1] & (1 << j)) != 0)
				    {    
					if (fingerA == -1) 
					{
					fingerA = j;
					} 
					else if (fingerB == -1) 
					{
					fingerB = j;
					}
				    }
        		    	}
					// XOR swap orders the pair low to high. For example, left bit 0 (finger 5) and
					// right bit 4 (finger 4) become (4, 5). A lone finger ends up as (-1, n) and
					// is skipped below.
					if(fingerA>fingerB)
					{
					fingerB = fingerB^fingerA;
					fingerA = fingerA^fingerB;
					fingerB = fingerA^fingerB;
					}
					if(!(fingerA == -1||fingerB == -1))
					{
					// Only a change from OFF fires pinchTouched; a WASON pair seen again is a
					// continuing touch and stays silent.
					if(status[fingerA][fingerB] == OFF)
					{
					status[fingerA][fingerB] = ISON;
					listener.pinchTouched(new PinchEvent(fingerA,fingerB));
					}
					else if(status[fingerA][fingerB] == WASON)
					{
					status[fingerA][fingerB] = ISON;
					}
					}
				}
        	    
						//Check for release
					for (i = 0; i < NFINGERS; i++) 
					{
					for (j = i + 1; j < NFINGERS; j++)
					{
					if (status[i][j] == WASON) 
					{
					status[i][j] = OFF;
					listener.pinchReleased(new PinchEvent(i, j));
					}
					}
					}
    		    }

        	    // Indices reset only when every byte is consumed; a partial report is not moved to
        	    // the front, so buf fills until the overflow check discards it.
        	    if(idisp == iread) 			// reset after processing all messages
        	    {
        		idisp = 0;
        		iread = 0;
    		    }
		}

} //class
//===========================================================================
