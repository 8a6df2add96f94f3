package jwsu.utils;

import com.sun.j3d.utils.image.TextureLoader;

import javax.media.j3d.Appearance;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture2D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * A textured quad
 */
public class TexturedPlane extends Shape3D {


  //methods---------------------------------------------

  /**
   * Makes a textured plane
   *@param p0 first corner
   *@param p1 second corner
   *@param p2 third corner
   *@param p3 fourth corner
   *@param texfile path to the texture, or null for none
   *@param doublesided whether both faces are drawn
   *@param addnormals whether normals are added to the vertices
   */
  public TexturedPlane( Point3d p0, Point3d p1,
  Point3d p2, Point3d p3,
  String texfile,
  boolean doublesided,
  boolean addnormals ){

    // Geometry is always built; an appearance is only added when a texture path is given.
    createGeometry( p0, p1, p2, p3, addnormals );
    if( texfile != null ) createAppearance( texfile, doublesided );
  }

  private void createGeometry( Point3d p0, Point3d p1,
  Point3d p2, Point3d p3,
                               boolean addnormals ){

    /** suppose that texture S coord goes along p0-p1 and T coord along p0-p3*/
    QuadArray quad;

    // TEXTURE_COORDINATE_2 is always part of the format, so texture coordinates are written even
    // when no texture is loaded.
    int vertexformat = 0;
    if(addnormals){
      vertexformat = GeometryArray.COORDINATES | GeometryArray.TEXTURE_COORDINATE_2 | GeometryArray.NORMALS;
    }
    else{
      vertexformat = GeometryArray.COORDINATES | GeometryArray.TEXTURE_COORDINATE_2;
    }


    // A QuadArray needs a vertex count that is a multiple of 4; here it is exactly one quad.
    quad = new QuadArray(4, vertexformat );

    /** supposes that plane o face is like
     *
     *  p3 ---- p2
     *  |       |
     *  |       |
     *  |       |
     *  p0 ---- p1
     *
     *  and make a quad with texture coordinates looking like
     *
     *  0,1 ---- 1,1
     *  |         |
     *  |         |
     *  |         |
     *  0,0 ---- 1,0
     */
    quad.setCoordinate(0,p0);
    // Vertices must keep the order p0, p1, p2, p3 around the quad; the texture corners below match
    // them index by index.
    quad.setCoordinate(1,p1);
    quad.setCoordinate(2,p2);
    quad.setCoordinate(3,p3);

    TexCoord2f q = new TexCoord2f();

    q.set(0.0f,0.0f);
    quad.setTextureCoordinate(0,0,q);

    q.set(1.0f,0.0f);
    quad.setTextureCoordinate(0,1,q);

    q.set(1.0f,1.0f);
    quad.setTextureCoordinate(0,2,q);

    q.set(0.0f,1.0f);
    quad.setTextureCoordinate(0,3,q);


    // Every vertex gets the plane's unit normal, on the side from which p0, p1, p2, p3 run
    // counter-clockwise.
    if(addnormals){
      // add to all four vertices the same normal
      Vector3d s = new Vector3d(), t = new Vector3d(), n = new Vector3d();
      s.sub(p1, p0);
      t.sub(p3, p0);
      n.cross(s, t);
      n.normalize();
      Vector3f normal = new Vector3f(n);
      quad.setNormal(0, normal);
      quad.setNormal(1, normal);
      quad.setNormal(2, normal);
      quad.setNormal(3, normal);
    }
    this.setGeometry(quad);

  }

  private void createAppearance( String texfile, boolean doublesided ){
    TextureLoader texload;
    Texture2D texture;
    Appearance ap;

    // A null observer is passed, so this load does not rely on any AWT component.
    texload = new TextureLoader(texfile,null);
    texture = (Texture2D)texload.getTexture();
    ap = new Appearance();

    if( doublesided ){
      PolygonAttributes pa = new PolygonAttributes();
      // CULL_NONE draws back faces as well; without it only the side whose winding faces the
      // viewer is visible.
      pa.setCullFace(PolygonAttributes.CULL_NONE);
      ap.setPolygonAttributes(pa);
    }

    //adds material
    Color3f ambientColour = new Color3f(0.8f, 0.4f, 0.3f);
    Color3f emissiveColour = new Color3f(0.0f, 0.0f, 0.0f);
    Color3f diffuseColour = new Color3f(0.8f, 0.4f, 0.3f);
    Color3f specularColour = new Color3f(0.9f, 0.9f, 0.9f);
    float shininess = 80.0f;
    Material material = new Material(ambientColour, emissiveColour,
                                     diffuseColour, specularColour,
                                     shininess);
    material.setLightingEnable(true);
    ap.setMaterial(material);


    // add the texture
    ap.setTexture(texture);

    // add the appearance to the object
    this.setAppearance(ap);

  }

}
