/*
 * Hands out peer threads made by the inherited createNewThread and records each one in a
 * synchronized list until it is released. releaseThread asks one thread to terminate, waits for
 * it, and then drops it from the list. terminateThreads does the same wait for every recorded
 * thread but leaves them all listed.
 */
package org.zenriza;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/*****************************************************************************************
  <javadoc-cda>DefaultPeerThreadManager class declaration.
****************************************************************************************/
public class DefaultPeerThreadManager
    extends AbstractPeerThreadManager
    implements PeerThreadManager
{
    /*****************************************************************************************
    * private fields
    *****************************************************************************************/
    private Collection  threadList;
    
    /*****************************************************************************************
    * public methods
    *****************************************************************************************/
    public DefaultPeerThreadManager()
    {
        super();
        initFields();
    }
    
    /*****************************************************************************************
    * public methods
    *****************************************************************************************/
    public PeerThread getThread()
    {
        PeerThread thread;
        
        // Each call makes a new thread; none is reused from the list.
        thread = createNewThread();
        threadList.add(thread);
        return thread;
    }
    
    /*****************************************************************************************
    * public methods
    *****************************************************************************************/
    public void releaseThread(PeerThread athread)
        throws  InterruptedException
    {
        // The removal below runs only after the wait completes; if the wait is interrupted, the
        // exception skips it and the thread stays listed.
        athread.terminateAndWait();
        // Removes the first equal entry, so a thread that was never handed out leaves the list
        // unchanged.
        threadList.remove(athread);
    }
    
    /*****************************************************************************************
    * public methods
    *****************************************************************************************/
    public void terminateThreads()
        throws  InterruptedException
    {
        PeerThread  p;
        
        // Iterating a Collections.synchronizedCollection wrapper requires a lock on the wrapper
        // itself. Holding that lock also blocks getThread and releaseThread on other threads until
        // every wait below has finished.
        synchronized(threadList){
            for(Iterator  itr=threadList.iterator(); itr.hasNext();){
                p = (PeerThread)(itr.next());
                // Threads are waited on one at a time in hand-out order, so the total time is the
                // sum of their shutdowns. An interrupt ends the loop, and threads later in the
                // list are not asked to terminate.
                p.terminateAndWait();
            }
        }
    }
    
    /*****************************************************************************************
    * private methods
    *****************************************************************************************/
    private final void initFields(){
        // The ArrayList keeps hand-out order, and the wrapper makes each single add and remove
        // atomic.
        threadList = Collections.synchronizedCollection(new ArrayList());
    }
    
    /****************************************************************************************/
    /*****************************************************************************************
    * end: DefaultPeerThreadManager class declaration.
    *****************************************************************************************/
    /****************************************************************************************/
}
/*********************************************************************************************
    * end: DefaultPeerThreadManager class declaration.
********************************************************************************************/
