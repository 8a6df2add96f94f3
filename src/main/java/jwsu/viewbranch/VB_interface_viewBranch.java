package jwsu.viewbranch;

import javax.media.j3d.TransformGroup;

/**
 * Shared by every view branch so callers can reach the key, head and offset groups without knowing
 * the layout.
 */
interface VB_interface_viewBranch {

	 /**
	  * Get the key transform group.
	  * A user may add nodes to this node, scale, translate, and rotate the node.
	  * @return the key TransformGroup
	  */
	public TransformGroup getKeyTG();

	 /**
	  * Get the head transform group.
	  * @return the head TransformGroup
	  */
	public TransformGroup getHeadTG();

	 /**
	  * Get the off set transform group.
	  * A user may use this for off set actions.
	  * @return the off set TransformGroup
	  */
	public TransformGroup getOffSetTG();
}
