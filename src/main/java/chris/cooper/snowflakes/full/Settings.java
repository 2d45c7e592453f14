/*
 * Holds one set of snowfall and background options as plain mutable fields with getters and
 * setters. The wallpaper engine writes every field from shared preferences each time they change
 * and reads them while drawing frames, so the defaults here only matter until that first update.
 */
package chris.cooper.snowflakes.full;

public class Settings
{
	private String snowType = "1";
	
	private int amountOfFlakes = 70;
	private float minSize = .25f;
	private float maxSize = 1f;
	private float flakeSpeed = 1f;
	/**
	 * Colours are kept as decimal strings of a signed ARGB int, which the engine turns back into a
	 * colour with Integer.parseInt; a non-numeric string would throw there.
	 */
	private String flakeColour = "-198657";
	private int opacity = 80;
	private boolean depth = true; 
	private float depthSpeed = 1f;
	
	/**
	 * Pattern codes are strings: "0" and "1" mean a plain colour fill, "2" to "5" a built-in
	 * bitmap, and "6" a custom image file.
	 */
	private String backgroundPattern = "1";
	private String backgroundColour = "-12965717";
	
	
	
	private boolean windSpeed = false;
	private boolean invertGravity = false;
	/**
	 * Frames per second: the engine waits 1000 / updateSpeed milliseconds between frames, so 30
	 * gives 33 ms, and 0 stops further frames from being scheduled.
	 */
	private int updateSpeed = 30;
	
	public void setSnowType(String snowType)
	{
		this.snowType = snowType;
	}
	public String getSnowType()
	{
		return this.snowType;
	}
	public void setAmountOfFlakes(int amountOfFlakes)
	{
		this.amountOfFlakes = amountOfFlakes;
	}
	public int getAmountOfFlakes()
	{
		return this.amountOfFlakes;
	}
	public void setMinSize(float minSize)
	{
		this.minSize = minSize;
	}
	public float getMinSize()
	{
		return this.minSize;
	}
	public void setMaxSize(float maxSize)
	{
		this.maxSize = maxSize;
	}
	public float getMaxSize()
	{
		return this.maxSize;
	}
	public void setFlakeSpeed(float flakeSpeed)
	{
		this.flakeSpeed = flakeSpeed;
	}
	public float getFlakeSpeed()
	{
		return this.flakeSpeed;
	}
	public void setFlakeColour(String flakeColour)
	{
		this.flakeColour = flakeColour;
	}
	public String getFlakeColour()
	{
		return this.flakeColour;
	}
	public void setOpacity(int opacity)
	{
		this.opacity = opacity;
	}
	public int getOpacity()
	{
		return this.opacity;
	}
	public void setDepth(boolean depth)
	{
		this.depth = depth;
	}
	public boolean getDepth()
	{
		return this.depth;
	}
	public void setDepthSpeed(float depthSpeed)
	{
		this.depthSpeed = depthSpeed;
	}
	public float getDepthSpeed()
	{
		return this.depthSpeed;
	}
	public void setBackgroundPattern(String backgroundPattern)
	{
		this.backgroundPattern = backgroundPattern;
	}
	public String getBackgroundPattern()
	{
		return this.backgroundPattern;
	}
	public void setBackgroundColour(String backgroundColour)
	{
		this.backgroundColour = backgroundColour;
	}
	public String getBackgroundColour()
	{
		return this.backgroundColour;
	}
	
	
	
	public void setWindSpeed(boolean windSpeed)
	{
		this.windSpeed = windSpeed;
	}
	public boolean getWindSpeed()
	{
		return this.windSpeed;
	}
	public void setInvertGravity(boolean invertGravity)
	{
		this.invertGravity = invertGravity;
	}
	public boolean getInvertGravity()
	{
		return this.invertGravity;
	}
	public void setUpdateSpeed(int updateSpeed)
	{
		this.updateSpeed = updateSpeed;
	}
	public int getUpdateSpeed()
	{
		return this.updateSpeed;
	}
	
	Settings()
	{
	}
}
