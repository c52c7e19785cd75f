/*
 * Stores voxels in a growable array of VoxelLayer objects indexed by a third coordinate offset by
 * mIndexBase, and offers line drawing, bounds and hollowing on top of it. setVoxel grows the array
 * through allocateSpace whenever an index falls outside it, while getVoxel reports NONE there
 * instead of growing. The hollowing passes mark interior voxels HOLLOW, then use replace to swap
 * state codes between passes, so they rely on every array slot holding a layer.
 */
package com.zalbetra.voxelmancer;

import java.io.Serializable;

public class VoxelVolume implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Number of spare layers added on the side that grows, so nearby indices do not reallocate
	 * again.
	 */
	public static final int AllocationSize = 16;
	
	/**
	 * Layer index stored at array slot 0; a layer index maps to slot index minus mIndexBase.
	 */
	int mIndexBase = 0;
	int mArraySize = 0;
	VoxelLayer[] mLayer = null;
	

	/**
	 * Grows the array to include pIndex, keeping old layers at their indices; with base 0 and size
	 * 16, pIndex -3 gives base -19, size 35 and 19 new layers in front, while pIndex 20 gives size
	 * 36 covering 0 to 35.
	 */
	private void allocateSpace(int pIndex) {
		if (mArraySize == 0) {
			mIndexBase = pIndex;
			mArraySize = AllocationSize;
			mLayer = new VoxelLayer[mArraySize];
			for (int i = 0; i < mArraySize; i++)
				mLayer[i] = new VoxelLayer();
		} else {
			// allocate space at pIndex, sliding all the existing stuff over.
			int oldIndexBase = mIndexBase;
			int oldArraySize = mArraySize;
			VoxelLayer[] oldLayer = mLayer;

			if (pIndex < oldIndexBase) {
				mIndexBase = pIndex - AllocationSize;
				mArraySize = oldArraySize + oldIndexBase - mIndexBase;
				mLayer = new VoxelLayer[mArraySize];
				int offset = oldIndexBase - pIndex + AllocationSize;
 				for (int i = 0; i < mArraySize; i++) {
					if (i < offset)
						mLayer[i] = new VoxelLayer();
					else
						mLayer[i] = oldLayer[i - offset];
				}					
			} else if (pIndex >= oldIndexBase + oldArraySize) {
				mArraySize = pIndex + AllocationSize - oldIndexBase;
				mLayer = new VoxelLayer[mArraySize];
				for (int i = 0; i < mArraySize; i++) {
					if (i < oldArraySize)
						mLayer[i] = oldLayer[i];
					else
						mLayer[i] = new VoxelLayer();
				}					
				
			}
		}
	}

	public byte getVoxel(int pLineIndex, int pLayerIndex, int pIndex) {
		if (pIndex < mIndexBase || pIndex >= mIndexBase + mArraySize)
			return VoxelType.NONE;
		// The line and layer arguments are passed to the layer in swapped order.
		return mLayer[pIndex - mIndexBase].getVoxel(pLayerIndex, pLineIndex);
	}
	
	public void setVoxel(int pLineIndex, int pLayerIndex, int pIndex, byte pValue) {
		if (mArraySize == 0 || pIndex < mIndexBase || pIndex >= mIndexBase + mArraySize)
			allocateSpace(pIndex);
		mLayer[pIndex - mIndexBase].setVoxel(pLayerIndex, pLineIndex, pValue);
	}

	/**
	 * Tests whether intervals a..b and c..d overlap by enough: a disjoint pair fails, a..b inside
	 * c..d passes, and other cases need roughly half a unit of shared length.
	 */
	private boolean Overlap(float a, float b, float c, float d) {
		boolean rtn = true;
		
		if ((b < c) || (a > d))
			rtn = false;
		else if ((c <= a) && (d >= b))
			rtn = true;
		else if ((a <= c) && (b >= d))
			rtn = d - c >= 0.5;
		else if (a < c) 
			rtn = b - c > 0.5;
		else
			rtn = d - a >= 0.5;
		
		return rtn;
	}

	public void hLine(float pX1, float pX2, int pY, int pZ, byte pValue) {
		// Truncation toward zero can land above pX1 for negatives, so the scan starts two below;
		// for pX1 -1.5 and pX2 2.3 it checks -3 to 3 and sets -1 to 2.
		int IX1 = (int)pX1 - 2, IX2 = (int)pX2 + 2;
		for (int ix = IX1; ix < IX2; ix++) {
			if (ix >= pX1 && ix <= pX2)
				setVoxel(ix, pY, pZ, pValue);
		}
	}

	public void hLine(float pX1, float pX2, int pY, byte pValue) {
		hLine(pX1, pX2, pY, 0, pValue);
	}

	/**
	 * Same as above, but each integer position is shifted by xoffset before the range test while
	 * the unshifted index is written.
	 */
	public void hLine(float pX1, float pX2, int pY, int pZ, byte pValue, float xoffset) {
		int IX1 = (int)pX1 - 2, IX2 = (int)pX2 + 2;
		for (int ix = IX1; ix < IX2; ix++) {
			if (ix + xoffset >= pX1 && ix + xoffset <= pX2)
				setVoxel(ix, pY, pZ, pValue);
		}
	}

	public void hLine(float pX1, float pX2, int pY, byte pValue, float xoffset) {
		hLine(pX1, pX2, pY, 0, pValue, xoffset);
	}

	private void replace(byte pFrom, byte pTo) {
		if (mLayer != null) {
			// Every slot was filled by allocateSpace, so no null check is made per layer.
			for (int i = 0; i < mLayer.length; i++)
				mLayer[i].replace(pFrom, pTo);
		}
	}


	private int neighbors4(int x, int y)
	{
		int cnt = 0;
		byte vt;

		// HOLLOW counts as solid so voxels marked earlier in the same pass do not change later
		// results; positions outside the array read as NONE and are not counted.
		vt = getVoxel(x, y - 1, 0);
		if ((vt == VoxelType.FILLED) || (vt == VoxelType.HOLLOW)) 
			cnt++;
		vt = getVoxel(x - 1, y, 0);
		if ((vt == VoxelType.FILLED) || (vt == VoxelType.HOLLOW)) 
			cnt++;
		vt = getVoxel(x + 1, y, 0);
		if ((vt == VoxelType.FILLED) || (vt == VoxelType.HOLLOW)) 
			cnt++;
		vt = getVoxel(x, y + 1, 0);
		if ((vt == VoxelType.FILLED) || (vt == VoxelType.HOLLOW)) 
			cnt++;
		return cnt;
	}

	private int neighbors8(int x, int y) {
		int cnt = 0;
		byte vt;

		for (int i = -1; i < 2; i++)
			for (int j = -1; j < 2; j++)
			{
				if (i == 0 && j == 0) continue;
				vt = getVoxel(x + i, y + j, 0);
				if ((vt == VoxelType.FILLED) || (vt == VoxelType.HOLLOW)) cnt++;
			}
		return cnt;
	}

	private void hollow4(VoxelVolumeBounds vvb) {
		for (int y = vvb.minLine; y <= vvb.maxLine; y++)
		{
			for (int x = vvb.minVoxel; x <= vvb.maxVoxel; x++)
			{
				if (getVoxel(x, y, 0) == VoxelType.FILLED && neighbors4(x, y) == 4) setVoxel(x, y, 0, VoxelType.HOLLOW);
			}
		}
	}

	private void hollow8(VoxelVolumeBounds vvb) {
		for (int y = vvb.minLine; y <= vvb.maxLine; y++)
		{
			for (int x = vvb.minVoxel; x <= vvb.maxVoxel; x++)
			{
				if (getVoxel(x, y, 0) == VoxelType.FILLED && neighbors8(x, y) == 8) setVoxel(x, y, 0, VoxelType.HOLLOW);
			}
		}
	}

	/**
	 * Leaves a wall pCount voxels thick in plane 0: passes before the last use the 4-neighbour
	 * test, and after each, the outer ring just kept goes to IGNORE and the interior returns to
	 * FILLED. IGNORE is not counted as a neighbour, so the next pass keeps one more ring; at the
	 * end interior HOLLOW becomes EMPTY and IGNORE is restored to FILLED. With pCount 0 or less
	 * only the final replacements run.
	 */
	public void hollow(int pCount) {
		// Bounds are taken once, which is enough because hollowing only removes voxels.
		VoxelVolumeBounds vvb = getBounds();
		
		while (pCount > 0)
		{
			if (pCount > 1)
				hollow4(vvb);
			else
				hollow8(vvb);
			if (pCount > 1)
			{
				replace(VoxelType.FILLED, VoxelType.IGNORE);
				replace(VoxelType.HOLLOW, VoxelType.FILLED);
			}
			pCount--;
		}
		replace(VoxelType.HOLLOW, VoxelType.EMPTY);
		replace(VoxelType.IGNORE, VoxelType.FILLED);
	}

	private int neighbors6(int x, int y, int z) {
		int cnt = 0;
		byte vt;

		vt = getVoxel(x, y, z - 1);
		if ((vt == VoxelType.FILLED) || (vt == VoxelType.HOLLOW)) cnt++;
		vt = getVoxel(x, y - 1, z);
		if ((vt == VoxelType.FILLED) || (vt == VoxelType.HOLLOW)) cnt++;

		vt = getVoxel(x - 1, y, z);
		if ((vt == VoxelType.FILLED) || (vt == VoxelType.HOLLOW)) cnt++;
		vt = getVoxel(x + 1, y, z);
		if ((vt == VoxelType.FILLED) || (vt == VoxelType.HOLLOW)) cnt++;

		vt = getVoxel(x, y + 1, z);
		if ((vt == VoxelType.FILLED) || (vt == VoxelType.HOLLOW)) cnt++;
		vt = getVoxel(x, y, z + 1);
		if ((vt == VoxelType.FILLED) || (vt == VoxelType.HOLLOW)) cnt++;

		return cnt;
	}

	private int neighbors26(int x, int y, int z)
	{
		int cnt = 0;
		byte vt;

		for (int i = -1; i < 2; i++)
			for (int j = -1; j < 2; j++)
				for (int k = -1; k < 2; k++)
				{
					if (i == 0 && j == 0 && k == 0) continue;
					vt = getVoxel(x + i, y + j, z + k);
					if ((vt == VoxelType.FILLED) || (vt == VoxelType.HOLLOW)) cnt++;
				}
		return cnt;
	}

	private void hollow6(VoxelVolumeBounds vvb) {
		for (int z = vvb.minLayer; z <= vvb.maxLayer; z++)
		{
			for (int y = vvb.minLine; y <= vvb.maxLine; y++)
			{
				for (int x = vvb.minVoxel; x <= vvb.maxVoxel; x++)
				{
					if (getVoxel(x, y, z) == VoxelType.FILLED && neighbors6(x, y, z) == 6) setVoxel(x, y, z, VoxelType.HOLLOW);
				}
			}
		}
	}

	private void hollow26(VoxelVolumeBounds vvb) {
		for (int z = vvb.minLayer; z <= vvb.maxLayer; z++)
		{
			for (int y = vvb.minLine; y <= vvb.maxLine; y++)
			{
				for (int x = vvb.minVoxel; x <= vvb.maxVoxel; x++)
				{
					if (getVoxel(x, y, z) == VoxelType.FILLED && neighbors26(x, y, z) == 26) setVoxel(x, y, z, VoxelType.HOLLOW);
				}
			}
		}
	}

	/**
	 * Same peeling scheme as hollow, but in all layers, with 6 face neighbours for earlier passes
	 * and 26 neighbours for the last.
	 */
	public void hollow3D(int Count) {
		VoxelVolumeBounds vvb = getBounds();
		
		while (Count > 0)
		{
			if (Count > 1)
				hollow6(vvb);
			else
				hollow26(vvb);

			if (Count > 1)
			{
				replace(VoxelType.FILLED, VoxelType.IGNORE);
				replace(VoxelType.HOLLOW, VoxelType.FILLED);
			}
			Count--;
		}
		replace(VoxelType.HOLLOW, VoxelType.EMPTY);
		replace(VoxelType.IGNORE, VoxelType.FILLED);
	}

	/**
	 * Each layer that reports lines widens the running bounds, and its absolute index updates the
	 * layer range; an empty volume returns the sentinel bounds, so the hollow loops do not run.
	 */
	public VoxelVolumeBounds getBounds() {
		VoxelVolumeBounds vvb = new VoxelVolumeBounds();
		for (int i = 0; i < mArraySize; i++) {
			if (mLayer[i] != null && mLayer[i].anyLines()) {
				vvb = mLayer[i].getBounds(vvb);
				int idx = mIndexBase + i;
				if (idx < vvb.minLayer) vvb.minLayer = idx;
				if (idx > vvb.maxLayer) vvb.maxLayer = idx;
			}
		}
		return vvb;
	}

}
