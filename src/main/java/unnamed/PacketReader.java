/*
 * Decodes binary packets held in a fixed 1023-byte buffer and forwards the results to a
 * PacketListener. parseCommand switches on the first byte and reads fixed offsets in this reader's
 * own buffer. Type 4 yields a record list, type 2 a status, and type 41 a position fix. Multi-byte
 * fields are read big-endian.
 */
package unnamed;

public class PacketReader
{
  public byte[] buffer = new byte[1023];
  public int length = 0;
  private final PacketListener listener;
  GpsPosition lastFix;
  
  public PacketReader(PacketListener listener)
  {
    this.listener = listener;
  }
  
  public int readUnsignedByte(int offset) {
    int value = this.buffer[offset];
    if (value < 0) {
      value += 256;
    }
    return value;
  }
  
  public int getCommand() {
    return this.buffer[0];
  }
  
  public int readUnsignedShort(int offset) {
    // (b + 256) & 0xFF turns a signed byte into 0–255. Bytes 0x01, 0x2C give 256 + 44 = 300.
    return (this.buffer[offset] + 256 & 0xFF) << 8 | this.buffer[(offset + 1)] + 256 & 0xFF;
  }
  
  public short readShort(int offset) {
    return (short)((this.buffer[offset] + 256 & 0xFF) << 8 | this.buffer[(offset + 1)] + 256 & 0xFF);
  }
  
  public int readInt(int offset) {
    // Signed 32-bit big-endian read. The top byte's bit 7 becomes the sign.
    return (this.buffer[offset] + 256 & 0xFF) << 24 | (this.buffer[(offset + 1)] + 256 & 0xFF) << 16 | (this.buffer[(offset + 2)] + 256 & 0xFF) << 8 | this.buffer[(offset + 3)] + 256 & 0xFF;
  }
  
  /**
   * Dispatches on the given packet's first byte, but the parse methods read this reader's buffer.
   * Every branch shown returns null, and results reach the caller through the listener.
   */
  public String parseCommand(PacketReader packet) {
    switch (packet.getCommand()) {
    case 4: 
      return parseRecordList();
    case 2: 
      return parseStatus();
    case 41: 
      return parseSession();
    }
    return null;
  }
  
  private String parseRecordList()
  {
    // The count at byte 7 is capped by how many 15-byte records fit after offset 8. For this
    // buffer that is (1023 - 8) / 15 = 67.
    int numRecords = Math.min(readUnsignedByte(7), Math.max(0, (this.buffer.length - 8) / 15));
    
    RecordSample[] samples = new RecordSample[numRecords];
    for (int i = 0; i < numRecords; i++) {
      samples[i] = parseRecord(8 + i * 15);
    }
    
    this.listener.onRecords(samples);
    
    return null;
  }
  
  /**
   * Uses the first 6 of the record's 15 bytes. A weight byte of 10 gives 15.0, and a ratio byte of
   * 10 gives 5.0.
   */
  private RecordSample parseRecord(int offset) {
    RecordSample sample = new RecordSample();
    sample.id = readUnsignedByte(offset++);
    int data = readUnsignedByte(offset++);
    sample.weight = (data * 1.5F);
    data = readUnsignedByte(offset++);
    sample.ratio = (data / 2.0F);
    data = readUnsignedShort(offset);
    offset += 2;
    sample.count = data;
    data = readUnsignedByte(offset++);
    sample.flag = data;
    return sample;
  }
  
  private String parseSession() {
    short session = readShort(1);
    
    short satCount = readShort(11);
    short receiverType = (short)readUnsignedByte(13);
    short locationMode = (short)readUnsignedByte(14);
    


    short dopValue = (short)readUnsignedByte(15);
    short extraByte = (short)readUnsignedByte(16);
    double hDop = readUnsignedShort(17) * 1.0D / 1000.0D;
    // Coordinates are signed ints in units of 1e-7 degrees, so 515000000 becomes 51.5.
    double lat = readE7Value(23);
    double lng = readE7Value(27);
    double ele = readPercent(35);
    double course = readUnsignedShort(40) * 0.01D;
    double speed = readUnsignedShort(42) * 0.01D;
    // The timestamp is the local receive time, not a time taken from the packet.
    GpsPosition fix = new GpsPosition((float)lat, (float)lng, (float)ele, (float)speed, (float)course, session, System.currentTimeMillis());
    this.listener.onFix(fix);
    // lastFix is set only after the listener has seen the fix.
    this.lastFix = fix;
    
    return null;
  }
  
  private double readPercent(int offset) {
    return readInt(offset) * 0.01D;
  }
  
  private double readE7Value(int offset) {
    return readInt(offset) * 1.0E-7D;
  }
  
  private String parseStatus() {
    short status = (short)readUnsignedByte(20);
    byte recordingMode = 2;
    // Low three bits pick the mode: 3 or 5 give 5, 4 or 6 give 6, and anything else gives 2.
    switch (status & 0x7) {
    case 0: 
    case 1: 
    case 2: 
    default: 
      recordingMode = 2; break;
    case 3: 
    case 5: 
      recordingMode = 5; break;
    case 4: 
    case 6: 
      recordingMode = 6;
    }
    
    // Bit 7 overrides the low bits, so a status of 0x83 reports 7 rather than 5.
    if ((status & 0x80) > 0) {
      recordingMode = 7;
    }
    this.listener.onStatus(recordingMode, readUnsignedByte(28));
    
    return null;
  }
}
