/*
 * Immutable humidity and temperature reading, with the temperature split into a whole-degree part
 * and a tenths part. average merges many readings, and formatTemp and formatHum render text.
 */
package cc.ralnero.ijia2.protocol;

import java.io.Serializable;
import java.util.List;

public class HumTemp implements Serializable {
	private final int hum;
	private final int tempIntegerPart;
	private final int tempFracPart;
	
	public HumTemp (int hum, int tempIntergerPart, int tempFracPart) {
		this.hum = hum;
		this.tempIntegerPart = tempIntergerPart;
		this.tempFracPart = tempFracPart;
	}
	
	/**
	 * Returns null for a null or empty list. Sums in tenths of a degree; a set 0x80 bit in the
	 * integer part marks a negative reading, so the bit is cleared and both parts are negated.
	 * Example: (0x85, 3) and (2, 1) give -53 + 21 = -32; with num = 2, the integer part is -32 /
	 * 20 = -1 and the fraction is (-32 % 20) / 2 = -6. The result therefore stores negatives as
	 * signed ints, not as the 0x80 bit.
	 */
	public static HumTemp average (@SuppressWarnings("rawtypes") List list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		int tempAvg = 0, humAvg = 0;
		for ( Object o : list) {
			HumTemp temp = (HumTemp) o;
			int tempInteger = temp.getTempIntegerPart();
			int tempFrac = temp.getTempFracPart();
			if ((tempInteger & 0x80) != 0) {  //负温
				tempInteger = (tempInteger & 0x7f) * -1;
				tempFrac = tempFrac * -1;
			}
			tempAvg += tempInteger * 10 + tempFrac;
			humAvg += temp.getHum();
		}
		int num = list.size();
		int tIntegerAvg = tempAvg / (10 * num);
		int tFracAvg = (tempAvg % (10 * num)) / num;
		int hAvg = humAvg / num;
		
		return new HumTemp(hAvg, tIntegerAvg, tFracAvg);
	}

	public int getHum() {
		return hum;
	}

	public int getTempIntegerPart() {
		return tempIntegerPart;
	}

	public int getTempFracPart() {
		return tempFracPart;
	}
	
	public String formatTemp() {
		// Non-negative values print only the first digit of the fraction. Otherwise the sign is
		// written once from Math.abs, and the negated fraction follows, so (-1, -6) prints
		// "-1.6°C".
		if(getTempIntegerPart()>=0 && getTempFracPart()>=0){
			return new StringBuilder(Integer.toString(getTempIntegerPart())).append(".").append((Integer.toString(getTempFracPart())).substring(0, 1)).append('\u00B0').append('C').toString();
		}else{
			return new StringBuilder("-").append(Integer.toString(Math.abs(getTempIntegerPart()))).append(".").append((Integer.toString(getTempFracPart()*-1))).append('\u00B0').append('C').toString();
		}
		
	}
	
	public String formatHum() {
		return getHum()+"%";
	}

	@Override
	public String toString() {
		return "HumTemp [hum=" + hum + ", tempIntegerPart=" + tempIntegerPart + ", tempFracPart=" + tempFracPart + "]";
	}
	
}
