/*
 * Provides the shared base of notification-service processes: request builders, error recording,
 * and access to the coordinator's session. Subclasses move through states in process(). They send
 * requests built here through sendRequest, and receive each answer on a separate thread in
 * onSuccessEvent or onErrorEvent. A failure is recorded in the failure field. Each request's
 * execute runs against the coordinator passed in, which calls the NSService with the session.
 */
package com.banking.bankinglibrary.notifications.ns;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.notifications.ns.exception.NSProcessException;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import events.GetDestinationsEvent;
import events.NSEvent;
import requests.NSRequest;

/**
 * A notification-service process run by NSCoordinator: start() sets the first state, then
 * process() is called until the state is 99. Each process() sends one request and waits; the
 * request's answer arrives on another thread through onSuccessEvent or onErrorEvent.
 */
public abstract class NSBaseProcessor {
    /**
     * Read by the coordinator's loop, which stops only at 99. Every path through a subclass must
     * therefore reach 99, or the worker loops on.
     */
    public int state;
    /**
     * Held weakly so a processor does not keep its coordinator alive. While a process runs, the
     * coordinator's own task holds it.
     */
    protected final WeakReference<NSCoordinator> coordinatorRef;
    /**
     * What ended the process early: the NSErrorEvent or the exception; null while none did.
     */
    public Object failure;

    protected NSBaseProcessor(NSCoordinator coordinator) {
        this.coordinatorRef = new WeakReference<>(coordinator);
    }

    public abstract void start();

    public abstract void process();

    public abstract void onSuccessEvent(NSEvent event);

    public abstract void onErrorEvent(NSErrorEvent event);

    public abstract NSCoordinator.NSEnum getProcessEnum();

    protected void handleErrorEvent(NSCoordinator.NSEnum process, NSErrorEvent event) {
        Utils.logError(getClass().getSimpleName(), process + " failed: " + event, null);
        // Only the last failure is kept: a later error or exception replaces an earlier one.
        failure = event;
    }

    protected void handleException(NSCoordinator.NSEnum process, NSEventEnum step, Exception e) {
        Utils.logError(getClass().getSimpleName(), process + " failed at " + step, e);
        failure = e;
    }

    protected void sendRequest(NSRequest request) {
        // If the coordinator is gone, the request is dropped. No answer event then arrives.
        NSCoordinator coordinator = coordinatorRef.get();
        if (coordinator != null) {
            coordinator.send(request);
        }
    }

    /**
     * The gateway session of the signed-in user, kept in the secure vault.
     */
    protected String getSession() throws SecureVaultException, GWSecurityException {
        NSCoordinator coordinator = coordinatorRef.get();
        // Both a collected coordinator and a null session end up as a GWSecurityException, so
        // callers cannot tell the two apart.
        if (coordinator == null || coordinator.session == null) {
            throw new GWSecurityException("No gateway session for the notification service.");
        }
        return coordinator.session;
    }

    /**
     * The platform this device registers under.
     */
    protected String getConfig() {
        return Utils.getString(R.string.ns_platform_string);
    }

    protected NSRequest getDestinations(String session, String config)
            throws UnknownHostException, NSProcessException {
        return new NSRequest(NSEventEnum.GET_DESTINATIONS, this) {
            @Override
            public NSEvent execute(NSCoordinator coordinator) throws IOException {
                // Runs on the answer thread. The fetched list is wrapped in a GetDestinationsEvent
                // and goes to onSuccessEvent.
                return new GetDestinationsEvent(coordinator.service.getDestinations(session));
            }
        };
    }

    protected NSRequest createDestination(String session, String config, String deviceToken)
            throws UnknownHostException, NSProcessException {
        // Checked before any request is built, so a device without a push token never reaches the
        // service.
        if (deviceToken.isEmpty()) {
            throw new NSProcessException(NSProcessException.ErrorEnum.NO_DEVICE_TOKEN,
                    "Can not create a destination without a device token");
        }
        // The id stays null for the new destination. The platform is the config value, and the
        // version and model are this device's.
        Destination destination = new Destination(null, deviceToken, config,
                NSCoordinator.getPlatformVersion(), NSCoordinator.getDeviceModel());
        // The event carries no data. Success means only that the service did not answer with an
        // IOException.
        return new NSRequest(NSEventEnum.CREATE_DESTINATION, this) {
            @Override
            public NSEvent execute(NSCoordinator coordinator) throws IOException {
                coordinator.service.createDestination(session, destination);
                return new NSEvent(NSEventEnum.CREATE_DESTINATION);
            }
        };
    }

    protected NSRequest updateDestinationRequest(String session, String config, Destination destination)
            throws UnknownHostException, NSProcessException {
        return new NSRequest(NSEventEnum.UPDATE_DESTINATION, this) {
            @Override
            public NSEvent execute(NSCoordinator coordinator) throws IOException {
                coordinator.service.updateDestination(session, destination);
                return new NSEvent(NSEventEnum.UPDATE_DESTINATION);
            }
        };
    }
}
