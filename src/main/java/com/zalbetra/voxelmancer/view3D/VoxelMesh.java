/*
 * Turns a voxel volume into triangle data. Six passes scan the volume slice by slice and collect a
 * unit quad for each FILLED voxel whose neighbour on one side is not FILLED. A QuadHeap regroups
 * each slice's quads, and each resulting quad is emitted through an add*Quad helper. Every helper
 * funnels into addQuad, which appends four vertices, six short indices, four copies of a
 * sign-based normal and four UV pairs to the shared Vectors. The constructor runs buildMesh once
 * and only then copies those Vectors into arrays for the Mesh setters.
 */
package com.zalbetra.voxelmancer.view3D;

import android.util.Log;

import com.zalbetra.voxelmancer.VoxelType;
import com.zalbetra.voxelmancer.VoxelVolume;
import com.zalbetra.voxelmancer.VoxelVolumeBounds;

import java.util.Vector;

/**
 * Builds a mesh of the outer faces of every FILLED voxel. Volume coordinates map to mesh space
 * as voxel x to mesh x, layer to mesh y, and line to mesh z.
 */
public class VoxelMesh extends Mesh {
  /**
   * Flat x,y,z triples, four vertices per quad, so size()/3 is both the vertex count and the first
   * index of the next quad.
   */
  Vector<Float> mVertices = new Vector<Float>();
  /**
   * Six entries per quad: two triangles over that quad's four vertices.
   */
  Vector<Short> mIndices = new Vector<Short>();
  /**
   * One x,y,z triple per vertex, kept in step with mVertices.
   */
  Vector<Float> mNormals = new Vector<Float>();
  /**
   * One u,v pair per vertex, in the same order as mVertices.
   */
  Vector<Float> mUV = new Vector<Float>();
  /**
   * In mesh x and z a voxel spans its coordinate ±0.5, but in mesh y it spans layer to layer+1, so
   * the top and bottom helpers use y and y+1 instead of ±HALF.
   */
  private static final float HALF = 0.5f;

  public VoxelMesh(VoxelVolume pVoxelVolume) {
    buildMesh(pVoxelVolume);

    // The copies are taken only after buildMesh has filled every Vector.
    setVertices(getVertices());
    setIndices(getIndices());
    setNormals(getNormals());
    setTextureCoords(getUV());
    setTexture("tex_voxel.png");
  }
  
  /**
   * Pushes the Vectors' current contents to Mesh again without rebuilding or clearing them, so it
   * reproduces whatever buildMesh last appended.
   */
  public void reset() {
    setVertices(getVertices());
    setIndices(getIndices());
    setNormals(getNormals());
    setTextureCoords(getUV());
    setTexture("tex_voxel.png");
  }

    /**
     * Bit flags read only by addVoxel, where a set bit leaves out that side's face; they can be
     * ORed, e.g. TOP|BOTTOM = 48 keeps only the four side faces.
     */
    private final static int LEFT = 1;
  private final static int RIGHT = 2;
  private final static int FRONT = 4;
  private final static int BACK = 8;
  private final static int TOP = 16;
  private final static int BOTTOM = 32;

  /**
   * Pass order fixes where each face group sits in the buffers, top faces first and right faces
   * last; the geometry is the same in any order.
   */
  private void buildMesh(VoxelVolume pVoxelVolume) {
    long tick = System.currentTimeMillis();

    topToMesh(pVoxelVolume);
    bottomToMesh(pVoxelVolume);

    frontToMesh(pVoxelVolume);
    backToMesh(pVoxelVolume);

    leftToMesh(pVoxelVolume);
    rightToMesh(pVoxelVolume);

    tick = System.currentTimeMillis() - tick;
    Log.v("VT", "Mesh built in " + tick + "ms");
    Log.v("VT", "Vertex count = " + mVertices.size()/3);
    Log.v("VT", "Index count = " + mIndices.size());
  }
  
  /**
   * For each layer, a top face is emitted wherever a cell is FILLED and the cell one layer above
   * is not.
   */
  private void topToMesh(VoxelVolume pVoxelVolume) {
    VoxelVolumeBounds vvb = pVoxelVolume.getBounds(); 
    
    // A fresh QuadHeap per layer keeps faces at different heights from being grouped together.
    for (int l=vvb.minLayer; l<=vvb.maxLayer; ++l) {  
      QuadHeap qh = new QuadHeap();
      
      for (int y=vvb.minLine; y<=vvb.maxLine; ++y) 
      for (int x=vvb.minVoxel; x<=vvb.maxVoxel; ++x) {
        byte voxelC = pVoxelVolume.getVoxel(x, y, l);
        // At maxLayer this reads one layer past the bounds; the top face is kept there unless
        // getVoxel returns FILLED for that cell.
        byte voxelT = pVoxelVolume.getVoxel(x, y, l+1);
        
        // A neighbour holding anything but FILLED leaves the face exposed.
        if (voxelC == VoxelType.FILLED && voxelT != VoxelType.FILLED) {
          Quad quad = new Quad(x, y);
          qh.add(quad);          
        }
      }
      
      // Grouping runs only after the whole layer is collected; the quads read back carry Width and
      // Height in cells, which become the face's extent along mesh x and z.
      qh.optimize();
      
      int lcnt = qh.count();
      for (int l0=0; l0<lcnt; ++l0) {
        QuadHeapLine line = qh.get(l0);
        int qcnt = line.count();
        for (int q0=0; q0<qcnt; ++q0) {
          Quad q = line.get(q0);
          // Layer is made relative to minLayer for mesh y, while voxel x and line are passed as
          // they are.
          addTopQuad(q.X, l - vvb.minLayer, q.Y, q.Width, q.Height);
        }
      }
    }
  }

  private void bottomToMesh(VoxelVolume pVoxelVolume) {
    VoxelVolumeBounds vvb = pVoxelVolume.getBounds(); 
    
    for (int l=vvb.minLayer; l<=vvb.maxLayer; ++l) {  
      QuadHeap qh = new QuadHeap();
      
      for (int y=vvb.minLine; y<=vvb.maxLine; ++y) 
      for (int x=vvb.minVoxel; x<=vvb.maxVoxel; ++x) {
        byte voxelC = pVoxelVolume.getVoxel(x, y, l);
        // Same scan as topToMesh but against the layer below; at minLayer this reads below the
        // bounds.
        byte voxelB = pVoxelVolume.getVoxel(x, y, l-1);
        
        if (voxelC == VoxelType.FILLED && voxelB != VoxelType.FILLED) {
          Quad quad = new Quad(x, y);
          qh.add(quad);          
        }
      }
      
      qh.optimize();
      
      int lcnt = qh.count();
      for (int l0=0; l0<lcnt; ++l0) {
        QuadHeapLine line = qh.get(l0);
        int qcnt = line.count();
        for (int q0=0; q0<qcnt; ++q0) {
          Quad q = line.get(q0);
          addBottomQuad(q.X, l - vvb.minLayer, q.Y, q.Width, q.Height);
        }
      }
    }
  }
  
  /**
   * Faces toward lower x: for each voxel column x, the slice is scanned in layer/line space.
   */
  private void frontToMesh(VoxelVolume pVoxelVolume) {
    VoxelVolumeBounds vvb = pVoxelVolume.getBounds();
    
    for (int x=vvb.minVoxel; x<=vvb.maxVoxel; ++x) {
      QuadHeap qh = new QuadHeap();
      
      for (int l=vvb.minLayer; l<=vvb.maxLayer; ++l) 
      for (int y=vvb.minLine; y<=vvb.maxLine; ++y) {
        byte voxelC = pVoxelVolume.getVoxel(x, y, l);
        byte voxelF = pVoxelVolume.getVoxel(x-1, y, l);
        
        if (voxelC == VoxelType.FILLED && voxelF != VoxelType.FILLED) {
          // The quad's X holds the line and its Y the layer offset, so they are swapped back into
          // mesh z and mesh y when emitted.
          Quad quad = new Quad(y, l - vvb.minLayer);
          qh.add(quad);          
        }      
      }
      
      qh.optimize();
      
      int lcnt = qh.count();
      for (int l0=0; l0<lcnt; ++l0) {
        QuadHeapLine line = qh.get(l0);
        int qcnt = line.count();
        for (int q0=0; q0<qcnt; ++q0) {
          Quad q = line.get(q0);
          // Height (layers) becomes w and Width (lines) becomes h, because addFrontQuad stretches
          // w along mesh y and h along mesh z.
          addFrontQuad(x, q.Y, q.X, q.Height, q.Width);
        }
      }      
    }
  }

  /**
   * Mirror of frontToMesh, checked against x+1; addBackQuad places the face at x+0.5.
   */
  private void backToMesh(VoxelVolume pVoxelVolume) {
    VoxelVolumeBounds vvb = pVoxelVolume.getBounds();
    
    for (int x=vvb.minVoxel; x<=vvb.maxVoxel; ++x) {
      QuadHeap qh = new QuadHeap();
      
      for (int l=vvb.minLayer; l<=vvb.maxLayer; ++l) 
      for (int y=vvb.minLine; y<=vvb.maxLine; ++y) {
        byte voxelC = pVoxelVolume.getVoxel(x, y, l);
        byte voxelB = pVoxelVolume.getVoxel(x+1, y, l);
        
        if (voxelC == VoxelType.FILLED && voxelB != VoxelType.FILLED) {
          Quad quad = new Quad(y, l - vvb.minLayer);
          qh.add(quad);          
        }      
      }
      
      qh.optimize();

      int lcnt = qh.count();
      for (int l0=0; l0<lcnt; ++l0) {
        QuadHeapLine line = qh.get(l0);
        int qcnt = line.count();
        for (int q0=0; q0<qcnt; ++q0) {
          Quad q = line.get(q0);
          addBackQuad(x, q.Y, q.X, q.Height, q.Width);
        }
      } 
    }
  }
  
  /**
   * Faces toward lower line, i.e. lower mesh z: one slice per line, scanned over layer and voxel
   * x.
   */
  private void leftToMesh(VoxelVolume pVoxelVolume) {
    VoxelVolumeBounds vvb = pVoxelVolume.getBounds();
    
    for (int y=vvb.minLine; y<=vvb.maxLine; ++y) {
      QuadHeap qh = new QuadHeap();
      
      for (int l=vvb.minLayer; l<=vvb.maxLayer; ++l) 
      for (int x=vvb.minVoxel; x<=vvb.maxVoxel; ++x) {
        byte voxelC = pVoxelVolume.getVoxel(x, y, l);
        byte voxelL = pVoxelVolume.getVoxel(x, y-1, l);
        
        if (voxelC == VoxelType.FILLED && voxelL != VoxelType.FILLED) {
          // X stays voxel x and Y is the layer offset, so Width runs along mesh x and Height along
          // mesh y.
          Quad quad = new Quad(x, l - vvb.minLayer);
          qh.add(quad);          
        }      
      }
      
      qh.optimize();
      
      int lcnt = qh.count();
      for (int l0=0; l0<lcnt; ++l0) {
        QuadHeapLine line = qh.get(l0);
        int qcnt = line.count();
        for (int q0=0; q0<qcnt; ++q0) {
          Quad q = line.get(q0);
          addLeftQuad(q.X, q.Y, y, q.Width, q.Height);
        }
      } 
    }
  }
  
  /**
   * Mirror of leftToMesh, checked against line+1; the face is placed at z+0.5.
   */
  private void rightToMesh(VoxelVolume pVoxelVolume) {
    VoxelVolumeBounds vvb = pVoxelVolume.getBounds();
    
    for (int y=vvb.minLine; y<=vvb.maxLine; ++y) {
      QuadHeap qh = new QuadHeap();
      
      for (int l=vvb.minLayer; l<=vvb.maxLayer; ++l) 
      for (int x=vvb.minVoxel; x<=vvb.maxVoxel; ++x) {
        byte voxelC = pVoxelVolume.getVoxel(x, y, l);
        byte voxelR = pVoxelVolume.getVoxel(x, y+1, l);
        
        if (voxelC == VoxelType.FILLED && voxelR != VoxelType.FILLED) {
          Quad quad = new Quad(x, l - vvb.minLayer);
          qh.add(quad);          
        }      
      }
      
      qh.optimize();
      
      int lcnt = qh.count();
      for (int l0=0; l0<lcnt; ++l0) {
        QuadHeapLine line = qh.get(l0);
        int qcnt = line.count();
        for (int q0=0; q0<qcnt; ++q0) {
          Quad q = line.get(q0);
          addRightQuad(q.X, q.Y, y, q.Width, q.Height);
        }
      } 
    }
  }
  
  /**
   * Each helper takes a cell position in mesh space plus a w × h cell count, and lists corners
   * around the rectangle with p1→p2 along w and p1→p4 along h, as addQuad's normal and UV expect.
   */
  private void addBottomQuad(int x, int y, int z, int w, int h) {
    // x2 reaches the far edge of the last cell: for x=2, w=3 it is 2.5, so the face spans 1.5 to
    // 4.5, three cells wide.
    float x2 = HALF + w - 1;
    float z2 = HALF + h - 1;
    
    addQuad(x - HALF, y, z - HALF,
            x + x2, y, z - HALF,
            x + x2, y, z + z2,
            x - HALF, y, z + z2,            
            true, w, h);
  }
  
  /**
   * Same rectangle as addBottomQuad lifted to y+1, with the opposite winding so it faces up.
   */
  private void addTopQuad(int x, int y, int z, int w, int h) {
    float x2 = HALF + w - 1;
    float z2 = HALF + h - 1;
    
    addQuad(x - HALF, y+1, z - HALF,
            x + x2, y+1, z - HALF,
            x + x2, y+1, z + z2,
            x - HALF, y+1, z + z2,            
            false, w, h);
  }
  
  private void addFrontQuad(int x, int y, int z, int w, int h) {
    // No HALF here because layers are whole units, so a face w layers tall runs from y to y+w.
    float y2 = w;
    float z2 = HALF + h - 1;
    
    addQuad(x - HALF, y, z - HALF,
            x - HALF, y + y2, z - HALF,
            x - HALF, y + y2, z + z2,
            x - HALF, y, z + z2,            
            false, w, h);
  }
  
  private void addBackQuad(int x, int y, int z, int w, int h) {
    float y2 = w;
    float z2 = HALF + h - 1;
    
    // Same rectangle as the front face moved to x+0.5, with pReverse turning it to face +x.
    addQuad(HALF + x, y, z - HALF,
            HALF + x, y + y2, z - HALF,
            HALF + x, y + y2, z + z2,
            HALF + x, y, z + z2,            
            true, w, h);
  }
  
  private void addLeftQuad(int x, int y, int z, int w, int h) {
    float x2 = HALF + w - 1;
    float y2 = h;
    
    // All corners sit at z-0.5; v1=(0,1,0) and v2=(1,0,0) give normal (0,0,-1) in addQuad.
    addQuad(x - HALF, y, z - HALF,
            x + x2, y, z - HALF,
            x + x2, y + y2, z - HALF,
            x - HALF, y + y2, z - HALF,
            false, w, h);
  }
  
  private void addRightQuad(int x, int y, int z, int w, int h) {
    float x2 = HALF + w - 1;
    float y2 = h;
    
    // Same as addLeftQuad at z+0.5 and reversed, so the normal becomes (0,0,1).
    addQuad(x - HALF, y, HALF + z,
            x + x2, y, HALF + z,
            x + x2, y + y2, HALF + z,
            x - HALF, y + y2, HALF + z,
            true, w, h);
  }
  
  /**
   * Emits the faces of a run of pW voxels along x, one cell tall and deep; a face is added only
   * when its flag bit is clear in pFlags.
   */
  private void addVoxel(int x, int y, int z, int pFlags, int pW) {
    float x2 = HALF + pW - 1;
    
    if ((pFlags & BOTTOM) == 0) addQuad(x - HALF, y, z - HALF, x + x2, y, z - HALF, x + x2, y, HALF + z, x - HALF, y, HALF + z, true, pW);
    if ((pFlags & TOP) == 0) addQuad(x - HALF, y+1, z - HALF, x + x2, y+1, z - HALF, x + x2, y+1, HALF + z, x - HALF, y+1, HALF + z, false, pW); 
    // The end faces cover a single cell, so they pass width 1 for the UV.
    if ((pFlags & FRONT) == 0) addQuad(x - HALF, y, z - HALF, x - HALF, y+1, z - HALF, x - HALF, y+1, HALF + z, x - HALF, y, HALF + z, false, 1);
    if ((pFlags & BACK) == 0) addQuad(x + x2, y, z - HALF, x + x2, y+1, z - HALF, x + x2, y+1, HALF + z, x + x2, y, HALF + z, true, 1);
    if ((pFlags & LEFT) == 0) addQuad(x - HALF, y, z - HALF, x + x2, y, z - HALF, x + x2, y + 1, z - HALF, x - HALF, y+1, z - HALF, false, pW);
    if ((pFlags & RIGHT) == 0) addQuad(x - HALF, y, HALF + z, x + x2, y, HALF + z, x + x2, y+1, HALF + z, x - HALF, y+1, HALF + z, true, pW); 
  }

  private void addQuad(float pX1, float pY1, float pZ1, 
      float pX2, float pY2, float pZ2, 
      float pX3, float pY3, float pZ3, 
      float pX4, float pY4, float pZ4,
      boolean pReverse,
      int pWidth){
    // Height defaults to one cell.
    addQuad(pX1, pY1, pZ1, pX2, pY2, pZ2, pX3, pY3, pZ3, pX4, pY4, pZ4, pReverse, pWidth, 1);
  }
  
  /**
   * Returns -1, 0 or 1; NaN fails both comparisons and gives 0.
   */
  private float sign(float pV) {
    float res = 0;
    if (pV < 0) res = -1;
    else if (pV > 0) res = 1;
    
    return res;
  }
  
  /**
   * Corners must be given in order around the rectangle; pWidth and pHeight are cell counts used
   * only for the UV.
   */
  private void addQuad(float pX1, float pY1, float pZ1, 
                        float pX2, float pY2, float pZ2, 
                        float pX3, float pY3, float pZ3, 
                        float pX4, float pY4, float pZ4,
                        boolean pReverse,
                        int pWidth,
                        int pHeight) {
    // The normal is v1 × v2, with v1 = p1→p4 and v2 = p1→p2, taken over signs only. For a top quad
    // v1=(0,0,1) and v2=(1,0,0), which gives (0,1,0). pReverse turns the normal round with the
    // triangle winding, so a bottom quad's normal is (0,-1,0).
    float v1X = sign(pX4 - pX1);
    float v1Y = sign(pY4 - pY1);
    float v1Z = sign(pZ4 - pZ1);

    float v2X = sign(pX2 - pX1);
    float v2Y = sign(pY2 - pY1);
    float v2Z = sign(pZ2 - pZ1);
    
    // For the axis-aligned quads built here, v1 and v2 are unit axes, so the normal is a unit axis
    // whatever the quad's size. For a front quad, v1=(0,0,1) and v2=(0,1,0) give (-1,0,0); the
    // back face's reversal gives (1,0,0).
    float normalX = v1Y * v2Z - v1Z * v2Y;
    float normalY = v1Z * v2X - v1X * v2Z;
    float normalZ = v1X * v2Y - v1Y * v2X;
    if (pReverse) {
      normalX = -normalX;
      normalY = -normalY;
      normalZ = -normalZ;
    }
    
    // The index of p1, taken before appending. Indices are shorts, so they are correct only below
    // 32768 vertices; past that the cast wraps to negative values.
    short firstIndex = (short) (mVertices.size()/3);

    mVertices.add(pX1);
    mVertices.add(pY1);
    mVertices.add(pZ1);
    mVertices.add(pX2);
    mVertices.add(pY2);
    mVertices.add(pZ2);
    mVertices.add(pX3);
    mVertices.add(pY3);
    mVertices.add(pZ3);
    mVertices.add(pX4);
    mVertices.add(pY4);
    mVertices.add(pZ4);

    // the winding order of the two triangles decides which side of the quad faces out
    if (pReverse) {
      // Triangles (0,1,2) and (0,2,3) follow the order p1→p2→p3→p4.
      mIndices.add(firstIndex);
      mIndices.add((short) (firstIndex + 1));
      mIndices.add((short) (firstIndex + 2));
      
      mIndices.add(firstIndex);
      mIndices.add((short) (firstIndex + 2));
      mIndices.add((short) (firstIndex + 3));
    } else {
      // Triangles (0,2,1) and (0,3,2) run the same corners the other way.
      mIndices.add(firstIndex);
      mIndices.add((short) (firstIndex + 2));
      mIndices.add((short) (firstIndex + 1));
      
      mIndices.add(firstIndex);
      mIndices.add((short) (firstIndex + 3));
      mIndices.add((short) (firstIndex + 2));
    }
    
    // Flat shading: all four vertices share the face normal.
    mNormals.add(normalX);
    mNormals.add(normalY);
    mNormals.add(normalZ);
    mNormals.add(normalX);
    mNormals.add(normalY);
    mNormals.add(normalZ);
    mNormals.add(normalX);
    mNormals.add(normalY);
    mNormals.add(normalZ);
    mNormals.add(normalX);
    mNormals.add(normalY);
    mNormals.add(normalZ);
    
    // Texture coordinates count cells rather than 0..1: a 3×2 quad gets (0,0),(3,0),(3,2),(0,2),
    // so one texture unit covers one voxel.
    mUV.add(0.0f);
    mUV.add(0.0f);

    mUV.add((float)pWidth);
    mUV.add(0.0f);

    mUV.add((float)pWidth);
    mUV.add((float)pHeight);

    mUV.add(0.0f);
    mUV.add((float)pHeight);
  }
  
  /**
   * Unboxes the Vector into a new primitive array in insertion order, so each call makes a fresh
   * copy.
   */
  float[] getVertices() {
    final int cnt = mVertices.size();
    float[] res = new float[cnt];
    for (int i=0; i<cnt; ++i) res[i] = mVertices.elementAt(i);
    
    return res;
  }

  /**
   * Same copy for the indices, in triangle order.
   */
  short[] getIndices() {
    final int cnt = mIndices.size();
    short[] res = new short[cnt];
    for (int i=0; i<cnt; ++i) res[i] = mIndices.elementAt(i);
    
    return res;
  }

  /**
   * Same copy for the normals, three floats per vertex.
   */
  float[] getNormals() {
    final int cnt = mNormals.size();
    float[] res = new float[cnt];
    for (int i=0; i<cnt; ++i) res[i] = mNormals.elementAt(i);
    
    return res;
  }

  /**
   * Same copy for the UV pairs, two floats per vertex.
   */
  float[] getUV() {
    final int cnt = mUV.size();
    float[] res = new float[cnt];
    for (int i=0; i<cnt; ++i) res[i] = mUV.elementAt(i);
    
    return res;
  }
}
