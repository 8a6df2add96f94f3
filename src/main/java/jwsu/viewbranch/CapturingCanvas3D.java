/*
 * Canvas3D that saves one frame as a JPEG on request. Java 3D calls postSwap after each buffer
 * swap, and while writeJPEG_ is set it reads a 512 by 512 colour raster into a BufferedImage. It
 * encodes that at quality 0.9 into DumpDir/CaptureN.jpg and clears the flag, so each request gives
 * one file. N starts at 0 and rises only after a successful write.
 */
package jwsu.viewbranch;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsContext3D;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Raster;
import javax.vecmath.Point3f;

class CapturingCanvas3D extends Canvas3D
{
    /**
     * Capture request; postSwap clears it after one attempt, whether the write succeeds or fails.
     */
    boolean writeJPEG_;
    private int postSwapCount_;
    String DumpDir = null;

    CapturingCanvas3D(GraphicsConfiguration gc)
    {
	super(gc);
	postSwapCount_ = 0;
	// Default dump directory is the current working directory.
	DumpDir = "./";
    }

    void setDumpDirectory(String d)
    {
	DumpDir = d;
    }

    public void postSwap()
    {
	if (writeJPEG_)
	{
	    GraphicsContext3D ctx = getGraphicsContext3D();
	    // Reads a fixed 512 by 512 area at offset 0,0, matching the buffer it is copied into.
	    Raster ras = new Raster(new Point3f(-1.0f, -1.0f, -1.0f),
				    Raster.RASTER_COLOR,
				    0, 0, 512, 512,
				    new ImageComponent2D(ImageComponent.FORMAT_RGB, new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB)), null);
	    
	    ctx.readRaster(ras);
	    
	    final BufferedImage bi = ras.getImage().getImage();
	    try
	    {
		System.out.println("Writing JPEG: " + DumpDir + "/Capture" + postSwapCount_ + ".jpg");
		FileOutputStream out = new FileOutputStream(DumpDir + "/Capture" + postSwapCount_ + ".jpg");
		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
		JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bi);
		param.setQuality(0.9f, false);
		encoder.setJPEGEncodeParam(param);
		encoder.encode(bi);
		writeJPEG_ = false;
		out.close();
	    }
	    catch (IOException e)
	    {
		System.out.println("I/O exception! " + e);
		// The failed request is dropped and the counter kept for the next capture.
		writeJPEG_ = false;
		return;
	    }
	    postSwapCount_++;
	}
    }
}
