/*
 * Robolectric tests of MainActivity's main screen. @Before starts a fresh activity for each test.
 * Native graphics and a fixed screen size make App.green's pixel snapshots of the grid view real
 * and repeatable. Helpers read widgets by id. The volume and its bounds come from the
 * VoxelGridView, so size checks measure the rasterised voxels and not the parameter values.
 */
package com.zalbetra.voxelmancer;

import static com.zalbetra.voxelmancer.App.click;
import static com.zalbetra.voxelmancer.App.dialog;
import static com.zalbetra.voxelmancer.App.ok;
import static com.zalbetra.voxelmancer.App.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Shapes, parameters, layers, grid, Back and recreation, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-mdpi")
public class MainScreenTest {
	/**
	 * Kept so the recreation test can recreate the same activity.
	 */
	private ActivityController<MainActivity> c;
	private MainActivity a;

	@Before
	public void start() {
		c = App.start();
		a = c.get();
	}

	private View v(int id) {
		return a.findViewById(id);
	}

	private String selected() {
		return ((TextView) v(R.id.SelectObjectButton)).getText().toString().trim();
	}

	private VoxelVolume volume() {
		return ((VoxelGridView) v(R.id.VoxelGridView)).getVoxelVolume();
	}

	private VoxelVolumeBounds bounds() {
		return volume().getBounds();
	}

	private void pick(String name) {
		App.pick(a, name);
	}

	private void edit(String parameter) {
		App.edit(a, parameter);
	}

	/**
	 * The resource id that the view's left compound drawable was created from.
	 */
	private int icon(int id) {
		return shadowOf(((TextView) v(id)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	private String layerText() {
		return ((TextView) v(R.id.LayerText)).getText().toString();
	}

	@Test
	public void pickAShape() {
		click(v(R.id.SelectObjectButton));
		assertEquals(View.VISIBLE, v(R.id.object_list).getVisibility());
		ListView list = (ListView) v(R.id.ObjectsListView);
		// The standard shapes in list order, each row with an icon from a resource.
		String[] names = {"Rectangle", "Ellipse", "Polygon", "Star", "Arch", "Box(3D)", "Cone(3D)", "Ellipsoid(3D)", "Dome(3D)", "Lathe(3D)"};
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.ObjectName);
			assertEquals(names[i], row.getText().toString().trim());
			assertNotEquals(0, shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId());
		}
		tapRow(list, "Ellipse");
		assertEquals("Ellipse", selected());
		// Tapping a row picks the shape and hides the panel with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, v(R.id.object_list).getVisibility());
		// The default 10 by 10 ellipse fills fewer than the 100 cells a 10 by 10 rectangle would.
		assertTrue(App.count(volume(), 0) < 100);

		click(v(R.id.SelectObjectButton));
		// The standard section starts expanded and the custom one collapsed; each header click
		// flips its list's visibility and swaps its icon.
		assertEquals(R.drawable.ic_collapse, icon(R.id.standard_shapes));
		assertEquals(R.drawable.ic_expand, icon(R.id.custom_shapes));
		click(v(R.id.standard_shapes));
		click(v(R.id.custom_shapes));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, v(R.id.CustomObjectsListView).getVisibility());
		assertEquals(R.drawable.ic_expand, icon(R.id.standard_shapes));
		assertEquals(R.drawable.ic_collapse, icon(R.id.custom_shapes));
		// the two panels are never open together
		click(v(R.id.EditPropertiesButton));
		assertEquals(View.INVISIBLE, v(R.id.object_list).getVisibility());
		click(v(R.id.SelectObjectButton));
		assertEquals(View.INVISIBLE, v(R.id.PropertiesListView).getVisibility());
		click(v(R.id.SelectObjectButton));
		assertEquals(View.INVISIBLE, v(R.id.object_list).getVisibility());
	}

	@Test
	public void editParameters() {
		click(v(R.id.EditPropertiesButton));
		ListView props = (ListView) v(R.id.PropertiesListView);
		// The rectangle's default parameters, as the rows show them.
		assertEquals(Arrays.asList("BorderWidth 1", "Height 10", "Hollow false", "Width 10"), App.rows(props));

		edit("Width");
		// Keys 1 then 5 make 15, and the bounds confirm a width of 15 voxels.
		ok(R.id.button1, R.id.button5);
		assertEquals(15, bounds().maxVoxel - bounds().minVoxel + 1);
		edit("Width");
		// Cancel discards the typed 2, so the width stays 15.
		App.keypad(DialogInterface.BUTTON_NEGATIVE, R.id.button2);
		assertEquals(15, bounds().maxVoxel - bounds().minVoxel + 1);

		// Tapping Hollow toggles it with no dialog; with border 1 the 15 by 10 rectangle loses its
		// 13 by 8 inside, leaving 150 - 104 = 46 cells.
		edit("Hollow");
		assertEquals(15 * 10 - 13 * 8, App.count(volume(), 0));

		// 0 and 176 both fall outside 1 to 175. The key ids are looked up by the name "button"
		// plus each digit, and each refusal leaves the width at 15.
		for (String bad : new String[] {"0", "176"}) {
			edit("Width");
			int[] keys = new int[bad.length()];
			for (int i = 0; i < keys.length; i++) keys[i] = a.getResources().getIdentifier("button" + bad.charAt(i), "id", a.getPackageName());
			ok(keys);
			assertEquals("Width value must be between 1 and 175", shadowOf(dialog()).getMessage().toString());
			assertEquals(15, bounds().maxVoxel - bounds().minVoxel + 1);
		}

		pick("Polygon");
		edit("Radius");
		ok(R.id.button7, R.id.buttondot, R.id.button5);
		// The fifth row of the polygon's properties is Radius.
		assertEquals("Radius 7.5", App.rowText(props.getAdapter().getView(4, null, props)));

		pick("Star");
		edit("NumPoints");
		ok(R.id.button2);
		// Each shape has its own limits; ArchRadius tops out at 87.5, half of 175.
		assertEquals("NumPoints value must be between 3 and 32", shadowOf(dialog()).getMessage().toString());
		pick("Arch");
		edit("ArchRadius");
		ok(R.id.button1, R.id.button0, R.id.button0);
		assertEquals("ArchRadius value must be between 1 and 87.5", shadowOf(dialog()).getMessage().toString());
		pick("Box(3D)");
		edit("Depth");
		ok(R.id.button2, R.id.button5, R.id.button1);
		assertEquals("Depth value must be between 1 and 250", shadowOf(dialog()).getMessage().toString());
		// The refused Depth leaves the box ten layers deep.
		assertEquals(10, bounds().maxLayer - bounds().minLayer + 1);
	}

	@Test
	public void keypadFollowsItsRules() {
		// Width is an integer, so this is the integer keypad.
		edit("Width");
		assertEquals("12", App.press(R.id.button1, R.id.button2));
		// The sign key negates the whole display, and deleting removes the last digit; deleting
		// the only digit shows "0".
		assertEquals("-12", App.press(R.id.buttonchs));
		assertEquals("-1", App.press(R.id.buttondel));
		assertEquals("0", App.press(R.id.buttondel));
		// a digit past the int range is dropped
		int[] nines = new int[10];
		java.util.Arrays.fill(nines, R.id.button9);
		assertEquals("999999999", App.press(nines));
		// AC clears the display to "0".
		assertEquals("0", App.press(R.id.button3, R.id.buttonac));
		ok(R.id.button4);
		assertEquals(4, bounds().maxVoxel - bounds().minVoxel + 1);

		pick("Polygon");
		edit("Radius");
		// The float editor opens showing the current value.
		assertEquals("10.0", ((TextView) dialog().findViewById(R.id.input)).getText().toString());
		// A second dot is ignored.
		assertEquals("7.", App.press(R.id.button7, R.id.buttondot, R.id.buttondot));
		// Negating keeps the decimals: 7.5 becomes -7.5.
		assertEquals("-7.5", App.press(R.id.button5, R.id.buttonchs));
		assertEquals("-7.", App.press(R.id.buttondel));
		// Deleting the bare dot leaves "-7", and the sign key then makes it "7".
		assertEquals("7", App.press(R.id.buttondel, R.id.buttonchs));
		assertEquals("0", App.press(R.id.buttonac));
		// what is typed after the dot stays
		assertEquals("2.0", App.press(R.id.button2, R.id.buttondot, R.id.button0));
		// A dot typed on "0" keeps the zero, so dot, 5 and the sign key give "-0.5".
		assertEquals("-0.5", App.press(R.id.buttonac, R.id.buttondot, R.id.button5, R.id.buttonchs));
		ok(R.id.buttonac, R.id.button2, R.id.buttondot, R.id.button0, R.id.button5);
		// The row is built with a null parent and still reads the new radius.
		assertEquals("Radius 2.05", App.rowText(((ListView) v(R.id.PropertiesListView)).getAdapter().getView(4, null, null)));
	}

	@Test
	public void layers() {
		pick("Box(3D)");
		VoxelGridView grid = (VoxelGridView) v(R.id.VoxelGridView);
		int min = bounds().minLayer;
		assertEquals(View.VISIBLE, v(R.id.LayerBar).getVisibility());
		assertEquals("Layer 1 of 10", layerText());
		assertEquals(View.INVISIBLE, v(R.id.FirstLayer).getVisibility());
		assertEquals(View.INVISIBLE, v(R.id.PrevLayer).getVisibility());
		click(v(R.id.NextLayer));
		assertEquals("Layer 2 of 10", layerText());
		assertEquals(min + 1, grid.getCurrentLayer());
		assertEquals(View.VISIBLE, v(R.id.FirstLayer).getVisibility());
		click(v(R.id.LastLayer));
		assertEquals("Layer 10 of 10", layerText());
		assertEquals(View.INVISIBLE, v(R.id.NextLayer).getVisibility());
		assertEquals(View.INVISIBLE, v(R.id.LastLayer).getVisibility());
		click(v(R.id.PrevLayer));
		assertEquals("Layer 9 of 10", layerText());
		click(v(R.id.FirstLayer));
		assertEquals("Layer 1 of 10", layerText());

		click(v(R.id.LastLayer));
		// On the last layer of ten, cutting Depth to 5 moves the current layer down to the new
		// last layer.
		edit("Depth");
		ok(R.id.button5);
		assertEquals("Layer 5 of 5", layerText());
		assertEquals(bounds().maxLayer, grid.getCurrentLayer());

		pick("Star");
		// A flat shape has one layer, so the bar is removed with GONE.
		assertEquals(View.GONE, v(R.id.LayerBar).getVisibility());
	}

	@Test
	public void gridPansZoomsAndRecentres() {
		View grid = v(R.id.VoxelGridView);
		Rect start = App.green(grid);
		// A drag of +30, -20 pixels moves the green cells by exactly the same amount.
		App.touch(grid, MotionEvent.ACTION_DOWN, 100, 100);
		App.touch(grid, MotionEvent.ACTION_MOVE, 130, 80);
		App.touch(grid, MotionEvent.ACTION_UP, 130, 80);
		Rect moved = App.green(grid);
		assertEquals(start.left + 30, moved.left);
		assertEquals(start.top - 20, moved.top);

		// a slow pinch follows the fingers' span from where it begins (235 px, past the slop) both ways
		VoxelGridView view = (VoxelGridView) grid;
		int scale = view.mScale;
		// The first finger rests at cx - from; App.pinch then puts the second finger down at cx +
		// from and, after forty moves, leaves both fingers down.
		App.touch(grid, MotionEvent.ACTION_DOWN, 100, 300);
		App.pinch(grid, 200, 300, 100, 200, 40);
		// The scale grows by the ratio of the final span, 400, to the starting span; the last
		// argument is the allowed tolerance.
		assertEquals(scale * 400 / 235f, view.mScale, 2);
		App.touch(grid, App.SECOND_UP, 0, 300, 400, 300);
		App.touch(grid, MotionEvent.ACTION_UP, 0, 300);
		// pan, pinch in, lift the second finger: the first pans on from there by its own moves
		scale = view.mScale;
		// The first finger pans 20 pixels left to x 5, which is where the pinch places its first
		// finger.
		App.touch(grid, MotionEvent.ACTION_DOWN, 25, 300);
		App.touch(grid, MotionEvent.ACTION_MOVE, 5, 300);
		App.pinch(grid, 205, 300, 200, 100, 40);
		assertEquals(scale * 200 / 365f, view.mScale, 2);
		// After the second finger lifts, the first finger rests at 105, so moving it to 115 should
		// pan by 10.
		App.touch(grid, App.SECOND_UP, 105, 300, 305, 300);
		Rect lifted = App.green(grid);
		App.touch(grid, MotionEvent.ACTION_MOVE, 115, 300);
		assertEquals(lifted.left + 10, App.green(grid).left);
		App.touch(grid, MotionEvent.ACTION_UP, 115, 300);

		// The scale-to-center item restores the starting width and centres the green cells to
		// within one pixel on both axes.
		shadowOf(a).clickMenuItem(R.id.action_scale_center);
		Rect fit = App.green(grid);
		assertEquals(start.width(), fit.width());
		assertTrue(Math.abs(fit.left - (grid.getWidth() - fit.right)) <= 1);
		assertTrue(Math.abs(fit.top - (grid.getHeight() - fit.bottom)) <= 1);
	}

	@Test
	public void backClosesPanelsThenExitsOnASecondPress() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		click(v(R.id.SelectObjectButton));
		// The first Back closes whichever panel is open; with none open, Back shows a toast first
		// and finishes the activity only on the next press.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.INVISIBLE, v(R.id.object_list).getVisibility());
		click(v(R.id.EditPropertiesButton));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.INVISIBLE, v(R.id.PropertiesListView).getVisibility());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void recreationKeepsShapePanelAndSections() {
		pick("Star");
		click(v(R.id.SelectObjectButton));
		click(v(R.id.standard_shapes));
		click(v(R.id.custom_shapes));
		// Opening properties here hides the shape panel, so the panel's hidden state is what gets
		// saved.
		click(v(R.id.EditPropertiesButton));
		c.recreate();
		// Repeats what App.start does after setup, so the new activity has window focus and its
		// queued work has run.
		c.windowFocusChanged(true);
		App.idle();
		a = c.get();
		assertEquals("Star", selected());
		assertEquals(View.VISIBLE, v(R.id.PropertiesListView).getVisibility());
		assertEquals(View.INVISIBLE, v(R.id.object_list).getVisibility());
		assertEquals(View.GONE, v(R.id.ObjectsListView).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.CustomObjectsListView).getVisibility());
		// The properties list is filled again for the restored shape.
		assertTrue(((ListView) v(R.id.PropertiesListView)).getAdapter().getCount() > 0);
	}
}
