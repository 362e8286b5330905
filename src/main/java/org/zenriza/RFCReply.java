/*
 * Holds one numbered protocol reply as a numeric code, a text form of that code and a list of text
 * lines. The parse methods clear the reply and rebuild it from received lines, and generateReply
 * renders it back as code-prefixed lines. setNumericCode and setTextCode keep the two code fields
 * in step, but setReply and the prefix-based parsers write only one of them.
 */
package org.zenriza;

import org.zenriza.util.StringList;

/**
 * Class holding a response from a socket connection.
 */

public class RFCReply {

		private int numericCode;

		public final void setNumericCode(int value) {

				numericCode = value;
				// Only a positive code refreshes textCode. A value of 0 or below leaves the
				// previous textCode in place.
				if (numericCode > 0)
						textCode = String.valueOf(value);
		}

		private String textCode;

		public final void setTextCode(String value) {

				textCode = value;
				// A non-numeric code such as "OK" sets numericCode to 0. An empty string leaves
				// numericCode unchanged.
				if (textCode.length() > 0) {

						try {
								numericCode = Integer.parseInt(textCode);
						} catch (NumberFormatException e) {
								numericCode = 0;
						}
				}
		}

		public final void setReply(int value, String txt) {

				numericCode = value;
				text.setText(txt);
		}

		private StringList text;

		public final void setText(StringList value) {

				text.copy(value);
		}

		public final int getNumericCode() {

				return numericCode;
		}

		public final StringList getText() {

				return text;
		}

		public final String getTextCode() {

				return textCode;
		}

		public final void clear() {

				textCode = null;
				numericCode = 0;
				text.clear();
		}

		public final String generateReply() {

				StringBuffer result = new StringBuffer();
				// With code 200 and the lines "Commands" and "OK", the result is
				// "200-Commands\r\n200 OK\r\n": every line but the last puts '-' after the code. A
				// code with no text gives just "250\r\n". Code 0 returns the text list's own
				// rendering, or an empty string when there is no text.
				if (numericCode > 0) {

						if (text.size() > 0) {

								for (int i = 0, n = text.size(); i < n; ++i) {

										result.append((numericCode));
										if (i < n - 1) {

												result.append('-');
										} else {

												result.append(' ');
										}
										result.append(text.get(i));
										result.append("\r\n");
								}
						} else {

								result.append(numericCode);
								result.append("\r\n");
						}
				} else if (text.size() > 0)
						return text.getText();
				return result.toString();
		}

		/*
		 *  Parses multiline replies of the form:
		 *
		 *       S: 200-Commands Available
		 *       S: 200-WORD WORD WORD
		 *       ...
		 *       S: 200 OKAY
		 */

		public final void parseResponse(StringList sl) {

				// The code comes from the first three characters of the first line and sets
				// numericCode too. A first line shorter than 3 characters throws.
				clear();
				if (sl.size() > 0) {

						setTextCode(sl.get(0).substring(0, 3).trim());
						if ((4 == textCode.length()) && textCode.endsWith("-")) {

								textCode = textCode.substring(0, 2);
						}
						text.addStrings(sl);
				}
		}

		public void parseLineResponse(String linePrefix, StringList sl) {

				clear();
				if (sl.size() > 0) {

						// The status comes from the last line. A line starting with '*' counts as
						// OK. Otherwise the three characters after the prefix and one separator
						// are used, so prefix "A1" and last line "A1 OK done" give "OK".
						if ((sl.get(sl.size()-1)).charAt(0) == '*') {

								textCode = "OK";
						} else {

								textCode =
									(sl.get(sl.size()-1)).substring(linePrefix.length()+1,linePrefix.length()+4).trim();
						}

						for (int i = 0, n = sl.size(); i < n; ++i) {

								// Lines tagged with the prefix keep what follows the prefix plus
								// four characters, which is "done" in the example above. Other
								// lines drop their first two characters, so "* 5 EXISTS" becomes
								// "5 EXISTS". Each line must be at least as long as the prefix, or
								// substring throws.
								if (linePrefix.equalsIgnoreCase(
										(sl.get(i)).substring(0, linePrefix.length()).trim())) {

										text.add(sl.get(i).substring(linePrefix.length()+4));
								}	else {

										text.add(sl.get(i).substring(2));
								}
						}
				}
		}

		public void parseResponse(String linePrefix, StringList sl) {

				clear();
				if (sl.size() > 0) {

						// A last line reading "+ Ready for argument", ignoring case and outer
						// spaces, counts as OK. Otherwise the code is read from the three
						// characters that start two past the prefix length.
						if ((sl.get(sl.size()-1)).trim().equalsIgnoreCase("+ Ready for argument"))
								textCode = "OK";
						else
							textCode =
								(sl.get(sl.size()-1)).substring(linePrefix.length()+2,linePrefix.length()+5).trim();

						for (int i = 0, n = sl.size(); i < n; ++i) {

								if (linePrefix.equalsIgnoreCase(sl.get(i).substring(0, linePrefix.length()).trim())) {

										text.add(sl.get(i).substring(linePrefix.length()+4));
								} else
										text.add(sl.get(i).substring(2));
						}
				}
    }

		public final boolean replyExists() {

				// True when there is a positive code or at least one text line.
				return numericCode > 0 || text.size() > 0;
		}

		private final void initialize() {

				text = new StringList();
		}

		public RFCReply() {

				super();

				initialize();
		}

		/**
		 * The new reply gets its own StringList, filled through copy from the other reply's, so
		 * the two replies never share the list object.
		 */
		public RFCReply(RFCReply AReply) {

				super();

				initialize();
				numericCode = AReply.numericCode;
				textCode = AReply.textCode;
				text.copy(AReply.text);
		}
};
