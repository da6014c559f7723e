/*
 * Tests for the naming context made by InitialEventContextFactory and for SharedContext. A
 * Properties object bound under a dotted name can be looked up whole, or one key at a time by
 * adding ".key" to the name. A name with nothing bound to it returns a List of the Properties
 * bound at or below it. Once a subcontext exists, slash-separated names resolve inside it.
 * Listeners added through the EventContext hear rebinds, either on another thread or after a
 * delay. Each test uses its own name prefix ("jnditest", "jndievents") so its group lookups count
 * only its own bindings.
 */
package com.drabenix.util.jndi.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.event.EventContext;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.event.ObjectChangeListener;

import org.junit.jupiter.api.Test;

class InitialEventContextTest {

    @Test
    void bindsLooksUpPropertiesNotifiesRebindAndUnbinds() throws Exception {
        EventContext ctx = (EventContext) new InitialEventContextFactory().getInitialContext(new Hashtable<>());
        Properties first = new Properties();
        first.setProperty("k", "v");
        ctx.bind("jnditest.b", first);
        // "jnditest.b.k" has nothing bound to it directly, so it resolves to the value of key "k"
        // in the Properties bound at "jnditest.b".
        assertEquals("v", ctx.lookup("jnditest.b.k"));
        // a group holds the properties named by it and below it, not those of a longer name
        ctx.bind("jnditest.g.x", first);
        ctx.bind("jnditest.gOld.y", new Properties());
        // "jnditest.gOld.y" begins with the text "jnditest.g" but not with "jnditest.g.", so only
        // the Properties at "jnditest.g.x" are in the list.
        assertEquals(List.of(first), ctx.lookup("jnditest.g"));

        // The queue holds 4 events, and add throws if it is full. Only one event is expected here.
        BlockingQueue<NamingEvent> heard = new ArrayBlockingQueue<>(4);
        // OBJECT_SCOPE reports changes to "jnditest.b" itself and not to names below it.
        ctx.addNamingListener("jnditest.b", EventContext.OBJECT_SCOPE, new ObjectChangeListener() {
            public void objectChanged(NamingEvent evt) {
                heard.add(evt);
            }

            public void namingExceptionThrown(NamingExceptionEvent evt) {
            }
        });
        Properties second = new Properties();
        second.setProperty("k", "w");
        ctx.rebind("jnditest.b", second);
        // poll waits up to five seconds, so the test passes whether the event is delivered on the
        // calling thread or later on another. A null result fails on the next line.
        NamingEvent event = heard.poll(5, TimeUnit.SECONDS);
        // The event carries both sides of the rebind: the new object and the one it replaced.
        assertSame(second, event.getNewBinding().getObject());
        assertSame(first, event.getOldBinding().getObject());
        assertEquals("w", ctx.lookup("jnditest.b.k"));

        // names below a subcontext live in a SharedContext
        ctx.createSubcontext("jnditest");
        // The slash makes the name go through the "jnditest" subcontext and not the dotted-name
        // store.
        ctx.bind("jnditest/x", "1");
        assertEquals("1", ctx.lookup("jnditest/x"));
        ctx.unbind("jnditest/x");
        assertThrows(NameNotFoundException.class, () -> ctx.lookup("jnditest/x"));
        // the caller's Name is left as it was, and the empty name names this context
        Context shared = (Context) ctx.lookup("jnditest");
        // "a" must exist before "a/b" can be created inside it. The destroys below run inner first
        // ("a/b", then "a", then "jnditest").
        shared.createSubcontext("a");
        shared.createSubcontext("a/b");
        Name n = new CompositeName("a/x");
        shared.bind(n, "2");
        assertEquals("2", shared.lookup(n));
        // The same Name object is looked up a second time; this passes only if the first lookup
        // did not consume its components.
        assertEquals("2", shared.lookup(n));
        assertEquals("2", ((Context) shared.lookup("")).lookup("a/x"));
        shared.unbind(n);
        shared.destroySubcontext("a/b");
        shared.destroySubcontext("a");
        ctx.destroySubcontext("jnditest");
        // with the context gone, the name is the group of "jnditest.b" and the names below it
        assertEquals(3, ((List<?>) ctx.lookup("jnditest")).size());
    }

    @Test
    void tellsSubtreeAndOneLevelListenersAboveTheChangedName() throws Exception {
        EventContext ctx = (EventContext) new InitialEventContextFactory().getInitialContext(new Hashtable<>());
        // Holds up to 8 labelled names. Each entry comes from listener(), as the label, a space
        // and the new binding's name.
        BlockingQueue<String> heard = new ArrayBlockingQueue<>(8);
        ctx.bind("jndievents.b", new Properties());
        ObjectChangeListener root = listener(heard, "root");
        // A listener on the empty name with ONELEVEL_SCOPE hears "jndievents.b", so a dotted name
        // counts as a direct child of the root.
        ctx.addNamingListener("", EventContext.ONELEVEL_SCOPE, root);
        ctx.rebind("jndievents.b", new Properties());
        assertEquals("root jndievents.b", heard.poll(5, TimeUnit.SECONDS));
        ctx.removeNamingListener(root);

        // a SharedContext names its changes "/p/q/r"
        EventContext shared = (EventContext) new SharedContext();
        ((Context) shared.createSubcontext("p")).createSubcontext("q");
        // a listener that throws does not stop delivery to the others
        shared.addNamingListener("p", EventContext.SUBTREE_SCOPE, new ObjectChangeListener() {
            // Throws on every event. The two listeners added after it still receive theirs.
            public void objectChanged(NamingEvent evt) {
                throw new IllegalStateException("listener fails");
            }

            public void namingExceptionThrown(NamingExceptionEvent evt) {
            }
        });
        // SUBTREE_SCOPE on "p" covers "p/q/r", two levels down. The ONELEVEL_SCOPE listener on
        // "p/q" covers "r", its direct child.
        shared.addNamingListener("p", EventContext.SUBTREE_SCOPE, listener(heard, "subtree"));
        shared.addNamingListener("p/q", EventContext.ONELEVEL_SCOPE, listener(heard, "onelevel"));
        shared.rebind("p/q/r", "1");
        // The results are compared as a Set because the test does not fix the order in which the
        // two listeners are told.
        assertEquals(Set.of("subtree /p/q/r", "onelevel /p/q/r"),
                Set.of(heard.poll(5, TimeUnit.SECONDS), heard.poll(5, TimeUnit.SECONDS)));
    }

    /**
     * Builds a listener that adds "label name" to the queue for each objectChanged event and
     * ignores exception events.
     */
    private static ObjectChangeListener listener(BlockingQueue<String> heard, String label) {
        return new ObjectChangeListener() {
            public void objectChanged(NamingEvent evt) {
                heard.add(label + " " + evt.getNewBinding().getName());
            }

            public void namingExceptionThrown(NamingExceptionEvent evt) {
            }
        };
    }
}
