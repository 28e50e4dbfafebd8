package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class BufferedInput extends InputStream {
    static final int /*bytes*/ DEFAULT_SIZE = 2048;

    /**
     * The buffer containing the current bytes read from the
     * target InputStream.
     */
    protected byte[] buf;

    /**
     * The total number of bytes inside the byte array <code>buf</code>.
     */
    protected int count;

    /**
     * The current position in the byte array <code>buf</code>.
     */
    protected int pos;

    protected int markPos = -1;

    protected int markLimit;

    private InputStream source;

    private void ensureOpen() throws IOException {
        if (source == null)
            throw new IOException("Stream closed");
    }
    
    /**
     * Create BufferedInput in front of input.
     *
     * @param input the target InputStream
     * @param size the length of the buffer to create
     * @throws IllegalArgumentException if the length <= 0
     */
    public BufferedInput(InputStream input, int size) {
        this.source = input;
        if (size <= 0) {
            throw new IllegalArgumentException("Buffer size <= 0");
        }
        buf = new byte[size];
    }

    /**
     * Fill the buffer with more bytes. Called when we know that
     * pos gt count or pos eq buf length
     *
     * @throws IOException if an error occurs on the source input stream
     */
    private void fill() throws IOException {
        // Without a mark the buffer is reused from the start. With a mark it is kept so that reset
        // can return to it.
        if (markPos < 0)
            pos = 0;  /* no mark: throw away the buffer */
        else if (pos >= buf.length)
            if (markPos > 0) {  /* can throw away early part of the buffer */
                int sz = pos - markPos;
                // The marked bytes are shifted to the front, which frees room behind them without
                // growing the buffer.
                System.arraycopy(buf, markPos, buf, 0, sz);
                pos = sz;
                markPos = 0;
            } else if (buf.length >= markLimit) {
                markPos = -1; /* buffer got too big, invalidate mark */
                pos = 0; /* drop buffer contents */
            } else { /* grow buffer */
                // The buffer doubles but is capped at markLimit. With pos 2048 and a limit of
                // 3000, the new length is 3000.
                int /* new length */ nlen = pos * 2;
                if (nlen > markLimit)
                    nlen = markLimit;
                byte nbuf[] = new byte[nlen];
                System.arraycopy(buf, 0, nbuf, 0, pos);
                buf = nbuf;
            }
        // count is set before the read, so a read returning 0 or -1 adds no bytes and the caller
        // sees end of data.
        count = pos;
        int n = source.read(buf, pos, buf.length - pos);
        if (n > 0)
            count = n + pos;
    }

    public synchronized int read() throws IOException {
        if (pos >= count) {
            ensureOpen();
            fill();
            if (pos >= count)
                return -1;
        }
        // Masking gives 0..255, so -1 can only mean end of stream.
        return buf[pos++] & 0xff;
    }

    private int read1(byte[] data, int off, int len) throws IOException {
        int availableBuf = count - pos;
        if (availableBuf <= 0) {
            // Large read without mark: bypass the buffer
            if ((len >= buf.length) && (markPos < 0)) {
                return source.read(data, off, len);
            }
            fill();
            availableBuf = count - pos;
            if (availableBuf <= 0)
                return -1;
        }
        int availableBytes;
        if (availableBuf < len)
            availableBytes = availableBuf;
        else
            availableBytes = len;
        System.arraycopy(buf, pos, data, off, availableBytes);
        pos += availableBytes;
        return availableBytes;
    }

    public synchronized int read(byte[] data, int off, int len) throws IOException {
        ensureOpen();
        // The OR is negative if any term is negative. This catches a negative offset or length, an
        // overflowing sum, and a range past the array end in one test.
        if ((off | len | (off + len) | (data.length - (off + len))) < 0) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }

        int n = read1(data, off, len);
        if (n <= 0) {
            return n;
        }
        // More is read only while the source reports bytes available, so the call does not block
        // after some data has already been returned.
        while (n < len && source.available() > 0) {
            // read call to underlying input stream, only if:
            // - at last one byte have been read and
            // - underlying input stream have bytes available
            int n1 = read1(data, off + n, len - n);
            if (n1 <= 0) {
                break;
            }
            n += n1;
        }
        return n;
    }

    /**
     * Skips the specified number of bytes from the target InputStream.
     *
     * @param count the number of bytes to skip
     * @return the number of bytes actually skipped
     * @throws IOException if an error occurs on the source input stream
     */
    public synchronized long skip(long count) throws IOException {
        ensureOpen();
        if (count <= 0) {
            return 0;
        }
        long availableBuf = this.count - pos;
        if (availableBuf <= 0) {
            // With no mark and an empty buffer, the skip is passed to the source.
            if (markPos < 0) {
                return source.skip(count);
            }
            fill();
            availableBuf = this.count - pos;
            if (availableBuf <= 0)
                return 0;
        }
        long availableBytes;
        if (availableBuf < count)
            availableBytes = availableBuf;
        else
            availableBytes = count;
        pos += availableBytes;
        return availableBytes;
    }
    /**
     * Returns the number of bytes available without blocking.
     *
     * @return the number of available bytes
     * @throws IOException if an error occurs on the source input stream
     */
    public synchronized int available() throws IOException {
        ensureOpen();
        // This is the bytes still buffered plus what the source reports.
        return (count - pos) + source.available();
    }

    /** Marks the current position; the buffer may grow up to the mark limit
     * so that reset() can return here.
     *
     * @param readLimit maximum number of bytes that can be buffered
     */
    public synchronized void mark(int readLimit) {
        // The mark lasts until fill drops it once the buffer reaches readLimit.
        markLimit = readLimit;
        markPos = pos;
    }

    public synchronized void reset() throws IOException {
        ensureOpen();
        if (markPos < 0)
            throw new IOException("Resetting to invalid mark");
        pos = markPos;
    }

    public boolean markSupported() {
        return true;
    }

    public void close() throws IOException {
        // Calling close twice does nothing. If source.close throws, source stays set.
        if (source == null)
            return;
        source.close(); // may throw a exception
        source = null;
        buf = null;
        count = 0;
        pos = 0;
    }
}
