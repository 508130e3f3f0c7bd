/*
 * Contract for switching the visible screen by tab state with optional parameters, and for reading
 * the current state.
 */
package com.privero.daiyanren.home;

import java.util.Map;

public interface ActivitySwitchListener {
	public enum TabState {
		LEFT, MIDDLE, RIGHT, CHANGING,
		TASKCENTER, MYTASK, MYTRIBE, MYINFO
	}
	void switchActivity(TabState tabState, Map<String, Object> param);
	TabState getCurrentState();
}
