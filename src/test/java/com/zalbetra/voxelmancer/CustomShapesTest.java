/*
 * Robolectric tests of shapes the user saves as files in the app's shape folder under external
 * storage. The first test drives the screen through App: it edits a standard shape, saves it from
 * the menu, renames it, saves a second shape, starts the activity again and removes one. At each
 * step it checks the number of files, the custom list's rows, the selected name and the menu
 * title. The other tests build files by hand and check which of them the custom list or
 * ExternalStorage.getModelFiles accepts. Each App.start returns a new activity, and the test
 * stores it in `a`.
 */
package com.zalbetra.voxelmancer;

import static com.zalbetra.voxelmancer.App.ok;
import static com.zalbetra.voxelmancer.App.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.ActionMenuView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Custom shapes saved, edited, listed again on the next start and removed. */
@RunWith(RobolectricTestRunner.class)
public class CustomShapesTest {
	private MainActivity a;

	/**
	 * The tests list this folder to count saved shapes.
	 */
	private static File shapes() {
		return new File(Environment.getExternalStorageDirectory(), MainActivity.ShapeStoragePath);
	}

	/**
	 * The Select button's trimmed text, which the tests read as the current shape's name.
	 */
	private String selected() {
		return ((TextView) a.findViewById(R.id.SelectObjectButton)).getText().toString().trim();
	}

	private List<String> rows(int list) {
		return App.rows(a.findViewById(list));
	}

	private void pick(int list, String name) {
		App.pick(a, list, name);
	}

	private void edit(String parameter) {
		App.edit(a, parameter);
	}

	private void menu() {
		// a user cannot save twice within one millisecond
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One menu item both saves and removes: menuTitle reads "Save shape" for a standard shape
		// and "Remove shape" for a custom one.
		shadowOf(a).clickMenuItem(R.id.action_save_shape);
		App.idle();
	}

	/** The title the action bar's menu shows for the save / remove item. */
	private String menuTitle() {
		// Takes the first ActionMenuView in the window's view tree and reads the item's title from
		// its menu.
		return App.find(a.getWindow().getDecorView(), ActionMenuView.class).getMenu().findItem(R.id.action_save_shape).getTitle().toString();
	}

	@Test
	public void saveEditStartAgainAndRemove() {
		a = App.start().get();
		pick(R.id.ObjectsListView, "Star");
		edit("NumPoints");
		// Types 7 and presses Ok, so NumPoints becomes 7 before the first save.
		ok(R.id.button7);
		menu();
		String[] files = shapes().list();
		assertEquals(1, files.length);
		// The file name must be exactly seventeen digits followed by .shp.
		assertTrue(files[0], files[0].matches("\\d{17}\\.shp"));
		assertEquals(Arrays.asList("Star"), rows(R.id.CustomObjectsListView));
		ListView custom = a.findViewById(R.id.CustomObjectsListView);
		TextView row = custom.getAdapter().getView(0, null, custom).findViewById(R.id.ObjectName);
		// The custom row shows the star icon, so the saved file keeps the shape's type and not
		// only its name.
		assertEquals(R.drawable.obj_star, shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals("Star", selected());
		assertEquals("Remove shape", menuTitle());
		assertTrue(rows(R.id.PropertiesListView).contains("Name Star"));
		assertTrue(rows(R.id.PropertiesListView).contains("NumPoints 7"));

		// These edits happen after the save, on the custom shape itself.
		edit("NumPoints");
		ok(R.id.button9);
		// The Name editor is a text dialog whose view is an EditText, not the keypad, so the test
		// sets the text and presses Ok with no keys.
		tapRow(a.findViewById(R.id.PropertiesListView), "Name");
		((EditText) shadowOf(App.dialog()).getView()).setText("Spiky");
		App.keypad(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Spiky", selected());
		// The list shows the rename at once, and no new file is written: after one more save the
		// folder holds two files.
		assertEquals(Arrays.asList("Spiky"), rows(R.id.CustomObjectsListView));

		// Picking a standard shape turns the menu item back to Save.
		pick(R.id.ObjectsListView, "Rectangle");
		assertEquals("Save shape", menuTitle());
		menu();
		assertEquals(2, shapes().list().length);

		a = App.start().get();
		// Compared as sets because the listing order is not fixed here.
		assertEquals(new TreeSet<>(Arrays.asList("Rectangle", "Spiky")), new TreeSet<>(rows(R.id.CustomObjectsListView)));
		pick(R.id.CustomObjectsListView, "Spiky");
		// NumPoints reads 9 after the restart, so edits made after the first save reached the
		// file.
		assertTrue(rows(R.id.PropertiesListView).contains("NumPoints 9"));
		// On a custom shape the item removes that shape's file, and the selection falls back to
		// "Unknown".
		menu();
		assertEquals(1, shapes().list().length);
		assertEquals(Arrays.asList("Rectangle"), rows(R.id.CustomObjectsListView));
		assertEquals("Unknown", selected());
	}

	@Test
	public void onlyReadableShpFilesAreListed() throws Exception {
		File dir = shapes();
		dir.mkdirs();
		// Both files hold a real serialized VoxelCone, so 2.txt can only be left out because of
		// its extension.
		for (String name : new String[] {"1.shp", "2.txt"}) {
			try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(new File(dir, name)))) {
				os.writeObject(new VoxelCone());
			}
		}
		// A .shp file with bytes that are not a serialized object, so it fails to load.
		try (FileOutputStream os = new FileOutputStream(new File(dir, "3.shp"))) {
			os.write("not a shape".getBytes());
		}
		a = App.start().get();
		assertEquals(Arrays.asList("Cone(3D)"), rows(R.id.CustomObjectsListView));
		// reading the list again leaves no file open, whether a file held a shape or not
		int open = new File("/proc/self/fd").list().length;
		((CustomListView) a.findViewById(R.id.CustomObjectsListView)).reload();
		// /proc/self/fd lists this process's open descriptors on Linux.
		assertEquals(open, new File("/proc/self/fd").list().length);
		boolean logged = false;
		// The unreadable 3.shp must log at least one ERROR under tag "VT", the tag
		// LogError.logError writes with.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VT")) logged |= item.type == Log.ERROR;
		assertTrue(logged);
	}

	@Test
	public void modelFilesAreTheReadable3dsFilesUnderTheStorageFolders() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		// A folder named sdcard1 beside the external storage folder, which getModelFiles must
		// search as well.
		File sibling = new File(ext.getParentFile(), "sdcard1/models/deep");
		sibling.mkdirs();
		String[] made = {"a.3ds", "b.3DS", "models/deep/c.3ds", "d.obj", "e.3ds.txt"};
		for (String name : made) {
			// Names starting with "models" go under the sibling's grandparent, the sdcard1 folder,
			// so c.3ds lands two folders deep inside it.
			File f = new File(name.startsWith("models") ? sibling.getParentFile().getParentFile() : ext, name);
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		// A directory whose name ends in .3ds must not count as a model.
		new File(ext, "folder.3ds").mkdirs();
		TreeSet<String> found = new TreeSet<>();
		for (File f : ExternalStorage.getModelFiles()) found.add(f.getName());
		// The expected set shows that .3ds matches in any case and at any depth, while .obj and
		// .3ds.txt are excluded.
		assertEquals(new TreeSet<>(Arrays.asList("a.3ds", "b.3DS", "c.3ds")), found);
	}
}
