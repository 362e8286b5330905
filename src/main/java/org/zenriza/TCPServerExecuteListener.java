package org.zenriza;

import java.util.EventListener;

/**
 * The TCPServerExecuteListener interface represents an entry point for custom
 * server event handlers.
 **/
public interface TCPServerExecuteListener extends EventListener {

    /**
     * Called by doExecute only when command handlers are disabled or empty.
     */
    public void onExecute(TCPServer source, TCPServerConnection connection) throws IndyException;
}
