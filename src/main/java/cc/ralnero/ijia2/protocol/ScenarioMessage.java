/*
 * Holds a scenario id and its list of 16-bit items. Both are decoded from and encoded to
 * big-endian byte pairs: two bytes of id, then two bytes per item.
 */
package cc.ralnero.ijia2.protocol;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 情景操作的命令对象
 *
 */
public class ScenarioMessage extends ProtocolOption {
	
	private int id;
	private ArrayList items = new ArrayList();
	
	ScenarioMessage(){}
	
	/**
	 * Both arguments must fit in a byte so the halves don't overlap; for example pack(0x01, 0x02)
	 * is 0x0102.
	 */
	private static int pack(int msb, int lsb){
		return (msb<<8)|lsb;
	}
	
	/**
	 * The array must hold at least 2 + 2*count values; count comes from the caller, not from the
	 * array length.
	 */
	static ScenarioMessage fromArray(int[] messageBytes, int count){
		int msb = messageBytes[0];
		int lsb = messageBytes[1];
		ScenarioMessage protocol = new ScenarioMessage();
		protocol.id = ScenarioMessage.pack(msb, lsb);
		
		// count 为条目数，每个条目占两个字节
		for(int i = 0;i<count;i++){
			msb = messageBytes[2+i*2];
			lsb = messageBytes[2+i*2+1];
			int item = ScenarioMessage.pack(msb, lsb);
			protocol.items.add(Integer.valueOf(item));
		}
		return protocol;
	}

	@Override
	int[] toBytes() {
		int[] array = new int[items.size()*2+2];
		int i = 0;
		// Splits the id and each item back into high and low bytes, the inverse of pack.
		array[i++] = id>>8;
		array[i++] = id&0xff;
		
		for(Iterator it = items.iterator(); it.hasNext();){
			int item = ((Integer) it.next()).intValue();
			array[i++] = item>>8;
			array[i++] = item&0xff;
		}
		return array;
	}
	
	public int getId(){
		return id;
	}
	
	/**
	 * Returns the live list, so a caller's changes affect what toBytes encodes.
	 */
	public ArrayList getItems() {
		return items;
	}

	@Override
	int getFlags() {
		return 1<<6;
	}

	@Override
	int getLength() {
		return 6;
	}
	
}
