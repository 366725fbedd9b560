// Stand-in for the notification service, in memory (see README).
package com.banking.bankinglibrary.notifications.ns;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the notification service (NS), which can't be had here: keeps destinations and
 * their tracking times in memory and answers from them. Created destinations get new ids and are
 * listed only to the session that created them; an unknown id is an error answer.
 */
public class InMemoryNSService implements NSService {
    private final Map<String, Destination> destinations = new LinkedHashMap<>();
    private final Map<String, Long> trackingTimes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private int lastId;

    @Override
    public synchronized List<Destination> getDestinations(String session) {
        List<Destination> copies = new ArrayList<>();
        for (Destination destination : destinations.values()) {
            if (session.equals(sessions.get(destination.getDestinationId()))) {
                copies.add(new Destination(destination));
            }
        }
        return copies;
    }

    @Override
    public synchronized void createDestination(String session, Destination destination) {
        Destination created = new Destination(destination);
        created.setDestinationId("destination-" + ++lastId);
        destinations.put(created.getDestinationId(), created);
        sessions.put(created.getDestinationId(), session);
    }

    @Override
    public synchronized void updateDestination(String session, Destination destination) throws IOException {
        known(destination.getDestinationId());
        destinations.put(destination.getDestinationId(), new Destination(destination));
    }

    @Override
    public synchronized void syncTracking(String session, String destinationId, long trackingTime, boolean created)
            throws IOException {
        known(destinationId);
        trackingTimes.put(destinationId, trackingTime);
    }

    private void known(String destinationId) throws IOException {
        if (!destinations.containsKey(destinationId)) {
            throw new IOException("Unknown destination " + destinationId);
        }
    }
}
