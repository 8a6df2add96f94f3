/*
 * Test helpers that build a live Java 3D setup the way a program does and wait on asynchronous
 * rendering and input. show puts canvases in a window and only then makes the scene live. rendered
 * and waitFor poll the renderer until something has happened, and the remaining helpers read
 * transforms or feed synthetic AWT events to a canvas. waitFor turns a timeout into a JUnit
 * failure, so callers need no timeout handling of their own.
 */
package jwsu;

import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Locale;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.VirtualUniverse;
import javax.swing.JFrame;
import javax.vecmath.Vector3d;

/** Joins scenes, views and windows as a program does, and waits on what the renderer does. */
public final class TestSupport {
    /**
     * Only static helpers, so no instances.
     */
    private TestSupport() {
    }

    /**
     * Each call gives a fresh universe, so tests share no scene graph.
     */
    public static Locale locale() {
        return new Locale(new VirtualUniverse());
    }

    /** Puts the canvases in a window and the scene in the locale; disposes of the window later. */
    public static JFrame show(Locale locale, BranchGroup scene, Canvas3D... canvases) {
        // One row with one cell per canvas, side by side.
        JFrame frame = new JFrame("test");
        frame.getContentPane().setLayout(new GridLayout(1, canvases.length));
        for (Canvas3D c : canvases) {
            // A canvas with no preferred size would pack to nothing, so it gets 256 by 256; a size
            // set by the caller is kept.
            if (!c.isPreferredSizeSet())
                c.setPreferredSize(new Dimension(256, 256));
            frame.getContentPane().add(c);
        }
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        // The scene goes live after the window is visible, as the example program does.
        locale.addBranchGraph(scene);
        return frame;
    }

    /** Waits for the views' first frames to reach the screen. */
    public static void rendered(View... views) {
        // A frame number above zero means the view has rendered at least once.
        for (View v : views)
            waitFor("a frame", () -> v.getFrameNumber() > 0);
        // The extra half second gives the frame time to reach the screen before pixels or picks
        // are read.
        sleep(500);
    }

    /**
     * Checks every 20 ms for up to 15 seconds; a condition that is already true returns at once.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // fail throws, which ends the loop.
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            sleep(20);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The transform group must allow transform reads, or getTransform throws.
     */
    public static Vector3d translation(TransformGroup tg) {
        Transform3D t = new Transform3D();
        tg.getTransform(t);
        Vector3d v = new Vector3d();
        t.get(v);
        return v;
    }

    /**
     * Each axis may differ by less than 1e-4.
     */
    public static boolean near(Vector3d a, double x, double y, double z) {
        return Math.abs(a.x - x) < 1e-4 && Math.abs(a.y - y) < 1e-4 && Math.abs(a.z - z) < 1e-4;
    }

    /**
     * KEY_TYPED events carry the character and an undefined key code, the form that behaviors
     * reading typed characters expect.
     */
    public static void type(Component c, char... keys) {
        for (char k : keys)
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, k));
    }

    /**
     * KEY_PRESSED carries the key code and no character, as a real Escape press does.
     */
    public static void press(Component c, int keyCode) {
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    /** A left-button drag from the canvas's centre, as the mouse behaviors see it. */
    public static void drag(Component c) {
        // The drag starts at the centre, where the tests place the object to pick.
        int x = c.getWidth() / 2, y = c.getHeight() / 2;
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        // Two drag events, at 10 and then 40 pixels right and 5 down; the pauses let the behaviors
        // wake between events.
        for (int dx = 10; dx <= 40; dx += 30) {
            sleep(100);
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x + dx, y + 5, 1, false, MouseEvent.BUTTON1));
        }
        sleep(100);
        // The release has no button held in its modifiers, as a real release does.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x + 40, y + 5, 1, false, MouseEvent.BUTTON1));
    }

    /** The colour on screen at the canvas's centre. */
    public static Color centre(Canvas3D c) throws Exception {
        // Reads the real screen, so the window must be visible and uncovered.
        Point p = c.getLocationOnScreen();
        return new Robot().getPixelColor(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
    }
}
