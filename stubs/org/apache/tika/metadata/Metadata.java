package org.apache.tika.metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Apache Tika's Metadata with the members the code calls (the served tika-core has
 * no ExternalParser.c, and its own classes would clash with the stand-ins): every value added under
 * a name is kept.
 */
public final class Metadata {
    private final Map<String, List<String>> values = new HashMap<>();

    public void add(String name, String value) {
        values.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
    }

    /** The first value added under name, or null. */
    public String get(String name) {
        List<String> added = values.get(name);
        return added == null ? null : added.get(0);
    }
}
