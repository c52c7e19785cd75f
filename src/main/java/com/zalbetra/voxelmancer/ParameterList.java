/*
 * Keeps named ParameterValue objects in a Hashtable and passes every write through an optional
 * OnValidateParameter listener that can veto it. Each set or setraw call builds a new
 * ParameterValue, tags it with the name and registers this list as its validator. The value is
 * stored only if validateParameter agrees, so a rejected write leaves the old entry in place.
 * Stored values call back through onValidateParameter, which forwards to the same listener under
 * the stored name.
 */
package com.zalbetra.voxelmancer;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class ParameterList implements Serializable, 
	ParameterValue.OnValidateParameter {

	public interface OnValidateParameter {
		boolean onValidateParameter(String pName, ParameterValue pValue);
	}
	
	private OnValidateParameter onValidateParameterListener = null;

	public void setOnValidateParameterListener(OnValidateParameter o) {
		this.onValidateParameterListener = o;
	}
	
	/**
	 * With no listener, every value is accepted.
	 */
	private boolean validateParameter(String pName, ParameterValue pValue) {
		if (this.onValidateParameterListener != null) {
			return onValidateParameterListener.onValidateParameter(pName, pValue);
		}
		return true;
	}

	private static final long serialVersionUID = 3490566144L;

	Hashtable<String, ParameterValue> mParameters = new Hashtable<String, ParameterValue>();

	/**
	 * Scratch reference to the value most recently built by a setter; the map holds the stored
	 * ones.
	 */
	private ParameterValue pv;

	/**
	 * Replaces the map instead of emptying it, so an enumeration taken earlier from getNames still
	 * walks the old entries.
	 */
	public void clear() { 
		mParameters = new Hashtable<String, ParameterValue>();
	}

	/**
	 * Rebuilds each entry of pl from its string form, type and browsable flag through setraw. This
	 * list gets new ParameterValue objects, each one passes this list's validator, and names found
	 * only in this list stay.
	 */
	public void copy(ParameterList pl) {
		Enumeration<String> names = pl.getNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			String value = pl.getString(name);
			boolean browsable = pl.getBrowsable(name);
			ParameterType typ = pl.getType(name);
			this.setraw(name, value, typ, browsable);
		}
	}
	
	public Enumeration<String> getNames() {
		return mParameters.keys();
	}
	
	/**
	 * A second set with the same name replaces the whole ParameterValue object, so a reference
	 * taken earlier from getValue no longer reaches the map.
	 */
	public void set(String pName, int pValue) {
		pv = new ParameterValue(pValue);
		pv.mName = pName;
		pv.setOnValidateParameterListener(this);
		if (this.validateParameter(pName, pv)) {
			mParameters.put(pName, pv);
		}
	}

	public void set(String pName, float pValue) {
		pv = new ParameterValue(pValue);
		pv.mName = pName;
		pv.setOnValidateParameterListener(this);
		if (this.validateParameter(pName, pv)) {
			mParameters.put(pName, pv);
		}
	}

	public void set(String pName, String pValue) {
		pv = new ParameterValue(pValue);
		pv.mName = pName;
		pv.setOnValidateParameterListener(this);
		if (this.validateParameter(pName, pv)) {
			mParameters.put(pName, pv);
		}
	}

	public void set(String pName, boolean pValue) {
		pv = new ParameterValue(pValue);
		pv.mName = pName;
		pv.setOnValidateParameterListener(this);
		if (this.validateParameter(pName, pv)) {
			mParameters.put(pName, pv);
		}
	}

	public void set(String pName, int pValue, boolean pBrowsable) {
		pv = new ParameterValue(pValue, pBrowsable);
		pv.mName = pName;
		pv.setOnValidateParameterListener(this);
		if (this.validateParameter(pName, pv)) {
			mParameters.put(pName, pv);
		}
	}

	public void set(String pName, float pValue, boolean pBrowsable) {
		pv = new ParameterValue(pValue, pBrowsable);
		pv.mName = pName;
		pv.setOnValidateParameterListener(this);
		if (this.validateParameter(pName, pv)) {
			mParameters.put(pName, pv);
		}
	}

	public void set(String pName, String pValue, boolean pBrowsable) {
		pv = new ParameterValue(pValue, pBrowsable);
		pv.mName = pName;
		pv.setOnValidateParameterListener(this);
		if (this.validateParameter(pName, pv)) {
			mParameters.put(pName, pv);
		}
	}

	public void set(String pName, boolean pValue, boolean pBrowsable) {
		pv = new ParameterValue(pValue, pBrowsable);
		pv.mName = pName;
		pv.setOnValidateParameterListener(this);
		if (this.validateParameter(pName, pv)) {
			mParameters.put(pName, pv);
		}
	}

	public void setraw(String pName, String pValue, ParameterType pType) {
		pv = new ParameterValue(pValue, pType);
		pv.mName = pName;
		pv.setOnValidateParameterListener(this);
		if (this.validateParameter(pName, pv)) {
			mParameters.put(pName, pv);
		}
	}

	public void setraw(String pName, String pValue, ParameterType pType, boolean pBrowsable) {
		pv = new ParameterValue(pValue, pType, pBrowsable);
		pv.mName = pName;
		pv.setOnValidateParameterListener(this);
		if (this.validateParameter(pName, pv)) {
			mParameters.put(pName, pv);
		}
	}

	public ParameterType getType(String pName) {
		// For an unknown name, get returns null and this call throws NullPointerException. The
		// same holds for every getter below except getValue, which returns the null.
		return mParameters.get(pName).getType();
	}

	public void setBrowsable(String pName, boolean pBrowsable){ 
		mParameters.get(pName).setBrowsable(pBrowsable);
	}
	
	public boolean getBrowsable(String pName){ 
		return mParameters.get(pName).getBrowsable();
	}
	
	public ParameterValue getValue(String pName) {
		return mParameters.get(pName);
	}
	
	public int getInt(String pName) {
		return mParameters.get(pName).getInt();
	}

	public float getFloat(String pName) {
		return mParameters.get(pName).getFloat();
	}

	public String getString(String pName) {
		return mParameters.get(pName).getString();
	}

	public boolean getBoolean(String pName) {
		return mParameters.get(pName).getBoolean();
	}

	/**
	 * Called back by a ParameterValue registered in a setter; the current value's mName, set
	 * there, supplies the name the listener sees.
	 */
	@Override
	public boolean onValidateParameter(ParameterValue pCurrentValue,
			ParameterValue pNewValue) {
		return this.validateParameter(pCurrentValue.mName, pNewValue);
	}


}
