package com.bumptech.glide.u;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class h extends FilterInputStream {

    /**
     * Integer.MIN_VALUE means no mark is set, so reads are not capped.
     */
    private int readLimit = Integer.MIN_VALUE;

    public h(InputStream inputStream) {
        super(inputStream);
    }

    /**
     * Subtracts consumed bytes from the remaining cap. End of stream (-1) and the uncapped state
     * leave it unchanged.
     */
    private void updateLimit(long byteCount) {
        if (readLimit != Integer.MIN_VALUE && byteCount != -1) {
            this.readLimit = (int) (this.readLimit - byteCount);
        }
    }

    /**
     * Returns -1 once the cap is used up, otherwise the request cut to the remaining cap. For
     * example, a cap of 5 and a request of 8 gives 5.
     */
    private long clampToLimit(long byteCount) {
        if (readLimit == 0) {
            return -1L;
        } else if (readLimit != Integer.MIN_VALUE && byteCount > readLimit) {
            byteCount = readLimit;
        }
        return byteCount;
    }

    @Override
    public int available() throws IOException {
        return readLimit == Integer.MIN_VALUE
                ? super.available() : Math.min(readLimit, super.available());
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        // The mark's readlimit becomes the cap, so reads never run past what reset can rewind.
        this.readLimit = readlimit;
    }

    @Override
    public int read() throws IOException {
        if (clampToLimit(1) == -1L) {
            return -1;
        }
        int read = super.read();
        updateLimit(1);
        return read;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        byteCount = (int) clampToLimit(byteCount);
        if (byteCount == -1L) {
            return -1;
        }
        byteCount = super.read(buffer, byteOffset, byteCount);
        updateLimit(byteCount);
        return byteCount;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        // After rewinding, reads are uncapped until the next mark.
        readLimit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        byteCount = clampToLimit(byteCount);
        if (byteCount == -1L) {
            // skip reports a count of bytes, so an exhausted cap yields 0 rather than -1.
            return 0L;
        }
        byteCount = super.skip(byteCount);
        updateLimit(byteCount);
        return byteCount;
    }
}
