/*
 * Gson fills id, list and children from the top level of the reply. In the tests, a static list
 * succeeds only when it has an id, and loadChildChannelList moves children into list and sets
 * children to null.
 */
package com.solmelio.gansu.dao.model.response;

import com.google.gson.JsonObject;
import com.solmelio.gansu.common.base.CommonResponse;

import java.util.List;

public class ChannelListResult extends CommonResponse {
    private String id;
    private List<JsonObject> list;
    private List<JsonObject> children;

    public String getId() {
        return id;
    }

    public List<JsonObject> getList() {
        return list;
    }

    public void setList(List<JsonObject> list) {
        this.list = list;
    }

    public List<JsonObject> getChildren() {
        return children;
    }

    public void setChildren(List<JsonObject> children) {
        this.children = children;
    }
}
