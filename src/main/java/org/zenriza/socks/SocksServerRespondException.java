/*
 * Thrown whenever a write to or read from the proxy raises IndyIOException.
 */
package org.zenriza.socks;

public class SocksServerRespondException extends SocksException {
   protected SocksServerRespondException(String iMsg) {
      super(iMsg);
   }
}
