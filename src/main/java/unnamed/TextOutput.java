/*
 * Sink for text output that writes records, lines and character ranges, with flush and close to
 * finish.
 */
package unnamed;

import java.util.Hashtable;

public interface TextOutput {
	public void writeRecord(String groupID, String itemID, String nsid, Hashtable hash);

    public void writeLine(String groupID, String itemID, String groupNSID);

    public void flush();
    
    public void close();

    public void writeChars(char[] chars, int startoff, int writechars);
}
