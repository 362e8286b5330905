/*
 * Immutable pair of a TCPServer and a Connection; getSever returns the server passed to the
 * constructor.
 */
package org.zenriza;

public class TCPServerEvent{
    private final TCPServer server;
    private final Connection connection;

    public TCPServer getSever(){
        return server;
    }

    public Connection getConnection(){
        return connection;
    }

    public TCPServerEvent(TCPServer source, Connection connection) {
        this.server = source;
        this.connection = connection;
    }

}//end TCPServerEvent
