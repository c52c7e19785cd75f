package com.zalbetra.voxelmancer.view3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MotionEvent;

import com.zalbetra.voxelmancer.App;
import com.zalbetra.voxelmancer.MainActivity;
import com.zalbetra.voxelmancer.R;
import com.zalbetra.voxelmancer.VoxelType;
import com.zalbetra.voxelmancer.VoxelVolume;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The solid view builds the mesh on its worker thread and draws it with GL. */
@RunWith(RobolectricTestRunner.class)
public class SolidViewTest {

	/** GL is the host's renderer: this stand-in records every call and names each texture 7. */
	private final List<Object[]> calls = new ArrayList<>();
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(Object proxy, Method m, Object[] args) -> {
				Object[] call = new Object[args == null ? 1 : args.length + 1];
				call[0] = m.getName();
				if (args != null) System.arraycopy(args, 0, call, 1, args.length);
				calls.add(call);
				if (m.getName().equals("glGenTextures")) ((int[]) args[1])[(Integer) args[2]] = 7;
				return m.getReturnType() == int.class ? (Object) 0 : m.getReturnType() == boolean.class ? (Object) false : null;
			});

	private List<Object[]> calls(String name) {
		List<Object[]> found = new ArrayList<>();
		for (Object[] c : calls) if (c[0].equals(name)) found.add(c);
		return found;
	}

	private int indexOf(String name) {
		for (int i = 0; i < calls.size(); i++) if (calls.get(i)[0].equals(name)) return i;
		return -1;
	}

	private static int capacity(Object buffer) {
		return ((Buffer) buffer).capacity();
	}

	@Test
	public void solidViewBuildsTheMeshAndDrawsItOverTheGrid() throws Exception {
		MainActivity main = App.start().get();
		App.pick(main, "Box(3D)");
		shadowOf(main).clickMenuItem(R.id.action_solid_view);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SolidViewActivity.class.getName(), intent.getComponent().getClassName());
		SolidViewActivity solid = Robolectric.buildActivity(SolidViewActivity.class, intent).setup().get();
		Voxel3DView view = solid.findViewById(R.id.view3d);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// shown on resume, and dismissed from the main thread once the worker thread is done
		assertEquals("Building", shadowOf(progress).getTitle().toString());
		view.mThread.join();
		App.idle();
		assertFalse(progress.isShowing());
		// the screen left and resumed, as SolidViewActivity passes it on: a build still running has
		// its dialog closed, and the next one starts again
		view.onPause();
		view.onResume();
		progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		view.onPause();
		assertFalse(progress.isShowing());
		view.mThread.join();
		view.onResume();
		view.mThread.join();
		App.idle();

		view.onSurfaceCreated(gl, null);
		view.onSurfaceChanged(gl, 800, 480);
		view.onDrawFrame(gl);
		// the texture asset is uploaded into texture 7, then each face of the box is one quad
		assertEquals(4, calls("glTexParameterf").size());
		assertTrue(indexOf("glDrawArrays") < indexOf("glDrawElements"));
		assertEquals(GL10.GL_LINES, calls("glDrawArrays").get(0)[1]);
		Object[] draw = calls("glDrawElements").get(0);
		assertEquals(GL10.GL_TRIANGLES, draw[1]);
		assertEquals(36, draw[2]);
		assertEquals(36, capacity(draw[4]));
		FloatBuffer vertices = (FloatBuffer) calls("glVertexPointer").get(1)[4];
		FloatBuffer normals = (FloatBuffer) calls("glNormalPointer").get(0)[3];
		assertEquals(24 * 3, vertices.capacity());
		assertEquals(24 * 3, normals.capacity());
		assertEquals(24 * 2, capacity(calls("glTexCoordPointer").get(0)[4]));
		int bind = calls.lastIndexOf(calls("glBindTexture").get(calls("glBindTexture").size() - 1));
		assertEquals(7, calls.get(bind)[2]);
		assertTrue(bind < indexOf("glDrawElements"));

		// every normal points out of the box, away from its middle
		float[] mid = new float[3];
		for (int i = 0; i < 72; i++) mid[i % 3] += vertices.get(i) / 24;
		for (int i = 0; i < 72; i += 3) {
			float dot = 0;
			for (int k = 0; k < 3; k++) dot += normals.get(i + k) * (vertices.get(i + k) - mid[k]);
			assertTrue("normal of vertex " + i / 3, dot > 0);
		}
		// the camera looks at that middle
		float[] m = (float[]) calls("glMultMatrixf").get(0)[1];
		float[] eye = new float[3];
		for (int r = 0; r < 3; r++) for (int k = 0; k < 3; k++) eye[r] -= m[4 * r + k] * m[12 + k];
		float[] toMid = {mid[0] - eye[0], mid[1] - eye[1], mid[2] - eye[2]};
		float len = (float) Math.sqrt(toMid[0] * toMid[0] + toMid[1] * toMid[1] + toMid[2] * toMid[2]);
		for (int k = 0; k < 3; k++) assertEquals(-m[4 * k + 2], toMid[k] / len, 1e-3f);

		// a second frame uploads nothing again and keeps the camera
		view.onDrawFrame(gl);
		assertEquals(4, calls("glTexParameterf").size());
		assertEquals(1, calls("glMultMatrixf").size());

		// a drag orbits, tilting no further than 90 degrees; the next frame sets the camera again
		float z = view.mZAngle;
		App.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		App.touch(view, MotionEvent.ACTION_MOVE, 180, 100000);
		App.touch(view, MotionEvent.ACTION_UP, 180, 100000);
		assertEquals((float) Math.PI / 2, view.mXAngle, 0f);
		assertEquals(z - 80 * 2 * (float) Math.PI / 800 + 2 * (float) Math.PI, view.mZAngle, 1e-4f);
		view.onDrawFrame(gl);
		assertEquals(2, calls("glMultMatrixf").size());

		// pinching out comes closer, down to 10; pinching in goes back, up to 200
		pinch(view, 100, 300);
		assertEquals(10f, view.mCameraDistance, 0f);
		pinch(view, 300, 100);
		assertEquals(200f, view.mCameraDistance, 0f);
	}

	private static void pinch(Voxel3DView view, int from, int to) {
		for (int round = 0; round < 3; round++) App.pinch(view, 400, 240, from, to);
	}

	/** Unit faces of the volume's surface against the quads the mesh merged them into. */
	private static int[] facesAndQuads(VoxelVolume v) {
		VoxelMesh mesh = new VoxelMesh(v);
		float[] uv = mesh.getUV();
		int area = 0;
		for (int i = 0; i < uv.length; i += 8) area += (int) (uv[i + 4] * uv[i + 5]);
		assertEquals(uv.length / 8 * 6, mesh.getIndices().length);
		assertEquals(uv.length / 8 * 12, mesh.getVertices().length);
		return new int[] {area, uv.length / 8};
	}

	@Test
	public void facesMergeOnlyIntoRectanglesOfTheSurface() {
		// an L of three cubes: 14 unit faces, and the L's top cannot be one quad
		VoxelVolume l = new VoxelVolume();
		l.setVoxel(0, 0, 0, VoxelType.FILLED);
		l.setVoxel(1, 0, 0, VoxelType.FILLED);
		l.setVoxel(0, 1, 0, VoxelType.FILLED);
		int[] fq = facesAndQuads(l);
		assertEquals(14, fq[0]);
		assertEquals(10, fq[1]);

		// a hollow 4 x 4 x 4 cube: 96 outer and 24 inner faces, one quad for each side of each
		VoxelVolume h = new VoxelVolume();
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++)
				for (int z = 0; z < 4; z++) {
					boolean inside = x % 3 != 0 && y % 3 != 0 && z % 3 != 0;
					h.setVoxel(x, y, z, inside ? VoxelType.EMPTY : VoxelType.FILLED);
				}
		fq = facesAndQuads(h);
		assertEquals(96 + 24, fq[0]);
		assertEquals(12, fq[1]);
	}
}
