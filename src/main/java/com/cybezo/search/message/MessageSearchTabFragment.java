/*
 * Builds the message search screen's tabs from the "messageType" argument. For the all type the
 * tab strip is hidden and only the all-messages tab is added. For any other type, a tab titled for
 * that type comes first and the all-messages tab follows it. Each tab hosts MessageSearchFragment
 * with its own "messageType" argument from buildArguments.
 */
package com.cybezo.search.message;

import android.os.Bundle;

import com.cybezo.model.message.MessageType;
import com.cybezo.pousheng.R;
import com.cybezo.search.BaseSearchTableFragment;

public class MessageSearchTabFragment extends BaseSearchTableFragment {

    @Override
    protected void initTabs() {
        // The argument must hold a MessageType constant name; a missing or unknown name makes
        // valueOf throw.
        MessageType messageType = MessageType.valueOf(getArguments().getString("messageType"));
        if (MessageType.all.equals(messageType)) {
            setTabLayoutVisible(false);
        } else {
            setTabLayoutVisible(true);
            //左面板
            String fragTitle = getString(R.string.menu_review_message);
            // The type-specific tab always uses the comments tag, whatever its type.
            String tagValue = TAG.comments.getTag();
            Bundle bundle = buildArguments(messageType);
            // Any type not listed below keeps the review-message title set above.
            switch (messageType) {
                case comment:
                    fragTitle = getString(R.string.menu_comment_message);
                    break;
                case follow:
                    fragTitle = getString(R.string.menu_follow_message);
                    break;
                case collab:
                    fragTitle = getString(R.string.menu_collab_message);
                    break;
                case share_link:
                    fragTitle = getString(R.string.menu_share_message);
                    break;
            }
            addTab(fragTitle, tagValue, MessageSearchFragment.class, bundle);
        }

        //右面板
        addTab(getString(R.string.menu_all_message), TAG.allMessage.getTag(), MessageSearchFragment.class, buildArguments(MessageType.all), true);
    }


    private Bundle buildArguments(MessageType messageType) {
        Bundle bundle = new Bundle();
        // Stores the constant's name so that valueOf can read it back in initTabs.
        bundle.putString("messageType", messageType.name());
        return bundle;
    }

    @Override
    protected String getPageName() {
        // Class.toString adds a "class " prefix, giving "class
        // com.cybezo.search.message.MessageSearchTabFragment".
        return MessageSearchTabFragment.class.toString();
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_title_message);
    }

    enum TAG {
        comments,
        allMessage;

        public String getTag() {
            // Gives "tag_comments" or "tag_allMessage".
            return "tag_" + name();
        }
    }

}
