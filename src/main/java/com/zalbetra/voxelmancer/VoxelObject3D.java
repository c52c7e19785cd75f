/*
 * Fills a volume from a closed triangle mesh. fillVolume relies on initObject having filled
 * mPoints with vertices and mIndicies with three indices per triangle, then translateObject
 * centers the vertices. rasterize then walks every Z layer and every Y row, intersects a line
 * parallel to X with each triangle, and fills between pairs of sorted crossings. For each layer,
 * the layer loop rewrites the front of mIndicies with only the triangles that span that layer and
 * sets mIndiciesCount; the per-row pass reads only that many indices.
 */
package com.zalbetra.voxelmancer;

public class VoxelObject3D extends VoxelObject
{
	
	private static final long serialVersionUID = 3490516993L;
	/**
	 * Hides the inherited mPoints, so the parent class's own methods see their separate
	 * VoxelPoint[] field, not these vertices.
	 */
	VoxelPoint3D[] mPoints = null;
    int[] mIndicies = null;
    /**
     * Number of valid entries at the front of mIndicies for the current Z layer.
     */
    int mIndiciesCount;
    private float mIntersectX;

    public VoxelObject3D()
    {
    	super();
    	mParameters.set("Depth", 10);
    	mParameters.set("Name","VoxelObject3D",false);
    }
    
    protected void translateObject()
    {
        if (mPoints == null)
            return;
        int cnt = mPoints.length;
        float maxX = mPoints[0].X;
        float minX = maxX;
        float maxY = mPoints[0].Y;
        float minY = maxY;
        float maxZ = mPoints[0].Z;
        float minZ = maxZ;

        for (int i = 1; i < cnt; i++)
        {
            if (mPoints[i].X < minX)
                minX = mPoints[i].X;
            if (mPoints[i].X > maxX)
                maxX = mPoints[i].X;
            if (mPoints[i].Y < minY)
                minY = mPoints[i].Y;
            if (mPoints[i].Y > maxY)
                maxY = mPoints[i].Y;
            if (mPoints[i].Z < minZ)
                minZ = mPoints[i].Z;
            if (mPoints[i].Z > maxZ)
                maxZ = mPoints[i].Z;
        }

        float cX = (maxX + minX) / 2;
        float cY = (maxY + minY) / 2;
        float cZ = (maxZ + minZ) / 2;

        for (int i = 0; i < cnt; i++)
        {
            mPoints[i].translate(-cX, -cY, -cZ);
        }
    }

    public void fillVolume(VoxelVolume pGrid)
    {
        initObject();
        translateObject();
        rasterize(pGrid, VoxelType.FILLED);
        if (mParameters.getBoolean("Hollow"))
        {
            pGrid.hollow3D(mParameters.getInt("BorderWidth"));
        }
    }

    private boolean intersection(VoxelPoint3D PP0,VoxelPoint3D PP1,VoxelPoint3D PP2, float Y,float Z)
    {
        mIntersectX = 0;
        
        // Works on copies because the edge vectors below are formed by subtracting P0 in place.
        VoxelPoint3D P0 = new VoxelPoint3D(PP0);
        VoxelPoint3D P1 = new VoxelPoint3D(PP1);
        VoxelPoint3D P2 = new VoxelPoint3D(PP2);

        float maxY = P0.Y;
        float minY = maxY;
        if (P1.Y < minY)
        	minY = P1.Y;
        if (P1.Y > maxY)
           	maxY = P1.Y;
        if (P2.Y < minY)
           	minY = P2.Y;
        if (P2.Y > maxY)
           	maxY = P2.Y;
        // Quick rejection when the row lies outside the triangle's Y range.
        if (Y < minY || Y > maxY)
           	return false;

        P1.X -= P0.X;
        P1.Y -= P0.Y;
        P1.Z -= P0.Z;
        P2.X -= P0.X;
        P2.Y -= P0.Y;
        P2.Z -= P0.Z;

        // Solves P0 + t(P1-P0) + s(P2-P0) for the given Y and Z. d is zero when the triangle, seen
        // along X, collapses to a line, and then there is no single crossing.
        float d = P2.Z * P1.Y - P2.Y * P1.Z;
        if (d == 0) return false;

        // Example: P0 (0,0,0), P1 (2,4,0), P2 (2,0,4), Y 1 and Z 1 give d 16, t 0.25, s 0.25 and X
        // 1.
        float t = (P2.Z * Y - P2.Y * Z - (P2.Z * P0.Y - P2.Y * P0.Z)) / d;

        if ((t < 0) || (t > 1)) return false;

        float s;
        // s comes from the Z equation when the second edge rises in Z, and from the Y equation
        // otherwise.
        if (P2.Z > 0) {
            s = (Z - P0.Z - P1.Z * t) / P2.Z;
        } else {
            s = (Y - P0.Y - P1.Y * t) / P2.Y;
        }

        // Accepts only points inside the triangle, edges included.
        if ((s < 0) || (s + t > 1)) return false;

        mIntersectX = P0.X + P1.X * t + P2.X * s;

        return true;
    }

    private void rasterize(VoxelVolume Grid, int Y, int Z, byte VoxelType,float xoffset,float yoffset,float zoffset)
    {
        // Each triangle crosses the line at most once.
        float[] XS = new float[mIndiciesCount / 3];
        int cnt = 0;

        for (int i = 0; i<mIndiciesCount; i+=3) {
            if (intersection(mPoints[mIndicies[i]], mPoints[mIndicies[i+1]], mPoints[mIndicies[i+2]], Y+yoffset, Z+zoffset))
            {
                XS[cnt++] = mIntersectX;
            }
        }

        for (int i = 0; i<cnt-1; i++) {
            int k = i;
            for (int j = i + 1; j < cnt; j++) {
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

        // drop duplicate crossings, e.g. where the line hits an edge shared by two triangles
        float[] XSS = new float[cnt];
        int cnt1 = 0;
        
        for (int i = 0; i<cnt; i++) {
            if (cnt1 == 0) {
            	XSS[cnt1++] = XS[i];
            } else if (Abs(XS[i] - XSS[cnt1-1]) > Epsilon) {
            	XSS[cnt1++] = XS[i];
            }	
        }
        
        // Even-odd fill between consecutive pairs of distinct crossings on row Y of layer Z.
        for (int i = 0; i<cnt1-1; i+=2) {
            Grid.hLine(XSS[i], XSS[i+1], Y, Z,VoxelType,xoffset);
        }
    }

    private boolean inLayer(VoxelPoint3D p1,VoxelPoint3D p2,VoxelPoint3D p3,float p) 
    {
        float minZ = p1.Z;
        float maxZ = p1.Z;
        if (p2.Z < minZ) minZ = p2.Z;
        if (p2.Z > maxZ) maxZ = p2.Z;
        if (p3.Z < minZ) minZ = p3.Z;
        if (p3.Z > maxZ) maxZ = p3.Z;

        return (p >= minZ) && (p <= maxZ);
    }

    protected void rasterize(VoxelVolume Grid, byte VoxelType)
    {
    	// The full index list is copied first because the layer loop overwrites mIndicies in
    	// place. A filtered list is never longer than the full one, so those writes stay inside
    	// the array.
    	mIndiciesCount = mIndicies.length;
        int[] indiciesBackup = new int[mIndiciesCount];
        for (int i=0;i<mIndiciesCount;i++) {
        	indiciesBackup[i] = mIndicies[i];
        }
        int backupCount = mIndiciesCount;
        
        if (mPoints == null)
            return;
        float x1 = mPoints[0].X;
        float x2 = x1;
        float y1 = mPoints[0].Y;
        float y2 = y1;
        float z1 = mPoints[0].Z;
        float z2 = z1;

        for (int i = 1; i < mPoints.length; i++)
        {
            if (mPoints[i].X < x1) x1 = mPoints[i].X;
            if (mPoints[i].X > x2) x2 = mPoints[i].X;
            if (mPoints[i].Y < y1) y1 = mPoints[i].Y;
            if (mPoints[i].Y > y2) y2 = mPoints[i].Y;
            if (mPoints[i].Z < z1) z1 = mPoints[i].Z;
            if (mPoints[i].Z > z2) z2 = mPoints[i].Z;
        }

        // Same sampling offsets as the 2D version, applied in Z too, so a size of 10 samples at
        // half-integer coordinates.
        float xoffset = -(x2 - x1 - 1) / 2 - x1;
        xoffset = xoffset + (x1 - (int) x1);
        float yoffset = -(y2 - y1 - 1) / 2 - y1;
        yoffset = yoffset + (y1 - (int) y1);
        float zoffset = -(z2 - z1 - 1) / 2 - z1;
        zoffset = zoffset + (z1 - (int) z1);
        
        // Layers run two past the bounding box, and each layer's triangle filter uses the same
        // sample coordinate iz + zoffset that the rows receive.
        for (int iz = (int)(z1-2); iz <= (int)(z2+2); iz++)
        {
            // keep only the triangles that span this Z layer
            mIndiciesCount = 0;
            for (int i=0;i<backupCount;i+=3) {
            	if (inLayer(mPoints[indiciesBackup[i]],mPoints[indiciesBackup[i+1]],mPoints[indiciesBackup[i+2]],iz+zoffset)) {
            		mIndicies[mIndiciesCount++] = indiciesBackup[i];
            		mIndicies[mIndiciesCount++] = indiciesBackup[i+1];
            		mIndicies[mIndiciesCount++] = indiciesBackup[i+2];
            	}
            }
            
            for (int iy = (int)(y1-2); iy <= (int)(y2+2); iy++)
            {
                rasterize(Grid, iy, iz, VoxelType, xoffset, yoffset, zoffset);
            }
        }
    }
    
    @Override
    public boolean onValidateParameter(String pName, ParameterValue pValue) {
		// Depth is limited to 1 to 250; other names go to the parent checks.
		if( pName.equals("Depth") ) {
        	int v = pValue.getInt();
           	 if (v < 1 || v > 250) {
        		parameterError("Depth value must be between 1 and 250");
        		return false;
           	 }
        } else
        {
        	return super.onValidateParameter(pName, pValue);
        }
        return true;
    }
}
