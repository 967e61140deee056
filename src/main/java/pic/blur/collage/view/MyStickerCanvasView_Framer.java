/*
 * Keeps a list of frame beans and draws each one's bitmap into a rectangle worked out from its
 * position code, size and margins. Drawing goes through an overlay callback registered on the
 * inherited stickerHandler, and that callback calls drawFrames for both screen and export draws.
 * setList must run before anything is drawn, since it creates the slot cache and installs the
 * hook. On-screen placements are kept in the slots list and reused; clearSlots empties it so the
 * next draw computes them again.
 */
package pic.blur.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.ArrayList;

import org.fenlavo.lib.sticker.view.MyStickerCanvasView;
import org.fenlavo.lib.sticker.view.StickerHandler;

import pic.blur.collage.widget.frame.Frambean;

/**
 * Draws a list of frame bitmaps as an overlay on the sticker panel. Each frame's placement is
 * computed once into a FrameSlot and reused on later draws until the list changes or refresh() is
 * called.
 */
public class MyStickerCanvasView_Framer extends MyStickerCanvasView {
    /**
     * Held by reference, not copied; setList compares by identity, so after editing this same list
     * call refresh to rebuild placements.
     */
    private ArrayList<Frambean> frames;
  /**
   * Cache of placements at screen size; stays null until the first setList, and drawFrames draws
   * nothing while it is null.
   */
  private ArrayList<FrameSlot> slots;

    public MyStickerCanvasView_Framer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyStickerCanvasView_Framer(Context context) {
        super(context);
    }

    public ArrayList<Frambean> getList() {
        return frames;
    }

    public void setList(ArrayList<Frambean> frames) {
        // Passing the list already held does nothing, not even a redraw.
        if (this.frames!=frames){
          this.frames = frames;
          if (slots==null){
              slots=new ArrayList<>();
          }
          // Drops placements computed for the previous list so the next draw rebuilds them.
          clearSlots();
          if (frames!=null){
            // A null list clears the cache but leaves any hook installed earlier; that hook then
            // draws nothing because isFramesEmpty is true.
            installDrawHook();
          }
          invalidate();
        }

    }

  /**
   * Forces placements to be recomputed on the next draw, for example after frame beans are edited
   * in place or the canvas size changes.
   */
  public void refresh() {
    clearSlots();
    invalidate();
    }
    private void clearSlots() {
    if (slots!=null){
      for (FrameSlot slot : slots) {
        // Releases each slot's bitmap reference before the list is emptied.
        slot.bitmap=null;
      }
      slots.clear();
    }
  }

    public void installDrawHook() {
        // Without a handler no overlay is registered, so the handler has nothing to call.
        if (stickerHandler!=null){
            stickerHandler.setOverlayDrawer(new StickerHandler.OverlayDrawer() {
                @Override
                public void drawOverlay(Canvas canvas, boolean isExport) {
                    if (!isFramesEmpty()){
                        drawFrames(canvas,isExport);
                    }
                }
            });
        }
    }

    public boolean isFramesEmpty(){
        return frames==null||frames.size()==0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    // Frame sizes and margins are given in a 360x360 reference space and scaled to the canvas.
    public void drawFrames(Canvas canvas,boolean isExport){
        if (slots!=null ){
            // Export canvases can differ in size from the on-screen canvas, so export draws build
            // their slots in a separate list at the export size and keep the on-screen cache.
            ArrayList<FrameSlot> list = isExport ? new ArrayList<FrameSlot>() : slots;
          // Scale factors from the 360-unit reference to canvas pixels; a 720x1080 canvas gives
          // factorX 2 and factorY 3.
          float factorX=canvas.getWidth()/360.0f;
          float factorY=canvas.getHeight()/360.0f;
          int cWidth=canvas.getWidth();
          int cHeight=canvas.getHeight();
            // Placements are built only when the target list is empty: on every export draw, and
            // on screen only after setList or refresh cleared the cache.
            if (list.isEmpty()){
              for (int i = 0; i < frames.size(); i++) {
                Frambean bean=frames.get(i);
                // The bitmap is requested at the view's width, not the canvas width.
                Bitmap bitmap=bean.getBitmap(getResources(),getWidth());
                if (bitmap==null){
                  // A missing bitmap ends the pass at this frame, so frames after it are not
                  // drawn.
                  return;
                }
                int l, t, r, b;
                // Position 0 stretches the bitmap over the whole canvas.
                if (bean.getPostion() == 0) {
                  l = 0;
                  t = 0;
                  r = cWidth;
                  b = cHeight;
                } else if (bean.isTopcenter()){
                  // Centered frames scale uniformly by the smaller factor; on the 720x1080 canvas
                  // a 100x50 frame gets sc 2, so l 260, r 460, t 0, b 100.
                  float sc = Math.min(factorX, factorY);
                  l = (int) (cWidth / 2 - bean.getW() * sc / 2);
                  r = (int) (cWidth / 2 + bean.getW() * sc / 2);
                  b = (int) (bean.getH() * sc);
                  t = 0;
                } else if (bean.isIsbottomcenter()){
                  float sc = Math.min(factorX, factorY);
                  l = (int) (cWidth / 2 - bean.getW() * sc / 2);
                  r = (int) (cWidth / 2 + bean.getW() * sc / 2);
                  // Same size as the top-centered case, anchored to the bottom edge instead.
                  t = (int) (cHeight-bean.getH() * sc);
                  b = cHeight;

                } else {
                  if (factorX == factorY) {
                    // Positions 1 and 4 sit at the scaled left margin; any other position is
                    // pushed against the right edge.
                    if (bean.getPostion() == 1 || bean.getPostion() == 4) {
                      l = (int) (bean.getMarginleft() * factorX);
                    }else {
                      l = (int) (cWidth - bean.getW() * factorX);
                    }

                    r = l + (int) (bean.getW() * factorX);

                    // Positions 1 and 2 sit at the scaled top margin; any other position is pushed
                    // against the bottom edge.
                    if (bean.getPostion() == 1 || bean.getPostion() == 2) {
                      t=(int) (bean.getMargintop()* factorY);
                    } else {
                      t = (int) (cHeight - bean.getH() * factorY);
                    }

                    b = t + (int) (bean.getH() * factorY);


                  } else if (factorX < factorY) {

                    // Tall canvas: the size scales by factorX to keep the aspect while margins
                    // scale per axis; on 720x1080 a 100x50 frame at position 1 with margins 10,10
                    // gives l 20, r 220, t 30, b 130.
                    float sc = Math.min(factorX, factorY);

                    if (bean.getPostion() == 1 || bean.getPostion() == 4) {
                      l = (int) (bean.getMarginleft() * factorX);
                    } else {
                      l = (int) (cWidth - bean.getW() * sc);
                    }

                    r = l + (int) (bean.getW() * sc);

                    if (bean.getPostion() == 1 || bean.getPostion() == 2) {
                      t = (int) (bean.getMargintop() * factorY);

                    } else {
                      t = (int) (cHeight - bean.getH() * sc);
                    }
                    b = t + (int) (bean.getH() * sc);


                  } else {
                    //factorX>factorY
                    if (bean.getPostion() == 1 || bean.getPostion() == 4) {
                      // Wide canvas: size and both margins scale by factorY, keeping the aspect.
                      l = (int) (bean.getMarginleft() * factorY);
                      // A left-anchored frame of the full reference width 360 is stretched to the
                      // canvas's right edge.
                      if (bean.getW()==360){
                        r=cWidth;
                      }else {
                        r=l + (int) (bean.getW() * factorY);
                      }
                    } else {
                      l = (int) (cWidth - bean.getW() * factorY);
                      r=l + (int) (bean.getW() * factorY);
                    }

                    if (bean.getPostion() == 1 || bean.getPostion() == 2) {
                      t=(int) (bean.getMargintop()* factorY);
                    } else {
                      t=(int) (cHeight - bean.getH() * factorY);
                    }
                    b=t+(int) (bean.getH() * factorY);

                  }
                }

                Rect rect=new Rect(l,t,r,b);
                canvas.drawBitmap(bitmap,null,rect,null);
                // Recorded so later screen draws skip the placement math.
                FrameSlot slot=new FrameSlot(bitmap,rect);
                list.add(slot);
              }
            }
          // Draws every cached placement; on screen this is the usual path once the cache is
          // filled.
          for (FrameSlot slot : list) {
            canvas.drawBitmap(slot.bitmap,null,slot.bounds,null);
          }
        }
    }

  /**
   * Pairs a frame bitmap with the canvas rectangle it was placed in.
   */
  private class FrameSlot {
      private Bitmap bitmap;
      private Rect bounds;

      public FrameSlot(Bitmap bitmap, Rect bounds) {
        this.bitmap = bitmap;
        this.bounds = bounds;
      }
    }
}
