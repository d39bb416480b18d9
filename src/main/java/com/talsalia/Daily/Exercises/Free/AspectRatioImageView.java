/*
 * Measures an image view so it follows its drawable's aspect ratio. Constructor attributes pick
 * which dimension drives the size, and can also name an ancestor id with ratios that cap the
 * space. onMeasure subtracts padding from the spec sizes and applies that cap. It then scales the
 * drawable's intrinsic size and passes exact specs to ImageView's own measuring. Having no
 * drawable, no driving flag, or a drawable without an intrinsic size falls back to default
 * measuring.
 */
package com.talsalia.Daily.Exercises.Free;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    /**
     * Set when bit 1 of the mode attribute is on. When heightDriven is also set, the image is
     * fitted inside both dimensions.
     */
    private final boolean widthDriven;
    private final boolean heightDriven;
    /**
     * Holds -1 when no ancestor is named, which turns off the cap in onMeasure.
     */
    private final int parentViewId;
    /**
     * Both ratios default to 1.0. The ancestor cap runs only when at least one of them differs
     * from 1.0.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.AspectRatioImageView, defStyleAttr, 0);
        this.widthDriven = (typedArray.getInt(0, 0) & 1) == 1;
        this.heightDriven = (typedArray.getInt(0, 0) & 2) == 2;
        this.parentViewId = typedArray.getResourceId(2, -1);
        this.widthRatio = typedArray.getFloat(3, 1.0f);
        this.heightRatio = typedArray.getFloat(1, 1.0f);
        // The values are copied into the final fields before the TypedArray is recycled, since it
        // can't be read after recycling.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double scaledWidth;
        double scaledHeight;
        double maxHeight;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // This is the content size left for the drawable. It is negative when padding exceeds the
        // spec size.
        double availableWidth = widthSize - horizontalPadding;
        double availableHeight = heightSize - verticalPadding;
        // Walks up the parent chain to the first view whose id matches. If none matches, the loop
        // ends at the first parent that is not a view (the root's) and no cap applies.
        if (this.parentViewId != -1 && (this.widthRatio != 1.0d || this.heightRatio != 1.0d)) {
            // Limit the available size to a fraction of the referenced ancestor's size
            ViewParent parent = getParent();
            while (true) {
                View view = parent instanceof View ? (View) parent : null;
                if (view == null) {
                    break;
                } else if (view.getId() == this.parentViewId) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        // A positive layout width is a fixed pixel size; for match or wrap the
                        // ancestor's last measured width is used instead. Example: a width of
                        // 1000, ratio 0.5 and padding 20 give a maxWidth of 480.
                        double parentWidth = layoutParams.width > 0 ? layoutParams.width : view.getMeasuredWidth();
                        double maxWidth = parentWidth * this.widthRatio - horizontalPadding;
                        if (layoutParams.height > 0) {
                            maxHeight = layoutParams.height * this.heightRatio - verticalPadding;
                        } else {
                            maxHeight = view.getMeasuredHeight() * this.heightRatio - verticalPadding;
                        }
                        // The cap only shrinks the space. It is skipped when it comes out zero or
                        // negative, as with a measured size of 0.
                        if (maxWidth > 0.0d && availableWidth > maxWidth) {
                            availableWidth = maxWidth;
                        }
                        if (maxHeight > 0.0d && availableHeight > maxHeight) {
                            availableHeight = maxHeight;
                        }
                    }
                    break;
                } else {
                    parent = view.getParent();
                }
            }
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (this.widthDriven && this.heightDriven) {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                double intrinsicHeight = drawable.getIntrinsicHeight();
                // Drawables with no intrinsic size (such as colors) report -1, so the aspect ratio
                // is unknown and default measuring is used; so is a box unbounded both ways.
                if (intrinsicWidth <= 0.0d || intrinsicHeight <= 0.0d || (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED)) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                // Math.abs keeps the scale positive when padding exceeds the available space.
                double widthScale = widthMode == MeasureSpec.UNSPECIFIED ? Double.MAX_VALUE : Math.abs(availableWidth / intrinsicWidth);
                // Takes the smaller scale so the image fits both dimensions. Example: 400x300
                // space, 200x100 image gives scales 2.0 and 3.0, so it picks 2.0 and the result is
                // 400x200 plus padding. An unspecified dimension (as in a scroll container) does
                // not limit the scale.
                double scale = Math.min(widthScale, heightMode == MeasureSpec.UNSPECIFIED ? Double.MAX_VALUE : Math.abs(availableHeight / intrinsicHeight));
                // Adding 0.5 before the int cast rounds to the nearest pixel.
                super.onMeasure(MeasureSpec.makeMeasureSpec(((int) ((intrinsicWidth * scale) + 0.5d)) + horizontalPadding, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(((int) ((intrinsicHeight * scale) + 0.5d)) + verticalPadding, MeasureSpec.EXACTLY));
            } else if (this.widthDriven) {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                // Height follows the available width. A 200x100 drawable in 300 pixels of width
                // gets 100*300/200 = 150 plus vertical padding, and the width spec is passed on
                // unchanged.
                if (intrinsicWidth > 0.0d) {
                    double intrinsicHeight = drawable.getIntrinsicHeight();
                    scaledHeight = intrinsicHeight * availableWidth;
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(((int) ((scaledHeight / intrinsicWidth) + 0.5d)) + verticalPadding, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
            } else if (this.heightDriven) {
                double intrinsicHeight = drawable.getIntrinsicHeight();
                // This is the mirror case. A 200x100 drawable in 50 pixels of height gets
                // 200*50/100 = 100 plus horizontal padding as its exact width.
                if (intrinsicHeight > 0.0d) {
                    double intrinsicWidth = drawable.getIntrinsicWidth();
                    scaledWidth = intrinsicWidth * availableHeight;
                    super.onMeasure(MeasureSpec.makeMeasureSpec(((int) ((scaledWidth / intrinsicHeight) + 0.5d)) + horizontalPadding, MeasureSpec.EXACTLY), heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
            } else {
                // Neither flag is set, so the drawable's ratio is not enforced.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
        } else {
            // Without a drawable there is no ratio to keep.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
