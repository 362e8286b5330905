/*
 * Holds one final TCPClient reference, visible only inside this package.
 */
package org.zenriza;

final class TCPClientHolder {
    final TCPClient owner;

    TCPClientHolder(TCPClient owner) {
        this.owner = owner;
    }

}
