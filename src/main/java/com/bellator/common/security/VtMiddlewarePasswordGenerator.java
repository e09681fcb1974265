/*
 * Generates passwords through the vt-middleware library from a PasswordStrength, using rules built
 * by the inherited createRules.
 */
package com.bellator.common.security;

import edu.vt.middleware.password.CharacterRule;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class VtMiddlewarePasswordGenerator extends AbstractVtMiddlewarePasswordObject implements PasswordGenerator {

	private edu.vt.middleware.password.PasswordGenerator generator = new edu.vt.middleware.password.PasswordGenerator();
	
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public String generatePassword(PasswordStrength strength) {
		
		// Only CharacterRule entries are passed on, because the library generator takes character
		// rules; the strength's minimum length becomes the generated length.
		return generator.generatePassword(strength.getMinimumLength(), (List<CharacterRule>)CollectionUtils.select(createRules(strength), new Predicate(){

			public boolean evaluate(Object object) {
				return (object instanceof CharacterRule);
			}}));
	}

}
