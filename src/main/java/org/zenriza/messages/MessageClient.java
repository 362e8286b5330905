/*
 * TCPClient subclass that adds the private fields messageLineFold and foldedMessage and declares
 * no methods.
 */
package org.zenriza.messages;

import org.zenriza.TCPClient;

public class MessageClient extends TCPClient {

   private int messageLineFold;

   private String foldedMessage;

}
