/*
 * Encodes the serial port option: interval, timeout and retry count as big-endian 16-bit pairs
 * plus a baud code, while fromBytes reads the same seven values back. The class also offers the
 * full list of baud rates.
 */
package cc.ralnero.ijia2.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 通信口协议转换选项,透传
 *
 */
public class SerialConfig extends ProtocolOption {

	/**
	 * Filled once in enum order, B2400 to B115200; getBaudRates returns this list itself, not a
	 * copy.
	 */
	private static List baudRates = new ArrayList();
	static{
		baudRates.add(BaudRate.B2400);
		baudRates.add(BaudRate.B4800);
		baudRates.add(BaudRate.B9600);
		baudRates.add(BaudRate.B14400);
		baudRates.add(BaudRate.B19200);
		baudRates.add(BaudRate.B38400);
		baudRates.add(BaudRate.B57600);
		baudRates.add(BaudRate.B115200);
	}
	// 间隔时间
	private int interval;
	// 超时时间
	private int timeout;
	// 重试次数
	private int retryCount;
	// 波特率
	private BaudRate baudRate;
	
	public SerialConfig(int interval, int timeout, int retryCount,
			BaudRate baudRate) {
		this.interval = interval;
		this.timeout = timeout;
		this.retryCount = retryCount;
		this.baudRate = baudRate;
	}

	@Override
	int getFlags() {
		// Flag bit 11, value 0x800.
		return 1<<11;
	}

	@Override
	int[] toBytes() {
		// Each value is split high byte then low byte, e.g. interval 300 gives 0x01, 0x2C; values
		// above 0xFFFF carry extra bits into the high entry.
		return new int[] {this.interval>>8, this.interval&0xFF, 
				this.timeout>>8, this.timeout&0xFF, 
				this.retryCount>>8, this.retryCount&0xFF,
				this.baudRate.getCode(), 
				};
	}

	@Override
	int getLength() {
		return 11;
	}
	
	static SerialConfig fromBytes(int[] data){
		
		int interval = (data[0]<<8) | data[1];
		int timeout = (data[2]<<8) | data[3];
		int count = (data[4]<<8) | data[5];
		// A code outside 0–7 leaves baudRate null, since BaudRate.fromCode returns null there.
		BaudRate baudRate = BaudRate.fromCode(data[6]);
		return new SerialConfig(interval, timeout, count, baudRate);
	}
	
	public static List getBaudRates(){
		return baudRates;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public BaudRate getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(BaudRate baudRate) {
		this.baudRate = baudRate;
	}
}
