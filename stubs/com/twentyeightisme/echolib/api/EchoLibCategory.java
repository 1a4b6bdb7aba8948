// Stand-in for EchoLib's config category: a named list of entries.
package com.twentyeightisme.echolib.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class EchoLibCategory {
    final String name;
    final List<EchoLibEntry<?>> entries = new ArrayList<>();

    EchoLibCategory(String name) {
        this.name = name;
    }

    public EchoLibEntry<Integer> addIntEntry(String name, Supplier<Integer> getter, Consumer<Integer> setter, int defaultValue) {
        return add(new EchoLibEntry<>(name, getter, setter, defaultValue, "a whole number", Integer::valueOf));
    }

    public EchoLibEntry<Boolean> addBooleanEntry(String name, Supplier<Boolean> getter, Consumer<Boolean> setter, boolean defaultValue) {
        return add(new EchoLibEntry<>(name, getter, setter, defaultValue, "true or false", text -> switch (text) {
            case "true" -> true;
            case "false" -> false;
            default -> throw new IllegalArgumentException(text);
        }));
    }

    public EchoLibEntry<String> addStringEntry(String name, Supplier<String> getter, Consumer<String> setter, String defaultValue) {
        return add(new EchoLibEntry<>(name, getter, setter, defaultValue, "text", text -> text));
    }

    private <T> EchoLibEntry<T> add(EchoLibEntry<T> entry) {
        entries.add(entry);
        return entry;
    }
}
