/*
 * Each onDraw asks the camera manager for a square framing rect and darkens the area around it. It
 * then draws either a result bitmap or a white border with recent candidate points, and schedules
 * the next redraw of the framed area 80 ms later. Points arrive from the decode thread through
 * addPossibleResultPoint into a shared list. onDraw swaps in a fresh list and draws the taken
 * points as large dots, then draws them again on the next frame as small faint dots before
 * dropping them. onDraw dereferences cameraManager, so setCameraManager must be called before the
 * view is first drawn.
 */
package com.lanrilor.qrcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanrilor.core.ColorRes;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import camera.CameraManager2;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the result points.
 */
public final class ViewfinderView extends View
{

    private static final int[] SCANNER_ALPHA = createScannerAlpha();

    private final android.graphics.Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int laserColor;
    private final int resultPointColor;

    private int frameSizePx;

    private CameraManager2 cameraManager;

    private Rect framingRect;
    /**
     * Guarded by synchronizing on the list object itself, since the decode thread adds to it while
     * onDraw swaps and reads it.
     */
    private List possibleResultPoints;
    private List lastPossibleResultPoints;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Initialize these once rather than every time in onDraw().
        paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(ColorRes.VIEWFINDER_MASK);
        resultColor = resources.getColor(ColorRes.RESULT);
        laserColor = resources.getColor(android.R.color.white);
        resultPointColor = resources.getColor(ColorRes.RESULT_POINT);
        possibleResultPoints = new ArrayList(5);
        lastPossibleResultPoints = null;

        float d = getResources().getDisplayMetrics().density;
        // The frame side is 240 density-independent pixels: a density of 2.0 gives 480 px, and 1.5
        // gives 360 px.
        frameSizePx = (int) (240 * d);
    }

    public static int[] createScannerAlpha()
    {
        return new int[] {0, 64, 128, 192, 255, 192, 128, 64};
    }

    public void setCameraManager(CameraManager2 cameraManager)
    {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        framingRect = cameraManager.getFramingRect(frameSizePx, frameSizePx);
        // Without a framing rect nothing is drawn, not even the mask, and no further redraw is
        // scheduled.
        if (framingRect == null)
        {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The four bands cover all but the rect, whose right and bottom edges count as inside,
        // hence the +1. For a rect 100..579 by 200..679, the side bands end at x 100 and start at
        // x 580, and the bottom band starts at y 680.
        canvas.drawRect(0, 0, width, framingRect.top, paint);
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, paint);
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1,
                paint);
        canvas.drawRect(0, framingRect.bottom + 1, width, height, paint);

        if (resultBitmap != null)
        {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, framingRect, paint);
        }
        else
        {

            // Draw the border of the framing rect
            paint.setColor(laserColor);

            // Each border line is 2 px thick and lies on the rect's edges: the top spans
            // top..top+2, the left spans left..left+2, the right spans right-1..right+1, and the
            // bottom spans bottom-1..bottom+1.
            canvas.drawRect(framingRect.left, framingRect.top, framingRect.right + 1,
                    framingRect.top + 2, paint);
            canvas.drawRect(framingRect.left, framingRect.top + 2, framingRect.left + 2,
                    framingRect.bottom - 1, paint);
            canvas.drawRect(framingRect.right - 1, framingRect.top, framingRect.right + 1,
                    framingRect.bottom - 1, paint);
            canvas.drawRect(framingRect.left, framingRect.bottom - 1, framingRect.right + 1,
                    framingRect.bottom + 1, paint);

            Rect previewFrame = cameraManager.getFramingRectInPreview();
            // Maps point coordinates from the preview frame's size to the framing rect's size: a
            // 480 px rect over a 240 px preview frame gives a scale of 2, so a point at x 30 is
            // drawn at frameLeft + 60.
            float scaleX = framingRect.width() / (float) previewFrame.width();
            float scaleY = framingRect.height() / (float) previewFrame.height();

            List currentPossible = possibleResultPoints;
            List currentLast = lastPossibleResultPoints;
            int frameLeft = framingRect.left;
            int frameTop = framingRect.top;
            // An empty list also clears the previous points, so the faint dots vanish one frame
            // after points stop arriving.
            if (currentPossible.isEmpty())
            {
                lastPossibleResultPoints = null;
            }
            else
            {
                // A fresh list is installed before drawing, so points added during this draw go
                // into the new list.
                possibleResultPoints = new ArrayList(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(resultPointColor);
                // The lock covers an add by the decode thread that took its list reference just
                // before the swap.
                synchronized (currentPossible)
                {
                    for (Object point : currentPossible)
                    {
                        canvas.drawCircle(frameLeft + (int) (((ResultPoint) point).getX() * scaleX),
                                frameTop + (int) (((ResultPoint) point).getY() * scaleY),
                                6.0F, paint);
                    }
                }
            }
            // This list is the one taken on the previous draw, drawn smaller and fainter.
            if (currentLast != null)
            {
                paint.setAlpha(80);
                paint.setColor(resultPointColor);
                synchronized (currentLast)
                {
                    for (Object point : currentLast)
                    {
                        canvas.drawCircle(frameLeft + (int) (((ResultPoint) point).getX() * scaleX),
                                frameTop + (int) (((ResultPoint) point).getY() * scaleY),
                                3.0F, paint);
                    }
                }
            }

            // Request another update, repainting only the area around the framing rect.
            postInvalidateDelayed(80L, framingRect.left - 6,
                    framingRect.top - 6,
                    framingRect.right + 6,
                    framingRect.bottom + 6);
        }
    }

    public void clearResultBitmap()
    {
        // The field is cleared before the bitmap is recycled, so the next draw falls back to the
        // mask colour and border instead of the recycled bitmap.
        Bitmap currentBitmap = resultBitmap;
        resultBitmap = null;
        if (currentBitmap != null)
        {
            currentBitmap.recycle();
        }
        invalidate();
    }

    /**
     * Called on the decode thread. Past 20 entries the oldest are dropped: at 21 points the first
     * 11 are cleared, leaving the newest 10.
     */
    public void addPossibleResultPoint(ResultPoint point)
    {
        List currentPossible = possibleResultPoints;
        synchronized (currentPossible)
        {
            currentPossible.add(point);
            int size = currentPossible.size();
            if (size > 20)
            {
                // trim it
                size -= 10;
                currentPossible.subList(0, size).clear();
            }
        }
    }

}
