/*
 * Sparse 2D store of voxels: a growable array of VoxelLine rows covering line indices
 * mIndexBase..mIndexBase+mArraySize-1. Writes outside that range grow it, with AllocationSize
 * spare rows beyond the requested index, while reads outside it return NONE. In every method,
 * pIndex picks the row, and the row's own index is passed on to VoxelLine.
 */
package com.zalbetra.voxelmancer;

import java.io.Serializable;

public class VoxelLayer implements Serializable {
	public static final int AllocationSize = 16;

	private static final long serialVersionUID = 2L;
	int mIndexBase = 0;
	int mArraySize = 0;
	VoxelLine[] mLine = null;
	private int overflowed;

	/**
	 * Grows below or above to cover pIndex, keeping old rows in their slots. Example, growing
	 * below: base 10, size 16, set 4 gives base -12, size 38 and offset 22, so old row 10 lands at
	 * slot 22.
	 */
	private void allocateSpace(int pIndex) {
		int i;
		if (mArraySize == 0) {
			mIndexBase = pIndex;
			mArraySize = AllocationSize;
			mLine = new VoxelLine[mArraySize];
			for (i = 0; i < mArraySize; i++) {
				mLine[i] = new VoxelLine();
			}
		} else {
			int oldIndexBase = mIndexBase;
			int oldArraySize = mArraySize;
			VoxelLine[] oldLine = mLine;
			if (pIndex < oldIndexBase) {
				mIndexBase = pIndex - AllocationSize;
				mArraySize = oldArraySize + oldIndexBase - mIndexBase;
				mLine = new VoxelLine[mArraySize];
				int offset = oldIndexBase - pIndex + AllocationSize;
				for (i = 0; i < mArraySize; i++) {
					if (i < offset)
						mLine[i] = new VoxelLine();
					else
						mLine[i] = oldLine[i - offset];
				}
			} else if (pIndex >= oldIndexBase + oldArraySize) {
				mArraySize = pIndex + AllocationSize - oldIndexBase;
				mLine = new VoxelLine[mArraySize];
				for (i = 0; i < mArraySize; i++) {
					if (i < oldArraySize)
						mLine[i] = oldLine[i];
					else
						mLine[i] = new VoxelLine();
				}
			}
		}
	}

	/**
	 * An out-of-range read returns NONE and allocates nothing.
	 */
	public byte getVoxel(int pIndex, int pLineIndex) {
		if (pIndex < mIndexBase || pIndex >= mIndexBase + mArraySize)
			return VoxelType.NONE;
		else
			return mLine[pIndex - mIndexBase].getVoxel(pLineIndex);
	}

	public void setVoxel(int pIndex, int pLineIndex, byte pValue) {
		// After allocateSpace, pIndex lies in range.
		if (mArraySize == 0 || pIndex < mIndexBase || pIndex >= mIndexBase + mArraySize)
			allocateSpace(pIndex);
		if ((pIndex - mIndexBase) >= mArraySize) {
			overflowed = 1;
		}
		mLine[pIndex - mIndexBase].setVoxel(pLineIndex, pValue);
	}

	public void replace(byte pFrom, byte pTo) {
		if (mLine != null) {
			for (int i = 0; i < mLine.length; i++) {
				mLine[i].replace(pFrom, pTo);
			}
		}
	}

	/**
	 * True only if some line holds a FILLED voxel.
	 */
	public boolean anyLines() {
		for (int i = 0; i < mArraySize; i++) {
			if (mLine[i].anyVoxels())
				return true;
		}
		return false;
	}

	/**
	 * Widens a new VoxelVolumeBounds built from pvvb. Each row holding a FILLED voxel widens the
	 * voxel range through VoxelLine.getBounds and sets the line range from its own index.
	 */
	public VoxelVolumeBounds getBounds(VoxelVolumeBounds pvvb) {
		VoxelVolumeBounds vvb = new VoxelVolumeBounds(pvvb);
		for (int i = 0; i < mArraySize; i++) {
			if (mLine[i] != null && mLine[i].anyVoxels()) {
				vvb = mLine[i].getBounds(vvb);
				int idx = mIndexBase + i;
				if(idx < vvb.minLine)
					vvb.minLine = idx;
				if(idx > vvb.maxLine)
					vvb.maxLine = idx;
			}
		}
		return vvb;
	}
}
