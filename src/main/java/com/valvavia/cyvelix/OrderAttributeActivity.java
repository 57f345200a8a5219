/*
 * Shows the attribute fields of one ticket in a list and fills it from an asynchronous load. The
 * base activity's lifecycle fixes the order. onPreInit reads the "ticket_id" extra and the UI
 * config. initViews builds the list with an empty field list and an adapter sharing it.
 * onInitFinished applies the title config, creates the presenter and starts the load. Results
 * arrive through onAttributesResult and are applied on the UI thread by ApplyAttributesTask.
 */
package com.valvavia.cyvelix;

import android.text.TextUtils;
import android.widget.ListView;

import com.cyvelix.adapter.UserFieldAdapter;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.config.OrderAttributeActivityUIConfig;
import com.cyvelix.internet.presenter.contact.OrderAttributeContact;
import com.cyvelix.internet.presenter.response.OrderAttributeResponseAPI;
import com.cyvelix.internet.request.OrderAttributePresenter;
import com.cyvelix.model.UserField;

import java.util.ArrayList;
import java.util.List;

public class OrderAttributeActivity extends BaseActivity implements OrderAttributeResponseAPI {


    private OrderAttributeActivityUIConfig uiConfig5;

    private ListView listView;

    List<UserField> userFields;

    UserFieldAdapter userFieldAdapter;

    private String ticketId;

    private OrderAttributePresenter presenter;

    /**
     * Applies the title config. A null config changes nothing. A visible title with empty content
     * keeps the current title text, and a config marked not visible hides the title. Any exception
     * is printed and then ignored.
     */
    private void getLayoutId() {
        try {
            if (uiConfig5 != null) {
                if (uiConfig5.isTvTitleVisible()) {
                    if (!TextUtils.isEmpty(uiConfig5.getTvTitleContent())) {
                        setTitleText(uiConfig5.getTvTitleContent());
                    }
                } else {
                    hideTitle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initListView() {
        listView = (ListView) findViewByName("kf5_activity_order_attr_list_view");
        userFields = new ArrayList<>();
        // The adapter is given this same list instance, so appending to userFields and calling
        // notifyDataSetChanged updates the view without replacing the adapter.
        userFieldAdapter = new UserFieldAdapter(userFields, activity);
        listView.setAdapter(userFieldAdapter);
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        ticketId = getIntent().getStringExtra("ticket_id");
        uiConfig5 = CYVELIXActivityUIManager.getOrderAttributeActivityUIConfig();
    }

    @Override
    protected void initViews() {
        initListView();
    }

    private void loadAttributes() {
        // ticketId comes from onPreInit and is null when the intent carries no "ticket_id" extra.
        presenter.loadTicketAttributes(true, "", ticketId);
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        getLayoutId();
        // The presenter only exists from this point on, so loadAttributes must run after this
        // assignment.
        presenter = new OrderAttributeContact(this, this);

        loadAttributes();
    }

    @Override
    public void onAttributesResult(final int posstion, final String msg, final List<UserField> userFields) {
        // The list and adapter are changed only inside the posted task, so they are touched only
        // on the UI thread.
        runOnUiThread(new ApplyAttributesTask(this, posstion, userFields, msg));
    }


    @Override
    protected String getLayoutName() {
        return "kf5_activity_order_attribute";
    }

    @Override
    public void onLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * A static nested class that receives the activity explicitly and reaches its package-visible
     * list and adapter through it.
     */
    static class ApplyAttributesTask implements Runnable {
        final OrderAttributeActivity activity;
        private final int posstion;
        private final List attributes;
        private final String msg;

        ApplyAttributesTask(OrderAttributeActivity activity, int posstion, List attributes, String msg) {
            this.activity = activity;
            this.posstion = posstion;
            this.attributes = attributes;
            this.msg = msg;
        }

        @Override
        public void run() {
            // A status of 0 appends the received fields to the existing ones rather than replacing
            // them, so a second successful result adds its fields again. Any other status shows
            // msg in an error dialog.
            if (posstion == 0) {
                this.activity.userFields.addAll(attributes);
                this.activity.userFieldAdapter.notifyDataSetChanged();
            } else {
                this.activity.showErrorDialog(msg);
            }
        }
    }
}
