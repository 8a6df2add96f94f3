package jwsu.viewbranch;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

import javax.media.j3d.GraphicsConfigTemplate3D;

/**
 * Lists all local screens and picks the best double-buffered config for each one at construction.
 * Callers then fetch a config by screen index. Stereo is not requested, and the screens are
 * printed to standard output.
 */
class StereoHMD {

    private GraphicsDevice[] screen = null;
    private GraphicsConfiguration[] configs;

    //---------------------------------------------------------------------------------

    public StereoHMD() {
    	screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
    	GraphicsConfigTemplate3D template = new GraphicsConfigTemplate3D();
    	template.setDoubleBuffer(GraphicsConfigTemplate3D.REQUIRED);

    	// Matches the screen array index for index, so configs[i] belongs to screen[i].
    	configs = new GraphicsConfiguration[screen.length];

    	for (int i=0; i<screen.length; i++) {
            configs[i] = screen[i].getBestConfiguration(template);
    	}

    	System.out.println("Number of Screens "+ screen.length);
    	for (int i=0; i<screen.length; i++) {
            System.out.println("Screen "+i+". "+screen[i]);
    	}
    }

    //---------------------------------------------------------------------------------
    public GraphicsConfiguration getCanvas3DConfig(int screen_number){
	// A valid index is 0 to getNumberOfScreens() - 1; anything else ends the JVM.
	if(screen_number < screen.length && screen_number >= 0) {
            return configs[screen_number];
	}
	else {
            System.err.println("Requesting screenConfig that does not exist. Screen: " + screen_number);
            System.exit(-1);	
	}
	// Reached only after System.exit; the compiler needs a return on this path.
	return null;
    }

    //--------------------------------------------------------------------------------

    public int getNumberOfScreens() {
    	return screen.length;
    }
}
