package unnamed;

import android.content.Context;

// Colour swatches for image stickers, square items as high as the list.
public class StickerColorAdapter extends ColorAdapter {

    /**
     * itemHeight sets both sides of each swatch in place of the 40dp default.
     */
    public StickerColorAdapter(String[] colors, Context context, int itemHeight) {
        super(colors, context, itemHeight);
    }
}
