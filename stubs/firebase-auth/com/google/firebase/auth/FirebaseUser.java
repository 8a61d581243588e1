// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): a user signed in with a
// phone number, and the ID token it presents to the app's backend, which Firebase's token service
// (FirebaseAuth here) issues for that number.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;

    public FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(FirebaseAuth.issueIdToken(uid, phoneNumber)));
    }
}
