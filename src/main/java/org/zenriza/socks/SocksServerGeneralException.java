/*
 * Thrown by the SOCKS5 connect when the proxy's reply code is 1.
 */
package org.zenriza.socks;

public class SocksServerGeneralException extends SocksException {
   protected SocksServerGeneralException(String iMsg) {
      super(iMsg);
   }
}
