package org.zenriza.io;

/**
 * Thrown when a line is longer than the maximum line length.
 */
public class MaxLineLengthExceededException extends IndyIOException {

    public MaxLineLengthExceededException(String msg) {
        super(msg);
    }
}
