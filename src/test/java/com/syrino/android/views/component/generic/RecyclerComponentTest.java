/*
 * Renders a list of strings through a RecyclerComponent whose model holds a ComponentAdapter, and
 * reads back the rows laid out on a 480×800 screen. One ComponentBinder binds every string into a
 * TextComponent. Names supplies items from memory with fetches that do nothing. PagedNames also
 * reports load strategy 3 and pages on both sides, so loader rows surround the items. shownList
 * builds the activity, adapter and component in a fixed order, then measures and lays them out.
 * texts flattens a row's visible text so rows can be compared as plain strings.
 */
package com.syrino.android.views.component.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syrino.android.R;
import com.syrino.android.datacore.models.generic.ListIndexablePageableModel;
import com.syrino.android.models.component.generic.RecyclerModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.adapters.component.ComponentAdapter;
import com.syrino.android.views.adapters.component.ComponentBinder;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.MNRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A screen's list: a RecyclerComponent whose MNRecyclerView shows the rows of a ComponentAdapter,
 * one component per item as its binder builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecyclerComponentTest
{
    /** A list of names held in memory, with no page to fetch. */
    private static class Names extends ListIndexablePageableModel<String>
    {
        /**
         * Names go straight into the model's item list, so no fetch is needed to fill it.
         */
        Names(String... names) { getItems().addAll(Arrays.asList(names)); }

        /**
         * The fetches never call onSuccess or onError, so a load started by the list stays open.
         */
        @Override public void fetchPrevious(SubscriptionHandler handler, MNConsumer<Integer> onSuccess, MNConsumer<CommandError> onError) { }

        @Override public void fetchNext(SubscriptionHandler handler, MNConsumer<Integer> onSuccess, MNConsumer<CommandError> onError) { }
    }

    /** Names with a page to fetch both ways (strategy 3), whose fetches are still out. */
    private static class PagedNames extends Names
    {
        PagedNames(String... names) { super(names); }

        @Override public int getLoadStrategy() { return 3; }

        /**
         * Both directions report more items, and the fetches never complete, so neither loader row
         * goes away.
         */
        @Override public boolean getHasPrevious() { return true; }

        @Override public boolean getHasNext() { return true; }
    }

    @Test
    public void theRecyclerShowsTheAdaptersItems()
    {
        MNRecyclerView list = shownList(new Names("Ada Park", "Omar Okafor", "Nadia Novak"));

        // Three items with no pages to load give exactly three rows, all fitting in 800 pixels.
        assertEquals(3, list.getChildCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            rows.add(texts(list.getChildAt(i)));
        }
        assertEquals(Arrays.asList("Ada Park", "Omar Okafor", "Nadia Novak"), rows);
    }

    @Test
    public void aShortListPagedBothWaysShowsBothLoaderRows()
    {
        MNRecyclerView list = shownList(new PagedNames("Ada Park", "Omar Okafor"));

        // Two items plus a loader row at each end: the items sit at children 1 and 2.
        assertEquals(4, list.getChildCount());
        assertEquals("Ada Park", texts(list.getChildAt(1)));
        assertEquals("Omar Okafor", texts(list.getChildAt(2)));
        // The top and bottom loader rows have distinct view holders.
        assertNotSame(list.getChildViewHolder(list.getChildAt(0)), list.getChildViewHolder(list.getChildAt(3)));
    }

    /** The names shown by a RecyclerComponent over a ComponentAdapter, laid out on a phone-sized screen. */
    private static MNRecyclerView shownList(Names names)
    {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The app theme is set before setup so the activity's views inflate with it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();

        // The first argument is a supplier that always returns true.
        ComponentAdapter<String> adapter = ComponentAdapter.create(() -> true, names, activity);
        adapter.registerComponentBinder(new ComponentBinder<String>()
        {
            // Accepts every string, so this binder handles all the rows.
            @Override public boolean canBind(String data) { return true; }

            @Override public BaseComponent<?, ?> createComponent() { return new TextComponent(new TextModel()); }

            @Override public void populateComponent(BaseComponent<?, ?> component, String data) { ((TextModel) component.getModel()).setText(data); }
        });

        RecyclerComponent recycler = new RecyclerComponent(new RecyclerModel());
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // The component's view is inflated and attached to the parent before the adapter is set on
        // the model.
        parent.addView(recycler.createView(activity.getLayoutInflater(), parent));
        recycler.getModel().setAdapter(adapter);
        // Rendering after setAdapter makes the recycler pick up the adapter.
        recycler.renderAndPopulate();
        // Runs the work posted to the main looper so the adapter's updates reach the RecyclerView
        // before layout.
        shadowOf(Looper.getMainLooper()).idle();

        MNRecyclerView list = recycler.getRecycler();
        // RecyclerView creates child rows only when it is laid out, so a fixed 480×800 measure and
        // layout decides how many children getChildCount sees.
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                       View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 800);
        return list;
    }

    /** The texts shown in a row, joined. */
    private static String texts(View view)
    {
        if (view instanceof TextView)
        {
            // A hidden TextView adds nothing, so only text a user would see is compared.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder joined = new StringBuilder();
        // A hidden group adds nothing from any of its children, even visible ones.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                joined.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return joined.toString();
    }
}
