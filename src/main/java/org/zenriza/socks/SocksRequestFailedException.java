/*
 * Thrown by the SOCKS4 connect when the proxy's reply code is 91.
 */
package org.zenriza.socks;

public class SocksRequestFailedException extends SocksException {
   protected SocksRequestFailedException(String iMsg) {
      super(iMsg);
   }
}
