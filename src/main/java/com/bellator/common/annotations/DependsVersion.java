package com.bellator.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lists the versioned classes the annotated type depends on, together with
 * their versions.
 */
@Retention (RetentionPolicy.RUNTIME)
@Target ({ ElementType.TYPE })
public @interface DependsVersion {
	// Paired by index with classVersions, so both arrays must have the same length and order.
	Class[] versionedClasses();
	long[] classVersions();
}
