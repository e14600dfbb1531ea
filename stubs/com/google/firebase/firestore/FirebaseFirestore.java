// Stand-in for Cloud Firestore's client: where its local data lies.
package com.google.firebase.firestore;

import android.content.Context;

public final class FirebaseFirestore {
    public final Context b;
    public final String c;
    public final String d;

    public FirebaseFirestore(Context context, String databaseId, String persistenceKey) {
        b = context;
        c = databaseId;
        d = persistenceKey;
    }
}
