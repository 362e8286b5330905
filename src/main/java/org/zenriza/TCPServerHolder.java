/*
 * Holds one final TCPServer reference for use inside this package.
 */
package org.zenriza;

final class TCPServerHolder {
    final TCPServer owner;

    TCPServerHolder(TCPServer owner) {
        this.owner = owner;
    }
}
