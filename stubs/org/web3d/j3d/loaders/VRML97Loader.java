/*
 * Plain stand-in for Xj3D's VRML97 loader (not served by any registry), not a VRML implementation.
 * It reads the VRML97 text and builds a TransformGroup for each Transform (translation, children),
 * a Group for each Group (children) and one Shape3D holding the box's geometry for each Shape with
 * a Box (size). DEF puts a node under a SharedGroup, linked where it stands and at each USE. Other
 * nodes are skipped with their bodies.
 */
package org.web3d.j3d.loaders;

import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.SceneBase;
import com.sun.j3d.utils.geometry.Box;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Link;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.SharedGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

public class VRML97Loader {
    private StreamTokenizer in;
    private final Map<String, SharedGroup> defs = new HashMap<String, SharedGroup>();

    /** The flags choose loader features that this stand-in does not have. */
    public VRML97Loader(int flags) {
    }

    public Scene load(String path) throws IOException {
        return load(new FileReader(path));
    }

    public Scene load(URL url) throws IOException {
        return load(new InputStreamReader(url.openStream()));
    }

    private Scene load(Reader reader) throws IOException {
        in = new StreamTokenizer(reader);
        in.resetSyntax();
        in.wordChars(33, 255);
        in.whitespaceChars(0, 32);
        in.whitespaceChars(',', ',');
        for (char c : "{}[]".toCharArray())
            in.ordinaryChar(c);
        in.commentChar('#');
        in.quoteChar('"');
        defs.clear();

        BranchGroup root = new BranchGroup();
        try {
            while (in.nextToken() != StreamTokenizer.TT_EOF) {
                in.pushBack();
                Node n = node();
                if (n != null)
                    root.addChild(n);
            }
        } finally {
            reader.close();
        }
        SceneBase scene = new SceneBase();
        scene.setSceneGroup(root);
        return scene;
    }

    private Node node() throws IOException {
        String type = word();
        if (type.equals("USE"))
            return new Link(defs.get(word()));
        if (type.equals("DEF")) {
            SharedGroup shared = new SharedGroup();
            defs.put(word(), shared);
            Node n = node();
            if (n != null)
                shared.addChild(n);
            return new Link(shared);
        }
        if (in.nextToken() != '{') { // not a node, such as a ROUTE's words
            in.pushBack();
            return null;
        }
        Node result = type.equals("Transform") ? new TransformGroup() : type.equals("Group") ? new Group() : null;
        double[] size = {2, 2, 2}; // the default size of a VRML Box
        while (in.nextToken() != '}') {
            String field = in.sval;
            if (in.ttype == StreamTokenizer.TT_EOF)
                throw new IOException("VRML ends inside a " + type);
            else if ("children".equals(field) && result instanceof Group)
                children((Group) result);
            else if ("translation".equals(field) && result instanceof TransformGroup) {
                // Only the translation is set here; rotation, scale and center fall to skipValue
                // and are lost, whereas Xj3D applies them all.
                Transform3D t = new Transform3D();
                t.setTranslation(new Vector3d(number(), number(), number()));
                ((TransformGroup) result).setTransform(t);
            }
            else if ("geometry".equals(field) && type.equals("Shape"))
                result = node();
            else if ("size".equals(field) && type.equals("Box"))
                size = new double[] {number(), number(), number()};
            else
                skipValue();
        }
        if (type.equals("Box")) {
            Box box = new Box((float) size[0] / 2, (float) size[1] / 2, (float) size[2] / 2, Box.GENERATE_NORMALS, null);
            // Any Appearance in the file is skipped, so each box gets a default Material here,
            // whereas Xj3D builds the file's own Appearance and Material.
            Appearance app = new Appearance();
            app.setMaterial(new Material());
            Shape3D shape = new Shape3D(box.getShape(0).getGeometry(), app);
            for (int i = 1; i < 6; i++)
                shape.addGeometry(box.getShape(i).getGeometry());
            result = shape;
        }
        return result;
    }

    private void children(Group g) throws IOException {
        boolean list = in.nextToken() == '[';
        if (!list)
            in.pushBack();
        do {
            if (list && in.nextToken() == ']')
                return;
            if (list)
                in.pushBack();
            Node n = node();
            if (n != null)
                g.addChild(n);
        } while (list);
    }

    private void skipValue() throws IOException {
        int t = in.nextToken();
        if (t == '"')
            return;
        if (t == '[' || t == '{') {
            for (int depth = 1; depth > 0;) {
                t = in.nextToken();
                if (t == '[' || t == '{')
                    depth++;
                else if (t == ']' || t == '}')
                    depth--;
                else if (t == StreamTokenizer.TT_EOF)
                    throw new IOException("VRML ends inside a block");
            }
        }
        else if (isNumber(in.sval)) {
            while (in.nextToken() == StreamTokenizer.TT_WORD && isNumber(in.sval))
                ;
            in.pushBack();
        }
        else { // a node, or a word such as TRUE or NULL that node() passes over
            in.pushBack();
            node();
        }
    }

    private String word() throws IOException {
        if (in.nextToken() != StreamTokenizer.TT_WORD)
            throw new IOException("VRML: a name was expected at line " + in.lineno());
        return in.sval;
    }

    private double number() throws IOException {
        return Double.parseDouble(word());
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
