/*
 * Builds one viewer page from its arguments. newInstance stores the path, title, caption and
 * caption visibility in the argument bundle, and onCreateView reads them back to fill the layout.
 * The photo is shown at once if ImageLoader has it cached; otherwise a ThumbnailLoadTask fills it
 * in later, matched by the view's tag. setCaptionsVisible writes the new visibility back to the
 * arguments, so a view created later for this fragment starts in the same state.
 */
package com.Welbelia.WallDecor.app1;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo, with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private ImageLoader imageLoader;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, ImageLoader loader) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The loader is a plain field, not an argument, so a fragment the system recreates has
        // none. onCreateView then falls back to the app-wide instance.
        fragment.imageLoader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        view.findViewById(R.id.photo_captions).setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String assetPath = args.getString(ASSET_PATH);
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        // The tag must be set before the load starts, because the task shows its result only if
        // the tag still names this path.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, new ThumbnailLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        registerForContextMenu(photo);
        return view;
    }

    /** Shows or hides the title and caption, fading them when animate is true. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // The choice is saved first, so it holds even when there is no view yet and the method
        // returns early.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        View captions = getView() == null ? null : getView().findViewById(R.id.photo_captions);
        if (captions == null) {
            return;
        }
        if (animate) {
            // Showing fades from transparent to opaque and hiding does the reverse, over the
            // platform's short animation time.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captions.startAnimation(fade);
        }
        captions.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
