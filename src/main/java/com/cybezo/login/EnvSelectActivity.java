/*
 * Lets a user point the app at a server by editing the shared ServiceConfig fields. Choosing a row
 * from the fixed environment list, or pressing the get-server button, calls applyEnvironment,
 * which sets the server URL and product id and starts GetXCustomsProductid on TaskBuilder. Its
 * network result fills the login and API URL fields or rolls the product id back. The add button
 * then saves all three fields through ServiceConfig.updateServerConfig. The product id read in
 * onCreate is kept so that back presses and failed fetches can restore it, and every finish
 * refreshes the network headers.
 */
package com.cybezo.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.login.autocompletetext.UserNameAutoCompleteEditText;
import com.cybezo.model.DataTypes;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SystemHelper;
import com.bridemex.ServiceConfig;

import java.util.ArrayList;
import java.util.List;

public class EnvSelectActivity extends BaseActionBarActivity {
    UserNameAutoCompleteEditText loginUrlEdit;
    UserNameAutoCompleteEditText apiUrlEdit;
    UserNameAutoCompleteEditText productIdEdit;
    /**
     * Static and filled once at class load, so its order sets the list positions used by the
     * adapter and the click handler; a new environment needs one more add here.
     */
    static List<EnvModel> envModels = new ArrayList<EnvModel>();

    static {
        envModels.add(new EnvModel("master", "https://master.filedrive-dev.example/", "filedrive"));
        envModels.add(new EnvModel("mobile", "http://mobile.filedrive-dev.example/", "filedrive"));
        envModels.add(new EnvModel("staging", "https://staging.filedrive-dev.example/", "filedrive"));
        envModels.add(new EnvModel("product", "https://www.filedrive.example/", "filedrive"));
        envModels.add(new EnvModel("V2_test", "https://v2.filedrive-dev.example/", "filedrive_v2"));
        envModels.add(new EnvModel("V2_master", "https://v2master.filedrive-dev.example/", "filedrive_v2"));
        envModels.add(new EnvModel("V2_production", "https://v2.filedrive.example/", "filedrive_v2"));
    }

    private Button addButton;
    private Button getServerButton;
    private ListView envList;
    /**
     * A single task instance is created with the activity and reused for every fetch.
     */
    private GetXCustomsProductid productIdTask = new GetXCustomsProductid();
    /**
     * Copy of ServiceConfig.productId taken in onCreate; a back press, an unsuccessful result and
     * a network exception all write it back.
     */
    String savedServerConfig;
    private ArrayAdapter suggestionAdapter;

    @Override
    public boolean onContentReady() {
        ActionBarHelperNew.setActionBarTitle(this, "设置服务器参数", true);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so headers are rebuilt from whatever ServiceConfig holds at
        // exit, whether the add button saved new values or a back press restored the old id.
        NetUtils.refreshHeaders();
    }

    @Override
    public void onBackPressed() {
        // Rolls back any product id set from the list or fetch while this screen was open, before
        // finish() refreshes the headers.
        ServiceConfig.productId = savedServerConfig;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_env);
        // Must run before any handler can change productId, because every rollback returns to this
        // value.
        savedServerConfig = new String(ServiceConfig.productId);
        productIdEdit = (UserNameAutoCompleteEditText) findViewById(R.id.x_customs_productid);

        // With a threshold of 1, suggestions from knownBrands appear after one typed character.
        productIdEdit.setThreshold(1);
        suggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                CustomizedInfo.knownBrands);


        productIdEdit.setAdapter(suggestionAdapter);


        loginUrlEdit = (UserNameAutoCompleteEditText) findViewById(R.id.login_url);
        apiUrlEdit = (UserNameAutoCompleteEditText) findViewById(R.id.api_url);
        envList = (ListView) findViewById(R.id.list);

        getServerButton = (Button) findViewById(R.id.btn_getserver);
        getServerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reapplies the currently configured server URL, so this button only refreshes the
                // product id and the fetched URLs.
                applyEnvironment(ServiceConfig.serverUrl);
            }
        });

        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String productId = productIdEdit.getText().toString();
                String loginUrl = loginUrlEdit.getText().toString();
                String apiUrl = apiUrlEdit.getText().toString();
                // All three fields are required; if any is empty, a toast appears and
                // ServiceConfig is left unchanged.
                if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(loginUrl)|| TextUtils.isEmpty(apiUrl)) {
                    MessageBoxFactory.showToast(EnvSelectActivity.this," 信息填写不完整...");
                    return;
                }
                ServiceConfig.updateServerConfig(EnvSelectActivity.this, productId, loginUrl, apiUrl);
                // Uses finish rather than the back path, so the saved values are kept and then
                // picked up by the header refresh.
                finish();
            }
        });
        envList.setAdapter(new BaseAdapter() {
            public EnvModel getEnvModel(int position) {
                return envModels.get(position);
            }

            @Override
            public int getCount() {
                return envModels.size();
            }

            @Override
            public Object getItem(int position) {
                return getEnvModel(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                AppCompatTextView textView;
                // A recycled row is reused only when it is a TextView; otherwise a new row is
                // built with full width and a height of 42 dp.
                if (convertView != null && convertView instanceof TextView) {
                    textView = (AppCompatTextView) convertView;
                } else {
                    textView = new AppCompatTextView(EnvSelectActivity.this);
                    textView.setLayoutParams(new AbsListView.LayoutParams(-1, SystemHelper.dpToPx(EnvSelectActivity.this, 42.0F)));
                }
                EnvModel envModel = getEnvModel(position);
                // Each row shows the model name and its URL joined by a colon.
                textView.setText(envModel.name + ":" + envModel.url);
                return textView;
            }
        });

        envList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EnvModel envModel = envModels.get(position);
                // The position indexes straight into envModels, matching getCount and getItem.
                applyEnvironment(envModel.url);
            }
        });
    }

    /**
     * Sets the server URL first, then takes the product id from the field. When the field is
     * empty, it instead copies the current ServiceConfig value into the field so the fetch below
     * can read it back.
     */
    private void applyEnvironment(String serverUrl) {
        ServiceConfig.serverUrl = serverUrl;
        String productId = productIdEdit.getText().toString();
        if(!TextUtils.isEmpty(productId)){
            ServiceConfig.productId = productId;
        }else{
            productIdEdit.setText(ServiceConfig.productId);
        }
        // A fetch starts only when a product id exists; otherwise a toast just confirms the URL
        // change.
        if(ServiceConfig.productId!=null)
            fetchServerConfig();
        else
            MessageBoxFactory.showToast(this," 已修改...");
    }

    private void fetchServerConfig() {
        // Reads the field again and trims it: typing " abc " sets productId to " abc " in
        // applyEnvironment and then to "abc" here, before the request.
        String productId = productIdEdit.getText().toString().trim();
        ServiceConfig.productId = productId;
        // The loading dialog shown here is dismissed only in postResult.
        MessageBoxFactory.showLoading(getSupportFragmentManager(), "正在请求服务器...");
        TaskBuilder.getInstance().execute(productIdTask);
    }

    /**
     * Row data for the environment list; name and url are displayed, and url is what a click
     * applies.
     */
    static class EnvModel {
        String product;
        String name;
        String url;
        String currentUrl;

        public EnvModel(String name, String url, String product) {
            this.name = name;
            this.url = url;
            this.currentUrl = url;
            this.product = product;
        }
    }

    class GetXCustomsProductid extends BaseProcessable {

        @Override
        protected Object process(Bundle state) {
            // Runs the getBaseUrl request through NetworkManager; the returned BaseUrl, which may
            // be null, becomes the task result handed to onResult.
            DataTypes.BaseUrl baseUrl = fetchBaseUrl(state);
            return baseUrl;
        }

        protected void postResult(final DataTypes.BaseUrl url) {
            // View updates are posted to the UI thread, whichever thread delivers the result.
            EnvSelectActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a non-null result with success set fills the URL fields; any other
                    // outcome restores the saved product id, and the loading dialog is dismissed
                    // in both cases.
                    if (url != null && url.success) {
                        loginUrlEdit.setText(url.base_login_url);
                        apiUrlEdit.setText(url.base_api_url);

                    } else {
                        ServiceConfig.productId = savedServerConfig;
                    }
                    MessageBoxFactory.dismissLoading(EnvSelectActivity.this.getSupportFragmentManager());
                }
            });

        }

        @Override
        protected void onResult(Object outState) {
            postResult((DataTypes.BaseUrl) outState);
        }

        protected DataTypes.BaseUrl fetchBaseUrl(Bundle state) {
            return NetworkManager.getOrCreateInstance((Context) EnvSelectActivity.this).getBaseUrl(new ExceptionHandleCallBack() {

                @Override
                public boolean handleException(NetworkException exception) {
                    // A network failure restores the saved product id immediately; false is passed
                    // back to NetworkManager.
                    ServiceConfig.productId = savedServerConfig;
                    return false;
                }
            });
        }

    }

}
