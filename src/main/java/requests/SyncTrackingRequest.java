/*
 * Request that sends a destination's tracking time and created flag to the notification service
 * under the coordinator's session, then records the time on the device.
 */
package requests;

import com.banking.bankinglibrary.notifications.ns.NSBaseProcessor;
import com.banking.bankinglibrary.notifications.ns.NSCoordinator;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

import java.io.IOException;

import events.NSEvent;

/**
 * Syncs the tracking data of the destination with the service, then stores it on this device.
 */
public class SyncTrackingRequest extends NSRequest {
    private final String destinationId;
    private final long trackingTime;
    private final boolean created;

    public SyncTrackingRequest(String destinationId, long trackingTime, boolean created, NSBaseProcessor processor) {
        super(NSEventEnum.SYNC_TRACKING, processor);
        this.destinationId = destinationId;
        this.trackingTime = trackingTime;
        this.created = created;
    }

    @Override
    public NSEvent execute(NSCoordinator coordinator) throws IOException {
        coordinator.service.syncTracking(coordinator.session, destinationId, trackingTime, created);
        // The local save runs only after the remote sync has returned. If the sync throws
        // IOException, nothing is saved locally and no event is returned.
        coordinator.saveTracking(destinationId, trackingTime);
        return new NSEvent(NSEventEnum.SYNC_TRACKING);
    }
}
