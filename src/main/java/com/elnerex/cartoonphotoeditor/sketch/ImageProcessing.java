package com.elnerex.cartoonphotoeditor.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The pencil sketch effect.
 */
public class ImageProcessing {

    /**
     * Returns a new mutable ARGB_8888 sketch of the same size: the grey image, colour-dodged by
     * its inverse blurred with a 3x3 Gaussian. Flat areas come out white and edges dark. The
     * bitmap passed in is left as it is.
     */
    public static Bitmap applySketchEffect(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] grey = new int[pixels.length];
        int[] inverted = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            grey[i] = (int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
            inverted[i] = Color.rgb(255 - grey[i], 255 - grey[i], 255 - grey[i]);
        }

        ConvolutionMatrix gaussian = new ConvolutionMatrix(3);
        gaussian.applyConfig(new double[][]{{1, 2, 1}, {2, 4, 2}, {1, 2, 1}});
        gaussian.Factor = 16;
        gaussian.Offset = 0;
        Bitmap invertedBitmap = Bitmap.createBitmap(inverted, width, height, Bitmap.Config.ARGB_8888);
        Bitmap blurred = ConvolutionMatrix.computeConvolution3x3(invertedBitmap, gaussian);
        blurred.getPixels(inverted, 0, width, 0, 0, width, height);
        invertedBitmap.recycle();
        blurred.recycle();

        for (int i = 0; i < pixels.length; i++) {
            int blend = Color.red(inverted[i]);
            int dodge = blend == 255 ? 255 : Math.min(255, (grey[i] << 8) / (255 - blend));
            pixels[i] = Color.rgb(dodge, dodge, dodge);
        }
        Bitmap sketch = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        sketch.setPixels(pixels, 0, width, 0, 0, width, height);
        return sketch;
    }
}
