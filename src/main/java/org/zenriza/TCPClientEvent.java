/*
 * Event given to TCPClientListener callbacks; its source is the raising TCPClient.
 */
package org.zenriza;

import java.util.EventObject;

public class TCPClientEvent extends EventObject {

    public TCPClientEvent(TCPClient source) {
        super(source);
    }
}
