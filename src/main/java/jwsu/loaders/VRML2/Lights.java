/*
 * Adds fixed lighting to a BranchGroup given by the caller. One method adds a white directional
 * light shining along (0, -1, -1) and the other a 0.8 grey ambient light. Both lights use a sphere
 * at the origin with radius Double.MAX_VALUE, so they reach any geometry. The two methods are
 * independent, and each call adds another light node.
 */
package jwsu.loaders.VRML2;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Light;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

class Lights {

  private BranchGroup group = null;
  private BoundingSphere lightBounds = null;

  Lights(BranchGroup g) {

    group = g;

    // default setting for bounds
    lightBounds = new BoundingSphere
	(new Point3d(0.0, 0.0, 0.0), Double.MAX_VALUE);
  }


  void attachDirectionalLights() {


    // create light
    DirectionalLight l = new DirectionalLight
      (new Color3f(1.0f, 1.0f, 1.0f),
       new Vector3f(0.0f, -1.0f, -1.0f));
    // This bit lets the light be switched on or off after the group is live; the ambient light is
    // not given it.
    l.setCapability(Light.ALLOW_STATE_WRITE);
    l.setInfluencingBounds(lightBounds);
    l.setEnable(true);

    // hook it into the group
    group.addChild(l);


  }


  void attachAmbientLights() {

    Color3f light1Color = new Color3f(0.8f, 0.8f, 0.8f);

    // Set up the ambient light
    AmbientLight ambientLightNode = new AmbientLight(light1Color);
    ambientLightNode.setInfluencingBounds(lightBounds);
    ambientLightNode.setEnable(true);

    // hook it into the group
    group.addChild(ambientLightNode);


  }


}
