/*
 * Thrown by the SOCKS4 connect when the proxy's reply code is 92.
 */
package org.zenriza.socks;

public class SocksRequestServerFailedException extends SocksException {
   protected SocksRequestServerFailedException(String iMsg) {
      super(iMsg);
   }
}
