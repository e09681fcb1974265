/*
 * Tests ObjectUtil's annotation-driven helpers on small fixture types. Equality should follow the
 * getters marked AffectsEquals, and the hash code those marked AffectsHashCode. A version value
 * should be computed from the getters of a Versioned type. The test expects unannotated types to
 * be rejected with IllegalArgumentException.
 */
package com.bellator.common.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellator.common.util.ObjectUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.junit.jupiter.api.Test;

class AnnotationsTest {

    /**
     * Runtime retention keeps this annotation visible to reflection, which the getVersion calls
     * that name Skip.class need.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Skip {
    }

    @Versioned
    public static class Value {
        private final String name;
        private final int size;

        Value(String name, int size) {
            this.name = name;
            this.size = size;
        }

        /**
         * Name feeds both equals and the hash code, while size feeds only equals. So two Values
         * that differ only in size must be unequal yet share a hash code.
         */
        @AffectsEquals
        @AffectsHashCode
        public String getName() {
            return name;
        }

        @AffectsEquals
        public int getSize() {
            return size;
        }

        @IgnoredByVersion
        @Skip
        public String getDescription() {
            return name + size;
        }
    }

    @Test
    void equalsAndHashCodeFollowAnnotatedMethods() {
        assertTrue(ObjectUtil.equalsViaAnnotations(new Value("a", 1), new Value("a", 1)));
        assertFalse(ObjectUtil.equalsViaAnnotations(new Value("a", 1), new Value("a", 2)));
        // The hash code comes only from getName, so Value("a", 1) and Value("a", 2) must hash
        // alike even though they are unequal.
        assertEquals(ObjectUtil.hashCodeViaAnnotations(new Value("a", 1)), ObjectUtil.hashCodeViaAnnotations(new Value("a", 2)));
        assertNotEquals(ObjectUtil.hashCodeViaAnnotations(new Value("a", 1)), ObjectUtil.hashCodeViaAnnotations(new Value("b", 1)));
        // String carries none of these annotations, and the test expects comparing two Strings to
        // be refused.
        assertThrows(IllegalArgumentException.class, () -> ObjectUtil.equalsViaAnnotations("x", "y"));
    }

    /**
     * Fourteen boolean getters; MoreFlags adds one more, and the test expects that extra getter to
     * change the version.
     */
    @Versioned
    interface Flags {
        boolean getActive();
        boolean getVisible();
        boolean getEnabled();
        boolean getLocked();
        boolean getHidden();
        boolean getShared();
        boolean getPublic();
        boolean getDeleted();
        boolean getArchived();
        boolean getVerified();
        boolean getPinned();
        boolean getMuted();
        boolean getStarred();
        boolean getRead();
    }

    @Versioned
    interface MoreFlags extends Flags {
        boolean getSynced();
    }

    @Test
    void versionLeavesOutGettersIgnoredByVersion() {
        assertNotEquals(ObjectUtil.getVersion(Flags.class), ObjectUtil.getVersion(MoreFlags.class));
        // With Skip, the annotation on getDescription, as the extra argument, the version must
        // equal the one-argument result. With Deprecated, which no getter of Value carries, it
        // must differ.
        assertEquals(ObjectUtil.getVersion(Value.class, Versioned.class, Skip.class), ObjectUtil.getVersion(Value.class));
        assertNotEquals(ObjectUtil.getVersion(Value.class, Versioned.class, Deprecated.class), ObjectUtil.getVersion(Value.class));
        // String is not marked Versioned, so asking for its version must throw.
        assertThrows(IllegalArgumentException.class, () -> ObjectUtil.getVersion(String.class));
    }
}
