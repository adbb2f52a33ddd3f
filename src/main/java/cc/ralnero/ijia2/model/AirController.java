/*
 * Pairs a display name with an Integer code, both set only through the constructor; code may be
 * null, so callers that unbox it must check first.
 */
package cc.ralnero.ijia2.model;

import java.io.Serializable;

public class AirController implements Serializable{
	private String name;
	private Integer code;
	public AirController() {
		
	}
	public AirController(String name, Integer code) {
		super();
		this.name = name;
		this.code = code;
	}
	public Integer getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	@Override
	public String toString() {
		return "ControllerAir [name=" + name + ", code=" + code + "]";
	}
}
