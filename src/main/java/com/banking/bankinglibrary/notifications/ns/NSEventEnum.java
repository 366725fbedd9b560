/*
 * Names the kinds of requests and events in a notification-service process, used to tag requests,
 * answers and errors.
 */
package com.banking.bankinglibrary.notifications.ns;

public enum NSEventEnum {
    GET_DESTINATIONS,
    FIND_DESTINATION,
    CREATE_DESTINATION,
    UPDATE_DESTINATION,
    SYNC_TRACKING
}
