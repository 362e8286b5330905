/*
 * Thrown for any reply code that the SOCKS4 or SOCKS5 switch does not list.
 */
package org.zenriza.socks;

public class SocksUnknownException extends SocksException {
   protected SocksUnknownException(String iMsg) {
      super(iMsg);
   }
}
