/*
 * Builds a character-substitution map from the "/charMap.txt" resource and rewrites strings
 * through it. Characters from '/' up to, but not including, '{' are looked up in a direct array.
 * Any other mapped characters are kept in parallel sorted key and value arrays and found by binary
 * search. Any unmapped character becomes '1'. The map is loaded lazily on the first convert call,
 * and the class keeps all its state in static fields.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

public class CharMapper {
   private static char[] table;
   private static char[] keys = new char[0];
   private static char[] values = new char[0];
   private static char lowBound = '/';
   private static char highBound = '{';
   private static char defaultChar = '1';
   private static CharMapper INSTANCE = new CharMapper();
   
   public static void loadCharMap() {
      try {
         char c = 0;
         // Direct table spans highBound - lowBound = 76 slots. A char c lives at index c -
         // lowBound, so 'A' (65) uses slot 18.
         CharMapper.table = new char[CharMapper.highBound - CharMapper.lowBound];
         for (int x = 0; x < CharMapper.table.length; x++) {
            CharMapper.table[x] = CharMapper.defaultChar;
         }
         InputStream is = INSTANCE.getClass().getResourceAsStream("/charMap.txt");
         InputStreamReader isReader = new InputStreamReader(is, Encodings.getEncoding());
         try {
            char[] buffer = new char[1024];
            // Each line of the resource starts with a single-digit target char, followed by the
            // chars that map to it. A line break ends the line.
            char value = CharMapper.defaultChar;
            int state = 0;
            for (int count = isReader.read(buffer); count > 0; count = isReader.read(buffer)) {
               for (int i = 0; i < count; i++) {
                  c = buffer[i];
                  switch (state) {
                     case 0: 
                        // State 0 skips CR, LF and tab until the next line's target char arrives.
                        if ((c != 10) && (c != 13)) {
                           if (c != 9) {
                              state = 2;
                              // The parse result is discarded. It only rejects a non-digit target
                              // by throwing NumberFormatException, which the outer catch reports,
                              // and that ends loading at that point.
                              Integer.parseInt(new StringBuffer().append(c).toString());
                              value = c;
                           }
                        }
                        break;
                     case 2: 
                        if ((c != 10) && (c != 13)) {
                           // In-range chars overwrite their table slot, so a later line wins.
                           // Out-of-range chars, including a tab inside a line, are appended to
                           // keys, and duplicates are kept.
                           if ((c >= CharMapper.lowBound) && (c < CharMapper.highBound)) {
                              CharMapper.table[(c - CharMapper.lowBound)] = value;
                           } else {
                              // Both arrays grow by one per new key, keeping keys[i] paired with
                              // values[i].
                              char[] temp = new char[CharMapper.keys.length + 1];
                              System.arraycopy(CharMapper.keys, 0, temp, 0, CharMapper.keys.length);
                              CharMapper.keys = temp;
                              temp = new char[CharMapper.values.length + 1];
                              System.arraycopy(CharMapper.values, 0, temp, 0, CharMapper.values.length);
                              CharMapper.values = temp;
                              CharMapper.keys[(CharMapper.keys.length - 1)] = c;
                              CharMapper.values[(CharMapper.keys.length - 1)] = value;
                           }
                        }
                        else {
                           state = 0;
                        }
                        break;
                     default:
                        break;
                  }
               
               }
            }
         } finally {
            isReader.close();
            is.close();
         }
         

         

         // Bubble sort on keys swaps values in step, so mapChar's binary search sees ascending
         // keys with their targets.
         for (boolean again = true; again;) {
            again = false;
            for (int x = 0; x < CharMapper.keys.length - 1; x++) {
               if (CharMapper.keys[x] > CharMapper.keys[(x + 1)]) {
                  char tempc = CharMapper.keys[x];
                  CharMapper.keys[x] = CharMapper.keys[(x + 1)];
                  CharMapper.keys[(x + 1)] = tempc;
                  tempc = CharMapper.values[x];
                  CharMapper.values[x] = CharMapper.values[(x + 1)];
                  CharMapper.values[(x + 1)] = tempc;
                  again = true;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   /**
    * Loads the map on first use. A null name throws NullPointerException at name.length().
    */
   public static String convert(String name) {
      if (CharMapper.table == null) {
         loadCharMap();
      }
      StringBuffer buffy = new StringBuffer();
      for (int x = 0; x < name.length(); x++) {
         char c = name.charAt(x);
         buffy.append(mapChar(c));
      }
      return buffy.toString();
   }
   
   private static char mapChar(char key) {
      // The NUL char always maps to itself.
      if (key == 0) {
         return key;
      }
      if ((key >= CharMapper.lowBound) && (key < CharMapper.highBound)) {
         return CharMapper.table[(key - CharMapper.lowBound)];
      }
      
      // binary search over the sorted out-of-range keys
      int f = 0;
      // With no out-of-range keys, l is -1, the loop is skipped, and the length check below falls
      // through to defaultChar.
      int l = CharMapper.keys.length - 1;
      int m = (f + l) / 2;
      while (f < l) {
         if (CharMapper.keys[m] == key) {
            return CharMapper.values[m];
         }
         // When the window has narrowed to two adjacent slots, m is stepped up so the search still
         // advances instead of looping on f.
         if (m == f) {
            m++;
            f++;
         }
         if (CharMapper.keys[m] > key) {
            l = m;
         } else {
            f = m;
         }
         m = (f + l) / 2;
      }
      // A single remaining candidate at m is checked after the loop, covering a one-key array
      // where the loop never runs.
      if (CharMapper.keys.length > 0 && CharMapper.keys[m] == key) {
         return CharMapper.values[m];
      }
      return CharMapper.defaultChar; }
}
