package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IdentityUtilTest {

    @Test
    void statusCodesFallIntoTheirClasses() {
        assertTrue(IdentityUtil.isValidIdentity(32));
        assertFalse(IdentityUtil.isValidIdentity(110));
        assertTrue(IdentityUtil.isConnectionAccepted(32));
        assertFalse(IdentityUtil.isConnectionAccepted(110));
        assertTrue(IdentityUtil.isConnectionEnabled(110));
        assertTrue(IdentityUtil.isConnectionEnabled(161));
        assertFalse(IdentityUtil.isConnectionEnabled(33));
        assertTrue(IdentityUtil.isInvalidRealm(160));
        assertTrue(IdentityUtil.isInvalidKey(161));
        assertFalse(IdentityUtil.isInvalidKey(160));
    }
}
