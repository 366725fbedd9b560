/*
 * Base event tagged with the request type it answers; toString prints the concrete class and the
 * tag, e.g. GetDestinationsEvent{GET_DESTINATIONS}.
 */
package events;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * The notification service's success answer to a request.
 */
public class NSEvent {
    private final NSEventEnum eventEnum;

    public NSEvent(NSEventEnum eventEnum) {
        this.eventEnum = eventEnum;
    }

    public NSEventEnum getEventEnum() {
        return eventEnum;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + eventEnum + "}";
    }
}
