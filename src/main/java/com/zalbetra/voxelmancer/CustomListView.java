/*
 * A ListView that fills itself with shapes saved as ".shp" files: at construction an inner adapter
 * lists the shape storage directory, deserializes each matching file into a VoxelObject, marks it
 * custom with its bare file name, and keeps the results in one list. That list backs the drawn
 * rows as well as getCount, getItem and findByFilename. reload rescans the directory before
 * rebinding, while refresh only rebinds the list already loaded. A file that fails to read is
 * logged and left out, so the count can be lower than the number of files.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

public class CustomListView extends ListView
{
	private ObjectsListAdapter listAdapter;

	private	ParameterList		mParameters=null;
	private	ParameterEditor		mParameterEditor;	

	public CustomListView(Context context)
	{
		super(context);
		setupList(context);
	}

	public CustomListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setupList(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setupList(context);
	}
		
	/**
	 * Shared by all three constructors; the list is loaded before setAdapter so the first layout
	 * already shows the saved shapes.
	 */
	private void setupList(Context context)
	{
		listAdapter = new ObjectsListAdapter(context, R.layout.object);
		
		listAdapter.loadList();
		
		setAdapter(listAdapter);		
	}

	/**
	 * Setting the same adapter again makes the view rebuild its rows from the current list without
	 * touching storage.
	 */
	public void refresh()
	{
		setAdapter(listAdapter);
	}

	public void reload()
	{
		listAdapter.loadList();
		setAdapter(listAdapter);
	}
	
	public int getCount()
	{
		return(listAdapter.getCount());
	}
	
	/**
	 * Index-based lookup through the adapter's bounds check, so an index outside 0..getCount()-1
	 * gives null instead of throwing.
	 */
	public VoxelObject getItem(int id)
	{
		return(listAdapter.get(id));
	}
	
	/**
	 * Matches only the bare name stored at load time, for example "cube.shp", never a full path.
	 */
	public VoxelObject findByFilename(String filename)
	{
		return(listAdapter.findByFilename(filename));
	}
	
	/**
	 * Also serves as its own filename filter, so the directory listing in loadList returns only
	 * ".shp" files.
	 */
	private class ObjectsListAdapter extends BaseAdapter implements FilenameFilter 
	{
		private ArrayList<VoxelObject> ObjectList = null;
		private Context context;
		private int rowResId;
		
		public ObjectsListAdapter(Context context, int rowResId)
		{
			this.context = context;
			this.rowResId = rowResId;
			ObjectList = new ArrayList<VoxelObject>();
		}
	
		public void loadList()
		{
			VoxelObject		vo;
			
			// Cleared first so that a reload replaces the entries instead of appending duplicates.
			ObjectList.clear();
			
			ExternalStorage	es = new ExternalStorage(MainActivity.ShapeStoragePath);
			
			File[]	files = es.listFiles(this);
			
			// Directory missing or unreadable
			if (files == null)
				return;
			
			for (int i=0; i<files.length; i++)
			{
				// Both streams are closed whether the file reads or not. Only the classes that a saved
				// shape is made of are read; a file holding any other class is refused.
				try (FileInputStream fs = new FileInputStream(files[i]);
					ObjectInputStream is = new ObjectInputStream(fs) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							String name = desc.getName();
							// The "[L" prefix admits arrays of this package's classes, and "[I"
							// admits int arrays.
							if (name.startsWith("com.zalbetra.voxelmancer.") || name.startsWith("[Lcom.zalbetra.voxelmancer.")
									|| name.equals("[I") || name.equals("java.lang.Enum") || name.equals("java.util.Hashtable"))
								return super.resolveClass(desc);
							throw new InvalidClassException(name, "not part of a shape");
						}
					}) {
					vo = (VoxelObject) is.readObject();
					// The file name is not part of the stream, so it is set after reading; only
					// the name is kept, without the directory.
					vo.setFilename(files[i].getName());
					vo.setCustom(true);
					ObjectList.add(vo);
				} catch (Exception e) {
					LogError.logError(e);
				}				
			}
		}
		
		public VoxelObject get(int index)
		{
			if (index>=0 && index < ObjectList.size())
				return(ObjectList.get(index));
			else
				return(null);
		}

		public VoxelObject findByFilename(String filename)
		{
			int cnt;
			VoxelObject 	vo;
			
			if (ObjectList != null)
			{
				cnt = ObjectList.size();
				for (int i=0; i<cnt; i++)
				{
					vo = ObjectList.get(i);
					if (vo.getFilename().equals(filename))
						return(vo);
				}
			}
			return(null);
		}
		
		public int getCount() 
		{	
			return ObjectList.size();
		}

		public Object getItem(int position) 
		{
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		/**
		 * A fresh row is inflated on every call and convertView is never reused; the label is the
		 * "Name" parameter after three leading spaces, which separate it from the icon.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			VoxelObject vo;
			
			vo = get(position);
			
			LayoutInflater inflate;
			
			inflate = LayoutInflater.from(context);
			View v = inflate.inflate(rowResId, parent, false);
			
			LinearLayout root = (LinearLayout) v.findViewById(R.id.ObjectRoot);
			TextView name = (TextView) v.findViewById(R.id.ObjectName);				
					
			if (root != null)
			{
				root.setBackgroundColor(Color.WHITE);
			}
			
			
			if (name != null)			
			{
				name.setText("   " + vo.getParameters().getString("Name"));
				// The shape's resource is drawn to the left of the text; the zeros leave the top,
				// right and bottom without a drawable.
				name.setCompoundDrawablesWithIntrinsicBounds(vo.mResourceId,0,0,0);
				name.setTextColor(Color.BLACK);
			}
			
			return v;
		}

		/**
		 * Check if the file extension is correct.
		 */
		@Override
		public boolean accept(File dir, String filename) 
		{
			// The match is case-sensitive, so "Cube.SHP" is not listed.
			if (filename.endsWith(".shp"))
				return(true);
			else
				return(false);
		}	
	};

}
