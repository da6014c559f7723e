package com.drabenix.util.jndi.event;

import com.drabenix.util.HeadRemoveArrayList;
import com.drabenix.util.jndi.provider.InitialEventContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.NamingException;
import javax.naming.event.EventContext;
import javax.naming.event.NamingEvent;
import javax.naming.event.ObjectChangeListener;

/**
 * <p/>
 * This class provides the mechanism by which all the objects in this package
 * can communicate with all other objects in this package.  There are two
 * main entry points to this class.
 * </p>
 * The first is the addListener method that allows for listeners to register
 * with the event dispatcher for a specific target and target scope.  The
 * target is a fully qualified naming destination for which you are listening.
 * The target scope is one of the javax.naming.event.EventContext
 * scopes
 * </p>
 * The second is the dispatchEvent method.  It is used by producers of events
 * to pass naming events to the dispatcher.  The dispatcher will use this
 * information to figure out who to send the event to and then sends it.
 * </p>
 * This class will produce an internal thread that listens for events to be
 * dispatched.  The thread runs as a daemon thread.  To stop it, call the
 * shutdown() method.
 *
 * @see javax.naming.event.ObjectChangeListener
 * @see javax.naming.event.EventContext
 */
public class EventDispatcher {
    /**
     * Storage for any objects that are listening to single key events.
     */
    private static final Map<String, List<EventSourceBinding>> OBJECT_LISTENERS = new HashMap<>();

    /**
     * Storage for any objects listening to events one level below their target.
     */
    private static final Map<String, List<EventSourceBinding>> ONE_LEVEL_LISTENERS = new HashMap<>();

    /**
     * Storage for any objects interested in subcontext events not just directly underneath.
     */
    private static final Map<String, List<EventSourceBinding>> SUBTREE_LISTENERS = new HashMap<>();

    /**
     * Storage for event objects that are getting ready to be fired off.
     */
    private static final HeadRemoveArrayList<PendingEvent> EVENT_QUEUE = new HeadRemoveArrayList<>();

    /**
     * A static, final lock object for synchronization.
     */
    private static final Object m_queueLock = new Object();

    /**
     * A flag that tells the system to shutdown.
     */
    private static boolean m_isShuttingDown = false;

    /**
     * This is the thread that is spawned for doing the dispatch.
     */
    private static final Thread m_dispatchThread = new Thread(new EventDispatchWorker(), "EventDispatcher");

    /**
     * The character used as a delimiter in a naming expression.
     */
    public static final String NAMING_DELIMITER;

    static {
        // As a daemon the dispatch thread never keeps the JVM alive, so an application can exit
        // without calling shutdown().
        m_dispatchThread.setDaemon(true);
        m_dispatchThread.start();

        // Every EventSourceBinding splits its target on this delimiter, so a target is broken into
        // names the same way as in the provider's context.
        NAMING_DELIMITER = InitialEventContext.NAMING_DELIMITER;
    }

    /**
     * This method is used to take in a listener for a specified target.  It
     * will then create dependent relationship for what should happen when
     * the event gets sent along.
     */
    public static void addListener(String a_target, ObjectChangeListener a_objectChangeListener, int a_targetScope,
                                   EventContext a_eventContext) {
        /* If the input string starts with a slash, ignore it */
        String target;
        // Targets are stored and matched without a leading slash, so "/a/b" and "a/b" reach the
        // same listeners; "/" alone becomes "", the root target.
        if (a_target.startsWith("/")) {
            target = a_target.substring(1);
        } else {
            target = a_target;
        }

        List<EventSourceBinding> eventList = null;
        Map<String, List<EventSourceBinding>> listenerMap;
        // The scope picks the one map the listener lives in; an unknown scope registers nothing
        // and returns silently.
        switch (a_targetScope) {
            case EventContext.OBJECT_SCOPE:
                listenerMap = OBJECT_LISTENERS;
                break;
            case EventContext.ONELEVEL_SCOPE:
                listenerMap = ONE_LEVEL_LISTENERS;
                break;
            case EventContext.SUBTREE_SCOPE:
                listenerMap = SUBTREE_LISTENERS;
                break;
            default:
                return;
        }

        /* Create the thing we are binding to the Hashtable */
        EventSourceBinding eventSourceBinding = new EventSourceBinding(target, a_eventContext, a_targetScope,
                a_objectChangeListener);

        // The map is locked for both the get and the put.
        synchronized (listenerMap) {
            /* First check to see if we can find the value */
            eventList = listenerMap.get(target);

            /* If it was null, we have to create and fill one */
            if (eventList == null) {
                /* Create it */
                eventList = new ArrayList<>();

                /* Put it in the hashtable */
                listenerMap.put(target, eventList);
            }
        }

        /* Now add it to the list */
        synchronized (eventList) {
            // Listeners are appended in registration order, and the same listener may be added
            // twice, giving two deliveries per event.
            eventList.add(eventSourceBinding);
        }
    }

    /**
     * This method allows for the removal of a listener attached to a specific eventContext
     */
    public static void removeListener(EventContext a_eventContext, ObjectChangeListener a_objectChangeListener) {
        // A listener is removed from all three scope maps, because the caller does not say which
        // scope it was registered with.
        removeListenerForSource(OBJECT_LISTENERS, a_eventContext, a_objectChangeListener);
        removeListenerForSource(ONE_LEVEL_LISTENERS, a_eventContext, a_objectChangeListener);
        removeListenerForSource(SUBTREE_LISTENERS, a_eventContext, a_objectChangeListener);
    }

    /**
     * @param a_listenerMap     the map we are going to check for a listeners
     * @param a_eventContext    the source of the listeners
     * @param a_objectListeners the listener we are checking against
     */
    private static void removeListenerForSource(Map<String, List<EventSourceBinding>> a_listenerMap,
                                                EventContext a_eventContext,
                                                ObjectChangeListener a_objectListeners) {
        synchronized (a_listenerMap) {
            Iterator<List<EventSourceBinding>> listenerLists = a_listenerMap.values().iterator();

            while (listenerLists.hasNext()) {
                List<EventSourceBinding> eventList = listenerLists.next();

                synchronized (eventList) {
                    for (int i = 0; i < eventList.size(); i++) {
                        EventSourceBinding eventSourceBinding = eventList.get(i);
                        // Matching is by identity on both the context and the listener, so an equal
                        // but distinct object is not removed.
                        if (eventSourceBinding.getSource() == a_eventContext && eventSourceBinding.getListener() == a_objectListeners) {
                            // Stepping i back keeps the element that shifted into slot i from being
                            // skipped, so every duplicate registration is removed.
                            eventList.remove(i);
                            i--;
                        }
                    }
                }
            }
        }
    }

    /**
     * This is the main entry point for objects producing events.  An event can
     * be dispatched by an object and the dispatcher will figure out all of the
     * consumer lists and push the event out to the right consumers.
     */
    public static void dispatchEvent(String a_target, int a_eventType, Binding a_oldBinding, Binding a_newBinding,
                                     Object a_changeReason) {
        /* If the input string starts with a slash, ignore it */
        String target;
        // The leading slash is stripped for the lookup keys and for the name parsing below.
        if (a_target.startsWith("/")) {
            target = a_target.substring(1);
        } else {
            target = a_target;
        }

        /**
         * Let's goto work
         *
         * First, let's do the simple stuff.  Send the event out to all
         * single target listeners
         */
        fireObjectChangeEvent(target, a_eventType, a_oldBinding, a_newBinding, a_changeReason,
                OBJECT_LISTENERS.get(target));

        /**
         * Now find any listener attached to the course directly above our object by
         * extracting the object's parent and grab everything registered with
         * a OneLevel scope with that.
         */
        try {
            // One-level listeners are keyed by the full name just above the object, e.g.
            // "a/b/c" looks up the key "a/b".
            CompositeName nameObj = new CompositeName(target);
            // A one-component name has the root, the empty name, as its parent.
            if (nameObj.size() > 0) {
                /* Get the parent */
                Object parentName = nameObj.getPrefix(nameObj.size() - 1).toString();

                /* Fire anyone attached to it */
                fireObjectChangeEvent(target, a_eventType, a_oldBinding, a_newBinding, a_changeReason,
                        ONE_LEVEL_LISTENERS.get(parentName));
            }
        } catch (NamingException e) {
            /**
             * Nothing we can do if we can't parse the name
             */
        }

        /**
         * Now comes the fun part.  Any courses directly above us need to know
         * very specifically that we have changed.  That means we need to extract
         * our parent again and then fire away again until we are all done.
         */
        try {
            /* Get the current string */
            CompositeName nameObj = new CompositeName(target);
            // The walk below visits the full name and then each ancestor, e.g. "a/b/c" fires the
            // subtree lists for "a/b/c", "a/b", "a" and finally the empty root name.
            String fullName = nameObj.toString();
            List<EventSourceBinding> firingList;

            /* Here we go */
            while (nameObj.size() >= 0) {
                // The object's own name is looked up in the subtree map first, so a subtree
                // listener on the object itself also hears about it.
                firingList = SUBTREE_LISTENERS.get(fullName);
                fireObjectChangeEvent(target, a_eventType, a_oldBinding, a_newBinding, a_changeReason, firingList);

                /* see if we should quit because we are at the root */
                if (nameObj.isEmpty()) {
                    // This returns from dispatchEvent itself, ending the walk once the root has
                    // been fired.
                    return;
                }

                /* Take it one more level back */
                nameObj.remove(nameObj.size() - 1);

                /**
                 * Set up for the next iteration and the firings can work
                 * all over again
                 */
                fullName = nameObj.toString();
            }
        } catch (NamingException e) {
            /**
             * Nothing we can do if we can't parse the name
             */
        }
    }

    /**
     * Turn off the dispatcher.
     */
    public static void shutdown() {
        /* Let everyone know that we are trying to quit */
        m_isShuttingDown = true;

        /* Wake the dispatch thread so it notices the shutdown */
        synchronized (m_queueLock) {
            // A single notify is enough because only the one dispatch thread ever waits on this
            // lock.
            m_queueLock.notify();
        }
    }

    /**
     * This method fires off a NamingEvent to all the elements in a_eventList
     * whose target scope matches the given target.
     */
    private static void fireObjectChangeEvent(String a_target, int a_eventType, Binding a_oldBinding,
                                              Binding a_newBinding, Object a_reason,
                                              List<EventSourceBinding> a_eventList) {
        /* Fire away */
        if (a_eventList == null) {
            // A target with no registered list is normal and simply fires nothing.
            return;
        }

        synchronized (a_eventList) {
            Iterator<EventSourceBinding> eventList = a_eventList.iterator();
            EventSourceBinding eventSourceBinding;
            NamingEvent targetEvent;

            while (eventList.hasNext()) {
                /* We have to grab the next one */
                eventSourceBinding = eventList.next();
                // Each binding gets its own NamingEvent whose source is the context the listener
                // registered through, not the producer.
                if (eventSourceBinding.isMatch(a_target)) {
                    /* we passed so let's create something */
                    targetEvent = new NamingEvent(eventSourceBinding.getSource(), a_eventType, a_oldBinding, a_newBinding,
                            a_reason);

                    /* Give it to the queue */
                    synchronized (m_queueLock) {
                        // Events are only queued here; listeners run later on the dispatch thread,
                        // so producers never block on listener code.
                        EVENT_QUEUE.add(new PendingEvent(targetEvent, eventSourceBinding.getListener()));
                        // Notifying under the same lock the worker waits on keeps this wake-up from
                        // slipping in between its empty check and its wait.
                        m_queueLock.notify();
                    }
                }
            }
        }
    }

    /**
     * This class is the class that is instantiated as a thread when our
     * static initializater is run.
     */
    private static class EventDispatchWorker implements Runnable {
        /**
         * This method waits for the queue to have an entry non-empty then
         * sends the events along to their target listener
         */
        public void run() {
            // The flag is checked before each wait and before each delivery, so after shutdown
            // events still queued are dropped, not delivered.
            while (!m_isShuttingDown) {
                /* first thing first */
                synchronized (m_queueLock) {
                    /* check our condition */
                    if (EVENT_QUEUE.isEmpty()) {
                        // The wait sits in an if, not a loop; any wake-up falls through to the
                        // drain loop, which does nothing on an empty queue.
                        try {
                            /* We have to wait */
                            m_queueLock.wait();
                        } catch (InterruptedException e) {
                            /* If that failed let's just ignore it */
                            continue;
                        }
                    }
                }

                /* Process what is on our queue if any */
                while (!m_isShuttingDown) {
                    PendingEvent event;
                    synchronized (m_queueLock) {
                        if (EVENT_QUEUE.isEmpty()) {
                            break;
                        }
                        /* Get the event from the queue */
                        event = EVENT_QUEUE.remove(0);
                    }

                    /* Make a change */
                    try {
                        event.getListener().objectChanged(event.getEvent());
                    } catch (RuntimeException e) {
                        /* A failing listener must not stop delivery to the others */
                    }
                }
            }
        }
    }

    /**
     * This class is a simple structure that contains the information we need to know about an
     * event that hasn't been dispatched yet.
     */
    private static class PendingEvent {
        /**
         * The naming event we are going to send out.
         */
        private NamingEvent m_event;

        /**
         * The listener who should get the event.
         */
        private ObjectChangeListener m_listener;

        /**
         * Simple constructor
         *
         * @param a_event    the NamingEvent we are sending around
         * @param a_listener the target listener
         */
        PendingEvent(NamingEvent a_event, ObjectChangeListener a_listener) {
            m_event = a_event;
            m_listener = a_listener;
        }

        /**
         * This method is used to fetch the event
         */
        final NamingEvent getEvent() {
            return m_event;
        }

        /**
         * This method is used to fetch the listener
         */
        final ObjectChangeListener getListener() {
            return m_listener;
        }
    }

    /**
     * The class used for storing data about an event source.
     * <p/>
     * This has the idea of a "listener" attached to it.  The thing that actually
     * cares when someone wants to talk to someone about their current condition.
     */
    private static class EventSourceBinding {
        /**
         * The target we are listening on
         */
        private final String m_target;

        /**
         * The event context we care about
         */
        private final EventContext m_source;

        /**
         * The scope we are listening on
         */
        private final int m_scope;

        /**
         * The tokenizer
         */
        private final StringTokenizer m_targetTokens;

        /**
         * The object change listener
         */
        private final ObjectChangeListener m_listener;

        /**
         * Take all of this information and create
         * a new EventSourceBinding from it.
         *
         * @param a_target   the target we are going to send events about
         * @param a_source   the eventContext that created this listener
         * @param a_scope    the integer scope we are listening to
         * @param a_listener the listener being attached to the source
         */
        EventSourceBinding(String a_target, EventContext a_source, int a_scope,
                           ObjectChangeListener a_listener) {
            m_target = a_target;
            // countTokens does not advance the tokenizer, so this stored instance gives the same
            // count on every isMatch call.
            m_targetTokens = new StringTokenizer(m_target, NAMING_DELIMITER);
            m_source = a_source;
            m_scope = a_scope;
            m_listener = a_listener;
        }

        /**
         * Grab the target from this one
         */
        final String getTarget() {
            return m_target;
        }

        /**
         * Grab the source from this one
         */
        final EventContext getSource() {
            return m_source;
        }

        /**
         * Grab the scope from this one
         */
        final int getScope() {
            return m_scope;
        }

        /**
         * Grab the listener for use in delivery.
         */
        final ObjectChangeListener getListener() {
            return m_listener;
        }

        /**
         * Method used to determine if our target matches the one passed in
         * considering the the scope too.
         *
         * @return true if they asked for this one; false, otherwise
         */
        final boolean isMatch(String a_target) {
            // Each scope matches differently. Object scope: the exact target. Subtree: the target
            // or anything whose name starts with it. One level: names exactly one token deeper,
            // e.g. "a" matches "a/b" but not "a/b/c".
            boolean isMatch = false;

            /* first things first in order of code clarity not speed */
            if (a_target.equals(m_target) && m_scope != EventContext.ONELEVEL_SCOPE) {
                // An exact name match counts for object and subtree scope only; a one-level
                // listener never hears about its own target.
                isMatch = true;
            } else if (a_target.startsWith(m_target)) {
                /* Ok, if our scope is subtree, then we are good for sure */
                if (m_scope == EventContext.SUBTREE_SCOPE) {
                    // This is a plain string-prefix test, so a subtree target "a" also accepts
                    // "ab".
                    isMatch = true;
                } else {
                    /**
                     * Since the start of the target matches but our scope
                     * was oneLevel , we need to make sure that the token
                     * delimited by the delimiter is the correct length
                     */
                    if (m_scope == EventContext.ONELEVEL_SCOPE) {
                        StringTokenizer targetData = new StringTokenizer(a_target, NAMING_DELIMITER);
                        // Token counts give the depth: "a/b" has 2 tokens and "a" has 1, so 2 == 1
                        // + 1 matches; "a/b/c" with 3 does not.
                        if (targetData.countTokens() == m_targetTokens.countTokens() + 1) {
                            isMatch = true;
                        }
                    }
                }
            } else if (m_target.equals("")) {
                /**
                 * our source is on the root and we only care about the
                 * level that has no delimters in it if we are onelevel
                 *
                 */
                if (m_scope == EventContext.SUBTREE_SCOPE) {
                    // A root subtree listener accepts every target.
                    isMatch = true;
                } else {
                    // A root one-level listener accepts only top-level names, those with no
                    // delimiter at all.
                    if (m_scope == EventContext.ONELEVEL_SCOPE && a_target.indexOf(NAMING_DELIMITER) == -1) {
                        isMatch = true;
                    }
                }
            }

            return isMatch;
        }
    }
}
