package org.zenriza;

/**
 * Interface for classes that manage PeerThread objects.
 */

public interface PeerThreadManager {

		public void setThreadFactory(PeerThreadFactory value);
		public PeerThreadFactory getThreadFactory();
		public PeerThread getThread(); // acquire a new thread
		/**
		 * Threads taken with getThread come back here when a connection is rejected or a peer
		 * thread cleans up.
		 */
		public void releaseThread(PeerThread thread) throws InterruptedException;
		public void terminateThreads() throws InterruptedException;
		public IndyThread.Priority getPriority();
		public void setPriority(IndyThread.Priority value);
};
