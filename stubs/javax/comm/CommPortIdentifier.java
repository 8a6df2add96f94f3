/*
 * Stand-in for Sun's javax.comm CommPortIdentifier (not served by any registry): only the members
 * JWSU calls. The named port (a device path, or a link to one such as a socat pty) is opened
 * through jSerialComm.
 */
package javax.comm;

import java.io.IOException;

public class CommPortIdentifier {
    private final String name;

    private CommPortIdentifier(String name) {
        this.name = name;
    }

    public static CommPortIdentifier getPortIdentifier(String name) throws IOException {
        // A missing path throws IOException here, where javax.comm throws NoSuchPortException.
        if (!new java.io.File(name).exists())
            throw new IOException("No such port: " + name);
        return new CommPortIdentifier(name);
    }

    /** The timeout is unused: jSerialComm opens the port at once or fails. */
    public SerialPort open(String owner, int timeout) throws IOException {
        com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(name);
        if (!port.openPort())
            throw new IOException("Port " + name + " could not be opened for " + owner);
        return new SerialPort(port);
    }
}
