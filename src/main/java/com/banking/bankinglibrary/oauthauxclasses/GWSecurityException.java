/*
 * Signals that no gateway session was available. getSession throws it.
 */
package com.banking.bankinglibrary.oauthauxclasses;

/**
 * No usable gateway session for a call to a banking service.
 */
public class GWSecurityException extends Exception {
    public GWSecurityException(String message) {
        super(message);
    }
}
