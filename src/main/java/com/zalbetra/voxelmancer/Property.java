/*
 * Pairs a parameter name with a ParameterValue, plus a selected flag that PropertiesListView reads
 * to choose a row's colours. Every constructor builds its own ParameterValue except the last,
 * which keeps the instance passed in, so a change made through getValue reaches that same object.
 */
package com.zalbetra.voxelmancer;

public class Property {

	// /////////////////////////////
	// INTERNALS
	// /////////////////////////////

	private String mName;
	private ParameterValue mValue;
	/**
	 * Public and false by default; nothing in this class sets it.
	 */
	public boolean selected;

	// /////////////////////////////
	// CONSTRUCTORS
	// /////////////////////////////

	public Property() {
		// No listener is attached to the new value, so set always applies; the default is the int
		// 0 under the name Unknown.
		mName = "Unknown";
		mValue = new ParameterValue();
		mValue.set(0);
	}

	public Property(String pName) {
		mName = pName;
		mValue = new ParameterValue();
		mValue.set(0);
	}

	public Property(String pName, int pValue) {
		mName = pName;
		mValue = new ParameterValue();
		mValue.set(pValue);
	}

	public Property(String pName, float pValue) {
		mName = pName;
		mValue = new ParameterValue();
		mValue.set(pValue);
	}

	public Property(String pName, String pValue) {
		mName = pName;
		mValue = new ParameterValue();
		mValue.set(pValue);
	}

	public Property(String pName, boolean pValue) {
		mName = pName;
		mValue = new ParameterValue();
		mValue.set(pValue);
	}

	public Property(String pName, ParameterValue pValue) {
		mName = pName;
		mValue = pValue;
	}

	// /////////////////////////////
	// PUBLIC FUNCTIONS
	// /////////////////////////////

	public String getName() {
		return mName;
	}

	public ParameterValue getValue() {
		return mValue;
	}

}
