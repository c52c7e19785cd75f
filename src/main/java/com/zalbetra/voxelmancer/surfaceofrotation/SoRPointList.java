/*
 * Holds the ordered profile points as a Vector of VoxelPoint and converts them to and from an
 * "x,y;x,y" string. Neighbouring entries form the segments the view draws and hit-tests, so list
 * order is profile order, and insert and remove shift later indices. insertNear places a new point
 * on the first segment that spans a given coordinate.
 */
package com.zalbetra.voxelmancer.surfaceofrotation;

import com.zalbetra.voxelmancer.VoxelPoint;

import java.util.Enumeration;
import java.util.Vector;

/*
 * Represents an object that is defined by a surface of rotation.
 * The SoR is represented by a list of points. Each point is a VoxelPoint object.
 */
public class SoRPointList {
    Vector<VoxelPoint> Points;

    public SoRPointList() {
        clear();
    }

    /**
     * Builds a new VoxelPoint from each source point in turn, so the two lists hold distinct point
     * objects in the same order.
     */
    public SoRPointList(SoRPointList points) {
        clear();
        Enumeration<VoxelPoint> e = points.enumerate();
        while (e.hasMoreElements()) {
            add(new VoxelPoint(e.nextElement()));
        }
    }

    public int count()
    {
        return Points.size();
    }

    public void clear() {
        Points = new Vector<VoxelPoint>();
    }

    public void add(VoxelPoint p) {
        Points.add(p);
    }

    public void insert(VoxelPoint p, int index) {
        Points.insertElementAt(p, index);
    }

    public VoxelPoint get(int index) {
        return Points.elementAt(index);
    }

    public void remove(VoxelPoint p) {
        Points.remove(p);
    }

    public void remove(int index) {
        Points.remove(index);
    }

    public Enumeration<VoxelPoint> enumerate() {
        return Points.elements();
    }

    public class NewPoint {
        float X, Y;
        int index;
        public NewPoint(float pX, float pY, int pIndex) {
            X = pX;
            Y = pY;
            index = pIndex;
        }
    }

    /**
     * Each segment is tested along its dominant axis: shallow ones (absolute slope below 1) by x,
     * steep ones by y, and vertical ones, given slope 1000, take the y branch. Endpoints are
     * swapped so the range check runs low to high. Example: segment (0,0)-(4,2) has slope 0.5, so
     * x=2 gives y=0+2*2/4=1, and (2,1) is inserted at index 1.
     */
    public void insertNear(float x, float y) {
        float s, x1, x2, y1, y2;
        Vector<NewPoint> pts = new Vector<NewPoint>();

        int cnt = count();
        for (int i = 0; i < cnt - 1; i++) {
            x1 = get(i).X;
            y1 = get(i).Y;
            x2 = get(i + 1).X;
            y2 = get(i + 1).Y;

            if (x2 - x1 == 0.0) {
                s = 1000.0f;
            } else {
                s = (y2 - y1) / (x2 - x1);
            }
            if (s < 0.0)
                s = -s;
            if (s < 1.0) {
                if (x2 < x1) {
                    float t;
                    t = x1; x1 = x2; x2 = t;
                    t = y1; y1 = y2; y2 = t;
                }
                if (x >= x1 && x <= x2) {
                    float t = y1 + ((y2 - y1) * (x - x1 )) / (x2 - x1);
                    pts.add(new NewPoint(x, t, i + 1));
                }
            } else {
                if (y2 < y1) {
                    float t;
                    t = x1; x1 = x2; x2 = t;
                    t = y1; y1 = y2; y2 = t;
                }
                if (y >= y1 && y <= y2) {
                    float t = x1 + ((x2 - x1) * (y - y1)) / (y2 - y1);
                    pts.add(new NewPoint(t, y, i + 1));
                }
            }
        }
        // Only the first matching segment in list order is used; if none spans the coordinate,
        // nothing is inserted.
        if (pts.size() > 0) {
            NewPoint p = pts.elementAt(0);
            insert(new VoxelPoint(p.X, p.Y), p.index);
        }
    }

    /**
     * Points (0,0) and (0,10) give "0.0,0.0;0.0,10.0"; an empty list gives an empty string.
     */
    public String getPoints() {
        StringBuilder sb = new StringBuilder();
        int cnt = count();
        for (int i = 0; i < cnt; i++) {
            VoxelPoint p = get(i);
            if (sb.length() > 0)
                sb.append(';');
            sb.append(Float.toString(p.X));
            sb.append(',');
            sb.append(Float.toString(p.Y));
        }
        return sb.toString();
    }

    /**
     * Replaces all points. Each ';' piece must hold at least two ','-separated floats, and extra
     * fields are ignored. An empty string yields one empty piece, for which Float.valueOf throws
     * NumberFormatException.
     */
    public void setPoints(String points) {
        clear();
        String[] list = points.split(";");
        int cnt = list.length;
        for (int i = 0; i < cnt; i++) {
            String[] coords = list[i].split(",");
            add(new VoxelPoint(Float.valueOf(coords[0]), Float.valueOf(coords[1])));
        }
    }
}
