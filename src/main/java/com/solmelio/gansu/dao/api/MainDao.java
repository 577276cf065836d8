/*
 * Loads app-level data: version and splash information, channel lists, client and site
 * configuration, subscription, integral queries and open-app reports, plus file downloads. Each
 * call builds its own HttpRequest with the shared config from BaseDao. Version and splash
 * responses arrive as raw strings that ResponseParser turns into objects; the other calls
 * deserialize straight into their result class. Channel and site lookups can read a static JSON
 * URL instead of an API; on that path, success is set from whether the result has a non-empty id.
 * downloadFiles calls downloadFile once per URL and stops at the first failure.
 */
package com.solmelio.gansu.dao.api;

import android.content.Context;
import android.text.TextUtils;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.http.HttpRequest;
import com.solmelio.gansu.common.net.http.RequestConfig;
import com.solmelio.gansu.common.net.http.request.HttpMethod;
import com.solmelio.gansu.common.net.http.request.RequestParam;
import com.solmelio.gansu.common.net.dao.BaseDao;
import com.solmelio.gansu.common.net.download.task.callback.DownloadCallback;
import com.solmelio.gansu.common.utils.LogUtil;
import com.solmelio.gansu.dao.config.DaoConfig;
import com.solmelio.gansu.dao.parser.ResponseParser;
import com.solmelio.gansu.dao.model.params.main.ChannelInfoParams;
import com.solmelio.gansu.dao.model.params.main.ChannelListParams;
import com.solmelio.gansu.dao.model.params.main.OpenAppParams;
import com.solmelio.gansu.dao.model.params.main.RequestSplashADParam;
import com.solmelio.gansu.dao.model.params.main.VersionUpdateParams;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.user.IntegralDetailParams;
import com.solmelio.gansu.dao.model.params.user.IntegralRuleParams;
import com.solmelio.gansu.dao.model.params.user.PersonalIntegralParams;
import com.solmelio.gansu.dao.model.response.ChannelListResult;
import com.solmelio.gansu.dao.model.response.config.AppConfigBean;
import com.solmelio.gansu.dao.model.response.main.ChannelInfoResponse;
import com.solmelio.gansu.dao.model.response.main.RequestSiteInfoResult;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;
import com.solmelio.gansu.dao.model.response.user.IntegralDetailBaseResponse;
import com.solmelio.gansu.dao.model.response.user.IntegralRuleResponse;
import com.solmelio.gansu.dao.model.response.user.PersonalIntegralResponse;

import java.io.File;
import java.util.List;

public class MainDao extends BaseDao {

    public MainDao(Context context, RequestConfig config) {
        super(context, config);
    }

    // 检测版本
    public VersionUpdateResult checkVersion(VersionUpdateParams params) {
        // The URL comes from the caller. Passing "" as the target makes execute return the body as
        // a String, which is then parsed by hand rather than mapped to a class.
        HttpRequest request = new HttpRequest(params.getJsonUrl(), config);
        String responseString = request.execute("", HttpMethod.GET);
        return ResponseParser.parseVersionUpdate(responseString);
    }

    // jsonPath 为空时请求接口，否则读取静态 JSON
    public ChannelListResult loadChannelList(ChannelListParams params) {
        // An empty or null jsonPath selects the API; otherwise jsonPath is fetched as a URL.
        if (TextUtils.isEmpty(params.getJsonPath())) {
            HttpRequest request = new HttpRequest("configapi/api/config/channel/getChannelList", config);
            return request.execute(ChannelListResult.class, HttpMethod.POST, params.getMap());
        } else {
            HttpRequest request = new HttpRequest(params.getJsonPath(), config);
            // Gets no parameters, since a static file is read as-is.
            ChannelListResult result = request.execute(ChannelListResult.class, HttpMethod.GET, null);
            // Overrides the result's success flag with whether the id is non-empty, so a file that
            // parses but has no id counts as failed.
            result.set_success(!TextUtils.isEmpty(result.getId()));
            return result;
        }
    }

    // 获取客户端配置
    public AppConfigBean loadClientConfig() {
        HttpRequest request = new HttpRequest("configapi/api/config/appTpl/getClienttplData", config);
        // A new CommonParams supplies the default request map, because this call takes no
        // arguments.
        return request.execute(AppConfigBean.class, HttpMethod.POST, new CommonParams().getMap());
    }

    // 获取启动页广告数据
    public SplashADResult loadSplashAd(RequestSplashADParam params) {
        HttpRequest request = new HttpRequest(params.getJsonUrl(), config);
        // Reads a raw string, like checkVersion, and leaves it to ResponseParser.parseSplashAd.
        String result = request.execute("", HttpMethod.GET);
        return ResponseParser.parseSplashAd(result);
    }

    // 下载文件
    public boolean downloadFile(String downloadDir, String downloadUrl, DownloadCallback downloadCallback) {
        try {
            // Returns false on a null argument without making any request.
            if (downloadDir == null || downloadUrl == null) {
                return false;
            }
            // downloadDir is used as the full target file path, not as a folder; downloadFiles
            // passes the folder plus the file name.
            File file = new File(downloadDir);
            // 文件已存在则直接回调完成
            if (file.exists()) {
                if (downloadCallback != null) {
                    downloadCallback.onProgress(100L, 100L, true);
                }
                return true;
            }
            if (downloadUrl.endsWith("/"))
                downloadUrl = downloadUrl.substring(0, downloadUrl.length() - 1);
            HttpRequest request = new HttpRequest(downloadUrl, config);
            // The target file and the callback go to the DOWNLOAD request as named params, and the
            // request reports progress through that callback.
            RequestParam fileParam = request.createParam("file", file);
            RequestParam callbackParam = request.createParam("callback", downloadCallback);
            int code = request.executeForStatus("", HttpMethod.DOWNLOAD, fileParam, callbackParam);
            // Only a status of 0 counts as success; any other code returns false.
            return code == 0;
        } catch (Exception e) {
            // Any exception thrown while preparing or downloading is logged and turned into false.
            LogUtil.error("MainDao " + e.getMessage());
            return false;
        }
    }

    // 下载多个文件
    public boolean downloadFiles(String downloadDir, List<String> downloadUrls, DownloadCallback downloadCallback) {
        // A null or empty list returns false rather than counting as a trivial success.
        if (downloadUrls == null || downloadUrls.isEmpty()) {
            return false;
        }
        boolean result = false;
        for (String url : downloadUrls) {
            String fileName = url.substring(url.lastIndexOf("/"));
            String path = downloadDir + fileName;
            // The same callback receives progress for each file in turn.
            result = downloadFile(path, url, downloadCallback);
            // Stops at the first failure and leaves the files already downloaded in place.
            if (!result) {
                return result;
            }
        }
        return result;
    }

    public ChannelInfoResponse loadChannelInfo(ChannelInfoParams params) {
        HttpRequest request= new HttpRequest("configapi/api/config/channel/getChannelById", config);
        return request.execute(ChannelInfoResponse.class, HttpMethod.POST, params.getMap());
    }

    public ChannelListResult loadChildChannelList(ChannelListParams params) {
        if (TextUtils.isEmpty(params.getJsonPath())) {
            HttpRequest request = new HttpRequest("configapi/api/config/channel/getChildChannelListByCode", config);
            ChannelListResult result = request.execute(ChannelListResult.class, HttpMethod.POST, params.getMap());
            // The API puts the channels in children; they are moved into list and children is
            // cleared, so callers read only list.
            if (result.getChildren() != null) {
                result.setList(result.getChildren());
                result.setChildren(null);
            }
            return result;
        } else {
            HttpRequest request = new HttpRequest(params.getJsonPath(), config);
            ChannelListResult result = request.execute(ChannelListResult.class, HttpMethod.GET, null);
            result.set_success(!TextUtils.isEmpty(result.getId()));
            return result;
        }
    }

    // isJsonConfig 为 true 时从静态 JSON 读取站点信息
    public RequestSiteInfoResult loadSiteInfo(boolean isJsonConfig) {
        if (isJsonConfig) {
            // DaoConfig.initConfig() runs only on the static-JSON path, before its request is
            // built.
            DaoConfig.initConfig();
            HttpRequest request = new HttpRequest("https://portal.example/json/config/site.sitejson", config);
            RequestSiteInfoResult result = request.execute(RequestSiteInfoResult.class, HttpMethod.GET, null);
            // Sets the field directly, using the same non-empty-id rule as the channel JSON path.
            result._success = !TextUtils.isEmpty(result.getId());
            return result;
        } else {
            HttpRequest request = new HttpRequest("configapi/api/config/site/getSiteInfo", config);
            // The API path sends a default CommonParams map over GET.
            return request.execute(RequestSiteInfoResult.class, HttpMethod.GET, new CommonParams().getMap());
        }
    }

    public CommonResponse subscribe(CommonParams params) {
        HttpRequest request = new HttpRequest("memberapi/api/member/subscribe", config);
        return request.execute(CommonResponse.class, HttpMethod.POST, params.getMap());
    }

    public IntegralDetailBaseResponse loadIntegralDetail(IntegralDetailParams request) {
        HttpRequest httpRequest = new HttpRequest("integralapi/api/integral/detail/list", config);
        return httpRequest.execute(IntegralDetailBaseResponse.class, HttpMethod.POST, request.getMap());
    }

    public PersonalIntegralResponse loadPersonalIntegral(PersonalIntegralParams request) {
        HttpRequest httpRequest = new HttpRequest("integralapi/api/integral/user/query", config);
        return httpRequest.execute(PersonalIntegralResponse.class, HttpMethod.POST, request.getMap());
    }

    public IntegralRuleResponse loadIntegralRule(IntegralRuleParams request) {
        HttpRequest httpRequest = new HttpRequest("integralapi/api/integral/rule/display", config);
        return httpRequest.execute(IntegralRuleResponse.class, HttpMethod.POST, request.getMap());
    }

    public CommonResponse reportOpenApp(OpenAppParams params) {
        HttpRequest request = new HttpRequest("operationapi/api/operation/statistics/openApp", config);
        // Reports an app open over GET and returns only the common status response.
        return request.execute(CommonResponse.class, HttpMethod.GET, params.getMap());
    }
}
