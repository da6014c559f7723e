/*
 * Checks message lookup and formatting in ResourceManagerAlgorithms and the default locale support
 * of the shared ResourceManager.
 */
package com.drabenix.util.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class ResourceManagerTest {

    @Test
    void formatsMessagesOfTheMessageBundle() {
        assertEquals("Hi Bob", ResourceManagerAlgorithms.getMessage("greet", new Object[] {"Bob"}));
        // An unknown key yields the key in brackets rather than an error, even when parameters are
        // given.
        assertEquals("[nope]", ResourceManagerAlgorithms.getMessage("nope", new Object[] {"Bob"}));
        // quoting is processed with or without parameters
        assertEquals("Can't open the file", ResourceManagerAlgorithms.getMessage("quote", null));
        assertEquals("Can't open the file", ResourceManagerAlgorithms.getMessage("quote", null, "d"));
    }

    @Test
    void supportsUsEnglishByDefault() {
        // Locale.US is expected among the supported locales without any setup.
        assertTrue(ResourceManager.getResourceManager().isSupported(Locale.US));
    }
}
