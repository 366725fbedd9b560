package app.location

/** A location as the bridge sends it to the web page. */
internal class Payload(val latitude: String, val longitude: String)
