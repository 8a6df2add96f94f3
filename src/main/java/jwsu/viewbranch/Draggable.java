package jwsu.viewbranch;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.media.j3d.Bounds;
import javax.media.j3d.Group;
import javax.media.j3d.Locale;
import javax.media.j3d.Node;
import javax.media.j3d.PickBounds;
import javax.media.j3d.PickShape;
import javax.media.j3d.SceneGraphPath;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;

/**
 * Class to perform hand dragging operations on a node attached to a TransformGroup.
 * Shared nodes are supported through a SceneGraphPath.
 */
public class Draggable {

	/**
	 * A list of draggable instances.
	 */
	private static ArrayList instances = new ArrayList();

	/**
	 * Adds a draggable instance to the registered list.
	 * @param locale the Locale in which to perform dragging.
	 * @param targ the TransformGroup of the node to be dragged.
	 * @param geomTarget the node to be dragged either a shape3d or a group.
	 */
	public static void add(Locale locale, TransformGroup targ, Node geomTarget) {
		// The registry is static and grows with every call; nothing here removes entries, and the
		// same TransformGroup may be registered more than once.
		instances.add(new Draggable(locale, targ, geomTarget, null));
	}

	/**
	 * Adds a draggable instance to the registered list.
	 * @param locale the Locale in which to perform dragging.
	 * @param targ the TransformGroup of the node to be dragged.
	 * @param geomTarget the instance (shared) of the subtree to be dragged.
	 * @param sgPath the scene graph path to the above target.
	 */
	public static void add(Locale locale,
		TransformGroup targ, Node geomTarget, SceneGraphPath sgPath)
	{
		instances.add(new Draggable(locale, targ, geomTarget, sgPath));
	}

	/**
	 * Whether to perform interference detection on geometry or on bounds.
	 */
	protected final boolean doGeometry = false;


	/**
	 * The TransformGroup to which the node is attached.
	 */
	private TransformGroup targTG = null;

	/**
	 * The node to be dragged.
	 */
	private Node geomTarget = null;

	/**
	 * A SceneGraphPath to the node that is to be dragged, for shared objects.
	 */
	private SceneGraphPath sgPath = null;

	/**
	 * The Locale in which to perform dragging.
	 */
	private Locale locale;


	/**
	 * Creates a new Draggable instance.
	 * @param locale The Locale in which to perform dragging
	 * @param targTG The TransformGroup of the node to be dragged
	 * @param geomTarget The node to be dragged
	 * @param sgPath The scene graph path to a shared node, or null
	 */
	private Draggable(
		Locale locale, TransformGroup targTG, Node geomTarget, SceneGraphPath sgPath)
	{
		this.locale = locale;
		this.targTG = targTG;
		this.geomTarget = geomTarget;
		this.sgPath = sgPath;

		// Both transform capabilities must be set while the graph is still live-free; drag() reads
		// and writes this group every frame and would throw once compiled without them.
		targTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		targTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);

		// Bounds and local-to-vworld reads are needed by intersect() and getVworldToLocal() after
		// the node goes live.
		geomTarget.setCapability(Node.ALLOW_BOUNDS_READ);
		geomTarget.setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);

	}

	/**
	 * Returns the list of Draggable instances.
	 * @return the list of Draggable instances
	 */
	public final static ArrayList getInstances() {
		return instances;
	}


	/**
	 * Compute the transformation from view world to object local.
	 * @param V2W The tranformation from view world to world coordinates
	 * @param t3d The resulting transformation matrix computed to map view world to local coordinates
	 * @return The scale factor, to allow proper dragging with respect to scaling
	 */
	protected double getVworldToLocal(Transform3D V2W, Transform3D t3d) {
		// Worked order: t3d = inverse(L2V * inverse(W2L)) * V2W, so the current TG transform is
		// stripped from the node's placement before the new view transform is applied.
		double scale = 0.0;
		Transform3D W2L = new Transform3D();
		targTG.getTransform(W2L);

		if (sgPath == null) {
			geomTarget.getLocalToVworld(t3d);
		}
		else {
			geomTarget.getLocalToVworld(sgPath, t3d);
		}

		// The scale is read before the transform is inverted, so it reports the node's own world
		// scale, not its reciprocal.
		scale = t3d.getScale();

		// Inverting the TG transform first cancels it out of the local-to-vworld chain; skipping
		// this would compound the old drag onto the new one.
		W2L.invert();
		t3d.mul(W2L);
		t3d.invert();
		t3d.mul(V2W);

		return scale;
	}

	/**
	 * Returns whether the object being dragged is a shared node.
	 * @return true is it is a shared node
	 */
	public boolean IsShared() {
		if (sgPath == null)
			return false;
		else
			return true;
	}

	/**
	 * Returns the scene graph path to the object being dragged.
	 * @return the scene graph path to the object being dragged
	 */
	public SceneGraphPath getSGPath() {
		return sgPath;
	}

	/**
	 * Perform the dragging of the target object
	 * @param V2W The view world to world transformation to be used for dragging
	 */
	public void drag(Transform3D V2W) {
		Transform3D W2L = new Transform3D();
		// The returned scale is ignored here; only the matrix is written to the TransformGroup.
		getVworldToLocal(V2W, W2L);
		targTG.setTransform(W2L);
	}

	/**
	 * To represent the transform between view and world for intersection testing.
	 */
	private Transform3D trans = new Transform3D();

	/**
	 * A PickBounds instance for intersection tests
	 */
	private PickBounds pb = new PickBounds();

	/**
	 * A SceneGraphPath to traverse the scene graph during intersection tests
	 */
	private SceneGraphPath sgp = new SceneGraphPath();

	/**
	 * Find whether the bounds guiven in world coordinates are intersecting with this
	 * interaction node.
	 * @param b The bouds to be tested for intersection
	 * @return Whether the two bounds are interecting
	 */
	public boolean intersect(Bounds b) {
		// Shared nodes need the path because a node under a SharedGroup has no single
		// local-to-vworld transform.
		if (sgPath != null) {
			geomTarget.getLocalToVworld(sgPath, trans);
		} else
			geomTarget.getLocalToVworld(trans);

		Bounds toi = geomTarget.getBounds();
		// The bounds are transformed in place into world coordinates before the test, so b must
		// also be in world coordinates.
		toi.transform(toi, trans);

		if (toi.intersect(b)) {
			return true;
		}
		return false;
	}

	/**
	 * Traverse the target scene graph to check for intersection.
	 * @param node The node to be traversed
	 * @param pb The pick shape to test against
	 * @return whether one node intersects the object to be dragged
	 */
	private boolean traverse(Node node, PickShape pb) {
		// Depth-first search that stops at the first hit; children after a hit are never visited.
		boolean tmp = false;

		if (node instanceof Shape3D) {
			System.out.println("Shape3D");
			Shape3D shape = (Shape3D)node;
			// The same sgp field is reused for every shape, so this method is not reentrant across
			// threads.
			sgp.setObject(shape);

			// Test this particular shape
			return shape.intersect(sgp, pb);
		}
		else if (node instanceof Group) {
			System.out.println("Group");
			// Recurse downwards
			Enumeration children = ((Group)node).getAllChildren();
			while (children.hasMoreElements()) {
				Node child = (Node)children.nextElement();

				// Recurse
				tmp = traverse(child, pb);
				if (tmp) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the Transformgroup associated with this Draggable instance.
	 * @return the TransformGroup of this Draggable instance.
	 */
	public TransformGroup getTG() {
		return targTG;
	}

	/**
	 * Returns the node associated with this Draggable instance.
	 * @return the node of this Draggable instance.
	 */
	public Node getNode() {
		return geomTarget;
	}
}
