package org.zenriza.io;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import org.zenriza.Status;

/**
 * Reads and writes bytes and lines for a Connection. A read timeout of 0 waits without limit.
 * Once the peer has closed, reads throw PeerDisconnectedException and isConnected() is false.
 */
public abstract class IOHandler {
    private Collection listeners; // contains IOHandlerListener elements
    private int maximumLineLength;
    private int readTimeOut;

    public void setMaximumLineLength(int value) {
        maximumLineLength = value;
    }

    public int getMaximumLineLength() {
        return maximumLineLength;
    }

    public void setReadTimeOut(int value) {
        readTimeOut = value;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void addIOHandlerListener(IOHandlerListener listener) {
        listeners.add(listener);
    }

    public void removeIOHandlerListener(IOHandlerListener listener) {
        listeners.remove(listener);
    }

    protected final void doConnect() {
        Object[] array = listeners.toArray();
        for (int i = 0; i < array.length; i++) {
            ((IOHandlerListener) array[i]).onConnect(this);
        }
    }

    protected final void doDisconnect() {
        Object[] array = listeners.toArray();
        for (int i = 0; i < array.length; i++) {
            ((IOHandlerListener) array[i]).onDisconnect(this);
        }
    }

    protected final void doStatus(Status status, Object[] args) {
        Object[] array = listeners.toArray();
        for (int i = 0; i < array.length; i++) {
            ((IOHandlerListener) array[i]).onStatus(this, status, args);
        }
    }

    public abstract boolean isConnected();

    /**
     * Drops the input that has arrived and not been read.
     */
    public abstract void clearBuffer();

    public abstract void close();

    /**
     * Reads up to the terminator and returns the line without it; a null terminator means LF,
     * with a CR before it dropped.
     */
    public abstract String readLine(int timeout, int maxLineLength, String terminator)
        throws IndyIOException;

    /**
     * Returns only once all length bytes have arrived.
     */
    public abstract int read(byte[] buffer, int offset, int length) throws IndyIOException;

    public abstract void write(byte value) throws IndyIOException;

    public abstract void write(byte[] buffer, int offset, int length) throws IndyIOException;

    public abstract void flush() throws IndyIOException;

    /**
     * Returns the input that is there now, waiting for at least one byte.
     */
    public abstract byte[] currentReadBuffer() throws IndyIOException;

    private final void initialize() {
        listeners = Collections.synchronizedCollection(new HashSet());
        maximumLineLength = 16384;
        readTimeOut = 0;
    }

    public IOHandler() {
        initialize();
    }
}
