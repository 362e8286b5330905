/*
 * Turns a socket I/O handler and a Connection into a client. The setters record host, port, local
 * binding and credentials, connect opens the socket, and each read and write method forwards
 * directly to the current Connection. The constructor builds one handler and Connection pair.
 * setIOHandler replaces that pair, and connect rebuilds it when the handler field is null. The
 * inner IOEventHandler is registered on every handler this class creates or accepts. It turns the
 * handler's connect and disconnect callbacks into TCPClientListener notifications and sends status
 * callbacks to doStatus.
 */
package org.zenriza;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.swing.event.EventListenerList;

import org.zenriza.io.IOHandler;
import org.zenriza.io.IOHandlerListener;
import org.zenriza.io.IOHandlerSocket;
import org.zenriza.io.IndyIOException;
import org.zenriza.io.MaxLineLengthExceededException;
import org.zenriza.io.NotConnectedException;
import org.zenriza.io.PeerDisconnectedException;
import org.zenriza.io.ReadTimedOutException;
import org.zenriza.util.IndyUtilities;
import org.zenriza.util.StringList;

public class TCPClient extends IndyComponent {
    /**
     * The one handler listener shared by every handler this client uses. It must exist before a
     * handler is attached, so the constructor runs initialize first.
     */
    private IOEventHandler ioEvents;
    protected EventListenerList listenerList;
    protected String host;
    protected int port;
    protected String boundIP;
    protected int boundPort;
    protected String username;
    protected String password;
    protected IOHandlerSocket ioHandler;
    /**
     * Each handler gets its own Connection. setIOHandler always replaces this field, and connect
     * replaces it when ioHandler is null.
     */
    protected Connection connection;

    private class IOEventHandler implements IOHandlerListener {
        /**
         * Created once per client and passed to every connect and disconnect notification, so
         * listeners receive the same event object each time.
         */
        TCPClientEvent e;

        public void onConnect(IOHandler source) {
            TCPClient.this.doConnected(e);
        }

        public void onDisconnect(IOHandler source) {
            TCPClient.this.doDisconnected(e);
        }

        public void onStatus(IOHandler source, Status status, Object[] args) {
            TCPClient.this.doStatus(status, args);
        }

        private final void initialize() {
            e = new TCPClientEvent(TCPClient.this);
        }
        private IOEventHandler() {
            initialize();
        }
    }

    public void setBoundIP(String ip) {
        boundIP = ip;
    }

    /**
     * Local port for the outgoing socket, passed to connectClient as is; the initial value is 0.
     */
    public void setBoundPort(int port) {
        boundPort = port;
    }

    public void setHost(String host){
        this.host = host;
    }

    public void setPort(int port){
        this.port = port;
    }

    public void setUsername(String name){
        this.username = name;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public String getBoundIP(){
        return boundIP;
    }

    /**
     * Reports the port the handler actually bound, not the boundPort field set above. If the
     * handler throws IndyException, the result is 0.
     */
    public int getBoundPort(){
        try {
            return ioHandler.getBoundPort();
        }
        catch(IndyException ex) {
            return 0;
        }
    }

    public String getHost(){
        return host;
    }

    public int getPort(){
        return port;
    }

    public String getUsername(){
        return username;
    }

    public String getPassword(){
        return password;
    }

    /**
     * Uses the library-wide default timeout supplied by IndyUtilities.
     */
    public void connect() throws IndyException {
        connect(IndyUtilities.getDefaultTimeout());
    }

    /**
     * Host must be set and port changed from its initial -1, else IllegalStateException is thrown.
     * A null handler is replaced by a fresh one wired to ioEvents, with a new Connection. An
     * existing handler that is still connected is rejected with IndyException. Connection state is
     * reset before every connect attempt, including reconnects on the same handler.
     */
    public void connect(int timeOut) throws IndyException {
        if(host == null || port == -1) {
            throw new IllegalStateException(IndyUtilities.
                getResourceString("RSIllegalConnectState"));
        }
        if(ioHandler == null) {
            ioHandler = new IOHandlerSocket();
            ioHandler.addIOHandlerListener(ioEvents);
            connection = new Connection(ioHandler);
        }
        else if(ioHandler.isConnected()) {
            throw new IndyException(IndyUtilities.getResourceString(
                "RSAlreadyConnected"));
        }
        connection.resetConnection();
        ioHandler.connectClient(host, port, boundIP, boundPort, timeOut);
    }

    /**
     * Connects with the default timeout, reads through the Connection's allData, then always
     * attempts to disconnect. Every failure, including unchecked throwables, is printed rather
     * than thrown, so a null result means the connect or the read failed. A failure while
     * disconnecting is printed too, and the result read earlier is still returned.
     */
    public String connectAndGetAll() {
        String result = null;
        try {
            try {
                connect();
                result = connection.allData();
            }
            catch(IndyException ex) {
                ex.printStackTrace();
            }
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
        try {
            connection.disconnect();
        }
        catch(IndyException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Stored on the current Connection object; setIOHandler and a connect with a null handler
     * replace that object with a new one.
     */
    public void setMaximumLineLength(int value) {
        connection.setMaxLineLength(value);
    }

    public void setReadTimeOut(int value) {
        connection.setReadTimeOut(value);
    }

    public int getMaximumLineLength() {
        return connection.getMaximumLineLength();
    }

    public int getReadTimeOut() {
        return connection.getReadTimeOut();
    }

    public String readLineWait(int pollCount) throws IndyIOException, ReadTimedOutException,
            PeerDisconnectedException, MaxLineLengthExceededException, NotConnectedException {
        return connection.readLineWait(pollCount);
    }

    public String readLineWait() throws IndyIOException, ReadTimedOutException,
            PeerDisconnectedException, MaxLineLengthExceededException, NotConnectedException {
        return connection.readLineWait();
    }

    /**
     * These read methods and the write methods below delegate to the current Connection and pass
     * its exceptions through unchanged; none checks the connected state here.
     */
    public String readLine() throws PeerDisconnectedException, ReadTimedOutException,
        IndyIOException, MaxLineLengthExceededException, NotConnectedException {
        return connection.readLine();
    }

    public String readLine(int timeout, int maxSize) throws IndyIOException,
       ReadTimedOutException, PeerDisconnectedException, NotConnectedException,
       MaxLineLengthExceededException {
        return connection.readLine(timeout, maxSize);
    }

    public void readBuffer(byte[] buffer, int byteCount) throws PeerDisconnectedException,
        ReadTimedOutException, IndyIOException, NotConnectedException {
        connection.readBuffer(buffer, byteCount);
    }

    public int readInt() throws PeerDisconnectedException, ReadTimedOutException, IndyIOException,
        NotConnectedException {
        return connection.readInt();
    }

    public long readLong() throws PeerDisconnectedException, ReadTimedOutException, IndyIOException,
        NotConnectedException {
        return connection.readLong();
    }

    public char readChar() throws PeerDisconnectedException,
        ReadTimedOutException, IndyIOException, NotConnectedException {
        return connection.readChar();
    }

    public short readShort() throws PeerDisconnectedException, ReadTimedOutException, IndyIOException,
        NotConnectedException {
        return connection.readShort();
    }

    public InputStream readStream(int bufferLength, boolean readUntilDisconnect) throws PeerDisconnectedException,
        ReadTimedOutException , NotConnectedException, IndyIOException {
        return connection.readStream(bufferLength, readUntilDisconnect);
    }

    public void writeRFCStrings(StringList value) throws IndyException {
        connection.writeRFCStrings(value);
    }

    public void writeRFCReply(RFCReply reply) throws IndyException {
        connection.writeRFCReply(reply);
    }

    public void write(String value) throws IndyIOException, PeerDisconnectedException, NotConnectedException {
        connection.write(value);
    }

    public void writeBuffer(byte[] buffer) throws IndyIOException, PeerDisconnectedException, NotConnectedException {
        connection.writeBuffer(buffer);
    }

    public void writeLine(String value) throws IndyIOException, PeerDisconnectedException, NotConnectedException {
        connection.writeLine(value);
    }

    public void writeHeader(StringList headers)
            throws PeerDisconnectedException, IndyIOException, NotConnectedException {
        connection.writeHeader(headers);
    }

    public void writeInt(int value) throws PeerDisconnectedException, IndyIOException, NotConnectedException {
        connection.writeInt(value);
    }

    public void writeLong(long value) throws PeerDisconnectedException, IndyIOException, NotConnectedException {
        connection.writeLong(value);
    }

    public void writeShort(short value) throws PeerDisconnectedException, IndyIOException, NotConnectedException {
        connection.writeShort(value);
    }

    public void writeStrings(StringList value, boolean writeSizeFirst)
            throws PeerDisconnectedException, IndyIOException, NotConnectedException {
        connection.writeStrings(value, writeSizeFirst);
    }

    public void writeStream(InputStream value, int size, boolean sendStreamSize)
            throws PeerDisconnectedException, IndyIOException, NotConnectedException {
        connection.writeStream(value, size, sendStreamSize);
    }

    public void writeFile(File file) throws FileNotFoundException,
            PeerDisconnectedException, IndyIOException, NotConnectedException {
        connection.writeFile(file);
    }

    public byte[] currentReadBuffer() throws PeerDisconnectedException, IndyIOException{
        return connection.currentReadBuffer();
    }

    public String allData() throws PeerDisconnectedException, ReadTimedOutException,
            IndyIOException, NotConnectedException {
        return connection.allData();
    }

    /**
     * Returns false rather than failing when no Connection exists.
     */
    public boolean isConnected(){
        return connection != null && connection.isConnected();
    }

    public void disconnect() throws IndyIOException {
        connection.disconnect();
    }

    public IOHandlerSocket getIOHandler(){
        return ioHandler;
    }

    /**
     * Accepts null: the handler is cleared, no listener is added, and a Connection is still built
     * around null, so the next connect creates a fresh handler and Connection. A non-null handler
     * gets the ioEvents listener and its own new Connection.
     */
    public void setIOHandler(IOHandlerSocket value){
        ioHandler = value;
        if(value != null)
            value.addIOHandlerListener(ioEvents);
        connection = new Connection(ioHandler);
    }

    /**
     * The listener class is the key EventListenerList stores with each listener.
     */
    public void addTCPClientListener(TCPClientListener listener) {
        // EventListenerList keeps duplicates, so a listener added twice is notified twice and
        // needs two removes.
        listenerList.add(TCPClientListener.class, listener);
    }

    public void removeTCPClientListener(TCPClientListener listener) {
        listenerList.remove(TCPClientListener.class, listener);
    }

   /** Forwards to user connected event. */
    private final void doConnected(TCPClientEvent e) {
        // The array alternates class and listener, so stepping down by two from the end visits
        // listeners from last added to first. For A then B added, the array is [class, A, class,
        // B] and B is called first.
        Object[] array = listenerList.getListenerList();
        for (int i = array.length-2; i>= 0; i -= 2) {
            if(array[i] == TCPClientListener.class) {
                ((TCPClientListener) array[i+1]).onConnect(e);
            }
        }
    }

   /** Forwards to user disconnected event. */
    private final void doDisconnected(TCPClientEvent e) {
        // Same reverse pair walk as doConnected, calling onDisconnected instead.
        Object[] array = listenerList.getListenerList();
        for (int i = array.length-2; i>= 0; i -= 2) {
            if(array[i] == TCPClientListener.class) {
                ((TCPClientListener) array[i+1]).onDisconnected(e);
            }
        }
    }//end doDisconnected

    /**
     * port starts at -1 so connect can tell it was never set; boundPort 0 is what connectClient
     * receives until setBoundPort changes it.
     */
    private final void initialize(){
        ioEvents = new IOEventHandler();
        listenerList = new EventListenerList();
        port = -1;
        boundPort = 0;
    }

    /**
     * initialize must run before the handler is created, or a null ioEvents would be registered on
     * it.
     */
    public TCPClient() {
        super();
        initialize();
        ioHandler = new IOHandlerSocket();
        ioHandler.addIOHandlerListener(ioEvents);
        connection = new Connection(ioHandler);
    }

}//end TCPClient
