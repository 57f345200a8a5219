package adapterdelegates;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Draws a divider after each row of a linear list. A row whose holder implements
 * DividerOperateInterface chooses its own divider (null: none); other rows get the theme's list
 * divider. A row whose holder implements PreviousDividerInterface and returns false hides the
 * divider of the row before it. The divider after the last row is drawn only when asked for.
 */
public class ListDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Implemented by holders that pick the divider drawn after their row.
     */
    public interface DividerOperateInterface {
        Drawable getDividerDrawable(int position);
    }

    /**
     * Implemented by holders that decide whether the row before them keeps its divider.
     */
    public interface PreviousDividerInterface {
        boolean showPreviousDivider();
    }

    private final Drawable defaultDivider;
    private final int orientation;
    private final boolean drawLastDivider;
    private final Set<Integer> hidingTypes = new HashSet<>();

    public ListDividerItemDecoration(Context context) {
        this(context, LinearLayoutManager.VERTICAL, false);
    }

    public ListDividerItemDecoration(Context context, int orientation, boolean drawLastDivider) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        defaultDivider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
        this.drawLastDivider = drawLastDivider;
    }

    /**
     * The divider after the row at adapterPosition, or null when none is drawn there.
     */
    private Drawable findDivider(RecyclerView parent, View child) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (position == count - 1 && !drawLastDivider) {
            return null;
        }
        RecyclerView.ViewHolder next = parent.findViewHolderForAdapterPosition(position + 1);
        // A next row not laid out yet (as in a layout pass) is judged by the kinds of rows seen
        // hiding the divider above them.
        if (next == null ? position + 1 < count && hidingTypes.contains(adapter.getItemViewType(position + 1))
                : hidesPreviousDivider(next)) {
            return null;
        }
        if (holder instanceof DividerOperateInterface) {
            return ((DividerOperateInterface) holder).getDividerDrawable(position);
        }
        return defaultDivider;
    }

    private static boolean hidesPreviousDivider(RecyclerView.ViewHolder holder) {
        return holder instanceof PreviousDividerInterface && !((PreviousDividerInterface) holder).showPreviousDivider();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (hidesPreviousDivider(holder) && hidingTypes.add(holder.getItemViewType())) {
            // Rows laid out before this kind was seen kept space for the divider it hides.
            parent.post(parent::invalidateItemDecorations);
        }
        Drawable divider = findDivider(parent, view);
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            Drawable divider = findDivider(parent, child);
            if (divider == null) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
