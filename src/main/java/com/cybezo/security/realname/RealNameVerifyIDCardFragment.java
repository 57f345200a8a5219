/*
 * Collects the user's name and ID card number, refuses to go on while either is blank, and posts
 * both as JSON along with the face image passed in the fragment arguments. When the server
 * replies, the user's stored real-name status is updated, and then the verdict goes to the hosting
 * activity. createArguments builds the bundle that createPageView reads back under the same key.
 * Network failures go to the base class's error handling.
 */
package com.cybezo.security.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.bridemex.ServiceConfig;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetParams;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;

/**
 * The last real-name step: the user's name and ID card number are sent with the face image from
 * the face step ("token"); the server's verdict is stored as the user's real-name status and goes
 * to the activity's result page (RealNameInterface.showResult).
 */
public class RealNameVerifyIDCardFragment extends BaseFragment {
    EditText nameEdit;
    EditText idCardEdit;
    String token;

    /**
     * The key "token" must match the one createPageView reads; this is the only place it is
     * written.
     */
    public static Bundle createArguments(String token) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        return bundle;
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        // token stays null when the fragment was created without arguments.
        token = getArguments() == null ? null : getArguments().getString("token");
        View view = inflater.inflate(R.layout.fragment_realname_verify_idcard, null);
        nameEdit = (EditText) view.findViewById(R.id.real_name);
        idCardEdit = (EditText) view.findViewById(R.id.id_card_number);
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    final void submit() {
        String name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        // Both fields are checked before any error is set, so each field gets its own error or has
        // it cleared; e.g. a blank name with a filled ID card flags the name and clears an old
        // error on the ID field via setError(null).
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            nameEdit.setError(TextUtils.isEmpty(name) ? getString(R.string.real_name_input_required) : null);
            idCardEdit.setError(TextUtils.isEmpty(idCard) ? getString(R.string.real_name_input_required) : null);
            return;
        }
        NetParams params = new NetParams().setHost(ServiceConfig.getHost()).setPath("/user/real_name_verify")
                .put("name", name).put("id_card_number", idCard).put("face_image", token)
                .setType(NetParams.Type.json);
        NetEngine.post().withParams(params).request(DataTypes.RealNameVerifyResponse.class)
                .request(new NetCallBack<DataTypes.RealNameVerifyResponse>() {
                    @Override
                    public void onSuccess(final DataTypes.RealNameVerifyResponse response) {
                        // The callback's thread is not assumed to be the main thread, so the
                        // activity and stored contact are only touched inside runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // getActivity() is null once the fragment is detached, and
                                // instanceof is then false, so a detached fragment, or a host
                                // without RealNameInterface, neither saves the status nor shows a
                                // result.
                                if (getActivity() instanceof RealNameInterface && response != null) {
                                    // The result page shows the stored status: keep it as the server now has it.
                                    UserInfo user = SettingProvider.getContact(getActivity());
                                    // The status is stored as the enum's name; valid true gives
                                    // "success_to_verify", false gives "fail_to_verify".
                                    user.setEnterprise_admin_user_real_name_identity_status((response.valid ? IdentityStatus.success_to_verify : IdentityStatus.fail_to_verify).name());
                                    SettingProvider.saveContact(getActivity(), user);
                                    ((RealNameInterface) getActivity()).showResult(response.valid, response.error_type, response.error_info);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        // No field errors are set here; the inputs stay as typed so the user can
                        // submit again.
                        handleNetworkError(e);
                    }
                });
    }

    @Override
    protected String getPageName() {
        return RealNameVerifyIDCardFragment.class.getSimpleName();
    }
}
