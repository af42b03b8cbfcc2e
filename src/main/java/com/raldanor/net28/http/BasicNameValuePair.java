package com.raldanor.net28.http;

import java.util.Objects;

/**
 * A form parameter. Two pairs are equal when name and value are equal, so a list can be searched
 * for a given pair with {@code indexOf}.
 */
public class BasicNameValuePair implements NameValuePair {

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Matches any NameValuePair, so pairs from other implementations can be equal to this one.
        // Symmetry then needs those classes to compare the same way.
        if (!(o instanceof NameValuePair)) {
            return false;
        }
        NameValuePair other = (NameValuePair) o;
        return Objects.equals(name, other.getName()) && Objects.equals(value, other.getValue());
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal pairs hash alike. Either field may be
        // null.
        return Objects.hash(name, value);
    }
}
