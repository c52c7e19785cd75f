/*
 * One row of voxel bytes stored in an array covering indices mIndexBase..mIndexBase+mArraySize-1.
 * The array grows on write with AllocationSize slots of padding beyond the requested index, and
 * unset slots hold NONE. Reads outside the range return NONE, and bounds report only FILLED
 * voxels.
 */
package com.zalbetra.voxelmancer;

import java.io.Serializable;

public class VoxelLine implements Serializable {
	public static final int AllocationSize = 16;

	private static final long serialVersionUID = 3L;
	int mIndexBase = 0;
	int mArraySize = 0;
	byte[] mVoxel = null;

	/**
	 * Example: base 5, size 16, then set 30 gives size 30+16-5 = 41. The old bytes keep their
	 * slots and new slots start at NONE.
	 */
	private void allocateSpace(int pIndex) {
		int i;
		if (mArraySize == 0) {
			mIndexBase = pIndex;
			mArraySize = AllocationSize;
			mVoxel = new byte[mArraySize];
			for (i = 0; i < mArraySize; i++) {
				mVoxel[i] = VoxelType.NONE;
			}
		} else {
			int oldIndexBase = mIndexBase;
			int oldArraySize = mArraySize;
			byte[] oldVoxel = mVoxel;
			// Growing below puts 16 padding slots under pIndex. Example: base 0, size 16, set -3
			// gives base -19, size 35 and offset 19, so old slot 0 moves to slot 19.
			if (pIndex < oldIndexBase) {
				mIndexBase = pIndex - AllocationSize;
				mArraySize = oldArraySize + oldIndexBase - mIndexBase;
				mVoxel = new byte[mArraySize];
				int offset = oldIndexBase - pIndex + AllocationSize;
				for (i = 0; i < mArraySize; i++) {
					if (i < offset)
						mVoxel[i] = VoxelType.NONE;
					else
						mVoxel[i] = oldVoxel[i - offset];
				}
			} else if (pIndex >= oldIndexBase + oldArraySize) {
				mArraySize = pIndex + AllocationSize - oldIndexBase;
				mVoxel = new byte[mArraySize];
				for (i = 0; i < mArraySize; i++) {
					if (i < oldArraySize)
						mVoxel[i] = oldVoxel[i];
					else
						mVoxel[i] = VoxelType.NONE;
				}
			}
		}
	}

	/**
	 * An out-of-range read returns NONE and allocates nothing.
	 */
	public byte getVoxel(int pIndex) {
		if (pIndex < mIndexBase || pIndex >= mIndexBase + mArraySize)
			return VoxelType.NONE;
		else
			return mVoxel[pIndex - mIndexBase];
	}

	public void setVoxel(int pIndex, byte pValue) {
		// After allocateSpace, pIndex - mIndexBase lies in 0..mArraySize-1.
		if (mArraySize == 0 || pIndex < mIndexBase || pIndex >= mIndexBase + mArraySize)
			allocateSpace(pIndex);
		mVoxel[pIndex - mIndexBase] = pValue;
	}

	/**
	 * Scans the whole array, padding included. Replacing NONE therefore also changes unset padding
	 * slots.
	 */
	public void replace(byte pFrom, byte pTo) {
		if (mVoxel != null) {
			for (int i = 0; i < mVoxel.length; i++) {
				if (mVoxel[i] == pFrom)
					mVoxel[i] = pTo;
			}
		}
	}

	/**
	 * Only FILLED counts as a filled voxel.
	 */
	public boolean anyVoxels() {
		for (int i = 0; i < mArraySize; i++) {
			if (mVoxel[i] == VoxelType.FILLED)
				return true;
		}
		return false;
	}

	/**
	 * Widens minVoxel/maxVoxel on a new VoxelVolumeBounds built from pvvb. The line range is left
	 * to the caller.
	 */
	public VoxelVolumeBounds getBounds(VoxelVolumeBounds pvvb) {
		VoxelVolumeBounds vvb = new VoxelVolumeBounds(pvvb);
		for (int i = 0; i < mArraySize; i++) {
			if (mVoxel[i] == VoxelType.FILLED) {
				int idx = mIndexBase + i;
				if(idx < vvb.minVoxel)
					vvb.minVoxel = idx;
				if(idx > vvb.maxVoxel)
					vvb.maxVoxel = idx;
			}
		}
		return vvb;
	}
}
