package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Test access to the documents the Firestore stand-in holds (its store is package-private).
 */
public final class FirestoreDocuments {
    private FirestoreDocuments() {
    }

    /** The documents of a collection, in the order added. */
    public static List<Object> in(String collectionPath) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        synchronized (firestore) {
            Map<String, Object> documents = firestore.collections.get(collectionPath);
            return documents == null ? Collections.emptyList() : new ArrayList<>(documents.values());
        }
    }
}
