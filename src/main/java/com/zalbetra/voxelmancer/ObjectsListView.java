/*
 * Shows a list of the built-in voxel shapes, one fresh instance per shape type, each row with the
 * shape's name and icon. Every constructor creates the private adapter, attaches it and loads the
 * shapes, so the list is filled as soon as it exists. Callers get shapes back by position through
 * `getItem`, which returns null for an out-of-range index.
 */
package com.zalbetra.voxelmancer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ObjectsListView extends ListView {

	private ObjectsListAdapter  listAdapter;
	private     ParameterList mParameters = null;
	private     ParameterEditor mParameterEditor;
	
	public ObjectsListView(Context context) {
		super(context);
		setupList(context);
	}
	
	public ObjectsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupList(context);
	}

	public ObjectsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupList(context);
	}
	
	private void setupList(Context context) {
		listAdapter = new ObjectsListAdapter(context, R.layout.object);
		setAdapter(listAdapter);
		listAdapter.loadList();
	}

	
	/**
	 * Reports the adapter's shape count.
	 */
	@Override
    public int getCount() {
        return listAdapter.getCount();   
    }
    
    public VoxelObject getItem(int id) {
    	return listAdapter.get(id);
    }
    
    private class ObjectsListAdapter extends BaseAdapter  {
    	private Context     context;
    	private int         rowResId;
    	private ArrayList<VoxelObject> ObjectList = null;
		
    	public ObjectsListAdapter(Context context, int rowResId) {
			this.context = context;
			this.rowResId = rowResId;
			ObjectList = new ArrayList<VoxelObject>();
    	}

    	/**
    	 * Ten shapes in a fixed order; this order defines the row positions that `getItem` and
    	 * `MainActivity` rely on.
    	 */
    	public void loadList() {
    		// Clearing first means repeated loads do not duplicate entries.
    		ObjectList.clear();
    		ObjectList.add(new VoxelRectangle());
    		ObjectList.add(new VoxelEllipse());
    		ObjectList.add(new VoxelPolygon());
    		ObjectList.add(new VoxelStar());
    		ObjectList.add(new VoxelArch());
    		ObjectList.add(new VoxelBox());
    		ObjectList.add(new VoxelCone());
    		ObjectList.add(new VoxelEllipsoid());
    		ObjectList.add(new VoxelDome());
    		ObjectList.add(new VoxelLathe());
    	}
    	
    	public VoxelObject get(int index) {
    		VoxelObject vo = null;
    		// Out-of-range indices, including negative ones, yield null rather than throwing.
    		if ((index >= 0)&&(index<ObjectList.size())){
    			vo = ObjectList.get(index);
    		}
    		return vo;
    	}
    	
    	public int getCount() {
    		return ObjectList.size();
    	}

    	/**
    	 * Returns the position itself, not the shape; use `get` for the `VoxelObject`.
    	 */
    	public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
   		
    		VoxelObject vo = get(position);
    		LayoutInflater inflate = LayoutInflater.from(context);
    		View v = inflate.inflate(rowResId, parent, false);
			LinearLayout root = (LinearLayout)v.findViewById(R.id.ObjectRoot);
			TextView name = (TextView)v.findViewById(R.id.ObjectName);
			
			// Row colours are set explicitly to black text on white, whatever the theme.
			if (root != null) root.setBackgroundColor(Color.WHITE);
			
			if (name != null) {
				// The leading spaces separate the name from the icon drawn on its left.
				name.setText("   " + vo.getParameters().getString("Name"));
				name.setCompoundDrawablesWithIntrinsicBounds(vo.mResourceId, 0, 0, 0);
				name.setTextColor(Color.BLACK);
			}
						
			return v;
		}
		
    }
    
}
