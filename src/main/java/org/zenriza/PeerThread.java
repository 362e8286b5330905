package org.zenriza;

import org.zenriza.io.IndyIOException;
import org.zenriza.io.NotConnectedException;
import org.zenriza.io.PeerDisconnectedException;

/***********************************************************************
 * PeerThread
 * Thread that waits for input on for a client socket and responds as
 * necessary.
 ***********************************************************************/

public class PeerThread extends IndyThread {

		private TCPServerConnection connection;

		public void setConnection(TCPServerConnection value) {
				connection = value;
		}

		public TCPServerConnection getConnection() {
				return connection;
		}

		/**
		 * The server's connect hook runs first; if the connection is closed after it, the thread
		 * stops.
		 */
		protected synchronized void beforeRun() throws InterruptedException {

				connection.getServer().doConnect(this);

				if (!connection.isConnected())
						stop();
		}

		protected synchronized void afterRun() throws InterruptedException {

				connection.getServer().doDisconnect(this);
		}

		/**
		 * Hands this thread back to the manager, leaves the server's thread list and drops the
		 * connection, so getConnection returns null afterwards.
		 */
		protected synchronized void cleanup() throws InterruptedException {

				connection.getServer().getThreadManager().releaseThread(this);
				connection.getServer().getThreadList().remove(this);
				connection = null;
		}

		/**
		 * Closes the socket before base termination; a thread with no connection skips that step.
		 */
		public void terminate() {

				if (connection != null)
						connection.disconnectSocket();

				super.terminate();
		}

		/**
		 * Disconnect and not-connected errors are only reported. Any other I/O error also closes
		 * the connection. The thread stops once the connection is closed.
		 */
		public void run() {

				try {
						try {
								connection.getServer().doExecute(this);
						} catch (PeerDisconnectedException e) { // peer did a disconnect

								connection.getServer().doException(this,e);
						} catch (NotConnectedException e) {

								connection.getServer().doException(this,e);
						} catch (IndyIOException e) {

								// Report and disconnect the socket
								connection.getServer().doException(this,e);
								connection.disconnect();
						}

						if (!connection.isConnected())
								stop();

				} catch (IndyException e) {

						connection.getServer().doException(this,e);
				}
		} // public void run
}; // public class PeerThread extends IndyThread
