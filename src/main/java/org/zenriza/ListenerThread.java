/*
 * Accept loop for a TCPServer, polling the bound ServerSocket with a one-second timeout. Each
 * accepted handler becomes a TCPServerConnection, and a PeerThread is taken from the server's
 * thread manager. That thread is started, or, at the connection limit, the limit reply is sent and
 * the thread is returned. Any exception ends the loop and is reported through doListenException,
 * and afterRun closes the server socket once the thread finishes.
 */
package org.zenriza;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;

import org.zenriza.io.IOHandler;
import org.zenriza.io.IndyIOException;
import org.zenriza.util.IndyUtilities;

/**
 * Thread used to listen for connections on a server's socket.
 */

public final class ListenerThread extends IndyThread {

		private final TCPServer server;
		private final ServerSocket binding;

		public final TCPServer getServer() {
				return server;
		}

		public final void run() {

				try {
						while (!isStopped()) {

								IOHandler ioHandler = null;

								binding.setSoTimeout(1000); // one second, so we don't hang forever while waiting for accept

								try {
										ioHandler = server.getIOHandler().accept(binding, this);
								} catch (InterruptedIOException e) {
										// The timeout exists only so the loop can recheck
										// isStopped. When the thread has been stopped, ioHandler
										// stays null and the thread exits just below.
										if (!isStopped())
												continue;
								}

								if (ioHandler == null) { // dropped, exit
										stop();
										break;
								}

								TCPServerConnection c = new TCPServerConnection(server, ioHandler);
								PeerThread p = server.getThreadManager().getThread();
								p.setConnection(c);
								// A limit of 0 or less means no limit. With a limit of 10 and 10
								// threads already listed, the new client is refused and its thread
								// goes back to the manager.
								if (server.getMaxConnections() > 0 &&
										server.getThreadList().size() >= server.getMaxConnections()) {

										c.writeRFCReply(server.getMaxConnectionReply());
										c.disconnect();
										server.getThreadManager().releaseThread(p);
								} else {

										server.getThreadList().add(p);
										p.start();
								}
						} // while (!isStopped())
				} catch (Exception e) {

						e.printStackTrace();
						server.doListenException(this,new IndyException(e));
				}
		}

		protected final synchronized void afterRun() throws InterruptedException {

				super.afterRun();
				try {
						binding.close();
				} catch (IOException e) {
						e.printStackTrace();
						server.doListenException(this,new IndyIOException(e));
				}
		}

		public ListenerThread(TCPServer server, ServerSocket binding) {

				super();

				if (server == null || binding == null) {

						throw new NullPointerException( IndyUtilities.getResourceString("RSNullBinding") );
				}

				this.server = server;
				this.binding = binding;
		}
};
