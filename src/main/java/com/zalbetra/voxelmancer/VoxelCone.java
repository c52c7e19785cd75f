/*
 * Builds a 3D cone mesh from a ring of NumPoints points on an ellipse Width by Height and a tip
 * Depth above it. The ring and the tip are joined by one triangle per rim edge. NumPoints is a
 * parameter that defaults to 32, and onValidateParameter holds it between 3 and 32.
 */
package com.zalbetra.voxelmancer;

public class VoxelCone extends VoxelObject3D {

	private static final long serialVersionUID = 3490516995L;
	
	public VoxelCone() {

		mResourceId = R.drawable.obj_cone;
		
		// parameters
		mParameters.set("Name", "Cone(3D)", false);
		mParameters.set("NumPoints", 32);
	}

	@Override
	protected void initObject() {

		// params for easier formulas
		int Width = mParameters.getInt("Width");
		int Height = mParameters.getInt("Height");
		int Depth = mParameters.getInt("Depth");
		int NumPoints = mParameters.getInt("NumPoints");

		float rx = Width/2.0f;
		float ry = Height/2.0f;
		
		// One slot for each rim point, plus the tip at index NumPoints.
		mPoints = new VoxelPoint3D[NumPoints+1];

		float angle = 0;
		float angleinc = (float) (Math.PI * 2 / NumPoints);

		for (int i = 0; i < NumPoints; i++) {
			float X = (float) (Math.cos(angle) * rx);
			float Y = (float) (Math.sin(angle) * ry);
			mPoints[i] = new VoxelPoint3D(X, Y, 0.489f);
			angle += angleinc;
		}
		// The tip has the same 0.489 Z offset as the rim, so it stands exactly Depth above the
		// rim.
		mPoints[NumPoints] = new VoxelPoint3D(0, 0, Depth+0.489f);

		// one triangle from each rim edge to the tip
		mIndicies = new int[NumPoints*3];
		int cnt = 0;
		for (int i=0;i<NumPoints;i++) {
			int j = i + 1;
			// The last rim point joins back to point 0. With NumPoints 4 the indices are 0,1,4
			// 1,2,4 2,3,4 3,0,4.
			if ( j == NumPoints ) {
				j = 0;
			}
			mIndicies[cnt++] = i;
			mIndicies[cnt++] = j;
			mIndicies[cnt++] = NumPoints;
		}

	}

	// /////////////////////////////
	// OVERRIDES
	// /////////////////////////////

	@Override
	public boolean onValidateParameter(String pName, ParameterValue pValue) {
		if (pName.equals("NumPoints")) {

			int v = pValue.getInt();
			// Inclusive bounds; fewer than 3 rim points cannot enclose an area.
			if ((v < 3) || (v > 32)) {
				parameterError("NumPoints value must be between 3 and 32");
				return false;
			} else {
				return true;
			}

		} else {
			return super.onValidateParameter(pName, pValue);
		}
	}

}
