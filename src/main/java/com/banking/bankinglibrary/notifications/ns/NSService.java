/*
 * Defines the remote calls the coordinator and processors make, each authorised by the session
 * string.
 */
package com.banking.bankinglibrary.notifications.ns;

import java.io.IOException;
import java.util.List;

/**
 * The notification service (NS) as the coordinator reaches it. An IOException is the service's
 * error answer.
 */
public interface NSService {
    List<Destination> getDestinations(String session) throws IOException;

    void createDestination(String session, Destination destination) throws IOException;

    void updateDestination(String session, Destination destination) throws IOException;

    /**
     * Reports the destination id and tracking time. created tells whether the destination was just
     * created.
     */
    void syncTracking(String session, String destinationId, long trackingTime, boolean created) throws IOException;
}
