/*
 * Runs a TCP server with one ServerSocket and one ListenerThread per binding. setActive(true)
 * opens the sockets and starts the listener threads. setActive(false) stops the peer threads
 * through the thread manager first, then each listener thread. For a peer, doExecute either reads
 * one command line and dispatches it through the ordered CommandHandlers, or, when handlers are
 * disabled or none exist, calls the single execute listener. Notifications iterate an array
 * snapshot of a synchronized listener set, so listeners may be added or removed during a
 * notification.
 */
package org.zenriza;

import java.beans.Beans;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.zenriza.io.IndyIOException;
import org.zenriza.io.ServerIOHandler;
import org.zenriza.io.ServerIOHandlerSocket;
import org.zenriza.util.IndyUtilities;

public class TCPServer extends IndyComponent {
    /**
     * Sockets are opened only in setActive(true), so bindings changed while active take effect on
     * the next activation.
     */
    private List bindings;
    private CommandHandlers commandHandlers;
    private ServerListenerList listenerList;
    /**
     * ListenerThreads started by setActive(true); emptied only after each one has been terminated
     * and waited on.
     */
    private List listenerThreadList;
    private List threadList;
    /**
     * volatile so a change made on one thread is seen by any thread running doExecute.
     */
    private volatile boolean commandHandlersEnabled;
    private boolean commandHandlersInitialized;
    private int defaultPort;
    /**
     * Only one execute listener is kept; adding one replaces the previous one.
     */
    private TCPServerExecuteListener executor;
    private RFCReply greeting;
    private ServerIOHandler ioHandler;
    /**
     * Passed as the ServerSocket backlog; the initial 0 lets Java pick its own default queue
     * length.
     */
    private int listenQueue;
    private boolean implicitThreadManager;
    private boolean implicitIOHandler;
    private boolean active;
    private ListenerThread listenThread;
    private RFCReply maxConnectionReply;
    private int maxConnections;
    private RFCReplies replyTexts;
    private RFCReply replyUnknownCommand;
    private int terminateWaitTime;
    private PeerThreadManager threadManager;
    private transient Vector TCPServerListeners;
    /**
     * Backed by a synchronized HashSet: duplicates are ignored, notification order is unspecified,
     * and getArray returns a snapshot copy.
     */
    private class ServerListenerList {
    	private Collection listenerList;

    	public void add(TCPServerListener item) {
    		listenerList.add(item);
    	}

    	public void remove(TCPServerListener item) {
    		listenerList.remove(item);
    	}

    	public TCPServerListener[] getArray() {
    		return (TCPServerListener[])listenerList.toArray(new TCPServerListener[listenerList.size()]);
    	}

    	public boolean isEmpty(){
    		return listenerList.isEmpty();
    	}

    	//instance initializer

    	private final void initialize(){
    		listenerList = Collections.synchronizedCollection(new HashSet());
    	}

    	//constructor
    	private ServerListenerList(){
    		initialize();
    	}
    }
    protected void doAfterCommandHandler(PeerThread peerThread){
    	TCPServerListener[] listeners = listenerList.getArray();
    	for(int i=0; i<listeners.length; i++){
    		listeners[i].onAfterCommandHandler(this, peerThread);
    	}
    }

    protected void doBeforeCommandHandler(PeerThread peerThread, String command){
    	TCPServerListener[] listeners = listenerList.getArray();
    	for(int i=0; i<listeners.length; i++){
    		listeners[i].onBeforeCommandHandler(this, peerThread, command);
    	}
    }

    protected void doConnect(PeerThread peerThread){
    	TCPServerListener[] listeners = listenerList.getArray();
    	for(int i=0; i<listeners.length; i++){
    		listeners[i].onConnect(peerThread);
    	}
    }

    protected void doDisconnect(PeerThread peerThread) {
        TCPServerListener[] listeners = listenerList.getArray();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onDisconnect(peerThread);
        }
    }

    /**
     * With no listeners registered, the exception is printed to standard error instead of being
     * dropped.
     */
    protected void doException(PeerThread thread, IndyException e) {
        if (listenerList.isEmpty()) {
            System.err.println("No Server Listener Available:");
            e.printStackTrace();
            return;
        }
        TCPServerListener[] listeners = listenerList.getArray();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onException(thread, e);
        }
    }

    /**
     * With handlers enabled and at least one registered, one line is read from the peer, and an
     * empty line returns false with no hooks fired. Handlers are tried in index order, and the
     * first enabled one whose check accepts the command ends the search. The after hook runs in
     * finally, even when a handler throws. Otherwise the execute listener, if set, handles the
     * connection. A false result means nothing ran.
     */
    protected boolean doExecute(PeerThread peerThread) throws IndyException {
        if((commandHandlersEnabled) && (commandHandlers.size() > 0)) {
            String command = peerThread.getConnection().readLine();
            if(command.length() > 0) {
                doBeforeCommandHandler(peerThread, command);
                try{
                    int handlersCount = commandHandlers.size();
                    for(int i=0; i<handlersCount; i++) {
                        CommandHandler handler = commandHandlers.getCommandHandler(i);
                        if(handler.isEnabled() && handler.check(command, peerThread)) {
                            break;
                        }
                        // Reached only when handler i also refused. For three handlers that all
                        // refuse, i=2 triggers the no-handler path exactly once.
                        if(i == handlersCount-1) {
                            doNoCommandHandler(peerThread, command);
                        }
                    }
                }
                finally{
                    doAfterCommandHandler(peerThread);
                }
                return true;
            }
        }
        else if(executor != null){
            executor.onExecute(this, peerThread.getConnection());
            return true;
        }
        return false;
    }

    /**
     * Same fallback as doException: with no listeners the stack trace goes to standard error.
     */
    protected void doListenException(ListenerThread thread, IndyException e) {
        if (listenerList.isEmpty()) {
            System.err.println("LISTEN EXCEPTION");
            e.printStackTrace();
            return;
        }
        TCPServerListener[] listeners = listenerList.getArray();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onListenException(thread, e);
        }
    }

    /**
     * From doExecute this is reached only with handlers registered, so listeners are told. With
     * none registered, it throws unless an unknown-command reply exists, and that reply is then
     * written to the peer. A write failure is rethrown as TCPServerException carrying only the
     * message.
     */
    protected void doNoCommandHandler(PeerThread thread, String command) throws TCPServerException {
        if (!commandHandlers.isEmpty()) {
            TCPServerListener[] listeners = listenerList.getArray();
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onNoCommandHandler(this, thread, command);
            }
        } else if (!replyUnknownCommand.replyExists()) {
            throw new TCPServerException(
                    IndyUtilities.getResourceString("RSNoCommandHandlerFound"));
        } else { // write internal Indy error
            try {
                // write default unknown command reply
                thread.getConnection().writeRFCReply(replyUnknownCommand);
            } catch (IndyException ex) {
                throw new TCPServerException(ex.getMessage());
            }
        }//end if-else if-else
    }//end doNoCommandHandler

    public void addBinding(TCPServerBinding binding){
    	bindings.add(binding);
    }

    public void removeBinding(TCPServerBinding binding){
    	bindings.remove(binding);
    }

    /**
     * Activation is skipped at design time and when already active; in both cases only the active
     * flag is assigned. Hosts are resolved with InetAddress.getByName, and a null host makes the
     * ServerSocket accept on all local addresses.
     */
    public void setActive(boolean value) throws IndyIOException {
    	if(!Beans.isDesignTime() && value && (value != active)){
    		try{
    			//create new ioHandler and initialize it
    			ioHandler = new ServerIOHandlerSocket();
    			ioHandler.init();
    			//
    			if(bindings.isEmpty())
    				bindings.add(new TCPServerBinding(null, defaultPort));
    			int count = bindings.size();
    			for(int i=0; i<count; i++){
    				TCPServerBinding binding = (TCPServerBinding)bindings.get(i);
    				ServerSocket socket = null;
    				int port = binding.getPort();
    				if(binding.getHost() != null){
    					InetAddress address = InetAddress.getByName(binding.getHost());
    					socket = new ServerSocket(port, listenQueue, address);
    				}else{
    					socket = new ServerSocket(port, listenQueue);
    				}
    				ListenerThread listener = new ListenerThread(this, socket);
    				listenerThreadList.add(listener);
    				listener.start();
    			}
    		}catch(IOException ex){
    			// Stops the listeners of the bindings opened before the failing one.
    			setActive(false);
    			throw new IndyIOException(ex);
    		}
    	}else if(!value){
    		//terminate peer and listener threads
    		try{
    			System.err.println("Here");
    			// Peer threads stop before listener threads. Each listener is waited on before the
    			// list is cleared; on interrupt the list is kept, the server stays active and the
    			// interrupt is passed on.
    			threadManager.terminateThreads();
    			System.err.println("There");
    			for(int i=0, size=listenerThreadList.size(); i<size; i++){
    				((ListenerThread)listenerThreadList.get(i)).terminateAndWait();
    			}
    			listenerThreadList.clear();
    		}catch(InterruptedException ex){
    			ex.printStackTrace();
    			Thread.currentThread().interrupt();
    			return;
    		}
    	}
    	//update server state
    	active = value;
    }

    public void setDefaultPort(int value){
    	defaultPort = value;
    }

    public void addServerExecuteListener(TCPServerExecuteListener listener){
    	executor = listener;
    }

    /**
     * Clears the executor whatever listener is passed.
     */
    public void removeServerExecuteListener(TCPServerExecuteListener listener){
    	executor = null;
    }

    public void setListenQueue(int value){
    	listenQueue = value;
    }

    public void setThreadManager(PeerThreadManager value){
    	threadManager = value;
    }

    public TCPServerBinding getBinding(int index){
    	return (TCPServerBinding)bindings.get(index);
    }

    /**
     * Returns a fresh array, so changing it does not alter the bindings list.
     */
    public TCPServerBinding[] getBindings(){
    	return (TCPServerBinding[])bindings.toArray(new TCPServerBinding[bindings.size()]);
    }

    public int getDefaultPort(){
    	return defaultPort;
    }

    public ServerIOHandler getIOHandler(){
        return ioHandler;
    }

    public int getListenQueue(){
        return listenQueue;
    }

    public CommandHandlers getCommandHandlers(){
        return commandHandlers;
    }

    public void setMaxConnections(int value){
        maxConnections = value;
    }

    public RFCReply getMaxConnectionReply(){
        return maxConnectionReply;
    }

    public int getMaxConnections(){
        return maxConnections;
    }

    public RFCReplies getReplyTexts(){
        return replyTexts;
    }

    /**
     * Returns the synchronized list itself, not a copy; iterating it requires holding the list's
     * lock.
     */
    public List getThreadList(){
        return threadList;
    }

    public PeerThreadManager getThreadManager(){
        return threadManager;
    }

    public boolean isActive(){
        return active;
    }

    /**
     * Listeners are kept in listenerList, which every notification reads.
     */
    public synchronized void removeTCPServerListener(TCPServerListener listener) {
        listenerList.remove(listener);
    }

    /**
     * Adding a listener that is already present leaves the list unchanged.
     */
    public synchronized void addTCPServerListener(TCPServerListener listener) {
        listenerList.add(listener);
    }

    /**
     * Command handlers start enabled, so once any handler is registered it takes precedence over
     * the executor. defaultPort 6666 is used only when setActive finds no bindings.
     */
    private final void initialize(){
    	bindings = new ArrayList();
    	commandHandlers = new CommandHandlers(this);
    	commandHandlersEnabled = true;
    	listenerList = new ServerListenerList();
    	listenerThreadList = new ArrayList();
    	threadList = Collections.synchronizedList(new ArrayList());
    	defaultPort = 6666;
    	active = false;
    	replyTexts = new RFCReplies();
    	maxConnectionReply = new RFCReply();
    	threadManager = new DefaultPeerThreadManager();
    }

    public TCPServer() {
        super();
        initialize();
    }

}//end TCPServer
