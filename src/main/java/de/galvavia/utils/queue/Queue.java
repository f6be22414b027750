/*
 * First-in first-out contract: enter appends, leave removes the oldest, front peeks it.
 */
package de.galvavia.utils.queue;

/**
 * Interface for Queue Utils.
 */
public interface Queue {
 
    public void enter(Object obj) throws QueueException;
    public Object leave() throws QueueException;
    public Object front() throws QueueException;
    public boolean isEmpty();
}
