/*
 * Carries a connection's bytes over one socket, opened by connectClient or by the socket
 * constructor. Writes go through a buffered output stream. Reads pull from the socket into a
 * growable byte array, and readLine, read and currentReadBuffer take their data from it. fill is
 * the one place that reads the socket, and it marks the peer as gone at end of stream; after that
 * isConnected is false and every fill throws. close drops the socket reference, so later calls
 * that need the socket throw NotConnectedException.
 */
package org.zenriza.io;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.zenriza.Status;
import org.zenriza.util.IndyUtilities;

/**
 * IOHandler over a java.net.Socket, either connected by connectClient or accepted by a server.
 * Input is kept in a buffer, so a read that times out loses nothing.
 */
public class IOHandlerSocket extends IOHandler {
    private volatile Socket socket;
    private InputStream input;
    private OutputStream output;
    /**
     * Holds bytes read but not yet taken, from index 0 up to inputLength; it starts at 8192 bytes
     * and doubles when full.
     */
    private byte[] inputBuffer;
    private int inputLength;
    private boolean peerClosed;

    /**
     * Binds boundIP and boundPort when either is given, then connects; a timeout of
     * IndyUtilities.getDefaultTimeout() means no connect timeout.
     */
    public void connectClient(String host, int port, String boundIP, int boundPort, int timeout)
        throws IndyIOException {
        InetAddress address;
        doStatus(Status.RESOLVING, new Object[] {host});
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            throw new IndyUnknownHostException(e);
        }
        doStatus(Status.CONNECTING, new Object[] {address.getHostAddress()});
        Socket client = new Socket();
        try {
            // A null boundIP with a non-zero port binds the wildcard address at that port; when
            // both are unset the system picks the local end during connect.
            if (boundIP != null || boundPort != 0) {
                client.bind(boundIP == null ? new InetSocketAddress(boundPort)
                    : new InetSocketAddress(boundIP, boundPort));
            }
            // The default timeout, -1, becomes 0, which Socket.connect treats as waiting without
            // limit.
            client.connect(new InetSocketAddress(address, port),
                timeout == IndyUtilities.getDefaultTimeout() ? 0 : timeout);
            open(client);
        } catch (IOException e) {
            // The socket is closed before the failure is wrapped, and neither the CONNECTED status
            // nor the connect event is sent.
            try {
                client.close();
            } catch (IOException ignored) {
            }
            throw new IndyIOException(e);
        }
        doStatus(Status.CONNECTED, new Object[] {});
        doConnect();
    }

    public int getBoundPort() throws NotConnectedException {
        return connectedSocket().getLocalPort();
    }

    public boolean isConnected() {
        return socket != null && !peerClosed;
    }

    public void clearBuffer() {
        inputLength = 0;
    }

    /**
     * Closes the socket and tells the listeners; does nothing when no socket is open.
     */
    public void close() {
        Socket closing = socket;
        if (closing == null)
            return;
        socket = null;
        try {
            closing.close();
        } catch (IOException ignored) {
        }
        doDisconnect();
    }

    public String readLine(int timeout, int maxLineLength, String terminator)
        throws IndyIOException {
        if (maxLineLength == IndyUtilities.getDefaultMaxLineLength())
            maxLineLength = getMaximumLineLength();
        byte[] end = (terminator == null ? "\n" : terminator).getBytes();
        int pos;
        // With the default LF terminator and a 16384 limit, the loop gives up once more than 16385
        // bytes are buffered with no LF; after a match, "ab\r\n" gives pos 3, the CR is dropped to
        // leave length 2, and 4 bytes are consumed.
        while ((pos = indexOf(end)) < 0) {
            if (inputLength > maxLineLength + end.length)
                throw new MaxLineLengthExceededException(
                    IndyUtilities.getResourceString("RSMaxLineLengthExceeded"));
            fill(timeout);
        }
        int length = pos;
        if (terminator == null && length > 0 && inputBuffer[length - 1] == '\r')
            length--;
        // Checking again after the CR is dropped lets a line of exactly maxLineLength characters
        // end in CR LF.
        if (length > maxLineLength)
            throw new MaxLineLengthExceededException(
                IndyUtilities.getResourceString("RSMaxLineLengthExceeded"));
        String result = new String(inputBuffer, 0, length);
        consume(pos + end.length);
        return result;
    }

    public int read(byte[] buffer, int offset, int length) throws IndyIOException {
        // Blocks until length bytes are buffered, each wait using the handler's read timeout, then
        // takes them from the front of the buffer.
        while (inputLength < length)
            fill(IndyUtilities.getDefaultTimeout());
        System.arraycopy(inputBuffer, 0, buffer, offset, length);
        consume(length);
        return length;
    }

    public byte[] currentReadBuffer() throws IndyIOException {
        if (inputLength == 0)
            fill(IndyUtilities.getDefaultTimeout());
        // Copies only the filled part and empties the buffer; at most one fill is made, so bytes
        // that arrive later are not included.
        byte[] result = Arrays.copyOf(inputBuffer, inputLength);
        inputLength = 0;
        return result;
    }

    /**
     * Does not flush, so the byte stays in the BufferedOutputStream until flush or the next array
     * write.
     */
    public void write(byte value) throws IndyIOException {
        connectedSocket();
        try {
            output.write(value);
        } catch (IOException e) {
            throw new IndyIOException(e);
        }
    }

    public void write(byte[] buffer, int offset, int length) throws IndyIOException {
        connectedSocket();
        try {
            output.write(buffer, offset, length);
            output.flush();
        } catch (IOException e) {
            throw new IndyIOException(e);
        }
    }

    public void flush() throws IndyIOException {
        connectedSocket();
        try {
            output.flush();
        } catch (IOException e) {
            throw new IndyIOException(e);
        }
    }

    private final Socket connectedSocket() throws NotConnectedException {
        Socket result = socket;
        if (result == null)
            throw new NotConnectedException(IndyUtilities.getResourceString("RSNotConnected"));
        return result;
    }

    /**
     * Waits for more input and appends it to the buffer; the end of the stream marks the peer as
     * gone.
     */
    private final void fill(int timeout) throws IndyIOException {
        if (peerClosed)
            throw peerDisconnected();
        Socket reading = connectedSocket();
        // Doubling a full buffer before reading means input.read always has room for at least one
        // byte.
        if (inputLength == inputBuffer.length)
            inputBuffer = Arrays.copyOf(inputBuffer, inputBuffer.length * 2);
        try {
            // The timeout is set on every fill so each call can use its own; -1 means the
            // handler's setting, whose default 0 waits without limit.
            reading.setSoTimeout(timeout == IndyUtilities.getDefaultTimeout() ? getReadTimeOut() : timeout);
            int count = input.read(inputBuffer, inputLength, inputBuffer.length - inputLength);
            if (count < 0) {
                peerClosed = true;
                throw peerDisconnected();
            }
            inputLength += count;
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so its catch must come first; the bytes
            // already buffered stay for the next call.
            throw new ReadTimedOutException(IndyUtilities.getResourceString("RSReadTimedOut"));
        } catch (IOException e) {
            throw new IndyIOException(e);
        }
    }

    private final PeerDisconnectedException peerDisconnected() {
        return new PeerDisconnectedException(
            IndyUtilities.getResourceString("RSConnectionClosedGracefully"));
    }

    private final int indexOf(byte[] value) {
        // Searches from the front and returns the first match, or -1 when fewer than value.length
        // bytes are buffered.
        for (int i = 0; i + value.length <= inputLength; i++) {
            int j = 0;
            while (j < value.length && inputBuffer[i + j] == value[j])
                j++;
            if (j == value.length)
                return i;
        }
        return -1;
    }

    private final void consume(int count) {
        System.arraycopy(inputBuffer, count, inputBuffer, 0, inputLength - count);
        inputLength -= count;
    }

    private final void open(Socket value) throws IOException {
        input = value.getInputStream();
        output = new BufferedOutputStream(value.getOutputStream());
        peerClosed = false;
        inputLength = 0;
        // The socket is stored last, so isConnected stays false until both streams exist;
        // peerClosed and inputLength are reset so a reused handler starts empty.
        socket = value;
    }

    private final void initialize() {
        inputBuffer = new byte[8192];
    }

    public IOHandlerSocket() {
        super();
        initialize();
    }

    /**
     * Wraps a socket that is already connected, such as one a server accepted.
     */
    public IOHandlerSocket(Socket value) throws IOException {
        super();
        initialize();
        open(value);
    }
}
