/*
 * Serializable record of one button on a controller, tied to its controller by deviceId and
 * identified by buttonId. study is kept as an int and read back through isStudy, while image, text
 * and position hold the button's image, label and place; style is set only through setStyle.
 */
package cc.ralnero.ijia2.db;

import java.io.Serializable;

public class ControllerButton implements Serializable {
    private String deviceId;
    private int buttonId;
    /**
     * An int rather than a boolean; isStudy returns the raw number.
     */
    private int study;
    private int image;
    private String text;
    private int position;
    private int style;
    
    public ControllerButton() {}

    public ControllerButton(String deviceId, int buttonId, int study) {
        this.deviceId = deviceId;
        this.buttonId = buttonId;
        this.study = study;
    }
    
    /**
     * Chains to the three-argument constructor for the ids and study, then adds image, text and
     * position; style stays 0.
     */
    public ControllerButton(String deviceId, int buttonId, int study,
    		int image, String text, int position) {
        this(deviceId, buttonId, study);
        this.image = image;
        this.text = text;
        this.position = position;
    }
    
    public int getStyle() {
    	return style;
    }

	public void setText(String text) {
		this.text = text;
	}

	public void setStyle(int style) {
		this.style = style;
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	public void setStudy(int study) {
		this.study = study;
	}

	public int getButtonId() {
		return buttonId;
	}

	public void setImage(int img) {
		this.image = img;
	}

	public int isStudy() {
		return study;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getImage() {
		return image;
	}

	public String getText() {
		return text;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public String toString() {
		return "ControllerButton [deviceId=" + deviceId + ", buttonId="
				+ buttonId + ", isStudy=" + study + ", img=" + image
				+ ", text=" + text + ", position=" + position + "]";
	}
}
