/*
 * Axis-aligned rectangle of Width by Height voxels, filled or hollowed through the inherited
 * pipeline.
 */
package com.zalbetra.voxelmancer;

public class VoxelRectangle extends VoxelObject
{
	private static final long serialVersionUID = 3490512898L;
	
	public VoxelRectangle()
	{
		super();
		mResourceId = R.drawable.obj_rectangle;
    	mParameters.set("Name","Rectangle",false);
	}

	@Override
	protected void initObject()
	{
		// Half sizes use float division, so an odd Width of 5 gives corners at -2.5 and 2.5.
		float rx = mParameters.getInt("Width") / 2f;
		float ry = mParameters.getInt("Height") / 2f;
		mPoints = new VoxelPoint[4];
	    mPoints[0] = new VoxelPoint(-rx,-ry);
	    mPoints[1] = new VoxelPoint(rx,-ry);
	    mPoints[2] = new VoxelPoint(rx,ry);
	    mPoints[3] = new VoxelPoint(-rx,ry);
	}
}
