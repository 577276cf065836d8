/*
 * Wraps the message-board HTTP endpoints under a fixed absolute base path. Each method builds a
 * new HttpRequest from its endpoint URL and the config held by BaseDao, sends the params object's
 * getMap() with a per-endpoint verb, and returns execute's result as the named response class. No
 * state is shared between calls apart from that config, and the methods have no required call
 * order.
 */
package com.solmelio.gansu.dao.api;

import android.content.Context;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.http.HttpRequest;
import com.solmelio.gansu.common.net.http.RequestConfig;
import com.solmelio.gansu.common.net.http.request.HttpMethod;
import com.solmelio.gansu.common.net.http.request.RequestParam;
import com.solmelio.gansu.common.net.dao.BaseDao;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradEditParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradListParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradSerchParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradUpLoadParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.GovDetailParams;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardDomainResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardTypeResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradDeptResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradLeaderResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradListResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradSerchResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradStatisticsResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradUpLoadResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.GovDetailResponse;

public class BoardDao extends BaseDao {
    /**
     * The config passed here is stored by BaseDao and reused by every request this class builds.
     */
    public BoardDao(Context context, RequestConfig config) {
        super(context, config);
    }

    /**
     * Sends a multipart upload: the file from params goes in a RequestParam named "file", and the
     * remaining fields from getMap() go alongside it under HttpMethod.POSTFILE.
     */
    public BoradUpLoadResponse uploadBoardImage(BoradUpLoadParams params) {
        HttpRequest request = new HttpRequest("https://portal.example/govapi/api/app/image/upload", config);
        RequestParam requestParam = request.createParam("file", params.getFile());
        return request.execute(BoradUpLoadResponse.class, HttpMethod.POSTFILE, params.getMap(), requestParam);
    }

    /**
     * Fetches one entry's content over GET, with the query taken from GovDetailParams.getMap().
     */
    public GovDetailResponse getBoardDetail(GovDetailParams params){
        HttpRequest request = new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradContent", config);
        return request.execute(GovDetailResponse.class, HttpMethod.GET, params.getMap());
    }

    /**
     * Sent as POST, although the leader, statistics, department and type lookups take the same
     * CommonParams over GET, so keep each endpoint's verb when editing.
     */
    public BoardDomainResponse getBoardDomain(CommonParams params) {
        HttpRequest request = new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradDomain", config);
        return request.execute(BoardDomainResponse.class, HttpMethod.POST, params.getMap());
    }

    public BoradLeaderResponse getBoardLeaders(CommonParams params) {
        HttpRequest request = new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradLeaderList", config);
        return request.execute(BoradLeaderResponse.class, HttpMethod.GET, params.getMap());
    }

    /**
     * The result maps onto BoradStatisticsResponse, and the request carries only the common
     * parameters.
     */
    public BoradStatisticsResponse getBoardStatistics(CommonParams params) {
        HttpRequest request = new HttpRequest("https://portal.example/govapi/api/appMessageBoradStatistics", config);
        return request.execute(BoradStatisticsResponse.class, HttpMethod.GET, params.getMap());
    }

    public BoradDeptResponse getBoardDepts(CommonParams params) {
        HttpRequest request = new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradDeptList", config);
        return request.execute(BoradDeptResponse.class, HttpMethod.GET, params.getMap());
    }

    public BoardTypeResponse getBoardTypes(CommonParams params) {
        HttpRequest request = new HttpRequest("https://portal.example/govapi/api/getAppMessageBoardType", config);
        return request.execute(BoardTypeResponse.class, HttpMethod.GET, params.getMap());
    }

    /**
     * Shares BoradEditParams with addBoard; only the endpoint decides whether an entry is edited
     * or created, and both return a plain CommonResponse.
     */
    public CommonResponse editBoard(BoradEditParams params) {
        HttpRequest request = new HttpRequest("https://portal.example/govapi/api/editAppMessageBorad", config);
        return request.execute(CommonResponse.class, HttpMethod.POST, params.getMap());
    }

    public BoradListResponse getBoardList(BoradListParams params) {
        HttpRequest request = new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradList", config);
        return request.execute(BoradListResponse.class, HttpMethod.GET, params.getMap());
    }

    /**
     * Search is posted rather than sent as GET like getBoardList, and its results use their own
     * response type.
     */
    public BoradSerchResponse searchBoard(BoradSerchParams params) {
        HttpRequest request = new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradSearchList", config);
        return request.execute(BoradSerchResponse.class, HttpMethod.POST, params.getMap());
    }

    public CommonResponse addBoard(BoradEditParams params) {
        HttpRequest request = new HttpRequest("https://portal.example/govapi/api/addAppMessageBorad", config);
        return request.execute(CommonResponse.class, HttpMethod.POST, params.getMap());
    }

    public CommonResponse deleteBoard(GovDetailParams params) {
        // The id is appended directly to the path with no separator, so an id of "42" gives
        // ".../deleteAppMessageBorad42"; the full params map is still posted as well.
        String url = "https://portal.example/govapi/api/deleteAppMessageBorad" + params.getId();
        HttpRequest request = new HttpRequest(url, config);
        return request.execute(CommonResponse.class, HttpMethod.POST, params.getMap());
    }
}
