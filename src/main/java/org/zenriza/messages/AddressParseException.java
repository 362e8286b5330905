/*
 * Exception for failed address parsing, built either by wrapping another exception or from a
 * message text.
 */
package org.zenriza.messages;

import org.zenriza.IndyException;

public class AddressParseException extends IndyException {
   public AddressParseException (Exception e) {
      super (e);
   }
   public AddressParseException (String msg) {
       super (msg);
   }
}
