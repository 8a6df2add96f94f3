/*
 * Tests InputDevicePinch, which reads finger-contact reports from a binary file whose path is
 * given with a '<' prefix; the test appends bytes and polls. The listener records each touch and
 * release with its finger pair. The test checks the events from complete reports and that a report
 * cut across two polls fires only once its remaining bytes arrive.
 */
package jwsu.viewbranch;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PinchTest {
    private final List<String> events = new ArrayList<String>();
    /**
     * Deleted at the start so bytes from an earlier run aren't replayed.
     */
    private final File reports = new File("pinch-reports.bin");

    private void append(int... bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(reports, true)) {
            for (int b : bytes)
                out.write(b);
        }
    }

    @Test
    public void reportsFromAFileFireTouchAndReleaseWithTheFingerPairs() throws Exception {
        reports.delete();
        // right index and thumb; then left index and thumb with two trailing bytes left out
        append(0x80, 0x00, 0x18, 0x8F, 0x81, 0x18, 0x00, 0x03, 0x00, 0x8F);
        InputDevicePinch pinch = new InputDevicePinch(new PinchListener() {
            public void pinchTouched(PinchEvent e) { events.add("on " + e.finger1 + "," + e.finger2); }
            public void pinchReleased(PinchEvent e) { events.add("off " + e.finger1 + "," + e.finger2); }
        }, 9600, "<" + reports);
        pinch.pollAndProcessInput();
        // The first poll yields two touches and one release.
        assertEquals("[on 3,4, on 8,9, off 3,4]", events.toString());

        // left thumb on right index, split over two polls; 0x82 reports are passed over
        append(0x82, 0x01, 0x8F, 0x80, 0x10);
        pinch.pollAndProcessInput();
        // Still three events, because the appended report is incomplete and nothing fires until
        // the rest arrives.
        assertEquals(3, events.size());
        append(0x08, 0x8F, 0x80, 0x8F);
        pinch.pollAndProcessInput();
        // The completing bytes bring the rest in one poll: a new pair touches, then both open
        // pairs are released.
        assertEquals("[on 3,4, on 8,9, off 3,4, on 3,9, off 8,9, off 3,9]", events.toString());
    }
}
