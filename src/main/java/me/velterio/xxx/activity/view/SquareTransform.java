package me.velterio.xxx.activity.view;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Crops the centre square of the image.
 */
public class SquareTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        return cropSquare(source);
    }

    @Override
    public String key() {
        return "square";
    }

    /**
     * The centre square of source; source is recycled when a new bitmap is made.
     */
    static Bitmap cropSquare(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
        if (result != source) {
            source.recycle();
        }
        return result;
    }
}
