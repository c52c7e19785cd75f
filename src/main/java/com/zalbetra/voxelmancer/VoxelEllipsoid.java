/*
 * Builds a closed ellipsoid mesh whose axis lengths come from the Width, Height and Depth
 * parameters. A table of NumPoints cosines and sines gives the ring around Z, and NumPoints/2
 * bands step from -rz to +rz. Each band adds one quad per ring segment to a VoxelMeshBuilder,
 * which drops the collapsed triangles at the two poles. Example: with 24 points there are 12
 * bands, and both steps are 15 degrees. The finished points and indices go into mPoints and
 * mIndicies.
 */
package com.zalbetra.voxelmancer;

public class VoxelEllipsoid extends VoxelObject3D {
	private static final long serialVersionUID = 3490516996L;
	public static int NumPoints = 24;

	public VoxelEllipsoid() {
		mResourceId = R.drawable.obj_ellipsoid;
		mParameters.set("Name", "Ellipsoid(3D)", false);
	}

	/**
	 * Closes the ring: index NumPoints maps back to 0, so the last segment joins the first point.
	 * Callers pass at most NumPoints.
	 */
	private int wrap(int idx) {
		if (idx >= NumPoints)
			return 0;
		else
			return idx;
	}

	@Override
	protected void initObject() {
		int Width  = mParameters.getInt("Width");
		int Height = mParameters.getInt("Height");
		int Depth  = mParameters.getInt("Depth");

		float rx = Width / 2.0f;
		float ry = Height / 2.0f;
		float rz = Depth / 2.0f;

		VoxelMeshBuilder builder = new VoxelMeshBuilder();

		float angle = 0.0f;
		float angleinc = (float) (2 * Math.PI / NumPoints);
		float[] pccos = new float[NumPoints];
		float[] pcsin = new float[NumPoints];
		int i;
		for (i = 0; i < NumPoints; i++) {
			pccos[i] = (float) Math.cos(angle);
			pcsin[i] = (float) Math.sin(angle);
			angle += angleinc;
		}

		int np = NumPoints / 2;
		float zangle = 0.0f;
		float zangleinc = (float) (Math.PI / np);
		for (int l = 0; l < np; l++) {
			// ZS scales the ring radius and Z sets its height. At zangle 0 ZS1 is 0, so the first
			// ring collapses to a single point at -rz.
			float ZS1 = (float) Math.sin(zangle);
			float Z1 = (float) -(Math.cos(zangle) * rz);
			float ZS2 = (float) Math.sin(zangle + zangleinc);
			float Z2 = (float) -(Math.cos(zangle + zangleinc) * rz);
			for (i = 0; i < NumPoints; i++) {
				float X1 = pccos[i] * rx;
				float Y1 = pcsin[i] * ry;
				float X2 = pccos[wrap(i + 1)] * rx;
				float Y2 = pcsin[wrap(i + 1)] * ry;
				builder.addQuad(new VoxelPoint3D(X1 * ZS1, Y1 * ZS1, Z1), new VoxelPoint3D(X2 * ZS1, Y2 * ZS1, Z1),
						new VoxelPoint3D(X2 * ZS2, Y2 * ZS2, Z2), new VoxelPoint3D(X1 * ZS2, Y1 * ZS2, Z2));
				angle += angleinc;
			}
			zangle += zangleinc;
		}

		mPoints = builder.getPoints();
		mIndicies = builder.getIndicies();
	}
}
