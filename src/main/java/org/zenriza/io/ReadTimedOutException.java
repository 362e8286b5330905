package org.zenriza.io;

/**
 * Thrown when a read waited longer than the read timeout.
 */
public class ReadTimedOutException extends IndyIOException {

    public ReadTimedOutException(String msg) {
        super(msg);
    }
}
