/*
 * Builds a 3D dome mesh as stacked bands of quads between elliptical rings. The bottom ring is
 * Width by Height at Z 0, and the rings shrink to a point at Z = Depth. The ring angles come from
 * a precomputed sine and cosine table of NumPoints entries. The quads go through a
 * VoxelMeshBuilder, whose points and indices become the mesh.
 */
package com.zalbetra.voxelmancer;

public class VoxelDome extends VoxelObject3D {

	private static final long serialVersionUID = 3490516997L;
	
	/**
	 * Points per ring, shared by every dome; it also sets the band count as NumPoints / 4.
	 */
	public static int NumPoints = 24;
	
	public VoxelDome() {

		mResourceId = R.drawable.obj_dome;
		
		// parameters
		mParameters.set("Name", "Dome(3D)", false);
		mParameters.set("Depth", 5);

	}

	/**
	 * Maps only index NumPoints back to 0, the one overflow that i + 1 can reach, which closes
	 * each ring.
	 */
	private int wrap(int idx) {
		if ( idx >= NumPoints ) {
			return 0;
		} else {
			return idx;
		}
	}
	
	@Override
	protected void initObject() {

		// params for easier formulas
		int Width = mParameters.getInt("Width");
		int Height = mParameters.getInt("Height");
		int Depth = mParameters.getInt("Depth");
				
		float rx = Width/2.0f;
		float ry = Height/2.0f;
		// The full Depth is used, not half, because the dome rises from Z 0 instead of being
		// centred.
		float rz = Depth;

		VoxelMeshBuilder builder = new VoxelMeshBuilder();
		
		float angle = 0;
		float angleinc = (float) (Math.PI * 2 / NumPoints);

		float pccos[] = new float[NumPoints];
		float pcsin[] = new float[NumPoints];
		for (int i = 0; i < NumPoints; i++) {
			pccos[i] = (float) Math.cos(angle);
			pcsin[i] = (float) Math.sin(angle);
			angle += angleinc;
		}
				
		// With 24 points this gives 6 bands, each stepping the polar angle by PI / 12, from PI / 2
		// up to PI.
		int np = NumPoints / 4;
		float zangle = (float) (Math.PI / 2);
		float zangleinc = (float) (Math.PI / np / 2.0f);
		for (int l=0;l<np;l++) {
			// ZS scales a ring and Z places it. At PI / 2, ZS is 1 and Z is 0, the full ring at
			// the base; at PI, ZS is 0 and Z is rz, the apex.
			float ZS1 = (float) Math.sin(zangle);
			float Z1 = -(float) (Math.cos(zangle) * rz);
			float ZS2 = (float) Math.sin(zangle+zangleinc);
			float Z2 = -(float) (Math.cos(zangle+zangleinc) * rz);
			for (int i=0;i<NumPoints;i++) {

				float X1 = pccos[i] * rx;
				float Y1 = pcsin[i] * ry;
				float X2 = pccos[wrap(i+1)] * rx;
				float Y2 = pcsin[wrap(i+1)] * ry;
				
				// Each quad joins edge i to i+1 on the lower ring with the same edge on the upper
				// ring; 6 bands of 24 give 144 quads.
				builder.addQuad( 
						new VoxelPoint3D(X1*ZS1, Y1*ZS1, Z1), new VoxelPoint3D(X2*ZS1, Y2*ZS1, Z1), new VoxelPoint3D(X2*ZS2, Y2*ZS2, Z2), new VoxelPoint3D(X1*ZS2, Y1*ZS2, Z2)
					);

				angle += angleinc;
			}
			zangle += zangleinc;
		}
		
		mPoints = builder.getPoints();
		mIndicies = builder.getIndicies();
	
	}

}
