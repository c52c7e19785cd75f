/*
 * Builds a 3D box mesh centred on the origin and sized by the Width, Height and Depth parameters;
 * initObject passes quads to a VoxelMeshBuilder and takes its points and indices as the object's
 * mesh.
 */
package com.zalbetra.voxelmancer;

public class VoxelBox extends VoxelObject3D {

	private static final long serialVersionUID = 3490516994L;
	
	public VoxelBox() {

		mResourceId = R.drawable.obj_box;
		
		// parameters
		mParameters.set("Name", "Box(3D)", false);

	}

	@Override
	protected void initObject() {

		// params for easier formulas
		int Width = mParameters.getInt("Width");
		int Height = mParameters.getInt("Height");
		int Depth = mParameters.getInt("Depth");

		// Half-extents are computed in floats, so odd sizes give half-unit coordinates: Width 5
		// gives rx 2.5.
		float rx = Width/2.0f;
		float ry = Height/2.0f;
		float rz = Depth/2.0f;

		VoxelMeshBuilder builder = new VoxelMeshBuilder();
		
		// left side
		builder.addQuad( 
				new VoxelPoint3D(-rx,-ry,-rz), new VoxelPoint3D(-rx,-ry,rz), new VoxelPoint3D(-rx,ry,rz), new VoxelPoint3D(-rx,ry,-rz)
			);

		// right side
		builder.addQuad( 
				new VoxelPoint3D(rx,-ry,-rz), new VoxelPoint3D(rx,-ry,rz), new VoxelPoint3D(rx,ry,rz), new VoxelPoint3D(rx,ry,-rz)
			);
		
		// Only the quads at x = -rx and x = rx have been added when the builder's data is read
		// here.
		mPoints = builder.getPoints();
		mIndicies = builder.getIndicies();
		
	}
	
}
