/*
 * Holds this package's message templates and fills them in with MessageFormat; the private
 * constructor stops any instance being made.
 */
package org.zenriza.messages;

import java.text.MessageFormat;

class MessagesStrings {
   /**
    * {0} is replaced by the address list given to getNoMailBoxesString, so the text shows the
    * input that held no mailboxes.
    */
   private static final String NOMAILBOXES =
         "Comma delimited list of mail boxes expected, none found: {0}";

   /**
    * NOMAILBOXES Message String Formatter
    */
   public static String getNoMailBoxesString(String addressList) {
      return MessageFormat.format(NOMAILBOXES, addressList);
   }

   /**
    * private constructor - not instantiable
    */
   private MessagesStrings() {}

}
