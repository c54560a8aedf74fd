package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Square thumbnails of assets; a click hands back the asset path.
 */
public class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, String item);
    }

    public String[] assetPaths;
    public Context context;
    public int itemSize;
    public OnItemClickListener listener;

    public AssetAdapter(String[] assetPaths, Context context) {
        this(assetPaths, context, (int) (64 * context.getResources().getDisplayMetrics().density));
    }

    public AssetAdapter(String[] assetPaths, Context context, int itemSize) {
        this.assetPaths = assetPaths;
        this.context = context;
        this.itemSize = itemSize;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        int padding = itemSize / 16;
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String assetPath = assetPaths[position];
        holder.imageView.setImageBitmap(BitmapLoader.decodeAsset(context, new int[]{itemSize, itemSize}, assetPath));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, assetPath);
            }
        });
    }

    @Override
    public int getItemCount() {
        return assetPaths.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
