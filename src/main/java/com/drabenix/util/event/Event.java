package com.drabenix.util.event;

/**
 * An event handed from an {@link EventNotifier} to its {@link EventListener}s.
 */
public interface Event {
}
