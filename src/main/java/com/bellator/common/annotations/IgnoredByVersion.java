package com.bellator.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks methods that should be ignored when creating version information.
 */
@Retention (RetentionPolicy.RUNTIME)
@Target ({ ElementType.METHOD })
public @interface IgnoredByVersion {

}
