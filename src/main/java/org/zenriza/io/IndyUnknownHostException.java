package org.zenriza.io;

/**
 * Thrown when a host name cannot be resolved; wraps the UnknownHostException.
 */
public class IndyUnknownHostException extends IndyIOException {

    public IndyUnknownHostException(Exception wrappedException) {
        super(wrappedException);
    }
}
