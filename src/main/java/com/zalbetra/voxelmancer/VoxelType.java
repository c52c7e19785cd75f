/*
 * Byte codes for voxel states; HOLLOW and IGNORE serve as markers during hollowing.
 */
package com.zalbetra.voxelmancer;

public class VoxelType {
	public static final byte NONE = 0;
	public static final byte EMPTY = 1;
	public static final byte FILLED = 2;
	public static final byte HOLLOW = 3;
	public static final byte IGNORE = 4;
}
