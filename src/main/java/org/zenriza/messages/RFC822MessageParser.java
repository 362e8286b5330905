package org.zenriza.messages;

import java.util.StringTokenizer;

/**
 RFC822 address group header parser.
*/
public class RFC822MessageParser {
   private String openingPhrase;


/**
 Parses a group of the form: phrase ":" [mailbox {"," mailbox}] ";"
*/
   public void parse(String header) throws AddressParseException {
      int semiColon = header.indexOf(';');
      int colon = header.indexOf(':');

      // Only a colon followed later by a semicolon forms a group; any other header is ignored
      // without error.
      if(colon > -1 && semiColon > -1 && semiColon > colon) {
         String addressesAndGroups = header.substring(colon + 1, semiColon);
         group(addressesAndGroups);

         // The phrase is kept only when the colon is not first and at least one character
         // separates it from the semicolon.
         if(colon != 0 && (semiColon-colon) > 1) {
            // parse the opening phrase is there is one
            openingPhrase = header.substring(0, colon);
         }
      }

   }

   /**
    * A display name that stands before '<' is parsed as a phrase.
    */
   private final void mailbox(String token) throws AddressParseException {
      int angle = token.indexOf('<');
      if(angle > 0) {
         phrase(token.substring(0, angle).trim());
      }
   }
   private final void group(String token) throws AddressParseException {
      // Split the group into its comma separated entries
      StringTokenizer tokenizer = new StringTokenizer(token, ",");
      int mailboxes = 0;

      while(tokenizer.hasMoreTokens()) {
         String entry = tokenizer.nextToken().trim();
         if(entry.length() > 0) {
            mailbox(entry);
            mailboxes++;
         }
      }
      if(mailboxes == 0) {
         throw new AddressParseException(MessagesStrings.getNoMailBoxesString(token));
      }
   }

   /**
    * A leading double quote selects quoted-string parsing; anything else is treated as an atom.
    */
   private final void phrase(String token) throws AddressParseException {
      if(token.startsWith("\"")) {
         quotedString(token);
      }
      else {
         atom(token);
      }
   }

   private final void quotedString(String token) throws AddressParseException {
      if(!token.endsWith("\"")) {
         throw new AddressParseException("Non terminated quoted string");
      }
   }


   private final void atom(String token) {

   }

}
