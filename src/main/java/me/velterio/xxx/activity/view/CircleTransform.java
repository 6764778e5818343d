/*
 * A Picasso transformation: it crops to the centre square through SquareTransform.cropSquare, then
 * paints that square through a shader onto a new transparent bitmap as one filled circle, leaving
 * the corners clear.
 */
package me.velterio.xxx.activity.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the centre square of the image and cuts it into a circle.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap square = SquareTransform.cropSquare(source);
        int size = square.getWidth();
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle lies inside the square, so the CLAMP edges are never sampled.
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        // Picasso requires the input to be recycled when a new bitmap is returned. cropSquare
        // recycles source unless it was already square, in which case square is source and this
        // call recycles it.
        square.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso caches results by key, so this must differ from other transforms, such as
        // "square".
        return "circle";
    }
}
