/*
 * Event whose source is the IndyThread it concerns; it is the argument type of the
 * IndyThreadListener callbacks.
 */
package org.zenriza;

import java.util.EventObject;

/***********************************************************************
 * events
 ***********************************************************************/

public class IndyThreadEvent extends EventObject {

		public IndyThreadEvent(IndyThread _source) {

				super(_source);
		}
};
