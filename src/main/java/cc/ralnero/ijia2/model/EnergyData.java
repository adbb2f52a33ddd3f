package cc.ralnero.ijia2.model;

import java.util.ArrayList;

/**
 * Energy use of the wall sockets for one period: the per-socket items (SliderSetting) and the
 * totals of power (kWh) and price.
 */
public class EnergyData {
	private final int startYear;
	private final int year;
	private final int month;
	private final int day;
	private final float unitPrice;
	private final ArrayList items;
	private final float totalPower;
	private final float totalPrice;

	public EnergyData(int startYear, int year, int month, int day, float unitPrice,
			ArrayList items, float totalPower, float totalPrice) {
		this.startYear = startYear;
		this.year = year;
		this.month = month;
		this.day = day;
		this.unitPrice = unitPrice;
		this.items = items;
		this.totalPower = totalPower;
		this.totalPrice = totalPrice;
	}

	public ArrayList getItems() {
		return items;
	}

	public float getTotalPower() {
		return totalPower;
	}
}
