/*
 * Thrown by the SOCKS5 connect when the proxy's reply code is 3.
 */
package org.zenriza.socks;

public class SocksServerNetUnreachableException extends SocksException {
   protected SocksServerNetUnreachableException(String iMsg) {
      super(iMsg);
   }
}
