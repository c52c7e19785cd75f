/*
 * Tests of the shape classes and VoxelVolume that run without the main screen. fill rasterises a
 * shape into a new volume, and size adds App.count over every layer between the bounds. The range
 * test sets the static VoxelObject.mContext to a plain Activity, so a refused value shows an alert
 * dialog that ShadowAlertDialog can capture. set chooses the int or float setter from the boxed
 * type.
 */
package com.zalbetra.voxelmancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules under the screens: rasterising, hollowing, the volume's storage and each shape's limits. */
@RunWith(RobolectricTestRunner.class)
public class ShapesTest {

	/**
	 * Each call uses a new volume, so no cells remain from an earlier shape.
	 */
	private static VoxelVolume fill(VoxelObject o) {
		VoxelVolume v = new VoxelVolume();
		o.fillVolume(v);
		return v;
	}

	/**
	 * Counts FILLED cells on every layer from minLayer to maxLayer.
	 */
	private static int size(VoxelVolume v) {
		VoxelVolumeBounds b = v.getBounds();
		int n = 0;
		for (int z = b.minLayer; z <= b.maxLayer; z++) n += App.count(v, z);
		return n;
	}

	@Test
	public void flatShapesFillTheirOutline() {
		VoxelRectangle r = new VoxelRectangle();
		r.getParameters().set("Width", 5);
		r.getParameters().set("Height", 3);
		VoxelVolume v = fill(r);
		// A 5 by 3 rectangle fills 15 cells, all in layer 0.
		assertEquals(15, App.count(v, 0));
		VoxelVolumeBounds b = v.getBounds();
		assertEquals(0, b.minLayer);
		assertEquals(0, b.maxLayer);
		assertEquals(5, b.maxVoxel - b.minVoxel + 1);
		assertEquals(3, b.maxLine - b.minLine + 1);

		// a 10 x 10 circle covers about pi * 25 cells, and is mirror symmetric
		VoxelVolume e = fill(new VoxelEllipse());
		int n = App.count(e, 0);
		// pi times 25 is about 78.5, so the range allows for the rasteriser's rounding.
		assertTrue(n > 70 && n < 90);
		VoxelVolumeBounds eb = e.getBounds();
		for (int y = eb.minLine; y <= eb.maxLine; y++)
			for (int x = eb.minVoxel; x <= eb.maxVoxel; x++)
				assertEquals(e.getVoxel(x, y, 0), e.getVoxel(eb.maxVoxel + eb.minVoxel - x, y, 0));

		// the star's points leave gaps between them: far less than its outer circle
		int star = App.count(fill(new VoxelStar()), 0);
		int polygon = App.count(fill(new VoxelPolygon()), 0);
		// The star's bound is 0.7 of pi times 16 squared, about 563 cells; the polygon's is pi
		// times 10 squared, about 314.
		assertTrue(star > 300 && star < Math.PI * 16 * 16 * 0.7);
		assertTrue(polygon > 200 && polygon < Math.PI * 10 * 10);
		// a star of 20 points crosses one scanline 20 times
		VoxelStar many = new VoxelStar();
		many.getParameters().set("NumPoints", 20);
		assertTrue(App.count(fill(many), 0) > 300);
		// a hexagon whose side corners lie on a scanline fills that row too: 2 + 5 + 6 x 9 + 5 + 2 cells
		VoxelPolygon hexagon = new VoxelPolygon();
		// Six points at angle 270 with radius 5 put two corners on one scanline, which the
		// expected 68 counts.
		hexagon.getParameters().set("NumPoints", 6);
		hexagon.getParameters().set("Angle", 270);
		hexagon.getParameters().set("Radius", 5f);
		assertEquals(68, App.count(fill(hexagon), 0));

		// an arch spans its Width, and rises with ArchRadius whether its top is flat (2), one arc
		// (5) or an arc cut at the middle (8, so sqrt(8 * 8 - 3 * 3) = 7.4 high)
		VoxelArch arch = new VoxelArch();
		int rows = 0;
		// Each larger radius must add at least one row; the last, radius 8, ends at 7 rows.
		for (float radius : new float[] {2f, 5f, 8f}) {
			arch.getParameters().set("ArchRadius", radius);
			VoxelVolumeBounds ab = fill(arch).getBounds();
			assertEquals(10, ab.maxVoxel - ab.minVoxel + 1);
			assertTrue(ab.maxLine - ab.minLine + 1 > rows);
			rows = ab.maxLine - ab.minLine + 1;
		}
		assertEquals(7, rows);
	}

	@Test
	public void hollowKeepsABorderOfTheGivenWidth() {
		VoxelRectangle r = new VoxelRectangle();
		r.getParameters().set("Hollow", true);
		VoxelVolume v = fill(r);
		// Border 1 removes the 8 by 8 inside of the default 10 by 10, leaving 36 cells. The cut
		// cells read EMPTY, not NONE, which is what a cell that was never set reads.
		assertEquals(100 - 64, App.count(v, 0));
		assertEquals(VoxelType.EMPTY, v.getVoxel(0, 0, 0));
		r.getParameters().set("BorderWidth", 2);
		// Border 2 removes a 6 by 6 inside: 100 - 36 = 64.
		assertEquals(100 - 36, App.count(fill(r), 0));

		VoxelBox box = new VoxelBox();
		assertEquals(1000, size(fill(box)));
		box.getParameters().set("Hollow", true);
		VoxelVolume h = fill(box);
		// A hollow 10-cube loses its 8-cube inside: 1000 - 512 = 488 cells.
		assertEquals(1000 - 512, size(h));
		VoxelVolumeBounds b = h.getBounds();
		assertEquals(100, App.count(h, b.minLayer));
		// The bottom layer stays full, and the next layer up is only the ring of 100 - 64 = 36
		// cells.
		assertEquals(36, App.count(h, b.minLayer + 1));
	}

	@Test
	public void solidShapesStackTheirLayers() {
		VoxelVolume box = fill(new VoxelBox());
		VoxelVolumeBounds b = box.getBounds();
		assertEquals(10, b.maxLayer - b.minLayer + 1);
		// Each of the ten layers is a full 10 by 10.
		for (int z = b.minLayer; z <= b.maxLayer; z++) assertEquals(100, App.count(box, z));

		// cone and dome narrow upward; ellipsoid and the default lathe are widest in the middle
		for (VoxelObject o : new VoxelObject[] {new VoxelCone(), new VoxelDome()}) {
			VoxelVolume v = fill(o);
			VoxelVolumeBounds vb = v.getBounds();
			assertTrue(App.count(v, vb.minLayer) > 50);
			// Going up, no layer may fill more cells than the one below it.
			for (int z = vb.minLayer + 1; z <= vb.maxLayer; z++) assertTrue(App.count(v, z) <= App.count(v, z - 1));
			assertTrue(App.count(v, vb.maxLayer) < App.count(v, vb.minLayer));
		}
		// a zigzag profile turns into nine nested shells, 18 crossings on a line through the axis
		VoxelLathe zigzag = new VoxelLathe();
		// setraw takes the profile as text: semicolon-separated x,y pairs, with the type given
		// explicitly.
		zigzag.getParameters().setraw("Points", "1,0;2,10;3,0;4,10;5,0;6,10;7,0;8,10;9,0;10,10", ParameterType.PARAM_POINTLIST);
		assertTrue(size(fill(zigzag)) > 0);
		VoxelVolumeBounds dome = fill(new VoxelDome()).getBounds();
		assertEquals(5, dome.maxLayer - dome.minLayer + 1);
		for (VoxelObject o : new VoxelObject[] {new VoxelEllipsoid(), new VoxelLathe()}) {
			VoxelVolume v = fill(o);
			VoxelVolumeBounds vb = v.getBounds();
			// The middle layer is the integer mean of minLayer and maxLayer.
			int mid = App.count(v, (vb.minLayer + vb.maxLayer) / 2);
			assertTrue(mid > App.count(v, vb.minLayer) && mid > App.count(v, vb.maxLayer));
		}
	}

	@Test
	public void volumeGrowsBothWaysAndKeepsItsVoxels() {
		VoxelVolume v = new VoxelVolume();
		// These cells lie on both sides of zero and far apart, so the volume must grow in both
		// directions.
		v.setVoxel(3, 4, 20, VoxelType.FILLED);
		v.setVoxel(-30, -40, -50, VoxelType.FILLED);
		v.setVoxel(300, 400, 500, VoxelType.FILLED);
		assertEquals(VoxelType.FILLED, v.getVoxel(3, 4, 20));
		assertEquals(VoxelType.FILLED, v.getVoxel(-30, -40, -50));
		assertEquals(VoxelType.FILLED, v.getVoxel(300, 400, 500));
		assertEquals(VoxelType.NONE, v.getVoxel(3, 4, 19));
		// A cell beyond the bounds reads NONE and does not fail.
		assertEquals(VoxelType.NONE, v.getVoxel(3, 4, 5000));
		VoxelVolumeBounds b = v.getBounds();
		assertEquals(-50, b.minLayer);
		assertEquals(500, b.maxLayer);
		assertEquals(-40, b.minLine);
		assertEquals(300, b.maxVoxel);
		// A volume that has never been written has empty bounds.
		assertTrue(new VoxelVolume().getBounds().empty());
	}

	@Test
	public void eachShapeRefusesValuesOutOfRange() {
		VoxelObject.mContext = Robolectric.setupActivity(android.app.Activity.class);
		// Each case is a shape, a parameter, a refused value and an accepted value, of the type
		// that parameter takes.
		Object[][] cases = {
			{new VoxelRectangle(), "Width", 0, 175}, {new VoxelRectangle(), "Height", 176, 1},
			{new VoxelEllipse(), "BorderWidth", 26, 25}, {new VoxelPolygon(), "NumPoints", 33, 3},
			{new VoxelPolygon(), "Radius", 0.5f, 87.5f}, {new VoxelPolygon(), "Angle", 360, 0},
			{new VoxelStar(), "NumPoints", 2, 32}, {new VoxelStar(), "OuterRadius", 88f, 1f},
			{new VoxelStar(), "InnerRadius", 0f, 3f}, {new VoxelStar(), "Angle", -1, 359},
			{new VoxelArch(), "ArchRadius", 100f, 1f}, {new VoxelBox(), "Depth", 251, 250},
			{new VoxelCone(), "NumPoints", 33, 32}, {new VoxelLathe(), "NumPoints", 65, 64},
			{new VoxelEllipsoid(), "Width", 176, 175},
		};
		for (Object[] c : cases) {
			ParameterValue p = ((VoxelObject) c[0]).getParameters().getValue((String) c[1]);
			String before = p.getString();
			// Reset so the latest dialog can only come from this set call.
			ShadowAlertDialog.reset();
			set(p, c[2]);
			assertEquals(c[1] + " stays", before, p.getString());
			String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
			assertTrue(msg, msg.startsWith(c[1] + " value must be between"));
			ShadowAlertDialog.reset();
			set(p, c[3]);
			// An accepted value reads back as its own toString, so 87.5f reads "87.5" and 1f reads
			// "1.0".
			assertEquals(c[3].toString(), p.getString());
			assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	/**
	 * Any value that is not an Integer is cast to Float; every case above passes one of the two.
	 */
	private static void set(ParameterValue p, Object value) {
		if (value instanceof Integer) p.set((Integer) value);
		else p.set((Float) value);
	}
}
