package org.zenriza;

import org.zenriza.util.StringList;

/** Describes a command request event. Indy objects pass this class to other
 * objects to signal that a new remote request event has been received. Since
 * this class provides information on the state of the current command request,
 * as well as controlling the result of this request, it is rather important to
 * these objects.
 *
 * Instances of <code>CommandHandler</code> pass instances of this class to
 * their listeners every time a request for a command is received.
 *
 * @see org.zenriza.CommandHandler
 * @see org.zenriza.CommandHandlerListener
 */
public final class CommandEvent
{
  private boolean performReply;
  private RFCReply reply;
  private StringList response;
  private CommandHandler commandHandler;
  private StringList params;
  private String rawLine;
  private PeerThread thread;
  private String unparsedParams;

  public final void setPerformReply(boolean performReply)
  {
    this.performReply = performReply;
  }

  public final void setReply(RFCReply reply)
  {
    this.reply = new RFCReply(reply);
  }

  public final void setResponse(StringList strings)
  {
    this.response.copy(strings);
  }

  public final CommandHandler getCommandHandler()
  {
    return commandHandler;
  }

  public final boolean getPerformReply()
  {
    return performReply;
  }

  public final StringList getParams()
  {
    return params;
  }

  public final String getRawLine()
  {
    return rawLine;
  }

  public final RFCReply getReply()
  {
    return reply;
  }

  public final StringList getResponse()
  {
    return response;
  }

  public final PeerThread getThread()
  {
    return thread;
  }

  public final String getUnparsedParams()
  {
    return unparsedParams;
  }

  public final void sendReply() throws IndyException
  {
    performReply = false;
    commandHandler.getCommandHandlers().getServer().getReplyTexts().updateText(reply);
    thread.getConnection().writeRFCReply(reply);
  }

  final void setThread(PeerThread thread)
  {
    this.thread = thread;
  }

  final void setRawLine(String rawLine)
  {
    this.rawLine = rawLine;
  }

  final void setCommandHandler(CommandHandler commandHandler)
  {
    this.commandHandler = commandHandler;
  }

  final void setUnparsedParams(String unparsedParams)
  {
    this.unparsedParams = unparsedParams;
  }

  private final void initialize()
  {
    params = new StringList();
    response = new StringList();
  }

  CommandEvent()
  {
    super();
    initialize();
  }
}
