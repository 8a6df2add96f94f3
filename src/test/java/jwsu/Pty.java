package jwsu;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A device stand-in: a socat pseudo-terminal pair. The device class opens {@link #dev}; what is
 * written here is what the device sends, and what the class writes is read here.
 */
public class Pty implements Closeable {
    public final String dev;
    private final Process socat;
    private FileOutputStream out;
    private FileInputStream in;

    public Pty() throws IOException {
        // Paths are relative to the working directory. Old links are deleted first so the wait
        // below sees only the ones socat makes.
        File d = new File("ttyDEV").getAbsoluteFile(), t = new File("ttyTEST").getAbsoluteFile();
        d.delete();
        t.delete();
        dev = d.getPath();
        // raw,echo=0 passes bytes unchanged and does not echo writes back into what is read here.
        // inheritIO shows socat's errors in the test output.
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + d, "pty,raw,echo=0,link=" + t)
            .inheritIO().start();
        TestSupport.waitFor("socat", () -> d.exists() && t.exists());
        out = new FileOutputStream(t);
        in = new FileInputStream(t);
    }

    public void write(byte[] b) throws IOException {
        out.write(b);
        out.flush();
        // The pause gives the device class time to read before the test goes on.
        TestSupport.sleep(50);
    }

    public void write(String s) throws IOException {
        write(s.getBytes());
    }

    /** Everything the device class has written so far. */
    public byte[] read() throws IOException {
        // Drains only what is available after 100 ms; later bytes are left for the next call.
        TestSupport.sleep(100);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        while (in.available() > 0)
            b.write(in.read());
        return b.toByteArray();
    }

    /** The next n bytes the device class writes, waiting for them. */
    public byte[] take(int n) throws IOException {
        TestSupport.waitFor(n + " bytes", () -> {
            try {
                return in.available() >= n;
            } catch (IOException e) {
                return false;
            }
        });
        byte[] b = new byte[n];
        in.read(b);
        return b;
    }

    public void close() {
        socat.destroy();
    }
}
