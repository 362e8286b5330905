package org.zenriza.io;

/**
 * Thrown when the peer has closed the connection.
 */
public class PeerDisconnectedException extends IndyIOException {

    public PeerDisconnectedException(String msg) {
        super(msg);
    }
}
