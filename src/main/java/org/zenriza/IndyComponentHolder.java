/*
 * Immutable holder for one IndyComponent reference, used by code in this package.
 */
package org.zenriza;

final class IndyComponentHolder {

		IndyComponentHolder(IndyComponent component) {

				this.component = component;
		}

		final IndyComponent component;
}
