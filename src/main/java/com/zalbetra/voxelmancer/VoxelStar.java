/*
 * Builds the outline of a star whose points alternate between an outer and an inner radius, and
 * range-checks its parameters. The constructor seeds defaults and hides width and height;
 * initObject later reads NumPoints, Angle and both radii back from mParameters to fill mPoints.
 */
package com.zalbetra.voxelmancer;

public class VoxelStar extends VoxelObject {

	/**
	 * required serial version uid 
	 */
	private static final long serialVersionUID = 3490512901L;

	public VoxelStar() {
		super();
		mResourceId = R.drawable.obj_star;
		mParameters.set("Name", "Star", false);
		mParameters.setBrowsable("Width", false);
		mParameters.setBrowsable("Height", false);

		mParameters.set("NumPoints", 5);
		mParameters.set("OuterRadius", 16.0f);
		mParameters.set("InnerRadius", 8.0f);
		mParameters.set("Angle", 0);
	}

	@Override
	protected void initObject() {		
		int NumPoints = mParameters.getInt("NumPoints");
		int Angle = mParameters.getInt("Angle");
		float InnerRadius = mParameters.getFloat("InnerRadius");
		float OuterRadius = mParameters.getFloat("OuterRadius");
		int NP = NumPoints * 2;
		mPoints = new VoxelPoint[NP];
		// Angle is given in degrees and becomes radians here; the step is a full turn over the
		// vertex count, e.g. 36 degrees for 5 points.
		float angle  = (float)Math.PI * Angle / 180.0f, angleinc = (float)(2 * Math.PI / NP);
		float X, Y;
		float R = OuterRadius;
		// C1 plus C2 equals NP because NP is even: for 5 points NP is 10, C1 is 6 and C2 is 4.
		int C1 = (NP + 2) / 2, C2 = (NP - 1) / 2;
		int cnt =0;
		for (int i = 0; i < C1; i++)
		{
			X = (float)(R * Math.cos(angle + i * angleinc));
			Y = (float)(R * Math.sin(angle + i * angleinc));
			mPoints[cnt++] = new VoxelPoint(X, Y);
			if (R == InnerRadius)
				R = OuterRadius;
			else
				R = InnerRadius;
		}
		// Negative angles from C2 down to 1 are the forward positions C1 to NP-1, so the array
		// keeps going round the circle; R already holds the radius that position C1 needs.
		for (int i = C2; i > 0; i--)
		{
			X = (float)(R * Math.cos(angle - i * angleinc));
			Y = (float)(R * Math.sin(angle - i * angleinc));
			mPoints[cnt++] = new VoxelPoint(X, Y);
			if (R == InnerRadius)
				R = OuterRadius;
			else
				R = InnerRadius;
		}
	}
	
	@Override
	public boolean onValidateParameter(String pName,ParameterValue pValue) {
		boolean rtn = true;
		if (pName.equals("NumPoints")) {
			int v = pValue.getInt();
			if (v < 3 || v > 32) {
				parameterError("NumPoints value must be between 3 and 32");
				rtn = false;
			}
		} else if (pName.equals("OuterRadius")) {
			float v = pValue.getFloat();
			if (v < 1 || v > 87.5f) {
				parameterError("OuterRadius value must be between 1 and 87.5");
				rtn = false;
			}
		} else if (pName.equals("InnerRadius")) {
			float v = pValue.getFloat();
			if (v < 1 || v > 87.5f) {
				parameterError("InnerRadius value must be between 1 and 87.5");
				rtn = false;
			}
		} else if (pName.equals("Angle")) {
			int v = pValue.getInt();
			if (v < 0 || v > 359) {
				parameterError("Angle value must be between 0 and 359");
				rtn = false;
			}
		} else {
			// Any parameter name not matched above falls back to the base class check.
			rtn = super.onValidateParameter(pName, pValue);
		}
		return rtn;
	}


}
