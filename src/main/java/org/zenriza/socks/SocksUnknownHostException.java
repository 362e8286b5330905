/*
 * Thrown when SOCKS4 cannot resolve the destination host to an IP address.
 */
package org.zenriza.socks;

public class SocksUnknownHostException extends SocksException {
   protected SocksUnknownHostException(String iMsg) {
      super(iMsg);
   }
}
