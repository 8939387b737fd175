/*
 * Applies a 3x3 convolution kernel to a Bitmap. A ConvolutionMatrix holds the kernel plus Factor
 * and Offset, and setAll or applyConfig fills the kernel. computeConvolution3x3 then weights each
 * 3x3 source neighborhood by the kernel per channel, divides by Factor, adds Offset and clamps the
 * result to 0..255. It writes the center pixel of a new bitmap and keeps the center's alpha. The
 * one-pixel border of the result is never written and keeps createBitmap's initial contents.
 */
package com.elnerex.cartoonphotoeditor.sketch;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionMatrix {
    private static final int SIZE = 3;
    private double[][] Matrix;
    public double Factor = 1.0;
    public double Offset = 1.0;

    /**
     * Callers must pass at least 3: setAll, applyConfig and the convolution index up to SIZE, so a
     * smaller size throws ArrayIndexOutOfBoundsException, and entries beyond 3 are never read.
     */
    public ConvolutionMatrix(int size) {
        this.Matrix = new double[size][size];
    }

    public void setAll(double value) {
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                this.Matrix[i][j] = value;
            }
        }
    }

    /**
     * config must be at least 3x3; only its top-left 3x3 entries are copied.
     */
    public void applyConfig(double[][] config) {
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                this.Matrix[i][j] = config[i][j];
            }
        }
    }

    public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
        int[][] pixels = new int[SIZE][SIZE];

        // The loops stop two short of width and height so that x+2 and y+2 stay inside the source;
        // an image narrower or shorter than 3 runs no iterations.
        for (int y = 0; y < height - 2; y++) {
            for (int x = 0; x < width - 2; x++) {
                for (int i = 0; i < SIZE; i++) {
                    for (int j = 0; j < SIZE; j++) {
                        // pixels[i][j] is the pixel at column x+i, row y+j, so the kernel's first
                        // index runs horizontally. A kernel written row-first is applied
                        // transposed.
                        pixels[i][j] = src.getPixel(x + i, y + j);
                    }
                }

                int pixelAlpha = Color.alpha(pixels[1][1]);
                int rSum = 0;
                int gSum = 0;
                int bSum = 0;

                for (int i2 = 0; i2 < SIZE; i2++) {
                    for (int j2 = 0; j2 < SIZE; j2++) {
                        // Because the sums are ints, the compound assignment casts the running sum
                        // back to int after each weighted term.
                        rSum += Color.red(pixels[i2][j2]) * matrix.Matrix[i2][j2];
                        gSum += Color.green(pixels[i2][j2]) * matrix.Matrix[i2][j2];
                        bSum += Color.blue(pixels[i2][j2]) * matrix.Matrix[i2][j2];
                    }
                }

                // Example: an all-1 kernel with Factor 9 and Offset 0 over nine reds of 90 gives
                // 810/9+0 = 90, while the default Offset of 1.0 gives 91. Results outside 0..255
                // are clamped.
                int rSum2 = (int) (rSum / matrix.Factor + matrix.Offset);
                if (rSum2 < 0) {
                    rSum2 = 0;
                } else if (rSum2 > 255) {
                    rSum2 = 255;
                }
                int gSum2 = (int) (gSum / matrix.Factor + matrix.Offset);
                if (gSum2 < 0) {
                    gSum2 = 0;
                } else if (gSum2 > 255) {
                    gSum2 = 255;
                }
                int bSum2 = (int) (bSum / matrix.Factor + matrix.Offset);
                if (bSum2 < 0) {
                    bSum2 = 0;
                } else if (bSum2 > 255) {
                    bSum2 = 255;
                }

                // Writing at (x+1, y+1) places each output on the center of its neighborhood.
                result.setPixel(x + 1, y + 1, Color.argb(pixelAlpha, rSum2, gSum2, bSum2));
            }
        }

        return result;
    }
}
