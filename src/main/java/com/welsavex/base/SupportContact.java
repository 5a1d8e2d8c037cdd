/*
 * Immutable holder of a support email address; the private constructor leaves SUPPORT as the only
 * instance.
 */
package com.welsavex.base;

public class SupportContact {

    public static final SupportContact SUPPORT = new SupportContact("developer@mail.example");

    public final String email;

    private SupportContact(String email) {
        this.email = email;
    }
}
