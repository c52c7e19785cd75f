/*
 * Builds a closed 2D ellipse outline of 32 evenly spaced points, sized by the Width and Height
 * parameters.
 */
package com.zalbetra.voxelmancer;

public class VoxelEllipse extends VoxelObject {

	private static final long serialVersionUID = 3490512899L;

	public static final int NumPoints = 32;

	public VoxelEllipse() {

		mResourceId = R.drawable.obj_ellipse;
		
		// parameters
		mParameters.set("Name", "Ellipse", false);
		
	}

	@Override
	protected void initObject() {

		// params for easier formulas
		float rx = mParameters.getInt("Width") / 2.0f;
		float ry = mParameters.getInt("Height") / 2.0f;

		mPoints = new VoxelPoint[NumPoints];

		float angle = 0;
		// Points start at angle 0, so the first is (rx, 0); Width 10 and Height 6 put point 8, at
		// angle PI/2, near (0, 3).
		float angleinc = (float) (Math.PI * 2) / NumPoints;

		for (int i = 0; i < NumPoints; i++) {
			float X = (float) (Math.cos(angle) * rx);
			float Y = (float) (Math.sin(angle) * ry);
			mPoints[i] = new VoxelPoint(X, Y);
			angle += angleinc;
		}

	}


}
