/*
 * Caches the PhotoView of the page in view and, when a drag starts, reports a scrollable child
 * whenever that photo can still move the drag's way.
 */
package com.talsalia.Daily.Exercises.Free;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * A ViewPager that lets the photo in view pan before it pages.
 */
public class PhotoViewPager extends ViewPager {
    /** The PhotoView of the page in view; found again when cleared. */
    public PhotoView currentPhotoView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PhotoView findCurrentPhotoView() {
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // The page whose left edge matches the scroll offset is the one filling the pager.
            if (page.getLeft() == getScrollX()) {
                return (PhotoView) page.findViewById(R.id.photo);
            }
        }
        return null;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (currentPhotoView == null) {
            currentPhotoView = findCurrentPhotoView();
        }
        // A drag of dx scrolls content by -dx; while the photo can still pan that way the pager
        // leaves the gesture to it, and pages only from the photo's edge.
        if (currentPhotoView != null && currentPhotoView.canScrollHorizontally(-dx)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
