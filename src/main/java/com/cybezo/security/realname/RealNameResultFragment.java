/*
 * Shows the outcome page of a real-name identity check, with a status icon, a title, a message and
 * one action button. onAttach keeps the host activity as a RealNameInterface when it implements
 * one. onCreate reads the arguments packed by createArguments and loads the stored user info.
 * bindViews then picks the success, in-verification or failure layout from the enterprise admin
 * identity status in that user info. On failure, the error type name is mapped to a title and a
 * message, and the button either leaves the page or asks the host to reopen verification.
 */
package com.cybezo.security.realname;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;

public class RealNameResultFragment extends BaseFragment {
    private boolean result;

    /**
     * Name of a NetworkException.NetExcep constant. A null or unknown name makes valueOf throw,
     * and each of the three readers below catches that and falls back to its default.
     */
    private String errorType;
    /**
     * Message passed in by the caller. When it is empty, getErrorMessage fills it from errorType
     * and stores it, so later calls return it directly.
     */
    private String errorInfo;

    private ImageView statusImage;
    private TextView statusTitle;
    private TextView statusContent;
    private Button operateButton;

    private UserInfo userInfo;
    /**
     * Set in onAttach only when the host activity implements RealNameInterface. When it is null,
     * the retry button just goes back.
     */
    RealNameInterface callback;

    /**
     * Prefers a non-empty errorInfo. Otherwise it maps errorType to fixed text. A constant without
     * a case, or a failed parse, leaves errorInfo as it was, which may be null or empty.
     */
    private String getErrorMessage() {
        if (TextUtils.isEmpty(errorInfo)) {
            try {
                // valueOf throws for a null or unmatched name. The catch below then leaves
                // errorInfo unchanged instead of crashing the page.
                NetworkException.NetExcep error = NetworkException.NetExcep.valueOf(errorType);
                switch (error) {
                    case only_admin_user_can_verify_identity:
                        errorInfo = "只有管理员才可以进行实名认证";
                        break;
                    case same_identity_card_number_verify_too_many_users:
                        errorInfo = "此身份证号码已绑定3个帐户，请更换身份证进行认证";
                        break;
                    case identity_verify_too_many_times:
                        errorInfo = "当前帐号进行认证次数过于频繁，请明天再试";
                        break;
                    case already_verified_successfully:
                        errorInfo = "当前帐号已实名认证成功";
                        break;
                    case invalid_identity_card_number_from_service_provider:
                        errorInfo = "身份证号码无效，请确认后重新认证";
                        break;
                    case inconsistent_identity_card_number_and_name:
                        errorInfo = "身份证信息不一致，请确认后重新进行认证";
                        break;
                    case inconsistent_identity_card_number_and_image:
                        errorInfo = "非本人进行认证";
                        break;
                    case invalid_identity_image:
                        errorInfo = "请本人进行认证";
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return errorInfo;
    }

    /**
     * Starts from the generic failure title and swaps it only for the two too-many cases. Unlike
     * getErrorMessage, it ignores errorInfo and parses errorType again on each call.
     */
    private String getErrorTitle() {
        String title = "认证失败";
        try {
            NetworkException.NetExcep error = NetworkException.NetExcep.valueOf(errorType);
            switch (error) {
                case same_identity_card_number_verify_too_many_users:
                case identity_verify_too_many_times:
                    title = "提交认证失败";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * The keys must match the ones onCreate reads. If they drift apart, the fragment silently gets
     * false and nulls.
     */
    public static Bundle createArguments(boolean result, String errorType, String errorInfo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", result);
        bundle.putString("errorType", errorType);
        bundle.putString("errorInfo", errorInfo);
        return bundle;
    }

    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realname_result, null);
        bindViews(view);
        return view;
    }

    @Override
    protected String getPageName() {
        return RealNameResultFragment.class.getSimpleName();
    }

    /**
     * Reads userInfo, so it needs onCreate to have run first. Any status other than the two named
     * ones, including null, falls through to showFailure.
     */
    public void bindViews(View view) {
        statusImage = (ImageView) view.findViewById(R.id.iv_status);
        statusTitle = (TextView) view.findViewById(R.id.tv_status_title);
        statusContent = (TextView) view.findViewById(R.id.tv_status_content);
        operateButton = (Button) view.findViewById(R.id.btn_operate);
        String enterpriseStatus = userInfo.getEnterprise_admin_user_real_name_identity_status();
        if (IdentityStatus.success_to_verify.name().equals(enterpriseStatus)) {
            showSuccess();
        } else if (IdentityStatus.in_verification.name().equals(enterpriseStatus)) {
            showVerifying();
        } else {
            showFailure();
        }
    }

    void showFailure() {
        statusImage.setImageResource(R.drawable.vector_realname_not_verify);
        statusTitle.setText(getErrorTitle());
        statusContent.setText(getErrorMessage());
        String buttonText;
        // Stays null when errorType cannot be parsed. equals(null) is false, so that case takes
        // the retry branch.
        NetworkException.NetExcep exception = null;
        try {
            exception = NetworkException.NetExcep.valueOf(errorType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, identity_verify_too_many_times gets the done button, while
        // invalid_identity_image or an unparsable type gets retry.
        if (NetworkException.NetExcep.identity_verify_too_many_times.equals(exception)
                || NetworkException.NetExcep.already_verified_successfully.equals(exception)) {
            buttonText = getString(R.string.done);
            operateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

        } else {
            buttonText = "重新认证";
            operateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the host to show the verify screen again. Without a host callback, the
                    // page simply goes back.
                    if (callback != null)
                        callback.showVerifyFragment(true);
                    else
                        getActivity().onBackPressed();
                }
            });
        }
        operateButton.setText(buttonText);
    }

    void showSuccess() {
        statusImage.setImageResource(R.drawable.vector_realname_verify_success);
        statusTitle.setText("认证成功");
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        operateButton.setText(R.string.done);
        statusContent.setText("你提交的认证资料已通过审核");
    }

    @Override
    public boolean consumeBackPressed() {
        // Reports RESULT_OK to the activity's caller on every back press from this page, whatever
        // the outcome, before the base handling runs.
        getActivity().setResult(Activity.RESULT_OK);
        return super.consumeBackPressed();
    }

    void showVerifying() {
        statusImage.setImageResource(R.drawable.vector_realname_verifying);
        statusTitle.setText("审核中");
        statusContent.setText("我们将在1~3个工作日内完成实名认证审核");
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        operateButton.setText(R.string.done);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RealNameInterface)
            callback = (RealNameInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            result = args.getBoolean("result");
            errorType = args.getString("errorType");
            errorInfo = args.getString("errorInfo");
        }
        // Loaded on each creation so that bindViews sees the current identity status.
        userInfo = SettingProvider.getContact(getActivity());
    }
}
