package com.bellator.common.security;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PasswordTest {

    private static PasswordStrength strength() {
        PasswordStrength strength = new PasswordStrength();
        strength.setMinimumLength(8);
        strength.setMinimumUpperCaseCharacters(1);
        strength.setMinimumLowerCaseCharacters(1);
        strength.setMinimumNumericCharacters(1);
        strength.setMaximumRepeatingCharacters(3);
        return strength;
    }

    @Test
    void validatorAppliesStrengthDictionaryAndHistory() {
        VtMiddlewarePasswordValidator validator = new VtMiddlewarePasswordValidator();
        Set<String> dictionary = new LinkedHashSet<>(Arrays.asList("zebra", "Apple", "monkey"));

        assertDoesNotThrow(() -> validator.validatePassword(strength(), "Secret123"));
        assertThrows(IllegalArgumentException.class, () -> validator.validatePassword(strength(), "short1A"));
        assertThrows(IllegalArgumentException.class, () -> validator.validatePassword(strength(), "secret123"));
        assertDoesNotThrow(() -> validator.validatePassword(strength(), "Secret123", dictionary, null));
        assertThrows(IllegalArgumentException.class, () -> validator.validatePassword(strength(), "Secret123", null, Set.of("Secret123")));

        validator.setDictionarySubstringCheck(true);
        assertThrows(IllegalArgumentException.class, () -> validator.validatePassword(strength(), "Xmonkey12", dictionary, null));
    }

    @Test
    void generatedPasswordsMeetTheStrength() {
        String password = new VtMiddlewarePasswordGenerator().generatePassword(strength());

        assertTrue(password.length() >= 8, password);
        assertDoesNotThrow(() -> new VtMiddlewarePasswordValidator().validatePassword(strength(), password));
    }
}
