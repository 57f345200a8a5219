/*
 * Checks how ListDelegationAdapter maps items to delegates and rows. RecordingDelegate marks each
 * view it creates with itself, and on bind it asserts that mark and records the item. bindAll
 * drives every position the way RecyclerView would: it makes a holder for the position's view type
 * and then binds it. The first test checks that view types follow the order delegates were added
 * and that each item reaches one delegate. The second checks that a header in the display list
 * comes first and moves the items back by one.
 */
package adapterdelegates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each row goes to the first registered delegate that accepts its item: typed delegates accept
 * the instances of their type argument, a raw delegate decides in isForViewType, a header of the
 * display list shifts the positions of the items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListDelegationAdapterDispatchTest {

    /** Records which items it bound, and which delegate made each holder. */
    static class RecordingDelegate<I> extends ListAdapterDelegate<I> {
        /**
         * Items in bind order; the tests compare this list with an expected sequence, so both
         * order and duplicates count.
         */
        final List<Object> bound = new ArrayList<Object>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = new View(parent.getContext());
            // The creating delegate is stored as the tag so onBindViewHolder can prove the holder
            // was not made by another delegate.
            view.setTag(this);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        protected void onBindViewHolder(I item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
            assertSame("holder made by another delegate", this, holder.itemView.getTag());
            bound.add(item);
        }
    }

    static class StringDelegate extends RecordingDelegate<String> {
    }

    static class IntegerDelegate extends RecordingDelegate<Integer> {
    }

    /** Raw delegate: claims Long items only through isForViewType. */
    static class LongDelegate extends RecordingDelegate {
        @Override
        public boolean isForViewType(Object item) {
            return item instanceof Long;
        }
    }

    /** Accepts everything; registered last, so it only gets what no earlier delegate takes. */
    static class AnyDelegate extends RecordingDelegate<Object> {
    }

    private static void bindAll(ListDelegationAdapter<Object> adapter) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // The holder is made from the position's view type, so a wrong type would send the row
            // to the wrong delegate and fail the tag check in onBindViewHolder.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
        }
    }

    @Test
    public void eachRowGoesToTheFirstDelegateThatAcceptsIt() {
        StringDelegate strings = new StringDelegate();
        IntegerDelegate integers = new IntegerDelegate();
        LongDelegate longs = new LongDelegate();
        AnyDelegate any = new AnyDelegate();
        ListDelegationAdapter<Object> adapter = new ListDelegationAdapter<Object>();
        adapter.addDelegate(strings);
        adapter.addDelegate(integers);
        adapter.addDelegate(longs);
        adapter.addDelegate(any);

        Double other = 2.5;
        // 2.5 is none of String, Integer or Long, so only AnyDelegate takes it. "b" and 2 go to
        // the same delegates as "a" and 1.
        adapter.setItems(Arrays.<Object>asList("a", 1, 7L, other, "b", 2));
        assertEquals(6, adapter.getItemCount());
        // View types follow the order the delegates were added: strings 0, integers 1, longs 2,
        // any 3.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(2, adapter.getItemViewType(2));
        assertEquals(3, adapter.getItemViewType(3));

        bindAll(adapter);
        assertEquals(Arrays.<Object>asList("a", "b"), strings.bound);
        assertEquals(Arrays.<Object>asList(1, 2), integers.bound);
        assertEquals(Arrays.<Object>asList(7L), longs.bound);
        assertEquals(Arrays.<Object>asList(other), any.bound);
    }

    @Test
    public void headerRowIsShownFirstAndShiftsTheItems() {
        StringDelegate strings = new StringDelegate();
        IntegerDelegate integers = new IntegerDelegate();
        ListDelegationAdapter<Object> adapter = new ListDelegationAdapter<Object>();
        adapter.addDelegate(strings);
        adapter.addDelegate(integers);
        adapter.getDisplayList().insertHeader("header");
        adapter.setItems(Arrays.<Object>asList(5, 6));

        assertEquals(3, adapter.getItemCount());
        assertEquals("header", adapter.getItem(0));
        // Item 6 is at index 1 of the items, and one header before it gives display position 1 + 1
        // = 2.
        assertEquals(2, adapter.getDisplayList().displayPosition(6));
        bindAll(adapter);
        // The header is a String, so StringDelegate binds it, while the Integer items go to
        // IntegerDelegate.
        assertEquals(Arrays.<Object>asList("header"), strings.bound);
        assertEquals(Arrays.<Object>asList(5, 6), integers.bound);
    }
}
