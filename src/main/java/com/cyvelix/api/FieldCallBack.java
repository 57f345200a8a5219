// Replaces a missing part of the bundled help-desk SDK: callback of NetCloud.getTicketFields.
package com.cyvelix.api;

import com.cyvelix.model.TicketField;

import java.util.List;

/**
 * Receives the help desk's custom ticket fields, or the failure text.
 */
public interface FieldCallBack {

    /**
     * Receives the parsed fields rather than the raw JSON text.
     */
    void onSuccess(List<TicketField> fields);

    void onFailure(String result);
}
