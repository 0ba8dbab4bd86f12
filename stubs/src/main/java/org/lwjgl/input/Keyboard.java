// Stand-in for LWJGL 2's Keyboard (not the real class), written from SRP Logger's calls.
package org.lwjgl.input;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

/**
 * The keys held and a queue of key events, as the host puts them in. Key codes are LWJGL 2's.
 */
public class Keyboard {
    public static final int KEY_ESCAPE = 1;
    public static final int KEY_BACK = 14;
    public static final int KEY_TAB = 15;
    public static final int KEY_I = 23;
    public static final int KEY_O = 24;
    public static final int KEY_RETURN = 28;
    public static final int KEY_LSHIFT = 42;
    public static final int KEY_RSHIFT = 54;
    public static final int KEY_NUMPADENTER = 156;

    private static final Set<Integer> HELD = new HashSet<Integer>();
    private static final ArrayDeque<Object[]> EVENTS = new ArrayDeque<Object[]>();
    private static Object[] event;

    /**
     * A key goes down or up now; the event waits in the queue.
     */
    public static void addEvent(int key, char character, boolean down) {
        if (down) {
            HELD.add(key);
        } else {
            HELD.remove(key);
        }
        EVENTS.add(new Object[] {key, character, down});
    }

    public static boolean isKeyDown(int key) {
        return HELD.contains(key);
    }

    /** Moves to the next queued event; false when there is none. */
    public static boolean next() {
        event = EVENTS.poll();
        return event != null;
    }

    public static int getEventKey() {
        return (Integer) event[0];
    }

    public static char getEventCharacter() {
        return (Character) event[1];
    }

    public static boolean getEventKeyState() {
        return (Boolean) event[2];
    }
}
