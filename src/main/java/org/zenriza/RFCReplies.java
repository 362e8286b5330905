/*
 * Ordered list of RFCReply entries, looked up by numeric code through a linear scan that returns
 * the first match. add(int, String) refuses a code already present and returns null. updateReply
 * overwrites an existing code's text or appends a new entry.
 */
package org.zenriza;

import java.util.ArrayList;

/**
 * List of possible replies from a socket connection.
 */

public class RFCReplies {

		private ArrayList list;

		public void set(RFCReply value, int index) {

				boundsCheck(index);
				list.set(index, value);
		}

		public RFCReply get(int AIndex) {

				boundsCheck(AIndex);
				return (RFCReply) list.get(AIndex);
		}

		public final RFCReply findByNumber(int ANumber) {

				RFCReply result = null;
				int n = list.size();
				for (int i = 0; i < n; ++i) {

						if (this.get(i).getNumericCode() == ANumber) {

								result = this.get(i);
								break;
						}
				}
				return result;
		}

		public RFCReply add() {

				RFCReply reply = new RFCReply();
				list.add(reply);
				return reply;
		}

		public RFCReply add(int ANumber, String AText) {

				RFCReply result = null;
				if (findByNumber(ANumber) == null) {

						result = add();
						result.setNumericCode(ANumber);
						result.setReply(ANumber, AText);
				}
				return result;
		}

		public void boundsCheck(int i) {

				if (i < 0 || i > list.size())
						throw new IndexOutOfBoundsException();
		}

		public RFCReply updateReply(int ANumber, String AText) {

				RFCReply result = findByNumber(ANumber);

				// A missing code appends a blank reply. setReply then sets its code and text, so
				// later findByNumber calls find it.
				if (result == null)
						result = add();
				result.setReply(ANumber, AText);
				return result;
		}

		public void updateText(RFCReply AReply) {

				// Only a reply with no text lines is filled, by copying the text of the stored
				// entry with the same code. A reply that already has text, or whose code is not in
				// the list, is left unchanged.
				if (AReply.getText().size() == 0) {

						RFCReply r = findByNumber(AReply.getNumericCode());
						if (r != null)
								AReply.getText().copy(r.getText());
				}
		}

		private final void initialize() {

				list = new ArrayList();
		}

		public RFCReplies() {

				initialize();
		}
};
