package com.bellator.common.security;

import edu.vt.middleware.password.DigitCharacterRule;
import edu.vt.middleware.password.LengthRule;
import edu.vt.middleware.password.LowercaseCharacterRule;
import edu.vt.middleware.password.NonAlphanumericCharacterRule;
import edu.vt.middleware.password.RepeatCharacterRegexRule;
import edu.vt.middleware.password.Rule;
import edu.vt.middleware.password.UppercaseCharacterRule;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class containing some of the common functionality used by
 * password objects built on the vt-middleware password rules.
 *
 */
public abstract class AbstractVtMiddlewarePasswordObject {
  /** The log. */
  private Logger log = null;

  /**
   * Instantiates a new abstract password object.
   */
  protected AbstractVtMiddlewarePasswordObject() {
    this.log = LoggerFactory.getLogger(getClass());
  }

  /**
   * Getter for the Logger.
   *
   * @return Logger
   */
  protected Logger getLog() {
    return this.log;
  }

  /**
   * Create the list of rules based on the password strength specifications.
   *
   * @param strength
   *          the password strength
   * @return the list<rule>
   */
  protected List<Rule> createRules(final PasswordStrength strength) {
    final List<Rule> rules = new ArrayList<Rule>();

    // Each rule is added only when its minimum is positive, so a strength with all zeros yields an
    // empty list and no constraints. The strength must not be null.
    if (strength.getMinimumLowerCaseCharacters() > 0) {
      rules.add(new LowercaseCharacterRule(strength.getMinimumLowerCaseCharacters()));
    }

    if (strength.getMinimumUpperCaseCharacters() > 0) {
      rules.add(new UppercaseCharacterRule(strength.getMinimumUpperCaseCharacters()));
    }

    if (strength.getMinimumNumericCharacters() > 0) {
      rules.add(new DigitCharacterRule(strength.getMinimumNumericCharacters()));
    }

    if (strength.getMinimumSpecialCharacters() > 0) {
      rules.add(new NonAlphanumericCharacterRule(strength.getMinimumSpecialCharacters()));
    }

    // Only a minimum is enforced; the upper bound of Integer.MAX_VALUE leaves the length
    // effectively unlimited.
    if (strength.getMinimumLength() > 0) {
      rules.add(new LengthRule(strength.getMinimumLength(), Integer.MAX_VALUE));
    }

    // For example, a value of 3 adds a rule that limits repeated characters according to that
    // setting; zero or a negative value adds no repeat check.
    if (strength.getMaximumRepeatingCharacters() > 0) {
      rules.add(new RepeatCharacterRegexRule(strength.getMaximumRepeatingCharacters()));
    }

    return rules;
  }
}
