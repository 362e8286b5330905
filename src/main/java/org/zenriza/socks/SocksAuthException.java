/*
 * Thrown for a username or password over 255 bytes, or a rejected SOCKS5 login.
 */
package org.zenriza.socks;

public class SocksAuthException extends SocksException {
   protected SocksAuthException(String string) {
      super(string);
   }
}
