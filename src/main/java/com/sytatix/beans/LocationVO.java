/*
 * Holds a point and its address parts. locality, city, state and country are public, so they can
 * be read directly as well as through the getters.
 */
package com.sytatix.beans;

/**
 * The parts of an address that a geocoding result gives for a point.
 */
public class LocationVO {

	/**
	 * Primitive doubles, so an unset point reads as 0, 0 rather than null.
	 */
	private double lat;
	private double lng;
	public String locality;
	public String city;
	public String state;
	public String country;
	/**
	 * A string, so leading zeros in a postal code are kept.
	 */
	private String pin;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}
}
