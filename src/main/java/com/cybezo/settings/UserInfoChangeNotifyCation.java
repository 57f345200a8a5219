/*
 * Receives a broadcast carrying the user's info under the "user" extra, stores it through
 * SettingProvider and passes it to the listener if one is set.
 */
package com.cybezo.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;

public class UserInfoChangeNotifyCation extends BroadcastReceiver {
    private OnNotifyUserInfoChanged changeListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // intent携带有用户的信息
        UserInfo ownInfo = (UserInfo) intent.getExtras().getSerializable("user");

        // When a contact is already stored, its unread message count is copied into the incoming
        // info before saving, so the update keeps that count.
        UserInfo contactTemp = SettingProvider.getContact(context);
        if (contactTemp != null && ownInfo != null) {
            ownInfo.setUnread_message_count(contactTemp.getUnread_message_count());
            SettingProvider.saveContact(context, ownInfo);
        }

        if (ownInfo != null)
            SettingProvider.saveContact(context, ownInfo);

        if (changeListener != null)
            changeListener.onUserInfoChanged(ownInfo);
    }

    public static interface OnNotifyUserInfoChanged {
        public void onUserInfoChanged(Contact contact);
    }
}
