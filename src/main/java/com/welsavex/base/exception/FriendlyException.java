package com.welsavex.base.exception;

/**
 * An error whose message may be shown to the user.
 */
public class FriendlyException extends RuntimeException {

    public FriendlyException(String message) {
        super(message);
    }
}
