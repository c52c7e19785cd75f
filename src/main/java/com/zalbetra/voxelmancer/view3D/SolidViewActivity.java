/*
 * Shows a Voxel3DView filling its layout and forwards resume and pause to it. onCreate publishes
 * this activity as the shared context for texture loading, then hands over the VoxelVolume from
 * the intent extras.
 */
package com.zalbetra.voxelmancer.view3D;

import android.app.Activity;
import android.os.Bundle;

import com.zalbetra.voxelmancer.R;
import com.zalbetra.voxelmancer.VoxelVolume;

public class SolidViewActivity extends Activity
{
	Voxel3DView m3DView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before anything else so any texture load finds a context.
		SolidViewObject.mContext=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solidview);
		m3DView=(Voxel3DView)findViewById(R.id.view3d);
		Bundle extras=getIntent().getExtras();
	    if(extras!=null)
	    {
	       	// No build here; the view's onResume calls setVoxelVolume again with building on.
	       	m3DView.setVoxelVolume((VoxelVolume)extras.get("VoxelVolume"),false);
	    }
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		m3DView.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		m3DView.onPause();
	}
}
