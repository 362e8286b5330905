/*
 * Base of every SOCKS exception here; also thrown directly for SOCKS5 host names over 255 bytes.
 */
package org.zenriza.socks;

import org.zenriza.IndyException;

public class SocksException  extends IndyException {
   protected SocksException(String string) {
      super(string);
   }

}
