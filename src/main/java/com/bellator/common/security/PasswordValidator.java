/*
 * Checks a password against a strength; the second form also takes sets of dictionaries and
 * keywords.
 */
package com.bellator.common.security;

import java.util.Set;

public interface PasswordValidator {
    void validatePassword(PasswordStrength strength, String pass);
    void validatePassword(PasswordStrength strength, String pass, Set<String> dictionaries, Set<String> keywords);
}
