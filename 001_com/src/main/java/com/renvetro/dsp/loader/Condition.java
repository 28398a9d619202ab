package com.renvetro.dsp.loader;

/**
 * A loading condition: the name of a field and the value the data to load must have for it.
 */
public class Condition {

    private String name;
    private Object value;

    public Condition() {
    }

    public Condition(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
