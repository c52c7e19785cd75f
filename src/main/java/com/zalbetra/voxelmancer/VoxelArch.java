/*
 * Builds the 2D outline of an arch from circular arcs of radius ArchRadius across a span Width
 * wide. initObject traces the right-hand arc from its top down to (Width/2, 0), mirrors it across
 * the Y axis, then negates every Y so the arch rises into negative Y. Height is hidden from
 * browsing, and onValidateParameter range-checks ArchRadius.
 */
package com.zalbetra.voxelmancer;

import java.util.Vector;

public class VoxelArch extends VoxelObject {

	private static final long serialVersionUID = 3490512902L;

	/**
	 * Shared by every arch as the number of steps in each arc; changing it affects all later
	 * initObject calls.
	 */
	public static int NumPoints = 16;

	public VoxelArch() {

		mResourceId = R.drawable.obj_arch;

		// parameters
		mParameters.setBrowsable("Height", false);
		mParameters.set("ArchRadius", 5.0f);
		mParameters.set("Name", "Arch", false);

	}

	@Override
	protected void initObject() {

		// params for easier formulas
		int Width = mParameters.getInt("Width");
		float ArchRadius = mParameters.getFloat("ArchRadius");

		Vector<VoxelPoint> Points = new Vector<VoxelPoint>();

		float rx = (float) Width / 2;

		// X of the right-hand arc's centre; it is negative when the radius exceeds half the width.
		float c = rx - ArchRadius;

		// With c >= 0 the arc is a quarter circle running from straight up (angle PI/2) to angle
		// 0. Example: Width 20 and ArchRadius 5 give rx 10, c 5 and h 5.
		float h = ArchRadius;
		float angle = (float) Math.PI / 2;
		// With c < 0 the arc is cut where it crosses X = 0, and angle becomes the arc angle at
		// that crossing, taken with atan2.
		if (c < 0) {
			h = Sqrt(Sqr(ArchRadius) - Sqr(c));
			angle = (float) Math.atan2(h, -c);
		}

		float angleinc = angle / NumPoints;

		// The starting point on top is (c, h) when c > 0, and otherwise sits on the axis at (0,
		// h).
		if (c > 0) {
			Points.add(new VoxelPoint(c, h));
		} else {
			Points.add(new VoxelPoint(0, h));
		}
		// Steps the angle down to exactly 0, so the last point is (ArchRadius + c, 0), which is
		// (rx, 0); that is (10, 0) in the example.
		for (int i = 0; i < NumPoints; i++) {
			angle -= angleinc;
			float x = (float) (Math.cos(angle) * ArchRadius) + c;
			float y = (float) (Math.sin(angle) * ArchRadius);
			Points.add(new VoxelPoint(x, y));
		}
		int lim = 0;
		// When c > 0, index 0, the point (c, h), is left out of the mirror; otherwise it is
		// mirrored too. The example has 17 points before mirroring and 33 after.
		if (c > 0) {
			lim = 1;
		}
		// mirror the right half onto the left side
		for (int i = Points.size(); i > lim;) {
			--i;
			float x = -Points.elementAt(i).X;
			float y = Points.elementAt(i).Y;
			Points.add(new VoxelPoint(x, y));
		}

		mPoints = new VoxelPoint[Points.size()];
		// Copies into the array while negating Y.
		for (int i = 0; i < Points.size(); i++) {
			float x = Points.elementAt(i).X;
			float y = -Points.elementAt(i).Y;
			mPoints[i] = new VoxelPoint(x, y);
		}

	}

	// /////////////////////////////
	// OVERRIDES
	// /////////////////////////////

	@Override
	public boolean onValidateParameter(String pName, ParameterValue pValue) {

		if (pName.equals("ArchRadius")) {

			float v = pValue.getFloat();
			// The bounds are inclusive, so 1 and 87.5 are both accepted.
			if ((v < 1) || (v > 87.5)) {
				parameterError("ArchRadius value must be between 1 and 87.5");
				return false;
			} else {
				return true;
			}

		} else {
			return super.onValidateParameter(pName, pValue);
		}

	}

}
