/*
 * Runs the update process for this device and keeps the device's stored destination id and
 * tracking time in its own preferences file. start() makes an NSUpdateProcessor and runs it on an
 * "ns-update" thread until its state is 99. Each request the processor sends is run by send() on
 * an "ns-answer" thread, and the result is handed back as an event. The coordinator also caches
 * the service's destination list, guarded by its own lock.
 */
package com.banking.bankinglibrary.notifications.ns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import requests.NSRequest;

/**
 * Runs notification-service processes for this device and keeps its stored destination id and
 * tracking data.
 */
public class NSCoordinator {
    public enum NSEnum {
        UPDATE
    }

    private static final String DESTINATION_ID = "destination_id";
    private static final String TRACKING_TIME = "tracking_time";

    public final NSService service;
    public final String session;
    private final SharedPreferences store;
    private List<Destination> destinations;

    public NSCoordinator(Context context, NSService service, String session) {
        this.service = service;
        this.session = session;
        this.store = context.getSharedPreferences("ns_tracking", Context.MODE_PRIVATE);
    }

    /**
     * Registers or updates this device's destination on a worker thread. The future gives the
     * processor once it has ended.
     */
    public Future<NSUpdateProcessor> start(String deviceToken) {
        // The processor gets the token, the start time in wall-clock milliseconds, and the stored
        // destination id. It gets "ID_NOT_SET" when none has been saved.
        NSUpdateProcessor processor = new NSUpdateProcessor(deviceToken, System.currentTimeMillis(),
                store.getString(DESTINATION_ID, "ID_NOT_SET"), this);
        // Exceptions thrown by the processor end the task. They reach the caller as an
        // ExecutionException from the future's get().
        FutureTask<NSUpdateProcessor> task = new FutureTask<>(() -> run(processor));
        new Thread(task, "ns-update").start();
        return task;
    }

    /**
     * Runs on the worker thread; the task holds this coordinator, which the processor only
     * references weakly.
     */
    private NSUpdateProcessor run(NSUpdateProcessor processor) {
        processor.start();
        // There is no other exit: the loop calls process() until the processor sets state 99.
        while (processor.state != 99) {
            processor.process();
        }
        return processor;
    }

    /**
     * Answers the request on another thread through its processor's event methods.
     */
    void send(NSRequest request) {
        // Each request gets its own thread, so the answer reaches the processor on a different
        // thread from the one running process().
        new Thread(() -> {
            try {
                request.processor.onSuccessEvent(request.execute(this));
            } catch (IOException e) {
                // Only IOException becomes an error event, keyed by the request's event kind and
                // carrying the exception's message.
                request.processor.onErrorEvent(new NSErrorEvent(request.eventEnum, e.getMessage()));
            }
        }, "ns-answer").start();
    }

    /**
     * The service's destinations as last fetched, fetched now if they never were.
     */
    public synchronized List<Destination> getDestinations() throws IOException {
        // Fetched at most once while set. setDestinations(null) makes the next call fetch again.
        if (destinations == null) {
            destinations = service.getDestinations(session);
        }
        return destinations;
    }

    public synchronized void setDestinations(List<Destination> destinations) {
        this.destinations = destinations;
    }

    public boolean hasDestinationId() {
        return store.contains(DESTINATION_ID);
    }

    public void saveDestination(Destination destination) {
        // Putting a null value removes the key, so a destination without an id makes
        // hasDestinationId() false.
        store.edit().putString(DESTINATION_ID, destination.getDestinationId()).apply();
    }

    public void saveTracking(String destinationId, long trackingTime) {
        // Both values are written in one edit, so they are stored together.
        store.edit().putString(DESTINATION_ID, destinationId).putLong(TRACKING_TIME, trackingTime).apply();
    }

    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
