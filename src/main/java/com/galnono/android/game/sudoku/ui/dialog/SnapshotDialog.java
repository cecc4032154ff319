/*
 * Shows the game's history snapshots as a two-column grid of read-only boards. Each cell rebuilds
 * its board by applying the history commands for its position to a fresh grid the size of the
 * current one. While fewer than two snapshots exist, an extra last cell with an add icon calls
 * game.undo. Tapping a board opens a message dialog whose confirm calls game.setStepLimit and
 * closes both dialogs, and whose cancel slot, labelled delete, calls game.recordStep.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.game.kit.core.base.shared.LibraryIdRes;
import app.theme.ThemeInflater;
import app.util.ResUtils;
import com.galnono.android.game.sudoku.util.DensityUtil;

import com.galnono.android.game.library.ui.view.SpacingItemDecoration;
import com.galnono.android.game.sudoku.GameActivity;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.daily.GameController;
import com.galnono.android.game.sudoku.daily.Grid;
import com.galnono.android.game.sudoku.daily.command.CommandStackCodec;
import com.galnono.android.game.sudoku.ui.GameView;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;

public class SnapshotDialog extends BaseDialog {

    private GameController game;

    private RecyclerView snapshotList;

    private Context context;

    public SnapshotDialog(GameActivity context, GameController game) {
        super(context);

        View view = ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_dialog_snapshot, null);
        setContentView(view);

        this.context = context;
        view.findViewById(IdRes.title).setAlpha(TileTheme.getInstance().isBlackTheme() ? 0.5f : 1f);

        this.game = game;

        snapshotList = view.findViewById(LibraryIdRes.v_list);
        snapshotList.setLayoutManager(new GridLayoutManager(this.context, 2));
        snapshotList.addItemDecoration(new SpacingItemDecoration(DensityUtil.dipToPx(10)));
        snapshotList.setAdapter(new RecyclerView.Adapter<SnapshotHolder>() {

            int padding = DensityUtil.dipToPx(4);
            // Cached history size that drives getItemCount. It is re-read from game.getHistorySize
            // after each action that can change the history, before notifyDataSetChanged.
            int snapshotCount = game.getHistorySize();

            @Override
            public void onBindViewHolder(SnapshotHolder holder, int position) {
                boolean showAdd = false;

                // Views are reset on every bind because holders are recycled; otherwise a reused
                // add cell would keep its board hidden.
                holder.gameView.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.INVISIBLE);

                // With fewer than two snapshots the last cell offers adding a new one
                if (snapshotCount < 2 && position == getItemCount() - 1) {
                    holder.gameView.setVisibility(View.INVISIBLE);
                    holder.icon.setVisibility(View.VISIBLE);
                    showAdd = true;
                }

                if (!showAdd) {
                    // A new grid per bind keeps the replay from building on a previous cell's
                    // board.
                    Grid grid = Grid.of(game.getGrid().getRows(),game.getGrid().getCols());
                    CommandStackCodec.of(game.getHistory().getCommands(), grid).apply(position);
                    holder.gameView.setGridSet(grid);
                }

                holder.itemView.setOnClickListener(view -> {
                    if (holder.icon.getVisibility() == View.VISIBLE) {
                        game.undo();
                        // If undo left the history size unchanged, a try-later toast appears. The
                        // count and the list are refreshed either way.
                        int newCount = game.getHistorySize();
                        if (newCount == snapshotCount) {
                            Toast.makeText(context, StringRes.sudoku_try_later, Toast.LENGTH_LONG).show();
                        }
                        snapshotCount = newCount;
                        notifyDataSetChanged();
                    } else {
                        MessageDialog messageDialog = new MessageDialog(context, ResUtils.getString(StringRes.sudoku_puzzle_snapshot_recover), null);

                        messageDialog.setCancelButton(ResUtils.getString(StringRes.sudoku_delete), view2 -> {
                            // Delete goes through the cancel slot. Afterwards the list is redrawn
                            // from the new history size.
                            game.recordStep(position);
                            snapshotCount = game.getHistorySize();
                            notifyDataSetChanged();
                            messageDialog.dismiss();
                        });

                        messageDialog.setConfirmButton(ResUtils.getString(StringRes.sudoku_button_confirm), view2 -> {
                            game.setStepLimit(position);
                            messageDialog.dismiss();
                            SnapshotDialog.this.dismiss();
                        });

                        messageDialog.show();
                    }
                });

            }

            @Override
            public SnapshotHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
                // Each cell gets 4dp of inner padding, on top of the 10dp spacing from the item
                // decoration.
                FrameLayout v = (FrameLayout) ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_snaopshot_item, null);

                GameView gameView = v.findViewById(IdRes.game_view);
                gameView.setReadOnly(true);
                ImageView imageView = v.findViewById(IdRes.icon_add);

                v.setPadding(padding, padding, padding, padding);

                return new SnapshotHolder(v, gameView, imageView);
            }

            // Worked counts: 0 snapshots give one cell, the add cell; 1 gives two cells; 2 or more
            // give exactly that many, with no add cell.
            @Override
            public int getItemCount() {
                if (snapshotCount < 2) {
                    return snapshotCount + 1;
                }
                return snapshotCount;
            }
        });
    }

    /**
     * Keeps the board and the add icon found once at creation, so binding doesn't search the
     * layout again.
     */
    class SnapshotHolder extends RecyclerView.ViewHolder {

        GameView gameView;
        ImageView icon;

        public SnapshotHolder(View itemView, GameView gameView, ImageView icon) {
            super(itemView);

            this.gameView = gameView;
            this.icon = icon;
        }
    }
}
