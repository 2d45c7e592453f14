/*
 * Adds a settings row whose dialog holds a slider from 0 to the android:max attribute (100 when
 * absent) and stores the slider position as an int. The label above the slider shows the position
 * plus the custom offset attribute, so the stored value and the number shown differ by that
 * offset. onSetInitialValue loads mValue, onCreateDialogView seeds the slider from it,
 * onProgressChanged keeps the label in step, and onDialogClosed persists the position on OK.
 */
package chris.cooper.snowflakes.full;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * IntegerPreference stores an int picked on a slider; the number shown is the
 * slider's position plus the offset attribute, the number the engine uses.
 */
public class IntegerPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	private Context mContext;
	private int mMax;
	private int mOffset;
	private int mValue;
	private SeekBar mSeekBar;
	private TextView mValueText;

	public IntegerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.IntegerPreference);
		// The offset defaults to 0 when the attribute is absent; it only changes the number
		// displayed, never the one stored.
		mOffset = a.getInt(R.styleable.IntegerPreference_offset, 0);
		a.recycle();
		// The framework's max attribute needs a separate lookup because it is not part of the
		// app's own styleable.
		a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.max });
		mMax = a.getInt(0, 100);
		a.recycle();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			mValue = getPersistedInt(mValue);
		} else {
			mValue = (Integer) defaultValue;
			persistInt(mValue);
		}
	}

	/**
	 * Called when the Dialog is created
	 */
	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(18, 18, 18, 18);

		mValueText = new TextView(mContext);
		mValueText.setTextSize(24);
		mValueText.setGravity(Gravity.CENTER);
		layout.addView(mValueText);

		mSeekBar = new SeekBar(mContext);
		mSeekBar.setMax(mMax);
		mSeekBar.setOnSeekBarChangeListener(this);
		// setProgress clamps to the range 0 to mMax, so a stored value outside that range shows
		// clamped.
		mSeekBar.setProgress(mValue);
		// Called by hand because setting the same progress as before (for example 0 on a new
		// SeekBar) fires no change event, which would leave the label empty.
		onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);
		layout.addView(mSeekBar);

		return layout;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// For example, position 9 with offset 1 shows 10.
		mValueText.setText(String.valueOf(progress + mOffset));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * OK stores the slider's position; Cancel stores nothing
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// The stored value is the raw position, without the offset.
		int value = mSeekBar.getProgress();
		if (positiveResult && callChangeListener(value)) {
			mValue = value;
			persistInt(value);
		}
	}
}
