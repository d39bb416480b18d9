package com.talsalia.Daily.Exercises.Free;

public interface IndexListener {
	void onIndexChanged(final int index);
}
