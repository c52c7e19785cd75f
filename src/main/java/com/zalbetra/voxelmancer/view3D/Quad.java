/*
 * Holds an integer rectangle as a corner X,Y plus a width and height, which default to one unit
 * each.
 */
package com.zalbetra.voxelmancer.view3D;

public class Quad
{
	public int X=0;
	public int Y=0;
	public int Width=1;
	public int Height=1;
	
	public Quad()
	{
		super();
	}
	
	public Quad(int X,int Y)
	{
		super();
		this.X=X;
		this.Y=Y;
	}
	
	public Quad(int X,int Y,int Width,int Height)
	{
		super();
		this.X=X;
		this.Y=Y;
		this.Width=Width;
		this.Height=Height;
	}
}
