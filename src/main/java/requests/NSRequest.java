/*
 * Base of notification service requests. Each one carries its event type and the processor that
 * asked; execute runs it against the coordinator and returns the event or throws IOException.
 */
package requests;

import com.banking.bankinglibrary.notifications.ns.NSBaseProcessor;
import com.banking.bankinglibrary.notifications.ns.NSCoordinator;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

import java.io.IOException;

import events.NSEvent;

/**
 * A request of a processor, run by the coordinator; its event answers the processor.
 */
public abstract class NSRequest {
    public final NSEventEnum eventEnum;
    public final NSBaseProcessor processor;

    protected NSRequest(NSEventEnum eventEnum, NSBaseProcessor processor) {
        this.eventEnum = eventEnum;
        this.processor = processor;
    }

    public abstract NSEvent execute(NSCoordinator coordinator) throws IOException;
}
