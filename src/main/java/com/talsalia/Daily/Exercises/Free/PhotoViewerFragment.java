/*
 * One gallery page whose caption visibility lives in three places: the captionsVisible field, the
 * arguments bundle and saved instance state. newInstance seeds the arguments, onCreate reads saved
 * state or else the arguments, onCreateView applies the value without animation, and
 * setCaptionsVisible updates the field and arguments before touching the view, which it skips once
 * the view is destroyed.
 */
package com.talsalia.Daily.Exercises.Free;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * One page of a gallery: the photo, loaded through the CaptionStore, with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String STATE_CAPTIONS_VISIBLE = "captions_visible";
    private static final long CAPTION_ANIMATION_MILLIS = 300;

    private CaptionStore captionStore;
    private boolean captionsVisible;
    private View captionLayout;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, CaptionStore store) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(STATE_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Set directly rather than through the arguments, so a fragment the system recreates
        // arrives without it and onCreate falls back to the shared instance.
        fragment.captionStore = store;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments; when neither holds the key, captions start visible.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        captionsVisible = state.getBoolean(STATE_CAPTIONS_VISIBLE, true);
        if (captionStore == null) {
            captionStore = CaptionStore.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        String assetPath = getArguments().getString(ARG_ASSET_PATH);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.photo);
        photoView.setTag(assetPath);
        registerForContextMenu(photoView);
        captionStore.loadBitmap(assetPath, new TaggedPhotoViewCallback(photoView, assetPath));
        ((TextView) view.findViewById(R.id.photo_title)).setText(getArguments().getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(getArguments().getString(ARG_CAPTION));
        captionLayout = view.findViewById(R.id.caption_layout);
        // Applied without animation, so a new page shows the current state at once.
        captionLayout.setVisibility(captionsVisible ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so later toggles only record the state until onCreateView applies
        // it.
        captionLayout = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_CAPTIONS_VISIBLE, captionsVisible);
    }

    /**
     * Shows or hides the title and caption; with animate they fade, and a fade-out ends in GONE
     * through an AnimationEndHider.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        captionsVisible = visible;
        // Written to the arguments too, so a fragment later rebuilt from them without saved state
        // keeps the latest choice.
        getArguments().putBoolean(STATE_CAPTIONS_VISIBLE, visible);
        if (captionLayout == null) {
            return;
        }
        // Cancels a fade still running before the visibility changes, so an unfinished fade-out
        // cannot act on the layout after this call.
        captionLayout.clearAnimation();
        if (visible) {
            captionLayout.setVisibility(View.VISIBLE);
            if (animate) {
                Animation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(CAPTION_ANIMATION_MILLIS);
                captionLayout.startAnimation(fadeIn);
            }
        } else if (animate && captionLayout.getVisibility() == View.VISIBLE) {
            Animation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(CAPTION_ANIMATION_MILLIS);
            fadeOut.setAnimationListener(new AnimationEndHider(captionLayout));
            captionLayout.startAnimation(fadeOut);
        } else {
            captionLayout.setVisibility(View.GONE);
        }
    }
}
