/*
 * Maps eight serial speeds to one-byte codes 0–7 and back; toString shows the plain rate, so B9600
 * prints 9600.
 */
package cc.ralnero.ijia2.protocol;

public enum BaudRate {
	B2400(0, 2400),
	B4800(1, 4800),
	B9600(2, 9600),
	B14400(3, 14400),
	B19200(4, 19200),
	B38400(5, 38400),
	B57600(6, 57600),
	B115200(7, 115200);
			
	private final int code;
	private final int rate;
	
	private BaudRate(int code, int rate){
		this.code = code;
		this.rate = rate;
	}
	
	/**
	 * Returns null rather than throwing for any code outside 0–7.
	 */
	public static BaudRate fromCode(int code){
		
		switch (code) {
		case 0:
			return BaudRate.B2400;
		case 1:
			return BaudRate.B4800;
		case 2:
			return BaudRate.B9600;
		case 3:
			return BaudRate.B14400;
		case 4:
			return BaudRate.B19200;
		case 5:
			return BaudRate.B38400;
		case 6:
			return BaudRate.B57600;
		case 7:
			return BaudRate.B115200;
		default:
			break;
		}
		
		return null;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return Integer.toString(rate);
	}
}
