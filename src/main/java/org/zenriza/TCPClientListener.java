/*
 * Callbacks TCPClient invokes, newest registered first, when its handler connects or disconnects.
 */
package org.zenriza;

import java.util.EventListener;

public interface TCPClientListener extends EventListener {
    public void onConnect(TCPClientEvent e);

    public void onDisconnected(TCPClientEvent e);
}
