package com.drabenix.util.ntask;

import java.util.Hashtable;
import java.util.Iterator;

/*
 * Implementation of factory pattern to provide controlled access
 * to the allocation and management of Processor objects
 */

public final class ProcessorFactory {

    private final ProcessorContext m_processorContext;

    /**
     * This eager static instance is the only one getProcessorFactory returns; the constructor is
     * protected, so other code in the package could still create more.
     */
    private static final ProcessorFactory m_processorFactory = new ProcessorFactory();

    /**
     * The Hashtable makes each call thread-safe on its own. The containsKey-then-put in
     * createProcessor is still two calls, so two threads creating the same name at once can both
     * pass the check.
     */
    private final Hashtable m_processors = new Hashtable();

    protected ProcessorFactory() {
        // The default context is shared by every Processor created without its own context.
        m_processorContext = new DefaultProcessorContext();
    }

    /**
     * Gets the one and only instance of the ProcessorFactory.
     * 
     * @return the ProcessorFactory instance
     */
    public static final ProcessorFactory getProcessorFactory() {
        return m_processorFactory;
    }

    /**
     * Creates a new Processor and uses the default context.
     * 
     * @param name -
     *            unique name by which the Processor should be known
     * @throw IllegalArgumentException if name is already used
     * @return a completely initialized Processor
     */
    public final Processor createProcessor(String name) {
        return this.createProcessor(name, m_processorContext);

    }

    /**
     * Creates a new Processor using the specified context.
     * 
     * @param name -
     *            unique name by which the Processor should be known
     * @param parameters
     *            - a ProcessorContext instance supplying specific values for
     *            the Processor
     * @throw IllegalArgumentException if name is already used
     * @return a completely initialized Processor
     */
    public final Processor createProcessor(String name,
            ProcessorContext parameters) {

        if (!m_processors.containsKey(name)) {
            Processor p = new Processor(name, parameters, this);
            m_processors.put(name, p);
            return p;
        } else {
            throw new IllegalArgumentException(name
                    + " is already used as a Processor name");
        }

    }

    /**
     * Iterates through the Map that holds active Processors and closes each
     * Processor. Clears the Map of Processor before completion.
     */
    public final void close() {
        Iterator i = m_processors.values().iterator();
        while (i.hasNext()) {
            Processor c = (Processor) i.next();
            // cleanUp is used here instead of Processor.close, because close would call
            // removeProcessor and change the map during iteration. i.remove removes the entry
            // safely instead.
            c.cleanUp();
            i.remove();
        }

    }

    /**
     * Closes a specified Processor.
     * 
     * @param name
     *            the name of the processor
     */
    public final void closeProcessor(String name) {
        if (m_processors.containsKey(name)) {
            Processor c = (Processor) m_processors.get(name);
            // Here too cleanUp is called directly, to avoid a second removal from the map through
            // Processor.close.
            c.cleanUp();
            m_processors.remove(name);
        }
    }

    /**
     * Package access only. To be called when a Processor has been closed using
     * the <code>Processor.close</code> method.
     * 
     * @param name
     *            name of the Processor to remove
     */
    final void removeProcessor(String name) {
        if (m_processors.containsKey(name)){
            m_processors.remove(name);
        }
        
    }

}
