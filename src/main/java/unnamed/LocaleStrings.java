/*
 * Supplies localized UI strings and number-formatting symbols, all held in static fields and read
 * from a binary .loc resource. getString and getFormatted call loadLocaleFile on first use. It
 * picks a resource from the microedition.locale system property, then tries the two-letter
 * language, then /en.loc, and passes the stream to loadFrom. loadFrom parses every section in a
 * fixed order and overwrites the fields. Until a file is read, the static defaults give English
 * names and '.', ',', '%' symbols.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LocaleStrings
{
  /**
   * Indexed directly by getString; an index beyond the file's count throws
   * ArrayIndexOutOfBoundsException.
   */
  private static String[] strings;
  /**
   * Parallel to values: entry i of each is the prefix and the suffix that getFormatted wraps
   * around its text.
   */
  private static String[] keys;
  private static String[] values;
  private static boolean loaded;
  private static boolean loadFailed;
  private static String[][] stringTables;
  private static short[][] shortTables;
  public static String localeExtra;
  public static String localeVariant;
  public static String localeRegion;
  public static String localeName;
  public static String infinitySymbol;
  public static char permilleSign;
  public static char percentSign;
  public static char groupingSeparator;
  public static char decimalSeparator;
  public static char radixPoint;
  public static char zeroDigit;
  public static char minusSign;
  public static String languageName;
  public static String languageCode;
  
  static{
    // The four locale fields stay null unless a file's locale block is non-empty.
    localeExtra = (localeVariant = (localeRegion = (localeName = null)));
    infinitySymbol = "\u221e";
    permilleSign = '\u2030';
    percentSign = '%';
    groupingSeparator = ',';
    radixPoint = decimalSeparator = '.';
    zeroDigit = '0';
    minusSign = '-';
    languageName = "English";
    languageCode = "en";
  }
  
  private static void loadLocaleFile() {
    try{
      InputStream inputstream = null;
      String locale;
      String fallbackPath;
      // Example: locale "de-DE" tries /de-DE.loc, then /de.loc from its first two characters, then
      // /en.loc.
      if ((locale = System.getProperty("microedition.locale")) != null) 
      {
        String path = new StringBuffer().append("/").append(locale).append(".loc")
        .toString();
        inputstream = path.getClass().getResourceAsStream(path);
        if (inputstream == null && locale.length() > 2) {
          path = new StringBuffer().append("/")
            .append(locale.substring(0, 2)).append(".loc").toString();
          inputstream = path.getClass().getResourceAsStream(path);
        }
      }
      if (inputstream == null) {
        fallbackPath = "/en.loc";
        inputstream = fallbackPath.getClass().getResourceAsStream(fallbackPath);
      }
      if (inputstream != null) {
        try {
          loadFrom(new DataInputStream(inputstream));
        } finally {
          inputstream.close();
        }
        loaded = true;
        loadFailed = false;
      } else {
        loadFailed = true;
      }
    } catch (Exception e) {
      loadFailed = true;
    }
  }
  
  public static String getString(int i){ 
    if(!loaded){
      loadLocaleFile();
      // After a failure each call retries loadLocaleFile, so a missing file costs a resource
      // lookup every time.
      if (loadFailed){
        return "";
      }
    }
    return strings[i];
  }

  public static String getFormatted(int strKey, String text){ 
    if(!loaded){
      loadLocaleFile();
      if(loadFailed){
        return "";
      }
    }
    // Example: with keys[3] "(" and values[3] ")", getFormatted(3, "42") returns "(42)".
    return new StringBuffer().append(keys[strKey]).append(text).append(values[strKey]).toString();
  }
  
  public static void loadFromResource( String s )
    throws IOException
  {
    // Unlike loadLocaleFile, a missing resource is reported here as an IOException. A name not
    // beginning with "/" resolves relative to this class's package.
    InputStream inputstream = LocaleStrings.class.getResourceAsStream( s );
    if ( inputstream == null )
      throw new IOException();
    else
      loadFrom( new DataInputStream( inputstream ) );
  }

  public static void loadFrom( DataInput input )
    throws IOException
  {
    try
    {
      // Sections in order: strings, key/value pairs, tables, language code and name, seven symbol
      // chars, infinity symbol, then an optional locale block. Each section is assigned as soon as
      // it is read, so a failure partway leaves earlier sections replaced.
      int count = input.readInt();
      String readStrings[] = new String[count];
      for ( int k = 0; k < count; k++ )
        readStrings[k] = input.readUTF();

      strings = readStrings;
      count = input.readInt();
      String readKeys[] = new String[count];
      String readValues[] = new String[count];
      for ( int l = 0; l < count; l++ )
      {
        readKeys[l] = input.readUTF();
        readValues[l] = input.readUTF();
      }

      keys = readKeys;
      values = readValues;
      count = input.readInt();
      String readStringTables[][] = new String[count][];
      short readShortTables[][] = new short[count][];
      for ( int t = 0; t < count; t++ )
      {
        // Table size is an unsigned byte from 0 to 255. A size of 0 makes the short array length
        // -1, and the generic catch turns that NegativeArraySizeException into an IOException.
        int size = input.readUnsignedByte();
        String tableStrings[] = new String[size];
        for ( int m = 0; m < size; m++ )
          tableStrings[m] = input.readUTF();

        short tableShorts[] = new short[size - 1];
        for ( int n = 0; n < size - 1; n++ )
          tableShorts[n] = (short) input.readUnsignedByte();

        readStringTables[t] = tableStrings;
        readShortTables[t] = tableShorts;
      }

      shortTables = readShortTables;
      stringTables = readStringTables;
      languageCode = input.readUTF();
      languageName = input.readUTF();
      minusSign = input.readChar();
      zeroDigit = input.readChar();
      radixPoint = input.readChar();
      decimalSeparator = input.readChar();
      groupingSeparator = input.readChar();
      percentSign = input.readChar();
      permilleSign = input.readChar();
      infinitySymbol = input.readUTF();
      // An empty locale name ends the stream and clears all four locale fields; otherwise three
      // more strings follow.
      String s = input.readUTF();
      if ( s.length() > 0 )
      {
        localeName = s;
        localeRegion = input.readUTF();
        localeVariant = input.readUTF();
        localeExtra = input.readUTF();
      } else
      {
        localeName = null;
        localeRegion = null;
        localeVariant = null;
        localeExtra = null;
      }
      loaded = true;
      loadFailed = false;
    }
    catch ( IOException ioexception )
    {
      throw ioexception;
    }
    catch ( Exception exception )
    {
      throw new IOException( exception.toString() );
    }
  }
}
