/*
 * Builds a surface-of-revolution mesh from a profile point list. Each profile point's X scales the
 * ring radius, X/10 of half Width or Height, and its Y sets the height as Y*Depth/10. Each
 * consecutive pair of points adds a band of NumPoints quads to a VoxelMeshBuilder.
 * onValidateParameter keeps NumPoints between 3 and 64.
 */
package com.zalbetra.voxelmancer;

import com.zalbetra.voxelmancer.surfaceofrotation.SoRPointList;

public class VoxelLathe extends VoxelObject3D {
	private static final long serialVersionUID = 3490516998L;

	public VoxelLathe() {
		mResourceId = R.drawable.obj_lathe;
		mParameters.set("Name", "Lathe(3D)", false);
		mParameters.set("NumPoints", 16);
		mParameters.set("Width", 20);
		mParameters.set("Height", 20);
		mParameters.setraw("Points", "0,0;10,5;0,10", ParameterType.PARAM_POINTLIST);
	}

	/**
	 * Maps index NumPoints back to 0 so the last segment closes the ring.
	 */
	private int wrap(int idx, int NumPoints) {
		if (idx >= NumPoints)
			return 0;
		else
			return idx;
	}

	@Override
	protected void initObject() {
		int Width = mParameters.getInt("Width");
		int Height = mParameters.getInt("Height");
		int Depth = mParameters.getInt("Depth");
		int NumPoints = mParameters.getInt("NumPoints");
		SoRPointList points = new SoRPointList();
		points.setPoints(mParameters.getString("Points"));

		// Example: Width 20 gives rx 10. A profile X of 10 gives radius 10 and an X of 5 gives 5,
		// so X is a radius in tenths of the half-size.
		float rx = Width / 2.0f;
		float ry = Height / 2.0f;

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

		// A profile with fewer than two points adds no quads.
		int cnt = points.count();
		for (i = 0; i < cnt - 1; i++) {
			VoxelPoint p1 = points.get(i);
			VoxelPoint p2 = points.get(i + 1);
			float z1 = p1.Y * Depth / 10.0f;
			float z2 = p2.Y * Depth / 10.0f;
			for (int j = 0; j < NumPoints; j++) {
				float x1 = pccos[j] * rx * p1.X / 10;
				float y1 = pcsin[j] * ry * p1.X / 10;
				float x2 = pccos[wrap(j + 1, NumPoints)] * rx * p1.X / 10;
				float y2 = pcsin[wrap(j + 1, NumPoints)] * ry * p1.X / 10;
				float x3 = pccos[j] * rx * p2.X / 10;
				float y3 = pcsin[j] * ry * p2.X / 10;
				float x4 = pccos[wrap(j + 1, NumPoints)] * rx * p2.X / 10;
				float y4 = pcsin[wrap(j + 1, NumPoints)] * ry * p2.X / 10;
				// The quad vertices are ordered to start from the lower ring in both branches. A
				// ring with X 0 collapses to a point, and the builder drops the triangles that
				// become degenerate.
				if (z1 < z2) {
					builder.addQuad(new VoxelPoint3D(x1, y1, z1), new VoxelPoint3D(x2, y2, z1), new VoxelPoint3D(x4, y4, z2),
							new VoxelPoint3D(x3, y3, z2));
				} else {
					builder.addQuad(new VoxelPoint3D(x4, y4, z2), new VoxelPoint3D(x3, y3, z2), new VoxelPoint3D(x1, y1, z1),
							new VoxelPoint3D(x2, y2, z1));
				}
			}
		}
		mPoints = builder.getPoints();
		mIndicies = builder.getIndicies();
	}

	@Override
	public boolean onValidateParameter(String pName, ParameterValue pValue) {
		// Out-of-range NumPoints reports an error through parameterError and returns false. Other
		// names go to the base class.
		boolean valid = false;
		if (pName.equals("NumPoints")) {
			int v = pValue.getInt();
			if (v >= 3 && v <= 64)
				valid = true;
			else
				parameterError("NumPoints value must be between 3 and 64");
		} else
			valid = super.onValidateParameter(pName, pValue);
		return valid;
	}

}
