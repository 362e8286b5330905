package org.zenriza.io;

import org.zenriza.IndyException;

/**
 * Base class for I/O failures of an IOHandler; wraps the underlying exception or holds a message.
 */
public class IndyIOException extends IndyException {

    public IndyIOException(Exception wrappedException) {
        super(wrappedException);
    }

    public IndyIOException(String msg) {
        super(msg);
    }
}
