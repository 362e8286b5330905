package org.zenriza;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * A thread that calls beforeRun(), then run() again and again until stop() or terminate(), then
 * afterRun() and cleanup(). Thread.stop() is final, so this wraps a java.lang.Thread rather than
 * extending it.
 */
public abstract class IndyThread {

    /**
     * Typed priority constants, each mapped to a Java thread priority.
     */
    public static final class Priority {

        public static final Priority LOWEST = new Priority(Thread.MIN_PRIORITY);
        public static final Priority NORMAL = new Priority(Thread.NORM_PRIORITY);
        public static final Priority HIGHEST = new Priority(Thread.MAX_PRIORITY);

        private Priority(int value) {
            _value = value;
        }

        private final int _value; // the java.lang.Thread priority
    }

    private Thread thread;
    private volatile boolean stopped;
    private boolean loopEnded; // guarded by loopLock
    private Object loopLock;
    private Collection listeners; // contains IndyThreadListener elements

    public abstract void run();

    protected void beforeRun() throws InterruptedException {
    }

    protected void afterRun() throws InterruptedException {
    }

    protected void cleanup() throws InterruptedException {
    }

    public void start() {
        thread.start();
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Stops the thread and wakes it from a wait or sleep.
     */
    public void terminate() {
        stop();
        thread.interrupt();
    }

    /**
     * Terminates the thread and waits until its run loop and afterRun() have ended, not for
     * cleanup(). Returns at once for a thread that never started, or when called on the thread
     * itself.
     */
    public void terminateAndWait() throws InterruptedException {
        terminate();
        if (Thread.currentThread() == thread || thread.getState() == Thread.State.NEW)
            return;
        synchronized (loopLock) {
            while (!loopEnded)
                loopLock.wait();
        }
    }

    public void setPriority(Priority value) {
        thread.setPriority(value._value);
    }

    public void addIndyThreadListener(IndyThreadListener listener) {
        listeners.add(listener);
    }

    public void removeIndyThreadListener(IndyThreadListener listener) {
        listeners.remove(listener);
    }

    /**
     * A run() that throws stops the thread and tells onException; onStopped follows the loop's end.
     */
    private final void execute() {
        try {
            beforeRun();
            while (!isStopped()) {
                try {
                    run();
                } catch (RuntimeException e) {
                    stop();
                    notifyListeners(true);
                }
            }
            afterRun();
        } catch (InterruptedException e) {
            // the thread ends
        } finally {
            synchronized (loopLock) {
                loopEnded = true;
                loopLock.notifyAll();
            }
            notifyListeners(false);
            try {
                cleanup();
            } catch (InterruptedException e) {
                // the thread ends
            }
        }
    }

    private final void notifyListeners(boolean exception) {
        IndyThreadEvent event = new IndyThreadEvent(this);
        Object[] array = listeners.toArray();
        for (int i = 0; i < array.length; i++) {
            if (exception)
                ((IndyThreadListener) array[i]).onException(event);
            else
                ((IndyThreadListener) array[i]).onStopped(event);
        }
    }

    private final void initialize() {
        thread = new Thread(new Runnable() {
            public void run() {
                execute();
            }
        });
        stopped = false;
        loopEnded = false;
        loopLock = new Object();
        listeners = Collections.synchronizedCollection(new HashSet());
    }

    public IndyThread() {
        initialize();
    }
}
