/*
 * Thrown by the SOCKS5 connect when the proxy's reply code is 8.
 */
package org.zenriza.socks;

public class SocksServerAddressException extends SocksException {
   protected SocksServerAddressException(String iMsg) {
      super(iMsg);
   }
}
