/*
 * Checks SocksInfo's SOCKS 4, 4a and 5 handshakes byte for byte against a scripted proxy on
 * loopback. Each test builds the expected requests with bytes and starts proxy with the request
 * lengths to read and the replies to send. It then points a SocksInfo at the client's IO handler
 * and calls makeSocksConnection. The proxy stores each request in received before answering it, so
 * every request it got is there to compare once the call returns or throws. Reply codes are
 * checked against exact SocksException subclasses.
 */
package org.zenriza.socks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.zenriza.TCPClient;

public class SocksInfoTest {
    private final List received = Collections.synchronizedList(new ArrayList());

    /**
     * Turns each Integer into one byte holding its low eight bits, so 0xFF becomes 255, and each
     * String into its bytes, giving literal protocol messages.
     */
    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof String)
                out.write(((String) part).getBytes(), 0, ((String) part).length());
            else
                out.write((Integer) part);
        }
        return out.toByteArray();
    }

    /**
     * Plays a proxy on loopback: for each exchange it reads a request of the given length, keeps
     * it in received, and answers the reply. Returns a TCPClient connected to it.
     */
    private TCPClient proxy(final int[] requestLengths, final byte[]... replies) throws Exception {
        // Cleared on each call, so index 0 always holds the first request of the current exchange.
        received.clear();
        final ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            // Both the listening socket and the accepted socket close when the exchanges end, so
            // each proxy serves a single client.
            try (ServerSocket closing = server; Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // The number of replies sets the number of exchanges, so requestLengths needs an
                // entry for each; readFully blocks until that many request bytes arrive.
                for (int i = 0; i < replies.length; i++) {
                    byte[] request = new byte[requestLengths[i]];
                    in.readFully(request);
                    received.add(request);
                    socket.getOutputStream().write(replies[i]);
                }
            } catch (IOException e) {
                // the client gave up
            }
        }).start();
        TCPClient client = new TCPClient();
        client.setHost("127.0.0.1");
        client.setPort(server.getLocalPort());
        client.connect();
        client.setReadTimeOut(5000);
        return client;
    }

    private static SocksInfo socks(SocksInfo.Version version, TCPClient client) {
        SocksInfo socks = new SocksInfo();
        socks.setSocksVersion(version);
        socks.setUsername("bob");
        socks.setIoHandler(client.getIOHandler());
        return socks;
    }

    /**
     * Compares the exact class, so a subclass or superclass of the expected exception fails the
     * test.
     */
    private void assertFails(Class expected, SocksInfo socks) throws Exception {
        try {
            socks.makeSocksConnection("dest.test", 1080);
            throw new AssertionError("no " + expected.getSimpleName());
        } catch (SocksException e) {
            assertEquals(expected, e.getClass());
        }
    }

    @Test
    public void socks4SendsRequestAndMapsReplyCodes() throws Exception {
        // SOCKS 4 connect: version 4, command 1, port 1080 as the bytes 4 and 0x38 (4 × 256 + 56),
        // the IPv4 address, the user id and a zero terminator.
        byte[] request = bytes(4, 1, 4, 0x38, 127, 0, 0, 1, "bob", 0);
        // The eight-byte reply carries 90 in its second byte, which SOCKS 4 uses for a granted
        // request.
        TCPClient client = proxy(new int[] {request.length}, bytes(0, 90, 0, 0, 0, 0, 0, 0));
        socks(SocksInfo.Version.SOCKS4, client).makeSocksConnection("127.0.0.1", 1080);
        assertArrayEquals(request, (byte[]) received.get(0));
        // With a null username the user id is empty, so only its zero terminator is sent.
        byte[] noUser = bytes(4, 1, 4, 0x38, 127, 0, 0, 1, 0);
        client = proxy(new int[] {noUser.length}, bytes(0, 90, 0, 0, 0, 0, 0, 0));
        SocksInfo socks = socks(SocksInfo.Version.SOCKS4, client);
        socks.setUsername(null);
        socks.makeSocksConnection("127.0.0.1", 1080);
        assertArrayEquals(noUser, (byte[]) received.get(0));

        Class[] failures = {SocksRequestFailedException.class, SocksRequestServerFailedException.class,
            SocksRequestIdentFailedException.class, SocksUnknownException.class};
        // Reply codes 91 to 94 map in order to the exception classes listed above.
        int[] codes = {91, 92, 93, 94};
        for (int i = 0; i < codes.length; i++) {
            client = proxy(new int[] {request.length}, bytes(0, codes[i], 0, 0, 0, 0, 0, 0));
            try {
                socks(SocksInfo.Version.SOCKS4, client).makeSocksConnection("127.0.0.1", 1080);
                throw new AssertionError("code " + codes[i] + " accepted");
            } catch (SocksException e) {
                assertEquals(failures[i], e.getClass());
            }
        }
    }

    @Test
    public void socks4aSendsHostNameAfterUserId() throws Exception {
        byte[] request = bytes(4, 1, 4, 0x38, 0, 0, 0, 1, "bob", 0, "dest.test", 0);
        TCPClient client = proxy(new int[] {request.length}, bytes(0, 90, 0, 0, 0, 0, 0, 0));
        socks(SocksInfo.Version.SOCKS4A, client).makeSocksConnection("dest.test", 1080);
        assertArrayEquals(request, (byte[]) received.get(0));
    }

    /**
     * SOCKS 5 connect for dest.test:1080: version 5, command 1, reserved 0, address type 3 for a
     * domain name, the name's length 9, the name itself and the two port bytes.
     */
    private static final byte[] CONNECT = bytes(5, 1, 0, 3, 9, "dest.test", 4, 0x38);

    @Test
    public void socks5WithoutAuthenticationMapsReplyCodesAndRefusedMethod() throws Exception {
        Class[] failures = {SocksServerGeneralException.class, SocksServerPermissionException.class,
            SocksServerNetUnreachableException.class, SocksServerHostUnreachableException.class,
            SocksServerConnectionRefusedException.class, SocksServerTTLExpiredException.class,
            SocksServerCommandException.class, SocksServerAddressException.class};
        for (int code = 1; code <= 8; code++) {
            // The proxy first takes the three-byte greeting and answers with method 0, no
            // authentication. It then takes the connect request and replies with the failure code
            // and an IPv4 bound address.
            TCPClient client = proxy(new int[] {3, CONNECT.length}, bytes(5, 0),
                bytes(5, code, 0, 1, 127, 0, 0, 1, 0, 80));
            assertFails(failures[code - 1], socks(SocksInfo.Version.SOCKS5, client));
            // With no authentication set, the greeting offers a single method, 0.
            assertArrayEquals(bytes(5, 1, 0), (byte[]) received.get(0));
            assertArrayEquals(CONNECT, (byte[]) received.get(1));
        }
        // 0xFF in the method reply means none of the offered methods is acceptable, so no connect
        // request follows and only three bytes are read.
        TCPClient client = proxy(new int[] {3}, bytes(5, 0xFF));
        assertFails(SocksAuthMethodException.class, socks(SocksInfo.Version.SOCKS5, client));
    }

    @Test
    public void socks5UsernamePasswordSubNegotiation() throws Exception {
        // Username and password sub-negotiation: version 1, then each credential prefixed with its
        // length.
        byte[] credentials = bytes(1, 3, "bob", 3, "pwd");
        // The proxy selects method 2 and then answers status 1; any nonzero status means failure,
        // hence SocksAuthException.
        TCPClient client = proxy(new int[] {3, credentials.length}, bytes(5, 2), bytes(1, 1));
        SocksInfo socks = socks(SocksInfo.Version.SOCKS5, client);
        socks.setAuthentication(SocksInfo.Authentication.USERNAME_PASSWORD);
        socks.setPassword("pwd");
        assertFails(SocksAuthException.class, socks);
        assertArrayEquals(bytes(5, 1, 2), (byte[]) received.get(0));
        assertArrayEquals(credentials, (byte[]) received.get(1));
    }

    @Test
    public void socks5ConnectLeavesTheNextLineWhole() throws Exception {
        // A text line follows each reply directly in the same stream. The IPv4 reply is 4 + 4 + 2
        // = 10 bytes and the name reply is 4 + 1 + 10 + 2 = 17 bytes. makeSocksConnection must
        // read exactly that many for readLine to return the line whole.
        byte[][] replies = {bytes(5, 0, 0, 1, 127, 0, 0, 1, 0, 80, "after ipv4\r\n"),
            bytes(5, 0, 0, 3, 10, "proxy.test", 0, 80, "after name\r\n")};
        String[] lines = {"after ipv4", "after name"};
        for (int i = 0; i < replies.length; i++) {
            TCPClient client = proxy(new int[] {3, CONNECT.length}, bytes(5, 0), replies[i]);
            socks(SocksInfo.Version.SOCKS5, client).makeSocksConnection("dest.test", 1080);
            assertEquals(lines[i], client.readLine());
            client.disconnect();
        }
    }
}
