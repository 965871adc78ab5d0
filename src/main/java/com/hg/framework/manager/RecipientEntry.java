/*
 * Plain mutable holder for one recipient's id, status and a pending flag.
 */
package com.hg.framework.manager;

final class RecipientEntry {
	public boolean pending;
	public String recipientId;
	public SocialGamingRequest.RecipientStatus status;
}
