package com.bellator.common.util.scan;

/** A class with a one-letter name for ReflectionUtilTest to find. */
public class A {
}
