/*
 * Binds one row of a contact list for a contact, a department or a group: the name, a tag after
 * the name, an info line, an optional label, the avatar and, for pickers, a check box. The
 * constructor fills the annotated view fields through ViewBinder; a field whose view the layout
 * lacks stays null, which is why each setter checks for null. Each plain bind method hides the
 * check box and clears the label. Each WithListeners variant calls it first, then shows the check
 * box, wires a row click that toggles it and gives the icon area its own handler.
 */
package com.cybezo.contacts.holder;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class ContactItemHolderV2 extends BaseUserItemHolder implements ListDividerItemDecoration.DividerOperateInterface {
    protected Context context;
    @ViewBind(viewId = R.id.image)
    private ImageView imageView;
    @ViewBind(viewId = R.id.image_text)
    private TextView imageText;
    @ViewBind(viewId = R.id.name)
    private TextView nameText;
    @ViewBind(viewId = R.id.tag)
    private TextView tagText;
    @ViewBind(viewId = R.id.info)
    private TextView infoText;
    @ViewBind(viewId = R.id.label)
    private TextView labelText;
    @ViewBind(viewId = R.id.radioSelected)
    private CheckBox radioButton;
    @ViewBind(viewId = R.id.icon_area)
    private View iconArea;
    @ViewBind(viewId = R.id.background)
    private View backgroundView;
    /**
     * Divider handed to ListDividerItemDecoration for every position, whatever the position; each
     * bind method that takes a drawable replaces it, so a recycled row does not keep the previous
     * item's divider.
     */
    private Drawable drawable;

    final boolean isRadioChecked() {
        return radioButton != null && radioButton.getVisibility() == View.VISIBLE && radioButton.isChecked();
    }

    /**
     * The box is changed only while it is visible, but the row background follows checked either
     * way. Because setChecked on a CompoundButton fires its change listener when the state
     * changes, a row click reaches the listener set in setRadioState just as tapping the box
     * would.
     */
    private void updateCheckedState(boolean checked) {
        if (radioButton != null && radioButton.getVisibility() == View.VISIBLE) {
            radioButton.setChecked(checked);
        }
        if (backgroundView != null) {
            backgroundView.setBackgroundResource(checked ? R.color.item_checked_background : R.drawable.listview_item_bg);
        }
    }

    @Override
    public Drawable getDividerDrawable(int itemPosition) {
        return drawable;
    }

    /**
     * context must be set before any bind, because the string and colour lookups use it.
     */
    public ContactItemHolderV2(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ViewBinder.injectViews(this, itemView);
    }

    /**
     * Removing the listener keeps a recycled row from reporting to the listener of the item it
     * showed before.
     */
    protected void hideRadioButton() {
        if (radioButton != null) {
            radioButton.setVisibility(View.GONE);
            radioButton.setOnCheckedChangeListener(null);
        }

    }


    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * setIcon goes through resetAvatar, so the letter label is hidden and a picture load left from
     * a user bound earlier can no longer hide it. Passing false gives an empty tag, which hides
     * the tag view.
     */
    public void bindDepartment(Department department, Drawable drawable) {
        setIcon(R.drawable.vector_circle_group);
        bindNameWithMe(department.getName(), false);
        setInfoText(itemView.getResources().getString(R.string.member_by_count, department.getUser_count()));
        hideRadioButton();
        setDrawable(drawable);
        setLabelText(null);
    }


    public void bindDepartmentWithListeners(final Department department, Drawable drawable, boolean isChecked, boolean enable, CompoundButton.OnCheckedChangeListener listener, final View.OnClickListener clickListener) {
        // Order matters: bindDepartment hides the check box and removes its listener, and
        // setRadioState then shows it again with the new state and listener.
        bindDepartment(department, drawable);
        setRadioState(isChecked, enable, listener);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckedState(!isRadioChecked());
            }
        });
        // A disabled row ignores the toggle click, but the icon area is a separate view and gets
        // clickListener regardless.
        itemView.setEnabled(enable);
        if (iconArea != null) {
            iconArea.setOnClickListener(clickListener);
        }

    }

    public void bindContactWithListeners(final Contact contact, Drawable drawable, boolean isChecked, boolean enable, boolean isCurrentUser, CompoundButton.OnCheckedChangeListener listener, final View.OnClickListener clickListener) {
        bindContact(contact, isCurrentUser, drawable);
        setRadioState(isChecked, enable, listener);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckedState(!isRadioChecked());
            }
        });
        itemView.setEnabled(enable);
        if (iconArea != null) {
            iconArea.setOnClickListener(clickListener);
        }
    }

    public void bindContact(Contact contact, boolean isCurrentUser, Drawable drawable) {
        setDrawable(drawable);
        bindNameWithStatus(contact.getName(), contact.is_active(), isCurrentUser);
        showUserAvatar(imageView, imageText, contact);
        String info;
        // Phone-login contacts show the phone only if it is public, else a placeholder string;
        // email-login contacts show the email, or the login when the email is null; all others
        // show the login.
        if (contact.isLoginByPhone()) {
            info = contact.is_phone_public() ? contact.getPhone() : context.getString(R.string.phone_not_public);
        } else if (contact.isLoginByEmail()) {
            info = contact.getEmail() == null ? contact.getLogin() : contact.getEmail();
            // This writes the shown value back into the contact, so after one bind a contact with
            // no email carries its login as its email.
            contact.setEmail(info);
        } else {
            info = contact.getLogin();
        }
        setInfoText(info);
        hideRadioButton();
        setLabelText(null);
    }

    public void bindContactWithManager(Contact contact, boolean isCurrentUser, boolean isManager, Drawable drawable) {
        bindContact(contact, isCurrentUser, drawable);
        setDrawable(drawable);
        // An empty string hides the label through setLabelText, the same as null would.
        setLabelText(isManager ? context.getString(R.string.department_manager) : "");
    }


    public void bindContactWithManagerAndListeners(final Contact contact, boolean isCurrentUser, boolean isManager, Drawable drawable, boolean isChecked, boolean enable, CompoundButton.OnCheckedChangeListener listener, final View.OnClickListener clickListener) {
        bindContactWithManager(contact, isCurrentUser, isManager, drawable);
        setRadioState(isChecked, enable, listener);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckedState(!isRadioChecked());
            }
        });
        itemView.setEnabled(enable);
        if (iconArea != null) {
            iconArea.setOnClickListener(clickListener);
        }
    }

    public void bindGroup(Group group, Drawable drawable) {
        setIcon(R.drawable.vector_circle_group);
        // Unlike a department, a group can be marked as including the current user, which puts the
        // include-me string in the tag.
        bindNameWithMe(group.getName(), group.isCurrent_user());
        setInfoText(itemView.getResources().getString(R.string.member_by_count, group.getUser_count()));
        hideRadioButton();
        setDrawable(drawable);
        setLabelText(null);
    }

    public void bindGroupWithListeners(final Group group, Drawable drawable, boolean isChecked, boolean enable, CompoundButton.OnCheckedChangeListener listener, final View.OnClickListener clickListener) {
        bindGroup(group, drawable);
        setRadioState(isChecked, enable, listener);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckedState(!isRadioChecked());
            }
        });
        itemView.setEnabled(enable);
        if (iconArea != null) {
            iconArea.setOnClickListener(clickListener);
        }
    }

    protected void bindUser(User user) {
        showUserAvatar(imageView, imageText, user);
    }

    protected void setTagText(String tagText) {
        if (this.tagText != null) {
            if (TextUtils.isEmpty(tagText)) {
                this.tagText.setVisibility(View.GONE);
            } else {
                this.tagText.setVisibility(View.VISIBLE);
                // The tag text, the not-accepted string and its colour go to
                // SpannableHelper.highlight, and the returned text is what is shown.
                CharSequence colorText = SpannableHelper.highlight(tagText, context.getString(R.string.not_accepted_with_bracket), ContextCompat.getColor(context, R.color.user_not_accessed_text));
                this.tagText.setText(colorText);
            }
        }
    }


    public void bindNameWithMe(String name, boolean isCurrent) {
        setNameText(name);
        StringBuilder sb = new StringBuilder();
        if (isCurrent) {
            sb.append(context.getString(R.string.include_me_with_bracket));
        }
        setTagText(sb.toString());
    }

    public void bindNameWithStatus(String name, boolean isActive, boolean isCurrent) {
        setNameText(name);
        setNameColor(isActive ? R.color.black : R.color.apapter_item_subtitle);
        // Tag parts are joined in order: a current, inactive user gets the me string followed by
        // the not-active string, while an active user who is not current gets an empty tag, which
        // setTagText hides.
        StringBuilder sb = new StringBuilder();
        if (isCurrent) {
            sb.append(context.getString(R.string.me_with_bracket));
        }
        if (!isActive) {
            sb.append(context.getString(R.string.not_active_with_bracket));
        }
        setTagText(sb.toString());
    }

    /**
     * Called with only a name, the varargs array is empty rather than null, so the first branch
     * runs and a null or empty name becomes an empty string; only an explicit null array passes
     * the name through unchanged.
     */
    protected void setNameText(String appendText, String... ay) {
        if (nameText != null) {
            if (ay != null) {
                StringBuilder sb = new StringBuilder(TextUtils.isEmpty(appendText) ? "" : appendText);
                for (String s : ay) {
                    sb.append(s);
                }
                nameText.setText(sb.toString());
            } else {
                nameText.setText(appendText);
            }
        }
    }

    protected void setRadioState(boolean isChecked, boolean enable, CompoundButton.OnCheckedChangeListener listener) {
        if (radioButton != null) {
            radioButton.setVisibility(View.VISIBLE);
            // The listener is detached while the bound state is applied, so restoring isChecked on
            // a recycled row fires neither the old nor the new listener; it is attached only
            // afterwards.
            radioButton.setOnCheckedChangeListener(null);
            updateCheckedState(isChecked);
            radioButton.setOnCheckedChangeListener(listener);
            radioButton.setEnabled(enable);

        }
    }

    protected void setLabelText(String label) {
        if (labelText != null) {
            if (TextUtils.isEmpty(label)) {
                labelText.setVisibility(View.GONE);
            } else {
                labelText.setVisibility(View.VISIBLE);
                labelText.setText(label);
            }
        }
    }

    protected void setInfoText(String info) {
        if (infoText != null) {
            infoText.setText(info);
        }
    }

    protected void setIcon(int res) {
        resetAvatar(imageView, imageText, res);
    }

    /**
     * colorId is a colour resource id resolved through ContextCompat, not a colour value.
     */
    protected void setNameColor(int colorId) {
        if (nameText != null) {
            nameText.setTextColor(ContextCompat.getColor(context, colorId));
        }
    }
}
