/*
 * Single-method callback that is invoked to report that some work has finished.
 */
package com.talsalia.Daily.Exercises.Free;

public interface Callback {
	void onFinished();	
}
