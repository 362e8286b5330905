/*
 * Tests TCPClient against a raw ServerSocket peer on the loopback address, opened before and
 * closed after each test. Most tests start a background thread that accepts one client, writes a
 * scripted reply and then echoes back whatever arrives, so any value the client writes can be read
 * back and compared. Closing the peer in closePeer ends an accept that is still waiting, and the
 * peer threads swallow the IOException that follows.
 */
package org.zenriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zenriza.io.ReadTimedOutException;
import org.zenriza.util.IndyUtilities;
import org.zenriza.util.StringList;

public class TCPClientConnectionTest {
    private ServerSocket peer;

    @Before
    public void openPeer() throws IOException {
        peer = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void closePeer() throws IOException {
        peer.close();
    }

    /** The peer accepts one client in the background, writes what it is given, then copies back what it reads. */
    private void peerWritesThenEchoes(final String text) {
        new Thread(() -> {
            try (Socket socket = peer.accept()) {
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                out.write(text.getBytes());
                byte[] buffer = new byte[1024];
                for (int count; (count = in.read(buffer)) > 0;)
                    out.write(buffer, 0, count);
            } catch (IOException e) {
                // the test closed the peer
            }
        }).start();
    }

    private static StringList lines(String text) {
        StringList result = new StringList();
        result.setText(text);
        return result;
    }

    @Test
    public void getResponseChecksReplyCodes() throws Exception {
        peerWritesThenEchoes("250 OK\r\n250-a\r\n250 b\r\n550 No such\r\n421 Bye\r\n");
        TCPClient client = Loopback.client(peer.getLocalPort());
        assertEquals(250, client.connection.getResponse(250));
        // The two-line reply is accepted because 250 is in the list, and its two text lines land
        // in lastCmdResult.
        assertEquals(250, client.connection.getResponse(new int[] {200, 250}));
        assertEquals(2, client.connection.lastCmdResult.getText().size());
        try {
            // 550 is not the expected code, so the ProtocolException carries that code and has the
            // reply as its message.
            client.connection.getResponse(250);
            throw new AssertionError("550 accepted");
        } catch (ProtocolException e) {
            assertEquals(550, e.getReplyErrorCode());
            assertEquals("550 No such\r\n", e.getMessage());
        }
        // With an empty list of codes the 421 reply is expected back as a plain result.
        assertEquals(421, client.connection.getResponse(new int[0]));
        client.disconnect();
    }

    @Test
    public void clientListenersHearConnectStatusAndDisconnect() throws Exception {
        peerWritesThenEchoes("");
        final List events = Collections.synchronizedList(new ArrayList());
        TCPClient client = new TCPClient();
        client.setHost("127.0.0.1");
        client.setPort(peer.getLocalPort());
        client.addTCPClientListener(new TCPClientListener() {
            public void onConnect(TCPClientEvent e) { events.add("connect"); }
            public void onDisconnected(TCPClientEvent e) { events.add("disconnect"); }
        });
        client.addComponentListener(new IndyComponentListener() {
            public void onStatus(IndyComponent source, Status status, String text) { events.add(text); }
            public void onBeginWork(IndyComponent source, IndyComponent.WorkMode mode, int count) { }
            public void onWork(IndyComponent source, IndyComponent.WorkMode mode, int count) { }
            public void onEndWork(IndyComponent source, IndyComponent.WorkMode mode) { }
        });
        client.connect();
        client.disconnect();
        // The order is fixed: three status texts while connecting, then the connect event, then
        // disconnect.
        assertEquals(Arrays.asList("Resolving hostname 127.0.0.1.", "Connecting to 127.0.0.1.",
            "Connected.", "connect", "disconnect"), events);
    }

    @Test
    public void writeStreamReportsWorkThatAddsUpToItsSize() throws Exception {
        peerWritesThenEchoes("");
        final List events = new ArrayList();
        final int[] total = new int[1];
        TCPClient client = Loopback.client(peer.getLocalPort());
        client.connection.addComponentListener(new IndyComponentListener() {
            public void onStatus(IndyComponent source, Status status, String text) { }
            public void onBeginWork(IndyComponent source, IndyComponent.WorkMode mode, int count) {
                events.add("begin " + count);
            }
            public void onWork(IndyComponent source, IndyComponent.WorkMode mode, int count) {
                total[0] += count;
            }
            public void onEndWork(IndyComponent source, IndyComponent.WorkMode mode) {
                events.add("end " + total[0]);
            }
        });
        // Two five-byte sources join into one ten-byte stream. The test expects one begin event
        // with 10, and onWork counts that add up to 10 whatever size each chunk has.
        client.writeStream(new SequenceInputStream(new ByteArrayInputStream("01234".getBytes()),
            new ByteArrayInputStream("56789".getBytes())), 10, false);
        assertEquals(Arrays.asList("begin 10", "end 10"), events);
        byte[] back = new byte[10];
        client.readBuffer(back, 10);
        assertEquals("0123456789", new String(back));
        client.disconnect();
    }

    @Test
    public void rfcStringsComeBackThroughCapture() throws Exception {
        peerWritesThenEchoes("");
        TCPClient client = Loopback.client(peer.getLocalPort());
        // capture is expected to stop at a lone "." line and return the four lines before it. The
        // lines that start with a dot must come back exactly as written.
        client.writeRFCStrings(lines(".\n..x\n.y\nplain"));
        StringList captured = new StringList();
        assertEquals(4, client.connection.capture(captured, ".", true));
        assertEquals(".\r\n..x\r\n.y\r\nplain\r\n", captured.getText());
        client.writeLine("no delimiter follows");
        // With no delimiter line to come, capture waits until the 200 ms read timeout ends it with
        // ReadTimedOutException.
        client.setReadTimeOut(200);
        try {
            client.connection.capture(captured, ".", true);
            throw new AssertionError("capture ended without its delimiter");
        } catch (ReadTimedOutException expected) {
        }
        client.disconnect();
    }

    @Test
    public void typedValuesRoundTrip() throws Exception {
        peerWritesThenEchoes("");
        TCPClient client = Loopback.client(peer.getLocalPort());
        client.writeInt(-123456789);
        // Each typed value goes out and comes back through the echo; -2 as a short, and 'Z'
        // written as a short but read as a char, must both survive.
        assertEquals(-123456789, client.readInt());
        client.writeLong(0x0102030405060708L);
        assertEquals(0x0102030405060708L, client.readLong());
        client.writeShort((short) -2);
        assertEquals(-2, client.readShort());
        client.writeShort((short) 'Z');
        assertEquals('Z', client.readChar());
        client.writeBuffer(new byte[] {1, 2, 3});
        byte[] buffer = new byte[3];
        client.readBuffer(buffer, 3);
        assertEquals("[1, 2, 3]", Arrays.toString(buffer));
        client.writeStream(new ByteArrayInputStream("stream".getBytes()), 6, true);
        // readStream with -1 must return exactly the bytes writeStream sent, so toBytes finds all
        // six available.
        assertEquals("stream", new String(toBytes(client.readStream(-1, false))));
        File file = File.createTempFile("zenriza", ".txt");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("file".getBytes());
        }
        // Counting /proc/self/fd entries before and after writeFile checks that it closes the file
        // it opens; this needs a system with /proc.
        int openFiles = new File("/proc/self/fd").list().length;
        client.writeFile(file);
        assertEquals("file", new String(toBytes(client.readStream(-1, false))));
        assertEquals(openFiles, new File("/proc/self/fd").list().length);
        client.writeStrings(lines("one\ntwo"), true);
        // With its second argument true, writeStrings is expected to send the line count as an int
        // before the lines.
        assertEquals(2, client.readInt());
        assertEquals("one", client.readLine());
        assertEquals("two", client.readLine());
        client.writeHeader(lines("name=value"));
        assertEquals("name: value", client.readLine());
        client.disconnect();
    }

    private static byte[] toBytes(InputStream in) throws IOException {
        // Sizes the array by available() and fills it with one read, which is enough when the
        // stream already holds all its bytes.
        byte[] result = new byte[in.available()];
        in.read(result);
        return result;
    }

    @Test
    public void readIntWaitsForBytesThatArriveApart() throws Exception {
        new Thread(() -> {
            try (Socket socket = peer.accept()) {
                // Sending the int in two halves 100 ms apart checks that readInt waits for all
                // four bytes. With 0x12 sent first the result is 0x12345678, so the order is
                // big-endian. The final read keeps the socket open until the client disconnects.
                socket.getOutputStream().write(new byte[] {0x12, 0x34});
                Thread.sleep(100);
                socket.getOutputStream().write(new byte[] {0x56, 0x78});
                socket.getInputStream().read();
            } catch (Exception e) {
                // the test closed the peer
            }
        }).start();
        TCPClient client = Loopback.client(peer.getLocalPort());
        assertEquals(0x12345678, client.readInt());
        client.disconnect();
    }

    @Test
    public void connectAndGetAllReadsUntilThePeerCloses() throws Exception {
        new Thread(() -> {
            try (Socket socket = peer.accept()) {
                // The peer closes right after writing, so connectAndGetAll must read until end of
                // stream and keep the CR LF pairs.
                socket.getOutputStream().write("a\r\nb\r\n".getBytes());
            } catch (IOException e) {
                // the test closed the peer
            }
        }).start();
        TCPClient client = new TCPClient();
        client.setHost("127.0.0.1");
        client.setPort(peer.getLocalPort());
        assertEquals("a\r\nb\r\n", client.connectAndGetAll());
    }

    @Test
    public void clientErrorPathsAndBoundPort() throws Exception {
        try {
            // A client with neither host nor port must refuse to connect, throwing
            // IllegalStateException.
            new TCPClient().connect();
            throw new AssertionError("connected with neither host nor port");
        } catch (IllegalStateException e) {
            assertEquals(IndyUtilities.getResourceString("RSIllegalConnectState"), e.getMessage());
        }
        peerWritesThenEchoes("");
        // A free local port is chosen so getBoundPort can be checked against it; a second connect
        // while connected must fail with the RSAlreadyConnected text.
        int boundPort = Loopback.freePort();
        TCPClient client = new TCPClient();
        client.setHost("127.0.0.1");
        client.setPort(peer.getLocalPort());
        client.setBoundPort(boundPort);
        client.connect();
        assertEquals(boundPort, client.getBoundPort());
        try {
            client.connect();
            throw new AssertionError("connected twice");
        } catch (IndyException e) {
            assertEquals(IndyUtilities.getResourceString("RSAlreadyConnected"), e.getMessage());
        }
        client.disconnect();
        assertTrue(!client.isConnected());
    }
}
