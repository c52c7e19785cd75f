package com.zalbetra.voxelmancer.view3D;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Indexed triangle mesh with a normal and a texture coordinate per vertex, textured with one image
 * from the assets. The arrays are copied into native-order buffers that GL reads directly.
 */
public class Mesh extends SolidViewObject
{
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mNormalBuffer;
	private FloatBuffer mTextureBuffer;
	private ShortBuffer mIndexBuffer;
	private int mIndexCount;
	private String mTexture;
	private int mTextureName;

	static FloatBuffer floatBuffer(float[] values)
	{
		FloatBuffer fb=ByteBuffer.allocateDirect(values.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(values);
		fb.position(0);
		return fb;
	}

	protected void setVertices(float[] vertices)
	{
		mVertexBuffer=floatBuffer(vertices);
	}

	protected void setNormals(float[] normals)
	{
		mNormalBuffer=floatBuffer(normals);
	}

	protected void setTextureCoords(float[] textureCoords)
	{
		mTextureBuffer=floatBuffer(textureCoords);
	}

	protected void setIndices(short[] indices)
	{
		mIndexBuffer=ByteBuffer.allocateDirect(indices.length*2).order(ByteOrder.nativeOrder()).asShortBuffer();
		mIndexBuffer.put(indices);
		mIndexBuffer.position(0);
		mIndexCount=indices.length;
	}

	protected void setTexture(String fileName)
	{
		mTexture=fileName;
	}

	/**
	 * Creates the texture name and uploads the asset into it, once, on the GL thread.
	 */
	@Override
	protected void setup(GL10 gl)
	{
		int[] textures=new int[1];
		gl.glGenTextures(1,textures,0);
		mTextureName=textures[0];
		loadTextureAsset(gl,mTexture,mTextureName);
	}

	@Override
	public void draw(GL10 gl)
	{
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D,mTextureName);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3,GL10.GL_FLOAT,0,mVertexBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT,0,mNormalBuffer);
		gl.glTexCoordPointer(2,GL10.GL_FLOAT,0,mTextureBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES,mIndexCount,GL10.GL_UNSIGNED_SHORT,mIndexBuffer);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
