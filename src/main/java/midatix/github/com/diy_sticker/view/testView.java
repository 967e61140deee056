/*
 * Records finger taps as filled green circles on an off-screen bitmap and paints that bitmap over
 * a white background. The bitmap and its canvas are created on the first press, when the view
 * already has a size. Circles are added on press, but the screen only refreshes when the finger is
 * lifted.
 */
package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class testView extends View {
    private Paint paint;
 private   Bitmap bitmap;
  private   Canvas canvas;

    /**
     * This constructor shares the setup of the two-argument one, so paint is ready when a circle
     * is drawn.
     */
    public testView(Context context) {
        this(context, null);
    }

    public testView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GREEN);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
       switch(event.getAction()){
           case MotionEvent.ACTION_CANCEL:
               break;
           case MotionEvent.ACTION_DOWN:
               // The bitmap is created here rather than in the constructor because getWidth and
               // getHeight are zero before layout.
               if (bitmap == null) {
                   bitmap = Bitmap.createBitmap(this.getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                   canvas=new Canvas(bitmap);
               }
                 // Draws a circle with a radius of 50 pixels at the touch point on the off-screen
                 // canvas, not on the screen.
                 canvas.drawCircle((int)event.getX(),(int)event.getY(),50,paint);
               break;
           case MotionEvent.ACTION_UP:
               // Refreshing here means the circles drawn since the last release appear together
               // when the finger lifts.
               invalidate();
       }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first press there is no bitmap, so only the background shows.
        if(bitmap !=null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }
}
