/*
 * Request that picks this device's destination from the coordinator's list in one pass and reports
 * the pick, or null, in a FindDestinationEvent.
 */
package requests;

import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.notifications.ns.NSBaseProcessor;
import com.banking.bankinglibrary.notifications.ns.NSCoordinator;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

import java.io.IOException;

import events.FindDestinationEvent;
import events.NSEvent;

/**
 * Looks up this device's destination in the coordinator's list: the one with the given id, else
 * the one with the given token, else the one of this device's model.
 */
public class FindDestinationRequest extends NSRequest {
    private final String destinationId;
    private final String deviceToken;

    public FindDestinationRequest(String destinationId, String deviceToken, NSBaseProcessor processor) {
        super(NSEventEnum.FIND_DESTINATION, processor);
        this.destinationId = destinationId;
        this.deviceToken = deviceToken;
    }

    @Override
    public NSEvent execute(NSCoordinator coordinator) throws IOException {
        Destination byToken = null;
        Destination byModel = null;
        for (Destination destination : coordinator.getDestinations()) {
            // An id match returns at once, so it beats token and model matches seen earlier: the
            // list [token match B, id match C] yields C.
            if (destinationId.equals(destination.getDestinationId())) {
                return new FindDestinationEvent(destination);
            } else if (byToken == null && deviceToken.equals(destination.getDeviceToken())) {
                byToken = destination;
            } else if (byModel == null && NSCoordinator.getDeviceModel().equals(destination.getDeviceModel())) {
                byModel = destination;
            }
        }
        // With no id match, the token match wins over the model match; an empty list yields an
        // event holding null.
        return new FindDestinationEvent(byToken != null ? byToken : byModel);
    }
}
