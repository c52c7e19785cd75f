package com.zalbetra.voxelmancer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does: create, start, resume, then the first window focus. */
final class App {

	static ActivityController<MainActivity> start() {
		// a device has been up for hours, not 100 ms
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.windowFocusChanged(true);
		idle();
		return c;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Filled voxels in one layer. */
	static int count(VoxelVolume v, int layer) {
		VoxelVolumeBounds b = v.getBounds();
		int n = 0;
		for (int y = b.minLine; y <= b.maxLine; y++)
			for (int x = b.minVoxel; x <= b.maxVoxel; x++)
				if (v.getVoxel(x, y, layer) == VoxelType.FILLED) n++;
		return n;
	}
}
