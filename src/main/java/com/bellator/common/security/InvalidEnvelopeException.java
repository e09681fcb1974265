/*
 * A final checked security exception with only an optional message and no cause constructor.
 */
package com.bellator.common.security;

import java.security.GeneralSecurityException;

public final class InvalidEnvelopeException extends GeneralSecurityException {

    public InvalidEnvelopeException() {
        super();
    }

    public InvalidEnvelopeException(String msg) {
        super(msg);
    }
}
