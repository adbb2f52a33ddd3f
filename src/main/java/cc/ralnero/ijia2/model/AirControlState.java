/*
 * Holds one air-conditioner control snapshot as plain integers (mode, sweep, switch, temperature,
 * wind), plus a device id, an update time and a state code. The two constructors fill different
 * subsets and leave the rest at 0 or null. isSameAs compares two snapshots field by field, and
 * copy produces a separate instance.
 */
package cc.ralnero.ijia2.model;

import java.io.Serializable;

public class AirControlState implements Serializable{
	
	private int curMode;
	private int curSweep;
	private int curSwitch;
	private int curTemp;
	private int curWind;
	private String deviceId;
	private long updateTime;
	private int stateCode;
	
	public AirControlState(){
		
	}
	
	/**
	 * Leaves updateTime and stateCode at 0.
	 */
	public AirControlState(int curMode, int curSweep, int curSwitch,
			int curTemp, int curWind,String deviceId) {
		super();
		this.curMode = curMode;
		this.curSweep = curSweep;
		this.curSwitch = curSwitch;
		this.curTemp = curTemp;
		this.curWind = curWind;
		this.deviceId = deviceId;
		
	}

	/**
	 * Leaves curSweep and curTemp at 0 and deviceId null.
	 */
	public AirControlState(int curMode, int curSwitch, int curWind,
			long updateTime, int stateCode) {
		super();
		this.curMode = curMode;
		this.curSwitch = curSwitch;
		this.curWind = curWind;
		this.updateTime = updateTime;
		this.stateCode = stateCode;
		
	}
	
	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Compares every field except updateTime. deviceId is compared null-safely, so two null ids
	 * match, and a null argument gives false.
	 */
	public boolean isSameAs(AirControlState other){
		return other!=null
				&& this.curMode==other.curMode
				&& this.curSweep==other.curSweep
				&& this.curSwitch==other.curSwitch
				&& this.curTemp==other.curTemp
				&& this.curWind==other.curWind
				&& (this.deviceId==null ? other.deviceId==null : this.deviceId.equals(other.deviceId))
				&& this.stateCode==other.stateCode;
	}
	public int getCurMode() {
		return curMode;
	}
	public void setCurMode(int curMode) {
		this.curMode = curMode;
	}
	public int getCurSweep() {
		return curSweep;
	}
	public void setCurSweep(int curSweep) {
		this.curSweep = curSweep;
	}
	public int getCurSwitch() {
		return curSwitch;
	}
	public void setCurSwitch(int curSwitch) {
		this.curSwitch = curSwitch;
	}
	public int getCurTemp() {
		return curTemp;
	}
	public void setCurTemp(int curTemp) {
		this.curTemp = curTemp;
	}
	public int getCurWind() {
		return curWind;
	}
	public void setCurWind(int curWind) {
		this.curWind = curWind;
	}
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Copies every field by value except curSwitch, which is set to 1 whatever this object holds;
	 * a source with curSwitch 0 therefore yields a copy that isSameAs reports as different.
	 */
	public AirControlState copy(){
		AirControlState result = new AirControlState();
		result.curMode = this.curMode;
		result.curSwitch = 1;
		result.curWind = this.curWind;
		result.updateTime = this.updateTime;
		result.stateCode = this.stateCode;
		result.curTemp = this.curTemp;
		result.curSweep = this.curSweep;
		result.deviceId = this.deviceId;
		return result;
	}
	/**
	 * Leaves out updateTime and stateCode.
	 */
	@Override
	public String toString() {
		return "ControllAirState [curMode=" + curMode + ", curSweep="
				+ curSweep + ", curSwitch=" + curSwitch + ", curTemp="
				+ curTemp + ", curWind=" + curWind + ", device_id="
				+ deviceId + "]";
	}
}
