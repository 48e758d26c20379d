/*
 * Gson model of one property update: a key, a value kept as a String, and an int type code whose
 * values PropertyType defines.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models;

import annotations.NonNull2;
import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;

import jvm.Inject;

public final class PropertyUpdateModel {

    // PropertyType
    public interface PropertyType {
        /**
         * Holds the codes 1 to 4; the interface's own constants copy them, so PropertyType.INT
         * equals PropertyType.Companion.INT.
         */
        final class Companion {
            private Companion() {
            }

            public static final int INT = 1;
            public static final int LONG = 2;
            public static final int BOOLEAN = 3;
            public static final int STRING = 4;

            public static final Companion $$INSTANCE = new Companion();
        }

        /**
         * Points at the single Companion instance.
         */
        @NonNull2
        Companion companion = Companion.$$INSTANCE;

        public static final int INT = Companion.INT;
        public static final int LONG = Companion.LONG;
        public static final int BOOLEAN = Companion.BOOLEAN;
        public static final int STRING = Companion.STRING;

    }

    @Nullable2
    @Inject
    @SerializedName("property_key")
    public String keyName;

    @Nullable2
    @Inject
    @SerializedName("property_value")
    public String value;

    /**
     * Is -1 when property_type is absent, which matches none of the four codes.
     */
    @Inject
    @SerializedName("property_type")
    public int propertyType = -1;

    @Nullable2
    public final String getKey() {
        return keyName;
    }

    public final int getPropertyType() {
        return propertyType;
    }

    @Nullable2
    public final String getValue() {
        return value;
    }
}
