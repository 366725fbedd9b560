/*
 * Event answering a find-destination request with the destination the search picked. The field may
 * be null, so readers of getDestination must check it.
 */
package events;

import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * This device's destination, or null when there is none.
 */
public class FindDestinationEvent extends NSEvent {
    private final Destination destination;

    public FindDestinationEvent(Destination destination) {
        super(NSEventEnum.FIND_DESTINATION);
        this.destination = destination;
    }

    public Destination getDestination() {
        return destination;
    }
}
