/*
 * Callback interface that receives a newly chosen colour as an int.
 */
package chris.cooper.snowflakes.full;

public interface OnColorChangedListener {

	void colorChanged(int color);
	
}
