/*
 * Holds one typed parameter value as text plus a type tag, a browsable flag and a name.
 * Constructors and the private nvset/nvsetraw helpers store values directly. The public set and
 * setraw methods first wrap the candidate in a temporary ParameterValue and pass the current and
 * candidate values to the optional validation listener; if it returns false, nothing changes.
 * Getters parse the stored text on every call, so reading with a getter that does not match that
 * text can throw.
 */
package com.zalbetra.voxelmancer;

import java.io.Serializable;

public class ParameterValue implements Serializable {

	// /////////////////////////////
	// INTERNALS
	// /////////////////////////////

	private static final long serialVersionUID = 3490566145L;
	
	/**
	 * Set together with mValue by every setter; the getters never consult it.
	 */
	ParameterType mType;
	/**
	 * Text form of the value: the Integer, Float or Boolean toString output, or the string as
	 * given.
	 */
	String mValue;
	/**
	 * Optional; while it is null every set and setraw call is accepted.
	 */
	private OnValidateParameter onValidateParameterListener = null;
	boolean mBrowsable;
	/**
	 * Every constructor sets it to the empty string; nothing else in this class reads or writes
	 * it.
	 */
	public String mName;

	// /////////////////////////////
	// CONSTRUCTORS
	// /////////////////////////////

	public ParameterValue() {
		// No constructor consults the listener, so constructed values are never validated; the
		// default is an int zero stored as "0".
		nvset(0);
		mBrowsable = true;
		mName = "";
	}

	public ParameterValue(float pValue) {
		nvset(pValue);
		mBrowsable = true;
		mName = "";
	}

	public ParameterValue(float pValue, boolean pBrowsable) {
		nvset(pValue);
		mBrowsable = pBrowsable;
		mName = "";
	}

	public ParameterValue(int pValue) {
		nvset(pValue);
		mBrowsable = true;
		mName = "";
	}

	public ParameterValue(int pValue, boolean pBrowsable) {
		nvset(pValue);
		mBrowsable = pBrowsable;
		mName = "";
	}

	public ParameterValue(String pValue) {
		nvset(pValue);
		mBrowsable = true;
		mName = "";
	}

	public ParameterValue(String pValue, ParameterType pType) {
		nvsetraw(pValue, pType);
		mBrowsable = true;
		mName = "";
	}

	public ParameterValue(String pValue, ParameterType pType, boolean pBrowsable) {
		nvsetraw(pValue, pType);
		mBrowsable = pBrowsable;
		mName = "";
	}

	public ParameterValue(String pValue, boolean pBrowsable) {
		nvset(pValue);
		mBrowsable = pBrowsable;
		mName = "";
	}

	public ParameterValue(boolean pValue) {
		nvset(pValue);
		mBrowsable = true;
		mName = "";
	}

	public ParameterValue(boolean pValue, boolean pBrowsable) {
		nvset(pValue);
		mBrowsable = pBrowsable;
		mName = "";
	}

	// /////////////////////////////
	// EVENT LISTENER
	// /////////////////////////////

	public void setOnValidateParameterListener(OnValidateParameter o) {
		onValidateParameterListener = o;
	}

	/**
	 * Receives both this object, still holding its old value, and the candidate wrapper, so a
	 * listener can compare old and new before anything is assigned.
	 */
	private boolean validateParameter(ParameterValue pCurrentValue,
			ParameterValue pNewValue) {
		return onValidateParameterListener != null ? onValidateParameterListener
				.onValidateParameter(pCurrentValue, pNewValue) : true;
	}

	// /////////////////////////////
	// SETUP
	// /////////////////////////////

	public void setBrowsable(boolean pBrowsable) {
		mBrowsable = pBrowsable;
	}

	// /////////////////////////////
	// NON-VALIDATED SETFUNCTIONS
	// /////////////////////////////

	private void nvset(int pValue) {
		mType = ParameterType.PARAM_INT;
		mValue = Integer.toString(pValue);
	}

	private void nvset(float pValue) {
		mType = ParameterType.PARAM_FLOAT;
		mValue = Float.toString(pValue);
	}

	private void nvset(String pValue) {
		mType = ParameterType.PARAM_STRING;
		mValue = pValue;
	}

	private void nvset(boolean pValue) {
		mType = ParameterType.PARAM_BOOLEAN;
		mValue = Boolean.toString(pValue);
	}

	/**
	 * Unlike nvset, this keeps whatever type tag the caller gives and does not check that the text
	 * parses as that type.
	 */
	private void nvsetraw(String pValue, ParameterType pType) {
		mType = pType;
		mValue = pValue;
	}

	// /////////////////////////////
	// SETFUNCTIONS
	// /////////////////////////////

	public void set(int pValue) {
		// The candidate is built with a constructor, which bypasses validation, so building it
		// cannot call the listener again; if the listener returns false, type and value stay as
		// they were.
		if (validateParameter(this, new ParameterValue(pValue))) {
			mType = ParameterType.PARAM_INT;
			mValue = Integer.toString(pValue);
		}
	}

	public void set(float pValue) {
		// Float.toString keeps a decimal point, so set(5f) stores "5.0", which getInt cannot
		// parse.
		if (validateParameter(this, new ParameterValue(pValue))) {
			mType = ParameterType.PARAM_FLOAT;
			mValue = Float.toString(pValue);
		}
	}

	public void set(String pValue) {
		if (validateParameter(this, new ParameterValue(pValue))) {
			mType = ParameterType.PARAM_STRING;
			mValue = pValue;
		}
	}

	public void set(boolean pValue) {
		if (validateParameter(this, new ParameterValue(pValue))) {
			mType = ParameterType.PARAM_BOOLEAN;
			mValue = Boolean.toString(pValue);
		}
	}

	public void setraw(String pValue, ParameterType pType) {
		// The candidate carries the same type tag, so the listener sees what kind of value is
		// proposed.
		if (validateParameter(this, new ParameterValue(pValue, pType))) {
			mType = pType;
			mValue = pValue;
		}
	}

	// /////////////////////////////
	// GETFUNCTIONS
	// /////////////////////////////

	public ParameterType getType() {
		return mType;
	}
	
	public boolean getBrowsable() {
		return mBrowsable;
	}

	public int getInt() {
		// Integer.valueOf throws NumberFormatException for text such as "5.0" or "true"; the
		// result is then unboxed.
		return Integer.valueOf(mValue);
	}

	public float getFloat() {
		// Float.valueOf accepts integer text, so an int stored as "7" reads back as 7.0f.
		return Float.valueOf(mValue);
	}

	public String getString() {
		return mValue;
	}

	public boolean getBoolean() {
		// Boolean.valueOf gives true only for "true", ignoring case; any other text, including
		// null, gives false.
		return Boolean.valueOf(mValue);
	}

	// /////////////////////////////
	// EVENT LISTENER INTERFACE
	// /////////////////////////////

	public interface OnValidateParameter {
		/**
		 * Return false to reject pNewValue; pCurrentValue is the object being changed and still
		 * holds its old value.
		 */
		boolean onValidateParameter(ParameterValue pCurrentValue,
				ParameterValue pNewValue);
	}

}
