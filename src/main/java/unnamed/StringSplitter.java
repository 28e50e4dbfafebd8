package unnamed;

import java.util.Vector;

/** Split string with a certain split string into array of strings.
 *
 */
public class StringSplitter {
    /** Split string delimited by delim string.
     */
    public static Vector split(String input, String delim) {
        Vector array = new Vector();
        int start = 0;
        int delimLength = delim.length();
        for (;;) {
            // Consecutive delimiters give empty tokens. Splitting "a,,b," on "," gives "a", "",
            // "b", "".
            int end = input.indexOf(delim, start);
            if (end == -1)
                break;
            String token = input.substring(start, end);
            array.addElement(token);
            start = end + delimLength;
        }
        // The text after the last delimiter is always added. An empty input gives one empty
        // string.
        if (start <= input.length()) {
            String token = input.substring(start);
            array.addElement(token);
        }
        return array;
    }

    /** Variant of split that converts to array */
    public static String[] splitToArray(String input, String delim) {
        Vector parts = split(input, delim);
        String[] array = new String[parts.size()];
        parts.copyInto(array);
        return array;
    }
}
