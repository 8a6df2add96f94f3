/*
 * Builds one random, lit primitive under a TransformGroup supplied by the caller and keeps a
 * reference to it. The constructor opens the group's transform and pick-reporting capabilities. It
 * then calls createObj with a random number, and createObj calls createAppearance for a random
 * material. The resulting shape is added to the group and returned by getSimpleObj.
 */
package jwsu.utils;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Sphere;

import javax.media.j3d.Appearance;
import javax.media.j3d.Material;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;

/**
 * Adds a randomly chosen primitive with a random material to a TransformGroup
 */

public class aSimpleObj {


  //fields--------------------------------------

  private Primitive myobj = null;


  //methods-------------------------------------


  private Appearance createAppearance(){
    Appearance app = null;
    Material m = null;
    // Each colour channel is 0.1 plus Math.random(), so it falls in [0.1, 1.1). The material uses
    // c1 as both ambient and diffuse, c2 as emissive and c3 as specular.
    Color3f c1 = new Color3f((float)(0.1+Math.random()),(float)(0.1+Math.random()),(float)(0.1+Math.random()));
    Color3f c2 = new Color3f((float)(0.1+Math.random()),(float)(0.1+Math.random()),(float)(0.1+Math.random()));
    Color3f c3 = new Color3f((float)(0.1+Math.random()),(float)(0.1+Math.random()),(float)(0.1+Math.random()));
    m = new Material(c1,c2,c1,c3,100.0f);
    m.setLightingEnable(true);
    // These capabilities let the material's colours be read and changed after the shape is live.
    m.setCapability(Material.ALLOW_COMPONENT_WRITE);
    m.setCapability(Material.ALLOW_COMPONENT_READ);
    app = new Appearance();
    app.setMaterial( m );
    return app;
  }


  private Primitive createObj( double r ) {
    Primitive obj = null;
    Appearance app = null;

    int pflags =
      Primitive.GENERATE_NORMALS |
      Primitive.ENABLE_APPEARANCE_MODIFY |
      Primitive.ENABLE_GEOMETRY_PICKING;

    app = createAppearance();
    // r is split into quarters: for example, 0.6 fails the first two tests and makes a Sphere.
    // Each size is again 0.1 plus Math.random().
    if( r < 0.25) {
      obj = new Cone((float)(0.1+Math.random()),(float)(0.1+Math.random()),pflags,app);
    } else if( r < 0.5) {
      obj = new Cylinder((float)(0.1+Math.random()),(float)(0.1+Math.random()),pflags,app);
    } else if( r < 0.75 ) {
      obj = new Sphere((float)(0.1+Math.random()),pflags,app);
    } else {
      obj = new Box((float)(0.1+Math.random()),(float)(0.1+Math.random()),(float)(0.1+Math.random()),pflags,app);
    }
    return obj;

  }


  public aSimpleObj( TransformGroup tg ){

        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        tg.setCapability(TransformGroup.ENABLE_PICK_REPORTING);
     myobj = createObj(Math.random());
     tg.addChild(myobj);

  }

  public Primitive getSimpleObj(){
    return myobj;
  }
}
