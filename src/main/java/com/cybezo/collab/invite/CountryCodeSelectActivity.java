/*
 * Shows a list of country dialing codes, grouped under letter headers with a letter side bar, and
 * returns the one the user taps as the activity result. A background task reads a bundled JSON
 * asset and merges its zh-CN and en name lists by code. It then sorts the entries by English name,
 * groups them by first letter and posts the sections to the UI thread. The shared titleElements
 * map links each side bar letter to its header row so a tap can scroll there. onCreate wires views
 * and the adapter before onPostCreate starts the first load, and pull-to-refresh runs the same
 * load again.
 */
package com.cybezo.collab.invite;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.collab.model.CountryCode;
import com.cybezo.contacts.assort.AssortView;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.pousheng.R;
import com.cybezo.sort.Sort;


import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryCodeSelectActivity extends BaseActionBarActivity {

    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(viewId = R.id.sideBar)
    AssortView sideBar;

    /**
     * Header element per section key, rebuilt on each display and read by the side bar listener to
     * find the header's adapter position.
     */
    final Map<String, TitleElement> titleElements = new HashMap<>();
    /**
     * Posts to the UI thread because it is reached from the task's result callback. Every key in
     * assortKeys must have a list in countryCodes, or addAll gets null and throws. Keys [A, B]
     * give the flat list [header A, A entries…, header B, B entries…].
     */
    private void showCountryCodes(final List<String> assortKeys, final Map<String, List<CountryCode>> countryCodes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared so headers from an earlier load are not found by the side bar after the
                // list is replaced.
                titleElements.clear();
                sideBar.setLetters(assortKeys);
                List<Serializable> adapterItems = new ArrayList<>();
                int titleColor = ContextCompat.getColor(CountryCodeSelectActivity.this, R.color.item_title_default);
                for (String assortKey : assortKeys) {
                    TitleElement titleElement = new TitleElement(0, titleColor, assortKey);
                    titleElement.dividerVisible = false;
                    titleElements.put(assortKey, titleElement);
                    adapterItems.add(titleElement);
                    List<CountryCode> items = countryCodes.get(assortKey);
                    adapterItems.addAll(items);
                }
                // Replaces the adapter's whole item list rather than appending, so a refresh does
                // not duplicate rows.
                adapter.setItems(adapterItems);
            }
        });
    }

    /**
     * process runs readCountryCodes off the caller's path, and its result reaches buildSections
     * through onResult; runs on first show and on each pull-to-refresh.
     */
    final void loadCountryCodes() {
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object process(Bundle params) {
                return readCodes(params);
            }

            protected Map<String, CountryCode> readCodes(Bundle params) {
                return readCountryCodes();
            }

            @Override
            protected void onResult(Object result) {
                // The cast holds because process returns the map built by readCountryCodes.
                buildSections((Map<String, CountryCode>) result);
            }

            protected void buildSections(final Map<String, CountryCode> countryCodes) {
                // Runs before the sections are built; hideLoading posts its own UI work, so the
                // refresh spinner stops and the list becomes visible.
                hideLoading();
                List<CountryCode> members = new ArrayList<>();
                members.addAll(countryCodes.values());
                // Entries are sorted by English name before grouping, so each group's list keeps
                // that order as members are appended.
                Collections.sort(members, new Sort<CountryCode>(Sort.Type.name, Sort.Order.asc) {
                    @Override
                    protected String getName(CountryCode object) {
                        return object.getEnName();
                    }
                }.comparator());
                Map<String, List<CountryCode>> assorts = new HashMap<>();
                List<String> assortKeys = new ArrayList<>();
                //分组
                for (CountryCode member : members) {
                    // A group list is created the first time a letter is seen; the contains check
                    // keeps an equal entry from being added twice to one group.
                    String firstLetter = member.getFirstLetter();
                    List<CountryCode> assortItems = assorts.get(firstLetter);
                    if (assortItems == null) {
                        assortItems = new ArrayList<>();
                        assorts.put(firstLetter, assortItems);
                    }
                    if (!assortItems.contains(member))
                        assortItems.add(member);
                }
                // HashMap keys have no order, so the keys are sorted on their own; keys {C, A, B}
                // become [A, B, C], the order used for both the side bar and the sections.
                assortKeys.addAll(assorts.keySet());
                Collections.sort(assortKeys, new Sort<String>(Sort.Type.name, Sort.Order.asc) {
                    @Override
                    protected String getName(String object) {
                        return object;
                    }
                }.comparator());
                showCountryCodes(assortKeys, assorts);
            }
        });
    }

    /**
     * Two passes over the asset. The zh-CN array creates one entry per code with its Chinese name,
     * so a repeated code keeps the last one. The en array then only fills the English name of
     * codes already present, and codes found only in en are dropped. Only IOException is caught:
     * it is logged and the map built so far, possibly empty, is returned.
     */
    final Map<String, CountryCode> readCountryCodes() {
        Map<String, CountryCode> countryCodes = new HashMap<>();
        try {
            InputStreamReader in = new InputStreamReader(getAssets().open("country_code.json"));
            JsonObject jsonObject = new JsonParser().parse(in).getAsJsonObject();
            JsonArray jsonArray = jsonObject.get("zh-CN").getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject tmpItem = jsonArray.get(i).getAsJsonObject();
                String code = tmpItem.get("code").getAsString();
                CountryCode countryCode = new CountryCode(code);
                countryCode.setCnName(tmpItem.get("name").getAsString());
                countryCodes.put(code, countryCode);
            }
            JsonArray jsonArray1 = jsonObject.get("en").getAsJsonArray();
            for (int i = 0; i < jsonArray1.size(); i++) {
                JsonObject jsonObject1 = jsonArray1.get(i).getAsJsonObject();
                CountryCode countryCode = countryCodes.get(jsonObject1.get("code").getAsString());
                if (countryCode != null) {
                    countryCode.setEnName(jsonObject1.get("name").getAsString());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return countryCodes;
    }

    /**
     * Sets the action bar title once content is ready; returning true reports it handled.
     */
    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle("选择国家和地区").build());
        return true;
    }

    /**
     * Called directly from lifecycle methods on the UI thread; hides the list while the page
     * container shows its loading state.
     */
    void showLoading() {
        pageContainer.setIsLoading(true);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Also ends the refresh gesture, so it is needed after a pull-to-refresh as well as after the
     * first load.
     */
    void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Created in onCreate; its items are replaced wholesale by showCountryCodes.
     */
    ListDelegationAdapter<Serializable> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code_select);
        // Must run after setContentView so the annotated view fields can be found; all code below
        // uses them.
        ViewBinder.bind(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCountryCodes();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));

        adapter = new ListDelegationAdapter<>();
        CountryCodeItemDelegate countryCodeItemDelegate = new CountryCodeItemDelegate(this);
        // Returns the tapped CountryCode under the "country_code" extra with RESULT_OK and closes
        // the screen.
        countryCodeItemDelegate.setOnItemClickListener(new ItemClickListener<CountryCode>() {
            @Override
            public void onItemClick(View view, CountryCode currentItem, int position) {
                Intent intent = new Intent();
                intent.putExtra("country_code", currentItem);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Each delegate handles one item type in the mixed list: country rows, letter headers and
        // dividers.
        adapter.addDelegate(countryCodeItemDelegate);
        adapter.addDelegate(new TitleElementDelegate(this));
        adapter.addDelegate(new DividerElementDelegate(this));
        recyclerView.setAdapter(adapter);

        sideBar.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onTouchEnd() {

            }

            @Override
            public void onLetterSelected(final String letter) {
                TitleElement titleElement = titleElements.get(letter);
                // indexOf gives -1 when the letter has no header, for example before the first
                // load finishes, so the scroll is skipped.
                int position = adapter.getItems().indexOf(titleElement);
                if (position >= 0)
                    recyclerView.scrollToPosition(position);
            }
        });

        // Loading state is set here and again in onPostCreate just before the first load starts.
        showLoading();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showLoading();
        loadCountryCodes();
    }

    /**
     * Renders CountryCode rows. One divider drawable is loaded per delegate and handed to every
     * holder it binds.
     */
    static class CountryCodeItemDelegate extends ListAdapterDelegate {

        private Context context;
        private LayoutInflater inflater;
        private Drawable divider;

        public CountryCodeItemDelegate(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.country_code_item_layout, parent, false));
        }

        @Override
        protected Class getItemClass() {
            return CountryCode.class;
        }

        /**
         * Binds the text and gives the holder the shared divider that the list decoration reads
         * back.
         */
        protected void onBindItem(CountryCode item, int position, RecyclerView.ViewHolder holder, List payloads) {
            ((ViewHolder) holder).bind(item);
            ((ViewHolder) holder).setDivider(divider);
        }

        @Override
        protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
            // The cast assumes only CountryCode items are routed here, matching getItemClass.
            onBindItem((CountryCode) item, position, holder, payloads);
        }

        static class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

            @ViewBind(viewId = R.id.name)
            private TextView nameView;
            @ViewBind(viewId = R.id.code)
            private TextView codeView;
            private Drawable divider;

            public ViewHolder(View itemView) {
                super(itemView);
                ViewBinder.injectViews(this, itemView);
            }

            /**
             * Returns the drawable set in onBindItem; it is null until the holder is first bound.
             */
            @Override
            public Drawable getDividerDrawable(int position) {
                return divider;
            }

            public void setDivider(Drawable divider) {
                this.divider = divider;
            }

            /**
             * Shows the Chinese name and the code with a leading plus, so a code of "44" is
             * displayed as "+44".
             */
            public void bind(CountryCode item) {
                nameView.setText(item.getCnName());
                codeView.setText("+" + item.getCode());
            }
        }
    }
}
