/*
 * Replaces AssetAdapter's thumbnails with plain views filled by a parsed colour. Items are 40dp
 * square by default, with an eighth of the side as left and right margin.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Square colour swatches; a click hands back the colour string.
 */
public class ColorAdapter extends AssetAdapter {

    public ColorAdapter(String[] colors, Context context) {
        this(colors, context, (int) (40 * context.getResources().getDisplayMetrics().density));
    }

    public ColorAdapter(String[] colors, Context context, int itemSize) {
        super(colors, context, itemSize);
    }

    @Override
    public View createItemView() {
        View swatch = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemSize, itemSize);
        params.setMargins(itemSize / 8, 0, itemSize / 8, 0);
        swatch.setLayoutParams(params);
        return swatch;
    }

    @Override
    public void bindItemView(View view, String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so each
        // entry must be a valid colour string.
        view.setBackgroundColor(Color.parseColor(color));
    }
}
