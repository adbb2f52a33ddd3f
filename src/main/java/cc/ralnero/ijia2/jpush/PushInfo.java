/*
 * Immutable pair of a push's display text and its timestamp in milliseconds, as PushParser builds
 * it.
 */
package cc.ralnero.ijia2.jpush;

public class PushInfo {
	
	private final String text;
	private final long timeMillis;
	
	public PushInfo(String text,long timeMillis){
		this.text = text;
		this.timeMillis = timeMillis;
	}
	
	public String getText(){
		return text;
	}
	
	public long getTimeMillis(){
		return timeMillis;
	}
	
}
