/*
 * Thrown by the SOCKS5 connect when the proxy's reply code is 4.
 */
package org.zenriza.socks;

public class SocksServerHostUnreachableException extends SocksException {
   protected SocksServerHostUnreachableException(String iMsg) {
      super(iMsg);
   }
}
