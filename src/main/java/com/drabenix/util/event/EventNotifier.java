package com.drabenix.util.event;

/**
 * Keeps listeners and tells each of them of an event.
 */
public interface EventNotifier {
   void addEventListener(EventListener eventListener);

   void removeEventListener(EventListener eventListener);

   void removeAllEventListeners();

   /**
    * Tells each listener with this notifier and the event.
    */
   void notifyEventListeners(Event event);
}
