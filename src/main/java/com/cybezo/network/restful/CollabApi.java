/*
 * Builds the request that invites one external user to a folder, with a message and resend set to
 * false.
 */
package com.cybezo.network.restful;

import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

/**
 * 邀请外部用户协作
 *
 */
public class CollabApi extends NetApi {

    public static NetParams inviteExternalUsers(long folderID, String emailAddress, String name, String invitationMessage) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/collab/invite_external_user")
                .put("folder_id", folderID)
                .put("invited_users", emailAddress+":"+name)
                .put("invitation_message", invitationMessage)
                .put("resend", false)
                ;
    }

}
