/*
 * Holds one message-centre entry. Status, title, id, text and time are fixed at construction. Only
 * agreeState and readState have setters, so a listed entry can be changed in place once the user
 * answers or reads it.
 */
package cc.ralnero.ijia2.model;

/**
 * One message of the message centre, as the server lists it (msgType, msgTitle, msgID,
 * agreeState, readState, msgText, createTime in seconds).
 */
public class MessageItem {
	private final int status;
	private final String title;
	private final int messageId;
	private int agreeState;
	private int readState;
	private final String content;
	/**
	 * Stored as the string it arrives as; nothing here parses it into a number or date.
	 */
	private final String timestamp;

	public MessageItem(int status, String title, int messageId, int agreeState, int readState,
			String content, String timestamp) {
		this.status = status;
		this.title = title;
		this.messageId = messageId;
		this.agreeState = agreeState;
		this.readState = readState;
		this.content = content;
		this.timestamp = timestamp;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public int getMessageId() {
		return messageId;
	}

	public int getAgreeState() {
		return agreeState;
	}

	public void setAgreeState(int agreeState) {
		this.agreeState = agreeState;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public String getContent() {
		return content;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
