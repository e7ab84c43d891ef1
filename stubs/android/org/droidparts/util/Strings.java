// Stand-in for the DroidParts library's Strings (not served by any registry): the one member the app calls.
package org.droidparts.util;

public class Strings {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
