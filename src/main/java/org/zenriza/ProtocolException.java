package org.zenriza;

/**
 * Exception used for reply errors.
 */

// ****************************************************************************
//
//		ProtocolException!
//    this exception is raised when a command returns an error
//
// **************************************************************************/

public class ProtocolException extends IndyException {

		/**
		 * The numeric reply code that caused the error.
		 */
		private final int errorCode;

		public final int getReplyErrorCode() {

				return errorCode;
		}

		public ProtocolException(int errorCode, String errorMessage) {

				super(errorMessage);
				this.errorCode = errorCode;
		}

		/**
		 * Copies the reply's numeric code and text into the exception.
		 */
		public ProtocolException(RFCReply reply) {

				this(reply.getNumericCode(), reply.getText().getText());
		}
};
