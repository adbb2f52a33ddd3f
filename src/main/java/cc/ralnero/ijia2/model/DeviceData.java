/*
 * Holds the description of one device kind. Each constructor fills one group of fields for a
 * different sort of device: a min/max range, a level, a count with a tag, temperature with
 * humidity, speed with mode, or a group with a remark. Fields a constructor does not fill stay 0
 * or null, and there are no setters.
 */
package cc.ralnero.ijia2.model;

import java.io.Serializable;

public class DeviceData implements Serializable
{
	private int typeCode;
	private int subTypeCode;
	private int minValue;
	private int maxValue;
	private String name;
	private int level;
	private int count;
	private String tag;

	private int temperature;
	private int humidity;
	private int speed;
	private int mode;
	private int groupId;
	private String remark;

	public DeviceData()
	{
		super();
	}

	public DeviceData(int typeCode, int subTypeCode, int minValue,
			int maxValue, String name)
	{
		super();
		this.typeCode = typeCode;
		this.subTypeCode = subTypeCode;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.name = name;
	}

	/**
	 * Overloads differ only in parameter order. new DeviceData(1, 2, 3, "x") lands here and sets
	 * level 3, while new DeviceData(1, 25, "x", 60) picks the temperature/humidity constructor.
	 */
	public DeviceData(int typeCode, int subTypeCode, int level, String name)
	{
		super();
		this.typeCode = typeCode;
		this.subTypeCode = subTypeCode;
		this.level = level;
		this.name = name;
	}

	public DeviceData(int typeCode, int subTypeCode, int count, String tag,
			String name)
	{
		super();
		this.typeCode = typeCode;
		this.subTypeCode = subTypeCode;
		this.count = count;
		this.tag = tag;
		this.name = name;
	}

	public DeviceData(int typeCode, int temperature, String name, int humidity)
	{
		super();
		this.typeCode = typeCode;
		this.name = name;
		this.temperature = temperature;
		this.humidity = humidity;
	}

	/**
	 * Takes name second, so new DeviceData(1, "x", 3, 2) sets speed 3 and mode 2.
	 */
	public DeviceData(int typeCode, String name, int speed, int mode)
	{
		super();
		this.typeCode = typeCode;
		this.name = name;
		this.speed = speed;
		this.mode = mode;
	}

	/**
	 * Name comes first here, so the type code is the second argument.
	 */
	public DeviceData(String name, int typeCode, int groupId, String remark)
	{
		this.typeCode = typeCode;
		this.groupId = groupId;
		this.name = name;
		this.remark = remark;
	}

	public int getTemperature()
	{
		return temperature;
	}

	public int getHumidity()
	{
		return humidity;
	}

	public int getSpeed()
	{
		return speed;
	}

	public int getMode()
	{
		return mode;
	}
	
	
	public int getGroupId() {
		return groupId;
	}

	public String getRemark() {
		return remark;
	}

	public int getLevel()
	{
		return level;
	}

	public int getMaxValue()
	{
		return maxValue;
	}

	public int getMinValue()
	{
		return minValue;
	}

	public int getTypeCode()
	{
		return typeCode;
	}

	public int getSubTypeCode()
	{
		return subTypeCode;
	}

	public int getCount()
	{
		return count;
	}

	public String getTag()
	{
		return tag;
	}

	public String getName()
	{
		return name;
	}
}
