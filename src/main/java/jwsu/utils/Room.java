package jwsu.utils;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.image.TextureLoader;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

/**
 *
 * Defines a room
 */

public class Room {

  
  
  /**
   * Constructor creates a room with 3 walls, a floor, and a ceiling; the
   * walls have a texture applied
   *
   *@param root is the BranchGroup in which to add the room
   *@param xMax is the maximum size of the x axis
   *@param frame is the frame the room will be sitting into
   *@param texpath is the path to the texture
   */
  public Room (BranchGroup root, float xMax, JFrame frame, String texpath)
  {
    // Each wall, floor and ceiling gets its own TransformGroup; this variable is reused for all
    // but the left wall.
    TransformGroup mygroup = null;
    
    //appearance of the walls
    Appearance app = new Appearance();
    
    //it's generally the center of the cube, so we have to move it in
    if (xMax%2 != 0) { System.out.println("Size of room (float) must be an even number."); System.exit(-1); }
    
    // Each component is 0.1 plus a random value in [0,1), so it falls in [0.1, 1.1) and can go
    // past 1.0.
    Color3f c1 = new Color3f((float)(0.1+Math.random()),(float)(0.1+Math.random()),(float)(0.1+Math.random()));
    Color3f c2 = new Color3f((float)(0.1+Math.random()),(float)(0.1+Math.random()),(float)(0.1+Math.random()));
    Color3f c3 = new Color3f((float)(0.1+Math.random()),(float)(0.1+Math.random()),(float)(0.1+Math.random()));
    // This material is overwritten below before any wall is built, so its colours and
    // shininess of 120 never show.
    Material m = new Material(c1,c2,c1,c3,120.0f);
    m.setLightingEnable(true);
    app.setMaterial(m);
    // Loads the image as an RGB texture, with the frame passed as the image observer the loader
    // needs.
    TextureLoader t = new TextureLoader(texpath,"RGB", frame);
    Texture   texture = t.getTexture();
    app.setTexture(texture);
    TextureAttributes texAttr = new TextureAttributes();
    // DECAL mode lays the texture over the lit material colour; with an RGB texture it covers the
    // wall fully.
    texAttr.setTextureMode(TextureAttributes.DECAL);
    app.setTextureAttributes(texAttr);
    
    app.setMaterial(new Material(c2,c3,c2,c3,1.0f));
    
    //sets the floor (doesn't have to fit in material)
    Transform3D trf = new Transform3D();
    // Box sizes are half-extents centred on the origin, so the floor is shifted by xMax/2 in x and
    // -xMax/2 in z to span 0..xMax and 0..-xMax. For example, xMax=10 puts its centre at (5,
    // -0.05, -5).
    trf.setTranslation(new Vector3d(xMax/2,-0.05d,-xMax/2));
    mygroup = new TransformGroup(trf);
    root.addChild(mygroup);
    
    Appearance floor = new Appearance();
    ColoringAttributes ca =  new ColoringAttributes();
    ca.setColor(0.7f, 1.0f, 0.7f);    //lime green/light green
    floor.setColoringAttributes(ca);
    // Half-height 0.1 gives a slab 0.2 thick.
    mygroup.addChild(new Box(xMax/2,0.1f,xMax/2,Box.GENERATE_NORMALS,floor));
    
    //creates the left
    trf.setTranslation(new Vector3d(-0.05d,xMax/2,-xMax/2));
    // The same Transform3D is reused; TransformGroup copies it when constructed, so changing trf
    // afterwards leaves earlier groups in place.
    TransformGroup left = new TransformGroup(trf);
    root.addChild(left);
    
    left.addChild(new Box(0.1f,xMax/2,xMax/2,Box.GENERATE_TEXTURE_COORDS | Box.GENERATE_NORMALS | Box.ENABLE_GEOMETRY_PICKING | Box.ENABLE_APPEARANCE_MODIFY,app));
    
    //creates the right
    trf.setTranslation(new Vector3d(xMax,xMax/2,-xMax/2));
    mygroup = new TransformGroup(trf);
    root.addChild(mygroup);
    
    mygroup.addChild(new Box(0.1f,xMax/2,xMax/2,Box.GENERATE_TEXTURE_COORDS | Box.GENERATE_NORMALS | Box.ENABLE_GEOMETRY_PICKING | Box.ENABLE_APPEARANCE_MODIFY,app));
    
    //creates the front
    trf.setTranslation(new Vector3d(xMax/2,xMax/2,-xMax));
    mygroup = new TransformGroup(trf);
    root.addChild(mygroup);
    
    mygroup.addChild(new Box(xMax/2,xMax/2,0.1f,Box.GENERATE_TEXTURE_COORDS | Box.GENERATE_NORMALS | Box.ENABLE_GEOMETRY_PICKING | Box.ENABLE_APPEARANCE_MODIFY,app));
    
    //sets the ceiling (doesn't have to fit in material)
    trf.setTranslation(new Vector3d(xMax/2,xMax,-xMax/2));
    mygroup = new TransformGroup(trf);
    root.addChild(mygroup);
    
    Appearance ceiling = new Appearance();
    ColoringAttributes ca2 =  new ColoringAttributes();
    ca2.setColor(0.8f, 0.8f, 0.8f);    //light grey
    ceiling.setColoringAttributes(ca2);
    // The ceiling generates no normals and has no material, so it shows only its flat grey
    // colouring.
    mygroup.addChild(new Box(xMax/2,0.1f,xMax/2,Box.ENABLE_GEOMETRY_PICKING,ceiling));
  }
  
}
