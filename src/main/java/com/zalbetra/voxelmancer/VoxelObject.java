/*
 * Turns a shape's parameters into voxels. fillVolume has a subclass build a polygon outline in
 * mPoints through initObject, centers that outline on the origin by its bounding box, and
 * scan-converts it row by row into a VoxelVolume using an even-odd rule. If Hollow is set, it then
 * hollows the result. Width, Height, Hollow, BorderWidth and Name live in the inherited parameter
 * set, and onValidateParameter rejects out-of-range values by showing a dialog. intersection
 * reports its crossing through the mIntersectX field, so the caller reads that field right after a
 * true result.
 */
package com.zalbetra.voxelmancer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.Serializable;

public class VoxelObject extends Parameterized implements Serializable {
	// context used to show parameter error dialogs
	public static Context mContext;
	
	private static final long serialVersionUID = 3490512897L;

	/**
	 * Tolerance for treating an edge as horizontal and for treating coordinates as equal, also
	 * read by VoxelPoint3D.equals and VoxelObject3D; it is static and public, so changing it
	 * affects all of them.
	 */
	public static float Epsilon = 0.0001f;
	public int mResourceId = 0;
	VoxelPoint[] mPoints = null;
	private float mIntersectX;
	boolean mCustom = false;
	String mFilename = "";

	public VoxelObject() {
		super();
		mParameters.set("Width", 10);
		mParameters.set("Height", 10);
		mParameters.set("Hollow", false);
		mParameters.set("BorderWidth", 1);
		mParameters.set("Name","VoxelObject",false);
	}

	@Override
	public VoxelObject clone() {
		VoxelObject vo = null;
		// Makes a new instance of the same runtime class with its no-argument constructor, so it
		// has default parameters instead of this object's values; it returns null if construction
		// throws.
		try {vo = this.getClass().newInstance();}catch(Exception e) {}
		return vo;
	}
	
	public boolean getCustom() {
		return mCustom;
	}
	
	public void setCustom(boolean value) {
		mCustom = value;
		// The Name parameter can be edited in the parameter browser only for custom objects.
		mParameters.setBrowsable("Name",value);
	}
	
	public String getFilename() {
		return mFilename;
	}
	
	public void setFilename(String value) {
		mFilename = value;
	}

	public int Min(int x, int y) {
		if (x < y) {
			return x;
		} else {
			return y;
		}
	}

	public int Max(int x, int y) {
		if (x > y) {
			return x;
		} else {
			return y;
		}
	}

	public int Abs(int x) {
		if (x < 0) {
			return -x;
		} else {
			return x;
		}
	}

	public float Abs(float x) {
		if (x < 0) {
			return -x;
		} else {
			return x;
		}
	}

	public int Sqr(int x) {
		return x * x;
	}

	public float Sqr(float x) {
		return x * x;
	}

	/**
	 * Yields the floor of x: 2.7 gives 2, -2.0 gives -2 and -2.3 gives -3, because a cast
	 * truncates toward zero.
	 */
	public int Round(float x) {
		if (x >= 0) {
			return (int) x;
		} else if (x == (int) x) {
			return (int) x;
		} else {
			return (int) x - 1;
		}
	}

	public float Sqrt(float x) {
		return (float) Math.sqrt(x);
	}

	// called before first use to setup the points for the object
	protected void initObject() {
	}

	// used to translate the object so it is centered on the volume grid's
	// center as best we can
	protected void translateObject() {
		if (mPoints == null) {
			return;
		}
		int cnt = mPoints.length;
		float maxX = mPoints[0].X;
		float minX = maxX;
		float maxY = mPoints[0].Y;
		float minY = maxY;
		for (int i = 1; i < cnt; i++) {
			if (mPoints[i].X < minX)
				minX = mPoints[i].X;
			if (mPoints[i].X > maxX)
				maxX = mPoints[i].X;
			if (mPoints[i].Y < minY)
				minY = mPoints[i].Y;
			if (mPoints[i].Y > maxY)
				maxY = mPoints[i].Y;
		}
		// The bounding-box center: X from 0 to 10 gives cX 5, so the points end up between -5 and
		// 5.
		float cX = (maxX + minX) / 2f;
		float cY = (maxY + minY) / 2f;
		for (int i = 0; i < cnt; i++) {
			mPoints[i].translate(-cX, -cY);
		}
	}

	public void fillVolume(VoxelVolume pGrid) {
		// The order matters: points are built, then centered, then filled, and only then hollowed.
		initObject();
		translateObject();
		rasterize(pGrid, VoxelType.FILLED);
		if (mParameters.getBoolean("Hollow")) {
			pGrid.hollow(mParameters.getInt("BorderWidth"));
		}
	}

	protected boolean intersection(VoxelPoint P1, VoxelPoint P2, float Y) {
		mIntersectX = 0f;
		float YD = P2.Y - P1.Y;

		// Edges with almost no Y extent give no crossing, which also avoids dividing by a
		// near-zero YD.
		if (Abs(YD) < Epsilon) {
			return false;
		}

		// t is the fraction of the way from P1 to P2, and both ends count: P1 (0,0), P2 (4,8) and
		// Y 2 give t 0.25 and X 1.
		float t = (Y - P1.Y) / YD;

		if ((t < 0) || (t > 1))
			return false;
		mIntersectX = P1.X + (P2.X - P1.X) * t;

		return true;
	}

	protected void rasterize(VoxelVolume Grid, int Y, byte VoxelType,
			float xoffset, float yoffset) {
		if (mPoints == null) {
			return;
		}
		// Each edge crosses a scanline at most once.
		float[] XS =new float[mPoints.length];
		int cnt = 0;

		for (int i = 0; i<mPoints.length; i++) {
			// A vertex that the outline passes through on its way up or down ends this edge and
			// starts the next one, which counts it; counting it twice would break the pairs.
			VoxelPoint P2 = mPoints[(i + 1) % mPoints.length], P3 = mPoints[(i + 2) % mPoints.length];
			if (Y + yoffset == P2.Y && Abs(P3.Y - P2.Y) >= Epsilon && (P2.Y - mPoints[i].Y) * (P3.Y - P2.Y) > 0)
				continue;
			if (i == mPoints.length - 1) {
				if (intersection(mPoints[i], mPoints[0], Y+yoffset)) {
					XS[cnt++] = mIntersectX;
				}
			} else {
				if (intersection(mPoints[i], mPoints[i + 1], Y + yoffset)) {
					XS[cnt++] = mIntersectX;
				}
			}
		}

		// Selection sort puts the crossings in ascending X.
		for (int i = 0; i<cnt-1; i++) {
			int k = i;
			for (int j = i + 1; j<cnt; j++) {
				if (XS[j] < XS[k]) {
					k = j;
				}
			}
			if (k != i) {
				float t = XS[i];
				XS[i] = XS[k];
				XS[k] = t;
			}
		}

		// Even-odd fill: each pair of crossings bounds one filled span, and a leftover odd
		// crossing is ignored.
		for (int i = 0; i<cnt-1; i+=2) {
			Grid.hLine(XS[i], XS[i+1], Y, VoxelType,xoffset);
		}
	}

	protected void rasterize(VoxelVolume Grid, byte VoxelType) {
		if (mPoints == null) {
			return;
		}
		float x1 = mPoints[0].X;
		float x2 = x1;
		float y1 = mPoints[0].Y;
		float y2 = y1;
		for (int i = 1; i<mPoints.length; i++) {
			if (mPoints[i].X < x1)
				x1 = mPoints[i].X;
			if (mPoints[i].X > x2)
				x2 = mPoints[i].X;
			if (mPoints[i].Y < y1)
				y1 = mPoints[i].Y;
			if (mPoints[i].Y > y2)
				y2 = mPoints[i].Y;
		}

		// These offsets move where rows and columns are sampled. After centering, Width 10 gives
		// x1 -5 and x2 5, so xoffset is -4.5 + 5 = 0.5. Width 5 gives x1 -2.5, so the first part
		// is 0.5, and adding the fractional part of x1, which is -0.5, makes it 0.
		float xoffset = -(x2 - x1 - 1) / 2 - x1;
		xoffset = xoffset + (x1 - (int) x1);
		float yoffset = -(y2 - y1 - 1) / 2 - y1;
		yoffset = yoffset + (y1 - (int) y1);

		// Rows run two past the bounding box on each side, and each integer row iy is sampled at
		// iy + yoffset. With Height 10 that means rows -7 to 7, and only rows -5 to 4 (samples
		// -4.5 to 4.5) fall inside, which fills exactly 10 rows.
		for (int iy = (int)(y1-2); iy <= (int)(y2+2); iy++) {
			rasterize(Grid, iy, VoxelType, xoffset, yoffset);
		}
	}

	protected void parameterError(String msg) {
   	 	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
   	 	builder.setMessage(msg)
   	 		.setTitle("Bad Value");
   	 			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
   	 				public void onClick(DialogInterface dialog, int id) {
                     }
   	 			});
   	 			AlertDialog dialog = builder.create();
   	 			dialog.show();
	}
	
	@Override
	public boolean onValidateParameter(String pName, ParameterValue pValue) {
		// A rejected value shows a dialog and returns false; names not handled here go to the
		// parent class.
		if( pName.equals("Width") ) {
        	int v = pValue.getInt();
           	 if (v < 1 || v > 175) {
        		parameterError("Width value must be between 1 and 175");
        		return false;
           	 }
        } else 
        if( pName.equals("Height") ) {
        	int v = pValue.getInt();
           	 if (v < 1 || v > 175) {
        		parameterError("Height value must be between 1 and 175");
        		return false;
           	 }
        } else
        if( pName.equals("BorderWidth") ) {
        	int v = pValue.getInt();
           	 if (v < 1 || v > 25) {
        		parameterError("BorderWidth value must be between 1 and 25");
        		return false;
           	 }
        } else
        {
        	return super.onValidateParameter(pName, pValue);
        }
        return true;
    }
}
