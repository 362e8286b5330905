/*
 * Typesafe set of connection states. Each constant looks up its display text once, through
 * IndyUtilities.getResourceString, when the class is initialized. toString returns that text,
 * which IndyComponent.doStatus uses as a MessageFormat pattern.
 */
package org.zenriza;

import org.zenriza.util.IndyUtilities;

public final class Status {

		private String stringVal;

		public final String toString() {

				return stringVal;
		}

		private final void initialize() {

				stringVal = null;
		}

		private Status(String resourceRef) {

				super();

				initialize();
				stringVal = IndyUtilities.getResourceString(resourceRef);
		}

		public static final Status RESOLVING = new Status("RSStatusResolving");
		public static final Status CONNECTING = new Status("RSStatusConnecting");
		public static final Status CONNECTED = new Status("RSStatusConnected");
		public static final Status DISCONNECTING = new Status("RSStatusDisconnecting");
		public static final Status DISCONNECTED = new Status("RSStatusDisconnected");
};
