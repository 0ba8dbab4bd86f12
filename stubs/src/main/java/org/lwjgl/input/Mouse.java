// Stand-in for LWJGL 2's Mouse (not the real class), written from SRP Logger's calls.
package org.lwjgl.input;

import java.util.ArrayDeque;

/**
 * A queue of mouse events, as the host puts them in. Positions are window pixels with y from the
 * bottom; a button of -1 is a move or a wheel turn (120 a notch).
 */
public class Mouse {
    private static final ArrayDeque<int[]> EVENTS = new ArrayDeque<int[]>();
    private static int[] event;

    public static void addEvent(int button, boolean down, int x, int y, int wheel) {
        EVENTS.add(new int[] {button, down ? 1 : 0, x, y, wheel});
    }

    /** Moves to the next queued event; false when there is none. */
    public static boolean next() {
        event = EVENTS.poll();
        return event != null;
    }

    public static int getEventButton() {
        return event[0];
    }

    public static boolean getEventButtonState() {
        return event[1] == 1;
    }

    public static int getEventX() {
        return event[2];
    }

    public static int getEventY() {
        return event[3];
    }

    public static int getEventDWheel() {
        return event[4];
    }
}
