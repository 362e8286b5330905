/*
 * Thrown by the SOCKS5 connect when the proxy's reply code is 7.
 */
package org.zenriza.socks;

public class SocksServerCommandException extends SocksException {
   protected SocksServerCommandException(String iMsg) {
      super(iMsg);
   }
}
