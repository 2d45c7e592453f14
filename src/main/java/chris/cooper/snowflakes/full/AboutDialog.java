package chris.cooper.snowflakes.full;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * AboutDialog shows the user information about the Wallpaper
 * 
 */
public class AboutDialog extends DialogPreference {

	private Context mContext;
	private String mDialogMessage;
	private TextView mSplashText;

	public AboutDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The message is read once here, so the dialog keeps this text for the life of the
		// preference.
		mContext = context;
		// Get the message to display from the strings.xml
		mDialogMessage = mContext.getString(R.string.about_dialog);
	}

	/**
	 * Called when the Dialog is created
	 */
	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding is in raw pixels, not density-independent units.
		layout.setPadding(18, 18, 18, 18);

		// Add a full width TextView for the splash text and add it to the
		// layout
		mSplashText = new TextView(mContext);
		mSplashText.setTextColor(Color.YELLOW);
		// setTextSize with one argument uses scaled pixels (sp).
		mSplashText.setTextSize(18);
		mSplashText.setText(mDialogMessage);
		mSplashText.setGravity(Gravity.CENTER);

		layout.addView(mSplashText);

		return layout;
	}

	/**
	 * Called when the DialogView is shown
	 */
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
	}

}
