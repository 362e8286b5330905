package org.zenriza;

final class IndyComponent$1 {

		/**
		 * Keeps a fixed reference to the component given at construction.
		 */
		IndyComponent$1(IndyComponent x0) {

				component = x0;
		}

		final IndyComponent component;
}
