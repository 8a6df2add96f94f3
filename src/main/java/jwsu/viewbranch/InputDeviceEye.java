/*
 * Turns text records from a serial eye tracker, or from a file when the device name starts with
 * "<", into Java 3D sensor reads and a point of gaze. The constructor opens the stream and makes
 * one Sensor per head sensor. Java 3D then calls pollAndProcessInput over and over. Each call
 * appends raw bytes to eyebuf and hands every complete line to processRecord. processRecord parses
 * the numbers, stores the gaze point and pushes one transform to each sensor.
 */
package jwsu.viewbranch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.media.j3d.InputDevice;
import javax.media.j3d.Sensor;
import javax.media.j3d.SensorRead;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point2d;
import javax.vecmath.Vector3d;

/**
 * An implementation for the eye tracker with head sensors.
 *
 * <p>
 * Each record is a text line: the point of gaze "x y" in canvas pixels, then
 * for each head sensor "x y z azimuth elevation roll" (inches, degrees). A
 * device name starting with "<" reads the records from the named file.
 */
class InputDeviceEye implements InputDevice {

    /**
     * The device name as given, kept with its leading "<" when it names a file.
     */
    protected String device;
    /**
     * Stays null when reading from a file; close uses that to skip closing a port.
     */
    protected SerialPort serialPort = null;
    protected InputStream inputStream = null;
    /**
     * One Sensor per head sensor, indexed in the order the sensors appear in a record.
     */
    protected Sensor[] sensors;
    /**
     * Holds bytes read but not yet parsed; only indices below neyebuf are valid.
     */
    protected byte[] eyebuf = new byte[200000];
    protected int neyebuf = 0;

    /**
     * The number of head sensors, which fixes a record at 2 + 6 * npol numbers; with zero, a
     * record is just the gaze point.
     */
    private final int npol;
    /**
     * Replaced by a new object for each record, so a point returned earlier by getEyePos keeps its
     * old value.
     */
    private Point2d eyePos = new Point2d();

    public InputDeviceEye(int npol, int baudRate, String device) {
        this.npol = npol;
        this.device = device;
        // Sensors are made before the stream opens, so getSensor works even for an empty record
        // stream.
        sensors = new Sensor[npol];
        for (int i = 0; i < npol; i++) {
            sensors[i] = new Sensor(this);
        }

        try {
            // For a name like "<track.txt", substring(1) drops the marker and opens "track.txt".
            if (device.startsWith("<")) {
                inputStream = new FileInputStream(new File(device.substring(1)));
            } else {
                // The 5000 ms is how long open waits for the port if another owner holds it.
                serialPort = (SerialPort)
                    CommPortIdentifier.getPortIdentifier(device).open("ISCAN", 5000);
                serialPort.setSerialPortParams(baudRate,
                                               SerialPort.DATABITS_8,
                                               SerialPort.STOPBITS_1,
                                               SerialPort.PARITY_NONE);
                serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
                // A threshold of one byte and a one-millisecond timeout let read return at once
                // with whatever has arrived, or nothing, so a poll does not stall waiting for a
                // full chunk.
                serialPort.enableReceiveThreshold(1);
                serialPort.enableReceiveTimeout(1);
                inputStream = serialPort.getInputStream();
            }
        } catch (Exception ex) {
            // On any failure, whatever was opened is closed before the error is rethrown
            // unchecked, so a half-built device holds no port.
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

    /**
     * The last point of gaze, in canvas pixels.
     */
    public Point2d getEyePos() {
        return eyePos;
    }

    /**
     * Called with no open stream, inputStream is null here.
     */
    public void close() {
        try {
            inputStream.close();
        } catch (IOException e) {
        }
        if (serialPort != null) {
            serialPort.close();
        }
    }

    public Sensor getSensor(int index) {
        return sensors[index];
    }

    public int getSensorCount() {
        return npol;
    }

    public boolean initialize() {
        return true;
    }

    public void processStreamInput() {
    }

    public void setNominalPositionAndOrientation() {
    }

    /**
     * Declares Java 3D's blocking mode, in which the device is polled from a separate input
     * thread.
     */
    public int getProcessingMode() {
        return InputDevice.BLOCKING;
    }

    public void setProcessingMode(int mode) {
    }

    /**
     * Scratch transforms reused for every sensor of every record, so no allocation is needed per
     * read.
     */
    private Transform3D trans = new Transform3D(), temp = new Transform3D();

    /**
     * Reads up to two chunks of 1000 bytes, then decodes every complete line; a partial last line
     * stays in the buffer for the next poll.
     */
    public void pollAndProcessInput() {
        int nread = 0;
        // At most two reads per poll, so at most 2000 new bytes.
        for (int a = 0; a < 2; a++) {
            // Before each read there must be room for a full 1000 bytes; with 199,500 bytes
            // pending the buffer is dropped and filling restarts at zero.
            if (neyebuf + 1000 > eyebuf.length) {
                System.err.println("Error: tracker input buffer overflow, discarding buffer");
                neyebuf = 0;
            }
            try {
                nread = inputStream.read(eyebuf, neyebuf, 1000);
            } catch (IOException e) {
                System.err.println("Error reading tracker: " + e);
                nread = 0;
            }
            // A timeout returns 0 and end of file returns -1; either ends the reading early.
            if (nread <= 0) {
                break;
            }
            neyebuf += nread;
        }

        // start marks the first byte of the line not yet handed on.
        int start = 0;
        for (int i = 0; i < neyebuf; i++) {
            if (eyebuf[i] == '\n') {
                // The newline itself is left out of the line; a carriage return before it is one
                // of StringTokenizer's default delimiters, so it does no harm.
                processRecord(new String(eyebuf, start, i - start));
                start = i + 1;
            }
        }
        // Moves the unfinished tail to the front: with "1 2\n3 " pending, "1 2" is processed,
        // start is 4, and the two bytes "3 " become the whole buffer.
        System.arraycopy(eyebuf, start, eyebuf, 0, neyebuf - start);
        neyebuf -= start;
    }

    private void processRecord(String line) {
        StringTokenizer tokens = new StringTokenizer(line);
        // With two head sensors a record must have exactly 14 numbers; any other count drops the
        // whole line.
        if (tokens.countTokens() != 2 + 6 * npol) {
            System.err.println("Expected " + (2 + 6 * npol) + " numbers, ignoring: " + line);
            return;
        }
        try {
            // All numbers are parsed before any state changes, so a bad token leaves the gaze
            // point and sensors as they were.
            double[] v = new double[2 + 6 * npol];
            for (int i = 0; i < v.length; i++) {
                v[i] = Double.parseDouble(tokens.nextToken());
            }
            eyePos = new Point2d(v[0], v[1]);
            for (int i = 0; i < npol; i++) {
                // o is the offset of sensor i's six values: 2 for the first sensor, 8 for the
                // second.
                int o = 2 + 6 * i;
                //Scale inches to metres
                trans.set(new Vector3d(v[o] * .0254, v[o + 1] * .0254, v[o + 2] * .0254));

                //Sets the rotations, where left handed rotation is the negative rotation.
                temp.rotY(-Math.toRadians(v[o + 3]));
                // set(Vector3d) leaves the rotation as identity. Multiplying on the right then
                // gives translation × Y × X × Z, so roll acts first, then elevation, then azimuth.
                trans.mul(temp);
                temp.rotX(Math.toRadians(v[o + 4]));
                trans.mul(temp);
                temp.rotZ(-Math.toRadians(v[o + 5]));
                trans.mul(temp);

                // Each sensor gets a fresh SensorRead per record.
                SensorRead sr = new SensorRead();
                sr.set(trans);
                sensors[i].setNextSensorRead(sr);
            }
        } catch (NumberFormatException e) {
            // A count that matches but holds a non-number token lands here, and the line is
            // skipped.
            System.err.println("Not a record, ignoring: " + line);
        }
    }
}
