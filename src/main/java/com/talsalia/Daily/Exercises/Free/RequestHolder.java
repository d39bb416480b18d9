package com.talsalia.Daily.Exercises.Free;

import com.bumptech.glide.f.b_2;

/**
 * Gives access to the request stored for this holder.
 */
public interface RequestHolder {
	b_2 getRequest();

	void setRequest(b_2 request);
}
