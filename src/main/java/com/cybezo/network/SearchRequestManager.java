/*
 * Runs three blocking searches, for departments, messages and items, through NetEngine. Each one
 * builds its parameters with the matching Api helper, names the response class and calls execute,
 * which returns a value of that class or throws NetworkException.
 */
package com.cybezo.network;

import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.message.MessageSearchJsonDeserializer;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.restful.ItemApi;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;

public class SearchRequestManager {

    public static DataTypes.DepartmentSearchBundle searchDepartments(String text) throws NetworkException {

         return NetEngine.get().withParams(DepartmentApi.searchDepartments(text))
                .request(DataTypes.DepartmentSearchBundle.class).execute();
    }

    public static DataTypes.MessageSearchResponse searchMessages(String text, String docSearchType, int page) throws NetworkException {

        // A new Gson is built on every call with MessageSearchJsonDeserializer registered for
        // MessageSearch.BaseMessage, so values of that declared type are read by that deserializer
        // rather than by default field reflection.
        return NetEngine.get().withParams(MessageApi.searchMessages(text, docSearchType, page))
                .request(DataTypes.MessageSearchResponse.class).setGson(
                        JSON.createGsonBuilder().registerTypeAdapter(MessageSearch.BaseMessage.class,
                                new MessageSearchJsonDeserializer())
                                .create()).execute();
    }

    public static DataTypes.SearchResultBundle searchItems(String text, int page, long folderId) throws NetworkException {

         // Unlike searchMessages, this uses NetEngine's own Gson setup, and the folder id and page
         // go straight into ItemApi.searchItems.
         return NetEngine.get().withParams(ItemApi.searchItems(text, page, folderId)).request(DataTypes.SearchResultBundle.class).execute();
    }
}
