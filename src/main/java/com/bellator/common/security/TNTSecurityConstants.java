/*
 * Holds one shared dotted object-identifier string; the class has no other members.
 */
package com.bellator.common.security;

public class TNTSecurityConstants {
    public static final String TNT_BASE_OID = "1.3.6.1.4.1.18956";
}
