package com.cybezo.contacts;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.StartHarness;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Looking at the people screens, shared by the department, picker and invitation tests.
 */
final class PeopleScreens {
    /**
     * Static helpers only; never instantiated.
     */
    private PeopleScreens() {
    }

    /** Whether any window of the app shows the text. */
    static boolean shows(String text) {
        for (View root : StartHarness.rootViews()) {
            if (StartHarness.texts(root).contains(text)) return true;
        }
        return false;
    }

    /** The texts of every row of every list under the view, each row bound as its list binds it. */
    static List<String> rows(View view) {
        // Binds every adapter position into a fresh holder, so rows scrolled out of view are
        // counted too; empty when the view holds no list with an adapter.
        List<String> out = new ArrayList<>();
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                out.addAll(StartHarness.texts(holder.itemView));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Scrolls the list row showing the text into view and taps it (its nearest clickable view);
     * false when no list under the view has such a row.
     */
    static boolean clickRow(View view, String text) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // This probe holder only finds the position; it is never attached, so it cannot be
                // tapped.
                RecyclerView.ViewHolder probe = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(probe, i);
                if (!StartHarness.texts(probe.itemView).contains(text)) continue;
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                // Measured at least 1080 by 1920 so the scrolled-to row gets a laid-out holder;
                // without a layout findViewHolderForAdapterPosition returns null.
                list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 1080), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 1920), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                View target = holder == null ? null : findText(holder.itemView, text);
                // Climbs to the nearest clickable view but stops at the row's own view, which is
                // tapped even if not clickable.
                while (target != null && target != holder.itemView && !target.isClickable()) {
                    target = (View) target.getParent();
                }
                // False when the row did not get a holder or the text's view is not found in it.
                if (target == null) return false;
                target.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickRow(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static View findText(View view, String text) {
        // The text must match exactly; a view containing it as part of longer text does not count.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }


    /** Lays out every window (dialogs are not drawn here), so their lists make their rows. */
    static void layOutWindows() {
        for (View root : StartHarness.rootViews()) {
            // Width exact, height at most 1920, so dialogs wrap their content instead of filling
            // the screen.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
    }

    /** Moves the paused main looper's clock on, for work the screens post with a delay. */
    static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Bottom menus act on a tapped row 200 ms later, once they have started closing. */
    static void passMenuDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
