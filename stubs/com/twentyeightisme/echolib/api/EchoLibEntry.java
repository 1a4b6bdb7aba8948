// Stand-in for EchoLib's config entry: the value being edited, its default and its description.
package com.twentyeightisme.echolib.api;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class EchoLibEntry<T> {
    final String name;
    private final Consumer<T> setter;
    private final T defaultValue;
    private final String kind;
    private final Function<String, T> parser;
    private String description = "";
    private T value;

    EchoLibEntry(String name, Supplier<T> getter, Consumer<T> setter, T defaultValue, String kind, Function<String, T> parser) {
        this.name = name;
        this.setter = setter;
        this.defaultValue = defaultValue;
        this.kind = kind;
        this.parser = parser;
        this.value = getter.get();
    }

    public EchoLibEntry<T> setDescription(String description) {
        this.description = description;
        return this;
    }

    /** Takes a typed value; gives the entry as it now stands, or the refusal. */
    String edit(String text) {
        try {
            value = parser.apply(text);
            return toString();
        } catch (IllegalArgumentException e) {
            return "Refused: " + name + " needs " + kind + ", not '" + text + "'";
        }
    }

    String reset() {
        value = defaultValue;
        return toString();
    }

    void apply() {
        setter.accept(value);
    }

    @Override
    public String toString() {
        return name + " = " + value + "  (default " + defaultValue + ") " + description;
    }
}
