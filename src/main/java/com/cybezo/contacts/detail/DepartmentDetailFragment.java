/*
 * Shows a header card for one department: the default department icon, the department name, and a
 * description line built from the member count, an optional "includes me" marker and the path the
 * department belongs to. onCreate reads the department and two optional flags from the fragment
 * arguments, and createPageView reads those fields when building the view, so the arguments must
 * be set before the fragment is created. Tapping the content area opens the department list for
 * the same department.
 */
package com.cybezo.contacts.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.widget.view.SuffixTextView;

public class DepartmentDetailFragment extends BaseFragment {

    Department department;
    /**
     * Boxed so that a missing argument key leaves null rather than false; createPageView treats a
     * null containMe as false and a null hasAccept as accepted.
     */
    private Boolean containMe;
    private Boolean hasAccept;

    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_department_detail, null);
        ImageView imgIcon = (ImageView) root.findViewById(R.id.img_icon);
        SuffixTextView name = (SuffixTextView) root.findViewById(R.id.name);
        TextView count = (TextView) root.findViewById(R.id.desc);

        root.findViewById(R.id.content).setOnClickListener(new OnHeaderClick(this));
        imgIcon.setImageResource(R.drawable.default_department);

        // The "not accepted" suffix, in the description colour, appears only when has_accept was
        // supplied and is false.
        if (null != this.hasAccept && !this.hasAccept) {
            name.setSuffixText(department.getName(), "...", new SuffixTextView.Suffix(activity.getString(R.string.not_accepted_with_bracket), activity.getResources().getColor(R.color.text_desc)));
        } else {
            name.setSuffixText(department.getName(), "...");
        }

        // rangePath stays empty, and so no "belongs to" text is shown, when the department has no
        // path array or it is empty.
        String[] path = department.getPathArray();
        String rangePath = "";
        if (path != null && path.length > 0) {
            int length = path.length;
            UserInfo userInfo = SettingProvider.getContact(activity);
            // Stays empty when there is no stored contact or that contact has no root department.
            String rootDepartment = "";
            if (userInfo != null && userInfo.getRoot_department() != null) {
                rootDepartment = userInfo.getRoot_department().getName();
            }
            // When the path starts at the user's own root department, short paths are handled
            // directly: with root "Root", ["Root"] gives no path text and ["Root","Sales"] gives
            // "Root". Longer paths, and paths that do not start at the root, are built by
            // getPathByCondition with "-" as the separator.
            String fa = path[0];
            if (rootDepartment != null && fa != null && rootDepartment.equals(fa)) {
                if (length == 1) {
                    rangePath = "";
                } else if (length == 2) {
                    rangePath = path[0];
                } else {
                    rangePath = department.getPathByCondition(rootDepartment, false, false, "-");
                }
            } else {
                rangePath = department.getPathByCondition(rootDepartment, false, false, "-");
            }
        }
        // Concatenates member count, optional "include me" marker and optional "belongs to" text
        // with no separators, so each string resource carries its own spacing or brackets.
        count.setText(String.format("%s%s%s", activity.getString(R.string.member_by_count, department.getUser_count()),
                null != this.containMe && this.containMe ? getString(R.string.include_me_with_bracket) : "",
                TextUtils.isEmpty(rangePath) ? "" : activity.getString(R.string.department_belong, rangePath)));
        return root;
    }


    @Override
    protected String getPageName() {
        return DepartmentDetailFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must not be null here, or this line throws; the department is required
        // while the two flags are optional.
        department = (Department) bundle.getSerializable("department_info");
        if (bundle.containsKey("contain_me"))
            this.containMe = bundle.getBoolean("contain_me");
        if (bundle.containsKey("has_accept")) {
            this.hasAccept = bundle.getBoolean("has_accept");
        }
    }

    static class OnHeaderClick implements View.OnClickListener {

        final
        DepartmentDetailFragment fragment;

        OnHeaderClick(DepartmentDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            CybezoRedirector.openDepartmentList(fragment.activity, fragment.department, false);
        }

    }
}
