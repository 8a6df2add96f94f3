/*
 * Implements PinchListener by printing each touch and release event, with its finger1 and finger2
 * values, to standard output.
 */
package jwsu.viewbranch;

/**
 * A pinch listener
 * 
 */
class TestListener implements PinchListener {
	public void pinchTouched(PinchEvent event) {
		System.out.println("TestListener got pinchTouched: " + event + " "
		+ event.finger1 + "," + event.finger2);
	}

	public void pinchReleased(PinchEvent event) {
		System.out.println("TestListener got pinchReleased: " + event + " "
		+ event.finger1 + "," + event.finger2);
	}
}
