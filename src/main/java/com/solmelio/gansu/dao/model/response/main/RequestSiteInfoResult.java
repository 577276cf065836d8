/*
 * Reads id from the top level of the reply; loadSiteInfo(true) takes it from static JSON.
 */
package com.solmelio.gansu.dao.model.response.main;

import com.solmelio.gansu.common.base.CommonResponse;

public class RequestSiteInfoResult extends CommonResponse {
    private String id;

    public String getId() {
        return id;
    }
}
