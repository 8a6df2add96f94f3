package jwsu.utils;

import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;

/* Class encapsulating the relay controller board as well
 as the status controller in order to grab data from them.

 Positions for relay actions:

 ON/OFF command is 1 byte long        
 RELAY 1 ON  : 0x21       
 RELAY 1 OFF: 0x20  
 
 RELAY 2 ON: 0x23
 RELAY 2 OFF: 0x22
 
 RELAY 3 ON: 0x25
 RELAY 3 OFF: 0x24
 
 RELAY 4 ON: 0x27
 RELAY 4 OFF: 0x26
 
 RELAY 5 ON: 0x29
 RELAY 5 OFF: 0x28
 
 RELAY 6 ON: 0x2b
 RELAY 6 OFF: 0x2a
 
 RELAY 7 ON: 0x2d
 RELAY 7 OFF: 0x2c
 
 RELAY 8 ON: 0x2f
 RELAY 8 OFF: 0x2e   

 
 Positions for the status devices:

 STATUS request command is also 1 byte long
 STATUS 1: 0x00
 STATUS 2: 0x01
 
 The reply consists of 1 byte

 */

class RelayStatusController {
    private SerialPort serialPort = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;

    public RelayStatusController(String device) {
        this(device, 9600);
    }
    
    public RelayStatusController(String device, int baud) {
        try {
            // Waits up to 5000 ms for the port to become free; any failure here ends the program.
            serialPort =
                (SerialPort) CommPortIdentifier.getPortIdentifier(device).open("RelayStatusController", 5000);
           serialPort.setSerialPortParams(baud,
                                   SerialPort.DATABITS_8,
                                   SerialPort.STOPBITS_1,
                                   SerialPort.PARITY_ODD);
            serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();            
        }
        catch (Exception e) {
            System.err.println("Error opening stream on device: " +
                               e);
            System.err.println("Failed to open device: " + device);
            System.exit(-1);
        }
    }

    public void Activate(int no) {
        if ((no < 1) || (no > 8)) {
            System.err.println("Wrong relay id to Activate " + no);
            System.exit(-1);
        }
        // Relay n on is 0x21 + 2(n-1), for example relay 3 gives 0x25; off is one lower.
        SEND((byte)(0x21+(no-1)*2));
    }

    public void Deactivate(int no) {
        if ((no < 1) || (no > 8)) {
            System.err.println("Wrong relay id to Deactivate " + no);
            System.exit(-1);
        }

        SEND((byte)(0x20+(no-1)*2));
    }    

    /**
     * One buffer is reused for every send, so concurrent sends would share it.
     */
    private byte[] byte_code = new byte[1];                
    void SEND(byte b) {
        byte_code[0] = b;

        try {
            // A write failure closes the port but does not reset the streams, so later calls fail
            // again.
            outputStream.write(byte_code, 0, 1);
        }
        catch (Exception e) {
            System.err.println("Error while transmiting: " + e);
            try {
                if (inputStream != null)
                    inputStream.close();
            } 
            catch (Exception errCe) {}
            
            if (serialPort != null) 		
                serialPort.close();
        }
    }

    private byte[] status_byte_code = new byte[1];
    
    public int getStatus(int no) {
        if ((no < 1) || (no > 2)) {
            System.err.println("Wrong input status id requested " + no);
            System.exit(-1);
        }
        // The request byte is the status id minus one, 0x00 or 0x01.
        status_byte_code[0] = (byte)(no-1);
        int b = -1;

        try {
            outputStream.write(status_byte_code, 0, 1);
            // Blocks until one reply byte arrives; returns -1 if the stream ends or the exchange
            // fails.
            b = inputStream.read();
        }
        catch (Exception e) {
            System.err.println("Error while transmiting: " + e);
            try {
                if (inputStream != null)
                    inputStream.close();
            } 
            catch (Exception errCe) {}

            if (serialPort != null) 		
                serialPort.close();
        }
        return b;
    }
}
