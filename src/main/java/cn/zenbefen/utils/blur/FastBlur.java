package cn.zenbefen.utils.blur;

import android.graphics.Bitmap;

/**
 * Box blur: each pixel becomes the mean of the (2 * radius + 1) pixels around it, first along the
 * rows, then along the columns (edge pixels repeat past the border).
 */
public class FastBlur {

    /**
     * @param canReuseInBitmap true blurs a mutable sentBitmap in place, else a copy is blurred
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] line = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            blurLine(pix, y * w, 1, w, radius, line);
        }
        for (int x = 0; x < w; x++) {
            blurLine(pix, x, w, h, radius, line);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurLine(int[] pix, int start, int step, int len, int radius, int[] line) {
        int div = 2 * radius + 1;
        int[] sum = new int[4];
        for (int k = -radius; k <= radius; k++) {
            add(sum, pix[start + clamp(k, len) * step], 1);
        }
        for (int i = 0; i < len; i++) {
            line[i] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
            add(sum, pix[start + clamp(i - radius, len) * step], -1);
            add(sum, pix[start + clamp(i + radius + 1, len) * step], 1);
        }
        for (int i = 0; i < len; i++) {
            pix[start + i * step] = line[i];
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xff);
        sum[2] += sign * ((color >> 8) & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
