/*
 * A Principal named by a fixed string; it keeps Object's identity-based equals and hashCode.
 */
package com.bellator.common.security;

import java.security.Principal;

public class StringPrincipal implements Principal {
    private String name;
    
    public StringPrincipal(String name) {
        this.name = name;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getName() {
        return name;
    }

}
