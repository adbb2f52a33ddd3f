/*
 * Holds up to four strings for one display row. Each is set through its own setter and stays null
 * until then, and no value is checked or trimmed.
 */
package cc.ralnero.ijia2.model;

import java.io.Serializable;

public class TextBundle implements Serializable
{

	private String firstText;

	private String secondText;

	private String thirdText;

	private String fourthText;

	public String getFirstText()
	{
		return firstText;
	}

	public void setFirstText(String firstText)
	{
		this.firstText = firstText;
	}

	public String getSecondText()
	{
		return secondText;
	}

	public void setSecondText(String secondText)
	{
		this.secondText = secondText;
	}

	public String getFourthText()
	{
		return fourthText;
	}

	public void setThirdText(String thirdText)
	{
		this.thirdText = thirdText;
	}

	public void setFourthText(String fourthText)
	{
		this.fourthText = fourthText;
	}
}
