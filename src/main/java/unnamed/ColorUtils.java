/*
 * Color helpers on packed ARGB ints: compositeColors layers one color over another by alpha,
 * blendColors interpolates each channel linearly, and the XYZ routines convert sRGB to and from
 * CIE XYZ, with calculateLuminance reading the Y part. calculateLuminance reuses a per-thread
 * scratch array, so the array from getXyzBuffer is overwritten by the next such call on the same
 * thread.
 */
package unnamed;

import android.graphics.Color;

/**
 * ColorUtils的简化实现
 * 包含常用的颜色混合和转换方法
 */
public abstract class ColorUtils {
    /**
     * One three-element array per thread, created lazily, so repeated luminance checks allocate
     * once per thread and threads never share it.
     */
    public static final ThreadLocal<double[]> xyzBuffer = new ThreadLocal<>();

    /**
     * Example: 0x80FF0000 (red at alpha 128) over opaque black gives alpha 255 and red
     * (255*255*128)/(255*255) = 128, so 0xFF800000.
     */
    public static final int compositeColors(int src, int dst) {
        int srcAlpha = Color.alpha(src);
        int dstAlpha = Color.alpha(dst);
        int outAlpha = compositeAlpha(srcAlpha, dstAlpha);
        return Color.argb(
            outAlpha,
            blendChannel(Color.red(src), srcAlpha, Color.red(dst), dstAlpha, outAlpha),
            blendChannel(Color.green(src), srcAlpha, Color.green(dst), dstAlpha, outAlpha),
            blendChannel(Color.blue(src), srcAlpha, Color.blue(dst), dstAlpha, outAlpha)
        );
    }

    /**
     * E.g. src 128 over dst 0 gives 255 - 255*127/255 = 128; an opaque destination always yields
     * 255.
     */
    public static int compositeAlpha(int src, int dst) {
        return 0xFF - (((0xFF - dst) * (0xFF - src)) / 0xFF);
    }

    /**
     * The destination's weight is cut by the source's coverage; a zero output alpha returns 0
     * instead of dividing by zero.
     */
    public static int blendChannel(int src, int srcA, int dst, int dstA, int outA) {
        if (outA == 0) return 0;
        return (src * 0xFF * srcA +
                dst * dstA * (0xFF - srcA)) / (outA * 0xFF);
    }

    /**
     * Ratio 0 gives color1 and 1 gives color2; reds 200 and 100 at 0.25 give 200*0.75 + 100*0.25 =
     * 175, and the int cast truncates fractions.
     */
    public static final int blendColors(int color1, int color2, float ratio) {
        float inverseRatio = 1f - ratio;
        
        float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
        float a = (Color.alpha(color1) * inverseRatio) + (Color.alpha(color2) * ratio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    public static final double calculateLuminance(int color) {
        final double[] result = getXyzBuffer();
        colorToXyz(color, result);
        // Luminance is the Y component
        return result[1] / 100;
    }

    public static double[] getXyzBuffer() {
        double[] result = xyzBuffer.get();
        if (result == null) {
            result = new double[3];
            xyzBuffer.set(result);
        }
        return result;
    }

    public static void colorToXyz(int color, double[] outXyz) {
        rgbToXyz(Color.red(color), Color.green(color), Color.blue(color), outXyz);
    }

    /**
     * Channels pass through the sRGB transfer curve first, so mid-gray 128 becomes about 0.216
     * rather than 0.5; white gives Y = 100.
     */
    public static void rgbToXyz(int r, int g, int b, double[] outXyz) {
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }

        double sr = r / 255.0;
        sr = sr < 0.04045 ? sr / 12.92 : Math.pow((sr + 0.055) / 1.055, 2.4);
        double sg = g / 255.0;
        sg = sg < 0.04045 ? sg / 12.92 : Math.pow((sg + 0.055) / 1.055, 2.4);
        double sb = b / 255.0;
        sb = sb < 0.04045 ? sb / 12.92 : Math.pow((sb + 0.055) / 1.055, 2.4);

        outXyz[0] = 100 * (sr * 0.4124 + sg * 0.3576 + sb * 0.1805);
        outXyz[1] = 100 * (sr * 0.2126 + sg * 0.7152 + sb * 0.0722);
        outXyz[2] = 100 * (sr * 0.0193 + sg * 0.1192 + sb * 0.9505);
    }

    /**
     * Out-of-gamut XYZ can give channels below 0 or above 1, hence the clamp; alpha is always 255.
     */
    public static int xyzToRgb(final double x, final double y, final double z) {
        double r = (x * 3.2406 + y * -1.5372 + z * -0.4986) / 100;
        double g = (x * -0.9689 + y * 1.8758 + z * 0.0415) / 100;
        double b = (x * 0.0557 + y * -0.2040 + z * 1.0570) / 100;

        r = r > 0.0031308 ? 1.055 * Math.pow(r, 1 / 2.4) - 0.055 : 12.92 * r;
        g = g > 0.0031308 ? 1.055 * Math.pow(g, 1 / 2.4) - 0.055 : 12.92 * g;
        b = b > 0.0031308 ? 1.055 * Math.pow(b, 1 / 2.4) - 0.055 : 12.92 * b;

        return Color.rgb(
            clamp((int) Math.round(r * 255), 0, 255),
            clamp((int) Math.round(g * 255), 0, 255),
            clamp((int) Math.round(b * 255), 0, 255)
        );
    }

    /**
     * E.g. clamp(-4, 0, 255) = 0 and clamp(300, 0, 255) = 255.
     */
    public static int clamp(int v, int min, int max) {
        return v >= min ? Math.min(v, max) : min;
    }

    /**
     * Keeps the 24 RGB bits and replaces the top byte: 0xFF112233 with alpha 0x80 gives
     * 0x80112233.
     */
    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 0xFF) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
