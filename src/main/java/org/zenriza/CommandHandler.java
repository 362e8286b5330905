/*
 * Matches one incoming text line against a configured command word and, on a match, dispatches it
 * to listeners and answers the peer. The parser calls check() with the raw line and the peer
 * thread. When the line starts with the command, check() builds a fresh CommandEvent, fills in its
 * parameters and runs doCommand(), which calls every registered CommandHandlerListener. It then
 * sends the event's reply, writes a response list, and disconnects if the handler is set to. The
 * listener set is guarded by the handler's own monitor, shared by doCommand, addCommandListener
 * and removeCommandListener.
 */
package org.zenriza;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.zenriza.util.StringList;

public class CommandHandler
{
  /**
   * The default '\0' means no delimiter, so parameters may follow the command word directly.
   */
  private char cmdDelimiter;
  private boolean disconnect;
  private boolean enabled;
  private String command;
  private char paramDelimiter;
  private boolean parseParams;
  /**
   * Only values above zero turn a listener's IndyException into a reply with this code.
   */
  private int replyExceptionCode;
  private RFCReply replyNormal;
  private StringList response;
  private int tag;
  /**
   * Owning collection; CommandEvent.sendReply reaches the server's reply texts through it.
   */
  private final CommandHandlers handlersList;
  private Collection commandListeners;

  public void setCmdDelimiter(char value)
  {
    cmdDelimiter = value;
  }

  public void setDisconnect(boolean value)
  {
    disconnect = value;
  }

  public void setEnabled(boolean value)
  {
    enabled = value;
  }

  public void setCommand(String value)
  {
    command = value;
  }

  public void setParamDelimiter(char value)
  {
    paramDelimiter = value;
  }

  public void setParseParams(boolean value)
  {
    parseParams = value;
  }

  public void setReplyExceptionCode(int value)
  {
    replyExceptionCode = value;
  }

  public void setReplyNormal(RFCReply value)
  {
    replyNormal = value;
  }

  public void setResponse(StringList value)
  {
    response.copy(value);
  }

  public void setTag(int value)
  {
    tag = value;
  }

  public CommandHandlers getCommandHandlers()
  {
    return handlersList;
  }

  public char getCmdDelimiter()
  {
    return cmdDelimiter;
  }

  public boolean isDisconnected()
  {
    return disconnect;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public String getCommand()
  {
    return command;
  }

  public char getParamDelimiter()
  {
    return paramDelimiter;
  }

  public boolean isParseParams()
  {
    return parseParams;
  }

  public int getReplyExceptionCode()
  {
    return replyExceptionCode;
  }

  public RFCReply getReplyNormal()
  {
    return replyNormal;
  }

  public StringList getResponse()
  {
    return response;
  }

  public int getTag()
  {
    return tag;
  }

  protected void doCommand(CommandEvent event) throws IndyException
  {
    // Dispatch holds the same lock as add and remove, so the listener set cannot change
    // mid-iteration; HashSet gives no call order.
    synchronized(this)
    {
      Iterator iterator = commandListeners.iterator();
      while(iterator.hasNext())
        ((CommandHandlerListener)iterator.next()).onCommand(event);
    }
  }

  final boolean check(String rawLine, PeerThread peerThread)
  throws IndyException
  {
    boolean result;
    String paramLine;
    CommandEvent event;
    StringTokenizer tokenizer;
    StringList paramList;

    // A bare command such as "help" against "HELP" matches here and leaves paramLine null.
    result = command.equalsIgnoreCase(rawLine);

    paramLine = null;
    // The length test keeps the substring calls in range. With command "USER" and delimiter ' ',
    // "USER bob" compares "USER " and yields paramLine "bob"; "USERX" fails the match.
    if (!result && rawLine.length() > command.length())
    {
      if (cmdDelimiter != '\0')
      {
        result = rawLine.substring(0, command.length()+1)
          .equalsIgnoreCase(command + cmdDelimiter);
        paramLine = rawLine.substring(command.length()+1);
      }
      else
      //Check to see if the command is directly followed by its
      //parameters, such as the "help" construct: help?, help*
      {
        result = rawLine.substring(0, command.length())
          .equalsIgnoreCase(command);
        paramLine = rawLine.substring(command.length());
      }
    }

    if (result)
    {
      event = new CommandEvent();

      try
      {
        event.setCommandHandler(this);
        event.setRawLine(rawLine);
        event.setThread(peerThread);
        event.setUnparsedParams(paramLine);
        event.setPerformReply(true);
        // Each event gets its own RFCReply built from replyNormal, so listeners edit the event's
        // reply rather than the handler's field.
        event.setReply(replyNormal);

        if (parseParams)
        {
          // A null paramLine becomes "" and gives no params; StringTokenizer skips empty tokens,
          // so "a,,b" with ',' yields "a" and "b".
          tokenizer = new StringTokenizer(paramLine == null ? "" : paramLine, String.valueOf(paramDelimiter));
          paramList = event.getParams();
          while (tokenizer.hasMoreTokens())
            paramList.add(tokenizer.nextToken());
          // Once parsed, the raw parameter text is cleared so listeners read only the list.
          event.setUnparsedParams("");
        }
        else
          event.getParams().add(paramLine);

        try
        {
          doCommand(event);
        }
        catch (IndyException e)
        {
          // If a listener cleared performReply or no exception code is set, the exception
          // propagates; the finally block still disconnects.
          if (event.getPerformReply())
          {
            if (replyExceptionCode > 0)
            {
              event.getReply().setReply(replyExceptionCode, e.getMessage());
              event.sendReply();
              //The exception reply replaces any further response
              return result;
            }
            else
              throw e;
          }
          else
            throw e;
        }

        if (event.getPerformReply())
          event.sendReply();

        // A response the listener filled takes precedence over the handler's default response;
        // both are written dot-terminated.
        if (event.getResponse().size() > 0)
          peerThread.getConnection().writeRFCStrings(event.getResponse());
        else if (response.size() > 0)
          peerThread.getConnection().writeRFCStrings(response);
      }
      finally
      {
        // Runs whether check() returns normally or by exception.
        if (disconnect)
          peerThread.getConnection().disconnect();
      }
    }

    return result;
  }

  public synchronized void removeCommandListener(CommandHandlerListener listener)
  {
    commandListeners.remove(listener);
  }

  public synchronized void addCommandListener(CommandHandlerListener listener)
  {
    commandListeners.add(listener);
  }

  private final void initialize()
  {
    response = new StringList();
    replyNormal = new RFCReply();
    commandListeners = new HashSet();
  }
  public CommandHandler(CommandHandlers owner)
  {
    super();
    initialize();
    this.handlersList = owner;
  }
}
