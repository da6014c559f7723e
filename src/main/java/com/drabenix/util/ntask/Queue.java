package com.drabenix.util.ntask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Queue<T> {

    /**
     * Each method is also synchronized on the Queue, so callers that lock the Queue, such as
     * Processor, can combine several calls into one atomic step.
     */
    private final List<T> m_list = Collections.synchronizedList(new LinkedList<T>());

    
    /**
     * Creates a new Queue
     */
    public Queue() {
    }

    
    /**
     * Adds a T Object to the end of the Queue
     * @param t
     */
    public synchronized void queue(T t) {
        // This check runs only with assertions on; without them a null is stored, and dequeue then
        // returns null, which Processor reads as an empty queue.
        assert t != null : "null objects can't be added to the queue";
        m_list.add(t);
    }
    
    /**
     * Removes and retuns the next Object from the Queue, if any
     * @return Element at the beginning of the queue, null is returned 
     *         if Queue is empty
     */
    public synchronized Object dequeue() {
        
        if(this.isEmpty()){
            return null;
        }
        // Removing index 0 from a LinkedList is constant time, which gives FIFO order.
        return m_list.remove(0);
    }
    
    
    /**
     * Peeks at the nect Object in the Queue without removing it.
     * @return next element in the queue, or null if queue is empty
     */
    public synchronized Object peek() {
        
        if(this.isEmpty()){
            return null;
        }
        return m_list.get(0);
    }
    
    /**
     * @return if the Queue is empty
     */
    public synchronized boolean isEmpty() {
        return m_list.isEmpty();
    }

    /**
     * Removes all Objects from the Queue
     */
    public synchronized void clear() {
        m_list.clear();
    }
    
    /**
     * @return the # of elements currently held in the Queue
     */
    public synchronized int size(){
        return m_list.size();
    }
    
    /**
     * Returns the List implementation which is being wrapped by this Class
     * @return the underlying list implementation
     */
    protected List<T> getUnderlyingList(){
        // The returned list is the live list, so callers must hold this Queue's lock while
        // iterating it, as Processor.findActiveWorker does.
        return m_list;
    }
    
    /**
     * Returns a clone of state of the underlying list
     * @return a ArrayList representing the elements of the Queue
     */
    public synchronized List<T> getClone(){
        if(m_list.isEmpty()){
            // For an empty queue this returns an immutable list; callers must not add to it.
            return Collections.emptyList();
        } else {
            return new ArrayList<T>(m_list);
        }
    }
    

}
