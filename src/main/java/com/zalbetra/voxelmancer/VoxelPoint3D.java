/*
 * Mutable 3D point used for mesh vertices, with in-place translation and a two-decimal text form.
 */
package com.zalbetra.voxelmancer;

import java.io.Serializable;
import java.text.DecimalFormat;

public class VoxelPoint3D implements Serializable
{
	private static final long serialVersionUID = 3490574337L;
	public float X;
    public float Y;
    public float Z;
    
    public VoxelPoint3D(float X,float Y,float Z)
    {
    	this.X = X;
    	this.Y = Y;
    	this.Z = Z;
    }
    
    public VoxelPoint3D(VoxelPoint3D P)
    {
    	X = P.X;
    	Y = P.Y;
    	Z = P.Z;
    }
    
    public boolean equals(VoxelPoint3D p)
    {
    	// Overloads rather than overrides Object.equals, and treats points as equal when they are
    	// within VoxelObject.Epsilon on every axis.
    	return ((Math.abs(p.X - X) < VoxelObject.Epsilon) && (Math.abs(p.Y - Y) < VoxelObject.Epsilon) && (Math.abs(p.Z - Z) < VoxelObject.Epsilon));
    }
    
    public void translate(float pX, float pY, float pZ) {
    	X += pX;
    	Y += pY;
    	Z += pZ;
    }

	public String toString() {
		// Prints at most two decimals using the default locale's symbols, for example
		// (1.5,2,-0.33).
		DecimalFormat df = new DecimalFormat("#.##");
		return "("+df.format(X)+","+df.format(Y)+","+df.format(Z)+")";
	}

}
