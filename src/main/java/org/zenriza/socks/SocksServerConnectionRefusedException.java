/*
 * Thrown by the SOCKS5 connect when the proxy's reply code is 5.
 */
package org.zenriza.socks;

public class SocksServerConnectionRefusedException extends SocksException {
   protected SocksServerConnectionRefusedException(String iMsg) {
      super(iMsg);
   }
}
