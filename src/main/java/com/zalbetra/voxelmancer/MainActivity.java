/*
 * Runs the main screen of a voxel shape editor. The user picks a built-in or saved custom shape,
 * edits its parameters in a property panel, and steps through the resulting voxel volume layer by
 * layer in a grid view. `setCurrentObject` is the central path: it builds a fresh `VoxelVolume`
 * from the shape, updates the select button, property list, layer bar and save/remove menu item,
 * passes the volume to the grid view, and resets to the first layer. Parameter edits return
 * through `onParameterChanged`, which rebuilds the volume and rewrites the file of a custom shape.
 * The shape panel and the property panel are never shown together, and their flags plus the
 * current shape survive activity recreation.
 */
package com.zalbetra.voxelmancer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zalbetra.voxelmancer.view3D.SolidViewActivity;

import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One instance serves as click, touch, parameter-change and list-item listener, so each callback
 * dispatches by comparing the source view's identity against the stored fields.
 */
public class MainActivity extends Activity
		implements View.OnClickListener, View.OnTouchListener, PropertiesListView.OnParameterChanged, AdapterView.OnItemClickListener {

	/**
	 * Matched in `onActivityResult`; a successful result must carry "name" and "points" string
	 * extras.
	 */
	public static final int      REQCODE_EDITPOINTLIST = 1;
	public static final String   ApplicationPath = "voxeltoolbox";
	/**
	 * Relative folder handed to `ExternalStorage` for saving, deleting and (through the custom
	 * list) loading custom shapes.
	 */
	public static final String   ShapeStoragePath = ApplicationPath + "/shapes";
	
	private LinearLayout         mAppRoot;
	private AdView				 mAdView;
	/**
	 * Stays true until the first `onWindowFocusChanged`, which uses it to pick the initial shape
	 * exactly once.
	 */
	private boolean              mFirstFocus;
	private Button               mSelectObjectButton;
	private ImageButton          mEditPropertiesButton;
	private LinearLayout         mObjectList;
	private CustomListView       mCustomList;
	private ObjectsListView      mObjectsList;
	private TextView             mExpandStandard;
	private TextView             mExpandCustom;
	/**
	 * Expansion flags mirror the visibility of the two sections inside the shape panel and are
	 * saved in the bundle.
	 */
	private boolean              mObjectListExpanded;
	private boolean              mCustomListExpanded;
	private PropertiesListView   mPropertyList;
	/**
	 * Kept in step by the show/hide helpers; showing one panel hides the other, so at most one of
	 * these flags and `mObjectsListVisible` is true.
	 */
	private boolean              mPropertyListVisible;
	/**
	 * Null until `onCreateOptionsMenu` runs, so `setCurrentObject` skips the menu item update when
	 * it is called earlier.
	 */
	private Menu                 mMenu;
	
	private LinearLayout         mLayerBar;
	private ImageButton          mFirstLayer, mPrevLayer, mNextLayer, mLastLayer;
	private TextView             mLayerText;
	private VoxelGridView        mVoxelGridView = null;
	private VoxelObject          mCurrentObject;
	/**
	 * Shape restored from saved state; it is applied only on first window focus, not in
	 * `onCreate`.
	 */
	private VoxelObject          mStartupObject;
	private VoxelVolume          mVoxelVolume;
	/**
	 * `mCurrentLayer` is a zero-based index relative to `mMinLayer`, so the grid view's absolute
	 * layer is `mCurrentLayer + mMinLayer`; `mLayerCount` is `maxLayer - minLayer + 1`.
	 */
	private int                  mCurrentLayer, mMinLayer, mLayerCount;
	private boolean              mObjectsListVisible;
	/**
	 * Timestamp in `elapsedRealtime` milliseconds; -1 makes the first Back press always fall
	 * outside the exit window.
	 */
	private long                 mLastBackButtonPress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mAppRoot = (LinearLayout)findViewById(R.id.AppRoot);
		
		// The banner is created in code and appended as the last child of the root layout, below
		// the inflated content.
		mAdView = new AdView(this); 
        mAdView.setAdSize(AdSize.SMART_BANNER); 
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
        
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        mAppRoot.addView(mAdView);
        mAdView.loadAd(adRequestBuilder.build());
		
		mLastBackButtonPress = -1;
		// `VoxelObject` keeps a static reference to this activity as its context.
		VoxelObject.mContext = this;
		
		mSelectObjectButton = (Button)findViewById(R.id.SelectObjectButton);
		mSelectObjectButton.setOnClickListener(this);
		mSelectObjectButton.setOnTouchListener(this);
		mEditPropertiesButton = (ImageButton)findViewById(R.id.EditPropertiesButton);
		mEditPropertiesButton.setOnClickListener(this);
		mEditPropertiesButton.setOnTouchListener(this);
		mPropertyList = (PropertiesListView)findViewById(R.id.PropertiesListView);
		mPropertyList.setVisibility(View.INVISIBLE);
		mPropertyList.setOnParameterChangedListener(this);
		mPropertyListVisible = false;
		mExpandStandard = (TextView)findViewById(R.id.standard_shapes);
		mExpandStandard.setOnClickListener(this);
		mExpandCustom = (TextView)findViewById(R.id.custom_shapes);
		mExpandCustom.setOnClickListener(this);
		mObjectList = (LinearLayout)findViewById(R.id.object_list);
		mObjectList.setVisibility(View.INVISIBLE);
		mObjectsListVisible = false;
		mObjectsList = (ObjectsListView) findViewById(R.id.ObjectsListView);
		// Sizes the list to all its rows at once so it does not scroll on its own inside the
		// panel.
		setListViewHeightBasedOnChildren(mObjectsList);
		mObjectsList.setOnItemClickListener(this);
		mCustomList = (CustomListView) findViewById(R.id.CustomObjectsListView);
		setListViewHeightBasedOnChildren(mCustomList);
		mCustomList.setOnItemClickListener(this);
		
		// Defaults are standard section open and custom section closed; saved state may override
		// both below.
		expandObjectList(true);
		expandCustomList(false);
		
		mVoxelGridView = (VoxelGridView) findViewById(R.id.VoxelGridView);
		
		mLayerBar = (LinearLayout)findViewById(R.id.LayerBar);
		mFirstLayer = (ImageButton)findViewById(R.id.FirstLayer);
		mFirstLayer.setOnClickListener(this);
		mFirstLayer.setOnTouchListener(this);
		mPrevLayer = (ImageButton)findViewById(R.id.PrevLayer);
		mPrevLayer.setOnClickListener(this);
		mPrevLayer.setOnTouchListener(this);
		mNextLayer = (ImageButton)findViewById(R.id.NextLayer);
		mNextLayer.setOnClickListener(this);
		mNextLayer.setOnTouchListener(this);
		mLastLayer = (ImageButton)findViewById(R.id.LastLayer);
		mLastLayer.setOnClickListener(this);
		mLastLayer.setOnTouchListener(this);
		mLayerText = (TextView)findViewById(R.id.LayerText);
		mLayerBar.setVisibility(View.GONE);
		
		// Starts in the empty state (label "Unknown", layer bar gone, empty volume in the grid
		// view) before any shape is chosen.
		setCurrentObject(null);
		mStartupObject = null;
		if(savedInstanceState != null){
			if (savedInstanceState.getBoolean("mPropertyListVisible")) {
				showPropertyList();
			}
			if (savedInstanceState.getBoolean("mObjectsListVisible")) {
				showObjectsList();
			}
			expandObjectList(savedInstanceState.getBoolean("mObjectListExpanded"));
			expandCustomList(savedInstanceState.getBoolean("mCustomListExpanded"));
			
			// Stored only; `onWindowFocusChanged` applies it.
			mStartupObject = (VoxelObject)savedInstanceState.getSerializable("mStartupObject");
		}
		
		mFirstFocus = true;
	}

	

	@Override
	public void onResume(){
		super.onResume();
		// If Play services are missing or outdated, shows the platform's error dialog;
		// `getErrorDialog` can return null for codes it cannot resolve, hence the check.
		int errCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if(errCode != ConnectionResult.SUCCESS){
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errCode, this, 0);
			if (errorDialog != null) {
				errorDialog.show();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putBoolean("mPropertyListVisible", mPropertyListVisible);
		outState.putBoolean("mObjectsListVisible", mObjectsListVisible);
		outState.putBoolean("mObjectListExpanded", mObjectListExpanded);
		outState.putBoolean("mCustomListExpanded", mCustomListExpanded);
		// Saves the current shape under the startup key so it comes back as `mStartupObject`; this
		// relies on `VoxelObject` being `Serializable`.
		outState.putSerializable("mStartupObject", mCurrentObject);
	}
	
	@Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mFirstFocus) {
            mFirstFocus = false;
            if (mStartupObject != null) {
            	setCurrentObject(mStartupObject);
            } else {
            	// Without saved state, the first built-in shape is selected, which is the
            	// rectangle at index 0 of the objects list.
            	setCurrentObject(mObjectsList.getItem(0));
            }
        }
    }
	
	private void setCurrentObject(VoxelObject pVoxelObject) {
		// The save/remove menu item is looked up only if the menu has already been created.
		MenuItem item = null;
		if (mMenu != null) {
			item = mMenu.findItem(R.id.action_save_shape);
		}
		mCurrentObject = pVoxelObject;
		// A new volume is built on every selection, so nothing from the previous shape remains in
		// it.
		mVoxelVolume = new VoxelVolume();
		if (mCurrentObject == null) {
			mSelectObjectButton.setText("Unknown");
            mSelectObjectButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			mPropertyList.setParameters(null);
			mLayerBar.setVisibility(View.GONE);
			if (item != null) {
				item.setVisible(false);
			}
		} else {
			// The leading spaces put a gap between the shape's icon drawable and its name.
			mSelectObjectButton.setText("   " + mCurrentObject.getParameters().getString("Name"));
            mSelectObjectButton.setCompoundDrawablesWithIntrinsicBounds(mCurrentObject.mResourceId, 0, 0, 0);
            
			mCurrentObject.fillVolume(mVoxelVolume);

			mPropertyList.setParameters(mCurrentObject.getParameters());
			// Only 3D shapes have more than one layer to browse, so the layer bar is shown for
			// them alone.
			if (mCurrentObject instanceof VoxelObject3D) {
				mLayerBar.setVisibility(View.VISIBLE);
			} else {
				mLayerBar.setVisibility(View.GONE);
			}
			VoxelVolumeBounds vvb = mVoxelVolume.getBounds();
			mMinLayer = vvb.minLayer;
			// For example, bounds `minLayer` -2 and `maxLayer` 3 give 6 layers, and relative index
			// 0 maps to absolute layer -2.
			mLayerCount = vvb.maxLayer - vvb.minLayer + 1;
			if (item != null) {
				item.setVisible(true);
				// The same menu id either saves a built-in shape as a custom copy or removes a
				// custom one; `onOptionsItemSelected` branches on `getCustom` in the same way.
				if (mCurrentObject.getCustom()) {
					item.setTitle(getResources().getString(R.string.action_remove_shape));
				} else {
					item.setTitle(getResources().getString(R.string.action_save_shape));
				}
			}
		}

		
		if (mVoxelGridView != null) {
			// Scaling and centering happen before the volume is handed over, so a new shape always
			// starts fitted to the view.
			mVoxelGridView.scaleVolume(mVoxelVolume);
			mVoxelGridView.centerVolume(mVoxelVolume);
			mVoxelGridView.setVoxelVolume(mVoxelVolume);
		}

		// Every selection starts at the first layer, which also refreshes the label and the
		// navigation buttons.
		setCurrentLayer(0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		mMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId())
		{
		case R.id.action_scale_center:
			// Refits the current volume to the view without rebuilding it.
			if (mVoxelGridView != null) {
				mVoxelGridView.scaleVolume(mVoxelVolume);
				mVoxelGridView.centerVolume(mVoxelVolume);
				mVoxelGridView.invalidate();
			}
			break;
		case R.id.action_solid_view:
			Intent intent = new Intent(this, SolidViewActivity.class);
			// The whole volume travels to the solid view as an intent extra.
			intent.putExtra("VoxelVolume", mVoxelVolume);
			startActivity(intent);
			break;
		case R.id.action_save_shape:
			if (mCurrentObject == null) {
				break;
			}
			if (mCurrentObject.getCustom()) {
				// Removal deletes the shape's file, reloads and resizes the custom list, then
				// clears the selection because the shape no longer exists.
				ExternalStorage es = new ExternalStorage(ShapeStoragePath);
				es.delete(mCurrentObject.getFilename());
				mCustomList.reload();
				setListViewHeightBasedOnChildren(mCustomList);
				setCurrentObject(null);
			} else {
				// The file name is the current time down to milliseconds plus ".shp", so each save
				// gets a new name in time order.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String filename = sdf.format(new Date()) + ".shp";
				saveCurrentObject(filename);
				mCustomList.reload();
				setListViewHeightBasedOnChildren(mCustomList);
				// Selects the reloaded custom copy rather than the built-in object, so later edits
				// autosave to this file through `onParameterChanged`.
				setCurrentObject(mCustomList.findByFilename(filename));
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	private void saveCurrentObject(String filename) {
		ExternalStorage es = new ExternalStorage(ShapeStoragePath);
		// Try-with-resources closes the stream. Any failure is logged and swallowed, so callers
		// carry on with reload and selection either way.
		try (ObjectOutputStream os = new ObjectOutputStream(es.openWrite(filename))) {
			os.writeObject(mCurrentObject);
		} catch (Exception e) {
			LogError.logError(e);
		}
	}
	
	private void setCurrentLayer(int value) {
		mCurrentLayer = value;
		// The label is one-based, so for example index 0 of 6 layers reads "Layer 1 of 6".
		mLayerText.setText("Layer " + (mCurrentLayer+1) + " of " + mLayerCount );
		mVoxelGridView.invalidate();
		if (mVoxelGridView != null) {
			mVoxelGridView.setCurrentLayer(mCurrentLayer + mMinLayer);
		}
		// At the first layer, First and Prev are hidden; at the last, Next and Last are. With a
		// single layer, all four are hidden.
		if (mCurrentLayer == 0){
			mPrevLayer.setVisibility(View.INVISIBLE);
			mFirstLayer.setVisibility(View.INVISIBLE);
		} else {
			mPrevLayer.setVisibility(View.VISIBLE);		
			mFirstLayer.setVisibility(View.VISIBLE);
		}
		
		if (mCurrentLayer == mLayerCount-1){
			mNextLayer.setVisibility(View.INVISIBLE);
			mLastLayer.setVisibility(View.INVISIBLE);
		} else {
			mNextLayer.setVisibility(View.VISIBLE);		
			mLastLayer.setVisibility(View.VISIBLE);
		}		
	}
	
	private void showObjectsList() {
		// Hides the property panel first so the two panels never overlap.
		if (mPropertyListVisible) {
			hidePropertyList();
		}
		
		mObjectsListVisible = true;
		mObjectList.setVisibility(View.VISIBLE);
	}
	
	private void hideObjectsList() {
		mObjectsListVisible = false;
		mObjectList.setVisibility(View.INVISIBLE);
	}
	
	private void showPropertyList() {
		// Hides the shape panel first, the counterpart of `showObjectsList`.
		if (mObjectsListVisible) {
			hideObjectsList();
		}
		
		mPropertyListVisible = true;
		mPropertyList.setVisibility(View.VISIBLE);
	}
	
	private void hidePropertyList() {
		mPropertyListVisible = false;
		mPropertyList.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Toggles the section's visibility and swaps its header icon between collapse and expand.
	 */
	private void expandObjectList(boolean expand) {
		mObjectListExpanded = expand;
		if (expand) {
			mObjectsList.setVisibility(View.VISIBLE);
			mExpandStandard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collapse, 0, 0, 0);
		} else {
			mObjectsList.setVisibility(View.GONE);
			mExpandStandard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand, 0, 0, 0);
		}
	}
	
	private void expandCustomList(boolean expand) {
		mCustomListExpanded = expand;
		if (expand) {
			mCustomList.setVisibility(View.VISIBLE);
			mExpandCustom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collapse, 0, 0, 0);
		} else {
			mCustomList.setVisibility(View.GONE);
			mExpandCustom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand, 0, 0, 0);
		}
	}
	
	public void onClick(View v) {
		// The checks are independent `if`s, but each compares against a different view, so at most
		// one branch runs per click.
		if (v == mSelectObjectButton) {
			if (mObjectsListVisible) {
				hideObjectsList();
			} else {
				showObjectsList();
			}
		}
		if (v == mEditPropertiesButton) {
			if (mPropertyListVisible) {
				hidePropertyList();
			} else {
				showPropertyList();
			}
		}
		if (v == mFirstLayer) {
			setCurrentLayer(0);
		}
		// The bounds checks keep the index within 0 to `mLayerCount - 1`; First and Last jump
		// straight to those ends.
		if (v == mPrevLayer && mCurrentLayer > 0) {
			setCurrentLayer(mCurrentLayer-1);
		}
		if (v == mNextLayer && mCurrentLayer < mLayerCount -1) {
			setCurrentLayer(mCurrentLayer+1);
		}
		if (v == mLastLayer) {
			setCurrentLayer(mLayerCount-1);
		}
		if (v == mExpandStandard) {
			expandObjectList(!mObjectListExpanded);
		}
		if (v == mExpandCustom) {
			expandCustomList(!mCustomListExpanded);
		}
	}

	/**
	 * Gives pressed buttons a yellow highlight on `ACTION_DOWN` and clears it on `ACTION_UP`.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (v == mSelectObjectButton) {
			if (action == MotionEvent.ACTION_DOWN) {mSelectObjectButton.setBackgroundColor(0xffffff00);}
			if (action == MotionEvent.ACTION_UP) {mSelectObjectButton.setBackgroundColor(0);}
		}
		if (v == mEditPropertiesButton) {
			if (action == MotionEvent.ACTION_DOWN) {mEditPropertiesButton.setBackgroundColor(0xffffff00);}
			if (action == MotionEvent.ACTION_UP) {mEditPropertiesButton.setBackgroundColor(0);}			
		}
		if (v == mFirstLayer) {
			if (action == MotionEvent.ACTION_DOWN) {mFirstLayer.setBackgroundColor(0xffffff00);}
			if (action == MotionEvent.ACTION_UP) {mFirstLayer.setBackgroundColor(0);}			
		}		
		if (v == mPrevLayer) {
			if (action == MotionEvent.ACTION_DOWN) {mPrevLayer.setBackgroundColor(0xffffff00);}
			if (action == MotionEvent.ACTION_UP) {mPrevLayer.setBackgroundColor(0);}			
		}		
		if (v == mNextLayer) {
			if (action == MotionEvent.ACTION_DOWN) {mNextLayer.setBackgroundColor(0xffffff00);}
			if (action == MotionEvent.ACTION_UP) {mNextLayer.setBackgroundColor(0);}			
		}		
		if (v == mLastLayer) {
			if (action == MotionEvent.ACTION_DOWN) {mLastLayer.setBackgroundColor(0xffffff00);}
			if (action == MotionEvent.ACTION_UP) {mLastLayer.setBackgroundColor(0);}			
		}
		// Returning false leaves the event unconsumed, so the button's click listener still
		// receives the click.
		return false;		
	}

	public void onParameterChanged(String pName) {
		// The volume is rebuilt from scratch from the edited parameters.
		mVoxelVolume = new VoxelVolume();
		if (mCurrentObject != null) {
			mCurrentObject.fillVolume(mVoxelVolume);
			if (mCurrentObject instanceof VoxelObject3D) {
				mLayerBar.setVisibility(View.VISIBLE);
				VoxelVolumeBounds vvb = mVoxelVolume.getBounds();
				mMinLayer = vvb.minLayer;
				mLayerCount = vvb.maxLayer - vvb.minLayer + 1;
				// Clamps the index when the shape gets shorter. For example, index 5 with a new
				// count of 4 becomes 3. An index still in range is set again only to refresh the
				// label, buttons and grid layer.
				if (mCurrentLayer >= mLayerCount-1){
					setCurrentLayer(mLayerCount-1);
				} else {
					setCurrentLayer(mCurrentLayer);
				}
			}
			// Custom shapes autosave to their existing file on every parameter change; built-in
			// shapes stay unsaved until "save" is chosen.
			if (mCurrentObject.getCustom()) {
				saveCurrentObject(mCurrentObject.getFilename());
			}
		}
		// A rename also updates the select button and redraws the custom list labels.
		if (mCurrentObject != null && pName.equals("Name")) {
			mSelectObjectButton.setText("   " + mCurrentObject.getParameters().getString("Name"));
			mCustomList.refresh();
		}
		if (mVoxelGridView != null) {
			// Unlike `setCurrentObject`, this does not call `scaleVolume` or `centerVolume`, so
			// the view's current scale and position stay as they are.
			mVoxelGridView.setVoxelVolume(mVoxelVolume);
		}
	}

	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		// Choosing from either section selects the shape and closes the whole shape panel.
		if (adapterView == mObjectsList) {
			VoxelObject vo = mObjectsList.getItem(position);
			setCurrentObject(vo);
			hideObjectsList();
		}
		if (adapterView == mCustomList) {
			VoxelObject vo = mCustomList.getItem(position);
			setCurrentObject(vo);
			hideObjectsList();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back closes an open panel first. Otherwise a second press within 1500 ms of the previous
		// one finishes the activity, and a slower press just shows the hint and restarts the
		// window.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mObjectsListVisible) {
				hideObjectsList();
			} else if (mPropertyListVisible) {
				hidePropertyList();
			} else {
				long tick = SystemClock.elapsedRealtime();
				if (tick-mLastBackButtonPress < 1500) {
					this.finish();
				} else {
					mLastBackButtonPress = tick;
					CharSequence text = "Press Back again to exit";
					int duration = Toast.LENGTH_SHORT;
	
					Toast toast = Toast.makeText(this, text, duration);
					toast.show();
				}
			}
		} else {
			// Returns false for other keys without calling the superclass handler.
			handled = false;
		}
		return handled;
	}
	

	// process the results coming back from an activity
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
    		case REQCODE_EDITPOINTLIST:
        	    if (resultCode == Activity.RESULT_OK) {
         	  	    // The returned point list is stored as a raw string on the current shape, and
         	  	    // the property list is then told that the parameter changed.
         	  	    String pName = data.getStringExtra("name");
         	 	   	String pPoints = data.getStringExtra("points");
         	  	    mCurrentObject.getParameters().setraw(pName, pPoints, ParameterType.PARAM_POINTLIST);
         	  	    mPropertyList.onParameterChanged(pName);
        	    }
        	    break;
    	}
    }
	
    // Sizes the list to the summed height of its rows so it shows fully inside a scrolling parent
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter(); 
        // Without an adapter there is nothing to measure, so the height is left unchanged.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        // Uses the list's current width with the `UNSPECIFIED` mode when measuring rows.
        int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
        	// Passes the previous row back as `convertView`, letting the adapter reuse it if it
        	// chooses.
        	view = listAdapter.getView(i, view, listView);
            if (i == 0){
                view.setLayoutParams(new LayoutParams(desiredWidth, LayoutParams.WRAP_CONTENT));
            }

            view.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 3 rows of 40 px with 2 px
        // dividers give 120 + 2 × 2 = 124 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
