/*
 * Tracking entry parameters with an event name, which toParams leaves out of the parameters.
 */
package com.talnora.sdk.entrance.entity;

public class EfunTrackingEventEntity extends EfunBaseEntity<Void> {
	private String event;

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}
}
