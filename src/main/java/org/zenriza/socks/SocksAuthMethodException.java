/*
 * Thrown when the SOCKS5 proxy selects a method other than the one offered.
 */
package org.zenriza.socks;

public class SocksAuthMethodException extends SocksException {
   SocksAuthMethodException(String string) {
      super(string);
   }
}
