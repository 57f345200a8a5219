// Replaces a missing part of the bundled help-desk SDK: the emoji set of the emoji panel.
package com.zaldarix.emojicon.emoji;

/**
 * The 80 face emojis U+1F600..U+1F64F and 20 more faces and gestures U+1F910..U+1F923: five pages
 * of 20.
 */
public class People {

    public static final Emojicon[] DATA = build();

    private static Emojicon[] build() {
        // The array holds 80 + 20 = 100 entries. Changing either range needs this size changed
        // too, or the array overflows or ends with nulls.
        Emojicon[] data = new Emojicon[100];
        int i = 0;
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            // Code points above U+FFFF become a surrogate pair, so each emoji string is two chars
            // long.
            data[i++] = new Emojicon(0, (char) 0, new String(Character.toChars(cp)));
        }
        for (int cp = 0x1F910; cp <= 0x1F923; cp++) {
            data[i++] = new Emojicon(0, (char) 0, new String(Character.toChars(cp)));
        }
        return data;
    }
}
