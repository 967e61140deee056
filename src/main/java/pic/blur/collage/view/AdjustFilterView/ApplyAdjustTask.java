/*
 * Renders the active adjustment items onto a bitmap on a background thread and hands the result to
 * an OnAdjustFilterListener. doInBackground calls applyAdjustments, which folds the color
 * adjustments into one ColorMatrix drawn once and then runs sharpen and vignette through GPUImage.
 * onPostExecute passes a non-null result to the listener, together with the filter type and
 * strength given at construction. Items are read by fixed index, so the list must follow the order
 * AdjustFilterView builds.
 */
package pic.blur.collage.view.AdjustFilterView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;

import midatix.github.com.config.StickerConfig;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import org.fenlavo.newpkg.filter.lib.filter.gpu.FilterType;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.activity.AdjustActivity;

public class ApplyAdjustTask extends AsyncTask<Void, Void, Bitmap> {

    private Context context;
    private Handler handler;

    private Bitmap sourceBitmap;

    private OnAdjustFilterListener listener;

    private int progress;

    private FilterType filter;

    private ArrayList<StickerConfig> adjustItems;


    public ApplyAdjustTask(FilterType filter, ArrayList<StickerConfig> adjustItems, Context context,
                           Handler handler, Bitmap bitmap, OnAdjustFilterListener listener, int progre) {

        this.filter = filter;
        this.adjustItems = adjustItems;
        this.context = context;
        this.handler = handler;
        this.sourceBitmap = bitmap;
        this.listener = listener;
        this.progress = progre;
    }

    @Override
    protected Bitmap doInBackground(Void... result) {

        return renderBitmap(result);
    }

    /**
     * A null or recycled result becomes null after a System.gc() hint, so deliverResult skips the
     * listener.
     */
    protected Bitmap renderBitmap(Void... result) {
        Bitmap bitmap = applyAdjustments();
        if (bitmap != null && !bitmap.isRecycled()) {

        } else {
            System.gc();
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverResult(result);
    }

    /**
     * Only a non-null bitmap reaches the listener, followed by onProcessEnd.
     */
    protected void deliverResult(Bitmap mResult) {
        super.onPostExecute(mResult);

        if (mResult != null) {
            listener.onBitmapResult(mResult, filter, progress, adjustItems);
            listener.onProcessEnd();
        }
    }

    /**
     * Applies the visible adjustment items to the source bitmap.
     *
     * @return The bitmap with applied adjustments, or null if an error occurs.
     */
    public Bitmap applyAdjustments() {
        Bitmap retBitmap = null;
        Canvas canvas;
        Paint paint;

        // Indices 0 to 10 are read below, so the list needs at least eleven items; a null or empty
        // list yields null.
        if (adjustItems == null || adjustItems.size() == 0) {
            return null;
        }

        final Bitmap sourceBitmap = this.sourceBitmap;
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            // This runs on the worker thread, so the error toast is posted through the handler
            // rather than shown here.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        try {
            retBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            retBitmap = null;
        }
        // postConcat applies each later matrix after the earlier ones, so the order is saturation,
        // brightness, contrast, warmth, highlights, then the color channels.
        ColorMatrix colormatrix = new ColorMatrix();

        if (adjustItems.get(3).isVisible()) {
            colormatrix.postConcat(AdjustActivity.saturationMatrix(adjustItems.get(3).getSize()));
        }

        if (adjustItems.get(0).isVisible()) {
            colormatrix.postConcat(AdjustActivity.brightnessMatrix(adjustItems.get(0).getSize()));
        } //调节

        if (adjustItems.get(1).isVisible()) {
            colormatrix.postConcat(AdjustActivity.contrastMatrix(adjustItems.get(1).getSize()));
        }

        // Warmth is also skipped when it sits exactly at its default value.
        if (adjustItems.get(2).isVisible() && (adjustItems.get(2).getSize() != adjustItems.get(2).getDefaultValue())) {

            colormatrix.postConcat(AdjustActivity.tintMatrix(adjustItems.get(2).getSize(), context));
        }

        if (adjustItems.get(5).isVisible()) {
            colormatrix.postConcat(AdjustActivity.highlightMatrix(adjustItems.get(5).getSize()));
        }

        // The three channels share one matrix built from the whole list.
        if (adjustItems.get(8).isVisible() || adjustItems.get(9).isVisible() || adjustItems.get(10).isVisible()) {

            colormatrix.postConcat(AdjustActivity.colorChannelMatrix(adjustItems));
        }

        paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colormatrix));
        canvas = new Canvas(retBitmap);
        // One draw applies the whole matrix, and its output is the input for the GPU filters
        // below.
        canvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, paint);

        // When sharpen and vignette are both active they run as one filter group in a single
        // GPUImage pass; otherwise each active one runs on its own.
        if (adjustItems.get(6).isVisible() && adjustItems.get(7).isVisible()) {

            GPUImage filter = new GPUImage(context);
            GPUImageFilterGroup group = new GPUImageFilterGroup();
            filter.setImage(retBitmap);
            group.addFilter(AdjustActivity.sharpenFilter(adjustItems.get(6).getSize()));
            group.addFilter(AdjustActivity.vignetteFilter(adjustItems.get(7).getSize()));
            filter.setFilter(group);
            retBitmap = filter.getBitmapWithFilterApplied();
        } else {
            if (adjustItems.get(6).isVisible()) {
                GPUImage filter = new GPUImage(context);
                filter.setImage(retBitmap);
                filter.setFilter(AdjustActivity.sharpenFilter(adjustItems.get(6).getSize()));
                retBitmap = filter.getBitmapWithFilterApplied();
            }

            if (adjustItems.get(7).isVisible()) {
                GPUImage filter = new GPUImage(context);
                filter.setImage(retBitmap);
                filter.setFilter(AdjustActivity.vignetteFilter(adjustItems.get(7).getSize()));

                retBitmap = filter.getBitmapWithFilterApplied();
            }
        }
        // The static channel arrays on AdjustActivity are cleared after every render that finds
        // them set.
        if (AdjustActivity.redValues != null) {
            AdjustActivity.redValues = null;
            AdjustActivity.blueValues = null;
            AdjustActivity.greenValues = null;
        }


        if (retBitmap != sourceBitmap && sourceBitmap != null) {
            sourceBitmap.isRecycled();
        }
        return retBitmap;
    }

}
