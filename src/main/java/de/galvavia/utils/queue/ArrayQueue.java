package de.galvavia.utils.queue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Queue implementation with using an array.
 */

public class ArrayQueue implements Queue {


    private final transient Log log = LogFactory.getLog(getClass());
    /**
     * Elements array.
     */
    private Object[] elements;
    /**
     * Front and back indices in the circular array.
     */
    private int l = 0, u = 0;

    /**
     * Create new ArrayQueue with given size.
     *
     * @param size max elements in queue
     */
    public ArrayQueue(int size) {

        elements = new Object[size];
    }

    /**
     * Create new ArrayQueue with default size.
     */
    public ArrayQueue() {

        elements = new Object[100];
    }

    /**
     * Puts new Element at the end of the queue.
     *
     * @param obj
     * @throws QueueException if the queue is full
     */
    public void enter(Object obj) throws QueueException {

        // The element count is (length - l + u) % length. One slot always stays empty so that l ==
        // u means only "empty", so capacity is length - 1. A size of 1 is always full, and a size
        // of 0 makes the modulo throw ArithmeticException.
        if ((elements.length - l + u) % elements.length == elements.length - 1) {
            throw new QueueException();
        }

        elements[u] = obj;
        u = (u + 1) % elements.length;
    }

    /**
     * Removes element at the front of the queue.
     *
     * @return front element
     * @throws QueueException if the qeueu is empty
     */
    public Object leave() throws QueueException {

        if (isEmpty()) {
            throw new QueueException();
        }
        Object obj = elements[l];
        // Clearing the slot means the array no longer references a removed element.
        elements[l] = null;
        l = (l + 1) % elements.length;

        return obj;
    }

    /**
     * Returns front element of queue.
     */
    public Object front() throws QueueException {

        if (isEmpty()) {
            throw new QueueException();
        }

        return elements[l];
    }

    /**
     * True if queue is empty.
     */
    public boolean isEmpty() {

        // Equal indices mean empty, which relies on enter never filling the last free slot.
        if (l == u) {
            return true;
        }
        return false;
    }
}
