/*
 * Stand-in for Sun's javax.comm SerialPort (not served by any registry): only the members JWSU
 * calls, handing on to jSerialComm. Until enableReceiveTimeout is called a read blocks until data
 * arrives; after it a read returns what has arrived, or 0 (-1 for the one-byte read) when the
 * timeout passes with nothing.
 */
package javax.comm;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.LockSupport;

public class SerialPort {
    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT;
    public static final int PARITY_NONE = com.fazecast.jSerialComm.SerialPort.NO_PARITY;
    public static final int PARITY_ODD = com.fazecast.jSerialComm.SerialPort.ODD_PARITY;
    public static final int FLOWCONTROL_NONE = com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_DISABLED;

    private final com.fazecast.jSerialComm.SerialPort port;
    private int timeout = -1; // in ms; -1 until enableReceiveTimeout

    SerialPort(com.fazecast.jSerialComm.SerialPort port) {
        this.port = port;
        // A semi-blocking read with no timeout waits for the first byte.
        port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 0, 0);
    }

    /**
     * A setting the port refuses is dropped here; javax.comm throws
     * UnsupportedCommOperationException.
     */
    public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity) {
        port.setComPortParameters(baud, dataBits, stopBits, parity);
    }

    /**
     * Likewise for a refused flow control mode.
     */
    public void setFlowControlMode(int mode) {
        port.setFlowControl(mode);
    }

    public void setDTR(boolean on) {
        if (on) port.setDTR(); else port.clearDTR();
    }

    public void setRTS(boolean on) {
        if (on) port.setRTS(); else port.clearRTS();
    }

    /** A semi-blocking read already returns as soon as one byte has arrived. */
    public void enableReceiveThreshold(int bytes) {
    }

    /** The wait is timed here: the port's own read timeout counts in tenths of a second. */
    public void enableReceiveTimeout(int ms) {
        timeout = ms;
        port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_NONBLOCKING, 0, 0);
    }

    public InputStream getInputStream() {
        return new InputStream() {
            public int read() {
                byte[] b = new byte[1];
                return read(b, 0, 1) > 0 ? b[0] & 0xff : -1;
            }

            public int read(byte[] b, int off, int len) {
                long end = System.nanoTime() + timeout * 1000000L;
                while (timeout >= 0 && port.bytesAvailable() == 0 && System.nanoTime() < end)
                    LockSupport.parkNanos(100000);
                return port.readBytes(b, len, off);
            }
        };
    }

    public OutputStream getOutputStream() {
        return port.getOutputStream();
    }

    public void close() {
        port.closePort();
    }
}
