/*
 * Runs a state machine that brings this device's notification service destination in line with the
 * device token and destination id held locally. start() picks state 1 or 3 depending on whether
 * the coordinator holds a destination id. Each process() call sends the request for the current
 * state and then blocks on this object's monitor. onSuccessEvent or onErrorEvent then records the
 * response, picks the next state and calls notifyAll to wake it. The destination and
 * destinationCreated fields carry data from the response handlers to later requests, ending in a
 * tracking sync at state 10.
 */
package com.banking.bankinglibrary.notifications.ns;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.notifications.ns.exception.NSProcessException;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;

import events.FindDestinationEvent;
import events.GetDestinationsEvent;
import events.NSEvent;
import requests.FindDestinationRequest;
import requests.SyncTrackingRequest;

/**
 * Updates the notification service destination of this device.
 * Fetches the destination list and looks up the destination for this device, then
 * creates it, updates its device token or syncs the local tracking data as needed.
 *
 * States: 1 start, 3 confirm token, 4 create new destination, 7 new destination created,
 * 8 find newly created destination, 9 update destination, 10 sync token tracking, 99 error.
 */
public class NSUpdateProcessor extends NSBaseProcessor{
    /**
     * Token compared with the server's copy and written into the destination on update; equals is
     * called on it, so it must not be null.
     */
    public final String deviceToken;
    /**
     * Local destination id compared with the id the server returns; the value "ID_NOT_SET" only
     * changes which debug messages are logged, not which state follows.
     */
    public final String destinationId;
    public final long trackingTime;
    /**
     * Set true when a create succeeds and back to false after an update succeeds; its value at
     * state 10 is passed to SyncTrackingRequest.
     */
    public boolean destinationCreated;
    /**
     * Starts null and is only filled by a FIND_DESTINATION response; state 10 fails with
     * NO_DESTINATION_FOUND while it is still null.
     */
    public Destination destination;

    public NSUpdateProcessor(String deviceToken,
                      long trackingTime,
                      String destinationId,
                      NSCoordinator coordinator) {
        super(coordinator);
        this.deviceToken = deviceToken;
        this.trackingTime = trackingTime;
        this.destinationId = destinationId;
        this.destination = null;
        this.destinationCreated = false;
    }

    @Override
    public synchronized void onErrorEvent(NSErrorEvent event){
        Utils.logDebug("NSUpdateProcessor", "State: " + state + " Error Event: " + event.toString());
        handleErrorEvent(getProcessEnum(), event);
        state = 99;
        notifyAll();
    }

    @Override
    public synchronized void onSuccessEvent(NSEvent event){
        Utils.logDebug("NSUpdateProcessor", "Success Event: " + event.toString());
        NSCoordinator coordinator;
        switch (event.getEventEnum()){
            case GET_DESTINATIONS:
                // The list is handed to the coordinator before the next state is chosen; if the
                // coordinator is gone the run stops even though the list arrived.
                coordinator = coordinatorRef.get();
                if (coordinator != null) {
                    coordinator.setDestinations(((GetDestinationsEvent)event).getDestinations());
                    if (1 == state){
                        // Moving to confirm token step
                        state = 3;
                    }else{
                        // Look up the newly created destination
                        state = 8;
                    }
                }else{
                    state = 99;
                }
                break;
            case FIND_DESTINATION:
                // A null destination here means the lookup found no match for this device.
                Destination destination = ((FindDestinationEvent)event).getDestination();
                // Decision table for state 3: not found goes to create (4); a different id with
                // the same token adopts the server destination and syncs (10); a different id with
                // a different token updates (9); the same id with a different token updates (9);
                // the same id and token only syncs (10).
                if (3 == state) {
                    // Confirming state of device token
                    Utils.logDebug("NSUpdateProcessor", "Confirming token tracking data:");
                    if (null == destination) {
                        Utils.logDebug("NSUpdateProcessor", "No destination found for this device creating a new destination.");
                        state = 4;
                    } else if (!destinationId.equals(destination.getDestinationId())) {
                        // destination id differs from the local one
                        if (deviceToken.equals(destination.getDeviceToken())){
                            if ("ID_NOT_SET".equals(destinationId)) {
                                Utils.logDebug("NSUpdateProcessor", "Local token tracking data is not setup, executing setup of that data.");
                            }
                            // The server's destination replaces the local id for the sync, so a
                            // local id of "ID_NOT_SET" ends up tracking the server's id without
                            // any server change.
                            this.destination = destination;
                            state = 10;
                        }else{
                            if ("ID_NOT_SET".equals(destinationId)) {
                                Utils.logDebug("NSUpdateProcessor", "NS destination exists, but is out of sync so updating destination.");
                            }
                            // updateDestination throws only for an empty or null token, so this
                            // failure path means deviceToken was empty.
                            try {
                                this.destination = updateDestination(destination, deviceToken);
                                state = 9;
                            } catch (NSProcessException e) {
                                Utils.logError("NSUpdateProcessor", "Update destination failed. The FCM token was an empty string.", e);
                                handleException(getProcessEnum(), NSEventEnum.FIND_DESTINATION, e);
                                state = 99;
                            }
                        }
                    } else if (!deviceToken.equals(destination.getDeviceToken())) {
                        //token has changed
                        Utils.logDebug("NSUpdateProcessor", "NS destination is out of sync so updating destination.");
                        try {
                            this.destination = updateDestination(destination, deviceToken);
                            state = 9;
                        } catch (NSProcessException e) {
                            Utils.logError("NSUpdateProcessor", "Update destination failed. The FCM token was an empty string.", e);
                            handleException(getProcessEnum(), NSEventEnum.FIND_DESTINATION, e);
                            state = 99;
                        }
                    } else {
                        Utils.logDebug("NSUpdateProcessor", "Local token tracking data is out of sync so updating that data.");
                        this.destination = destination;
                        state = 10;
                    }
                }else{
                    // In any state other than 3 (normally 8, after a create), not finding the
                    // destination is an error rather than a reason to create another one.
                    if (null != destination) {
                        Utils.logDebug("NSUpdateProcessor", "Located newly created destination with id " + destination.getDestinationId());
                        this.destination = destination;
                        state = 10;
                    } else {
                        NSProcessException e = new NSProcessException(NSProcessException.ErrorEnum.NO_DESTINATION_FOUND, "Could not find newly created destination in NS destination list.");
                        Utils.logError("NSUpdateProcessor", "Failed trying to locate newly created NS destination!!!", e);
                        handleException(getProcessEnum(), NSEventEnum.FIND_DESTINATION, e);
                        state = 99;
                    }
                }
                break;
            case CREATE_DESTINATION:
                // The create response is not used to fill destination; state 7 fetches the list
                // again, and state 8 then looks the new destination up so its id is known.
                destinationCreated = true;
                state = 7;
                break;
            case UPDATE_DESTINATION:
                // this.destination was set and given the new token in the FIND_DESTINATION branch;
                // a missing coordinator skips the local save but still goes on to sync.
                if (null != this.destination) {
                    coordinator = coordinatorRef.get();
                    if (coordinator != null) {
                        coordinator.saveDestination(this.destination);
                    }
                    // Reset so that the sync after an update reports false even if a create
                    // happened earlier in the run.
                    destinationCreated = false;
                    state = 10;
                }else{
                    state = 99;
                }
                break;
            // Any event type not handled above ends the run at state 99.
            default:
                state = 99;
        }
        // Called after every branch, so the waiter in process() wakes whatever the outcome.
        notifyAll();
    }

    @Override
    public NSCoordinator.NSEnum getProcessEnum() {
        return NSCoordinator.NSEnum.UPDATE;
    }

    @Override
    public synchronized void process(){
        switch (state){
            case 1:
            // States 1 and 7 send the same request; the state value, not the request, decides
            // whether GET_DESTINATIONS moves on to 3 or 8.
            case 7:
                try {
                    sendRequest(getDestinations(getSession(), getConfig()));
                } catch (SecureVaultException
                        | UnknownHostException
                        | GWSecurityException
                        | NSProcessException e) {
                    Utils.logError("NSUpdateProcessor", "Get destinations exception: ", e);
                    handleException(getProcessEnum(), NSEventEnum.GET_DESTINATIONS, e);
                    state = 99;
                }
                break;
            case 3:
                sendRequest(new FindDestinationRequest(destinationId, deviceToken, this));
                break;
            case 8:
                // Uses "ID_NOT_SET" in place of destinationId, because this lookup targets the
                // destination created in this run rather than the locally stored one.
                sendRequest(new FindDestinationRequest("ID_NOT_SET", deviceToken, this));
                break;
            case 9:
                try {
                    // The destination sent here already carries the new token, and possibly a new
                    // platform, from updateDestination.
                    sendRequest(updateDestinationRequest(getSession(), getConfig(), destination));
                } catch (SecureVaultException
                        | UnknownHostException
                        | GWSecurityException
                        | NSProcessException e) {
                    Utils.logError("NSUpdateProcessor", "Update destination exception: ", e);
                    handleException(getProcessEnum(), NSEventEnum.UPDATE_DESTINATION, e);
                    state = 99;
                }
                break;
            case 4:
                try {
                    sendRequest(createDestination(getSession(), getConfig(), deviceToken));
                } catch (SecureVaultException
                        | UnknownHostException
                        | GWSecurityException
                        | NSProcessException e) {
                    Utils.logError("NSUpdateProcessor", "Create destination exception. ", e);
                    handleException(getProcessEnum(), NSEventEnum.CREATE_DESTINATION, e);
                    state = 99;
                }
                break;
            case 10:
                if (null != destination){
                    // Example: on the create path destinationCreated is true from
                    // CREATE_DESTINATION and no update resets it, so the sync gets true; after an
                    // update, or on the sync-only paths, it gets false.
                    sendRequest(new SyncTrackingRequest(destination.getDestinationId(), trackingTime, destinationCreated, this));
                }else{
                    NSProcessException e =new NSProcessException(NSProcessException.ErrorEnum.NO_DESTINATION_FOUND, "Destination is null.");
                    Utils.logError("NSUpdateProcessor", "Syncing tracking data with a null destination cannot be done!",e);
                    handleException(getProcessEnum(), NSEventEnum.SYNC_TRACKING, e);
                    state = 99;
                }
                break;
        }
        // No response will arrive in states 99 or 0, so the wait is skipped there; in every other
        // state the call blocks until a handler calls notifyAll.
        if(99 != state && 0 != state) {
            try {
                wait();
            } catch (InterruptedException e) {
                Utils.logDebug("NSUpdateProcessor", "Thread interrupted.");
                // Restores the interrupt flag, keeps the exception in failure and stops the run,
                // since the pending response will not be awaited.
                Thread.currentThread().interrupt();
                failure = e;
                state = 99;
            }
        }
    }

    @Override
    public void start() {
        NSCoordinator coordinator = coordinatorRef.get();
        if (coordinator != null) {
            if (!coordinator.hasDestinationId()) {
                // There is no destination ID stored locally,
                // so start by fetching the destination list.
                state = 1;
            } else {
                // There is a destination ID for the server.
                // This means there is a possibility the
                // Device Token has changed so we need to find destination to check it.
                state = 3;
            }
        }else{
            state = 99;
        }
    }
    /**
     * Changes the given object in place and returns the same instance. A null or empty token
     * throws NO_DEVICE_TOKEN before anything is modified. Platform, platform version and device
     * model are rewritten only when the platform differs from the configured string; a match that
     * differs only in letter case leaves all three as they are.
     */
    public final Destination updateDestination(Destination toBeUpdated, String token)
            throws NSProcessException{
        if (TextUtils.isEmpty(token)){
            throw new NSProcessException(NSProcessException.ErrorEnum.NO_DEVICE_TOKEN, "Can not update a destination without a device token");
        }
        toBeUpdated.setDeviceToken(token);
        if(!toBeUpdated.getPlatform().equalsIgnoreCase(Utils.getString(R.string.ns_platform_string))) {
            toBeUpdated.setPlatform(Utils.getString(R.string.ns_platform_string));
            toBeUpdated.setPlatformVersion(NSCoordinator.getPlatformVersion());
            toBeUpdated.setDeviceModel(NSCoordinator.getDeviceModel());
        }
        return toBeUpdated;
    }
}
