/*
 * Checks the four UUID kinds: time-based, MD5 name-based, random and SHA-1 name-based. Each is
 * parsed back through java.util.UUID from its text form to verify its version and variant. Further
 * checks cover agreement with the JDK's MD5 name UUID, equality and hashing of name-based values,
 * the raised node bit of time-based values, and in-place updates through MD5NameGenerator.
 */
package com.drabenix.util.uuid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class UUIDTest {

    @Test
    void eachVersionPrintsWithItsVersionAndVariant() {
        UUID[] ids = {UUID.timeBasedUUID(), UUID.nameUUIDFromMD5("abc"), UUID.randomUUID(), UUID.nameUUIDFromSHA1("abc")};
        int[] versions = {1, 3, 4, 5};
        for (int i = 0; i < ids.length; i++) {
            String text = ids[i].toString();
            // The canonical 8-4-4-4-12 hexadecimal form.
            assertTrue(text.matches("\\p{XDigit}{8}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{12}"), text);
            java.util.UUID parsed = java.util.UUID.fromString(text);
            assertEquals(versions[i], parsed.version(), text);
            // In java.util.UUID, variant 2 is the RFC 4122 layout.
            assertEquals(2, parsed.variant(), text);
        }
        // The MD5 name UUID must equal the JDK's nameUUIDFromBytes over the name's UTF-16BE bytes,
        // so the name is hashed in that encoding.
        assertEquals(java.util.UUID.nameUUIDFromBytes("abc".getBytes(StandardCharsets.UTF_16BE)).toString(),
                UUID.nameUUIDFromMD5("abc").toString());
        assertNotEquals(UUID.randomUUID(), UUID.randomUUID());
        assertEquals(UUID.nameUUIDFromMD5("abc"), UUID.nameUUIDFromMD5("abc"));
        assertEquals(UUID.nameUUIDFromSHA1("abc").hashCode(), UUID.nameUUIDFromSHA1("abc").hashCode());
        assertNotEquals(UUID.nameUUIDFromSHA1("abc"), UUID.nameUUIDFromSHA1("abd"));
    }

    @Test
    void timeBasedNodeAndReusedNameBasedUuids() {
        // the random node id has bit 47 raised, not bit 63
        long low = java.util.UUID.fromString(UUID.timeBasedUUID().toString()).getLeastSignificantBits();
        // The low 48 bits of the least significant half hold the node, so bit 47 is the top bit of
        // the node field, while bit 63 lies in the variant bits.
        assertTrue((low & 1L << 47) != 0);

        // a name-based update replaces the whole value; the same name again leaves it as it was
        UUID reused = UUID.nameUUIDFromSHA1("first");
        MD5NameGenerator generator = new MD5NameGenerator();
        // update returns true when the value changed and false when the name yields the value
        // already held.
        assertTrue(generator.update(reused, "abc"));
        assertEquals(UUID.nameUUIDFromMD5("abc"), reused);
        assertFalse(generator.update(reused, "abc"));
        assertEquals(UUID.nameUUIDFromMD5("abc"), reused);
    }
}
