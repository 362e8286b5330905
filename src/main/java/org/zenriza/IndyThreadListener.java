/*
 * Listener for thread notifications. One callback fires when a thread stops and one when it
 * reports an exception, each given an IndyThreadEvent naming the thread.
 */
package org.zenriza;

import java.util.EventListener;

/***********************************************************************
 * interfaces
 ***********************************************************************/

public interface IndyThreadListener extends EventListener {

		public void onStopped(IndyThreadEvent _threadEvent);
		public void onException(IndyThreadEvent _threadEvent);
};
