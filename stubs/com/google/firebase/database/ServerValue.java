package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database's ServerValue (not served): TIMESTAMP is the placeholder
 * map that the server replaces with its own time when the value is written.
 */
public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
