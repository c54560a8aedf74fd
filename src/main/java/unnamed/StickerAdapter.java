/*
 * Sticker thumbnails, using AssetAdapter's 64dp default squares unchanged.
 */
package unnamed;

import android.content.Context;

public class StickerAdapter extends AssetAdapter {

    public StickerAdapter(String[] assetPaths, Context context) {
        super(assetPaths, context);
    }
}
