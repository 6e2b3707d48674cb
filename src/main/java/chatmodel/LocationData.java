/*
 * Holds a shared location; prepare fills an empty address from the coordinates, and process only
 * logs the address, so prepare should run before process for a location received without one.
 */
package chatmodel;

import config.AppConstants;

/** A shared location. Latitude and longitude may be null when unknown. */
public class LocationData {
    private final Double latitude;
    private final Double longitude;
    private String address;

    public LocationData(Double latitude, Double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    // A location without an address is shown by its coordinates.
    public void prepare() {
        if (address == null || address.isEmpty()) {
            // Double concatenation gives, e.g., 12.5 and 77.25 as "12.5,77.25"; null coordinates
            // give "null,null".
            address = latitude + "," + longitude;
        }
    }

    public void process() {
        AppConstants.logger.info("Location received:" + address);
    }
}
