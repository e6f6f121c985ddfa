// Stand-in for Firebase Realtime Database, which no registry here serves: the data of one node.
package com.google.firebase.database;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        // A node with no children does not exist.
        this.value = value instanceof Map && ((Map<?, ?>) value).isEmpty() ? null : value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        // Numbers come back as stored, so an Integer stays an Integer; Firebase returns Long or
        // Double.
        return value;
    }

    /** Maps the node's children onto the class's properties; children it lacks are ignored. */
    public <T> T getValue(Class<T> valueType) {
        return mapper.convertValue(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
