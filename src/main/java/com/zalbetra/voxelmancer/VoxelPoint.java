/*
 * Mutable 2D point with public float coordinates; translate shifts it in place, which is how
 * VoxelObject centers an outline.
 */
package com.zalbetra.voxelmancer;

import java.io.Serializable;

public class VoxelPoint implements Serializable
{
	private static final long serialVersionUID = 3490574337L;
	public float X;
    public float Y;
    public VoxelPoint(float X,float Y)
    {
    	this.X = X;
    	this.Y = Y;
    }
    
    public VoxelPoint(VoxelPoint p)
    {
    	X = p.X;
    	Y = p.Y;
    }
    
    public void set(float pX, float pY) {
    	X = pX;
    	Y = pY;
    }
    
    public void translate(float pX, float pY) {
    	X += pX;
    	Y += pY;
    }
}
