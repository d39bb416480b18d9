/*
 * Bitmap callback that puts a loaded drawable into a PhotoView only when the view's tag still
 * matches, ignoring case, the tag given at construction, and then clears the tag.
 */
package com.talsalia.Daily.Exercises.Free;

import android.graphics.drawable.BitmapDrawable;

import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.SoftReference;

public final class TaggedPhotoViewCallback implements CaptionStore.BitmapCallback {
	private final String tag;
	private final SoftReference<PhotoView> viewRef;

	public TaggedPhotoViewCallback(PhotoView view, String tag) {
		viewRef = new SoftReference<>(view);
		this.tag = tag;
	}
	
	@Override
	public final void onBitmapLoaded(BitmapDrawable result) {
		PhotoView view;
			
		if ((view = viewRef.get()) != null) {
			Object objTag = view.getTag();
			String attachedTag;
			boolean equalTags = true;
				
			// Nothing is set when the tag is null or is not a String, for example after an earlier
			// load cleared it. The view is held softly and is skipped once it has been collected.
			if (objTag != null)
				if (objTag instanceof String) {
					attachedTag = (String)objTag;

					if (attachedTag != null)
						equalTags = attachedTag.equalsIgnoreCase(tag);
					if (equalTags) {
						view.setImageDrawable(result);
						view.setTag(null);
					}
				}
		}
	}

}
