// Stand-in for Cloud Firestore's FirebaseFirestore (com.google.firebase.firestore), written from the app's callers.
// There is no Firestore server here: the documents are kept in memory, one store per process.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Collection path -> (document id -> document data), in the order added. */
    final Map<String, Map<String, Object>> collections = new HashMap<>();

    FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Stores a document under a new id in the collection. */
    synchronized void store(String collectionPath, String id, Object data) {
        Map<String, Object> documents = collections.get(collectionPath);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            collections.put(collectionPath, documents);
        }
        documents.put(id, data);
    }
}
