/*
 * Base for objects drawn with OpenGL ES 1.x. It holds a position and rotation that project applies
 * to the current matrix. doSetup runs the protected setup at most once per instance. In this
 * class, setup and draw do nothing. Static helpers decode bitmaps from raw resources or assets and
 * upload them into a given texture name, using the shared static context.
 */
package com.zalbetra.voxelmancer.view3D;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class SolidViewObject
{
	private float X,Y;
    private float RX,RY;
    private float Z=0.0f;
	private float RZ=0.0f;
	
	private boolean setup=false;
	/**
	 * Must be set before either texture loader runs; SolidViewActivity sets it in onCreate.
	 */
	public static Context mContext=null;
	
	public SolidViewObject()
	{
	}
	
	public void setPosition(float X,float Y,float Z)
	{
		this.X=X;
		this.Y=Y;
		this.Z=Z;
	}

	public void setRotation(float RX,float RY,float RZ)
	{
		this.RX=RX;
		this.RY=RY;
		this.RZ=RZ;
	}
	
	protected void setup(GL10 gl)
	{
	}
	
	public void doSetup(GL10 gl)
	{
		if(!setup)
		{
			setup(gl);
			setup=true;
		}
	}
	
	/**
	 * Multiplies onto whatever matrix is current without resetting it. Since each call
	 * post-multiplies, vertices get the X rotation first, then Y, then Z, then the translation.
	 */
	public void project(GL10 gl)
	{
		gl.glTranslatef(X,Y,Z);
		gl.glRotatef(RZ,0f,0f,1f);
		gl.glRotatef(RY,0f,1f,0f);
		gl.glRotatef(RX,1f,0f,0f);
	}
	
	public void draw(GL10 gl)
	{
	}
	
	/**
	 * The stream is closed even if decoding throws. The bitmap is recycled after upload because
	 * texImage2D copies its pixels into GL.
	 */
	public static void loadTextureResourse(GL10 gl,int resourceId,int textureName)
	{
		Bitmap bitmap;
		InputStream is=mContext.getResources().openRawResource(resourceId);
		try
		{
			bitmap=BitmapFactory.decodeStream(is);
		}
		finally
		{
			try
			{
				is.close();
			}
			catch(IOException e)
			{
			}
		}
		textureFromBitmap(gl,textureName,bitmap);
        bitmap.recycle();
	}

	/**
	 * A missing or unopenable asset returns quietly and leaves the texture name unchanged.
	 */
	public static void loadTextureAsset(GL10 gl,String fileName,int textureName)
	{
		Bitmap bitmap;
		InputStream is;
		try
		{
			is=mContext.getAssets().open(fileName);
		}
		catch(Exception e)
		{
			return;
		}
		try
		{
			bitmap=BitmapFactory.decodeStream(is);
		}
		finally
		{
			try
			{
				is.close();
			}
			catch(IOException e)
			{
			}
		}
		textureFromBitmap(gl,textureName,bitmap);
        bitmap.recycle();
	}
		
	/**
	 * Uses nearest filtering when shrinking, linear when enlarging, and repeat wrapping on both
	 * axes. Only level 0 is uploaded, so there are no mipmaps.
	 */
	public static void textureFromBitmap(GL10 gl,int textureName,Bitmap bitmap)
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D,textureName);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_REPEAT);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D,0,bitmap,0);
	}
}
