/*
 * Renders a source image through a filter onto a GL surface, fitted to the surface size. The image
 * is either a bitmap or camera preview frames converted from YUV. Other threads hand GL work to
 * the render thread by queuing tasks with runOnDraw; onDrawFrame drains that queue, draws through
 * the filter, then drains runOnDrawEnd. adjustImageScaling rebuilds the vertex and
 * texture-coordinate buffers whenever the output size, image size, rotation or flip changes.
 * onSurfaceChanged wakes anything waiting on lock once the viewport and filter are sized.
 */
package jp.co.cyberagent.android.gpuimage;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

@TargetApi(11)
public class GPUImageRenderer implements Camera.PreviewCallback, GLSurfaceView.Renderer {
    private int outputWidth;
    private int outputHeight;
    private int imageWidth;
    private int imageHeight;

    /**
     * Tasks posted from any thread and run on the GL thread before the frame is drawn; both the
     * adding and the draining synchronize on the queue object itself.
     */
    private final Queue<Runnable> runOnDraw;
    private final Queue<Runnable> runOnDrawEnd;
    private Rotation rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private GPUImageFilter filter;
    /**
     * Set to 1 when setImage pads an odd-width bitmap by one column, otherwise 0.
     */
    private int paddingColumns;

    /**
     * Full-viewport quad in normalized device coordinates, ordered bottom-left, bottom-right,
     * top-left, top-right; the texture coordinates must follow the same corner order.
     */
    static final float CUBE_VERTICES[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * -1 means no texture is loaded; deleteImage returns it to this value after deleting the
     * texture.
     */
    private int outputTexture = -1;
    private final FloatBuffer glCubeBuffer;
    private final FloatBuffer glTextureBuffer;
    private IntBuffer previewBuffer;
    private GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;
    public final Object lock = new Object();


    private SurfaceTexture surfaceTexture = null;


    public GPUImageRenderer(final GPUImageFilter filter) {

        this.filter = filter;
        runOnDraw = new LinkedList<Runnable>();
        runOnDrawEnd = new LinkedList<Runnable>();

        // 4 bytes per float, in native byte order as GL expects for direct client buffers.
        glCubeBuffer = ByteBuffer.allocateDirect(CUBE_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        glCubeBuffer.put(CUBE_VERTICES).position(0);

        glTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.a.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Fills the texture-coordinate buffer, which is otherwise empty until the first call to
        // adjustImageScaling.
        setRotationAndFlip(Rotation.NORMAL, false, false);
    }

    /**
     * Shifts one texture coordinate inward by the crop offset: a nonzero base (an edge at 1)
     * becomes 1 - offset and a zero base becomes the offset, so with offset 0.125 the range 0..1
     * becomes 0.125..0.875.
     */
    private float flipCoordinate(float pointOne, float pointTwo) {

        return (pointOne != 0.0f) ? 1.0f - pointTwo : pointTwo;
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        filter.d();
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(filter.i());
        filter.a(width, height);
        adjustImageScaling();

        // Wakes any thread blocked on lock until the surface size is known.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued tasks run first, so a texture upload or filter swap takes effect in this same
        // frame.
        runAll(runOnDraw);
        filter.onDraw(outputTexture, glCubeBuffer, glTextureBuffer);
        runAll(runOnDrawEnd);

        if (surfaceTexture != null) {
            // Latches the newest frame into its texture after the draw, so the frame is used on
            // the next pass.
            surfaceTexture.updateTexImage();
        }
    }

    private void runAll(Queue<Runnable> queue) {
        // The queue stays locked while tasks run; Java monitors are reentrant, so a task that
        // calls runOnDraw on this thread adds to the queue and the loop runs the new task too.
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        final Camera.Size size = camera.getParameters().getPreviewSize();
        // Allocated once, from the size of the first preview frame.
        if (previewBuffer == null) {
            previewBuffer = IntBuffer.allocate(size.width * size.height);
        }

        // A frame that arrives while any task is still pending is skipped rather than queued, so
        // conversions never pile up behind a slow GL thread.
        if (runOnDraw.isEmpty()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    GPUImageNativeLibrary.YUVtoRBGA(data, size.width, size.height, previewBuffer.array());
                    outputTexture = OpenGlUtils.loadTexture(previewBuffer, size, outputTexture);

                    // Returns the byte array to the camera so it can be reused for a later frame
                    // once the conversion is done.
                    camera.addCallbackBuffer(data);

                    // Rescales only when the preview width changes, not on every frame.
                    if (imageWidth != size.width) {
                        imageWidth = size.width;
                        imageHeight = size.height;
                        adjustImageScaling();
                    }
                }
            });
        }
    }

    public void setFilter(final GPUImageFilter newFilter) {
        // Runs on the GL thread: swaps the field, calls f() on the previous filter if there was
        // one, then runs the new filter's setup with the current output size.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                final GPUImageFilter oldFilter = filter;
                filter = newFilter;
                if (oldFilter != null) {
                    oldFilter.f();
                }
                filter.d();
                GLES20.glUseProgram(filter.i());
                filter.a(outputWidth, outputHeight);
            }
        });
    }

    public void deleteImage() {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{
                        outputTexture
                }, 0);
                outputTexture = -1;
            }
        });
    }

    public void setImage(final Bitmap image, final boolean recycle) {
        if (image == null) {
            return;
        }
        runOnDraw(new Runnable() {

            @Override
            public void run() {

                Bitmap resizedBitmap = null;

                // An odd-width bitmap is drawn onto a transparent ARGB_8888 bitmap one column
                // wider, so a 301-pixel width is uploaded as 302; imageWidth still records 301.
                if (image.getWidth() % 2 == 1) {
                    resizedBitmap = Bitmap.createBitmap(image.getWidth() + 1, image.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas can = new Canvas(resizedBitmap);
                    can.drawARGB(0x00, 0x00, 0x00, 0x00);
                    can.drawBitmap(image, 0, 0, null);
                    paddingColumns = 1;

                } else {
                    paddingColumns = 0;
                }

                outputTexture = OpenGlUtils.loadTexture(
                        resizedBitmap != null ? resizedBitmap : image, outputTexture, recycle);

                // Only the padded copy is recycled here; the caller's bitmap is left to the
                // recycle flag passed to loadTexture.
                if (resizedBitmap != null) {
                    resizedBitmap.recycle();
                }

                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                adjustImageScaling();
            }
        });
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    protected int getOutputWidth() {
        return outputWidth;
    }

    protected int getOutputHeight() {
        return outputHeight;
    }

    /**
     * Scales the image to cover the output, then either crops texture coordinates (CENTER_CROP) or
     * shrinks the quad to fit. Example: output 1080x1920, image 1000x500, NORMAL: ratioMax 3.84
     * gives 3840x1920, so ratioWidth 3.556 and ratioHeight 1. CENTER_CROP gives distHorizontal (1
     * - 0.28125) / 2 = 0.359, sampling x from 0.359 to 0.641. Otherwise the quad's y becomes
     * ±0.28125, a 540-pixel band that fits the full image.
     */
    private void adjustImageScaling() {
        float outputWidth = this.outputWidth;
        float outputHeight = this.outputHeight;
        // At 90 or 270 degrees the image is shown sideways, so it is fitted against the swapped
        // output dimensions.
        if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            outputWidth = this.outputHeight;
            outputHeight = this.outputWidth;
        }

        float ratio1 = outputWidth / imageWidth;
        float ratio2 = outputHeight / imageHeight;
        float ratioMax = Math.max(ratio1, ratio2);
        int imageWidthNew = Math.round(imageWidth * ratioMax);
        int imageHeightNew = Math.round(imageHeight * ratioMax);

        float ratioWidth = imageWidthNew / outputWidth;
        float ratioHeight = imageHeightNew / outputHeight;

        float[] cube = CUBE_VERTICES;
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        if (scaleType == GPUImage.ScaleType.CENTER_CROP) {
            float distHorizontal = (1 - 1 / ratioWidth) / 2;
            float distVertical = (1 - 1 / ratioHeight) / 2;
            textureCords = new float[]{
                    flipCoordinate(textureCords[0], distHorizontal), flipCoordinate(textureCords[1], distVertical),
                    flipCoordinate(textureCords[2], distHorizontal), flipCoordinate(textureCords[3], distVertical),
                    flipCoordinate(textureCords[4], distHorizontal), flipCoordinate(textureCords[5], distVertical),
                    flipCoordinate(textureCords[6], distHorizontal), flipCoordinate(textureCords[7], distVertical),
            };
        } else {
            cube = new float[]{
                    CUBE_VERTICES[0] / ratioHeight, CUBE_VERTICES[1] / ratioWidth,
                    CUBE_VERTICES[2] / ratioHeight, CUBE_VERTICES[3] / ratioWidth,
                    CUBE_VERTICES[4] / ratioHeight, CUBE_VERTICES[5] / ratioWidth,
                    CUBE_VERTICES[6] / ratioHeight, CUBE_VERTICES[7] / ratioWidth,
            };
        }

        // clear resets the limit, and position(0) after put makes GL read from the first vertex.
        glCubeBuffer.clear();
        glCubeBuffer.put(cube).position(0);
        glTextureBuffer.clear();
        glTextureBuffer.put(textureCords).position(0);
    }

    public void setRotation(final Rotation rotation) {
        this.rotation = rotation;
        adjustImageScaling();
    }

    /**
     * Flips are stored before setRotation, because setRotation recomputes the buffers from them
     * straight away.
     */
    public void setRotationAndFlip(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        setRotation(rotation);
    }

    public boolean isFlippedHorizontally() {
        return flipHorizontal;
    }

    public boolean isFlippedVertically() {
        return flipVertical;
    }


    protected void runOnDraw(final Runnable runnable) {
        // Takes the same lock that runAll holds while draining the queue.
        synchronized (runOnDraw) {
            runOnDraw.add(runnable);
        }
    }
}
