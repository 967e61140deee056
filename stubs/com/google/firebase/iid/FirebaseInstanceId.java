package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID (the library is not served, and its token server can't be
 * reached here). getToken answers null, the answer for "no token yet".
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return null;
    }
}
