/*
 * Records which request failed and the service's message. handleErrorEvent logs it through
 * toString().
 */
package com.banking.bankinglibrary.notifications.ns.event;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * The notification service's error answer to a request.
 */
public class NSErrorEvent {
    public final NSEventEnum eventEnum;
    public final String message;

    public NSErrorEvent(NSEventEnum eventEnum, String message) {
        this.eventEnum = eventEnum;
        this.message = message;
    }

    @Override
    public String toString() {
        // For example, an update that failed with "timeout" logs as
        // NSErrorEvent{UPDATE_DESTINATION: timeout}.
        return "NSErrorEvent{" + eventEnum + ": " + message + "}";
    }
}
