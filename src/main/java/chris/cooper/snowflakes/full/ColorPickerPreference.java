/*
 * Adds a settings row whose dialog lets the user mix an opaque colour on three sliders, storing it
 * as the decimal string of its ARGB int. onSetInitialValue loads mColor from storage or from the
 * XML default. onCreateDialogView builds RgbSliders seeded from mColor, plus two swatches: the
 * colour at opening and the one being mixed. Each slider move reaches colorChanged through
 * OnColorChangedListener and repaints the new swatch, and onDialogClosed reads the sliders back
 * through mPicker. mPicker and mNewColour are set only when the dialog view is built, so
 * colorChanged and onDialogClosed depend on onCreateDialogView having run first.
 */
package chris.cooper.snowflakes.full;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * ColorPickerPreference stores an opaque colour as the decimal string of its
 * ARGB int, as the engine parses it with Integer.parseInt.
 */
public class ColorPickerPreference extends DialogPreference implements
		OnColorChangedListener {

	private Context mContext;
	/**
	 * Starts as white so that getPersistedString has a fallback string when nothing is stored yet.
	 */
	private int mColor = Color.WHITE;
	private ColorPickerPreferenceView mPicker;
	private TextView mNewColour;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The default is kept as a raw string, matching the stored form; onSetInitialValue parses
		// it.
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			// With nothing stored, this falls back to the current mColor (white, that is -1) as a
			// string; a stored value that is not a decimal int makes parseInt throw.
			mColor = Integer.parseInt(getPersistedString(Integer.toString(mColor)));
		} else {
			// The XML default must be a decimal int string here; the same string is both parsed
			// and persisted unchanged.
			mColor = Integer.parseInt((String) defaultValue);
			persistString((String) defaultValue);
		}
	}

	/**
	 * Called when the Dialog is created: the sliders, then the old and the new
	 * colour side by side
	 */
	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(18, 18, 18, 18);

		// The sliders report to this preference, and the same object is kept as mPicker for
		// reading the result on close.
		RgbSliders sliders = new RgbSliders(mContext, mColor, this);
		mPicker = sliders;
		layout.addView(sliders);

		LinearLayout colours = new LinearLayout(mContext);
		// Width 0 with weight 1 gives both swatches an equal share of the row, 96 pixels tall; the
		// old swatch is not kept, so it always shows the colour the dialog opened with.
		colours.addView(swatch(R.string.old_colour, mColor),
				new LinearLayout.LayoutParams(0, 96, 1));
		mNewColour = swatch(R.string.new_colour, mColor);
		colours.addView(mNewColour, new LinearLayout.LayoutParams(0, 96, 1));
		layout.addView(colours);

		return layout;
	}

	private TextView swatch(int label, int color) {
		TextView swatch = new TextView(mContext);
		swatch.setText(label);
		swatch.setGravity(Gravity.CENTER);
		showColour(swatch, color);
		return swatch;
	}

	/**
	 * Fills a swatch with the colour, its label in black or white, whichever
	 * reads better on it
	 */
	private static void showColour(TextView swatch, int color) {
		swatch.setBackgroundColor(color);
		// The label turns black when the channel sum passes 384 of a possible 765; for example,
		// red (255,0,0) sums to 255 and gets white text, while yellow (255,255,0) sums to 510 and
		// gets black.
		swatch.setTextColor(Color.red(color) + Color.green(color)
				+ Color.blue(color) > 384 ? Color.BLACK : Color.WHITE);
	}

	public void colorChanged(int color) {
		showColour(mNewColour, color);
	}

	/**
	 * OK stores the picked colour; Cancel stores nothing
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// The sliders are read on every close, but the colour is only used when OK was pressed and
		// callChangeListener did not veto the string.
		int color = mPicker.getColor();
		if (positiveResult && callChangeListener(Integer.toString(color))) {
			mColor = color;
			persistString(Integer.toString(color));
		}
	}

	/**
	 * Three sliders for red, green and blue, telling the listener of each move
	 */
	static class RgbSliders extends LinearLayout implements
			ColorPickerPreferenceView, SeekBar.OnSeekBarChangeListener {

		private final SeekBar[] mChannels = new SeekBar[3];
		private final OnColorChangedListener mListener;

		RgbSliders(Context context, int color, OnColorChangedListener listener) {
			super(context);
			setOrientation(VERTICAL);
			mListener = listener;
			int[] values = { Color.red(color), Color.green(color), Color.blue(color) };
			for (int i = 0; i < 3; i++) {
				mChannels[i] = new SeekBar(context);
				mChannels[i].setMax(255);
				// The progress is set before the listener is attached, so building the sliders
				// fires no colorChanged while mNewColour is still unset.
				mChannels[i].setProgress(values[i]);
				mChannels[i].setOnSeekBarChangeListener(this);
				addView(mChannels[i]);
			}
		}

		public int getColor() {
			// Color.rgb fixes alpha at 255, so the colour read back is always opaque, whatever
			// alpha mColor had.
			return Color.rgb(mChannels[0].getProgress(),
					mChannels[1].getProgress(), mChannels[2].getProgress());
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Every change, whether from the user or from code, forwards the whole colour rather
			// than the one channel that moved.
			mListener.colorChanged(getColor());
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
}
