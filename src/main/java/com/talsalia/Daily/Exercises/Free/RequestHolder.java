/*
 * Gets and sets the Glide Request associated with whatever implements this interface.
 */
package com.talsalia.Daily.Exercises.Free;

import com.bumptech.glide.request.Request;

public interface RequestHolder {
	Request getRequest();

	void setRequest(Request request);
}
