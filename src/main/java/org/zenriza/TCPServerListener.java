package org.zenriza;

/**
 * The TCPServerListener interface declares all the events that
 * the server component would send notification through.
 **/
public interface TCPServerListener {
    /** called once user is connected to the server*/
	public void onConnect(PeerThread peerThread);
    /** called when user is disconnected from the server */
	public void onDisconnect(PeerThread peerThread);
    /** allows developers to implement custom communication logic. */
	public void onExecute(PeerThread peerThread) throws IndyException;
    /** called when exception occures */
	public void onException(PeerThread peerThread, IndyException e);
    /** called on listening socket exception */
	public void onListenException(ListenerThread listenerThread, IndyException e);
    /** called before command handler is called if any */
	public void onBeforeCommandHandler(TCPServer server, PeerThread peerThread, String command);
    /** call after command handler is called if any */
    public void onAfterCommandHandler(TCPServer server, PeerThread peerThread);
    /** called if no command handler is found */
    public void onNoCommandHandler(TCPServer server, PeerThread peerThread, String command);
}
