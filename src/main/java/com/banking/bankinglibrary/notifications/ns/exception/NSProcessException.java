/*
 * Raised when a process step cannot go on, with a kind that callers can switch on.
 */
package com.banking.bankinglibrary.notifications.ns.exception;

public class NSProcessException extends Exception {
    public enum ErrorEnum {
        NO_DESTINATION_FOUND,
        NO_DEVICE_TOKEN
    }

    /**
     * NO_DEVICE_TOKEN is raised when a destination is to be created from an empty token.
     */
    public final ErrorEnum errorEnum;

    public NSProcessException(ErrorEnum errorEnum, String message) {
        super(message);
        this.errorEnum = errorEnum;
    }
}
