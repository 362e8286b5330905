/*
 * Checked exception that can carry its own message, wrap another exception, or both. getMessage
 * prefers the stored message and falls back to the wrapped exception's message. The
 * printStackTrace overrides print the wrapped exception's trace after this one's, under a nested
 * heading.
 */
package org.zenriza;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Base class for exceptions thrown by Indy routines.
 */

public class IndyException extends Exception {

    protected String _msg;

		public String getMessage() {

				if (_msg == null) {

						if (m_wrappedException != null) {

								return m_wrappedException.getMessage();
						} else {

								return null;
						}
				} else {

						return _msg;
				}
		}

		public void printStackTrace(PrintWriter _writer){

				super.printStackTrace(_writer);

				if (m_wrappedException != null) {

						_writer.println("Nested Exeception is: ");
						m_wrappedException.printStackTrace(_writer);
				}
		}

		public void printStackTrace(PrintStream _stream) {

				super.printStackTrace(_stream);
				if (m_wrappedException != null) {

						_stream.println("Nested Exeception is: ");
						m_wrappedException.printStackTrace(_stream);
				}
		}

		/**
		 * Going through the PrintStream overload makes the default System.err output include the
		 * nested trace as well.
		 */
		public void printStackTrace() {

				printStackTrace(System.err);
		}

		private Exception m_wrappedException;
		private final void initialize() {

				m_wrappedException = null;
				_msg = null;
		}

		public IndyException(Exception _wrappedException) {

				super();

				initialize();
				m_wrappedException = _wrappedException;
		}

		public IndyException(Exception _wrappedException, String _msg) {

				this(_wrappedException);
				this._msg = _msg;
		}

		public IndyException(String _msg) {

				// The message is kept in _msg and not passed to super, and the overridden
				// getMessage reads it from there.
				this();
				this._msg = _msg;
		}

		public IndyException() {

				initialize();
		}
};
