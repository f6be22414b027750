package de.galvavia.utils.queue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * QUEUES QUEUES QUEUES..
 * 
 * IntArrayQueue with Array (no Object Array, faster but less usable!!)
 */
public class IntArrayQueue {
    
    private final transient Log log = LogFactory.getLog(getClass());
    
    private int[] elements;
    private int l = 0, u = 0;

    /**
     * creates new IntArrayQueue with 100 possible elements size
     */
    public IntArrayQueue() {
        elements = new int[100];
    }

    /**
     * creates new IntArrayQueue with defined size
     * @param maxSize
     */
    public IntArrayQueue(int maxSize) {
        // A size of zero or below falls back to 100 slots instead of failing.
        if (maxSize > 0) {
            elements = new int[maxSize];
        } else {
            elements = new int[100];
        }
    }

    /**
     * puts a new element in the queue
     * @param i
     * @throws QueueException when queue is full
     */
    public void enter(int i) throws QueueException {
        // One slot is kept free, so at most maxSize - 1 ints fit. With maxSize 1 every enter
        // throws.
        if ((elements.length - l + u) % elements.length == elements.length - 1) {
            throw new QueueException();
        }
        elements[u] = i;
        u = (u + 1) % (elements.length);
    }

    /**
     * removes the front element of this queue and returns it
     * @return
     * @throws QueueException when queue is empty
     */
    public int leave() throws QueueException {
        if (isEmpty()) {
            throw new QueueException();
        }
        int i = elements[l];
        // A vacated slot is overwritten with a marker value. No method here reads it back.
        elements[l] = Integer.MAX_VALUE;
        l = (l + 1) % (elements.length);
        return i;
    }

    /**
     * returns the front element of the queue without removing it
     * @return
     * @throws QueueException if queue is empty
     */
    public int front() throws QueueException {
        if (isEmpty()) {
            throw new QueueException();
        }
        return elements[l];
    }

    /**
     * returns true if this queue is empty
     * @return
     */
    public boolean isEmpty() {
        if (l == u) {
            return true;
        } else {
            return false;
        }
    }
}
