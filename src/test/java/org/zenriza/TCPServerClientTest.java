/*
 * Drives TCPServer and TCPClient over loopback sockets to check line echo, read timeouts, line
 * length limits, peer disconnects, binding failures and restarting a server. Tests that need a
 * server keep it in the server field, so the @After method can deactivate it even when an
 * assertion fails. The other tests talk to a plain ServerSocket instead: they accept the client's
 * connection on the test thread and write raw bytes to drive its line reading.
 */
package org.zenriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.zenriza.io.IndyIOException;
import org.zenriza.io.MaxLineLengthExceededException;
import org.zenriza.io.PeerDisconnectedException;
import org.zenriza.io.ReadTimedOutException;

public class TCPServerClientTest {
    private TCPServer server;

    @After
    public void stopServer() throws Exception {
        // JUnit makes a new instance for each test, so server stays null in the tests that use
        // only a plain ServerSocket.
        if (server != null)
            server.setActive(false);
    }

    @Test
    public void lineRoundTripThroughExecuteListener() throws Exception {
        server = Loopback.server();
        server.addServerExecuteListener(Loopback.echo());
        server.setActive(true);
        TCPClient client = Loopback.client(server);
        client.writeLine("hello");
        assertEquals("hello", client.readLine());
        // The client sends a carriage return just before the line terminator, and the assertion
        // expects it gone from the echoed line.
        client.writeLine("second\r");
        assertEquals("second", client.readLine());
        // Activating a server that is already active must leave the live connection working, as
        // the next echo checks.
        server.setActive(true);
        client.writeLine("still served");
        assertEquals("still served", client.readLine());
        client.disconnect();
    }

    @Test
    public void readLineHonoursReadTimeOutAndMaximumLineLength() throws Exception {
        ServerSocket peer = new ServerSocket(0);
        TCPClient client = Loopback.client(peer.getLocalPort());
        // Accepting after the client has connected works because the connection is already queued
        // on the listening socket.
        Socket accepted = peer.accept();
        client.setReadTimeOut(200);
        accepted.getOutputStream().write("par".getBytes());
        try {
            client.readLine();
            throw new AssertionError("no timeout");
        } catch (ReadTimedOutException expected) {
        }
        // The text read before the timeout must be kept: once the rest arrives, the next read
        // returns "partial" whole.
        accepted.getOutputStream().write("tial\n0123456789\nok\n".getBytes());
        assertEquals("partial", client.readLine());
        // The next line, 0123456789, has ten characters, twice the limit of five, so this read
        // must fail; the trailing "ok" is never read.
        client.setMaximumLineLength(5);
        try {
            client.readLine();
            throw new AssertionError("no line length check");
        } catch (MaxLineLengthExceededException expected) {
        }
        client.disconnect();
        accepted.close();
        peer.close();
    }

    @Test
    public void peerClosingEndsReadsAndConnection() throws Exception {
        ServerSocket peer = new ServerSocket(0);
        TCPClient client = Loopback.client(peer.getLocalPort());
        Socket accepted = peer.accept();
        accepted.getOutputStream().write("last\n".getBytes());
        // Closing right after writing leaves one full line buffered, so the first read returns it
        // and only the second meets the end of stream.
        accepted.close();
        assertEquals("last", client.readLine());
        try {
            client.readLine();
            throw new AssertionError("no disconnect");
        } catch (PeerDisconnectedException expected) {
        }
        assertFalse(client.isConnected());
        peer.close();
    }

    @Test
    public void failedBindingReleasesTheBindingsOpenedBeforeIt() throws Exception {
        ServerSocket taken = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        server = Loopback.server();
        server.addBinding(new TCPServerBinding("127.0.0.1", taken.getLocalPort()));
        try {
            server.setActive(true);
            throw new AssertionError("bound a port in use");
        } catch (IndyIOException expected) {
        }
        assertFalse(server.isActive());
        // Binding the first binding's port again would throw if the failed activation had left it
        // open, so reaching the close shows the port was released.
        new ServerSocket(server.getBinding(0).getPort(), 50, InetAddress.getByName("127.0.0.1")).close();
        taken.close();
    }

    /**
     * The timeout catches a setActive(false) that blocks on the connected client, which is never
     * disconnected before the server stops.
     */
    @Test(timeout = 20000)
    public void setActiveFalseWithClientConnectedReturnsAndPortCanBeReused() throws Exception {
        server = Loopback.server();
        server.addServerExecuteListener(Loopback.echo());
        server.setActive(true);
        TCPClient client = Loopback.client(server);
        client.writeLine("ping");
        assertEquals("ping", client.readLine());
        server.setActive(false);
        assertFalse(server.isActive());

        // Reactivation on the same bindings must succeed right after stopping and serve a new
        // client.
        server.setActive(true);
        TCPClient again = Loopback.client(server);
        again.writeLine("pong");
        assertEquals("pong", again.readLine());
        again.disconnect();
    }
}
