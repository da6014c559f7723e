package com.drabenix.util.event;

/**
 * Receives the events of the notifiers it is added to.
 */
public interface EventListener {
   /**
    * The notifier is passed so one listener can serve several notifiers.
    */
   void notifyChangeEvent(EventNotifier notifier, Event event);
}
