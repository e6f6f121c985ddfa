// Stand-in for Firebase Realtime Database, which no registry here serves: a path in the tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, -1);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /** Stores maps and plain values in place of what was there; null removes the node. */
    public Task<Void> setValue(Object value) {
        database.set(path, value);
        // The write is done and the task already complete; Firebase completes it once the server
        // accepts it.
        return Tasks.forResult(null);
    }
}
