/*
 * Checks that DefaultEventNotifier calls each registered listener in registration order with
 * itself as the notifier, stops calling a removed listener, and calls none after
 * removeAllEventListeners.
 */
package com.drabenix.util.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DefaultEventNotifierTest {

    @Test
    void tellsEachListenerAndNotARemovedOne() {
        DefaultEventNotifier notifier = new DefaultEventNotifier();
        List<String> heard = new ArrayList<>();
        EventListener first = (n, e) -> { assertSame(notifier, n); heard.add("first " + ((EventObject) e).getEventCode()); };
        EventListener second = (n, e) -> heard.add("second " + ((EventObject) e).getEventCode());
        notifier.addEventListener(first);
        notifier.addEventListener(second);
        notifier.notifyEventListeners(new EventObject(7, "seven"));
        notifier.removeEventListener(first);
        notifier.notifyEventListeners(new EventObject(8, "eight"));
        notifier.removeAllEventListeners();
        notifier.notifyEventListeners(new EventObject(9, "nine"));
        // Event 7 reaches both listeners, event 8 reaches only the second once the first is
        // removed, and event 9 reaches none after all are removed.
        assertEquals(List.of("first 7", "second 7", "second 8"), heard);
    }
}
