package org.zenriza;

/**
 * An address and port that a TCPServer listens on; a null host means all local addresses.
 */
public class TCPServerBinding {
    private final String host;
    private final int port;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public TCPServerBinding(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
