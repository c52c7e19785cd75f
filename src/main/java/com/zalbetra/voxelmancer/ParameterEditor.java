/*
 * Presents a dialog or action for editing one named ParameterValue, chosen by its type in
 * editParameter: integers and floats get a keypad dialog, strings get a text field, booleans flip
 * at once, and point lists go to SoRActivity. The keypad dialogs keep their working text, target
 * value, name and button references in fields of this object. Only one keypad edit can be in
 * progress per editor, and opening another overwrites those fields. A registered
 * OnParameterChanged listener gets the parameter name after an Ok press or a boolean flip, and
 * Cancel changes nothing. mContext must be set to an Activity before any edit, because the code
 * casts it to one.
 */
package com.zalbetra.voxelmancer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbetra.voxelmancer.surfaceofrotation.SoRActivity;

public class ParameterEditor {

	/**
	 * Callback for a finished edit; it receives only the parameter name, not the new value.
	 */
	public interface OnParameterChanged {
		abstract void onParameterChanged(String pName);
	}

	private OnParameterChanged onParameterChangedListener = null;

	public void setOnParameterChangedListener(OnParameterChanged o) {
		this.onParameterChangedListener = o;
	}

	/**
	 * Does nothing when no listener is set, so edits still reach the ParameterValue without one.
	 */
	private void callOnParameterChangedListener(String pName) {
		if (this.onParameterChangedListener != null) {
			this.onParameterChangedListener.onParameterChanged(pName);
		}
	}

	/**
	 * Must be an Activity: the dialogs inflate through its layout inflater, and point-list editing
	 * calls startActivityForResult on it.
	 */
	Context mContext;
	
	/**
	 * Keypad dialog state, reassigned by each editInt or editFloat call; the button fields let the
	 * one shared click listener tell which key was pressed by comparing views.
	 */
	TextView input;
	Button button0;
	Button button1;
	Button button2;
	Button button3;
	Button button4;
	Button button5;
	Button button6;
	Button button7;
	Button button8;
	Button button9;
	Button buttondot;
	Button buttonchs;
	Button buttonac;
	Button buttondel;
	OnClickListener mButtonClick;
	/**
	 * True until the first key press in a keypad dialog, so that press starts from "0" instead of
	 * appending to the loaded value.
	 */
	boolean mClearOnClick;
	/**
	 * Working text of the keypad; only the Ok button turns it into a number and stores it in
	 * mValue, so Cancel leaves the value untouched.
	 */
	String mStrValue;
	String mName;
	ParameterValue mValue;
	
	public Context getContext() {
		return mContext;
	}

	public void setContext(Context value) {
		mContext = value;
	}
	
	/**
	 * Each editor changes pValue at a different time: the boolean one at once, the int, float and
	 * string ones on Ok, and the point list one later through an activity result.
	 */
	public void editParameter(String pName, ParameterValue pValue) {
		switch (pValue.getType()) {
		case PARAM_INT:
			editInt(pName, pValue);
			break;
		case PARAM_FLOAT:
			editFloat(pName, pValue);
			break;
		case PARAM_STRING:
			editString(pName, pValue);
			break;
		case PARAM_BOOLEAN:
			editBoolean(pName, pValue);
			break;
		case PARAM_POINTLIST:
			editPointList(pName, pValue);
			break;
		}
	}
	
	/**
	 * Returns at once; the edited points come back through the Activity's onActivityResult with
	 * request code REQCODE_EDITPOINTLIST, so no change listener fires here.
	 */
	public void editPointList(String pName, ParameterValue pValue) {
		// The name goes out under "name" and the value's string form under "points".
		Intent intent = new Intent(mContext, SoRActivity.class);
		intent.putExtra("name",pName);
		intent.putExtra("points",pValue.getString());
		((Activity) mContext).startActivityForResult(intent, MainActivity.REQCODE_EDITPOINTLIST);
	}

	/**
	 * Normalises the keypad text and can negate it. A leading zero goes, e.g. "07" gives "7", while
	 * the dot and what is typed after it stay, so "12." stays "12." and "2.0" stays "2.0" for the
	 * next digit to go after them. Negating "0" gives "0", not "-0".
	 */
	private String formatFloat(String value, boolean chgSign) {
		float number = Float.parseFloat(value);
		if (chgSign) {
			number = -number;
		}
		String result;
		int dot = value.indexOf('.');
		if (dot >= 0) {
			// With a dot, the integer part is rebuilt from the number and the typed fraction is
			// kept as text, e.g. "-0.5" becomes "-" + 0 + ".5". The sign is tested on the float
			// because (int) of -0.5 is 0 and would lose it.
			result = (number < 0 ? "-" : "") + Math.abs((int) number) + value.substring(dot);
		} else if (number == (int) number) {
			result = Integer.toString((int) number);
		} else {
			// Reached for text without a dot whose value lies outside the int range, e.g.
			// "3000000000", since the cast no longer matches; the text then shows in
			// Float.toString form, "3.0E9".
			result = Float.toString(number);
		}
		return result;
	}

	public void editFloat(final String pName, final ParameterValue pValue) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		
		mName = pName;
		mValue = pValue;
		mStrValue = mValue.getString();
		mClearOnClick = true;

		alert.setTitle("Edit " + pName + " (Float)");

		View dlgView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.float_editor, null);
		alert.setView(dlgView);
		
		input = (TextView) dlgView.findViewById(R.id.input);
		input.setText(mStrValue);
		
		// One listener serves every key: it compares the clicked view with the button fields,
		// applies that key to mStrValue, then normalises the text and shows it.
		mButtonClick = new OnClickListener() {
				public void onClick(View view) {
					// Whichever key comes first, the loaded value is replaced by "0" before the
					// key applies, e.g. opening on "2.5" and pressing 7 gives "07", which
					// formatFloat turns into "7".
					if (mClearOnClick) {
						mStrValue = "0";
						mClearOnClick = false;
					}
					if (view == button0) mStrValue += "0";
					if (view == button1) mStrValue += "1";
					if (view == button2) mStrValue += "2";
					if (view == button3) mStrValue += "3";
					if (view == button4) mStrValue += "4";
					if (view == button5) mStrValue += "5";
					if (view == button6) mStrValue += "6";
					if (view == button7) mStrValue += "7";
					if (view == button8) mStrValue += "8";
					if (view == button9) mStrValue += "9";
					// A value holds one dot at most, so a second press changes nothing.
					if (view == buttondot && mStrValue.indexOf('.') < 0) {
						if (mStrValue.length() > 0) {
							mStrValue = mStrValue + ".";
						} else {
							mStrValue = "0.";
						}
					}
					// Negation goes through formatFloat, e.g. "12." becomes "-12." with the dot
					// kept.
					if (view == buttonchs) {
						mStrValue = formatFloat(mStrValue, true);
					}
					if (view == buttonac) {
						mStrValue = "0";
					}
					// Deleting from a one-character value, or leaving a lone "-", resets to "0",
					// e.g. "-5" gives "-" and then "0".
					if (view == buttondel) {
						if (mStrValue.length() > 1) {
							mStrValue = mStrValue.substring(
									0, mStrValue.length() - 1);
						} else {
							mStrValue = "0";
						}
						if (mStrValue.equals("-")) {
							mStrValue = "0";
						}
					}
					// Every key ends here, so the shown text is always in formatFloat's form, e.g.
					// "0" plus "5" gives "05" and then "5".
					mStrValue = formatFloat(mStrValue, false);
					input.setText(mStrValue);
				};
			};
			
	    button0 = (Button) dlgView.findViewById(R.id.button0);
	    button0.setOnClickListener (mButtonClick);

	    button1 = (Button) dlgView.findViewById(R.id.button1);
	    button1.setOnClickListener (mButtonClick);
	    
	    button2 = (Button) dlgView.findViewById(R.id.button2);
	    button2.setOnClickListener (mButtonClick);
	    
	    button3 = (Button) dlgView.findViewById(R.id.button3);
	    button3.setOnClickListener (mButtonClick);
	    
	    button4 = (Button) dlgView.findViewById(R.id.button4);
	    button4.setOnClickListener (mButtonClick);
	    
	    button5 = (Button) dlgView.findViewById(R.id.button5);
	    button5.setOnClickListener (mButtonClick);
	    
	    button6 = (Button) dlgView.findViewById(R.id.button6);
	    button6.setOnClickListener (mButtonClick);
	    
	    button7 = (Button) dlgView.findViewById(R.id.button7);
	    button7.setOnClickListener (mButtonClick);
	    
	    button8 = (Button) dlgView.findViewById(R.id.button8);
	    button8.setOnClickListener (mButtonClick);
	    
	    button9 = (Button) dlgView.findViewById(R.id.button9);
	    button9.setOnClickListener (mButtonClick);
	    
	    buttonchs = (Button) dlgView.findViewById(R.id.buttonchs);
	    buttonchs.setOnClickListener (mButtonClick);
	    
	    buttonac = (Button) dlgView.findViewById(R.id.buttonac);
	    buttonac.setOnClickListener (mButtonClick);
	    
	    buttondel = (Button) dlgView.findViewById(R.id.buttondel);
	    buttondel.setOnClickListener (mButtonClick);

	    buttondot = (Button) dlgView.findViewById(R.id.buttondot);
	    buttondot.setOnClickListener (mButtonClick);
		
		// The keypad buttons are meant to be the only input, so the soft keyboard is asked to stay
		// hidden.
		InputMethodManager im = (InputMethodManager) mContext.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(input.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancelled.
					}
				});
		alert.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// After any key press the text is in formatFloat's form, which
						// Float.parseFloat accepts, including a trailing dot such as "12."; with
						// no key pressed, the loaded getString() text is parsed as is.
						mValue.set(Float.parseFloat(mStrValue));
						callOnParameterChangedListener(mName);
					}
				});

		alert.show();

	}

	/**
	 * Parsing and reprinting drops leading zeros, e.g. "0" plus "4" gives "4", and "-0" gives "0".
	 * A digit that takes the value past the int range is dropped.
	 */
	private String formatInt(String value, boolean chgSign) {
		int number;
		try {
			number = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// Drops the last character and tries again, so a digit that overflows is undone, e.g.
			// "2147483648" becomes "214748364".
			return formatInt(value.substring(0, value.length() - 1), chgSign);
		}
		if (chgSign) {
			number = -number;
		}
		return Integer.toString(number);
	}

	/**
	 * Same keypad flow as editFloat, but on the int_editor layout, with no dot key and with
	 * formatInt as the normaliser.
	 */
	public void editInt(final String pName, final ParameterValue pValue) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		
		mName = pName;
		mValue = pValue;
		mStrValue = mValue.getString();
		mClearOnClick = true;

		alert.setTitle("Edit " + pName + " (Integer)");

		View dlgView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.int_editor, null);
		alert.setView(dlgView);
		
		input = (TextView) dlgView.findViewById(R.id.input);
		input.setText(mStrValue);
		
		mButtonClick = new OnClickListener() {
				public void onClick(View view) {
					if (mClearOnClick) {
						mStrValue = "0";
						mClearOnClick = false;
					}
					if (view == button0) mStrValue += "0";
					if (view == button1) mStrValue += "1";
					if (view == button2) mStrValue += "2";
					if (view == button3) mStrValue += "3";
					if (view == button4) mStrValue += "4";
					if (view == button5) mStrValue += "5";
					if (view == button6) mStrValue += "6";
					if (view == button7) mStrValue += "7";
					if (view == button8) mStrValue += "8";
					if (view == button9) mStrValue += "9";
					// e.g. "42" becomes "-42", and "-42" goes back to "42".
					if (view == buttonchs) {
						mStrValue = formatInt(mStrValue, true);
					}
					if (view == buttonac) {
						mStrValue = "0";
					}
					if (view == buttondel) {
						if (mStrValue.length() > 1) {
							mStrValue = mStrValue.substring(
									0, mStrValue.length() - 1);
						} else {
							mStrValue = "0";
						}
						if (mStrValue.equals("-")) {
							mStrValue = "0";
						}
					}
					mStrValue = formatInt(mStrValue, false);
					input.setText(mStrValue);
				};
			};
			
	    button0 = (Button) dlgView.findViewById(R.id.button0);
	    button0.setOnClickListener (mButtonClick);

	    button1 = (Button) dlgView.findViewById(R.id.button1);
	    button1.setOnClickListener (mButtonClick);
	    
	    button2 = (Button) dlgView.findViewById(R.id.button2);
	    button2.setOnClickListener (mButtonClick);
	    
	    button3 = (Button) dlgView.findViewById(R.id.button3);
	    button3.setOnClickListener (mButtonClick);
	    
	    button4 = (Button) dlgView.findViewById(R.id.button4);
	    button4.setOnClickListener (mButtonClick);
	    
	    button5 = (Button) dlgView.findViewById(R.id.button5);
	    button5.setOnClickListener (mButtonClick);
	    
	    button6 = (Button) dlgView.findViewById(R.id.button6);
	    button6.setOnClickListener (mButtonClick);
	    
	    button7 = (Button) dlgView.findViewById(R.id.button7);
	    button7.setOnClickListener (mButtonClick);
	    
	    button8 = (Button) dlgView.findViewById(R.id.button8);
	    button8.setOnClickListener (mButtonClick);
	    
	    button9 = (Button) dlgView.findViewById(R.id.button9);
	    button9.setOnClickListener (mButtonClick);
	    
	    buttonchs = (Button) dlgView.findViewById(R.id.buttonchs);
	    buttonchs.setOnClickListener (mButtonClick);
	    
	    buttonac = (Button) dlgView.findViewById(R.id.buttonac);
	    buttonac.setOnClickListener (mButtonClick);
	    
	    buttondel = (Button) dlgView.findViewById(R.id.buttondel);
	    buttondel.setOnClickListener (mButtonClick);
		
		InputMethodManager im = (InputMethodManager) mContext.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(input.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancelled.
					}
				});
		alert.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// After any key press the text comes from Integer.toString, so parseInt
						// accepts it; with no key pressed it parses the loaded getString() text.
						mValue.set(Integer.parseInt(mStrValue));
						callOnParameterChangedListener(mName);
					}
				});

		alert.show();

	}

	/**
	 * Uses its own local EditText, not the input field, so keypad state is left alone; pValue is
	 * written only on Ok.
	 */
	public void editString(final String pName, final ParameterValue pValue) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

		alert.setTitle("Edit " + pName + " (String)");

		// Set an EditText view to get user input
		final EditText input = new EditText(mContext);
		
		input.setText(pValue.getString());
		input.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
		input.setSelectAllOnFocus(true);
		
		alert.setView(input);

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancelled.
					}
				});
		alert.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText()
								.toString();
						pValue.set(value);
						callOnParameterChangedListener(pName);
					}
				});

		alert.show();
	}

	/**
	 * Flips the value with no dialog and notifies at once, so each call is one toggle.
	 */
	public void editBoolean(String pName, ParameterValue pValue) {
		boolean flag = pValue.getBoolean();
		flag = !flag;
		pValue.set(flag);
		callOnParameterChangedListener(pName);
	}

}
