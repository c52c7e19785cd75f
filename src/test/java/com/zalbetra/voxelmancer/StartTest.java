/*
 * Starts the app under Robolectric on a fixed mdpi 411 by 731 dp screen and checks its opening
 * state: Rectangle picked, side lists hidden, layer bar gone, and a 10 by 10 rectangle filling
 * layer 0. It then renders the whole window to target/screen.png and counts its pure green pixels
 * against the grid's cell size.
 */
package com.zalbetra.voxelmancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app's start; also the README's start command, which leaves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-mdpi")
public class StartTest {

	@Test
	public void startShowsTheRectangleOnTheGrid() throws Exception {
		MainActivity a = App.start().get();
		assertEquals("Rectangle", ((Button) a.findViewById(R.id.SelectObjectButton)).getText().toString().trim());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.PropertiesListView).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.object_list).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.LayerBar).getVisibility());
		VoxelGridView grid = a.findViewById(R.id.VoxelGridView);
		VoxelVolumeBounds b = grid.getVoxelVolume().getBounds();
		// Bounds are inclusive, so a span from 0 to 9 counts as 10.
		assertEquals(10, b.maxVoxel - b.minVoxel + 1);
		assertEquals(10, b.maxLine - b.minLine + 1);
		assertEquals(100, App.count(grid.getVoxelVolume(), 0));

		View decor = a.getWindow().getDecorView();
		Bitmap screen = App.snapshot(decor);
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
		// the rectangle's 100 cells show green, less their grid lines
		int green = 0;
		for (int y = 0; y < screen.getHeight(); y++)
			for (int x = 0; x < screen.getWidth(); x++)
				if (screen.getPixel(x, y) == 0xff00ff00) green++;
		assertTrue(grid.mScale > 20);
		// With mScale 21, each cell must show more than 17 by 17 = 289 green pixels, so over 28900
		// in all.
		assertTrue(green > 100 * (grid.mScale - 4) * (grid.mScale - 4));
	}
}
