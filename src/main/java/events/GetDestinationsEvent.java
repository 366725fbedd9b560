/*
 * Event carrying the destination list of a get-destinations request. It stores and returns the
 * very list it was given, so later changes to that list show through.
 */
package events;

import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

import java.util.List;

public class GetDestinationsEvent extends NSEvent {
    private final List<Destination> destinations;

    public GetDestinationsEvent(List<Destination> destinations) {
        super(NSEventEnum.GET_DESTINATIONS);
        this.destinations = destinations;
    }

    public List<Destination> getDestinations() {
        return destinations;
    }
}
