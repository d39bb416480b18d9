/*
 * Supplies one fixed layout resource id through LayoutIdProvider, and returns the same value on
 * every call.
 */
package com.talsalia.Daily.Exercises.Free;

public final class BubbleTitleLayoutProvider implements LayoutIdProvider {
	protected final int layoutId;
	
	public BubbleTitleLayoutProvider() {
		layoutId = R.layout.group_list_bubble_dest_title_01;
	}

	@Override
	public final int getLayoutId() {
		return layoutId;
	}
}
