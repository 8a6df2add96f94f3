/*
 * Loads a VRML97 file or URL into a Java 3D Scene with the web3d loader, then offers two passes
 * over that scene. MAKEDRAG walks it and hands each Shape3D to Draggable, together with a
 * TransformGroup and the chain of Link nodes leading to the shape. attachLights adds a fixed pair
 * of lights. load must run first, because both passes read the scene it stores. The walk keeps its
 * state in fields, and MAKEDRAG resets them before each top-level child.
 */
package jwsu.loaders.VRML2;

import com.sun.j3d.loaders.Loader;
import com.sun.j3d.loaders.Scene;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Link;
import javax.media.j3d.Locale;
import javax.media.j3d.Node;
import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.SceneGraphPath;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;

import jwsu.viewbranch.Draggable;

import org.web3d.j3d.loaders.VRML97Loader;

public class VRMLloader {
    private String file;
    private boolean load_static = false;
    private Scene scene = null;
    
    /**
     * fn may be a URL string or a local path; ls set to true makes load drop behavior nodes.
     */
    public VRMLloader(String fn, boolean ls) {
        file = fn;
        load_static = ls; 
    }
    
    public Scene load() {
        VRML97Loader loader = null;
        // Every feature is asked for; leaving out behavior nodes is the only change made for static
        // loading.
        int flags = Loader.LOAD_ALL;
        
        // static loading skips behavior nodes
        if (load_static) 
            flags = flags & ~Loader.LOAD_BEHAVIOR_NODES;
        
        loader = new VRML97Loader(flags);
        
        File file_ = new File(file);
        // A path that names an existing directory ends the process; a path that does not exist
        // goes on, since it may be a URL.
        if (file_.exists()) {
            if (!file_.isFile()) {
                System.err.println("Can't load directories specified");
                System.exit(1);
            }
        }

        URL vrml_url = null;

        // A plain path with no protocol makes this constructor throw, which leaves vrml_url null,
        // so the name goes to the path-based load instead.
        try {
            vrml_url = new URL(file);
        } 
        catch (MalformedURLException e) {}

        try {
            if (vrml_url != null) {
                scene = loader.load(vrml_url);
            }
            else {
                scene = loader.load(file);
            }

        } catch (Exception e) {
            // Any load failure ends the process with status 0, so callers never receive the
            // exception.
            System.err.println("Exception loading URL: " + e);
            e.printStackTrace();
            System.exit(0);
        }
        
        return scene;
    }  
    
    private TransformGroup M_TG = null;
    private Shape3D M_SHAPE3D=null;
    private ArrayList instances = new ArrayList();
    private Node[] nodes;                
    /**
     * Depth-first walk of one subtree. Each Shape3D is paired with the TransformGroup visited most
     * recently in walk order, which need not be its ancestor. A shape reached before any
     * TransformGroup is reported and skipped.
     */
    private void REC(Object x) {
        
        if (!(x instanceof SceneGraphObject)) {
            return;
        }
        
        // A Link is pushed here and removed after its shared group has been walked, so instances
        // holds the Links between the top-level child and the current node.
        if (x instanceof Link) {
            instances.add((Node)x);
        }
        else if (x instanceof TransformGroup) {
            M_TG = (TransformGroup) x;
        }
        else if (x instanceof Shape3D) {
            if (M_TG != null) {
                int size = 0;
                
                M_SHAPE3D = (Shape3D)x;
                
                for (Iterator ii=instances.iterator(); ii.hasNext(); ii.next()) {
                    size++;
                }
                nodes = new Node[size];
                
                int ii = 0;
                for (Iterator z=instances.iterator(); z.hasNext();) {
                    nodes[ii] = (Node)z.next();
                    ii++;
                }
                
                SceneGraphPath path = null;
                
                // With no enclosing Link the path stays null, and Draggable.add receives null.
                if (ii > 0)
                    path = new SceneGraphPath(locale, nodes, M_SHAPE3D);
                
                Draggable.add(locale, M_TG, M_SHAPE3D, path);
                
            }
            else {
                System.err.println("Found Shape3D with no associated TG, cannot make draggable!");
            }
        }
        
        if (x instanceof Group) {
            
            for(Enumeration e = ((Group)x).getAllChildren(); e.hasMoreElements();)
                REC(e.nextElement());
        }	
        else if (x instanceof Link) {
            REC(((Link) x).getSharedGroup());
            instances.remove((Node) x);
        }
    }
        
    private Locale locale=null;
    public void MAKEDRAG(Locale l) {
        
        locale = l;
        Group g = (Group) scene.getSceneGroup();
        
        for(Enumeration e = g.getAllChildren(); e.hasMoreElements();) {
            
            Object nextobj = e.nextElement();
            M_TG = null;
            M_SHAPE3D=null;
            instances = new ArrayList();
            
            REC(nextobj);
        }	
    }
    
    public void attachLights(BranchGroup g) {
        
        scene.getLightNodes();
    
        Lights l = new Lights(g);
        l.attachDirectionalLights();
        l.attachAmbientLights();
     
    }
}
