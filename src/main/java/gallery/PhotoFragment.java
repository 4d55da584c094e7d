/*
 * Shows one photo full size with buttons to share it or set it as the wallpaper. The photo and the
 * transition name come from the fragment's arguments. Both buttons read the bitmap currently in
 * the ImageView rather than loading it again.
 */
package gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import app.ui.ImageShareUtils;

import com.squareup.picasso.Picasso;

import quararo.onkasim.R;

/**
 * Shows the photo passed as "photo", under the transition name passed as "name", with share and
 * set-as-wallpaper buttons.
 */
public class PhotoFragment extends Fragment {

    ImageView photoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo, container, false);
        photoView = rootView.findViewById(R.id.photo_view);

        PhotoItem photo = (PhotoItem) requireArguments().getSerializable("photo");
        // The transition name must match the one set on the tapped grid cell for the
        // shared-element transition to link the two views.
        ViewCompat.setTransitionName(photoView, requireArguments().getString("name"));
        Picasso.get().load(photo.getPhotoUrl()).placeholder(R.color.grey_default).into(photoView);

        rootView.findViewById(R.id.share_button).setOnClickListener(v -> ImageShareUtils.shareBitmap(getActivity(), shownBitmap()));
        rootView.findViewById(R.id.wallpaper_button).setOnClickListener(v -> {
            Bitmap bitmap = shownBitmap();
            // If the photo has not arrived yet, tapping the button does nothing.
            if (bitmap != null) {
                ImageShareUtils.setWallpaper(requireContext(), bitmap);
            }
        });
        return rootView;
    }

    /**
     * The loaded photo, or null while only the placeholder shows.
     */
    private Bitmap shownBitmap() {
        Drawable drawable = photoView.getDrawable();
        // The placeholder is a colour, so while it shows the drawable is not a BitmapDrawable and
        // null is returned.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
