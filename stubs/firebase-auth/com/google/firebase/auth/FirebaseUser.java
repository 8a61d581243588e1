// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): a signed-in user with
// the phone number it signed in with and the ID token it presents to the app's backend.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;
    private final String idToken;

    public FirebaseUser(String uid, String phoneNumber, String idToken) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
        this.idToken = idToken;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (idToken == null) {
            return Tasks.forException(new IllegalStateException("The user has no ID token"));
        }
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
