/*
 * Chains intercepts into a one-way list in which each one passes connect, disconnect, read and
 * write to the next and reports the same event to its own listeners. A call on the head reaches
 * every linked intercept by recursion through the nested* methods, which stops at the first one
 * whose link is null. Connect notifies this layer's listeners before passing the call inward.
 * Disconnect, read and write pass inward first and notify this layer's listeners afterwards.
 * setIntercept refuses any link that would form a loop, and the recursion needs that to end.
 */
package org.zenriza;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.zenriza.util.IndyUtilities;

/*****************************************************************************************
    <p><javadoc-cda>ConnectionIntercept class declaration.
    <P><b>Summary</b>: an intercept that can be chained to a nested intercept and
    notifies its listeners of connect, disconnect, read and write events.
****************************************************************************************/
public class ConnectionIntercept
{
    /*****************************************************************************************
    * private fields
    *****************************************************************************************/
    private IndyComponent  connection;
    /**
     * Next intercept in the chain, or null at the tail; it is assigned only in setIntercept, so it
     * never leads back to this object.
     */
    private ConnectionIntercept  intercept;
    /**
     * Client/server flag; initFields sets it to true, and here it is only read by isClient and
     * written by setIsClient.
     */
    private boolean  client;
    /**
     * Listener set built in initFields; as a HashSet it keeps one copy of each equal listener and
     * notifies them in no fixed order.
     */
    private Collection  listeners;
    
    /*****************************************************************************************
    * property set methods
    *****************************************************************************************/
    protected void setIntercept(ConnectionIntercept value)
        throws  InterceptCircularLinkException {
        ConnectionIntercept  t;
        
        t = value;
        // Walks from the proposed link to the end of its chain, because finding this object
        // anywhere on it means linking would close a loop. Example: with B already linked to A,
        // A.setIntercept(B) visits B, then A, and throws; A.setIntercept(A) throws on the first
        // step. A null value skips the loop and simply unlinks the tail.
        while(t != null){
            if(t == this) {
                throw new InterceptCircularLinkException(IndyUtilities.getResourceString("RSInterceptCircularLink"));
            }
            // The walk reaches null because every existing link was made through this same check,
            // so the chain being followed has an end.
            t = t.getIntercept();
        }
        // Assigned only after the whole walk passes, so a rejected value leaves the previous link
        // in place.
        intercept = value;
    }
    public void setIsClient(boolean value){
        client = value;
    }
    
    /*****************************************************************************************
    * property get methods
    *****************************************************************************************/
    protected ConnectionIntercept getIntercept(){
        return intercept;
    }
    public boolean isClient(){
        return client;
    }
    
    /*****************************************************************************************
    * private methods
    *****************************************************************************************/
    private final void doOnConnect(){
        Iterator  itr;
        
        // Each doOn* method passes this intercept as the event source. A listener must not add or
        // remove listeners from inside its callback, or the HashSet iterator throws
        // ConcurrentModificationException partway through the loop.
        for(itr=listeners.iterator(); itr.hasNext();){
            ((ConnectionInterceptListener)(itr.next())).onConnect(this);
        }
    }
    
    /*****************************************************************************************
    * private methods
    *****************************************************************************************/
    private final void doOnDisconnect(){
        Iterator  itr;
        
        for(itr=listeners.iterator(); itr.hasNext();){
            ((ConnectionInterceptListener)(itr.next())).onDisconnect(this);
        }
    }
    
    /*****************************************************************************************
    * private methods
    *****************************************************************************************/
    private final void doOnRead(byte [] buffer){
        Iterator  itr;
        
        // Listeners get the same array object the nested chain has already handled, so any bytes
        // an inner intercept changed in place are what they see.
        for(itr=listeners.iterator(); itr.hasNext();){
            ((ConnectionInterceptListener)(itr.next())).onRead(this,buffer);
        }
    }
    
    /*****************************************************************************************
    * private methods
    *****************************************************************************************/
    private final void doOnWrite(byte [] buffer){
        Iterator  itr;
        
        // As with reads, listeners see the buffer only after every inner intercept has handled it.
        for(itr=listeners.iterator(); itr.hasNext();){
            ((ConnectionInterceptListener)(itr.next())).onWrite(this,buffer);
        }
    }
    
    /*****************************************************************************************
    * protected methods
    *****************************************************************************************/
    protected void nestedConnect(IndyComponent value){
        // At the tail the link is null and the call stops here, which is what ends the recursion
        // down the chain.
        if(intercept != null){
            intercept.connect(value);
        }
    }
    
    /*****************************************************************************************
    * protected methods
    *****************************************************************************************/
    protected void nestedDisconnect(){
        if(intercept != null){
                intercept.disconnect();
        }  
    }
    
    /*****************************************************************************************
    * protected methods
    *****************************************************************************************/
    protected void nestedRead(byte [] buffer){
        if(intercept != null){
            intercept.read(buffer);
        }
    }
    
    /*****************************************************************************************
    * protected methods
    *****************************************************************************************/
    protected void nestedWrite(byte [] buffer){
        if(intercept != null){
            intercept.write(buffer);
        }
    }
    
    /*****************************************************************************************
    * public methods
    *****************************************************************************************/
    public void addConnectionInterceptListener(ConnectionInterceptListener value)
    {
        // Adding a listener that is already present leaves the set unchanged, so it is still
        // notified once per event.
        listeners.add(value);
    }

    /*****************************************************************************************
    * public methods
    *****************************************************************************************/
    public void removeConnectionInterceptListener(ConnectionInterceptListener value)
    {
        // Removing a listener that is not present does nothing.
        listeners.remove(value);
    }

    /*****************************************************************************************
    * public methods
    *****************************************************************************************/
    public void read(byte [] buffer)
    {
        // Inner intercepts handle the buffer first, so this layer's listeners are the last in the
        // chain to be told of a read.
        nestedRead(buffer);
        doOnRead(buffer);
    }

    /*****************************************************************************************
    * public methods
    *****************************************************************************************/
    public void write(byte [] buffer)
    {
        // Same order as read: the whole inner chain, then this layer's listeners.
        nestedWrite(buffer);
        doOnWrite(buffer);
    }
    
    /*****************************************************************************************
    * public methods
    *****************************************************************************************/
    public void connect(IndyComponent aconnection)
    {
        // The component is stored, then this layer's listeners run, then the call goes inward, so
        // the outermost listeners hear of the connection first.
        connection = aconnection;
        doOnConnect();
        nestedConnect(aconnection);
    }

    /*****************************************************************************************
    * public methods
    *****************************************************************************************/
    public void disconnect()
    {
        // Reverse of connect: inner intercepts disconnect and notify first, then this layer's
        // listeners, and only then is the stored component cleared.
        nestedDisconnect();
        doOnDisconnect();
            connection = null;
    }
    
    /*****************************************************************************************
    * private methods
    *****************************************************************************************/
    private final void initFields(){
        // Runs from the constructor so that listeners exists before any add, remove or event call.
        client = true;listeners = new HashSet();
    }
    public ConnectionIntercept() {
        super();
        initFields();
    }

    /****************************************************************************************/
    /*****************************************************************************************
* end: ConnectionIntercept class declaration.
    *****************************************************************************************/
    /****************************************************************************************/
}
/*********************************************************************************************
    * end: ConnectionIntercept class declaration.
********************************************************************************************/
