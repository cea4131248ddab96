/*
 * Runs periodic Runnable animations on background threads, one thread per distinct delay value,
 * all inside one shared thread group. Callers get the single handler through getInstance and
 * register or unregister a Runnable together with a delay. handleAnimation finds or starts the
 * thread for that delay, queues the Runnable and wakes the thread. Each thread repeatedly merges
 * queued additions, calls run() on every registered animation, applies queued removals and sleeps
 * for its delay. When it has nothing to animate, it waits on itself until the next notify.
 */
package info.collide.graph;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

public class ICAnimationHandler {

    private class AnimationThread extends Thread {

        private LinkedList animations;

        /**
         * Additions and removals are queued in separate lists, each guarded by its own lock, so
         * callers never modify the animations list while a round is iterating it.
         */
        private LinkedList requestedRemovals;

        private LinkedList requestedAdditions;

        private long delay;

        public AnimationThread(ThreadGroup parent, long delay) {
            super(parent, "Delay " + delay + " ms");

            animations = new LinkedList();
            requestedRemovals = new LinkedList();
            requestedAdditions = new LinkedList();

            this.delay = delay;
        }

        public void addAnimation(Runnable animation) {
            synchronized (requestedAdditions) {
                requestedAdditions.add(animation);
            }
        }

        public void removeAnimation(Runnable animation) {
            synchronized (requestedRemovals) {
                requestedRemovals.add(animation);
            }
        }

        /**
         * Performs one round and returns false only when the list is still empty after merging
         * additions. Removals are applied after the runs, so an animation whose removal was queued
         * before or during a round still runs in that round.
         */
        private boolean animate() {

            // in every animation round check if some new animations have been
            // added since the last animation round
            synchronized (requestedAdditions) {
                synchronized (animations) {
                    animations.addAll(requestedAdditions);
                }
                requestedAdditions.clear();
            }

            // run every registered animation once
            synchronized (animations) {
                // Returning here skips the removal step, so pending removals stay queued until a
                // round that has animations.
                if (animations.size() == 0)
                    return false;

                Iterator it = animations.iterator();
                while (it.hasNext()) {
                    ((Runnable) it.next()).run();
                }
            }

            // apply the removals requested so far
            synchronized (requestedRemovals) {
                Iterator it = requestedRemovals.iterator();
                while (it.hasNext()) {
                    synchronized (animations) {
                        animations.remove(it.next());
                    }
                }

                requestedRemovals.clear();
            }

            return true;
        }

        public void run() {
            while (!isInterrupted()) {
                try {
                    if (!animate()) {
                        // The idle check runs while this thread's monitor is held, and
                        // handleAnimation queues first and only then notifies under the same
                        // monitor. So a notify for an addition that arrives after the check cannot
                        // fire until wait has released the lock.
                        synchronized (this) {
                            boolean idle;
                            synchronized (requestedAdditions) {
                                idle = requestedAdditions.isEmpty();
                            }
                            if (idle)
                                this.wait();
                        }
                    } else {
                        sleep(delay);
                    }
                } catch (InterruptedException ex) {
                }
            }
        }
    }


    private static ICAnimationHandler instance = null;

    // handle will be used to maintain the threads, one for every delay value
    private Hashtable delayToThread;

    private final ThreadGroup group = new ThreadGroup("ICAnimations");

    private ICAnimationHandler() {
        delayToThread = new Hashtable();
    }

    public static ICAnimationHandler getInstance() {
        if (instance == null)
            instance = new ICAnimationHandler();

        return instance;
    }

    public void handleAnimation(Runnable animation, long delay) {
        Long d = new Long(delay);
        AnimationThread at = (AnimationThread) delayToThread.get(d);
        if (at == null) {
            at = new AnimationThread(group, delay);
            // The key is the boxed delay, so delays of 40 and 100 ms get two separate threads,
            // while a second registration at 40 ms joins the existing thread.
            delayToThread.put(d, at);
            at.start();
        }
        at.addAnimation(animation);
        synchronized (at) {
            at.notify();
        }
    }

    public void unhandleAnimation(Runnable animation, long delay) {
        Long d = new Long(delay);
        AnimationThread at = (AnimationThread) delayToThread.get(d);
        if (at == null) {
            return;
        }
        at.removeAnimation(animation);
    }
}
