// Stand-in for Flurry's standard events and their parameters.
package com.flurry.android;

import java.util.LinkedHashMap;

/**
 * Flurry defines many standard events, but this stub has only one.
 */
public enum FlurryEvent {
    CONTENT_VIEWED;

    public static final class Param {
        public static final String CONTENT_NAME = "content_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Params {
        public final LinkedHashMap<String, String> values = new LinkedHashMap<>();

        public Params putString(String param, String value) {
            values.put(param, value);
            return this;
        }
    }
}
