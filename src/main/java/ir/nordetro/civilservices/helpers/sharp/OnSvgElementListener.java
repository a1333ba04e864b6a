package ir.nordetro.civilservices.helpers.sharp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface OnSvgElementListener {
    /**
     * Being called prior inserting SVG renderings into the canvas.
     *
     * @param c
     *            The canvas used for rendering.
     * @param canvasBounds
     *            The actual bounds specified for the canvas.
     */
    void onSvgStart(@NonNull Canvas c, @Nullable RectF canvasBounds);

    /**
     * Being called after all SVG renderings have been inserted into the canvas.
     *
     * @param c
     *            The canvas used for rendering.
     * @param canvasBounds
     *            The actual bounds specified for the canvas.
     */
    void onSvgEnd(@NonNull Canvas c, @Nullable RectF canvasBounds);

    /**
     * Being called during rendering, right before the listener will be notified
     * of a specific SVG image element. The listener can intercept the SVG
     * element to be rendered.
     *
     * @param id
     *            The identifier of the element to be rendered.
     * @param elem
     *            The SVG renderer element-implementation to be rendered.
     * @param elemBounds
     *            The boundaries (size) of the element, calculated by the SVG
     *            renderer. The size was calculated out of the specified canvas
     *            bounds.
     * @param canvas
     *            The canvas that is used for the current rendering.
     * @param canvasBounds
     *            The default boundaries (size) of the canvas.
     * @param paint
     *            The used paint object.
     * @return If return value is not null, the renderer uses this instance for
     *         rendering. Note: The canvas, canvas/element bounds and paint
     *         objects are unchanged.
     */
    <T> T onSvgElement(@Nullable String id, @NonNull T elem, @Nullable RectF elemBounds, @NonNull Canvas canvas,
                       @Nullable RectF canvasBounds, @Nullable Paint paint);

    /**
     * Being called after an SVG element had been drawn into the canvas.
     *
     * @param id
     *            The identifier of the element to be rendered.
     * @param elem
     *            The SVG element (in its current state) that had been drawn.
     * @param canvas
     *            The canvas that is used for the current rendering.
     * @param paint
     *            The used paint object.
     */
    <T> void onSvgElementDrawn(@Nullable String id, @NonNull T elem, @NonNull Canvas canvas, @Nullable Paint paint);
}
