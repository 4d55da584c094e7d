/*
 * Shows a list of text items as clickable cards in a RecyclerView and renders each item's text as
 * HTML. Card sizes come from screen dimensions read once in the constructor. Each view holder
 * forwards a card tap to the optional listener with the adapter position and title view. A null
 * list entry is bound with a zero-size layout so it takes no space.
 */
package app.feed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DisplayUtils;

import java.util.List;

import quararo.onkasim.R;

public class CategoryAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Raw list whose entries must be CategoryItem or null, because bindItem casts each element.
     */
    List items;
    /**
     * "all" selects full-width rows and any other value selects fixed-size cards. It must be
     * non-null, since bindItem calls equals on it.
     */
    String layoutType;
    int screenHeight;
    int screenWidth;
    OnItemClickListener clickListener;

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((FeedViewHolder) viewHolder, position);
    }

    public class FeedViewHolder extends RecyclerView.ViewHolder {
        CardView card;

        public TextView title;

        public FeedViewHolder(View view) {
            super(view);

            card = view.findViewById(R.id.movie_card);
            title = view.findViewById(R.id.title);

            card.setOnClickListener(view1 -> {
                FeedViewHolder.this.onCardClick(view1);
            });
        }

        private void onCardClick(View view) {
            // With no listener, taps do nothing. The position is read when the tap happens, not
            // when the item was bound.
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition(), title);
            }
        }

    }

    public void bindItem(FeedViewHolder holder, int position) {
        CategoryItem item = (CategoryItem) items.get(position);
        if (item != null) {

            holder.title.setText(Html.fromHtml(item.getContent()));


            if (layoutType.equals("all")) {

                // Rows are a quarter of the screen width tall, so a 1080 px wide screen gives 270
                // px rows.
                int newHeight = (int) (screenWidth / 4f);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        newHeight);

                holder.itemView.setLayoutParams(layoutParams);

            } else {

                // The width follows the screen height and the height the screen width: 1920 / 2.3
                // gives 834 px wide, 1080 / 5 gives 216 px tall.
                int newWidth = (int) (screenHeight / 2.3f);
                int newHeight = (int) (screenWidth / 5f);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        newWidth,
                        newHeight
                );
                holder.itemView.setLayoutParams(layoutParams);
            }

        } else {

            // Hide missing items
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    0,
                    0
            );
            holder.itemView.setLayoutParams(layoutParams);

        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position, TextView textView);

    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_info, viewGroup, false);
        return new FeedViewHolder(itemView);
    }

    public CategoryAdapter(
            Context context,
            List list,
            String layoutType,
            OnItemClickListener itemClickListener
    ) {

        this.context = context;
        this.items = list;
        this.layoutType = layoutType;
        this.clickListener = itemClickListener;

        // Screen size is read only here, so card sizes stay the same after a rotation unless a new
        // adapter is built.
        this.screenWidth = DisplayUtils.getScreenWidth(context);
        this.screenHeight = DisplayUtils.getScreenHeight(context);
    }
}
