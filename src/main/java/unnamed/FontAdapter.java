/*
 * Reuses AssetAdapter's array, binding and click handling, but shows each font as a text sample
 * instead of an image. The itemSize set from the 64dp default is not used by these views.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A sample word in each font; a click hands back the font's asset path.
 */
public class FontAdapter extends AssetAdapter {

    public FontAdapter(String[] fontPaths, Context context) {
        super(fontPaths, context);
    }

    @Override
    public View createItemView() {
        TextView textView = new TextView(context);
        // The width wraps the sample and the height fills the list's height.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setText("Abc");
        return textView;
    }

    /**
     * Each bind creates the typeface from the asset again, with no cache.
     */
    @Override
    public void bindItemView(View view, String fontPath) {
        ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
    }
}
