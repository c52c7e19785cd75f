/*
 * Drives the lathe's profile editor by touch and checks the points text it hands back. openProfile
 * picks the lathe in MainActivity, edits its Points property and starts SoRActivity from the
 * intent MainActivity recorded; bind refetches the activity and its view after each creation. px
 * and py turn profile units into view pixels, so touches land on known points. The tests follow
 * the points out and back into a rebuilt lathe, check selecting, dragging, snapping, adding,
 * deleting and typed values, and turn a square profile into a voxel cylinder.
 */
package com.zalbetra.voxelmancer.surfaceofrotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalbetra.voxelmancer.App;
import com.zalbetra.voxelmancer.MainActivity;
import com.zalbetra.voxelmancer.R;
import com.zalbetra.voxelmancer.VoxelGridView;
import com.zalbetra.voxelmancer.VoxelLathe;
import com.zalbetra.voxelmancer.VoxelVolume;
import com.zalbetra.voxelmancer.VoxelVolumeBounds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The lathe's profile edited in SoRActivity and handed back to the lathe. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LatheProfileTest {
	/**
	 * Kept so recreate can rebuild the editor; s and view then go stale and must be refetched by
	 * bind.
	 */
	private ActivityController<SoRActivity> c;
	private SoRActivity s;
	private SoRView view;

	private ShadowActivity.IntentForResult openProfile(MainActivity main) {
		App.pick(main, "Lathe(3D)");
		App.edit(main, "Points");
		// Takes the intent MainActivity started for a result, giving the request code and extras
		// the first test checks.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		c = Robolectric.buildActivity(SoRActivity.class, started.intent).setup();
		bind();
		return started;
	}

	private void bind() {
		s = c.get();
		view = s.findViewById(R.id.sorview);
		// The snapshot is discarded; the call only renders the view once before any touch.
		draw();
	}

	private Bitmap draw() {
		return App.snapshot(view);
	}

	private float px(float x) {
		return view.mOffsetX + view.mGridSize * x;
	}

	private float py(float y) {
		// Profile y runs upward, so it is flipped: with mOffsetY 20 and mGridSize 30, y 10 maps to
		// 20 and y 0 to 320.
		return view.mOffsetY + (10 - y) * view.mGridSize;
	}

	private void down(float x, float y) {
		App.touch(view, MotionEvent.ACTION_DOWN, px(x), py(y));
	}

	private void drag(float x, float y) {
		App.touch(view, MotionEvent.ACTION_MOVE, px(x), py(y));
		App.touch(view, MotionEvent.ACTION_UP, px(x), py(y));
	}

	private String rows() {
		return String.join("; ", App.rows(s.findViewById(R.id.PropertiesListView)));
	}

	private static int middleLayer(MainActivity main) {
		VoxelVolume v = ((VoxelGridView) main.findViewById(R.id.VoxelGridView)).getVoxelVolume();
		VoxelVolumeBounds b = v.getBounds();
		// Integer division picks the middle layer, so layers 0 to 9 give layer 4; its cell count
		// measures how wide the lathe is there.
		return App.count(v, (b.minLayer + b.maxLayer) / 2);
	}

	@Test
	public void profileGoesToTheEditorAndBackIntoTheLathe() {
		MainActivity main = App.start().get();
		ShadowActivity.IntentForResult started = openProfile(main);
		assertEquals(MainActivity.REQCODE_EDITPOINTLIST, started.requestCode);
		assertEquals("Points", started.intent.getStringExtra("name"));
		assertEquals("0,0;10,5;0,10", started.intent.getStringExtra("points"));
		int wide = middleLayer(main);

		// Point 1 sits at (10, 5), the profile's widest point; moving it to x 6 narrows the lathe.
		down(10, 5);
		drag(6, 5);
		// Back finishes the editor with RESULT_OK; its result intent is then fed to MainActivity,
		// and idle runs the work that follows.
		s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		App.idle();
		List<String> props = App.rows(main.findViewById(R.id.PropertiesListView));
		assertTrue(props.toString(), props.contains("Points 0.0,0.0;6.0,5.0;0.0,10.0"));
		// the rebuilt lathe is 12 wide in the middle instead of 20
		assertTrue(middleLayer(main) < wide * 0.5);
	}

	@Test
	public void touchesSelectDragAddAndDelete() {
		openProfile(App.start().get());
		View add = s.findViewById(R.id.add_point), delete = s.findViewById(R.id.del_point);
		assertFalse(add.isEnabled() || delete.isEnabled());

		// a point: selected in yellow, Delete only, its values listed; dragging it stays in 0..10
		down(10, 5);
		assertEquals(SoRView.SEL_POINT, view.getSelMode());
		assertEquals(1, view.getSelPoint());
		assertEquals(Color.YELLOW, draw().getPixel((int) px(10), (int) py(5)));
		assertTrue(delete.isEnabled() && !add.isEnabled());
		assertEquals("X 10.0; Y 5.0", rows());
		// A move to (12, 7) keeps X at 10 but takes Y 7, so each coordinate is held in 0..10 on
		// its own; the drag to y -3 likewise stops at 0.
		App.touch(view, MotionEvent.ACTION_MOVE, px(12), py(7));
		assertEquals("X 10.0; Y 7.0", rows());
		drag(7, -3);
		assertEquals("X 7.0; Y 0.0", rows());

		// with snap to grid on, a drag lands on whole units
		App.click(s.findViewById(R.id.snap_to_grid));
		down(7, 0);
		// Snapping rounds each coordinate: 4.6 to 5 and 2.3 to 2.
		drag(4.6f, 2.3f);
		assertEquals("X 5.0; Y 2.0", rows());

		// a segment: Add inserts its midpoint, snapped, and selects it
		down(2.5f, 1);
		assertEquals(SoRView.SEL_LINE, view.getSelMode());
		assertEquals(0, view.getSelPoint());
		assertTrue(add.isEnabled() && !delete.isEnabled());
		App.click(add);
		// The midpoint (2.5, 1) goes in as point 1 with X snapped to 3.
		assertEquals("0.0,0.0;3.0,1.0;5.0,2.0;0.0,10.0", view.getPoints());
		assertEquals(SoRView.SEL_POINT, view.getSelMode());
		assertEquals(1, view.getSelPoint());
		// a touch on a segment's line but beyond its ends selects nothing
		down(9, 3);
		assertEquals(SoRView.SEL_NONE, view.getSelMode());
		down(3, 1);

		// typed values within 0..10 move the point; others are refused
		App.tapRow(s.findViewById(R.id.PropertiesListView), "X");
		App.ok(R.id.button4);
		assertEquals(4f, view.getPointList().get(1).X, 0f);
		App.tapRow(s.findViewById(R.id.PropertiesListView), "X");
		App.ok(R.id.button1, R.id.button2);
		assertEquals("X value must be between 0 and 10", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(4f, view.getPointList().get(1).X, 0f);

		// a recreated editor keeps points and selection, and its enabled buttons work
		c.recreate();
		// Points and selection survive recreate; deleting then removes (4, 1) and clears the
		// selection, disabling Delete.
		bind();
		assertEquals("0.0,0.0;4.0,1.0;5.0,2.0;0.0,10.0", view.getPoints());
		assertEquals(SoRView.SEL_POINT, view.getSelMode());
		assertTrue(s.findViewById(R.id.del_point).isEnabled());
		App.click(s.findViewById(R.id.del_point));
		assertEquals("0.0,0.0;5.0,2.0;0.0,10.0", view.getPoints());
		assertFalse(s.findViewById(R.id.del_point).isEnabled());

		// never fewer than two points
		down(5, 2);
		App.click(s.findViewById(R.id.del_point));
		// Deleting (5, 2) leaves two points, so deleting (0, 10) is refused with a toast.
		down(0, 10);
		App.click(s.findViewById(R.id.del_point));
		assertEquals("0.0,0.0;0.0,10.0", view.getPoints());
		assertEquals("Can not have less than two points.", ShadowToast.getTextOfLatestToast());

		// a touch far from points and segments selects nothing
		down(9, 9);
		assertEquals(SoRView.SEL_NONE, view.getSelMode());
		assertEquals(-1, view.getSelPoint());
	}

	@Test
	public void profileTextAndTheLatheItTurns() {
		SoRPointList l = new SoRPointList();
		l.setPoints("0,0;10,0;10,10;0,10");
		assertEquals("0.0,0.0;10.0,0.0;10.0,10.0;0.0,10.0", l.getPoints());
		assertEquals("", new SoRPointList().getPoints());
		// a point near a flat segment goes between its ends
		l.insertNear(5, 1);
		assertEquals("0.0,0.0;5.0,0.0;10.0,0.0;10.0,10.0;0.0,10.0", l.getPoints());
		l.remove(1);

		// that profile turns into a cylinder: every layer the same disc
		VoxelLathe lathe = new VoxelLathe();
		lathe.getParameters().setraw("Points", l.getPoints(), com.zalbetra.voxelmancer.ParameterType.PARAM_POINTLIST);
		VoxelVolume v = new VoxelVolume();
		lathe.fillVolume(v);
		VoxelVolumeBounds b = v.getBounds();
		assertEquals(10, b.maxLayer - b.minLayer + 1);
		// A profile reaching x 10 spans 20 voxels across the axis; a disc of radius 10 has area
		// near 314, hence over 280 cells per layer.
		assertEquals(20, b.maxVoxel - b.minVoxel + 1);
		for (int z = b.minLayer; z <= b.maxLayer; z++) assertEquals(App.count(v, b.minLayer), App.count(v, z));
		assertTrue(App.count(v, b.minLayer) > 280);
	}
}
