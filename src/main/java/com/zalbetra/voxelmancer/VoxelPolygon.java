/*
 * Regular polygon inscribed in a circle of the given Radius, with its first vertex at Angle
 * degrees. The generic Width and Height parameters are hidden from the parameter browser, because
 * the radius sets the size.
 */
package com.zalbetra.voxelmancer;

public class VoxelPolygon extends VoxelObject
{
	private static final long serialVersionUID = 3490512900L;
	
	public VoxelPolygon()
	{
		super();
		mResourceId = R.drawable.obj_polygon;
    	mParameters.set("Name","Polygon",false);
    	mParameters.setBrowsable("Width",false);
    	mParameters.setBrowsable("Height",false);
    	mParameters.set("NumPoints", 5);
    	mParameters.set("Radius", 10F);
    	mParameters.set("Angle", 0);
	}

	protected void initObject()
	{
		int NumPoints = mParameters.getInt("NumPoints");
		int Angle = mParameters.getInt("Angle");
        float Radius = mParameters.getFloat("Radius");

        mPoints = new VoxelPoint[NumPoints];

        // Degrees to radians: Angle 90 gives pi/2.
        float angle = ((float)Math.PI * Angle) / 180;
        float angleinc = (float)((2*Math.PI)/NumPoints);
        // C1 vertices go forward from the start angle and C2 go backward, and C1 + C2 equals
        // NumPoints for odd and even counts. Together they list the vertices in order around the
        // circle, which the scan fill needs because consecutive points form edges. For example,
        // NumPoints 5 gives C1 3 and C2 2, so the angles are 0, 72, 144, then -144 and -72.
        int C1 = (NumPoints + 2) / 2;
        
        int C2 = (NumPoints - 1) / 2;

        int cnt = 0;
        for (int i=0;i<C1;i++) {
        	float X = (float)(Math.cos(i*angleinc+angle) * Radius);
            float Y = (float)(Math.sin(i*angleinc+angle) * Radius);
            mPoints[cnt++] = new VoxelPoint(X,Y);
        }

        for (int i=C2;i>0;i--) {
        	float X = (float)(Math.cos(angle-i*angleinc) * Radius);
            float Y = (float)(Math.sin(angle-i*angleinc) * Radius);
            mPoints[cnt++] = new VoxelPoint(X,Y);
        }
	}

    @Override
    public boolean onValidateParameter(String pName, ParameterValue pValue) {
            if( pName.equals("NumPoints") ) {
                    int v = pValue.getInt();
                     if (v < 3 || v > 32) {
                            parameterError("NumPoints value must be between 3 and 32");
                            return false;
                     }
            } else
            if( pName.equals("Radius") ) {
                    float v = pValue.getFloat();
                     // Radius is capped at 87.5, so the diameter stays within the 175 allowed for
                     // Width and Height.
                     if (v < 1 || v > 87.5) {
                            parameterError("Radius value must be between 1 and 87.5");
                            return false;
                     }
            } else
            if( pName.equals("Angle") ) {
                    int v = pValue.getInt();
                     if (v < 0 || v > 359) {
                            parameterError("Angle value must be between 0 and 359");
                            return false;
                     }
            } else
            {
                    return super.onValidateParameter(pName, pValue);
            }
            return true;
    }

}
