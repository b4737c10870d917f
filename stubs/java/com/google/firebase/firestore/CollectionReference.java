// Stand-in for Cloud Firestore's CollectionReference (com.google.firebase.firestore), written from the app's callers.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class CollectionReference {

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /** Adds a document with a new 20-character id; a Map is stored as a copy of what it holds now. */
    public Task<DocumentReference> add(Object data) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        firestore.store(path, id.toString(), data instanceof Map ? new LinkedHashMap<>((Map<?, ?>) data) : data);
        return Tasks.forResult(new DocumentReference(id.toString()));
    }
}
