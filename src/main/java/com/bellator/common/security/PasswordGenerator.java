/*
 * Produces a password string from the requirements in a PasswordStrength.
 */
package com.bellator.common.security;

public interface PasswordGenerator {
    String generatePassword(PasswordStrength strength);
}
