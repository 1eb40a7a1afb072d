package com.bumptech.glide.u;

import com.bumptech.glide.util.Util;
import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;


// Pooled stream wrapper that remembers the last IOException thrown by the wrapped stream.
public final class d_2 extends InputStream {
    /**
     * Shared by all threads, so every poll and offer synchronizes on it.
     */
    private static final Queue<d_2> POOL = Util.createQueue(0);
    private InputStream inputStream;
    private IOException exception;

    /**
     * The lock is held only for the poll, so building a new instance happens outside it.
     */
    public static d_2 obtain(InputStream in) {
        d_2 result;
        synchronized (POOL) {
            result = POOL.poll();
        }
        if (result == null) {
            result = new d_2();
        }
        result.setInputStream(in);
        return result;
    }

    d_2() {
    }

    /**
     * Clears the stream and any recorded exception before pooling, so the next obtain never sees a
     * stale error. The caller must stop using this instance afterwards.
     */
    public void release() {
        exception = null;
        inputStream = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    void setInputStream(InputStream in) {
        this.inputStream = in;
    }

    @Override
    public int available() throws IOException {
        return inputStream.available();
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }

    public IOException getException() {
        return exception;
    }

    @Override
    public void mark(int readlimit) {
        inputStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return inputStream.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            return inputStream.read();
        } catch (IOException e) {
            // Recorded, then rethrown, so getException can report it even if a caller swallowed
            // it. Later successful reads do not clear it; only release does.
            exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return inputStream.read(buffer);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            return inputStream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        inputStream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        try {
            return inputStream.skip(byteCount);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }
}
