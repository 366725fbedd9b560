// Stand-in for the secure vault library's exception (see README).
package com.intuit.security;

/**
 * Stand-in for the secure vault library's exception (outside code that can't be had here): a
 * plain checked exception for a failed read of the vault.
 */
public class SecureVaultException extends Exception {
    public SecureVaultException(String message) {
        super(message);
    }
}
