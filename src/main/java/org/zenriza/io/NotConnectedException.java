package org.zenriza.io;

/**
 * Thrown when there is no open connection to read from or write to.
 */
public class NotConnectedException extends IndyIOException {

    public NotConnectedException(String msg) {
        super(msg);
    }
}
