/*
 * Renders one collage layout thumbnail: a background image, a shadow view that draws the given
 * CollageLayoutData, a selection mask and a title. The single-argument addView and removeAllViews
 * are redirected to an inner container, so callers can place and clear content inside the frame
 * without removing the inflated parts. There are two selection styles: setSelected shows the mask,
 * while applySelectedState hides it and marks selection only through the title color.
 */
package pic.blur.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.newpkg.collagelib.layout.CollageLayoutData;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.view.ShadowBackgroundView;

public class IconCollageView extends RelativeLayout {

    private ShadowBackgroundView shadowView;
    private RelativeLayout container;
    private ImageView bgImage;
    private View selectedMask;
    private TextView titleView;
    private ImageView freeSelectImage;

    public IconCollageView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation attaches through a different addView overload, so the inflated layout lands on
        // this view itself rather than in container.
        inflater.inflate(R.layout.pcb_view_icon_collage, this, true);
        bgImage = (ImageView) findViewById(R.id.bg_image);
        container = (RelativeLayout) findViewById(R.id.conteneur);
        selectedMask = findViewById(R.id.selected_mask);
        freeSelectImage = (ImageView) findViewById(R.id.freesel);
        shadowView = (ShadowBackgroundView) findViewById(R.id.icon_shadow_view);
        titleView = (TextView) findViewById(R.id.icon_title);
        titleView.setTypeface(PicCollageApplication.gothamTypeface);
        // Starts from a white color resource until setBgBitmap replaces it.
        bgImage.setImageResource(org.filterlib.R.color.white);
    }

    @Override public void addView(View child) {
        // container is null until initViews finds it, so a single-argument addView made before
        // then is dropped.
        if (container != null) {
            container.addView(child);
        }
    }

    public void setPuzzle(CollageLayoutData piecesBoard) {
        shadowView.setPuzzle(piecesBoard);
    }

    public void setShadowVisibility(int visibility) {
        shadowView.setSoftwareLayer(shadowView);
        shadowView.setVisibility(visibility);
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgImage.setImageBitmap(bitmap);
    }

    public void setBgBitmap(int id) {
        // Glide loads the resource id and sets the image asynchronously, so the picture may appear
        // after this returns.
        Glide.with(getContext()).load(Integer.valueOf(id)).into(bgImage);
    }

    @Override public void setSelected(boolean selected) {
        if (selected) {
            selectedMask.setVisibility(VISIBLE);
            setTitleColor(Color.WHITE);
        } else {
            // Unselected titles use white at alpha 0x4d, about 30 percent.
            setTitleColor(Color.parseColor("#4dffffff"));
            selectedMask.setVisibility(INVISIBLE);
        }
        // freeSelectImage is hidden whichever state is set.
        freeSelectImage.setVisibility(GONE);
    }

    public void applySelectedState(boolean selected) {
        if (selected) {
            freeSelectImage.setVisibility(GONE);
            setTitleColor(Color.WHITE);
        } else {
            freeSelectImage.setVisibility(GONE);
            setTitleColor(Color.parseColor("#4dffffff"));
        }
        // The mask is GONE in both cases here, unlike setSelected, which toggles it between
        // VISIBLE and INVISIBLE.
        selectedMask.setVisibility(GONE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override public void removeAllViews() {
        // Clears only the container's children; the inflated background, mask, shadow and title
        // stay.
        if (container != null) {
            container.removeAllViews();
        }
    }

    public void releaseBgImage() {
        ImageUtils.clearImageView(bgImage);
        // bgImage is null after this, so neither setBgBitmap overload may be called again on this
        // view.
        bgImage = null;
    }
}
