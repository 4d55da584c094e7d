/*
 * Loads a typeface from the app assets, using the file name that CommonUtils.getFontName returns,
 * and applies it when the view is inflated from layout attributes.
 */
package quararo.onkasim.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.CommonUtils;

public class CusTextView extends AppCompatTextView {

    private void applyFont() {
        String fontName = CommonUtils.getFontName(getContext());
        // A missing asset file makes createFromAsset throw, which fails inflation.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
        setTypeface(typeface);
    }

    public CusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

}
