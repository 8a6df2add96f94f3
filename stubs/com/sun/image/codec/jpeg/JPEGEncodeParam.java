/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam, which left the JDK: only the quality that
 * JWSU sets, handed to javax.imageio by JPEGImageEncoder.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
    float quality = 0.75f;

    /** The baseline flag has no counterpart in javax.imageio's writer and is not used. */
    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = quality;
    }
}
