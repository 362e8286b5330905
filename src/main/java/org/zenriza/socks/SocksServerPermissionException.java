/*
 * Thrown by the SOCKS5 connect when the proxy's reply code is 2.
 */
package org.zenriza.socks;

public class SocksServerPermissionException extends SocksException {
   protected SocksServerPermissionException(String iMsg) {
      super(iMsg);
   }
}
