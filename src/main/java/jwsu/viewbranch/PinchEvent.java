/*
 * Records the two finger indices of a pinch and the time the event was created. Indices 5 and up
 * count as the left hand, below 5 as the right.
 */
package jwsu.viewbranch;

import java.util.Date;

/**
 * An event fired when a finger pinch event occurs.
 */
public class PinchEvent {
    public Date date;
    public int finger1, finger2;

    public PinchEvent(int finger1, int finger2) {
        date = new Date();
        this.finger1 = finger1;
        this.finger2 = finger2;
    }

    public boolean isLeft() {
        // A pair that crosses hands, such as 2 and 7, is neither left nor right.
        return (finger1 >= 5 && finger2 >= 5);
    }

    public boolean isRight() {
        return (finger1 < 5 && finger2 < 5);
    }
}
