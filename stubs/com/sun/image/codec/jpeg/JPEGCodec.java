/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, which left the JDK: only the member JWSU calls.
 * The encoder hands on to javax.imageio's JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
