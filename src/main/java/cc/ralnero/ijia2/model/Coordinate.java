/*
 * Records one sampled point: a time and a value as strings, x and y positions and a depth, all
 * fixed at construction.
 */
package cc.ralnero.ijia2.model;

/**
 * 坐标类，（记录每一次的坐标信息）
 */

public class Coordinate
{
	//记录每一次的坐标值
	private String time;        //记录时间
	private String value;
	private int xPos;          //记录x坐标
	private int depth;
	private int yPos;

	/**
	 * The last argument, n, is stored as depth, and toString leaves depth out.
	 */
	public Coordinate(String time, String value, int x, int y,int n)
	{
		super();
		this.time = time;
		this.value = value;
		this.xPos = x;
		this. depth = n;
		this.yPos = y;

	}
	public String getTime()
	{
		return time;
	}
	public int getDepth() {
		return depth;
	}

	public String getValue()
	{
		return value;
	}
	public int getXPos()
	{
		return xPos;
	}



	public int getYPos()
	{
		return yPos;
	}

	@Override
	public String toString() {
		return "Coordinate [time=" + time + ", value=" + value + ", x=" + xPos
				+ ", y=" + yPos + "]";
	}
}
