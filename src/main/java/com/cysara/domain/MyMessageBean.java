/*
 * Message-list reply with no ret; the top level is data, holding code, msg and one page of
 * messages. Each message keeps its type, creation time and content as strings. Nothing here
 * records which page the messages came from.
 */
package com.cysara.domain;

import java.util.List;

/*
 * 我的消息（分页）
 */
public class MyMessageBean {
	private MyMessageData data;

	public MyMessageData getData() {
		return data;
	}

	public static class MyMessageData {
		private String code;
		private String msg;
		private List<MyMessageInfo> info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public List<MyMessageInfo> getInfo() {
			return info;
		}
	}

	public static class MyMessageInfo {
		private String messageType;
		private String createTime;
		private String messageContent;

		public String getMessageType() {
			return messageType;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getMessageContent() {
			return messageContent;
		}
	}
}
