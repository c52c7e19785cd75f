package com.zalbetra.voxelmancer.view3D;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The floor under the mesh: unlit grey lines on y = 0 along the cell edges (x and z at k + 0.5),
 * reaching past half of the largest shape size (175) on every side.
 */
public class VoxelGrid extends SolidViewObject
{
	private static final int HALF_SIZE=90;
	private FloatBuffer mLines;
	private int mVertexCount;

	public VoxelGrid()
	{
		float min=-HALF_SIZE-0.5f;
		float max=HALF_SIZE+0.5f;
		int lineCount=2*HALF_SIZE+2;
		float[] v=new float[lineCount*12];
		int i=0;
		for(int k=0;k<lineCount;k++)
		{
			float p=min+k;
			// one line along x at z=p, one along z at x=p
			v[i++]=min; v[i++]=0; v[i++]=p;
			v[i++]=max; v[i++]=0; v[i++]=p;
			v[i++]=p; v[i++]=0; v[i++]=min;
			v[i++]=p; v[i++]=0; v[i++]=max;
		}
		mVertexCount=i/3;
		mLines=Mesh.floatBuffer(v);
	}

	@Override
	public void draw(GL10 gl)
	{
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(0.5f,0.5f,0.5f,1.0f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3,GL10.GL_FLOAT,0,mLines);
		gl.glDrawArrays(GL10.GL_LINES,0,mVertexCount);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnable(GL10.GL_LIGHTING);
	}
}
