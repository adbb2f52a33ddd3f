/*
 * Describes one slider row. The three constructors fill different groups: a text with min, max and
 * step; a tag, source id and title with type, index, ratio and offset; or type, index, value,
 * text, ratio, offset and a device count. Fields a constructor skips stay 0 or null.
 */
package cc.ralnero.ijia2.model;

public class SliderSetting
{
	private String text;

	private int minValue;

	private int maxValue;

	private int step;

	private String tag;
	private int sourceId;
	private String title;
	private int type;
	private int index;
	private float value;
	private float ratio;
	private float offset;

	public SliderSetting(String tag, int sourceId, String title, int type,
			int index, float ratio, float offset)
	{
		super();
		this.tag = tag;
		this.sourceId = sourceId;
		this.title = title;
		this.type = type;
		this.index = index;
		this.ratio = ratio;
		this.offset = offset;
	}

	/**
	 * Only this constructor sets minValue, maxValue and step; the others leave them 0.
	 */
	public SliderSetting(String text, int minValue, int maxValue, int step)
	{
		super();
		this.text = text;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.step = step;
	}

	public String getTitle()
	{
		return title;
	}

	public int getCount()
	{
		return count;
	}

	/**
	 * deviceCount is stored as count, which getCount returns; the other constructors leave it 0.
	 */
	public SliderSetting(int type, int index, float value, String text,
			float ratio, float offset, int deviceCount)
	{
		super();
		this.text = text;
		this.type = type;
		this.index = index;
		this.value = value;
		this.ratio = ratio;
		this.offset = offset;
		this.count = deviceCount;
	}

	private int count;

	public int getMinValue()
	{
		return minValue;
	}

	public int getMaxValue()
	{
		return maxValue;
	}

	public float getRatio()
	{
		return ratio;
	}

	public int getStep()
	{
		return step;
	}

	public float getOffset()
	{
		return offset;
	}

	public int getType()
	{
		return type;
	}

	public int getIndex()
	{
		return index;
	}
}
