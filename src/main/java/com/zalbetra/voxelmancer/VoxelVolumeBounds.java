/*
 * Holds min and max indices along three axes; sentinel starting values let the first real value
 * replace each one.
 */
package com.zalbetra.voxelmancer;

public class VoxelVolumeBounds {
	public int minLayer;
	public int maxLayer;
	public int minLine;
	public int maxLine;
	public int minVoxel;
	public int maxVoxel;
	
	public VoxelVolumeBounds() {
		minLayer = 1000000;
		maxLayer = -1000000;
		minLine = 1000000;
		maxLine = -1000000;
		minVoxel = 1000000;
		maxVoxel = -1000000;
	}

	public VoxelVolumeBounds(VoxelVolumeBounds vvb) {
		minLayer = vvb.minLayer;
		maxLayer = vvb.maxLayer;
		minLine = vvb.minLine;
		maxLine = vvb.maxLine;
		minVoxel = vvb.minVoxel;
		maxVoxel = vvb.maxVoxel;
	}

	/**
	 * A minimum still at its sentinel means nothing widened the bounds.
	 */
	public boolean empty() {
		return (minLayer == 1000000) || (minLine == 1000000) || (minVoxel == 1000000);
	}
}
