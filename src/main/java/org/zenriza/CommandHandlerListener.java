/*
 * Callback that CommandHandler.doCommand invokes for each matched event.
 */
package org.zenriza;

import java.util.EventListener;

public interface CommandHandlerListener extends EventListener
{
  public abstract void onCommand(CommandEvent event)
    throws IndyException;
}
