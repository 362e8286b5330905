package org.zenriza.io;

import org.zenriza.Status;

/**
 * Hears an IOHandler connect, disconnect and report its status while connecting.
 */
public interface IOHandlerListener {

    public void onConnect(IOHandler source);

    public void onDisconnect(IOHandler source);

    public void onStatus(IOHandler source, Status status, Object[] args);
}
