/*
 * Hosts an editing screen where a background bitmap fills a TestDiyView and buttons add a tag
 * sticker or step the selected sticker's rotation, horizontal scale and offset. bindListeners
 * wires the buttons, then sizes the view to the background's aspect ratio. The four transform
 * fields are running totals held by the activity, not by each sticker, so every tap applies the
 * accumulated value to whichever item the view reports as selected.
 */
package pic.blur.collage.widget.diyview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.activity.EditTemplateCollageActivity;
import pic.blur.collage.application.PicCollageApplication;

public class DiyActivity extends AppCompatActivity  {

    private float rotation = 0.0f;
    private float scale = 1.0f;
    private float translationX = 10.0f;
    private float translationY = 10.0f;

    private TestDiyView diyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_diy);
        // Views are looked up inside, so this call must follow setContentView.
        bindListeners();

    }

    private void bindListeners() {

        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(org.filterlib.R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTag();
            }
        });
        findViewById(R.id.xuanzhuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateItem();
            }
        });
        findViewById(R.id.suofang1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shrinkItem();
            }
        });
        findViewById(R.id.suofang2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enlargeItem();
            }
        });
        findViewById(R.id.pingyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveItem();
            }
        });
        diyView = (TestDiyView) findViewById(R.id.mytestdiy);
        // Reads a static bitmap left by EditTemplateCollageActivity; it must be set before this screen
        // opens or getWidth below throws.
        Bitmap bmp = EditTemplateCollageActivity.tempBitmap;
        // Width is size1 times 300 and height keeps the background's aspect ratio: w 600 with an
        // 800x400 bitmap (ratio 2) gives h 300.
        int w = (int) (PicCollageApplication.size1 * 300);
        int h = (int) (w / ((float) bmp.getWidth() / (float) bmp.getHeight()));
        ViewGroup.LayoutParams layoutParams = diyView.getLayoutParams();
        layoutParams.height = h;
        layoutParams.width = w;
        diyView.setLayoutParams(layoutParams);
        diyView.setBackground(new BitmapDrawable(getResources(), bmp));

    }

    private void addTag() {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pcb_tag_left);
        // addItem subtracts the bitmap's width and height from this point to get the top-left
        // margin; rotation is 0, there is no Uri, and 100 is the length that sets the sticker's
        // size.
        diyView.addItem(bitmap,PicCollageApplication.size1 * 180, diyView.getTop()+diyView.getHeight()/2,0, null, 100);

    }

    private void rotateItem() {

        // getSelitem returns null while nothing is selected, so each transform button then does
        // nothing.
        DiyItem currentItem = diyView.getSelitem();
        if (currentItem != null) {
            // setRotation takes an absolute angle, so the running total gives 10, 20, 30 degrees
            // over successive taps.
            rotation+=10;
            currentItem.setRotation(rotation);
        }

    }

    private void moveItem() {

        DiyItem currentItem = diyView.getSelitem();
        if (currentItem != null) {
            // Both offsets start at 10, so the first tap sets 20 and each later tap adds 10 more,
            // applied as absolute translations.
            translationX +=10;
            translationY +=10;
            currentItem.setTranslationX(translationX);
            currentItem.setTranslationY(translationY);
        }

    }
    private void shrinkItem() {

        DiyItem currentItem = diyView.getSelitem();
        if (currentItem != null) {
            // Multiplies the shared factor by 0.9 and applies it to X only, giving 1.0, 0.9, 0.81
            // over two taps; enlargeItem undoes one step by dividing.
            scale = (float) (scale * 0.9);
            currentItem.setScaleX(scale);
        }

    }
    private void enlargeItem() {

        DiyItem currentItem = diyView.getSelitem();
        if (currentItem != null) {
            scale = (float) (scale / 0.9);
            currentItem.setScaleX(scale);
        }

    }
}
