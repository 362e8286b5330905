/*
 * Connection that also keeps a reference to a TCPServer, returned by getServer.
 */
package org.zenriza;

import org.zenriza.io.IOHandler;

public class TCPServerConnection extends Connection {
    protected TCPServer server;

    public TCPServer getServer() {
        return server;
    }

    public TCPServerConnection(TCPServer _server, IOHandler ioHandler){
        super(ioHandler);
        server = _server;
    }

}//end TCPServerConnection
