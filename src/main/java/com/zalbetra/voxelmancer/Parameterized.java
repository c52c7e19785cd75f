/*
 * Base for objects that own a ParameterList of named values; the constructor creates the list and
 * hands itself to it as the list's OnValidateParameter listener, and subclasses override
 * onValidateParameter to accept or refuse values by parameter name.
 */
package com.zalbetra.voxelmancer;

import java.io.Serializable;

public class Parameterized implements Serializable, ParameterList.OnValidateParameter {

	// /////////////////////////////
	// INTERNALS
	// /////////////////////////////

	private static final long serialVersionUID = 3490512896L;
	
	ParameterList mParameters;
	
	// /////////////////////////////
	// CONSTRUCTORS
	// /////////////////////////////

	public Parameterized() {
		mParameters = new ParameterList();
		// Because this runs in the base constructor, the listener is already in place before any
		// subclass constructor sets its defaults.
		mParameters.setOnValidateParameterListener(this);
	}
	
	// /////////////////////////////
	// PUBLIC FUNCTIONS
	// /////////////////////////////
	
	public ParameterList getParameters() {
		return mParameters;
	}
	
	// /////////////////////////////
	// EVENT LISTENERS
	// /////////////////////////////
	
	// accepts every value; subclasses override to validate their own parameters
	@Override
	public boolean onValidateParameter(String pName, ParameterValue pValue) {
		return true;
	}
}
