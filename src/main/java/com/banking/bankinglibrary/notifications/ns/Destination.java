/*
 * A mutable record of one registered device: its id at the service, push token, platform, platform
 * version and model. New destinations are built with a null id, and the coordinator stores the id
 * it gets. The copy constructor copies all five fields. Since strings are immutable, later setter
 * calls on a copy leave the original unchanged.
 */
package com.banking.bankinglibrary.notifications.ns;

/**
 * A device registered with the notification service to receive its push messages.
 */
public class Destination {
    private String destinationId;
    private String deviceToken;
    private String platform;
    private String platformVersion;
    private String deviceModel;

    public Destination(String destinationId, String deviceToken, String platform, String platformVersion,
                       String deviceModel) {
        this.destinationId = destinationId;
        this.deviceToken = deviceToken;
        this.platform = platform;
        this.platformVersion = platformVersion;
        this.deviceModel = deviceModel;
    }

    /**
     * Delegates to the main constructor, so a copy always carries the same five values.
     */
    public Destination(Destination other) {
        this(other.destinationId, other.deviceToken, other.platform, other.platformVersion, other.deviceModel);
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
