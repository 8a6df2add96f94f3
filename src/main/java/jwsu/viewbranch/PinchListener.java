package jwsu.viewbranch;

import java.util.EventListener;

/**
 * Callbacks for a pinch beginning and ending.
 */
public interface PinchListener extends EventListener {
    public void pinchTouched(PinchEvent e);
    public void pinchReleased(PinchEvent e);
}
