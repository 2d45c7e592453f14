package chris.cooper.snowflakes.full;

/**
 * Implemented by views that let a preference pick a colour.
 */
public interface ColorPickerPreferenceView {
	
	/**
	 * Returns the currently selected color
	 */
	public int getColor();
		
	/**
	 * Enables/Disables this view.
	 */
	public void setEnabled( boolean enabled );
}
