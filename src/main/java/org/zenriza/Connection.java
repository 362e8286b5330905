package org.zenriza;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.zenriza.io.IOHandler;
import org.zenriza.io.IndyIOException;
import org.zenriza.io.MaxLineLengthExceededException;
import org.zenriza.io.NotConnectedException;
import org.zenriza.io.PeerDisconnectedException;
import org.zenriza.io.ReadTimedOutException;
import org.zenriza.util.IndyUtilities;
import org.zenriza.util.StringList;

/** Describes a connection to a peer through an <code>IOHandler</code>.
 * <code>Connection</code> provides the read and write operations used to
 * exchange lines, RFC replies, numbers, buffers and streams with the peer.
 */
public class Connection extends IndyComponent
{
  /*######################################################################
    Protected Fields
   #####################################################################*/
  protected IOHandler ioHandler;
  protected RFCReply lastCmdResult;
  /*######################################################################
    Protected Interfaces
   #####################################################################*/
  protected static interface Capturable
  {
    public abstract void addLine(String line);
  }
  /*######################################################################
    Public Methods
   #####################################################################*/
  public void setMaxLineLength(int value)
  {
    ioHandler.setMaximumLineLength(value);
  }

  public void setReadTimeOut(int value)
  {
    ioHandler.setReadTimeOut(value);
  }

  public void setIOHandler(IOHandler handler)
  {
    if (handler == null)
      throw new NullPointerException();

    ioHandler = handler;
  }

  public int getMaximumLineLength()
  {
    return ioHandler.getMaximumLineLength();
  }

  public int getReadTimeOut()
  {
    return ioHandler.getReadTimeOut();
  }

  public boolean isConnected()
  {
    if (ioHandler == null)
      return false;
    else
      return ioHandler.isConnected();
  }

  public IOHandler getIOHandler()
  {
    return ioHandler;
  }

  protected final int performCapture(Capturable obj, String delimiter, boolean isRFCMessage)
    throws IndyIOException,
    ReadTimedOutException,
    PeerDisconnectedException,
    MaxLineLengthExceededException,
    NotConnectedException
  {
    int result;
    String tmp;

    if (obj == null)
      throw new NullPointerException();

    result = 0;
    doBeginWork(WorkMode.READ);

    try
    {
      while (true)
      {
        tmp = readLine();
        if (tmp.equals(delimiter))
          break;
        result++;
        if (isRFCMessage && tmp.startsWith(".."))
          tmp = tmp.substring(1);

        obj.addLine(tmp);
      }
    }
    finally
    {
      doEndWork(WorkMode.READ);
    }

    return result;
  }
  /** This is a convenience method which can read large amounts of character
   * data from a client or server, ie: RFC822-style messages. Capture can
   * be used to read data, such as a large RFC822 formated message, etc.
   * <code>capture()</code> stops reading data from the connection once a
   * line equal to the delimiter has been received.
   *
   * Return value: <code>Integer</code> - the number of lines received.
   *
   * @param strings Container for the text which <code>capture()</code> reads
   * from the connection.
   * @param delimiter The text which, when read from the connection, will stop
   * <code>capture()</code> from reading any more text.
   * @param isRFCMessage A <code>Boolean</code> value indicating whether or not
   * the data being read into <i>strings</i> is an RFC822-style message, in which
   * case lines starting with ".." lose their first dot.
   */
  public final int capture(final StringList strings, String delimiter, boolean isRFCMessage)
    throws IndyIOException,
    ReadTimedOutException,
    PeerDisconnectedException,
    MaxLineLengthExceededException,
    NotConnectedException
  {
    Capturable obj = new Capturable()
    {
      public final void addLine(String line)
      {
        strings.add(line);
      }
    };

    return performCapture(obj, delimiter, isRFCMessage);
  }

  public final int capture(final StringBuffer strings, String delimiter, boolean isRFCMessage)
    throws IndyIOException,
    ReadTimedOutException,
    PeerDisconnectedException,
    MaxLineLengthExceededException,
    NotConnectedException
  {
    Capturable obj = new Capturable()
    {
      public final void addLine(String line)
      {
        strings.append(line);
        strings.append('\n');
      }
    };
    return performCapture(obj, delimiter, isRFCMessage);
  }

  protected void resetConnection()
  {
    if (ioHandler != null)
      ioHandler.clearBuffer();
  }

  public void disconnect()
    throws IndyIOException
  {
    doStatus(Status.DISCONNECTING);
    disconnectSocket();
    doStatus(Status.DISCONNECTED);
  }

  public void disconnectSocket()
  {
    if (ioHandler != null)
      ioHandler.close();
  }

  public int checkResponse(int cmdNo, int[] expectedCodes)
    throws ProtocolException
  {
    if (expectedCodes == null)
      throw new NullPointerException();

    if (expectedCodes.length > 0)
    {
      boolean found = false;
      for (int i=0; i<expectedCodes.length; i++)
        if (cmdNo == expectedCodes[i])
        {
          found = true;
          break;
        }

      if (!found)
        throw new ProtocolException(lastCmdResult);
    }

    return cmdNo;
  }
  /** Retrieves the response code from the connection after performing
   * the command associated with this protocol.
   *
   * <code>getResponse()</code> will read the server's response that comes
   * with each RFC command executed. <code>getResponse()</code> will check
   * to be sure the response numeric code matches the one passed in the
   * <i>expectedCodes</i>. If the response code does not match any of the ones
   * in <i>expectedCodes</i>, than a <code>ProtocolException</code> will be
   * thrown. If you pass an empty array with no elements for
   * <i>expectedCodes</i>, then any response code will be considered valid.
   *
   * Return value: <code>int</code> - the reply code from the peer.
   *
   * @param expectedCodes An array of expected response codes, ie: the codes
   * that the server responds with after completing the ideal command execution.
   */
  public int getResponse(int[] expectedCodes)
    throws PeerDisconnectedException,
    ReadTimedOutException,
    IndyIOException,
    ProtocolException,
    MaxLineLengthExceededException,
    NotConnectedException
  {
    getInternalResponse();
    return checkResponse(lastCmdResult.getNumericCode(), expectedCodes);
  }

  public int getResponse(int expectedCode)
    throws PeerDisconnectedException,
    ReadTimedOutException,
    IndyIOException,
    ProtocolException,
    MaxLineLengthExceededException,
    NotConnectedException
  {
    return getResponse(new int[] {expectedCode});
  }

  protected void getInternalResponse()
    throws IndyIOException,
    ReadTimedOutException,
    PeerDisconnectedException,
    MaxLineLengthExceededException,
    NotConnectedException
  {
    StringList resultStrings;
    String tmp, lastLinePrefix;

    resultStrings = new StringList();

    //Wait for the reply line to arrive.
    tmp = readLineWait();
    resultStrings.add(tmp);
    //This means we need to read more lines...
    if (tmp.length() > 3 && tmp.charAt(3) == '-')
    {
      //The last line repeats the reply code followed by a space...
      lastLinePrefix = tmp.substring(0, 3) + ' ';
      while (tmp.length() > 4 && !tmp.substring(0, 4).equals(lastLinePrefix))
      {
        tmp = readLineWait();
        resultStrings.add(tmp);
      }
    }

    lastCmdResult.parseResponse(resultStrings);
  }
  /**
   * <code>readLineWait()</code> tries to read a line from the peer for up to
   * <i>pollCount</i> iterations. If no text has been received after
   * <i>pollCount</i> iterations, the last read timeout is rethrown.
   *
   * Return value: <code>String</code> - The first non-empty line from the
   * peer.
   *
   * @param pollCount The numbers of iterations <code>readLineWait()</code>
   * will wait for the first token read.
   *
   * @see org.zenriza.Connection.readline
   */
  public String readLineWait(int pollCount)
    throws IndyIOException,
    ReadTimedOutException,
    PeerDisconnectedException,
    MaxLineLengthExceededException,
    NotConnectedException
  {
    StringBuffer result = new StringBuffer();

    int i = 0;
    while (result.length() == 0 && i < pollCount)
    {
      i++;
      try
      {
        result.append(readLine());
      }
      catch (ReadTimedOutException e)
      {
        if (i >= pollCount)
          throw e;
      }
    }

    return result.toString();
  }

  public String readLineWait()
    throws IndyIOException,
    ReadTimedOutException,
    PeerDisconnectedException,
    MaxLineLengthExceededException,
    NotConnectedException
  {
    return readLineWait(Integer.MAX_VALUE);
  }

  public String readLine()
    throws PeerDisconnectedException,
    ReadTimedOutException,
    IndyIOException,
    MaxLineLengthExceededException,
    NotConnectedException
  {
    return readLine(
      IndyUtilities.getDefaultTimeout(),
      IndyUtilities.getDefaultMaxLineLength());
  }

  public String readLine(int timeout, int maxLineLength)
    throws IndyIOException,
    ReadTimedOutException,
    PeerDisconnectedException,
    NotConnectedException, MaxLineLengthExceededException
  {
    if (!isConnected())
      throw new NotConnectedException(IndyUtilities.getResourceString("RSNotConnected"));

    return ioHandler.readLine(timeout, maxLineLength, null);
  }

  /** Low-level buffer retrieval method, reading arbitrary BLOB data into a
   * buffer. This is a blocking operation, which can possibly timeout.
   * There is no guarantee that this method will fill the buffer up to
   * <i>length</i> bytes.
   *
   * Return value: <code>int</code> - the value returned by the I/O handler's read.
   *
   * @param buffer The buffer that we need to read data into.
   * @param length The number of bytes to read into <i>buffer</i>.
   */
  public final int readBuffer(byte[] buffer, int length)
    throws PeerDisconnectedException,
           ReadTimedOutException,
           IndyIOException,
           NotConnectedException
  {
    if (buffer == null)
      throw new NullPointerException(IndyUtilities.getResourceString("RSNullBuffer"));
    if (length > buffer.length || length < 1)
      throw new IllegalArgumentException(IndyUtilities.getResourceString("RSBufferBoundsFail"));

    return ioHandler.read(buffer, 0, length);
  }
  /** <code>readInt()</code> retrieves an integer value as 4 bytes from the peer.
   * <code>readInt</code> is complement around the use of <code>writeInt()</code>,
   * which writes packed data information to the client/server or peer. This
   * method also blocks and can time out.
   *
   * @see org.zenriza.Connection.writeInt
   * @see org.zenriza.Connection.readBuffer
   */
  public final int readInt()
    throws PeerDisconnectedException,
    ReadTimedOutException,
    IndyIOException,
    NotConnectedException
  {
    byte[] data;

    data = new byte[4];
    ioHandler.read(data, 0, 4);

    return ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
  }
  /** <code>readLong()</code> retrieves a long value from the server or peer.
   * <code>readLong</code> is complement around the use of <code>writeLong()</code>,
   * which writes packed data information to the client/server or peer. This method
   * also blocks and can time out.
   *
   * @see org.zenriza.Connection.writeLong
   * @see org.zenriza.Connection.readBuffer
   */
  public final long readLong()
    throws PeerDisconnectedException,
    ReadTimedOutException,
    IndyIOException,
    NotConnectedException
  {
    byte[] data;
    long result;

    data = new byte[8];
    ioHandler.read(data, 0, 8);

    result = 0;
    for (int i=0; i<8; i++)
      result += (data[i] & 0xffL) << 8*i;

    return result;
  }
  /** <code>readChar()</code> retrieves a char value as 2 bytes from the
   * peer or server. Look at <code>readBuffer</code> for details regarding blocking
   * socket behavior. This method also blocks and can time out.
   *
   * @see org.zenriza.Connection.readBuffer
   */
  public final char readChar()
    throws PeerDisconnectedException,
    ReadTimedOutException,
    IndyIOException,
    NotConnectedException
  {
    byte[] data;

    data = new byte[2];
    readBuffer(data, 2);

    return (char)(((data[0] & 0xff) << 8) | (data[1] & 0xff));
  }
  /** <code>readShort()</code> retrieves a short value as 2 bytes from the
   * server or client peer. <code>readShort</code> is complement around the use of
   * <code>writeShort()</code>, which writes packed data information to the
   * client/server or peer. This method also blocks and can time out.
   *
   * @see org.zenriza.Connection.writeShort
   * @see org.zenriza.Connection.readBuffer
   */
  public final short readShort()
    throws PeerDisconnectedException,
    ReadTimedOutException,
    IndyIOException,
    NotConnectedException
  {
    return (short)readChar();
  }
  public final InputStream readStream(int bufferLength, boolean readUntilDisconnect)
    throws PeerDisconnectedException,
    ReadTimedOutException,
    NotConnectedException,
    IndyIOException
  {
    byte[] tmp;

    if (bufferLength == -1 && !readUntilDisconnect)
      bufferLength = readInt();

    if (readUntilDisconnect)
      return new ByteArrayInputStream(readTillDisconnect());

    if (bufferLength < 0)
      throw new IllegalArgumentException(IndyUtilities.getResourceString("RSBufferBoundsFail"));

    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    int remaining = bufferLength;
    tmp = new byte[Math.max(1, Math.min(bufferLength, 8192))];
    while (remaining > 0)
    {
      int count = readBuffer(tmp, Math.min(tmp.length, remaining));
      if (count <= 0)
        break;
      stream.write(tmp, 0, count);
      remaining -= count;
    }

    return new ByteArrayInputStream(stream.toByteArray());
  }

  public final void writeRFCStrings(StringList strings)
    throws IndyIOException
  {
    int count;

    count = strings.size();
    for (int i=0; i<count; i++)
      if (strings.get(i).startsWith("."))
        writeLine("." + strings.get(i));
      else
        writeLine(strings.get(i));

    writeLine(".");
  }

  public final void writeRFCReply(RFCReply reply)
    throws IndyIOException
  {
    if (reply.replyExists())
      write(reply.generateReply());
  }

  public final void write(String string)
    throws IndyIOException, NotConnectedException
  {
    if (string != null && string.length() > 0)
      writeBuffer(string.getBytes());
  }
  /** Writes a buffer of arbitrary BLOB data to the server or peer, byte by
   * byte, and flushes it. This is a blocking operation, which can possibly
   * time out. If writing fails, the socket is disconnected.
   *
   * @see org.zenriza.Connection.readBuffer
   * @see org.zenriza.Connection.readInt
   * @see org.zenriza.Connection.readLong
   * @see org.zenriza.Connection.readChar
   * @see org.zenriza.Connection.readShort
   * @see org.zenriza.Connection.readStream
   */
  public final void writeBuffer(byte[] buffer)
    throws IndyIOException, NotConnectedException
  {
    if (!isConnected())
      throw new NotConnectedException(IndyUtilities.getResourceString("RSNotConnected"));

    if (buffer != null && buffer.length > 0)
    {
      try
      {
        for (int i=0; i<buffer.length; i++)
        {
          ioHandler.write(buffer[i]);
          doWork(WorkMode.WRITE, 1);
        }
        ioHandler.flush();
      }
      catch (IndyIOException e)
      {
        disconnectSocket();
        throw e;
      }
    }
  }

  public final void writeLine(String line)
    throws IndyIOException
  {
    write(line + '\n');
    ioHandler.flush();
  }
  /** Writes each "name=value" entry of a <code>StringList</code> object to the
   * peer as a "name: value" header line.
   *
   * @param strings An instance of <code>StringList</code> holding the
   * "name=value" entries.
   */
  public final void writeHeader(StringList strings)
    throws IndyIOException
  {
    int len, pos;
    String tmp;

    if (strings == null)
      throw new NullPointerException();

    len = strings.size();
    for (int i=0; i<len; i++)
    {
      tmp = strings.get(i);
      pos = tmp.indexOf('=');
      writeLine(tmp.substring(0, pos) + ": " + tmp.substring(pos+1));
    }
  }
  /** Writes an integer value as 4 bytes, most significant first, to the
   * server/client or peer.
   *
   * @see org.zenriza.Connection.readBuffer
   * @see org.zenriza.Connection.readInt
   * @see org.zenriza.Connection.readLong
   * @see org.zenriza.Connection.readChar
   * @see org.zenriza.Connection.readShort
   * @see org.zenriza.Connection.readStream
   * @see org.zenriza.Connection.writeBuffer
   * @see org.zenriza.Connection.writeLong
   * @see org.zenriza.Connection.writeShort
   */
  public final void writeInt(int value)
    throws IndyIOException
  {
    byte[] data;

    data = new byte[4];

    data[0] = (byte)((value & (~0xffffff)) >> 24);
    data[1] = (byte)((value & 0xff0000) >> 16);
    data[2] = (byte)((value & 0xff00) >> 8);
    data[3] = (byte)(value & 0xff);

    writeBuffer(data);
  }
  /** Writes a long value as 8 bytes, least significant first, to the
   * server/client or peer.
   *
   * @see org.zenriza.Connection.readBuffer
   * @see org.zenriza.Connection.readInt
   * @see org.zenriza.Connection.readLong
   * @see org.zenriza.Connection.readChar
   * @see org.zenriza.Connection.readShort
   * @see org.zenriza.Connection.readStream
   * @see org.zenriza.Connection.writeBuffer
   * @see org.zenriza.Connection.writeInt
   * @see org.zenriza.Connection.writeShort
   */
  public final void writeLong(long value)
    throws IndyIOException
  {
    byte[] data;

    data = new byte[8];
    for (int i=0; i<8; i++)
      data[i] = (byte)((value & (0xffL << 8*i)) >> 8*i);

    writeBuffer(data);
  }
  /** Writes a short value as 2 bytes, most significant first, to the
   * server/client or peer.
   *
   * @see org.zenriza.Connection.readBuffer
   * @see org.zenriza.Connection.readInt
   * @see org.zenriza.Connection.readLong
   * @see org.zenriza.Connection.readChar
   * @see org.zenriza.Connection.readShort
   * @see org.zenriza.Connection.readStream
   * @see org.zenriza.Connection.writeBuffer
   * @see org.zenriza.Connection.writeInt
   * @see org.zenriza.Connection.writeLong
   */
  public final void writeShort(short value)
    throws IndyIOException
  {
    char tmp;
    byte[] data;

    tmp = (char)value;

    data = new byte[2];
    data[0] = (byte)((tmp & 0xff00) >> 8);
    data[1] = (byte)(tmp & 0xff);

    writeBuffer(data);
  }
  /** Writes the entire <code>StringList</code> object to the peer, one line
   * per entry, optionally preceded by the number of entries.
   *
   * @param strings An instance of <code>StringList</code> holding the lines.
   */
  public final void writeStrings(StringList strings, boolean writeSizeFirst)
    throws IndyIOException
  {
    int len;

    if (writeSizeFirst)
      writeInt(strings.size());

    len = strings.size();
    for (int i=0; i<len; i++)
      writeLine(strings.get(i));
  }

  public final void writeStream(InputStream data, int streamSize, boolean sendStreamSize)
    throws IndyIOException
  {
    doBeginWork(WorkMode.WRITE, streamSize);

    try
    {
      if (sendStreamSize)
        writeInt(streamSize);

      byte[] tmp = new byte[streamSize];
      new DataInputStream(data).readFully(tmp);
      writeBuffer(tmp);
    }
    catch (IOException e)
    {
      throw new IndyIOException(e);
    }
    finally
    {
      doEndWork(WorkMode.WRITE);
    }
  }

  public final void writeFile(File file)
    throws FileNotFoundException, IndyIOException
  {
    if (!file.exists())
      throw new FileNotFoundException(file.getName());

    FileInputStream stream = new FileInputStream(file);
    try (InputStream closing = stream)
    {
      writeStream(closing, (int)file.length(), true);
    }
    catch (IOException e)
    {
      throw new IndyIOException(e);
    }
  }
  /**
   * Reads the current data packet or buffer from the peer. The size of the
   * packet will vary depending on the number of bytes sent by the peer, and
   * the current configuration of the TCP stack.
   *
   * Return value: <code>byte[]</code> - the data packet sent by the peer.
   */
  public final byte[] currentReadBuffer()
    throws PeerDisconnectedException,
    IndyIOException
  {
    return ioHandler.currentReadBuffer();
  }
  /**
   * <code>readTillDisconnect()</code> will read data from the peer, until the
   * peer disconnects.
   *
   * Return value: <code>byte[]</code> - the read data.
   **/
  protected byte[] readTillDisconnect()
    throws PeerDisconnectedException, ReadTimedOutException, IndyIOException
  {
    ByteArrayOutputStream stream;
    byte[] tmp;

    doBeginWork(WorkMode.READ);

    stream = new ByteArrayOutputStream();
    try
    {
      while (true)
        stream.write(currentReadBuffer());
    }
    catch (PeerDisconnectedException e)
    {
      tmp = stream.toByteArray();
    }
    catch (IOException e)
    {
      throw new IndyIOException(e);
    }
    finally
    {
      doEndWork(WorkMode.READ);
    }

    return tmp;
  }
  /**
   * Returns all data from the peer as a <code>String</code> object, using the
   * platform default charset.
   *
   * Return value: <code>String</code> - a text string containing all data from
   * the peer.
   */
  public String allData()
    throws ReadTimedOutException, IndyIOException, NotConnectedException
  {
    return allData(null);
  }
  /**
   * Returns all data from the peer as a <code>String</code> object, using the
   * given charset.
   *
   * Return value: <code>String</code> - a text string containing all data from
   * the peer.
   *
   * @param charsetName The name of the charset to use. The value of
   * <b>null</b> causes the platform default charset to be used.
   */
  public String allData(String charsetName)
    throws IndyIOException, ReadTimedOutException, NotConnectedException
  {
    String result;

    try
    {
      if (charsetName == null)
        result = new String(readTillDisconnect());
      else
        result = new String(readTillDisconnect(), charsetName);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IndyIOException(e);
    }

    return result;
  }
  /*######################################################################
    Private Methods
   #####################################################################*/
  private final void initialize()
  {
    lastCmdResult = new RFCReply();
  }
  /*######################################################################
    Constructors
   #####################################################################*/
  public Connection(IOHandler ioHandler)
  {
    super();
    initialize();
    this.ioHandler = ioHandler;
  }
}
