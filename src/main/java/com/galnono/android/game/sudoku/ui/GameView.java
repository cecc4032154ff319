/*
 * Draws a Sudoku board from a Grid and turns touches into cell selection, long-press and
 * double-tap callbacks. onMeasure computes cell sizes and text offsets, which onDraw and getCellAt
 * rely on, so a grid is attached through setGridSet or loadGame and laid out before touches are
 * hit-tested. onDraw reads shared state that other methods set: selectedGrid and hoverGrid from
 * touches or setters, spiralCells for the ring-by-ring reveal, highlightFilter from the number pop
 * animation, and replayCursor for hint playback. Each of these drives its own redraws through
 * invalidate, postInvalidate or delayed invalidation.
 */
package com.galnono.android.game.sudoku.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnono.android.game.sudoku.ColorRes;
import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.daily.Cell;
import com.galnono.android.game.sudoku.daily.GameController;
import com.galnono.android.game.sudoku.daily.Grid;
import com.galnono.android.game.sudoku.daily.Hint;
import com.galnono.android.game.sudoku.util.DebugLog;
import com.galnono.android.game.sudoku.util.DensityUtil;
import app.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏界面
 *
 */
public class GameView extends View {

    /**
     * Listen on selected grids
     */
    public interface OnSelectedListener {

        /**
         * when a grid selected
         * @param grid
         */
        void onCellSelected(Cell grid);

        /**
         * on long press a grid
         * @param grid
         */
        void onLongPress(Cell grid);

        /**
         * When finished
         */
        void onCompleted();

        /**
         * when double a grid
         * @param grid
         */
        void onDoubleTap(Cell grid);
    }

    /**
     * 回放数据包装类，用于将{@link Hint}列表逐帧转换成{@link Cell}列表
     *
     */
    private class ReplayCursor {
        /**
         * Keeps the list as given; nextFrame walks frameIndex across every Hint's cell array at
         * once.
         */
        public ReplayCursor(List<Hint> frames){
            this.frames = frames;
        }

        /**
         * Position inside each Hint's cell array, and also the number of frames already produced;
         * starts at 0.
         */
        private int frameIndex;
        private List<Hint> frames;

        private long lastFrameTime;

        /**
         * The same list instance is returned by every nextFrame call, cleared and refilled each
         * frame.
         */
        private List<Cell> frameCells = new ArrayList<Cell>();

        /**
         * 将当前帧的Hint数据转换成Cell列表
         * @return
         */
        public List<Cell> nextFrame(){
            // Throttle: onDraw may run more often than every 50 ms, so within that window the
            // previous frame's cells come back unchanged and frameIndex does not advance.
            if (System.currentTimeMillis() - lastFrameTime < 50) {
                //不能太快
                return frameCells;
            }

            lastFrameTime = System.currentTimeMillis();

            frameCells.clear();
            try {
                // Frame n holds the n-th cell of every Hint. With three hints and frameIndex 2,
                // frameCells gets cells[2] of each, one cell per hint.
                for (Hint oneFrame : frames) {
                    Cell grids[] = oneFrame.getCells();
                    frameCells.add(grids[frameIndex]);
                }

                frameIndex++;
                // Schedules the next draw so playback keeps running without outside invalidation;
                // each draw pulls one frame until hasNextFrame turns false.
                postInvalidateDelayed(50);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return frameCells;
        }

        /**
         * 是否还有未播放的帧
         * @return
         */
        public boolean hasNextFrame(){
            // Playback length is the outer view's gridSize, not the frame count; with size 9,
            // indexes 0 through 8 are played.
            return frameIndex < gridSize;
        }
    }

    /**
     * 定义过滤器，根据一个Cell返回这个Cell是否需要被高亮显示
     *
     */
    private class HighlightFilter {
        /**
         * Null means no specific cells, which with showAll false highlights nothing.
         */
        private List<Cell> cells;
        private boolean showAll;

        public HighlightFilter(List<Cell> cells, boolean showAll) {
            this.cells = cells;
            this.showAll = showAll;
        }

        /**
         * 该格是否需要高亮显示
         * @param cell
         * @return
         */
        public boolean isHighlighted(Cell cell) {
            // showAll comes from the full-board animation started by playSpiral, which enlarges
            // every number.
            if (showAll) {
                return true;
            }
            if (cells == null) {
                return false;
            }
            // Membership uses the list's contains, so it depends on Cell equality.
            return cells.contains(cell);
        }
    }

    /**
     * Stored by loadGame.
     */
    private GameController game;
    /**
     * 不可点击
     */
    private boolean readOnly = false;
    /**
     * Receives selection, long-press, double-tap and spiral completion callbacks; each call site
     * checks for null first.
     */
    private OnSelectedListener selectedListener;
    /**
     * Cell chosen by the last ACTION_UP, setSelectedGrid or selectCell; drawn with selectedBgPaint
     * and left out of the warning and same-number backgrounds.
     */
    private Cell selectedGrid;
    private boolean highlightSelected = true;
    private boolean highlightTouch = true;
    /**
     * Cell under the finger during a touch; drives the row, column and block tinting and is
     * compared with downGrid by the long-press check.
     */
    private Cell hoverGrid;
    /**
     * Cell under ACTION_DOWN, used to confirm that long presses and taps end on the same cell.
     */
    private Cell downGrid;
    private Grid gridSet;
    /**
     * Explicit digit to highlight; when 0, the selected cell's value is used instead.
     */
    private int selectValue;
    private boolean selectValueEnabled = true;

    /**
     * Rows and columns per side; 9 until a grid is attached, then taken from Grid.getSize.
     */
    private int gridSize = 9;

    /**
     * Thickness in pixels of the block separators, set in onMeasure through updateBlockLineWidth.
     */
    private int blockLineWidth;
    /**
     * Posted 400 ms after ACTION_DOWN and removed on UP or CANCEL; it reports a long press only if
     * the finger is still over the cell it went down on.
     */
    private Runnable longPressRunnable = () -> {
        if (selectedListener != null && downGrid == hoverGrid) {
            selectedListener.onLongPress(hoverGrid);
        }
    };
    private Paint linePaint;
    private Paint blockLinePaint;
    private Paint textPaint;
    private Paint animTextPaint;
    private Paint highlightPaint;
    private Paint readOnlyTextPaint;
    private Paint errorPaint;
    private Paint remarkPaint;
    private Paint remarkSelectPaint;
    private Paint blockBgPaint;
    private Paint connectedBlockPaint;
    private Paint readOnlyBgPaint;
    private Paint connectedBgPaint;
    private Paint selectedBgPaint;
    private Paint highlightBgPaint;
    private Paint warningBgPaint;
    /**
     * Cell sizes and the text offsets below are derived in onMeasure and stay zero until the first
     * measure.
     */
    private float cellWidth;
    private float cellHeight;
    private float textSizeBase;
    private int numberOffsetX;
    private int numberOffsetY;
    private float remarkCellWidth;
    private float remarkCellHeight;
    private float remarkOffsetX;
    private float remarkOffsetY;
    /**
     * Set while a number pop animation runs; onDraw draws numbers of matching cells with
     * animTextPaint at the animated size.
     */
    private HighlightFilter highlightFilter;
    /**
     * Replay in progress; onDraw advances it at most one frame per draw.
     */
    private ReplayCursor replayCursor;
    /**
     * Time of the last ACTION_DOWN, used to decide whether an ACTION_UP was a quick tap.
     */
    private long lastTapTime;
    /**
     * Time and cell of the first tap of a possible double tap.
     */
    private long lastDoubleTapTime;
    private Handler handler;
    private Cell lastDoubleTapGrid;
    /**
     * Cells still hidden in the spiral reveal; onDraw takes them from the front and makes one
     * visible per frame.
     */
    private List<Cell> spiralCells;
    /**
     * False for the first spiral frame, so the reveal starts after a 200 ms pause.
     */
    private boolean spiralStarted;
    private Bitmap boardBitmap;
    /**
     * Horizontal inset on both sides when the view is wider than tall, so the square board is
     * centred; touches subtract it before hit-testing.
     */
    private int paddingOffset;

    /**
     * Digit whose cells get the same-number background: the explicit selectValue first, otherwise
     * the selected cell's value, and 0 (no highlight) when neither is set or the feature is off.
     */
    private int getSelectValue() {
        if (selectValueEnabled) {
            if (selectValue > 0) {
                return selectValue;
            }

            if (selectedGrid != null) {
                return selectedGrid.getValue();
            }
        }

        return 0;
    }

    /**
     * 获取螺旋消除动画顺序
     * 以左上角为原点，一圈一圈向中心点数
     * @return
     */
    private List<Cell> getSprialList() {
        // Builds the reveal order ring by ring and hides each cell as it is added, so after this
        // call every cell is invisible until onDraw reveals it.
        List<Cell> result = new ArrayList<Cell>();
        int size = gridSet.getSize();
        // Rings needed: size 9 gives 5, the last being the centre cell alone; size 4 gives 2.
        int half = size % 2 != 0 ? size / 2 + 1 : size / 2;

        // For ring k: top row left to right, right column downward, bottom row right to left, left
        // column upward, each skipping corners already taken. For size 9, k=0 adds 9+8+8+7=32
        // cells and k=4 adds only (4,4), so all 81 cells appear once.
        for (int k = 0; k < half; k++) {
            // top
            for (int i = k; i < size - k; i++) {
                Cell grid = gridSet.getCell(k, i);
                grid.setVisible(false);
                result.add(grid);
            }

            // right
            for (int i = k + 1; i < size - k; i++) {
                Cell grid = gridSet.getCell(i, size - k - 1);
                grid.setVisible(false);
                result.add(grid);
            }

            // bottom
            for (int i = size - k - 2; i >= k; i--) {
                Cell grid = gridSet.getCell(size - k - 1, i);
                grid.setVisible(false);
                result.add(grid);
            }

            // left
            for (int i = size - k - 2; i > k; i--) {
                Cell grid = gridSet.getCell(i, k);
                grid.setVisible(false);
                result.add(grid);
            }
        }

        return result;
    }

    /**
     * 动画显示一个Cell
     * @param viewToAnim
     */
    public void animateCell(Cell viewToAnim) {
        // Wraps the single cell so it goes through animateCells' list-based path.
        List<Cell> test = new ArrayList<Cell>();
        test.add(viewToAnim);

        animateCells(test);
    }

    /**
     * 播放动画，不带数据，完全由表现层的Paint决定动画内容
     */
    public void playSpiral() {
        // A null list with complete true still starts the animation; HighlightFilter then uses
        // showAll and every number pops.
        startAnimation((List)null, true);
    }


    public Grid getGridSet() {
        return gridSet;
    }

    /**
     * 获取在Grid图中选中的Cell
     * @return
     */
    public Cell getSelectedGrid() {
        return selectedGrid;
    }


    /**
     * 依次绘制背景、格子高亮、数字与笔记、格线和宫线
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The board's left edge is padding plus the centring inset from onMeasure, and the right
        // edge mirrors it; vertically only padding applies.
        int offsetX = getPaddingLeft() + paddingOffset;
        int offsetXRight = getPaddingRight() + paddingOffset;
        int endX = getWidth() - offsetXRight;

        int endY = getHeight() - getPaddingBottom();
        int offsetY = getPaddingTop();

        // Spiral mode suppresses the touch and selection highlights and replaces per-cell
        // backgrounds. It is decided once per draw, so the frame that reveals the last cell still
        // draws in spiral mode.
        boolean isSprial = spiralCells != null && !spiralCells.isEmpty();

        // The background image fills the view height and the centred width and is drawn first, so
        // every later layer sits on top.
        canvas.drawBitmap(boardBitmap, null, new Rect(paddingOffset, 0, getWidth() - paddingOffset, getHeight()), null);

        // Rows per block band; the column block math below uses a fixed 3.
        int blockLength = gridSize / 3;

        if (gridSet != null) {
            int selectValue = getSelectValue();
            // A fully transparent readOnlyBgPaint, the constructor's default, turns given-cell
            // shading off.
            boolean drawReadonly = readOnlyBgPaint.getColor() != 0;

            // ascent is negative, so subtracting it later moves the baseline down from the cell's
            // top offset.
            float textAscent = textPaint.ascent();

            float remarkAscent = remarkPaint.ascent();


            //先画所有背景色
            for (int i = 0; i < gridSize; i++) {
                for (int j = 0; j < gridSize; j++) {
                    Cell cell = gridSet.getCell(i, j);

                    // Row i maps to y and column j to x; rounding keeps adjacent rectangles from
                    // leaving sub-pixel gaps.
                    int x = Math.round(j * cellWidth + offsetX);
                    int y = Math.round(i * cellHeight + offsetY);
                    if (!cell.isEditable() && drawReadonly) {
                        if (selectedGrid == null || selectedGrid != cell) {
                            if (readOnlyBgPaint.getColor() != 0)
                                canvas.drawRect(x, y, x + cellWidth, y + cellHeight, readOnlyBgPaint);
                        }
                    }

                    // Same-digit highlight: if the selected cell holds 5, every other cell holding
                    // 5 gets highlightBgPaint, while the selected cell itself is left to
                    // selectedBgPaint.
                    if (selectValue != 0 && selectValue == cell.getValue()) {
                        if (selectedGrid == null || selectedGrid != cell) {
                            if (highlightBgPaint.getColor() != 0)
                                canvas.drawRect(x, y, x + cellWidth, y + cellHeight, highlightBgPaint);
                        }
                    }
                }
            }


            if (!isSprial) {
                if (highlightTouch) {
                    if (hoverGrid != null) {
                        // Three bands pass through the touched cell: its column, its row and its
                        // block. For column 4 and row 7 of a 9-grid, the block spans columns 3 to
                        // 5 (4/3*3) and rows 6 to 8.
                        int hoverX = Math.round(hoverGrid.getColumn() * cellWidth) + offsetX;
                        int hoverY = Math.round(hoverGrid.getRow() * cellHeight) + offsetY;

                        canvas.drawRect(hoverX, offsetY, hoverX + cellWidth, endY, connectedBgPaint);
                        canvas.drawRect(offsetX, hoverY, endX, hoverY + cellHeight, connectedBgPaint);
                        canvas.drawRect(
                                offsetX + hoverGrid.getColumn() / 3 * cellWidth * 3,
                                offsetY + hoverGrid.getRow() / blockLength * cellHeight * blockLength,
                                offsetX + (hoverGrid.getColumn() / 3 + 1) * cellWidth * 3,
                                offsetY + (hoverGrid.getRow() / blockLength + 1) * cellHeight * blockLength,
                                connectedBgPaint);
                    }
                }
                // Drawn after the bands so the selected cell's colour sits over them; skipped in
                // read-only mode.
                if (!readOnly && selectedGrid != null) {
                    int hoverX = Math.round(selectedGrid.getColumn() * cellWidth) + offsetX;
                    int hoverY = Math.round(selectedGrid.getRow() * cellHeight) + offsetY;
                    canvas.drawRect(hoverX, hoverY, hoverX + cellWidth, hoverY + cellHeight, selectedBgPaint);
                }
            }

            if (isSprial) {
                // The first spiral frame only schedules a redraw 200 ms later, leaving a pause
                // with every cell hidden.
                if (!spiralStarted) {
                    postInvalidateDelayed(200);
                    spiralStarted = true;
                } else {
                    // Each later frame reveals one cell and at once requests the next frame, so
                    // reveal speed follows the display's frame rate; onCompleted fires on the
                    // frame that empties the list.
                    Cell grid = spiralCells.remove(0);
                    grid.setVisible(true);

                    invalidate();
                    if (spiralCells.isEmpty() && selectedListener != null) {
                        selectedListener.onCompleted();
                    }
                }
            }


            //文字在最上上面，不能和背景色同时画
            List<Cell> replayCells = null;
            // Fetched once before the cell loop, so a draw advances the replay by at most one
            // frame.
            if (replayCursor != null && replayCursor.hasNextFrame()) {
                replayCells = replayCursor.nextFrame();
            }

            for (int i = 0; i < gridSize; i++) {
                for (int j = 0; j < gridSize; j++) {
                    Cell grid = gridSet.getCell(i, j);
                    int value = grid.getValue();
                    int x = Math.round(j * cellWidth + offsetX);
                    int y = Math.round(i * cellHeight + offsetY);

                    if (isSprial) {
                        // During the spiral, hidden cells are covered with connectedBgPaint and
                        // skip their text; revealed cells get connectedBlockPaint, transparent by
                        // default.
                        Paint gridPaint = connectedBgPaint;
                        if (grid.isVisible())
                            gridPaint = connectedBlockPaint;

                        canvas.drawRect(x, y, x + cellWidth,
                                y + cellHeight, gridPaint);

                        if (!grid.isVisible()) continue;
                    } else {
                        // Replay cells are tinted with highlightPaint before the warning
                        // background, so an incorrect replayed cell shows the warning colour on
                        // top.
                        if (replayCells != null && !replayCells.isEmpty()) {
                            if (replayCells.contains(grid)) {
                                canvas.drawRect(x, y, x + cellWidth, y + cellHeight, highlightPaint);
                            }
                        }
                        // Wrong entries are flagged by background, except the selected cell, which
                        // instead shows red text through errorPaint when highlightSelected is on.
                        if (value != 0 && !grid.isCorrect() && grid != selectedGrid) {
                            canvas.drawRect(x, y, x + cellWidth, y + cellHeight,
                                    warningBgPaint);
                        }
                    }

                    if (value != 0) {
                        // Paint precedence: entered text, overridden by given-cell text,
                        // overridden by the error paint for a wrong selected cell.
                        Paint textPaint = this.textPaint;
                        if (!grid.isEditable()) textPaint = readOnlyTextPaint;
                        if (highlightSelected && !grid.isCorrect() && grid == selectedGrid)
                            textPaint = errorPaint;

                        float numberOffsetX = this.numberOffsetX;
                        float numberOffsetY = this.numberOffsetY;
                        float ascent = textAscent;
                        // Animated cells are recentred from the current animated size rather than
                        // the cached offsets, and keep the colour of the paint chosen above.
                        if (highlightFilter != null && highlightFilter.isHighlighted(grid)) {
                            numberOffsetX = (cellWidth - animTextPaint.measureText("9")) / 2;
                            numberOffsetY = (cellHeight - animTextPaint.getTextSize()) / 2;
                            animTextPaint.setColor(textPaint.getColor());
                            textPaint = animTextPaint;
                            ascent = textPaint.ascent();
                        }


                        // Baseline is cell top plus vertical offset minus ascent, placing the
                        // digit near the cell's centre.
                        canvas.drawText(Integer.toString(value), x + numberOffsetX, y + numberOffsetY - ascent, textPaint);
                    } else {
                        // draw marks
                        if (!grid.getNotes().isEmpty()) {
                            for (Integer mark : grid.getNotes().getNumbers()) {
                                // Notes sit in a 3x3 mini grid in reading order: mark 1 top-left,
                                // mark 5 in the centre (index 4 gives column 1, row 1), mark 9
                                // bottom-right.
                                int remarkIndex = mark - 1;
                                int markX = remarkIndex % 3;
                                int markY = remarkIndex / 3;

                                Paint remarkPen = remarkPaint;
                                // A note is emphasised when it equals the selected cell's non-zero
                                // value, or else the selectValue field (not the derived local
                                // value).
                                if (selectedGrid != null
                                        && (selectedGrid != null && selectedGrid.getValue() != 0 && selectedGrid.getValue() == mark)) {
                                    remarkPen = remarkSelectPaint;
                                } else if (this.selectValue > 0 && this.selectValue == mark) {
                                    remarkPen = remarkSelectPaint;
                                }

                                // Same baseline scheme as the main digits, scaled to the mini
                                // cell.
                                canvas.drawText(Integer.toString(mark), x + markX * (remarkCellWidth) + remarkOffsetX,
                                        y + markY * (remarkCellHeight) + remarkOffsetY - remarkAscent, remarkPen);
                            }
                        }
                    }
                }
            }
        }


        //下面开始画gridSet of the board（横竖线，栏焦线）
        for (int i = 0; i <= gridSize; i++) {
            // gridSize+1 thin lines in each direction also close the outer border.
            float x = i * cellWidth + offsetX;
            canvas.drawLine(x, offsetY, x, endY, linePaint);
        }

        for (int i = 0; i <= gridSize; i++) {
            float y = i * cellHeight + offsetY;
            canvas.drawLine(offsetX, y, endX, y, linePaint);
        }

        // Splits the block line width around the line position; an odd width puts the extra pixel
        // after it, so width 3 gives 1 before and 2 after, width 2 gives 1 and 1.
        int halfWidth = blockLineWidth / 2;
        int blockHalfWidth = halfWidth + blockLineWidth % 2;
        // Vertical block lines fall every 3 columns and extend halfWidth past top and bottom to
        // close the corners; horizontal ones follow blockLength rows.
        for (int i = 0; i <= gridSize; i += 3) {
            float x = i * cellWidth + offsetX;
            canvas.drawRect(x - halfWidth, offsetY - halfWidth, x + blockHalfWidth, endY + halfWidth, blockLinePaint);
        }

        for (int i = 0; i <= gridSize; i += blockLength) {
            float y = i * cellHeight + offsetY;
            canvas.drawRect(offsetX, y - halfWidth, endX, y + blockHalfWidth, blockLinePaint);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size used for a dimension the parent does not fix, or for an AT_MOST limit of at least
        // 320.
        final int defaultSize = 320;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSizeMax = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact size is honoured; AT_MOST uses the limit only when it is below 320, otherwise
        // 320.
        int widthSize = (widthMode == MeasureSpec.EXACTLY || (widthMode == MeasureSpec.AT_MOST && defaultSize > widthSizeMax)) ? widthSizeMax : defaultSize;
        int heightSizeMax = MeasureSpec.getSize(heightMeasureSpec);
        int heightSize = (heightMode == MeasureSpec.EXACTLY || (heightMode == MeasureSpec.AT_MOST && defaultSize > heightSizeMax)) ? heightSizeMax : defaultSize;
        // A non-exact side copies the other side. Example: width EXACTLY 1080, height AT_MOST 1500
        // gives height 1080 and a 1080x1080 view.
        if (widthMode != MeasureSpec.EXACTLY)
            widthSize = heightSize;
        if (heightMode != MeasureSpec.EXACTLY)
            heightSize = widthSize;

        // Copying may exceed an AT_MOST limit, so it is clamped again, which can leave the view
        // non-square.
        if (widthMode == MeasureSpec.AT_MOST && widthSize > widthSizeMax) widthSize = widthSizeMax;
        if (heightMode == MeasureSpec.AT_MOST && heightSize > heightSizeMax) heightSize = heightSizeMax;

        setMeasuredDimension(widthSize, heightSize);

        // A wider-than-tall view keeps a square board: width 1200 and height 900 give
        // paddingOffset 150 and a board laid out 900 wide.
        if (widthSize > heightSize) {
            paddingOffset = (widthSize - heightSize) / 2;
            DebugLog.error("GameView", "mPaddingOffset " + paddingOffset);
            widthSize = heightSize;
        } else {
            paddingOffset = 0;
        }

        // Cell size is the padded board size divided by gridSize, e.g. 900 px with no padding and
        // size 9 gives 100 px cells.
        cellWidth = (float)(widthSize - getPaddingLeft() - getPaddingRight()) / gridSize;
        cellHeight = (float)(heightSize - getPaddingTop() - getPaddingBottom()) / gridSize;

        // Digits are 75% of the cell height and notes a bit under a third, so three note rows fit
        // in a cell.
        textSizeBase = cellHeight * 0.75f;
        textPaint.setTextSize(textSizeBase);
        readOnlyTextPaint.setTextSize(textSizeBase);
        errorPaint.setTextSize(textSizeBase);
        remarkPaint.setTextSize(cellHeight / 3.4f);
        remarkSelectPaint.setTextSize(cellHeight / 3.4f);

        // Offsets centre a "9" glyph in a cell and are truncated to whole pixels.
        numberOffsetX = (int) ((cellWidth - textPaint.measureText("9")) / 2);
        numberOffsetY = (int) ((cellHeight - textPaint.getTextSize()) / 2);

        remarkCellWidth = cellWidth / 3;
        remarkCellHeight = cellHeight / 3;

        float remarkGridTextWidth = remarkPaint.measureText("4");
        float remarkGridTextHeight = remarkPaint.getTextSize();
        // Note offsets centre a "4" in each mini cell, nudged 2 px left.
        remarkOffsetX = (remarkCellWidth - remarkGridTextWidth) / 2 - 2;
        remarkOffsetY = (remarkCellHeight - remarkGridTextHeight) / 2;

        updateBlockLineWidth(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {
            // With no grid the touch is not consumed.
            if (gridSet == null) {
                return false;
            }
            if (!readOnly) {
                // Touch x is moved into board space by removing the centring inset; getCellAt
                // removes the padding.
                int x = (int) event.getX() - paddingOffset;
                int y = (int) event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The long-press timer starts on every down; see longPressRunnable.
                        handler.postDelayed(longPressRunnable, 400);
                        downGrid = getCellAt(x, y);
                        hoverGrid = downGrid;
                        lastTapTime = System.currentTimeMillis();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        // Only the hover cell follows the finger; selection changes on release.
                        hoverGrid = getCellAt(x, y);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(longPressRunnable);
                        break;
                    case MotionEvent.ACTION_UP: {
                        // Release selects the cell under the finger, or sets the selection to null
                        // when lifted off the board.
                        selectedGrid = getCellAt(x, y);
                        invalidate();
                        if (selectedGrid != null)
                            onCellSelected(selectedGrid);
                        handler.removeCallbacks(longPressRunnable);

                        long time = System.currentTimeMillis();
                        // A tap is a release less than 150 ms after the down, on the same cell;
                        // two taps on one cell within 200 ms report a double tap, otherwise this
                        // tap is kept as the first of a pair.
                        if (time - lastTapTime < 150 && downGrid == selectedGrid) {
                            if (time - lastDoubleTapTime < 200 && selectedGrid == lastDoubleTapGrid) {
                                if (selectedListener != null)
                                    selectedListener.onDoubleTap(downGrid);
                            } else {
                                lastDoubleTapTime = time;
                                lastDoubleTapGrid = selectedGrid;
                            }
                        }
                        break;
                    }
                }
                postInvalidate();
            }

            // Read-only views return false and do not consume the event.
            return !readOnly;
        } catch ( Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置同宫的背景色
     * @param color
     */
    public void setBgColorBlock(int color) {
        blockBgPaint.setColor(color);
    }

    /**
     * 设置同行、列的背景色
     * @param color
     */
    public void setBgColorConnected(int color) {
        connectedBgPaint.setColor(color);
    }

    /**
     * 设置同数字的背景色
     * @param color
     */
    public void setBgColorHighlighted(int color) {
        highlightBgPaint.setColor(color);
    }

    /**
     * 设置题面数字的背景色
     * @param color
     */
    public void setBgColorReadOnly(int color) {
        // Colour 0 turns the given-cell background off in onDraw.
        readOnlyBgPaint.setColor(color);
    }


    /**
     * 设置选中格子的颜色
     * @param color
     */
    public void setBgColorSelected(int color) {
        selectedBgPaint.setColor(color);
    }


    /**
     * 设置宫线的颜色
     * @param color
     */
    public void setBlockLineColor(int color) {
        this.blockLinePaint.setColor(color);
    }

    /**
     * 加载一个Game并播放螺旋动画
     * @param game
     */
    public void setGame(GameController game) {
        // Passes complete as true, so every cell is hidden and then revealed by the spiral.
        this.loadGame(game, true);
    }

    public void setGridSet(Grid grid) {
        this.gridSet = grid;
        if (grid != null) {
            // Any grid change redraws the view; requestLayout makes onMeasure recompute cell sizes
            // for a grid of a different size.
            grid.setOnChangedListener(this::postInvalidate);
            this.gridSize = gridSet.getSize();
        }

        requestLayout();
    }

    public void setHighlightTouch(boolean highlightTouch) {
        this.highlightTouch = highlightTouch;
        postInvalidate();
    }

    public void setLineColor(int color) {
        this.linePaint.setColor(color);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * 将本view设置为不可点状态
     * @param readOnly
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        postInvalidate();
    }

    /**
     * 设置选择的值，用于高亮相同的数字
     * @param value
     */
    public void setSelectValue(int value) {
        // Does not redraw by itself; the value shows on the next draw.
        selectValue = value;
    }

    /**
     * Sets hover too, so the row, column and block bands follow the new selection; no listener is
     * called, unlike selectCell.
     */
    public void setSelectedGrid(Cell grid) {
        selectedGrid = grid;
        hoverGrid = grid;
        postInvalidate();
    }

    /**
     * 设置填入数字的字体颜色
     * @param color
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * 设置题面字体的颜色
     * @param color
     */
    public void setTextColorReadOnly(int color) {
        readOnlyTextPaint.setColor(color);
    }

    /**
     * 设置笔记字体的颜色
     * @param color
     */
    public void setTextColorRemark(int color) {
        remarkPaint.setColor(color);
    }

    /**
     * 设置高亮显示的笔记字体颜色
     * @param color
     */
    public void setTextColorRemarkSelect(int color) {
        remarkSelectPaint.setColor(color);
    }

    public GameView(Context context) {
        this(context, null);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);

        linePaint = new Paint();
        // Thin grid lines are 1 dp; block lines are filled rectangles sized in onMeasure.
        linePaint.setStrokeWidth(DensityUtil.dipToPx(1.0f));
        blockLinePaint = new Paint();
        textPaint = new Paint();
        animTextPaint = new Paint();
        highlightPaint = new Paint();
        readOnlyTextPaint = new Paint();
        errorPaint = new Paint();
        remarkPaint = new Paint();
        remarkSelectPaint = new Paint();
        blockBgPaint = new Paint();
        connectedBlockPaint = new Paint();
        readOnlyBgPaint = new Paint();
        connectedBgPaint = new Paint();
        selectedBgPaint = new Paint();
        highlightBgPaint = new Paint();
        warningBgPaint = new Paint();

        textPaint.setAntiAlias(true);

        animTextPaint.setAntiAlias(true);
        highlightPaint.setAntiAlias(true);
        readOnlyTextPaint.setAntiAlias(true);
        errorPaint.setAntiAlias(true);
        warningBgPaint.setAntiAlias(true);

        remarkPaint.setAntiAlias(true);
        remarkPaint.setFakeBoldText(true);
        remarkSelectPaint.setAntiAlias(true);
        remarkSelectPaint.setFakeBoldText(true);

        // Error digits are red; no setter here changes this paint.
        errorPaint.setColor(Color.RED);

        setLineColor(ResUtils.getColor(ColorRes.sudoku_form_line));
        setBlockLineColor(ResUtils.getColor(ColorRes.sudoku_form_block_line));

        setBgColorSelected(ResUtils.getColor(ColorRes.sudoku_form_current_bg));
        setBgColorConnected(ResUtils.getColor(ColorRes.sudoku_form_current_connected_bg));
        setBgColorHighlighted(ResUtils.getColor(ColorRes.sudoku_form_current_same_bg));

        setTextColor(ResUtils.getColor(ColorRes.sudoku_text_form_number_input));
        setTextColorReadOnly(ResUtils.getColor(ColorRes.sudoku_text_form_number_default));
        setTextColorRemark(ResUtils.getColor(ColorRes.sudoku_text_form_number_mark));
        setTextColorRemarkSelect(ResUtils.getColor(ColorRes.sudoku_text_form_number_mark_select));


        // Given-cell shading is off by default.
        setBgColorBlock(Color.TRANSPARENT);
        setBgColorReadOnly(Color.TRANSPARENT);

        connectedBlockPaint.setColor(Color.TRANSPARENT);
        highlightPaint.setColor(ResUtils.getColor(ColorRes.sudoku_form_current_same_bg));
        warningBgPaint.setColor(ResUtils.getColor(ColorRes.sudoku_form_current_warning_bg));

        // The long-press runnable is posted through this handler.
        handler = new Handler();

        // Casts to BitmapDrawable, so the resource must be a bitmap drawable.
        boardBitmap = ((BitmapDrawable)ResUtils.getDrawable(DrawableRes.sudoku_board_bg)).getBitmap();
    }

    /**
     * onTouchEvent中使用，找所触碰格子
     * @param x
     * @param y
     * @return
     */
    private Cell getCellAt(int x, int y) {
        try {
            if (gridSet == null) return null;
            // The centring inset is already removed by the caller; removing padding leaves
            // positions relative to cell (0,0).
            x -= getPaddingLeft();
            y -= getPaddingTop();

            // Floored, so a touch just above or left of the board gives -1, not row or column 0.
            int row = (int) Math.floor(y / cellHeight);
            int col = (int) Math.floor(x / cellWidth);

            // Touches off the board return null.
            if (col >= 0 && col < gridSize && row >= 0 && row < gridSize) {
                return gridSet.getCell(row, col);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs a non-null game with a non-null grid; complete true prepares a spiral reveal by hiding
     * every cell.
     */
    public void loadGame(GameController game, boolean complete) {
        this.game = game;
        setGridSet(game.getGrid());
        if (complete) {
            spiralCells = getSprialList();
            // Each new spiral pauses before its reveal again.
            spiralStarted = false;
        }
        gridSize = game.getGrid().getSize();
    }

    /**
     * 播放动画
     * @param progression 需要播放动画的格子列表
     */
    public void animateCells(List<Cell> progression) {
        // A null or empty list returns without animating.
        startAnimation(progression, false);
    }

    protected void onCellSelected(Cell grid) {
        if (selectedListener != null)
            selectedListener.onCellSelected(grid);
    }

    /**
     * 重新触发选中事件，让外层能够知道这一点
     */
    public void notifySelected() {
        // Passes the current selection, which may be null.
        onCellSelected(selectedGrid);
    }

    /**
     * 设置回放数据
     * @param replays
     */
    public void setReplayData(List<Hint> replays){
        // A null list keeps any existing replay; a new list restarts playback from frame 0.
        if (replays == null) {
            return;
        }
        replayCursor = new ReplayCursor(replays);
    }

    /**
     * 播放数字缩放动画
     * @param progression {@link Cell}的列表
     * @param complete 全格动画，动画开始时highlight全部内容
     */
    private void startAnimation(List<Cell> progression, boolean complete) {
        try {
            // Empty input is accepted only in full-board mode.
            if (progression == null || progression.isEmpty()) {
                if (!complete) {
                    return;
                }
            }

            final AnimatorSet animSet = new AnimatorSet();
            final HighlightFilter filter = new HighlightFilter(progression, complete);
            // Two 200 ms phases run back to back: grow from 40% to 130% of the base text size,
            // then settle back to 100%.
            ValueAnimator a0 = ValueAnimator.ofFloat(0.4f, 1.3f);
            a0.setDuration(200);
            a0.addUpdateListener(animation -> {
                float per = (Float) animation.getAnimatedValue();
                animTextPaint.setTextSize(textSizeBase * per);

                postInvalidate();
            });
            ValueAnimator a1 = ValueAnimator.ofFloat(1.3f, 1.0f);
            a1.setDuration(200);
            a1.addUpdateListener(animation -> {
                float per = (Float) animation.getAnimatedValue();

                animTextPaint.setTextSize(textSizeBase * per);
                // This animation's filter is cleared when the second animator reaches exactly 1.0,
                // which ends the enlarged drawing; a newer animation's filter is kept.
                if (per == 1.0 && highlightFilter == filter) {
                    highlightFilter = null;
                }

                postInvalidate();
            });


            animSet.playSequentially(a0, a1);
            // Installed before start, so the first animated frame already draws highlighted cells
            // with animTextPaint; a later animation replaces it.
            highlightFilter = filter;
            animSet.start();
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据尺寸设置宫线的宽度
     * @param width
     * @param height
     */
    private void updateBlockLineWidth(int width, int height) {
        // Works on the smaller side in dp: above 150 dp the block lines are 3 dp, otherwise 2 dp.
        // Example: density 3 and a 900 px side give 300 dp, so 9 px lines.
        int sumWidth = width >= height ? height : width;
        float density = getContext().getResources().getDisplayMetrics().density;
        float dpi = sumWidth/density;
        if (dpi > 150) {//大部分手机
            blockLineWidth = (int) (3.0f * density);
        } else {
            blockLineWidth = (int) (2.0f * density);
        }
    }

    /**
     * 按行列选中格子
     *
     * @param x
     * @param y
     * @return
     */
    public boolean selectCell(int x, int y) {
        // x is passed as the row and y as the column to getCell; both must lie in 0 to gridSize-1.
        if (y < 0 || y >= gridSize || x < 0 || x >= gridSize)
            return false;

        selectedGrid = gridSet.getCell(x, y);
        hoverGrid = selectedGrid;
        // Unlike setSelectedGrid, this notifies the listener.
        onCellSelected(selectedGrid);
        postInvalidate();
        return true;

    }
}
