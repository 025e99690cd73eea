// Stand-in for the Easemob chat SDK's EMMessage: one chat message between two accounts.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

	public enum ChatType {
		Chat, GroupChat
	}

	/**
	 * Only TXT and CMD exist here, while the SDK's Type also has image, voice, video, location and
	 * file messages.
	 */
	public enum Type {
		TXT, CMD
	}

	public boolean isAcked;

	private final Type type;
	private final String msgId;
	private final long msgTime;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private MessageBody body;

	private EMMessage(Type type, String msgId, long msgTime) {
		this.type = type;
		this.msgId = msgId;
		this.msgTime = msgTime;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, UUID.randomUUID().toString(), System.currentTimeMillis());
	}

	/** The recipient's copy of a sent message: same id, time, sender and body. */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage(type, msgId, msgTime);
		copy.chatType = chatType;
		copy.from = from;
		copy.to = to;
		copy.body = body;
		return copy;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public Type getType() {
		return type;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}
}
