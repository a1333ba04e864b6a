package ir.nordetro.civilservices.helpers.sharp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an SVG file (through MemoryCache) and draws it, optionally in one colour.
 */
public class Sharp {

    private static final int DEFAULT_SIZE = 96;

    private final SVG svg;

    private Integer monoColor;

    private Sharp(SVG svg) {
        this.svg = svg;
    }

    public static Sharp loadFile(File file) throws IOException, SVGParseException {
        String key = file.getAbsolutePath();
        SVG svg = MemoryCache.getInstance().get(key);
        if (svg == null) {
            InputStream in = new FileInputStream(file);
            try {
                svg = SVG.getFromInputStream(in);
            } finally {
                in.close();
            }
            MemoryCache.getInstance().put(key, svg);
        }
        return new Sharp(svg);
    }

    /**
     * Draws every shape of the image in this one colour.
     */
    public Sharp setMonoColor(@ColorInt int color) {
        monoColor = color;
        return this;
    }

    public Drawable getDrawable() {
        int width = size(svg.getDocumentWidth(), true);
        int height = size(svg.getDocumentHeight(), false);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        svg.renderToCanvas(canvas, new RectF(0, 0, width, height));
        BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
        if (monoColor != null) {
            drawable.setColorFilter(monoColor, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    private int size(float documentSize, boolean width) {
        if (documentSize > 0) {
            return Math.round(documentSize);
        }
        RectF viewBox = svg.getDocumentViewBox();
        if (viewBox != null) {
            return Math.max(1, Math.round(width ? viewBox.width() : viewBox.height()));
        }
        return DEFAULT_SIZE;
    }
}
