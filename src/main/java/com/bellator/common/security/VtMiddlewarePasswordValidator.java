/*
 * Checks a plain-text password with the vt-middleware password library, building a fresh rule list
 * on each call. The base rules come from createRules for the given strength, and two optional
 * rules are added: a dictionary rule when a non-empty forbidden-word set is passed, and a history
 * rule when a non-empty history set is passed. The bean properties shape those optional rules, so
 * they must be set before validation. If any rule fails, IllegalArgumentException is thrown;
 * otherwise the method returns normally.
 */
package com.bellator.common.security;

import edu.vt.middleware.crypt.util.HexConverter;
import edu.vt.middleware.dictionary.ArrayWordList;
import edu.vt.middleware.dictionary.WordListDictionary;
import edu.vt.middleware.dictionary.sort.ArraysSort;
import edu.vt.middleware.password.AbstractDictionaryRule;
import edu.vt.middleware.password.DictionaryRule;
import edu.vt.middleware.password.DictionarySubstringRule;
import edu.vt.middleware.password.HistoryRule;
import edu.vt.middleware.password.Password;
import edu.vt.middleware.password.PasswordData;
import edu.vt.middleware.password.Rule;
import edu.vt.middleware.password.RuleResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("javadoc")
public class VtMiddlewarePasswordValidator extends AbstractVtMiddlewarePasswordObject implements PasswordValidator {

    /**
     * Word length handed to the substring rule; it is read only when dictionarySubstringCheck is
     * true.
     */
    private int dictionaryWordLength = 4;
    /**
     * Digest name for the history rule; when null or empty, no digest is set on that rule.
     */
    private String passwordHashAlgorithm;

    /**
     * True picks DictionarySubstringRule, which matches dictionary words inside the password;
     * false picks DictionaryRule.
     */
    private boolean dictionarySubstringCheck;

    public String getPasswordHashAlgorithm() {
        return passwordHashAlgorithm;
    }

    public void setPasswordHashAlgorithm(String passwordHashAlgorithm) {
        this.passwordHashAlgorithm = passwordHashAlgorithm;
    }

    public boolean isDictionarySubstringCheck() {
        return dictionarySubstringCheck;
    }

    public void setDictionarySubstringCheck(boolean dictionarySubstringCheck) {
        this.dictionarySubstringCheck = dictionarySubstringCheck;
    }

    public int getDictionaryWordLength() {
        return dictionaryWordLength;
    }

    public void setDictionaryWordLength(int dictionaryWordLength) {
        this.dictionaryWordLength = dictionaryWordLength;
    }

    @Override
    public void validatePassword(PasswordStrength strength, String plainText) {
        // Passing null for both sets means only the strength rules are applied.
        this.validatePassword(strength, plainText, null, null);
    }

    private AbstractDictionaryRule createDictionaryRule(Set<String> notInDictionary) {
        AbstractDictionaryRule dictRule;
        // The list refuses words it cannot binary-search, so they are sorted case-insensitively first
        ArrayWordList wordList = new ArrayWordList(notInDictionary.toArray(new String[]{}), false, new ArraysSort());
        // The word list is built with case sensitivity off.
        WordListDictionary dict = new WordListDictionary(wordList);
        if (isDictionarySubstringCheck()) {
            dictRule = new DictionarySubstringRule(dict);
            ((DictionarySubstringRule) dictRule).setWordLength(getDictionaryWordLength());
        } else {
            dictRule = new DictionaryRule(dict);
        }
        // This also rejects a password whose reversed form matches, e.g. "drowssap" against the
        // word "password".
        dictRule.setMatchBackwards(true);
        return dictRule;
    }

    private HistoryRule createHistoryRule() {
        HistoryRule rule = new HistoryRule();

        // isNotEmpty treats null and "" alike, so either leaves the history rule without a digest.
        if (StringUtils.isNotEmpty(getPasswordHashAlgorithm())) {
            rule.setDigest(getPasswordHashAlgorithm(), new HexConverter());
        }

        return rule;
    }

    @Override
    public void validatePassword(PasswordStrength strength, String plainText, Set<String> notInDictionary, Set<String> notInHistory) {
        // Copied into a new list so the rules added below do not change the list that createRules
        // returned.
        List<Rule> myRulesList = new ArrayList<Rule>(createRules(strength));

        // A null or empty set adds no dictionary rule, so no dictionary check is made.
        if ((notInDictionary != null) && (notInDictionary.size() > 0)) {
            myRulesList.add(createDictionaryRule(notInDictionary));
        }

        // The history rule is added only for a non-empty set, which matches the history data set
        // below.
        if ((notInHistory != null) && (notInHistory.size() > 0)) {
            myRulesList.add(createHistoryRule());
        }

        edu.vt.middleware.password.PasswordValidator validator = new edu.vt.middleware.password.PasswordValidator(myRulesList);
        Password password = new Password(plainText);

        PasswordData passwordData = new PasswordData(password);
        // The history set's iteration order becomes the list order; null is passed when there is
        // no history.
        passwordData.setPasswordHistory((notInHistory != null) ? new ArrayList<String>(notInHistory) : null);

        RuleResult result = validator.validate(passwordData);

        // Only a generic message is thrown; the per-rule details held in result are not carried
        // into the exception.
        if (!result.isValid()) {
            throw new IllegalArgumentException("Invalid password");
        }
    }
}
