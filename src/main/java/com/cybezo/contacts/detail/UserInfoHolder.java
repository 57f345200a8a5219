/*
 * Wraps the profile page's views. It looks up each row and wires the taps that open the logout
 * confirm, the name editor, the avatar menu and the real-name and contact editors. It also fills
 * those rows from a UserInfo. bindViews must run before any bind method, since every setter writes
 * into the views it found. Actions go back through the fragment: its dialogs, its setUserInfoTask,
 * or redirects whose results land in its onActivityResult. bindUser is the full refresh, covering
 * avatar, name, login account, secondary contact, company and real-name rows, and storage usage.
 */
package com.cybezo.contacts.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.contacts.holder.BaseUserItemHolder;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.UserDetailAvatarDialog;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.security.lock.LockManager;
import com.cybezo.security.realname.IdentityStatus;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.Utils;

class UserInfoHolder {


   /**
    * Package-visible so the fragment can show a local thumbnail right after a photo is picked.
    */
   ImageView avatarImage;
    TextView avatarText;
    TextView nameText;

    private TextView realNameStatusText;
    private TextView realNameText;
    private TextView phoneText;
    private TextView loginNameText;
    private TextView companyText;
    private TextView phoneLabelText;
    private ImageView realNameStatusIcon;
    private View realNameRow;
    private View realNameDivider;
    private View companyDivider;
    private View companyRow;
    private TextView spaceText;
    private View photoRow;
    private View phoneRow;
    private View nameRow;
    private View logoutButton;
    private BaseUserItemHolder userItemHolder;

    final MyUserInfoFragment fragment;
    /**
     * Kept so that a tap while the menu is still visible does not open a second one.
     */
    UserDetailAvatarDialog avatarDialog;

    public UserInfoHolder(MyUserInfoFragment fragment, Context context, View parent) {
        this.fragment = fragment;

        // Views are looked up at construction, so the holder can take bindUser straight away.
        bindViews(parent);
    }


    void bindViews(View view) {
        avatarImage = (ImageView) view.findViewById(R.id.image);
        avatarText = (TextView) view.findViewById(R.id.image_text);
        nameText = (TextView) view.findViewById(R.id.name);
        phoneText = (TextView) view.findViewById(R.id.phone);
        phoneLabelText = (TextView) view.findViewById(R.id.tv_phone);
        loginNameText = (TextView) view.findViewById(R.id.login_name);
        companyText = (TextView) view.findViewById(R.id.complany);
        spaceText = (TextView) view.findViewById(R.id.server_space);
        companyRow = view.findViewById(R.id.lin_comp);
        companyDivider = view.findViewById(R.id.divider_company_and_realname);
        realNameDivider = view.findViewById(R.id.divider_below_real_name);
        logoutButton = view.findViewById(R.id.loginout);
        // Confirmation goes through the fragment, which shows the dialog and starts the logout
        // task.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showLogoutDialog();
            }
        });
        phoneRow = view.findViewById(R.id.lin_phone);
        nameRow = view.findViewById(R.id.lin_name);


        nameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is prefilled with the name currently shown, not the model's name.
                fragment.editMessageBox = MessageBoxFactory.createEditTextBox(fragment.getString(R.string.update_name), fragment.getString(R.string.ok), fragment.getString(R.string.cancel), nameText.getText().toString(), "", 1, 30, null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String name = fragment.editMessageBox.getEditText().getText().toString();
                                // Empty input sends nothing and leaves the dialog open.
                                if (name != null && !"".equals(name)) {
                                    // A name that fails Utils.isValidFileName gets a toast and the
                                    // dialog stays open for correction.
                                    if (!Utils.isValidFileName(name)) {
                                        String msg = fragment.activity.getString(R.string.name_cant_contain_characters) + " " + fragment.getString(R.string.user_name_not_support_characters);
                                        MessageBoxFactory.showToast(fragment.getActivity(), msg);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("name", name);
                                        // Reuses the fragment's single task; SetUserInfo.process
                                        // reads the value under the "name" key of this bundle.
                                        TaskBuilder.getInstance().execute(fragment.setUserInfoTask, bundle);
                                        fragment.editMessageBox.dismiss();
                                    }
                                }
                            }
                        }
                        , null);
                fragment.editMessageBox.show(fragment.getChildFragmentManager(), "update_name");
            }
        });


        photoRow = view.findViewById(R.id.lin_photo);
        photoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu opens only when none exists or the previous one is no longer visible.
                if (avatarDialog == null || !avatarDialog.isVisible()) {
                    avatarDialog = new UserDetailAvatarDialog(new UserDetailAvatarDialog.OnMenuItenClickListener() {
                        @Override
                        public void onMenuItemClick(View view, int index) {
                            // Item 0 opens the icon picker. Item 1 asks for camera permission
                            // first and, if granted, starts capture with request code 0, which the
                            // fragment's onActivityResult handles.
                            if (0 == index) {
                                CybezoRedirector.openUserIconSelect(fragment);
                            } else if (1 == index) {
                                SystemPermissionHelper.requestCameraPermission(fragment.activity, new SystemPermissionHelper.RequestResultListener() {
                                    @Override
                                    public void onResult(boolean isAgree) {
                                        if (isAgree) {
                                            // LockManager is told to skip its lock for this
                                            // activity's class before leaving for the camera.
                                            LockManager.getInstance().skipLockFor(fragment.getActivity().getClass());
                                            ThirdPartyRedirect.captureImage(fragment, 0);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    avatarDialog.show(fragment.getFragmentManager(), "detail_avatar");
                }
            }
        });
        realNameRow = view.findViewById(R.id.lin_real_name);
        realNameStatusText = (TextView) view.findViewById(R.id.tv_real_name_status);
        realNameStatusIcon = (ImageView) view.findViewById(R.id.iv_real_name_status);
        realNameText = (TextView) view.findViewById(R.id.tv_real_name);

        // The avatar helper is built on the photo row; bindUserItem draws through it into
        // avatarImage and avatarText.
        userItemHolder = new BaseUserItemHolder(photoRow);
    }

    /**
     * The company row shows only for non-personal users, and the real-name row only when the
     * status string is non-empty. The divider between them shows only when both rows show, and the
     * lower divider when either does. Example: a personal user with status "in_verification" gets
     * company hidden, real-name visible, companyDivider gone and realNameDivider visible.
     */
    private void updateRealNameSection(UserInfo userInfo) {
        boolean showDivider = false;
        boolean showCompanyDivider = false;
        if (companyText != null && companyRow != null) {
            if (!userInfo.isPersonal_user()) {
                showCompanyDivider = true;
                companyText.setText(userInfo.company_name);
                companyRow.setVisibility(View.VISIBLE);
            } else {
                companyRow.setVisibility(View.GONE);
            }
        }
        if (realNameRow != null) {
            String status = userInfo.getEnterprise_admin_user_real_name_identity_status();
            if (!TextUtils.isEmpty(status)) {
                showDivider = true;
                realNameRow.setVisibility(View.VISIBLE);
                realNameRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CybezoRedirector.openRealName(fragment);
                    }
                });
                realNameText.setText(userInfo.isPersonal_user() ? R.string.real_name_title_for_person :
                        R.string.real_name_title_for_manager);
                // Status is matched against IdentityStatus enum names; any other non-empty value
                // is shown as not verified.
                if (IdentityStatus.success_to_verify.name().equals(status)) {
                    realNameStatusText.setText(R.string.real_name_verify_success);
                    realNameStatusIcon.setImageResource(R.drawable.vector_realname_verify_success);
                } else if (IdentityStatus.in_verification.name().equals(status)) {
                    realNameStatusText.setText(R.string.real_name_verify_in_process);
                    realNameStatusIcon.setImageResource(R.drawable.vector_realname_verifying);
                } else {
                    realNameStatusText.setText(R.string.real_name_verify_failed);
                    realNameStatusIcon.setImageResource(R.drawable.vector_realname_not_verify);
                }
            } else {
                realNameRow.setVisibility(View.GONE);
            }
        }
        if(companyDivider != null) {
            companyDivider.setVisibility(showCompanyDivider && showDivider ? View.VISIBLE : View.GONE);
        }
        realNameDivider.setVisibility(showCompanyDivider || showDivider ? View.VISIBLE : View.GONE);
    }


    public void bindUserItem(final UserInfo userInfo) {
        userItemHolder.showUserAvatar(avatarImage, avatarText, userInfo);
    }


    public void setName(String name) {
        if (nameText != null) {
            nameText.setText(name);
        }
    }



    /**
     * contactInfo is the secondary contact: the phone for email-login users, otherwise the email.
     * Editing is enabled only when show is false and the user is not in an SSO enterprise.
     * bindUser passes the demo-user flag as show.
     */
    public void setContactInfo(String contactInfo, boolean autoed, boolean show) {
        if (phoneText != null && phoneRow != null) {
            boolean enable = !show && !fragment.userInfo.is_sso_enterprise();
            if (enable) {
                phoneRow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Email-login users edit their phone; everyone else edits their email.
                        if (fragment.userInfo.isLoginByEmail()) {
                            CybezoRedirector.openEditPhone(fragment, fragment.userInfo);
                        } else {
                            CybezoRedirector.openEditEmail(fragment, fragment.userInfo);
                        }
                    }
                });
            }
            // setClickable(false) also disables a listener left over from an earlier bind that had
            // editing enabled.
            phoneRow.setClickable(enable);
            phoneRow.findViewById(R.id.phone_array).setVisibility(enable ? View.VISIBLE : View.GONE);

            StringBuilder phone = new StringBuilder();
            if (contactInfo != null) {
                phone.append(contactInfo);
            }
            // A null or empty contact shows an edit hint when editing is enabled, else a
            // nothing-filled-in hint. A contact that is present but unverified (autoed false) gets
            // the bracketed need-verify text appended.
            if (phone.length() == 0) {
                if (enable) {
                    phoneText.setText(R.string.tips_to_edit);
                } else {
                    phoneText.setText(R.string.tips_no_content_fill_in);
                }
            } else {
                phone.append(autoed ? "" : fragment.getString(R.string.bracket,fragment.getString(R.string.need_verify)));
                phoneText.setText(phone.toString());
            }
        }
    }

    public void bindUser(UserInfo userInfo) {
        bindUserItem(userInfo);
        setName(userInfo.getName());
        // The login identifier fills its own row, and the other identifier goes to the contact row
        // below.
        loginNameText.setText(userInfo.isLoginByEmail() ? userInfo.getEmail() : userInfo.getPhone());
        if (userInfo.isLoginByEmail()) {
            phoneLabelText.setText(fragment.getString(R.string.mobile_phone));
            setContactInfo(userInfo.getPhone(), userInfo.is_phone_verified(), userInfo.is_demo_user());
        } else {
            phoneLabelText.setText(fragment.getString(R.string.mailbox));
            setContactInfo(userInfo.getEmail(), userInfo.is_email_verified(), userInfo.is_demo_user());
        }
        updateRealNameSection(userInfo);
        // Used space at zero or less shows "0 B", and total space at zero or less shows the
        // no-limit title. For example, used 0 and total 0 gives "0 B/" followed by that title. Any
        // exception in this block is caught and printed, leaving spaceText as it was.
        try {
            String title = fragment.getString(R.string.no_limited);
            String used = "0 B";
            if (Long.valueOf(userInfo.getSpace_used()) > 0) {
                used = Utils.formatFileSizeText(userInfo.getSpace_used(), title);
            }
            if (Long.valueOf(userInfo.getSpace_total()) > 0) {
                spaceText.setText(used + "/" + Utils.formatFileSizeText(userInfo.getSpace_total(), title));
            } else {
                spaceText.setText(used + "/" + title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
