/*
 * RecyclerView adapter over a string array whose item look comes from two hooks: createItemView
 * builds one view per holder, and bindItemView fills it for an item. On each bind,
 * onBindViewHolder sets a new click listener that passes the clicked view and that item's string
 * to the registered listener. Subclasses change the look by overriding the hooks.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Square thumbnails of assets; a click hands back the asset path. The other list adapters share
 * this shape and show their items in views of their own.
 */
public class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, String item);
    }

    public String[] items;
    public Context context;
    public int itemSize;
    public OnItemClickListener listener;

    public AssetAdapter(String[] assetPaths, Context context) {
        // The default item is 64dp square in pixels; density 3 gives 192 pixels.
        this(assetPaths, context, (int) (64 * context.getResources().getDisplayMetrics().density));
    }

    public AssetAdapter(String[] items, Context context, int itemSize) {
        this.items = items;
        this.context = context;
        this.itemSize = itemSize;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public View createItemView() {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        // A sixteenth of the side is used as padding, e.g. 12 pixels on a 192-pixel item.
        int padding = itemSize / 16;
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    /**
     * The asset is decoded again on every bind, subsampled to fit the item square; a null from the
     * loader shows an empty image.
     */
    public void bindItemView(View view, String item) {
        ((ImageView) view).setImageBitmap(BitmapLoader.decodeAsset(context, new int[]{itemSize, itemSize}, item));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createItemView());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the click reports the item bound here.
        final String item = items[position];
        bindItemView(holder.itemView, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
