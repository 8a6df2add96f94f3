/*
 * Builds a VirtualFoot, then removes the first HandBehavior among its children, so the node runs
 * without that behavior.
 */
package jwsu.viewbranch;

import javax.media.j3d.InputDevice;
import javax.media.j3d.Node;

public class VirtualSensor extends VirtualFoot {
  public VirtualSensor(InputDevice indev, int which, int sensor, Node jhdnode) {
    super(indev, which, sensor, jhdnode);
    for (int i = 0; i < numChildren(); i++) {
      Object child = getChild(i);
      if (child instanceof HandBehavior) {
        removeChild(i);
        break;
      }
    }
  }
}
