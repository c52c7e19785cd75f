/*
 * GLSurfaceView that renders itself and orbits a camera around the centre of a voxel volume. A
 * one-finger drag turns the camera and a pinch changes its distance. Touch handlers on the UI
 * thread change the camera fields and raise mCameraChanged; setupCamera on the GL thread rebuilds
 * the matrices only when that flag is set. The mesh is built by run on a worker thread while a
 * progress dialog shows. When the build finishes, run posts to a handler that closes the dialog.
 */
package com.zalbetra.voxelmancer.view3D;

import android.app.ProgressDialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zalbetra.voxelmancer.VoxelVolume;
import com.zalbetra.voxelmancer.VoxelVolumeBounds;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Voxel3DView extends GLSurfaceView implements GLSurfaceView.Renderer,View.OnTouchListener,ScaleGestureDetector.OnScaleGestureListener,Runnable
{	
	ScaleGestureDetector mScaleDetector;
	/**
	 * Pointer whose movement drives rotation.
	 */
	private int mActivePointerId=MotionEvent.INVALID_POINTER_ID;
    private float mLastX;
    private float mLastY;
	/**
	 * Raised when a move arrives during a pinch, and kept until the last finger lifts, so lifting
	 * one pinch finger does not swing the camera.
	 */
	private boolean mNoRotate=false;
	boolean mCameraChanged;
	float mCameraDistance;
	/**
	 * Elevation, clamped to plus or minus pi/2.
	 */
	float mXAngle;
	/**
	 * Azimuth, wrapped into [0, 2pi).
	 */
	float mZAngle;
	float TwoPI;
	float mXAnglePerPixel;
	float mZAnglePerPixel;
	int mViewportWidth;
	int mViewportHeight;
	VoxelGrid mVoxelGrid;
	// Written by the worker thread and read by the GL thread.
	volatile VoxelMesh mVoxelMesh;
    VoxelVolume mVoxelVolume;
    float mLookAtX,mLookAtY,mLookAtZ;
    ProgressDialog mProgress;
    Handler progressHandler;
    Thread mThread;
    
	public Voxel3DView(Context context)
	{
		super(context);
		initView();
	}

	public Voxel3DView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		initView();
	}

	/**
	 * A new grid has its setup flag cleared, so its GL setup runs again in the current context. A
	 * known volume gets its mesh rebuilt on a new thread.
	 */
	@Override 
	public void onResume()
	{
		super.onResume();
		mVoxelGrid=new VoxelGrid();
		if(mVoxelVolume!=null)
		{
			setVoxelVolume(mVoxelVolume,true);
		}
		mCameraChanged=true;
	}

	/**
	 * A build still running has its dialog closed here; onResume starts the build again.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if(mProgress!=null)
		{
			mProgress.dismiss();
		}
		mProgress=null;
	}
	
	private void initView()
	{
        // Starts the camera 80 units away and 30 degrees above the horizontal.
        TwoPI=(float)Math.PI*2;
		mLookAtZ=0;
		mLookAtY=0;
		mLookAtX=0;
		mCameraDistance=80;
        mXAngle=(float)Math.PI/6;        
        mZAngle=0;
		setRenderer(this);
		mScaleDetector=new ScaleGestureDetector(getContext(),this);
		setOnTouchListener(this);
		mVoxelVolume=null;
		mVoxelMesh=null;
		mProgress=null;
        // Created on the constructing thread, so closing the dialog happens there rather than on
        // the worker.
        progressHandler=new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
        		if(mProgress!=null)
        		{
            		mProgress.dismiss();
        		}
        		mProgress=null;
            }
        };
	}

	/**
	 * When building, the mesh is cleared first, so frames draw only the grid until the worker
	 * publishes a new one.
	 */
	public void setVoxelVolume(VoxelVolume pVoxelVolume,boolean buildMesh)
	{
		mVoxelVolume=pVoxelVolume;
		if(buildMesh)
		{
			mProgress=new ProgressDialog(getContext());
			mProgress.setTitle("Building");
			mProgress.setMessage("Wait while building 3D mesh...");
			mProgress.show();
			mVoxelMesh=null;
			mThread=new Thread(this);
			mThread.start();
		}
		VoxelVolumeBounds vvb=pVoxelVolume.getBounds();
		mLookAtX=(vvb.maxVoxel+vvb.minVoxel)/2.0f;
		mLookAtZ=(vvb.maxLine+vvb.minLine)/2.0f;
		// Y is half the layer span measured up from minLayer, plus 0.5. For example, layers 2 to 6
		// give (4-2)+0.5=2.5.
		mLookAtY=(((vvb.maxLayer+vvb.minLayer)/2.0f)-vvb.minLayer)+0.5f;
	}
	
	private void setupCamera(GL10 gl)
	{
		if(mCameraChanged)
		{
			mCameraChanged=false;
            int width=mViewportWidth;
            int height=mViewportHeight;
            if(height==0)
            {
            	// Guards the aspect-ratio divisions below.
            	height=1;
            }
    		gl.glViewport(0,0,width,height);
    		// The camera transform is loaded into the projection matrix and kept there between
    		// frames, because onDrawFrame resets only the modelview.
    		gl.glMatrixMode(GL10.GL_PROJECTION);
    		gl.glLoadIdentity();
    		// Scales 45 degrees by the aspect ratio: an 800 by 480 view gets 75 degrees.
    		float viewAngle=45.0f*width/height;
    		GLU.gluPerspective(gl,viewAngle,(float)width/height,1f,350f);
    		// Places the eye on a sphere around the target. With distance 80, elevation pi/6 and
    		// azimuth 0, the eye sits about 69.3 along X and 40 up, and up is (-0.5, 0.866, 0).
    		float eyeX=mLookAtX+(mCameraDistance * (float)Math.cos(mXAngle)*(float)Math.cos(mZAngle));
    		float eyeY=mLookAtY+(mCameraDistance * (float)Math.sin(mXAngle));
    		float eyeZ=mLookAtZ+(-mCameraDistance * (float)Math.cos(mXAngle)*(float)Math.sin(mZAngle));
    		float upX=(float)(-Math.sin(mXAngle)*Math.cos(mZAngle));
    		float upY=(float)Math.cos(mXAngle);
    		float upZ=(float)((Math.sin(mXAngle)*Math.sin(mZAngle)));
    		GLU.gluLookAt(gl,eyeX,eyeY,eyeZ,mLookAtX,mLookAtY,mLookAtZ,upX,upY,upZ);
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		setupCamera(gl);
		// Called every frame, but each object's setup runs only once.
		mVoxelGrid.doSetup(gl);
		if(mVoxelMesh!=null)
		{
			mVoxelMesh.doSetup(gl);
		}
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK,GL10.GL_AMBIENT,new float[]{0.8f,0.8f,0.8f,1.0f},0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK,GL10.GL_DIFFUSE,new float[]{0.8f,0.8f,0.8f,1.0f},0);
		gl.glLightfv(GL10.GL_LIGHT0,GL10.GL_AMBIENT,new float[]{0.3f,0.3f,0.3f,1.0f},0);
		gl.glLightfv(GL10.GL_LIGHT0,GL10.GL_DIFFUSE,new float[]{0.7f,0.7f,0.7f,1.0f},0);
		// A w of 0 makes this a directional light. With an identity modelview and the camera in
		// the projection matrix, its direction stays fixed in world space while the camera orbits.
		gl.glLightfv(GL10.GL_LIGHT0,GL10.GL_POSITION,new float[]{0.0f,1.0f,-0.3f,0.0f},0);
		gl.glEnable(GL10.GL_LIGHT0);
		gl.glEnable(GL10.GL_LIGHTING);
		mVoxelGrid.project(gl);
		mVoxelGrid.draw(gl);
		if(mVoxelMesh!=null)
		{
			// The grid's translate and rotate are not undone first, so the mesh's transform
			// composes on top of them.
			mVoxelMesh.project(gl);
			mVoxelMesh.draw(gl);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl,int width,int height)
	{
		mViewportWidth=width;
		mViewportHeight=height;
		// A drag across the full width turns a full circle; a drag down the full height tilts by
		// 90 degrees.
		mZAnglePerPixel=TwoPI/width;
		mXAnglePerPixel=((float)Math.PI/2)/height;
		mCameraChanged=true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl,EGLConfig config)
	{
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH);
	    gl.glClearColor(0,0,0,1);
	    gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_NICEST);
	}
	
	@Override
	public boolean onTouch(View view,MotionEvent event)
	{
		// Fed first so isInProgress reflects this event when the move is handled.
		mScaleDetector.onTouchEvent(event);
		final int action=event.getAction();
		switch(action&MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			{
				final float x=event.getX();
				final float y=event.getY();
				mLastX=x;
				mLastY=y;
				mActivePointerId=event.getPointerId(0);
				break;
			}
			
			case MotionEvent.ACTION_MOVE:
			{
				final int currentId=event.findPointerIndex(mActivePointerId);
				final float x=event.getX(currentId);
				final float y=event.getY(currentId);
				if(!mScaleDetector.isInProgress()&!mNoRotate)
				{
					// Dragging right lowers the azimuth, and the result is wrapped back into
					// range.
					mZAngle-=(x-mLastX) * mZAnglePerPixel;
					if(mZAngle<0)
					{
						mZAngle+=TwoPI;
					}
					if(mZAngle>=TwoPI)
					{
						mZAngle-=TwoPI;
					}
					mLastX=x;        
					mXAngle+=(y-mLastY) * mXAnglePerPixel;
					mLastY=y;
					// Clamping keeps the camera from passing straight up or straight down.
					if(mXAngle<(float)(-Math.PI/2))
					{
						mXAngle=(float)(-Math.PI/2);
					}
					if(mXAngle>(float)(Math.PI/2))
					{
						mXAngle=(float)(Math.PI/2);
					}		
					mCameraChanged=true;
				}
				else
				{
					mNoRotate=true;
				}		
				break;
			}
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				mActivePointerId=MotionEvent.INVALID_POINTER_ID;
				mNoRotate=false;
				break;
			}
				
			case MotionEvent.ACTION_POINTER_UP:
			{
				// When the tracked finger lifts, tracking moves to another pointer and the last
				// position is reset to it, so the next move does not jump.
				final int pointerIndex=(event.getAction()&MotionEvent.ACTION_POINTER_INDEX_MASK)>>MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId=event.getPointerId(pointerIndex);
				if(pointerId==mActivePointerId)
				{
					final int newPointerIndex=pointerIndex==0?1:0;
					mLastX=event.getX(newPointerIndex);
					mLastY=event.getY(newPointerIndex);
					mActivePointerId=event.getPointerId(newPointerIndex);
				}
				break;
			}
		}
		return true;
	}
	
	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		// Spreading the fingers gives a factor above 1 and moves the camera closer: 80/1.25=64.
		// The result is clamped to 10..200.
		float newDistance=mCameraDistance/detector.getScaleFactor();
		if(newDistance<10)
		{
			newDistance=10;
		}
		if(newDistance>200)
		{
			newDistance=200;
		}
		mCameraDistance=newDistance;
		mCameraChanged=true;
        return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
	}

	/**
	 * Runs on the worker thread. The finished mesh is published through the volatile field before
	 * the empty message asks the UI thread to close the dialog.
	 */
	@Override
	public void run()
	{
		mVoxelMesh=new VoxelMesh(mVoxelVolume);
        try
        {
            Message msg=new Message();
            progressHandler.sendMessage(msg);
        }
        catch(Exception e)
        {
        }
	}
}
