/*
 * Grid adapter over a list of saved image paths that is shared with the caller. Each item is a
 * third of the screen width tall, and its image is decoded subsampled to fit that square. The
 * share and delete buttons report the item's position to one listener. The caller owns the list,
 * so after changing it the caller calls refresh to redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvezo.sixpack.abs.photoeditor.R;

import java.util.ArrayList;

/**
 * Square grid items of the saved pictures, each with a share and a delete button.
 */
public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.ViewHolder> {

    public interface OnImageActionListener {
        void shareImage(int position);

        void deleteImage(int position);
    }

    public Context context;
    public OnImageActionListener listener;
    public ArrayList<String> imagePaths;
    public int itemSize;

    public MyCreationAdapter(Context context, OnImageActionListener listener, ArrayList<String> imagePaths) {
        this.context = context;
        this.listener = listener;
        this.imagePaths = imagePaths;
        // Width over three, e.g. 1080 pixels gives 360-pixel items; only the height is forced to
        // this, and the width comes from the item layout.
        this.itemSize = ScreenUtils.getScreenWidth(context) / 3;
    }

    // The list is shared with the caller, so this shows it as it now is.
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_creation, parent, false);
        // The params exist because parent is passed to inflate, and setting their height fixes
        // each row at itemSize.
        view.getLayoutParams().height = itemSize;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A path that cannot be decoded gives null and an empty image.
        holder.image.setImageBitmap(BitmapLoader.decodeFile(context, new int[]{itemSize, itemSize}, imagePaths.get(position)));
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position given at this bind.
                listener.shareImage(position);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteImage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView share;
        public ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            share = (ImageView) itemView.findViewById(R.id.iv_share);
            delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
