package com.zallator.api.client;

/**
 * Name and value pair sent along with an api call.
 *
 * @param <N> Type of the name.
 * @param <V> Type of the value.
 */
public class Parameter<N, V> {

    private final N name;
    private final V value;

    /**
     * Create a parameter with the given name and value.
     *
     * @param name Parameter name.
     * @param value Parameter value.
     */
    public Parameter(N name, V value) {
        this.name = name;
        this.value = value;
    }

    public N getName() {
        return name;
    }

    public V getValue() {
        return value;
    }
}
