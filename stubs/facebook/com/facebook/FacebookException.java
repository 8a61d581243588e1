// Stand-in for the Facebook Android SDK (com.facebook:facebook-core): the error type of its callbacks.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
