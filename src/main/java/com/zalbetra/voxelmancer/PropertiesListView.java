/*
 * Shows the browsable entries of a ParameterList as name and value rows sorted by name, and lets
 * the user edit one by tapping it. A tap hands the row's name and value to a ParameterEditor. When
 * the editor reports a change, onParameterChanged rebuilds the rows and passes the name on to this
 * view's own listener. The inner adapter rebuilds its Property rows from mParameters on each
 * loadList, and mShowValues decides whether value text is drawn. No rows appear until
 * setParameters is called, because the constructors leave the list null.
 */
package com.zalbetra.voxelmancer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class PropertiesListView extends ListView implements
		AdapterView.OnItemClickListener, ParameterEditor.OnParameterChanged {

	// presentation
	private PropertiesListAdapter listAdapter;
	/**
	 * When false, rows show names only; a change takes effect only after a reload, which
	 * setShowValues performs.
	 */
	private boolean mShowValues;

	// usability
	private ParameterEditor mParameterEditor;
	/**
	 * Null until setParameters is called, and while it is null loadList produces no rows.
	 */
	private ParameterList mParameters;

	// /////////////////////////////
	// EVENT LISTENER
	// /////////////////////////////

	private OnParameterChanged onParameterChangedListener = null;

	public void setOnParameterChangedListener(OnParameterChanged o) {
		onParameterChangedListener = o;
	}

	/**
	 * Does nothing when no listener is registered.
	 */
	private void callOnParameterChangedListener(String pName) {
		if (onParameterChangedListener != null) {
			onParameterChangedListener.onParameterChanged(pName);
		}
	}

	// /////////////////////////////
	// CONSTRUCTORS
	// /////////////////////////////

	public PropertiesListView(Context context) {
		super(context);
		mParameters = null;
		setupList(context);
	}

	public PropertiesListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mParameters = null;
		setupList(context);
	}

	public PropertiesListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mParameters = null;
		setupList(context);
	}

	// /////////////////////////////
	// SETUP PRIVATE
	// /////////////////////////////

	private void setupList(Context context) {

		mShowValues = true;

		// One editor serves the whole view and reports back through onParameterChanged.
		mParameterEditor = new ParameterEditor();
		mParameterEditor.setContext(getContext());
		mParameterEditor.setOnParameterChangedListener(this);

		listAdapter = new PropertiesListAdapter(context, R.layout.property);
		setAdapter(listAdapter);
		setOnItemClickListener(this);

		// mParameters is still null at this point, so this only clears the list.
		listAdapter.loadList();
	}

	// /////////////////////////////
	// EVENTS
	// /////////////////////////////

	@Override
	public int getCount() {
		// Counts adapter rows, which are the browsable parameters only, not every entry in
		// mParameters.
		return listAdapter.getCount();
	}

	/**
	 * Returns null for an index outside the rows.
	 */
	public Property getItem(int id) {
		return listAdapter.get(id);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Property property = getItem(position);
		// Positions follow the sorted, browsable-only order that loadList builds, so a position
		// picks the same Property its row shows.
		mParameterEditor.editParameter(property.getName(), property.getValue());
	}

   public void setParameters(ParameterList pParameters) {
		mParameters = pParameters;
		// The rows are rebuilt first, then the adapter is set again so the ListView redraws from
		// the new rows.
		listAdapter.loadList();
		setAdapter(listAdapter);
	}
	
	@Override
	public void onParameterChanged(String pName) {
		// The rows are rebuilt before outside listeners run, so they already see the row showing
		// the new value.
		listAdapter.loadList();
		setAdapter(listAdapter);
		callOnParameterChangedListener(pName);
	}

	public void reload() {
		listAdapter.loadList();
		setAdapter(listAdapter);
	}
	
	public boolean getShowValues() {
		return mShowValues;	
	}
	
	public void setShowValues(boolean value) {
		mShowValues = value;
		reload();
	}
	
	// /////////////////////////////
	// EVENT LISTENER INTERFACE
	// /////////////////////////////
	
	public interface OnParameterChanged {
		void onParameterChanged(String pName);
	}

	// /////////////////////////////
	// INNER CLASSES
	// /////////////////////////////

	private class PropertiesListAdapter extends BaseAdapter {

		private Context context;
		private int rowResId;
		/**
		 * Rebuilt from scratch by loadList; its indices match ListView positions.
		 */
		private ArrayList<Property> PropertyList = null;

		public PropertiesListAdapter(Context context, int rowResId) {
			this.context = context;
			this.rowResId = rowResId;
			PropertyList = new ArrayList<Property>();
		}

		/**
		 * Copies the names out of the enumeration, orders them, and keeps only the browsable ones.
		 * Example: Width, Height and Name come out as Height, Name, Width; if Height is not
		 * browsable, only Name and Width become rows.
		 */
		public void loadList() {
			PropertyList.clear();
			if (mParameters != null) {
				Vector<String> names = new Vector<String>();
				Enumeration<String> enumNames = mParameters.getNames();
				while (enumNames.hasMoreElements()) {
					names.add(enumNames.nextElement());
				}
				// selection sort of the names into snames
				Vector<String> snames = new Vector<String>();
				int i;
				// Each pass moves the smallest remaining name, by String.compareTo, which is
				// case-sensitive so uppercase sorts before lowercase. The loop stops with one name
				// left, which is appended below; an empty set skips both steps.
				while (names.size() > 1) {
					String name = names.elementAt(0);
					for (i = 1; i < names.size(); i++) {
						if (names.elementAt(i).compareTo(name) < 0) {
							name = names.elementAt(i);
						}
					}
					snames.add(name);
					// removeElement drops only the first equal entry, so a repeated name would be
					// taken once per pass.
					names.removeElement(name);
				}
				if (!names.isEmpty()) {
					snames.add(names.elementAt(0));
				}
				for (i = 0; i < snames.size(); i++) {
					String name = snames.elementAt(i);
					if (mParameters.getBrowsable(name)) {
						PropertyList.add(new Property(name, mParameters
								.getValue(name)));
					}
				}
			}
		}

		public Property get(int index) {
			// An out-of-range index gives null instead of throwing.
			return (index >= 0 && index < PropertyList.size()) ? PropertyList
					.get(index) : null;
		}

		@Override
		public int getCount() {
			return PropertyList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; callers that want the Property use get.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Property property = get(position);
			LayoutInflater inflate = LayoutInflater.from(context);
			// A fresh row is inflated on every call; convertView is not reused.
			View v = inflate.inflate(rowResId, parent, false);
			LinearLayout root = (LinearLayout) v
					.findViewById(R.id.PropertyRoot);
			TextView name = (TextView) v.findViewById(R.id.PropertyName);
			TextView value = (TextView) v.findViewById(R.id.PropertyValue);
			// Each of the three views is null-checked, so a row layout may leave any of them out.
			if (root != null) {
				// Selected rows get the dark background with white text; all other rows get a
				// white background with black text.
				if (property.selected) {
					root.setBackgroundColor(0xFF004040);
				} else {
					root.setBackgroundColor(0xFFFFFFFF);
				}
			}
			if (name != null) {
				name.setText(property.getName());
				if (property.selected) {
					name.setTextColor(0xFFFFFFFF);
				} else {
					name.setTextColor(0xFF000000);
				}
			}
			if (value != null) {
				if ( mShowValues )
				{
				value.setText(property.getValue().getString());
				} else {
				// The text is blanked, but alignment and colour are still applied below.
				value.setText("");	
				}
				// Ints and floats are right-aligned; booleans, strings and any other type are
				// left-aligned.
				switch (property.getValue().getType()) {
				case PARAM_INT:
				case PARAM_FLOAT:
					value.setGravity(Gravity.RIGHT);
					break;
				case PARAM_BOOLEAN:
				case PARAM_STRING:
				default:
					value.setGravity(Gravity.LEFT);
					break;
				}
				if (property.selected) {
					value.setTextColor(0xFFFFFFFF);
				} else {
					value.setTextColor(0xFF000000);
				}
			}
			return v;
		}

	}

}
