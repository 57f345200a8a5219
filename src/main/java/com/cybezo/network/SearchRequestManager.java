package com.cybezo.network;

import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.restful.ItemApi;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;

public class SearchRequestManager {

    /**
     * Blocks the calling thread until the search response is parsed.
     */
    public static DataTypes.DepartmentSearchBundle searchDepartments(String text) throws NetworkException {

         return NetEngine.get().request(DepartmentApi.searchDepartments(text))
                .resultType(DataTypes.DepartmentSearchBundle.class).execute();
    }

    public static DataTypes.MessageSearchResponse searchMessages(String text, String lastSearchMessageId, int size) throws NetworkException {

        return NetEngine.get().request(MessageApi.searchMessages(text, lastSearchMessageId, size))
                .resultType(DataTypes.MessageSearchResponse.class).withGson(
                        JSON.createGsonBuilder().a(MessageSearch.BaseMessage.class,
                                new MessageSearch.MessageSearchJsonDeserializer())
                                .a()).execute();
    }

    /**
     * page selects the result page; folderId limits the search to that folder.
     */
    public static DataTypes.SearchResultBundle searchItems(String text, int page, long folderId) throws NetworkException {

         return NetEngine.get().request(ItemApi.searchItems(text, page, folderId)).resultType(DataTypes.SearchResultBundle.class).execute();
    }
}
