// Stand-in for Cloud Firestore's DocumentReference (com.google.firebase.firestore), written from the app's callers.
package com.google.firebase.firestore;

public class DocumentReference {

    private final String id;

    DocumentReference(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
