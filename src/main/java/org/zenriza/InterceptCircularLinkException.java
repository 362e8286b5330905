/*
 * IndyException subtype that carries only a message and no wrapped exception.
 */
package org.zenriza;

public class InterceptCircularLinkException extends IndyException {

		public InterceptCircularLinkException(String _msg) {

				super(_msg);
		}
}
