/*
 * Picks a GraphicsConfiguration for a full-screen stereo Canvas3D, either on a given screen index
 * or on the default screen. Double buffering is required but stereo is only preferred, so a config
 * can still be returned without stereo. A warning is printed when the chosen config fails the
 * template check.
 */
package jwsu.viewbranch;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

import javax.media.j3d.GraphicsConfigTemplate3D;

class StereoFS_config {

 private	GraphicsConfiguration gcfg = null;
 
//---------------------------------------------------------------------------------
 
 public StereoFS_config(int stereo_screen) {
    	GraphicsConfigTemplate3D template = new GraphicsConfigTemplate3D();
    	template.setDoubleBuffer(GraphicsConfigTemplate3D.REQUIRED);
    	// Preferred rather than required, so a display without stereo still yields a config
    	// instead of none.
    	template.setStereo(GraphicsConfigTemplate3D.PREFERRED);
    	
    	GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
	// An index outside 0 to screens.length - 1 ends the JVM rather than returning without a
	// config.
	if(stereo_screen < screens.length && stereo_screen >= 0) {
		gcfg = screens[stereo_screen].getBestConfiguration(template);
	}
	else {
		System.err.println("Requesting config for screen that does not exist. Screen id: " + stereo_screen);
		System.exit(-1);
	}
    	if(!template.isGraphicsConfigSupported(gcfg)) {
	    System.out.println("[WARNING] STEREO FS is **NOT** supported");
    	}
}
 
//---------------------------------------------------------------------------------

 public StereoFS_config() {
    	GraphicsConfigTemplate3D template = new GraphicsConfigTemplate3D();
    	template.setDoubleBuffer(GraphicsConfigTemplate3D.REQUIRED);
    	template.setStereo(GraphicsConfigTemplate3D.PREFERRED);
    	
    	gcfg = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getBestConfiguration(template);
    	if(!template.isGraphicsConfigSupported(gcfg)) {
	    System.out.println("[WARNING] STEREO FS is **NOT** supported");
    	}
}
 
//---------------------------------------------------------------------------------

 public GraphicsConfiguration getConfig() {
 	// The config chosen once in the constructor; each call returns the same one.
 	return gcfg;
 }
  
//---------------------------------------------------------------------------------


}
