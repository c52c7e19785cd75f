/*
 * Hosts the point editor for a surface-of-rotation profile. It combines an SoRView canvas, add and
 * delete buttons, a snap toggle, and a properties list bound to a ParameterList holding X and Y.
 * Points arrive as an "x,y;x,y" string in the launching intent. When Back is pressed they go back
 * as the activity result, with the unchanged name. Selection changes from the view set the button
 * states and copy the selected point into X and Y. Drags refresh the list, edits in the list are
 * written straight into the selected point, and onValidateParameter rejects values outside 0 to
 * 10.
 */
package com.zalbetra.voxelmancer.surfaceofrotation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zalbetra.voxelmancer.ParameterList;
import com.zalbetra.voxelmancer.ParameterValue;
import com.zalbetra.voxelmancer.PropertiesListView;
import com.zalbetra.voxelmancer.R;
import com.zalbetra.voxelmancer.VoxelPoint;

public class SoRActivity extends Activity
                    implements View.OnClickListener, SoRView.OnSelModeChanged, PropertiesListView.OnParameterChanged, SoRView.OnSelPointMoved, ParameterList.OnValidateParameter {
    SoRView mSoRView;
    ImageButton mAddPoint;
    ImageButton mDelPoint;
    ToggleButton mSnapToGrid;
    PropertiesListView mPropertiesList;
    ParameterList mParameterList;
    /**
     * Only carried from the intent extras into the result; nothing here changes it.
     */
    String mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sor);

        mSoRView = (SoRView) findViewById(R.id.sorview);
        mSoRView.setOnSelModeChangedListener(this);
        mSoRView.setOnSelPointMovedListener(this);

        mAddPoint = (ImageButton) findViewById(R.id.add_point);
        mAddPoint.setOnClickListener(this);
        mDelPoint = (ImageButton) findViewById(R.id.del_point);
        mDelPoint.setOnClickListener(this);

        mSnapToGrid = (ToggleButton) findViewById(R.id.snap_to_grid);
        mSnapToGrid.setOnClickListener(this);

        mPropertiesList = (PropertiesListView) findViewById(R.id.PropertiesListView);
        mPropertiesList.setOnParameterChangedListener(this);

        // X and Y start at 0 and are overwritten whenever a point is selected or dragged; the list
        // shows them only while a point is selected.
        mParameterList = new ParameterList();
        mParameterList.setOnValidateParameterListener(this);
        mParameterList.set("X", 0.0f);
        mParameterList.set("Y", 0.0f);
        mPropertiesList.setParameters(mParameterList);


        // Both "name" and "points" extras are required; points use the "x,y;x,y" form parsed by
        // SoRPointList.setPoints.
        Bundle extras = getIntent().getExtras();
        mName = extras.getString("name");
        String points = extras.getString("points");
        int selMode = mSoRView.getSelMode();
        // On recreation, the saved points, selection and mode replace the intent's points and the
        // view's defaults.
        if (savedInstanceState != null) {
            points = savedInstanceState.getString("points");
            selMode = savedInstanceState.getInt("selmode");
            // The selected index is stored before the mode is applied, so the mode handler called
            // below reads the right point.
            mSoRView.setSelPoint(savedInstanceState.getInt("selpoint"));
        }
        mSoRView.setPoints(points);
        mSoRView.setSelMode(selMode);
        // setSelMode notifies only when the mode differs, so the handler is called directly to
        // bring buttons and properties in line even when the mode matches the view's current one.
        onSelModeChanged(mSoRView, selMode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same three keys that onCreate reads back.
        outState.putString("points", mSoRView.getPoints());
        outState.putInt("selmode", mSoRView.getSelMode());
        outState.putInt("selpoint", mSoRView.getSelPoint());
    }

    @Override
    public void onClick(View v) {
        // Add is enabled only in SEL_LINE mode, where the selected index is a segment's first
        // point, so idx+1 exists. The new point is the segment midpoint: (1,2) and (4,7) give
        // (2.5,4.5), which snaps to (3,5) when snapping is on.
        if (v == mAddPoint) {
            int idx = mSoRView.getSelPoint();
            VoxelPoint p1 = mSoRView.getPointList().get(idx);
            VoxelPoint p2 = mSoRView.getPointList().get(idx+1);
            VoxelPoint avg = new VoxelPoint((p1.X + p2.X)/2, (p1.Y + p2.Y)/2);
            if (mSoRView.getSnapToGrid()) {
                avg.X = mSoRView.snap(avg.X);
                avg.Y = mSoRView.snap(avg.Y);
            }
            mSoRView.getPointList().insert(avg, idx + 1);
            // The index is set before the mode so the SEL_POINT callback loads the new point's X
            // and Y into the properties.
            mSoRView.setSelPoint(idx + 1);
            mSoRView.setSelMode(SoRView.SEL_POINT);
            mSoRView.invalidate();
        }
        // Delete is enabled only in SEL_POINT mode. At least two points must remain, so with
        // exactly two the toast is shown and nothing changes.
        if (v == mDelPoint) {
            if (mSoRView.getPointList().count() > 2) {
                mSoRView.getPointList().remove(mSoRView.getSelPoint());
                // Selection is cleared because the removed index no longer names the same point.
                mSoRView.setSelMode(SoRView.SEL_NONE);
                mSoRView.setSelPoint(-1);
                mSoRView.invalidate();
            }
            else {
                String text = "Can not have less than two points.";
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(this, text, duration);
                toast.show();
            }
        }
        if (v == mSnapToGrid) {
            mSoRView.setSnapToGrid(mSnapToGrid.isChecked());
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("name", mName);
            intent.putExtra("points", mSoRView.getPoints());
            setResult(RESULT_OK, intent);
            finish();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onSelModeChanged(View view, int selMode) {
        // Per mode, no selection disables both buttons, a point enables only delete, and a segment
        // enables only add. In SEL_POINT with index -1, the properties keep their previous
        // visibility.
        switch (selMode) {
            case SoRView.SEL_NONE:
                mAddPoint.setImageResource(R.drawable.ic_add_disabled);
                mAddPoint.setEnabled(false);
                mDelPoint.setImageResource(R.drawable.ic_delete_disabled);
                mDelPoint.setEnabled(false);
                mPropertiesList.setShowValues(false);
                break;
            case SoRView.SEL_POINT:
                mAddPoint.setImageResource(R.drawable.ic_add_disabled);
                mAddPoint.setEnabled(false);
                mDelPoint.setImageResource(R.drawable.ic_delete_normal);
                mDelPoint.setEnabled(true);
                int idx = mSoRView.getSelPoint();
                if (idx != -1) {
                    VoxelPoint p = mSoRView.getPointList().get(idx);
                    mParameterList.set("X", p.X);
                    mParameterList.set("Y", p.Y);
                    mPropertiesList.setShowValues(true);
                }
                break;
            case SoRView.SEL_LINE:
                mAddPoint.setImageResource(R.drawable.ic_add_normal);
                mAddPoint.setEnabled(true);
                mDelPoint.setImageResource(R.drawable.ic_delete_disabled);
                mDelPoint.setEnabled(false);
                mPropertiesList.setShowValues(false);
                break;
        }
    }

    @Override
    public void onParameterChanged(String pName) {
        int idx = mSoRView.getSelPoint();
        if (idx != -1) {
            VoxelPoint p = mSoRView.getPointList().get(idx);
            if (pName.equals("X")) {
                p.X = mParameterList.getFloat("X");
            }
            if (pName.equals("Y")) {
                p.Y = mParameterList.getFloat("Y");
            }
            mSoRView.invalidate();
        }
    }

    @Override
    public void onSelPointMoved(View view) {
        int idx = mSoRView.getSelPoint();
        if (idx != -1) {
            VoxelPoint p = mSoRView.getPointList().get(idx);
            mParameterList.set("X", p.X);
            mParameterList.set("Y", p.Y);
            mPropertiesList.reload();
        }
    }

    /**
     * Shows a titled alert whose OK button only dismisses it.
     */
    private void parameterError(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg).setTitle("Bad Value");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onValidateParameter(String pName, ParameterValue pValue) {
        boolean valid = false;
        if (pName.equals("X")) {
            float v = pValue.getFloat();
            if (v < 0.0 || v > 10.0) {
                parameterError("X value must be between 0 and 10");
            }
            else {
                valid = true;
            }
        }
        else if (pName.equals("Y")) {
            float v = pValue.getFloat();
            if (v < 0.0 || v > 10.0) {
                parameterError("Y value must be between 0 and 10");
            }
            else {
                valid = true;
            }
        }
        return valid;
    }
}
