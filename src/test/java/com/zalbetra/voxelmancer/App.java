package com.zalbetra.voxelmancer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app as a user would: start, taps, rows, dialogs and touches. */
public final class App {

	public static ActivityController<MainActivity> start() {
		// a device has been up for hours, not 100 ms
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.windowFocusChanged(true);
		idle();
		return c;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(View v) {
		v.performClick();
		idle();
	}

	/** Opens the shape panel with the Select button and taps the shape's row. */
	public static void pick(Activity a, int list, String name) {
		click(a.findViewById(R.id.SelectObjectButton));
		tapRow(a.findViewById(list), name);
	}

	public static void pick(Activity a, String name) {
		pick(a, R.id.ObjectsListView, name);
	}

	/** Opens the property panel, unless it is open, and taps the parameter's row. */
	public static void edit(Activity a, String parameter) {
		if (a.findViewById(R.id.PropertiesListView).getVisibility() != View.VISIBLE) click(a.findViewById(R.id.EditPropertiesButton));
		tapRow(a.findViewById(R.id.PropertiesListView), parameter);
	}

	/** The text of each row of a list, in order. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(rowText(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	/** Taps the row of a list whose text starts with the given name. */
	public static void tapRow(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ((rowText(row) + " ").startsWith(name + " ")) {
				list.performItemClick(row, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	public static String rowText(View row) {
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] {R.id.ObjectName, R.id.PropertyName, R.id.PropertyValue}) {
			View t = row.findViewById(id);
			if (t != null) sb.append(((android.widget.TextView) t).getText().toString().trim()).append(' ');
		}
		return sb.toString().trim();
	}

	public static AlertDialog dialog() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		return d;
	}

	/** Presses keypad keys of the open editor dialog, then Ok (BUTTON_POSITIVE) or Cancel. */
	public static void keypad(int button, int... keys) {
		AlertDialog d = dialog();
		for (int k : keys) d.findViewById(k).performClick();
		if (button != 0) d.getButton(button).performClick();
		idle();
	}

	/** Presses keypad keys and returns what the editor's display then shows. */
	public static String press(int... keys) {
		keypad(0, keys);
		AlertDialog d = dialog();
		return ((android.widget.TextView) d.findViewById(R.id.input)).getText().toString();
	}

	public static void ok(int... keys) {
		keypad(DialogInterface.BUTTON_POSITIVE, keys);
	}

	public static void touch(View v, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	public static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	/** Two fingers at half-spans from and then to pixels either side of (cx, cy), in ten moves. */
	public static void pinch(View v, float cx, float cy, float from, float to) {
		touch(v, MotionEvent.ACTION_DOWN, cx - from, cy);
		pinch(v, cx, cy, from, to, 10);
		touch(v, SECOND_UP, cx - to, cy, cx + to, cy);
		touch(v, MotionEvent.ACTION_UP, cx - to, cy);
	}

	/** A second finger comes down beside the first, at (cx - from, cy); both move in even steps and stay down. */
	public static void pinch(View v, float cx, float cy, float from, float to, int moves) {
		touch(v, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - from, cy, cx + from, cy);
		for (int i = 1; i <= moves; i++) {
			float d = from + (to - from) * i / moves;
			touch(v, MotionEvent.ACTION_MOVE, cx - d, cy, cx + d, cy);
		}
	}

	/** What the view draws. */
	public static Bitmap snapshot(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Bounds of the bright green (current layer) cells as the view draws them. */
	public static Rect green(View v) {
		Bitmap b = snapshot(v);
		Rect r = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1);
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) == 0xff00ff00)
					r.set(Math.min(r.left, x), Math.min(r.top, y), Math.max(r.right, x + 1), Math.max(r.bottom, y + 1));
		return r;
	}

	/** The first view of the given class in a view tree. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Filled voxels in one layer. */
	public static int count(VoxelVolume v, int layer) {
		VoxelVolumeBounds b = v.getBounds();
		int n = 0;
		for (int y = b.minLine; y <= b.maxLine; y++)
			for (int x = b.minVoxel; x <= b.maxVoxel; x++)
				if (v.getVoxel(x, y, layer) == VoxelType.FILLED) n++;
		return n;
	}
}
