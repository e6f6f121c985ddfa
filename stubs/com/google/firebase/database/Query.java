// Stand-in for Firebase Realtime Database, which no registry here serves: a read of one node,
// whose children may be ordered by one of their own children and cut to the last n.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final int limit;

    Query(FirebaseDatabase database, List<String> path, String orderBy, int limit) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, limit);
    }

    /**
     * No check on the limit: zero gives no children and a negative one no cut; Firebase throws for
     * a limit that is not positive.
     */
    public Query limitToLast(int limit) {
        return new Query(database, path, orderBy, limit);
    }

    /** Calls onDataChange once, on the main thread, with the data as it is now. */
    @SuppressWarnings("unchecked")
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object value = database.get(path);
        if (value instanceof Map) {
            value = ordered((Map<String, Object>) value);
        }
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** Ascending by the orderBy child (none first, then booleans, numbers, strings), ties by key. */
    private Map<String, Object> ordered(Map<String, Object> children) {
        List<Map.Entry<String, Object>> entries = new ArrayList<>(children.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int order = compareValues(orderValue(a.getValue()), orderValue(b.getValue()));
                // Keys tie-break in plain string order, so "10" precedes "9"; Firebase puts
                // integer-like keys first, numerically.
                return order != 0 ? order : a.getKey().compareTo(b.getKey());
            }
        });
        Map<String, Object> result = new LinkedHashMap<>();
        int from = limit >= 0 ? Math.max(0, entries.size() - limit) : 0;
        for (Map.Entry<String, Object> entry : entries.subList(from, entries.size())) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private Object orderValue(Object child) {
        return orderBy != null && child instanceof Map ? ((Map<?, ?>) child).get(orderBy) : null;
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        int order = Integer.compare(rank(a), rank(b));
        if (order != 0 || a == null) {
            return order;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Comparable ? ((Comparable<Object>) a).compareTo(b) : 0;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }
}
