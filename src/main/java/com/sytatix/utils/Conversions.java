/*
 * Maps numeric service category ids to display names through a static map that is filled once when
 * the class loads and shared by all callers.
 */
package com.sytatix.utils;

import java.util.HashMap;
import java.util.Map;

public class Conversions {
	
	/**
	 * The field is public, static and mutable, so any caller can edit or replace the map for the
	 * whole app.
	 */
	public static Map<Integer, String> servicesCategories = new HashMap<Integer, String>();
	
	static {
		// The ids run from 1 to 25 with no gaps; for example, id 3 reads "Doctors", and an unknown
		// id gives null from get().
		servicesCategories.put(1, "Shopping"	);
		servicesCategories.put(2, "Restaurants");
		servicesCategories.put(3, "Doctors");
		servicesCategories.put(4, "Daily Needs");
		servicesCategories.put(5, "Repairs");
		servicesCategories.put(6, "Wedding");
		servicesCategories.put(7, "Personal Care");
		servicesCategories.put(8, "Hotel");
		servicesCategories.put(9, "Car Rentals");
		servicesCategories.put(10, "Bills & Recharge");
		servicesCategories.put(11, "Pet Care");
		servicesCategories.put(12, "B2B");
		servicesCategories.put(13, "Loan");
		servicesCategories.put(14, "Insurance");
		servicesCategories.put(15, "Auto Care");
		servicesCategories.put(16, "Health & Fitness");
		servicesCategories.put(17, "Movies");
		servicesCategories.put(18, "Travel");
		servicesCategories.put(19, "Education");
		servicesCategories.put(20, "Professional Training");
		servicesCategories.put(21, "Job Seekers");
		servicesCategories.put(22, "Party");
		servicesCategories.put(23, "Cateres");
		servicesCategories.put(24, "Home Services");
		servicesCategories.put(25, "Others");
	}

	/**
	 * Returns the live map rather than a copy, so changes made through it are seen everywhere.
	 */
	public static Map<Integer, String> getServicesCategories() {
		return servicesCategories;
	}

	/**
	 * Replaces the whole map for every later caller, and the static defaults are not restored
	 * afterward.
	 */
	public static void setServicesCategories(Map<Integer, String> servicesCategories) {
		Conversions.servicesCategories = servicesCategories;
	}
	
	

}
