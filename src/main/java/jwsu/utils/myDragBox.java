/*
 * Places a cube of edge length size at offset tauv inside a BranchGroup and passes its group and
 * shape to Draggable.add with the given Locale. The look is random: without a material it is
 * either a flat-coloured Box or a ColorCube, chosen by a coin toss. With a material it is a lit
 * Box with random colours, and that material can be read and rewritten later.
 */
package jwsu.utils;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.ColorCube;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Locale;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

import jwsu.viewbranch.Draggable;

/**
 * Adds a draggable box to a BranchGroup
 */

public class myDragBox {

  public myDragBox( Locale li, BranchGroup rt, float size, Vector3d tauv, boolean matapp ) {

    TransformGroup tg = null;
    Material m = null;
    Node box = null;
    Appearance ap = null;
    ColoringAttributes ca = null;

    Transform3D t = new Transform3D();

    t.setTranslation(tauv);
    tg = new TransformGroup(t);
    tg.setCapability(TransformGroup.ENABLE_PICK_REPORTING);//needed to pick it for dragging
    rt.addChild(tg);
    ap = new Appearance();
    if(!matapp) {                             //NO material, many choices
     double h = Math.random();
      // With h above 0.5 the box gets one unlit colour from ColoringAttributes. Otherwise a
      // ColorCube is used, which carries its own per-face colours and never uses ap.
      if( h > 0.5) {
        ca = new ColoringAttributes();
        ca.setColor(new Color3f((float)(0.1+Math.random()),
                                (float)(0.1+Math.random()),
                                (float)(0.1+Math.random())));
        ap.setColoringAttributes(ca);
        // Box takes half-extents, so size/2 gives an edge of length size; for example, size 2
        // yields half-extents of 1.
        box = new Box(size/2,size/2,size/2,Box.ENABLE_GEOMETRY_PICKING,ap);
      }else{
        box = new ColorCube(size/2);
      }
    }else{                                      //create box with material and many choices
      Color3f c1 =  new Color3f((float)(0.1+Math.random()),(float)(0.1+Math.random()),(float)(0.1+Math.random()));
      Color3f c2 =  new Color3f((float)(0.1+Math.random()),(float)(0.1+Math.random()),(float)(0.1+Math.random()));
      Color3f c3 =  new Color3f((float)(0.1+Math.random()),(float)(0.1+Math.random()),(float)(0.1+Math.random()));
      // c1 serves as ambient and diffuse, c2 as emissive and c3 as specular. Normals are generated
      // for this box because lighting needs them.
      m = new Material(c1,c2,c1,c3,80.0f);
      m.setLightingEnable(true);
      m.setCapability(Material.ALLOW_COMPONENT_WRITE);
      m.setCapability(Material.ALLOW_COMPONENT_READ);
      ap.setMaterial(m);
      box = new Box(size/2,size/2,size/2,
                    Box.GENERATE_NORMALS |
                    Box.ENABLE_GEOMETRY_PICKING |
                    Box.ENABLE_APPEARANCE_MODIFY,
                    ap);
    }
    tg.addChild(box);
    /** this is the commodity class to make the node grabbable*/
    Draggable.add( li, tg, box );
  }
}
