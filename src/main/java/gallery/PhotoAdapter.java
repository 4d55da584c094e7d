/*
 * Binds a list of PhotoItem objects to square grid cells and loads each image through Picasso. A
 * tapped cell is passed to the listener with its position and ImageView. That view's transition
 * name ties it to the photo screen.
 */
package gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DisplayUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

import quararo.onkasim.R;

/**
 * The photo grid: items must be PhotoItem; each cell is a square a third of the screen wide.
 */
public class PhotoAdapter extends RecyclerView.Adapter {

    List items;
    /**
     * Side of every cell in pixels, computed once from the screen width: a 1080 px wide screen
     * gives 360 px cells.
     */
    int cellSize;
    OnItemClickListener clickListener;

    public interface OnItemClickListener {

        void onItemClick(View view, int i, ImageView imageView);

    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo;

        public PhotoViewHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.photo);
            view.setOnClickListener(view1 -> {
                // The listener is optional, and with none set a tap does nothing.
                // getAdapterPosition can be NO_POSITION while a holder is being removed, and the
                // listener receives that value unchanged.
                if (clickListener != null) {
                    clickListener.onItemClick(view1, getAdapterPosition(), photo);
                }
            });
        }
    }

    /**
     * layoutType is taken as CategoryAdapter takes it; the grid has one cell shape.
     */
    public PhotoAdapter(Context context, List list, String layoutType, OnItemClickListener itemClickListener) {
        this.items = list;
        this.clickListener = itemClickListener;
        this.cellSize = DisplayUtils.getScreenWidth(context) / 3;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo, viewGroup, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        PhotoItem item = (PhotoItem) items.get(position);
        // Set on every bind, so each cell is cellSize by cellSize whatever size the item layout
        // declares.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        // The transition name lets the photo view match the tapped cell.
        ViewCompat.setTransitionName(holder.photo, "photo_" + position);
        // fit waits until the view is measured and scales to that size, and centerCrop fills the
        // square without distortion. The grey colour shows until the image arrives.
        Picasso.get().load(item.getPhotoUrl()).placeholder(R.color.grey_default).fit().centerCrop().into(holder.photo);
    }
}
