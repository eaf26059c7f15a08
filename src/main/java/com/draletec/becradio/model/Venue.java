/*
 * Describes a place by name, distance, address and check-in text. It can be built either with all
 * four values or with the name alone.
 */
package com.draletec.becradio.model;

public class Venue {
    String name, distance, address, checkin;

    public Venue(String name, String distance, String address,String checkin) {
        this.name = name;
        this.distance = distance;
        this.address = address;
        this.checkin = checkin;
    }

    /**
     * Sets only the name; distance, address and checkin stay null, so their getters return null
     * for venues built this way.
     */
    public Venue(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCheckin() {
        return checkin;
    }

    public String getDistance() {
        return distance;
    }
}
