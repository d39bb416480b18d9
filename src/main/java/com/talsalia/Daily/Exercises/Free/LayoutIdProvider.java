package com.talsalia.Daily.Exercises.Free;

/**
 * Supplies a layout resource id.
 */
public interface LayoutIdProvider {
	int getLayoutId();
}
