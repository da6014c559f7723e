/*
 * Checks that an AuthenticationObject built from a PasswordCredential matches another with the
 * same user name and password, given either as an AuthenticationObject or as a PasswordCredential,
 * and does not match when only the password differs.
 */
package com.drabenix.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.resource.spi.security.PasswordCredential;

import org.junit.jupiter.api.Test;

class AuthenticationObjectTest {

    @Test
    void comparesUserAndPassword() {
        AuthenticationObject ao = new AuthenticationObject(new PasswordCredential("scott", "tiger".toCharArray()));
        assertTrue(ao.compareCredentials(new AuthenticationObject("scott", "tiger")));
        assertTrue(ao.compareCredentials(new PasswordCredential("scott", "tiger".toCharArray())));
        assertFalse(ao.compareCredentials(new AuthenticationObject("scott", "lion")));
        assertFalse(ao.compareCredentials(new PasswordCredential("scott", "lion".toCharArray())));
    }
}
