/*
 * Marker subtype of Runnable that adds no methods.
 */
package com.bellator.common.util;

public interface RepeatingThreadRunnable extends Runnable {}
