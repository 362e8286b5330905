package org.zenriza;

/** Describes a set of a certain type of <code>PeerThread</code> objects.
 * <code>AbstractPeerThreadManager</code> declares all the functionality that
 * sibling classes should have, while also providing protected helper methods
 * to further complete and define that functionality. This is an abstract class,
 * and cannot be instantiated directly. It is up to descendant classes to provide
 * and release the <code>PeerThread</code> objects.
 *
 * <code>AbstractPeerThreadManager</code> also provides several methods necessary
 * to manage some basic attributes of the set of <code>PeerThread</code> objects
 * it contains, as well as delegating the setting up of general <code>PeerThread</code>
 * objects to <code>PeerThreadFactory</code> objects.
 *
 * @see org.zenriza.PeerThreadFactory
 */
public abstract class AbstractPeerThreadManager extends BaseComponent implements PeerThreadManager
{
  /*######################################################################
    Private Fields
   #####################################################################*/
  private PeerThreadFactory threadFactory;
  private IndyThread.Priority threadPriority;

  /*######################################################################
    Public Methods
   #####################################################################*/
  /** Sets the <code>PeerThreadFactory</code> for this thread manager. The thread
   * factory is used to create new threads each time they are needed by the thread
   * manager. This allows easy customization of how and what type of threads the
   * thread manager creates. A value of <b>null</b> cannot be accepted, an exception
   * will be raised in this case.
   *
   * @param threadFactory The factory for constructing new <code>PeerThread</code>
   * objects.
   */
  public void setThreadFactory(PeerThreadFactory threadFactory)
  {
    if (threadFactory == null)
      throw new NullPointerException();

    this.threadFactory = threadFactory;
  }
  /** Returns the thread factory used by the thread manager to construct
   * <code>PeerThread</code> objects.
   *
   * @return The current factory for constructing new <code>PeerThread</code>
   * objects.
   */
  public PeerThreadFactory getThreadFactory()
  {
    return threadFactory;
  }
  /*######################################################################
    Thread Handling
   #####################################################################*/
  public abstract PeerThread getThread();
  /** Creates a new <code>PeerThread</code> object using the thread factory,
   * applying the thread priority if one has been set.
   *
   * @return A new <code>PeerThread</code> object.
   */
  protected PeerThread createNewThread()
  {
    if (threadFactory == null)
      throw new NullPointerException();

    PeerThread result = threadFactory.newThread();
    if (threadPriority != null)
      result.setPriority(threadPriority);

    return result;
  }
  public abstract void releaseThread(PeerThread thread)
    throws InterruptedException;
  /** Returns the priority for the threads in the thread manager.
   *
   * @return The thread priority.
   */
  public IndyThread.Priority getPriority()
  {
    return threadPriority;
  }
  /** Defines the thread priority to use for all threads handled by the
   * thread manager.
   *
   * @param priority The priority level assigned to all <code>PeerThread</code>
   * objects managed by the thread manager.
   */
  public void setPriority(IndyThread.Priority priority)
  {
    threadPriority = priority;
  }
  /*######################################################################
    Private Methods
   #####################################################################*/
  private final void initialize()
  {
    threadFactory = new DefaultPeerThreadFactory();
  }
  /*######################################################################
    Constructors
   #####################################################################*/
  public AbstractPeerThreadManager()
  {
    super();
    initialize();
  }
}
