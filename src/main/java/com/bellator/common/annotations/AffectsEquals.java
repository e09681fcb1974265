package com.bellator.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks methods which are not accessors but do affect the value of a
 * property used in a value object's equals method.
 */
@Retention (RetentionPolicy.RUNTIME)
@Target ({ ElementType.METHOD })
public @interface AffectsEquals {

}
