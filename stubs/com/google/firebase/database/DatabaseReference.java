// Stand-in for Firebase Realtime Database (DatabaseReference of firebase-database): a small working
// replacement, one in-memory JSON tree for the process. A reference is a path in that tree; writes
// are applied at once and return tasks that have already completed.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * The path may have several parts ("a/b").
     */
    public DatabaseReference child(String pathString) {
        // Any characters are taken here; Firebase throws DatabaseException for a path with ".",
        // "#", "$", "[" or "]".
        return new DatabaseReference(database, FirebaseDatabase.join(path, pathString));
    }

    /**
     * A child with a new unique key; keys of later pushes sort after earlier ones.
     */
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    /**
     * The last part of the path, null at the root.
     */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Null removes the node; a String, Number, Boolean, Map, List or an object (through its getters
     * and public fields) is stored. ServerValue.TIMESTAMP becomes the time of the write.
     */
    public Task<Void> setValue(Object value) {
        database.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    /**
     * Sets each key (which may be a path) under this node, in one write.
     */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            values.put(FirebaseDatabase.join(path, e.getKey()), e.getValue());
        }
        database.write(values);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /**
     * The listener gets the data now and again after every change at, above or under this path.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addSingleListener(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }
}
