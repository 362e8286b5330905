/*
 * Thrown by the SOCKS4 connect when the proxy's reply code is 93.
 */
package org.zenriza.socks;

public class SocksRequestIdentFailedException extends SocksException {
   protected SocksRequestIdentFailedException(String iMsg) {
      super(iMsg);
   }
}
