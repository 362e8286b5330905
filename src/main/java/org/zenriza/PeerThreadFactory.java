/*
 * Supplies a new PeerThread instance on each newThread call.
 */
package org.zenriza;

public interface PeerThreadFactory {

		public PeerThread newThread();
}
