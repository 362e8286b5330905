/*
 * Thrown by the SOCKS5 connect when the proxy's reply code is 6.
 */
package org.zenriza.socks;

public class SocksServerTTLExpiredException extends SocksException {
   protected SocksServerTTLExpiredException(String iMsg) {
      super(iMsg);
   }
}
