/*
 * Immutable width and height pair fixed at construction; both are returned exactly as given.
 */
package cc.ralnero.ijia2.model;

public class ScreenSize
{
	private final int width;

	private final int height;

	public ScreenSize(int width, int height)
	{
		super();
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	private boolean modified = false;
}
