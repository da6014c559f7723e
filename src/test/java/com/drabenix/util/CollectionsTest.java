/*
 * Exercises the package's collection classes through their public methods: primitive-keyed maps, a
 * positional skip list, heaps, stacks, several queues with save and reset, bit vectors, chunked
 * and array-backed lists and sets, and composite iterators and collections. Each test builds its
 * own instances, so nothing is shared between methods. Within a method the assertions depend on
 * the exact sequence of earlier calls. Many cases probe boundaries such as negative keys,
 * 1024-element runs, ring wraparound, nulls and array views that start part-way into an array.
 */
package com.drabenix.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CollectionsTest {

    @Test
    void primitiveKeyedMaps() {
        IntObjectMap<String> im = new IntObjectMap<>();
        // Each of the four maps gets the negative key -1 and the key 63, then must find, remove
        // and count them in the same way.
        im.put(-1, "a");
        im.put(63, "b");
        assertEquals("a", im.get(-1));
        // remove returns the value it took out, and the size drops from 2 to 1.
        assertEquals("b", im.remove(63));
        assertEquals(1, im.size());
        LongObjectMap<String> lm = new LongObjectMap<>();
        lm.put(-1, "a");
        lm.put(63, "b");
        assertEquals("a", lm.get(-1));
        assertEquals("b", lm.remove(63));
        assertEquals(1, lm.size());
        // Only "a" is left after the remove.
        var values = lm.toArray(); // typed Object[], as the array made is
        assertArrayEquals(new Object[] {"a"}, values);
        PrimitiveIntMap pm = new PrimitiveIntMap();
        pm.put(-1, 10);
        pm.put(63, 20);
        assertEquals(10, pm.get(-1));
        assertEquals(20, pm.remove(63));
        assertEquals(1, pm.size());
        IntMap m = new IntMap();
        m.put(-1, 10);
        m.put(63, 20);
        // increment raises 10 to 11 and returns the new value; get with default 0 returns the
        // stored 20 because key 63 is present.
        assertEquals(11, m.increment(-1));
        assertEquals(20, m.get(63, 0));
        // getSize counts both keys, -1 and 63.
        assertEquals(2, m.getSize());
    }

    @Test
    void positionalSkipList() {
        SkipList list = new SkipList();
        // The given indexes act as positions: "y" added at 2 comes before "x" at 5 in both toArray
        // forms, and indexOf reports 2.
        list.add(5, "x");
        list.add(2, "y");
        assertEquals(2, list.indexOf("y"));
        assertArrayEquals(new Object[] {"y", "x"}, list.toArray());
        assertArrayEquals(new Object[] {"y", "x"}, list.toArray(new Object[0]));
        // a second remove without next removes nothing
        Iterator it = list.iterator();
        // Two calls to next reach "x"; the first remove deletes it and the second must leave "y"
        // in place.
        it.next();
        it.next();
        it.remove();
        it.remove();
        assertArrayEquals(new Object[] {"y"}, list.toArray());
    }

    @Test
    void priorityHeaps() {
        Heap min = new MinHeap(), max = new MaxHeap();
        // 5, 1 and 3 go into both heaps; removeFirst must then give ascending order from MinHeap
        // and descending order from MaxHeap.
        for (int i : new int[] {5, 1, 3}) {
            min.insert(i);
            max.insert(i);
        }
        assertEquals(List.of(1, 3, 5), List.of(min.removeFirst(), min.removeFirst(), min.removeFirst()));
        assertEquals(List.of(5, 3, 1), List.of(max.removeFirst(), max.removeFirst(), max.removeFirst()));
    }

    @Test
    void stacks() {
        Stack<String> s = new Stack<>();
        IntStack is = new IntStack();
        for (int i = 1; i <= 3; i++) {
            s.push("" + i);
            is.push(i);
        }
        // peek counts down from the top: with 1, 2, 3 pushed, depth 0 is "3" and depth 2 is the
        // first push, "1".
        assertEquals("1", s.peek(2));
        assertEquals(1, is.peek(2));
        assertEquals("3", s.pop());
        assertEquals(3, is.pop());
        // contains/remove/toArray see only the live slots
        assertTrue(s.remove("2"));
        // After the pop the stack holds 1 and 2; removing "2" must make contains report false.
        assertFalse(s.contains("2"));
        assertArrayEquals(new Object[] {"1"}, s.toArray());
        assertArrayEquals(new String[] {"1"}, s.toArray(new String[0]));
        // A larger array is filled from the front and the slot just after the last element is set
        // to null, so "q" becomes null.
        assertArrayEquals(new String[] {"1", null}, s.toArray(new String[] {"p", "q"}));
        // slots that ensureSize adds are empty
        s.push("2");
        // Pushing 2 and 3 and then deleteLast(2) brings the stack back to just "1".
        s.push("3");
        s.deleteLast(2);
        // The added slots go on top: "1" moves to depth 2, and depths 0 and 1 read null.
        s.ensureSize(3);
        assertEquals(Arrays.asList(null, null, "1"), Arrays.asList(s.peek(0), s.peek(1), s.peek(2)));
        assertTrue(s.contains(null));
        // The expected hash equals "1".hashCode(), so the two null slots add nothing to it.
        assertEquals("1".hashCode(), s.hashCode());
        // removeAll drops every copy and tells whether anything went
        s.push("1");
        // The stack now holds two "1"s over two nulls; both copies go and the call returns true, a
        // repeat finds none and returns false, and the two nulls remain.
        assertTrue(s.removeAll(List.of("1")));
        assertFalse(s.removeAll(List.of("1")));
        assertEquals(2, s.size());
        // remove matches null as contains does
        s.push("a");
        // The stack holds null, null, "a"; one null is removed, so the size goes from 3 to 2.
        assertTrue(s.remove(null));
        assertEquals(2, s.size());
    }

    @Test
    void queuesKeepOrder() {
        IntQueue iq = new IntQueue();
        ObjectQueue oq = new ObjectQueue();
        ChunkQueue cq = new ChunkQueue();
        List<Integer> head = new HeadRemoveArrayList<>(), circ = new CircularArrayList();
        // Each of the five structures receives 0 to 1999 in order and must hand them back in the
        // same order from the head.
        for (int i = 0; i < 2000; i++) {
            iq.enqueue(i);
            oq.enqueue(i);
            cq.enqueue(i);
            head.add(i);
            circ.add(i);
        }
        for (int i = 0; i < 2000; i++) {
            assertEquals(i, iq.dequeue());
            assertEquals(i, oq.dequeue());
            assertEquals(i, cq.dequeue());
            assertEquals(i, head.remove(0));
            assertEquals(i, circ.remove(0));
        }
        // a list made with no room still grows
        head = new HeadRemoveArrayList<>(0);
        // The capacity 0 given to the constructor must not stop the first add.
        head.add(1);
        assertEquals(List.of(1), head);
        // a full ring whose head and tail share a slot shifts only the live elements
        List<Object> ring = new CircularArrayList(4);
        // Capacity 4 is filled with a to d; removing "a" and adding "e" leaves the ring full with
        // head and tail on the same slot.
        ring.addAll(List.of("a", "b", "c", "d"));
        ring.remove(0);
        ring.add("e");
        // remove(3) deletes the last element, "e", so b, c, d must stay in order.
        ring.remove(3);
        assertEquals(List.of("b", "c", "d"), ring);
    }

    @Test
    void chunkQueueEdgeUndoAndIterator() {
        ChunkQueue q = new ChunkQueue();
        // 1025 values, one more than 1024, go in and must all come out in order.
        for (int i = 0; i <= 1024; i++)
            q.enqueue(i);
        for (int i = 0; i <= 1024; i++)
            assertEquals(i, q.dequeue());
        q.enqueue("a");
        q.enqueue("b");
        // undo takes back the last enqueue, "b", so the queue reads a, c, d.
        q.undo();
        q.enqueue("c");
        q.enqueue("d");
        assertEquals("a", q.dequeue());
        List<Object> seen = new ArrayList<>();
        // The iterator starts at the current head, after "a" was dequeued, and sees only c and d.
        q.iterator().forEachRemaining(seen::add);
        assertEquals(List.of("c", "d"), seen);
        // the ring wraps into freed chunks and is unrolled when full
        ChunkQueue ring = new ChunkQueue();
        // next counts the values taken out and end the values put in, so the queue always holds
        // next to end - 1.
        int next = 0, end = 0;
        for (; end < 8192; end++)
            ring.enqueue(end);
        // 2100 of 8192 are dequeued before 100 more arrive, so the new values can go into space
        // freed at the head.
        for (; next < 2100; next++)
            assertEquals(next, ring.dequeue());
        for (; end < 8292; end++)
            ring.enqueue(end);
        // The last index, size - 1, must hold the newest value, 8291.
        assertEquals(8291, ring.peek(ring.getSize() - 1));
        // Another 2900 values go in, and the drain loop below must read 2100 to 11191 in order.
        for (; end < 11192; end++)
            ring.enqueue(end);
        while (ring.getSize() > 0)
            assertEquals(next++, ring.dequeue());
        // The last value enqueued was 11191, so next ends one past it.
        assertEquals(11192, next);
    }

    @Test
    void intAndObjectQueueWrapSaveAllAndIterators() {
        IntQueue iq = new IntQueue();
        ObjectQueue oq = new ObjectQueue();
        // 70 enqueue and dequeue pairs walk the head and tail forward while the queue stays empty;
        // toArray must still give the next two values in order.
        for (int i = 0; i < 70; i++) {
            iq.enqueue(i);
            iq.dequeue();
        }
        iq.enqueue(1);
        iq.enqueue(2);
        // Only the two values enqueued after the loop are present.
        assertArrayEquals(new int[] {1, 2}, iq.toArray());
        iq = new IntQueue();
        for (int i = 1; i <= 3; i++) {
            iq.enqueue(i);
            oq.enqueue(i);
        }
        // With 1 dequeued, both iterators start at the head and return 2.
        iq.dequeue();
        oq.dequeue();
        IntQueue.Iterator ii = iq.getIterator();
        ObjectQueue.Iterator oi = oq.getIterator();
        assertEquals(2, ii.next());
        assertEquals(2, oi.next());
        // From saveAll on, dequeued elements are kept so that reset can replay them.
        iq.saveAll();
        oq.saveAll();
        iq.enqueue(4);
        oq.enqueue(4);
        assertEquals(2, iq.dequeue());
        assertEquals(2, oq.dequeue());
        // A second saveAll moves the save point to the current head, 3, so the 2 already read is
        // not replayed.
        iq.saveAll();
        oq.saveAll();
        // 195 more values, 5 to 199, are added while everything from 3 onward stays kept.
        for (int i = 5; i < 200; i++) {
            iq.enqueue(i);
            oq.enqueue(i);
        }
        assertEquals(3, iq.dequeue());
        assertEquals(3, oq.dequeue());
        // reset returns to the save point, so reading starts again at 3 even though 3 was already
        // read.
        iq.reset();
        oq.reset();
        for (int i = 3; i < 200; i++) {
            assertEquals(i, iq.dequeue());
            assertEquals(i, oq.dequeue());
        }
        // in save-all mode peek and toArray count only the elements left to read
        assertEquals(-1, iq.peek(1));
        // The queue built with true starts in save-all mode; after clear and x, y, z with two
        // dequeued, only "z" is left to read, so index 2 is past the end and peek gives null.
        oq = new ObjectQueue(true);
        for (String e : "a b c d e".split(" "))
            oq.enqueue(e);
        oq.clear();
        for (String e : "x y z".split(" "))
            oq.enqueue(e);
        oq.dequeue();
        oq.dequeue();
        assertNull(oq.peek(2));
        iq = new IntQueue();
        iq.saveAll();
        for (int i = 1; i <= 3; i++)
            iq.enqueue(i);
        iq.dequeue();
        // 1 was read but kept for reset, yet toArray lists only the unread 2 and 3.
        assertArrayEquals(new int[] {2, 3}, iq.toArray());
        // clear drops the save point too, so reset goes back to the first element enqueued after it
        iq.saveAll();
        oq.saveAll();
        iq.clear();
        oq.clear();
        iq.enqueue(9);
        oq.enqueue("w");
        iq.reset();
        oq.reset();
        // After clear, reset goes to the first values enqueued after it, 9 and "w".
        assertEquals(9, iq.dequeue());
        assertEquals("w", oq.dequeue());
    }

    @Test
    void listsArraysSetsAndBitVectors() {
        BitVector bits = new BitVector(40);
        // The range is inclusive, so set(3, 40) sets 38 bits from 3 to 40; with bit 100 that makes
        // 39, and nextSetBit(41) jumps to 100.
        bits.set(3, 40);
        bits.set(100);
        assertEquals(39, bits.count());
        assertEquals(100, bits.nextSetBit(41));
        BitVector low = new BitVector(1);
        low.set(1);
        bits.set(1);
        // low holds only bit 1 and bits now holds bit 1 too, so the intersection leaves just bit
        // 1.
        bits.intersectLocal(low);
        assertArrayEquals(new int[] {1}, bits.toArray());
        // every bit below the bound that the other lacks, in the bound's own word too
        BitVector filled = new BitVector(64);
        // Of bits 0 to 39, low holds only bit 1, which leaves 39 bits to set, the top one being
        // 39.
        filled.unionLocalComplement(low, 40);
        assertEquals(39, filled.count());
        assertTrue(filled.test(39));

        ChunkArray chunks = new ChunkArray();
        for (int i = 0; i < 1024; i++)
            chunks.add(i);
        // After removing index 0 the array holds 1 to 1023, and "y" is appended at index 1023.
        chunks.remove(0);
        chunks.add("y");
        // The cast picks remove(Object), which deletes the value 1 rather than index 1, moving "y"
        // to 1022 before "z" is added at 1023.
        assertTrue(chunks.remove((Object) 1));
        chunks.add("z");
        assertEquals(1024, chunks.size());
        assertEquals(List.of(2, "y", "z"), List.of(chunks.get(0), chunks.get(1022), chunks.get(1023)));
        ListIterator it = chunks.listIterator();
        it.next();
        // set after one next replaces element 0, the value 2, with "X" and leaves element 1, the
        // value 3, as it was.
        it.set("X");
        assertEquals(List.of("X", 3), Arrays.asList(chunks.get(0), chunks.get(1)));
        List<String> words = new ChunkArray();
        words.add("w");
        // A zero-length String[] argument must give a new String[] holding "w".
        String[] wordArray = words.toArray(new String[0]);
        assertArrayEquals(new String[] {"w"}, wordArray);

        TypedArrayList typed = new TypedArrayList(String.class);
        typed.add("t");
        IntVector iv = new IntVector();
        // Both values of each array are appended, so index 1 holds 5 in both vectors.
        iv.add(new int[] {4, 5});
        LongVector lv = new LongVector();
        lv.add(new long[] {4, 5});
        assertEquals(List.of("t", 5, 5L), List.of(typed.get(0), iv.intAt(1), lv.longAt(1)));

        ArrayListSet<String> als = new ArrayListSet<>();
        assertTrue(als.add("a"));
        // The duplicate add is refused with false and the size stays 1.
        assertFalse(als.add("a"));
        assertEquals(1, als.size());
        // addAll returns true because "b" is new, while the repeated "a" and the second "b" are
        // skipped, leaving a, b in insertion order.
        assertTrue(als.addAll(List.of("a", "b", "b")));
        assertEquals(List.of("a", "b"), als);
        assertTrue(new ArraySet(new Object[] {"a", "b"}).contains("b"));
        // A null element ahead of "a" must not stop contains from finding "a".
        assertTrue(new ArraySet(new Object[] {null, "a"}).contains("a"));
        // equal to any Set with the same elements, with a Set's hash
        ArraySet pair = new ArraySet(new Object[] {"a", "b"});
        assertEquals(pair, Set.of("a", "b"));
        assertEquals(Set.of("a", "b").hashCode(), pair.hashCode());
        assertArrayEquals(new String[] {"a", "b"}, pair.toArray(new String[0]));
        ArrayReferenceList<String> refs = new ArrayReferenceList<>(new String[] {"x", null});
        assertTrue(refs.contains(null));
        // The list has two elements, so a 3-slot array gets x, null and then a null in slot 2,
        // replacing "r".
        assertArrayEquals(new String[] {"x", null, null}, refs.toArray(new String[] {"p", "q", "r"}));
        SingletonList<String> single = new SingletonList<>("a");
        // Called without an argument, toArray gives an array whose class is exactly Object[], not
        // String[].
        assertEquals(Object[].class, single.toArray().getClass());
        assertArrayEquals(new String[] {"a", null}, single.toArray(new String[] {"p", "q"}));
        // listIterator(1) starts after the only element, so there is a previous one.
        assertTrue(single.listIterator(1).hasPrevious());
        // equal to any List with the same element, with a List's hash
        assertEquals(single, List.of("a"));
        assertEquals(List.of("a").hashCode(), single.hashCode());
        // With a null element, contains, indexOf, lastIndexOf and containsAll must all match null
        // at index 0.
        SingletonList<String> none = new SingletonList<>(null);
        assertTrue(none.contains(null));
        assertEquals(List.of(0, 0), List.of(none.indexOf(null), none.lastIndexOf(null)));
        assertTrue(none.containsAll(Arrays.asList((String) null)));
        // removeIf with an always-true filter must throw UnsupportedOperationException rather than
        // empty the list.
        assertThrows(UnsupportedOperationException.class, () -> single.removeIf(e -> true));

        SparseArray sparse = new SparseArray(4);
        sparse.set(0, "a");
        sparse.set(1, "b");
        Iterator si = sparse.iterator();
        si.next();
        si.remove();
        // remove through the iterator clears slot 0 to null instead of shifting "b" down to it.
        assertEquals(Arrays.asList(null, "b"), Arrays.asList(sparse.elementAt(0), sparse.elementAt(1)));
    }

    @Test
    void iterators() {
        List<Integer> kept = new ArrayList<>();
        // Only the even values pass the filter, in their original order.
        new FilterIterator<>(List.of(1, 2, 3, 4, 5, 6).iterator(), i -> i % 2 == 0).forEachRemaining(kept::add);
        assertEquals(List.of(2, 4, 6), kept);
        List<String> nulls = new ArrayList<>();
        // A filter that accepts everything must pass the null elements too, all three elements in
        // order.
        new FilterIterator<>(Arrays.asList(null, "a", null).iterator(), x -> true).forEachRemaining(nulls::add);
        assertEquals(Arrays.asList(null, "a", null), nulls);

        List<String> chained = new ArrayList<>();
        new ChainedIterator<>(List.of("a").iterator(), List.of("b").iterator()).forEachRemaining(chained::add);
        Iterator<String> steps = new ChainedIterator<>(List.of("a").iterator(), List.of("b").iterator());
        // Stepping with next must cross from the first iterator into the second just as
        // forEachRemaining does.
        assertEquals(List.of("a", "b"), List.of(steps.next(), steps.next()));
        // remove goes to the part that gave the last element, even after hasNext moved on
        List<String> first = new ArrayList<>(List.of("a"));
        Iterator<String> parts = new ChainedIterator<>(first.iterator(), List.of("b").iterator());
        parts.next();
        // hasNext moves the chain on to the second iterator here, yet remove must still act on the
        // first list.
        parts.hasNext();
        parts.remove();
        assertTrue(first.isEmpty());
        // Built over an iterator at position 2, the reverse iterator's next returns "b", the
        // element before that position.
        ListIterator<String> rev = new ReverseListIterator<>(List.of("a", "b").listIterator(2));
        chained.add(rev.next());
        assertEquals(List.of("a", "b", "b"), chained);

        ArrayIterator<String> ai = new ArrayIterator<>("a", "b", "c");
        assertFalse(ai.hasPrevious());
        ai.next();
        ai.next();
        // After two next calls, previous returns "b" and nextIndex falls back to 1.
        assertEquals("b", ai.previous());
        assertEquals(1, ai.nextIndex());
        assertEquals("a", ai.previous());
        assertFalse(ai.hasPrevious());
        // indexes count from the start of the view, not of the array
        List<String> view = new ArrayReferenceList<>(new String[] {"a", "b", "c"}, 1, 2);
        // The view starts at array index 1, yet its iterators report 0 and 1.
        assertEquals(List.of(0, 1), List.of(view.listIterator().nextIndex(), view.listIterator(1).nextIndex()));

        ChainedCollection<String> cc = new ChainedCollection<>();
        cc.addCollection(new ArrayList<>(List.of("a", "b")));
        cc.addCollection(new ArrayList<>(List.of("c")));
        String[] all = cc.toArray(new String[0]);
        // toArray joins the parts in the order they were added.
        assertArrayEquals(new String[] {"a", "b", "c"}, all);
        assertTrue(cc.removeAll(List.of("b")));
        // "b" has been removed from the first part, and retainAll now drops "c" from the second,
        // leaving only "a".
        assertTrue(cc.retainAll(List.of("a")));
        assertEquals(1, cc.size());
        // the size counts what the last part took, not what was offered
        ChainedCollection<String> sets = new ChainedCollection<>();
        sets.addCollection(new HashSet<>(Set.of("x")));
        sets.addCollection(new HashSet<>(Set.of("y")));
        // add goes to the last part, a set that already holds "y", so it returns false and the
        // size stays 2.
        assertFalse(sets.add("y"));
        assertEquals(2, sets.size());
        // Of "y" and "z" only "z" is new to the last set, so the size becomes 3.
        sets.addAll(List.of("y", "z"));
        assertEquals(3, sets.size());
        ChainedCollection<String> one = new ChainedCollection<>();
        one.addCollection(new ArrayList<>(List.of("a", "b")));
        // With a single part, toArray must give exactly that part's elements.
        assertArrayEquals(new String[] {"a", "b"}, one.toArray(new String[0]));
    }
}
