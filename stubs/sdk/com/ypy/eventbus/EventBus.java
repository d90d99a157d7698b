// Stand-in for the com.ypy.eventbus EventBus (the 2.x API): hands everything on to de.greenrobot:eventbus 2.4.0.
package com.ypy.eventbus;

public class EventBus extends de.greenrobot.event.EventBus {
	private static final EventBus DEFAULT = new EventBus();

	public static EventBus getDefault() {
		return DEFAULT;
	}
}
