package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images subsampled by a power of two so that they fit within maxSize {width, height}.
 * Each method returns null when the source cannot be decoded.
 */
public class BitmapLoader {

    public static Bitmap decodeFile(Context context, int[] maxSize, String path) {
        BitmapFactory.Options bounds = boundsOptions();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = fitOptions(bounds, maxSize);
        return options == null ? null : BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeAsset(Context context, int[] maxSize, String assetPath) {
        try {
            BitmapFactory.Options bounds = boundsOptions();
            // The asset is opened twice because the bounds pass uses up the first stream.
            decodeStream(context.getAssets().open(assetPath), bounds);
            BitmapFactory.Options options = fitOptions(bounds, maxSize);
            return options == null ? null : decodeStream(context.getAssets().open(assetPath), options);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap decodeResource(Context context, int[] maxSize, int resId) {
        BitmapFactory.Options bounds = boundsOptions();
        BitmapFactory.decodeResource(context.getResources(), resId, bounds);
        BitmapFactory.Options options = fitOptions(bounds, maxSize);
        return options == null ? null : BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * The stream is closed even when decoding throws.
     */
    private static Bitmap decodeStream(InputStream in, BitmapFactory.Options options) throws IOException {
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static BitmapFactory.Options boundsOptions() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // No density scaling of resources, so the size read here is the size decoded.
        bounds.inScaled = false;
        return bounds;
    }

    // The options that decode an image of the read bounds within maxSize; null when no bounds were read.
    private static BitmapFactory.Options fitOptions(BitmapFactory.Options bounds, int[] maxSize) {
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // A zero or negative limit counts as 1, so the loop below always ends.
        int maxWidth = Math.max(1, maxSize[0]);
        int maxHeight = Math.max(1, maxSize[1]);
        // For example, 4000 x 3000 into 1080 x 1080: 3999/1 and 3999/2 are both still at least
        // 1080, and 3999/4 is 999, so the sample size is 4 and the decode is about 1000 x 750.
        int sampleSize = 1;
        // A side decodes to at most ceil(side / sampleSize) pixels.
        while ((bounds.outWidth - 1) / sampleSize >= maxWidth || (bounds.outHeight - 1) / sampleSize >= maxHeight) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // With inScaled false, resource decodes are not scaled by density after sampling.
        options.inScaled = false;
        return options;
    }
}
