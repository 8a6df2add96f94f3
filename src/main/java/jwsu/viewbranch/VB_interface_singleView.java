package jwsu.viewbranch;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.Screen3D;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;

/**
 * A base interface for single view view branch classes.
 * 
 */
interface VB_interface_singleView {
	/**
	 * Access a view.
	 * 
	 * @return a view.
	 */
	public View getView();

	/**
	 * Access a Screen3D.
	 * 
	 * @return a Screen3D.
	 */
	public Screen3D getScreen3D();

	/**
	 * Access a rendered image.
	 * 
	 * @return a rendered image.
	 */
	public Canvas3D getCanvas3D();

	/**
	 * Gets the view platform.
	 * 
	 * @return the view platform.
	 */
	public ViewPlatform getViewPlatform();

	/**
	 * Get the physical body.
	 * 
	 * @return the physical body.
	 */
	public PhysicalBody getPhysicalBody();

	/**
	 * Get the physical environment.
	 * 
	 * @return the physical environment.
	 */
	public PhysicalEnvironment getPhysicalEnvironment();
}
