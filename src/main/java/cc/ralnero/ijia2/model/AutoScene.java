/*
 * Carries the settings of one automatic scene: its name, on/off state, trigger condition type and
 * values, start and end times kept as strings, a repeat flag, the watched device id, and member
 * and scenario lists. Every field is set and read through plain accessors with no checks, so
 * values come back exactly as the caller stored them.
 */
package cc.ralnero.ijia2.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AutoScene implements Serializable{
	private String sceneName;
	private int state;
	private int conditionType;
	private int repeatFlag;
	private String startTime;
	private String endTime;
	private int condition;
	/**
	 * Kept as a double so fractional thresholds survive; condition and condition1 are separate int
	 * fields beside it.
	 */
	private double conditionValue;
	private String deviceId;
	private int sceneId;
	private int condition1;
	/**
	 * Raw List and ArrayList: element types are not checked, so readers must cast what they take
	 * out.
	 */
	private List members;
	private ArrayList scenarios;
	
	public List getMembers() {
		return members;
	}
	public void setConditionValue(double conditionValue) {
		this.conditionValue = conditionValue;
	}
	public void setCondition1(int condition1) {
		this.condition1 = condition1;
	}
	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}
	public void setScenarios(ArrayList scenarios) {
		this.scenarios = scenarios;
	}
	public void setMembers(List members) {
		this.members = members;
	}
	public String getSceneName() {
		return sceneName;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public int getCondition1() {
		return condition1;
	}
	public void setConditionType(int conditionType) {
		this.conditionType = conditionType;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public ArrayList getScenarios() {
		return scenarios;
	}
	public void setRepeatFlag(int repeatFlag) {
		this.repeatFlag = repeatFlag;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getState() {
		return state;
	}
	public void setCondition(int condition) {
		this.condition = condition;
	}
	public int getConditionType() {
		return conditionType;
	}
	public int getRepeatFlag() {
		return repeatFlag;
	}
	public String getStartTime() {
		return startTime;
	}
	
	public String getEndTime() {
		return endTime;
	}
	public int getCondition() {
		return condition;
	}
	public double getConditionValue() {
		return conditionValue;
	}
	public String getDeviceId() {
		return deviceId;
	}
	/**
	 * Labels use their own spellings rather than the field names, for example scene_name and
	 * Conditiontype; sceneId prints as it is held.
	 */
	@Override
	public String toString() {
		return "AutoSceneData [scene_name=" + sceneName + ", state=" + state
				+ ", Conditiontype=" + conditionType + ", repeat_flag="
				+ repeatFlag + ", start_time=" + startTime + ", end_time="
				+ endTime + ", condition=" + condition + ", conditionValue="
				+ conditionValue + ", deviceId=" + deviceId + ", SceneId="
				+ sceneId + ", condition1=" + condition1 + ", members="
				+ members + ", scenarios=" + scenarios + "]";
	}
	
	
}
