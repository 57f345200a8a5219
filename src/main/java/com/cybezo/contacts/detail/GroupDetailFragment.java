/*
 * Shows a header card for a group, reusing the department detail layout with the group icon, the
 * group name with an optional "not accepted" suffix, and the member count with an optional
 * "includes me" marker. newInstance builds the argument bundle, onCreate reads it back under the
 * same keys, and createPageView uses the stored values. Tapping the content area opens the group's
 * member list and passes on the collaboration flag.
 */
package com.cybezo.contacts.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.user.Group;
import com.cybezo.pousheng.R;
import com.cybezo.widget.view.SuffixTextView;

public class GroupDetailFragment extends BaseFragment {

    Group group;
    private Boolean containMe;
    private Boolean hasAccept;
    /**
     * Defaults to false when the argument is absent; only used when opening the member list.
     */
    boolean isFromCollab = false;

    /**
     * Returns the arguments bundle rather than a fragment. Because it always writes all three
     * booleans, a fragment built from it never has null containMe or hasAccept.
     */
    public static Bundle newInstance(Group group, boolean containMe, boolean hasAccept, boolean isFromCollab) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("groupinfo", group);
        bundle.putBoolean("contain_me", containMe);
        bundle.putBoolean("has_accept", hasAccept);
        bundle.putBoolean("is_from_collab", isFromCollab);
        return bundle;
    }


    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_department_detail, null);
        ImageView imgIcon = (ImageView) root.findViewById(R.id.img_icon);
        SuffixTextView name = (SuffixTextView) root.findViewById(R.id.name);
        TextView count = (TextView) root.findViewById(R.id.desc);

        root.findViewById(R.id.content).setOnClickListener(new OnHeaderClick(this));
        imgIcon.setImageResource(R.drawable.default_group);


        // The suffix shows only when has_accept is present and false; a missing key counts as
        // accepted.
        if (null != this.hasAccept && !this.hasAccept) {
            name.setSuffixText(group.getName(), "...", new SuffixTextView.Suffix(activity.getString(R.string.not_accepted_with_bracket), activity.getResources().getColor(R.color.text_desc)));
        } else {
            name.setSuffixText(group.getName(), "...");
        }

        // Joins the member count text with the optional "include me" marker; with containMe null
        // or false only the count is shown.
        count.setText(String.format("%s%s", activity.getString(R.string.member_by_count, group.getUser_count()), null != this.containMe && this.containMe ? activity.getString(R.string.include_me_with_bracket) : ""));
        return root;
    }


    @Override
    protected String getPageName() {
        return GroupDetailFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        group = (Group) bundle.getSerializable("groupinfo");
        if (bundle.containsKey("contain_me"))
            this.containMe = bundle.getBoolean("contain_me");
        if (bundle.containsKey("has_accept")) {
            this.hasAccept = bundle.getBoolean("has_accept");
        }
        if (bundle.containsKey("is_from_collab"))
            this.isFromCollab = bundle.getBoolean("is_from_collab");
    }

    static class OnHeaderClick implements View.OnClickListener {

        final
        GroupDetailFragment fragment;

        OnHeaderClick(GroupDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            CybezoRedirector.openGroupMembers(fragment.getActivity(), fragment.group, fragment.isFromCollab);
        }

    }
}
