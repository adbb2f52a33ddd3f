/*
 * Holds one home: id, name, admin, location text, country, city, coordinates, a permission level,
 * a logged-in flag and a raw list. The five-argument constructor sets the identity, admin and
 * access fields. The rest arrive through setters and stay null or 0 until then.
 */
package cc.ralnero.ijia2.model;

import java.io.Serializable;
import java.util.List;

public class HomeFamily implements Serializable {

	public HomeFamily() {
		super();
	}

	/**
	 * Leaves lng and lat at 0.0, so a home built here reports coordinates 0,0 until setLng and
	 * setLat run.
	 */
	public HomeFamily(String home_id, String home_name, String admin,
			int permissions, int isLogin) {
		super();
		this.home_id = home_id;
		this.home_name = home_name;
		this.admin = admin;
		this.permissions = permissions;
		this.isLogin = isLogin;
	}

	private String home_id;
	private String home_name;

	private String country;
	private String admin;
	private String city;
	private String location;
	private int permissions;

	public String getHomeId() {
		return home_id;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setPermissions(int permissions) {
		this.permissions = permissions;
	}

	public void setHomeId(String home_id) {
		this.home_id = home_id;
	}

	private int isLogin;

	private double lng;
	private double lat;

	private EmptyRecord area;

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Raw List, so its element type is not checked.
	 */
	private List list;

	public double getLng() {
		return lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setHomeName(String home_name) {
		this.home_name = home_name;
	}

	public double getLat() {
		return lat;
	}

	/**
	 * Stores into the country field despite the method's name.
	 */
	public void setCountryId(String country) {
		this.country = country;
	}

	public String getHomeName() {
		return home_name;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public List getList() {
		return list;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAdmin() {
		return admin;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCity() {
		return city;
	}

	public String getLocation() {
		return location;
	}

	public int getPermissions() {
		return permissions;
	}

	/**
	 * Returns the int isLogin flag, which only the constructor sets.
	 */
	public int getLoggedIn() {
		return isLogin;
	}

	@Override
	public String toString() {
		return "MyFamily [home_id=" + home_id + ", home_name=" + home_name
				+ ", country=" + country + ", admin=" + admin + ", city="
				+ city + ", location=" + location + ", permissions="
				+ permissions + ", isLogin=" + isLogin + ", lng=" + lng
				+ ", lat=" + lat + ", area=" + area + ", list=" + list + "]";
	}

}
