package unnamed;

import android.content.Context;

// Effect thumbnails, square items as high as the list.
public class EffectAdapter extends AssetAdapter {

    /**
     * itemHeight sets both sides, so items stay square.
     */
    public EffectAdapter(String[] assetPaths, Context context, int itemHeight) {
        super(assetPaths, context, itemHeight);
    }
}
