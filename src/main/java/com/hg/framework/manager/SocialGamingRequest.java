/*
 * Holds one social-gaming request (sender, type, payload and recipients) and replays it as
 * callbacks through SocialGamingManager: one creation callback for the request, followed by one
 * callback per recipient.
 */
package com.hg.framework.manager;

import java.util.HashMap;
import java.util.Iterator;

public class SocialGamingRequest {
	
	public enum RequestType {
		GIFT,
		WISH,
	}
	
	public enum RecipientStatus {
		RECIPIENT_STATUS_PENDING,
		RECIPIENT_STATUS_ACCEPTED,		
	}
	
	private String backendKey;
	private String requestId;
	private String senderId;
	private RequestType requestType;
	private byte[] payload;
	/**
	 * Recipients keyed by recipient id, so each id has at most one entry.
	 */
	private HashMap recipients;
	
	public SocialGamingRequest(String backendKey, String requestId,
			String senderId, RequestType requestType, byte[] payload) {
		
		this.backendKey = backendKey;
		this.requestId = requestId;
		this.senderId = senderId;
		this.requestType = requestType;
		this.payload = payload;
		recipients = new HashMap();
	}
	
	/**
	 * Adding an id that is already present updates that entry's status and pending flag in place
	 * instead of adding a second one.
	 */
	public void addRecipient(String recipientId, RecipientStatus status,
			boolean pending) {
		
		RecipientEntry entry = (RecipientEntry) recipients.get(recipientId);
		if (entry == null) {
			entry = new RecipientEntry();
			recipients.put(recipientId, entry);
		}
		entry.recipientId = recipientId;
		entry.status = status;
		entry.pending = pending;
	}
	
	public void createNativeRequest() {
		
		SocialGamingManager.fireOnCreateNativeRequest(backendKey, this.requestId,
				this.senderId, this.requestType, this.payload);
		
		// Recipient callbacks follow the creation callback in HashMap iteration order, which need
		// not match the order addRecipient was called.
		for (Iterator iterator = recipients.values().iterator(); iterator.hasNext();) {
			RecipientEntry entry = (RecipientEntry) iterator.next();
			SocialGamingManager.fireOnAddNativeRequestRecipient(backendKey, this.requestId,
					entry.recipientId, entry.status, entry.pending);
		}
	}
	
	public String getRequestIdentifier() {
		return requestId;
	}
}
