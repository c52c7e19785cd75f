/*
 * Collects triangles into a shared vertex list and an index list, three indices per triangle.
 * getIndex reuses an existing vertex matched by equals, using a linear search, so building costs
 * grow with the square of the vertex count. getPoints and getIndicies return arrays copied from
 * the collected data.
 */
package com.zalbetra.voxelmancer;

import java.util.Vector;

public class VoxelMeshBuilder {
	Vector<VoxelPoint3D> Vertices = new Vector<VoxelPoint3D>();
	Vector<Integer> Indicies = new Vector<Integer>();

	private int getIndex(VoxelPoint3D P) {
		int i, cnt = Vertices.size();
		for (i = 0; i < cnt; i++) {
			if (Vertices.elementAt(i).equals(P))
				return i;
		}
		Vertices.add(P);
		i = Vertices.size() - 1;
		return i;
	}

	public void addTriangle(VoxelPoint3D P0, VoxelPoint3D P1, VoxelPoint3D P2) {
		// Triangles with two equal points are dropped, which removes the collapsed triangles at
		// poles and zero-radius rings.
		if (P0.equals(P1) || P1.equals(P2) || P2.equals(P0))
			return;
		// Each step rotates the three vertices cyclically, which keeps the winding. At most two
		// steps bring a vertex of lowest Z into P0.
		if (P0.Z > P1.Z || P0.Z > P2.Z) {
			VoxelPoint3D tmp = P0;
			P0 = P1;
			P1 = P2;
			P2 = tmp;
		}
		if (P0.Z > P1.Z || P0.Z > P2.Z) {
			VoxelPoint3D tmp = P0;
			P0 = P1;
			P1 = P2;
			P2 = tmp;
		}
		Indicies.add(getIndex(P0));
		Indicies.add(getIndex(P1));
		Indicies.add(getIndex(P2));
	}

	public void addQuad(VoxelPoint3D P0, VoxelPoint3D P1, VoxelPoint3D P2, VoxelPoint3D P3) {
		// Splits the quad along the P0-P2 diagonal.
		addTriangle(P0, P1, P2);
		addTriangle(P0, P2, P3);
	}

	public VoxelPoint3D[] getPoints() {
		VoxelPoint3D[] p = new VoxelPoint3D[Vertices.size()];
		for (int i = 0; i < Vertices.size(); i++) {
			p[i] = new VoxelPoint3D(Vertices.elementAt(i));
		}
		return p;
	}

	public int[] getIndicies() {
		int[] p = new int[Indicies.size()];
		for (int i = 0; i < Indicies.size(); i++) {
			p[i] = Indicies.elementAt(i);
		}
		return p;
	}
}
