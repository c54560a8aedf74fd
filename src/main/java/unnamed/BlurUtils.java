package unnamed;

import android.graphics.Bitmap;

public class BlurUtils {

    // A box blur of 2 * radius + 1 pixels, rows then columns, on a new mutable ARGB_8888 bitmap.
    public static Bitmap blur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each array holds width * height ints, so a 4000 x 3000 bitmap needs two arrays of 48 MB
        // each.
        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurRows(pixels, transposed, width, height, radius);
        blurRows(transposed, pixels, height, width, radius);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    // Blurs each row of in (width x height), repeating the edge pixels, and writes the rows as
    // columns of out (height x width), so a second call blurs the columns and turns it back.
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        // With radius 2 the window averages 5 pixels. The integer division rounds each channel
        // down.
        int size = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[row + Math.min(Math.max(i, 0), width - 1)];
                // >>> keeps alpha 255 positive. The other channels are masked to 8 bits after >>.
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xff;
                g += (pixel >> 8) & 0xff;
                b += pixel & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                // The window slides one step: the pixel entering on the right is added and the one
                // leaving on the left is removed.
                int added = in[row + Math.min(x + radius + 1, width - 1)];
                int removed = in[row + Math.max(x - radius, 0)];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }
}
