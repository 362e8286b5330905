/*
 * Thrown by TCPServer when an unknown command cannot be answered.
 */
package org.zenriza;

public class TCPServerException extends IndyException {

    public TCPServerException(String msg){
        super(msg);
    }
}
