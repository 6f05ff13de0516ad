package com.lormebex.sdk.passport;

/**
 * Thrown when a token can't be read or a login page reports an error.
 */
public class AccessTokenException extends RuntimeException {

    /**
     * Unchecked, so it can pass through callbacks that declare no exceptions.
     */
    public AccessTokenException() {
        super();
    }

    public AccessTokenException(String message) {
        super(message);
    }
}
