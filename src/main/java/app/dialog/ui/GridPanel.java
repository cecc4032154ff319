/*
 * The adapter reads menu.cards and menu.selectionCallback at every bind and does not copy them.
 * Changes to the cards therefore show up after refresh() or after any icon click, because a click
 * calls onItemClick and then rebinds every row. Each row shows a delete button only when it is
 * both selected and checkable, shows a lock overlay with a diamond price when the card has a cost,
 * and shows a play icon when the card is checked.
 */
package app.dialog.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ad.config.AdConfig;
import ad.config.IdRes;
import ad.config.LayoutRes;
import app.theme.ThemeInflater;

/**
 * Grid of theme cards. Rows are bound from menu.cards, and the selection state comes from
 * menu.selectionCallback.
 */
public class GridPanel {
    Context context;
    RecyclerView recyclerView;
    View rootView;
    RecyclerView.Adapter adapter;

    /**
     * Looks up the overlay views once per holder and sets their fixed background and diamond icon
     * here, so binding only changes what varies by card.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        View unlockPart;
        ImageView deleteButton;
        ImageView playButton;
        ImageView unlockIcon;
        TextView priceText;

        public ItemHolder(View itemView, ImageView icon) {
            super(itemView);
            this.icon = icon;
            unlockPart = itemView.findViewById(IdRes.v_unlock_part);
            unlockPart.setBackgroundColor(0x4c000000);
            unlockIcon = unlockPart.findViewById(IdRes.iv_unlock);
            ImageView diamondIcon = unlockPart.findViewById(IdRes.iv_diamond);
            diamondIcon.setImageResource(AdConfig.config.diamondIcon);
            priceText = unlockPart.findViewById(IdRes.tv_price);
            deleteButton = itemView.findViewById(IdRes.iv_delete);
            playButton = itemView.findViewById(IdRes.iv_play);
        }
    }


    public GridPanel(Context context, ThemeCardMenu menu, String name, int columnCount) {
        this.context = context;
        rootView = ThemeInflater.from(context).inflate(LayoutRes.lib_dialog_background_set, null);
        recyclerView = rootView.findViewById(IdRes.v_list);
        recyclerView.setContentDescription(name);
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));

        adapter = new RecyclerView.Adapter<ItemHolder>() {
            @Override
            public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemLayout = ThemeInflater.from(context).inflate(LayoutRes.lib_dialog_background_set_item, parent, false);
                return new ItemHolder(itemLayout, itemLayout.findViewById(IdRes.iv_icon));
            }

            @Override
            public void onBindViewHolder(ItemHolder holder, int position) {
                ThemeCardMenu.ThemeCard card = menu.cards.get(position);
                // Holders are recycled, so the delete button is hidden at the start of every bind.
                // Otherwise a row that is no longer selected could keep a visible delete button
                // from an earlier card.
                holder.deleteButton.setVisibility(View.INVISIBLE);
                if (menu.selectionCallback.isSelected(position)) {
                    holder.itemView.setBackgroundResource(AdConfig.config.selectedBackground);
                    // A selected card that is not checkable gets the highlight background but no
                    // delete button.
                    if (card.checkable) {
                        holder.deleteButton.setVisibility(View.VISIBLE);
                        holder.deleteButton.setImageResource(AdConfig.config.deleteIcon);
                        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A delete click is forwarded only when menu.selectionCallback also
                                // implements DeleteCallback. Otherwise it is ignored.
                                if (menu.selectionCallback instanceof DeleteCallback) {
                                    ((DeleteCallback) menu.selectionCallback).onDeleteClick(holder.getAdapterPosition());
                                }
                            }
                        });
                    }
                } else
                    holder.itemView.setBackground(null);

                // A card's normalBackground drawable takes priority. cardColor is used as a
                // resource id only when that drawable is null.
                if (card.normalBackground != null)
                    holder.icon.setImageDrawable(card.normalBackground);
                else
                    holder.icon.setImageResource(card.cardColor);

                // the last item may use its own configured background
                if (position == menu.cards.size() - 1) {
                    // -1 means no special background is configured, and the last card then falls
                    // back to its own selectedBackground like every other card.
                    int lastResId = AdConfig.config.lastItemBackground;
                    if (-1 != lastResId)
                        holder.icon.setBackgroundResource(lastResId);
                    else
                        holder.icon.setBackground(card.selectedBackground);
                } else
                    holder.icon.setBackground(card.selectedBackground);

                // The content description combines the grid name with a 1-based index. For
                // example, name "Themes" at position 0 gives "Themes:1".
                holder.icon.setContentDescription(name + ":" + (position + 1));
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menu.selectionCallback.onItemClick(holder.getAdapterPosition());
                        // Every row is rebound, because a click can change the selection of other
                        // rows as well as this one.
                        notifyDataSetChanged();
                    }
                });

                // When scaleTypes is non-null, it needs an entry for every position the grid
                // shows.
                if (menu.scaleTypes != null)
                    holder.icon.setScaleType(menu.scaleTypes.get(position));

                // A cost of 0 or less hides the lock overlay. INVISIBLE rather than GONE keeps the
                // card's layout the same whether or not it is locked.
                if (card.diamondCost > 0) {
                    holder.unlockPart.setVisibility(View.VISIBLE);
                    holder.unlockIcon.setImageResource(card.lockIconRes);
                    holder.priceText.setText(card.diamondCost + "");
                } else
                    holder.unlockPart.setVisibility(View.INVISIBLE);

                if (card.checked) {
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.playButton.setImageResource(card.iconRes);
                } else
                    holder.playButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public int getItemCount() {
                return menu.cards.size();
            }
        };

        recyclerView.setAdapter(adapter);
    }

    public View getRootView() {
        return rootView;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
