package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage (not served by the registry). The project only declares a field
 * of this type (DownloadManager.storage, never assigned or read), so it has no members.
 */
public class FirebaseStorage {

    private FirebaseStorage() {
    }
}
