/*
 * Checks Performance's nanosecond timer against a 5 ms sleep, and NativeConverter parsing decimal
 * text from a String and from a char array, including 70-digit numbers.
 */
package com.drabenix.util.jni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.util.Performance;
import org.junit.jupiter.api.Test;

class NativeLibraryTest {

    @Test
    void counterMeasuresNanosecondsAndConverterParsesDecimals() throws InterruptedException {
        long start = Performance.start();
        Thread.sleep(5);
        long elapsed = Performance.end(start);
        // A 5 ms sleep must read at least 4,000,000 ns (this allows 1 ms of clock slack) and less
        // than 5 s.
        assertTrue(elapsed >= 4_000_000 && elapsed < 5_000_000_000L, "elapsed " + elapsed);
        assertEquals(3.25, NativeConverter.stringtoDouble("3.25"));
        assertEquals(-1.5e3, NativeConverter.charArraytoDouble("-1.5e3".toCharArray()));
        // a number longer than any fixed buffer is read whole
        assertEquals(1.23e69, NativeConverter.stringtoDouble("123" + "0".repeat(67)));
        // "0." then 66 zeros then "5" puts the 5 at the 67th decimal place, giving 5 × 10^-67.
        assertEquals(5e-67, NativeConverter.charArraytoDouble(("0." + "0".repeat(66) + "5").toCharArray()));
    }
}
