/*
 * Android view that draws one layer of a VoxelVolume as a grid of square cells mScale pixels wide.
 * The visible area is a pixel position in cell space (mPixelLeft/mPixelTop) less any drag in
 * progress (mPixelOffsetX/Y). onTouch pans and folds the drag into the position on finger up, and
 * the ScaleGestureDetector callbacks change the cell size. Filled cells on the current layer are
 * green, and cells filled only on the layer below are darker green. scaleVolume must run before
 * centerVolume, because centering uses mScale; neither call invalidates.
 */
package com.zalbetra.voxelmancer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class VoxelGridView extends View implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

	/**
	 * Cell side in pixels. It starts at 64, and both fitting and pinching keep it in 8..256.
	 */
	int mScale;
	/** The cell size as a pinch scales it, kept unrounded so that small steps add up. */
	private float mZoom;
	VoxelVolume mVoxelVolume;
	Paint mBorderPaint;
	Paint mEmptyPaint;
	Paint mVoxelPaint;
	Paint mVoxelBelowPaint;
	Rect mVoxelRect;
	VoxelVolumeBounds mEmptyVolume;
	int mCurrentLayer;
	ScaleGestureDetector mScaleDetector;
	/**
	 * Anchor of the drag. Offsets are measured from it.
	 */
	private float mLastX;
	private float mLastY;
	/**
	 * -1 means no finger is tracked.
	 */
	private int mActivePointerId = -1;
	/**
	 * Drag offset of the current gesture. It is subtracted from mPixelLeft/mPixelTop when drawing
	 * and folded into them on ACTION_UP.
	 */
	private int mPixelOffsetX;
	private int mPixelOffsetY;
	/**
	 * Pixel position, in cell space, shown at the view's left and top edges.
	 */
	private int mPixelLeft;
	private int mPixelTop;

	public VoxelGridView(Context context) {
		super(context);
		initialize();
	}

	public VoxelGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public VoxelGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		mScale = 64;
		mScaleDetector = new ScaleGestureDetector(getContext(), this);
		mVoxelVolume = null;
		mVoxelRect = new Rect();
		mBorderPaint = new Paint();
		mBorderPaint.setColor(0xff000000);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mEmptyPaint = new Paint();
		mEmptyPaint.setColor(0xffffffff);
		mEmptyPaint.setStyle(Paint.Style.FILL);
		mVoxelPaint = new Paint();
		mVoxelPaint.setColor(0xff00ff00);
		mVoxelPaint.setStyle(Paint.Style.FILL);
		mVoxelBelowPaint = new Paint();
		mVoxelBelowPaint.setColor(Color.rgb(0, 128, 0));
		mVoxelBelowPaint.setStyle(Paint.Style.FILL);
		mEmptyVolume = new VoxelVolumeBounds();
		setOnTouchListener(this);
	}

	public VoxelVolume getVoxelVolume() {
		return mVoxelVolume;
	}

	public void setVoxelVolume(VoxelVolume value) {
		mVoxelVolume = value;
		invalidate();
	}

	public int getCurrentLayer() {
		return mCurrentLayer;
	}

	public void setCurrentLayer(int value) {
		mCurrentLayer = value;
		invalidate();
	}

	public void scaleVolume(VoxelVolume pVoxelVolume) {
		//
		// scale the voxel volume to fit the current view area
		//
		if (pVoxelVolume == null) {
			mScale = 64;
		} else {
			int w = getWidth();
			int h = getHeight();
			VoxelVolumeBounds vvb = pVoxelVolume.getBounds();
			if (vvb.empty()) {
				mScale = 64;
			} else {
				int vw = (vvb.maxVoxel - vvb.minVoxel + 1) + 2;
				int vh = (vvb.maxLine - vvb.minLine + 1) + 2;
				int xScale = w / vw;
				int yScale = h / vh;
				if (xScale < yScale)
					mScale = xScale;
				else
					mScale = yScale;
				if(mScale < 8)
					mScale = 8;
				if(mScale > 256)
					mScale = 256;
			}
		}
	}

	public void centerVolume(VoxelVolume pVoxelVolume) {
		if (pVoxelVolume == null) {
			mPixelTop = 0;
			mPixelLeft = 0;
			mPixelOffsetY = 0;
			mPixelOffsetX = 0;
		} else {
			int w = getWidth();
			int h = getHeight();
			VoxelVolumeBounds vvb = pVoxelVolume.getBounds();
			if (vvb.empty()) {
				mPixelTop = 0;
				mPixelLeft = 0;
				mPixelOffsetY = 0;
				mPixelOffsetX = 0;
			} else {
				int vw = (vvb.maxVoxel - vvb.minVoxel + 1) * mScale;
				int vh = (vvb.maxLine - vvb.minLine + 1) * mScale;
				int vl = vvb.minVoxel * mScale;
				int vt = vvb.minLine * mScale;
				// Example: scale 50, voxels 0..9, width 600: vw 500, vl 0, so mPixelLeft = -50 and
				// voxel 0 is drawn at x 50.
				mPixelLeft = vl - ((w - vw) / 2);
				mPixelTop = vt - ((h - vh) / 2);
				mPixelOffsetY = 0;
				mPixelOffsetX = 0;
			}
		}
	}

	/**
	 * Floor division for negative pixels, so cells left of zero map to negative indices. Example
	 * with scale 64: -1 and -64 give -1, and -65 gives -2.
	 */
	private int pixelToVoxel(int value) {
		if (value >= 0)
			return value / mScale;
		else {
			value = -value;
			if (value % mScale == 0)
				return -(value / mScale);
			else
				return -(value / mScale) - 1;
		}
	}

	/**
	 * Screen position (0 or negative) of the left or top edge of the first visible cell. Example
	 * with scale 64: 70 gives -6, and -10 gives -54, since cell -1 spans -64..-1.
	 */
	private int pixelToPixel(int value) {
		if (value >= 0)
			return -(value % mScale);
		else {
			value = -value;
			if (value % mScale == 0)
				return 0;
			else
				return -(mScale - (value % mScale));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		mVoxelRect.set(0, 0, w, h);
		canvas.drawRect(mVoxelRect, mEmptyPaint);

		int vx, vy, x, y;
		y = pixelToPixel(mPixelTop - mPixelOffsetY);
		vy = pixelToVoxel(mPixelTop - mPixelOffsetY);
		// Runs of cells with the same paint in a row are merged into one rectangle, drawn when the
		// paint changes or the row ends. Empty runs are skipped because the background is already
		// white.
		while (y < h) {
			Paint lastPaint = null;
			int firstX = -1;
			x = pixelToPixel(mPixelLeft - mPixelOffsetX);
			vx = pixelToVoxel(mPixelLeft - mPixelOffsetX);
			while (x < w) {
				Paint fillPaint = mEmptyPaint;
				if (mVoxelVolume != null) {
					byte vt = mVoxelVolume.getVoxel(vx, vy, mCurrentLayer);
					// The layer below shows in darker green only where the current layer has no
					// FILLED voxel.
					byte bvt = mVoxelVolume.getVoxel(vx, vy, mCurrentLayer - 1);
					if (vt == VoxelType.FILLED) {
						fillPaint = mVoxelPaint;
					} else if (bvt == VoxelType.FILLED) {
						fillPaint = mVoxelBelowPaint;
					}
				}
				if (fillPaint != lastPaint) {
					if (lastPaint != null && lastPaint != mEmptyPaint) {
						mVoxelRect.set(firstX, y, x, y + mScale);
						canvas.drawRect(mVoxelRect, lastPaint);
					}
					lastPaint = fillPaint;
					firstX = x;
				}
				x += mScale;
				vx++;
			}
			if (lastPaint != null && lastPaint != mEmptyPaint) {
				mVoxelRect.set(firstX, y, x, y + mScale);
				canvas.drawRect(mVoxelRect, lastPaint);
			}
			y += mScale;
			vy++;
		}

		// Grid lines come after the fills so they stay visible on top of them.
		y = pixelToPixel(mPixelTop - mPixelOffsetY);
		while (y < h) {
			canvas.drawLine(0, y, w, y, mBorderPaint);
			y += mScale;
		}

		x = pixelToPixel(mPixelLeft - mPixelOffsetX);
		while (x < w) {
			canvas.drawLine(x, 0, x, h, mBorderPaint);
			x += mScale;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The detector sees every event first, so isInProgress below reflects this event.
		mScaleDetector.onTouchEvent(event);
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			final float x = event.getX();
			final float y = event.getY();
			mLastX = x;
			mLastY = y;
			mActivePointerId = event.getPointerId(0);
			break;
		}
		case MotionEvent.ACTION_UP: {
			mActivePointerId = -1;
			// Folds the finished drag into the position. The next gesture then starts from offset
			// 0.
			mPixelLeft -= mPixelOffsetX;
			mPixelOffsetX = 0;
			mPixelTop -= mPixelOffsetY;
			mPixelOffsetY = 0;
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			mActivePointerId = -1;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			// Whichever finger lifts, one that stays takes over. Its position, less the pan so far,
			// becomes the new anchor so the view doesn't jump.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mLastX = event.getX(newPointerIndex) - mPixelOffsetX;
			mLastY = event.getY(newPointerIndex) - mPixelOffsetY;
			mActivePointerId = event.getPointerId(newPointerIndex);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = event.findPointerIndex(mActivePointerId);
			final float x1 = event.getX(pointerIndex);
			final float y1 = event.getY(pointerIndex);
			if (!mScaleDetector.isInProgress()) {
				// Offset is measured from the anchor (touch-down, or a finger taking over), not from the
				// previous move.
				mPixelOffsetX = (int) (x1 - mLastX);
				mPixelOffsetY = (int) (y1 - mLastY);
				invalidate();
			}
			break;
		}
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// mZoom holds the unrounded product of the scale factors, clamped to the same 8..256 range
		// that scaleVolume uses.
		mZoom *= detector.getScaleFactor();
		if(mZoom < 8)
			mZoom = 8;
		if(mZoom > 256)
			mZoom = 256;
		mScale = (int) mZoom;
		invalidate();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Seeds the zoom from the current cell size, so a pinch continues from any size set by
		// scaleVolume.
		mZoom = mScale;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
