package com.base.callback;

/**
 * 屏幕亮灭事件（EventBus）。
 */
public class ScreenStateEvent {

	/**
	 * Fixed at construction, so one event object can be handed to several subscribers.
	 */
	private final boolean screenOn;

	/**
	 * @param screenOn true 亮屏，false 灭屏
	 */
	public ScreenStateEvent(boolean screenOn) {
		this.screenOn = screenOn;
	}

	public boolean isScreenOn() {
		return screenOn;
	}
}
