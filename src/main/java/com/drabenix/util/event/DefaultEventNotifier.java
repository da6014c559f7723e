package com.drabenix.util.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An {@link EventNotifier} that tells its listeners in the order they were added; a listener may
 * add or remove listeners while it is told.
 */
public class DefaultEventNotifier implements EventNotifier {
   /**
    * Notification iterates a snapshot, so listeners added or removed while it runs take part from
    * the next event; a listener added twice is told twice.
    */
   private final List<EventListener> m_listeners = new CopyOnWriteArrayList<EventListener>();

   public DefaultEventNotifier() {
   }

   public void addEventListener(EventListener eventListener) {
      m_listeners.add(eventListener);
   }

   public void removeEventListener(EventListener eventListener) {
      // Removes only the first occurrence of a listener added more than once.
      m_listeners.remove(eventListener);
   }

   public void removeAllEventListeners() {
      m_listeners.clear();
   }

   public void notifyEventListeners(Event event) {
      // An exception from one listener stops the listeners after it from being told.
      for (EventListener listener : m_listeners)
         listener.notifyChangeEvent(this, event);
   }
}
