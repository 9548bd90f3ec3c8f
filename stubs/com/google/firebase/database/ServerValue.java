// Stand-in for Firebase Realtime Database (ServerValue of firebase-database): a small working
// replacement, one in-memory JSON tree for the process.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    /**
     * Written anywhere in a value, it becomes the time of the write in millis (a Long).
     */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {
    }
}
