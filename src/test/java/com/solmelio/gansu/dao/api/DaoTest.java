/*
 * Drives MainDao and BoardDao against a MockWebServer under Robolectric, checking each request's
 * method, path and body, and how replies become results. setUp points every DAO request at the
 * mock server and sets a default success reply for when no reply is queued. Tests therefore
 * enqueue only the replies they need, and those are used in order. check and checkPosted assert
 * the default reply and then take the oldest recorded request, so they must follow the calls in
 * the same order.
 */
package com.solmelio.gansu.dao.api;

import static org.junit.Assert.*;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.http.RequestConfig;
import com.solmelio.gansu.dao.config.DaoConfig;
import com.solmelio.gansu.dao.model.params.main.*;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.*;
import com.solmelio.gansu.dao.model.params.user.*;
import com.solmelio.gansu.dao.model.response.ChannelListResult;
import com.solmelio.gansu.dao.parser.ResponseParser;

import example.Example;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies android.util.Log, which LogUtil calls on every logged failure.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    @Rule
    public final MockWebServer server = new MockWebServer();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private MainDao mainDao;
    private BoardDao boardDao;

    @Before
    public void setUp() {
        // Once the enqueued replies are used up, every call gets {"_success":true,"data":{"n":1}}.
        ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse().setBody("{\"_success\":true,\"data\":{\"n\":1}}"));
        // Example.config rewrites each request's scheme, host and port to the mock server while
        // keeping the path, and the path asserts compare that path.
        RequestConfig config = Example.config(server.url("/").toString());
        mainDao = new MainDao(null, config);
        boardDao = new BoardDao(null, config);
    }

    private void reply(int code, String body) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    /**
     * Putting id=7 makes a posted form body exactly id=7 and a GET query ?id=7, as the asserts
     * expect.
     */
    private static <P extends CommonParams> P withId(P params) {
        params.put("id", "7");
        return params;
    }

    /**
     * The n=1 check passes for the default reply or for an enqueued reply shaped like it;
     * takeRequest blocks until a request is recorded.
     */
    private RecordedRequest check(CommonResponse result, String method, String path) throws Exception {
        assertTrue(result._success);
        assertEquals(1, result.getData().getAsJsonObject().get("n").getAsInt());
        RecordedRequest request = server.takeRequest();
        assertEquals(method + " " + path, request.getMethod() + " " + request.getPath());
        return request;
    }

    private void checkPosted(CommonResponse result, String path) throws Exception {
        assertEquals("id=7", check(result, "POST", path).getBody().readUtf8());
    }

    @Test
    public void checkVersion() throws Exception {
        // The reply lacks _success, yet check passes: the static JSON is taken whole as data, and
        // an object counts as success.
        reply(200, "{\"n\":1}");
        check(mainDao.checkVersion(new VersionUpdateParams(url("/v.json"))), "GET", "/v.json");
    }

    @Test
    public void loadChannelList() throws Exception {
        // A null jsonPath makes loadChannelList post the map to the config endpoint.
        checkPosted(mainDao.loadChannelList(withId(new ChannelListParams(null))), "/configapi/api/config/channel/getChannelList");
    }

    @Test
    public void staticChannelListsSucceedOnlyWithId() throws Exception {
        reply(200, "{\"id\":\"5\"}");
        // Trace: the first call gets the enqueued reply with id 5 and succeeds; the next two get
        // the default reply, which has no top-level id, and fail.
        assertTrue(mainDao.loadChannelList(new ChannelListParams(url("/c.json")))._success);
        assertEquals("GET", server.takeRequest().getMethod());
        assertFalse(mainDao.loadChannelList(new ChannelListParams(url("/c.json")))._success);
        assertFalse(mainDao.loadChildChannelList(new ChannelListParams(url("/c.json")))._success);
    }

    @Test
    public void loadChildChannelListMovesChildrenIntoList() throws Exception {
        reply(200, "{\"_success\":true,\"children\":[{\"name\":\"a\"}]}");
        // The empty jsonPath still posts; the reply's children end up in list, and children
        // becomes null.
        ChannelListResult result = mainDao.loadChildChannelList(withId(new ChannelListParams("")));
        assertEquals("a", result.getList().get(0).get("name").getAsString());
        assertNull(result.getChildren());
        assertEquals("id=7", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void loadChannelInfo() throws Exception {
        checkPosted(mainDao.loadChannelInfo(withId(new ChannelInfoParams())), "/configapi/api/config/channel/getChannelById");
    }

    @Test
    public void loadClientConfig() throws Exception {
        check(mainDao.loadClientConfig(), "POST", "/configapi/api/config/appTpl/getClienttplData");
    }

    @Test
    public void loadSplashAd() throws Exception {
        reply(200, "{\"n\":1}");
        check(mainDao.loadSplashAd(new RequestSplashADParam(url("/ad.json"))), "GET", "/ad.json");
    }

    @Test
    public void downloadFile() throws Exception {
        reply(200, "abc");
        File file = new File(folder.getRoot(), "a.txt");
        List<String> progress = new ArrayList<>();
        // The callback joins its arguments: one 3-byte read gives 3/3false, and the done call then
        // gives 3/3true.
        assertTrue(mainDao.downloadFile(file.getPath(), url("/f/a.txt/"), (at, of, done) -> progress.add(at + "/" + of + done)));
        assertEquals("abc", Files.readString(file.toPath()));
        assertEquals(List.of("3/3false", "3/3true"), progress);
        // The URL ended with a slash, but the recorded path has none, so downloadFile drops it.
        assertEquals("/f/a.txt", server.takeRequest().getPath());
    }

    @Test
    public void downloadFileTakesExistingFileAsDoneAndLeavesNoFailedFile() throws Exception {
        File file = folder.newFile();
        List<String> progress = new ArrayList<>();
        // An existing file counts as done: a single callback reports 100 of 100, with no download
        // progress before it.
        assertTrue(mainDao.downloadFile(file.getPath(), url("/a"), (at, of, done) -> progress.add(at + "/" + of + done)));
        assertEquals(List.of("100/100true"), progress);
        // A null path or a null URL returns false rather than throwing.
        assertFalse(mainDao.downloadFile(null, url("/a"), null));
        assertFalse(mainDao.downloadFile(file.getPath(), null, null));
        File broken = new File(folder.getRoot(), "broken");
        // The server cuts the body off, the copy fails with an I/O error, and the partial file is
        // deleted.
        server.enqueue(new MockResponse().setBody("abcd").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        assertFalse(mainDao.downloadFile(broken.getPath(), url("/a"), null));
        assertFalse(broken.exists());
    }

    @Test
    public void downloadFiles() throws Exception {
        String dir = folder.getRoot().getPath();
        // Both requests get the default reply; files are named after the last URL segment, and an
        // empty list returns false.
        assertTrue(mainDao.downloadFiles(dir, List.of(url("/x/a.txt"), url("/y/b.txt")), null));
        assertTrue(new File(dir, "b.txt").exists());
        assertFalse(mainDao.downloadFiles(dir, List.of(), null));
    }

    @Test
    public void downloadFilesStopsAtFirstFailure() throws Exception {
        folder.newFile("a.txt");
        reply(500, "");
        assertFalse(mainDao.downloadFiles(folder.getRoot().getPath(), List.of(url("/a.txt"), url("/b.txt"), url("/c.txt")), null));
        // Trace: a.txt exists and is skipped, b.txt gets the 500 and fails, and c.txt is never
        // requested, so exactly one request reaches the server.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void loadSiteInfo() throws Exception {
        check(mainDao.loadSiteInfo(false), "GET", "/configapi/api/config/site/getSiteInfo");
        reply(200, "{\"id\":\"s1\"}");
        // With true, loadSiteInfo reads a static site file and sets DaoConfig.isJsonConfig; the id
        // comes from the top level of the reply.
        assertEquals("s1", mainDao.loadSiteInfo(true).getId());
        assertTrue(DaoConfig.isJsonConfig);
        assertEquals("/json/config/site.sitejson", server.takeRequest().getPath());
        // The default reply has no top-level id, so this static read fails, just as a static
        // channel list does.
        assertFalse(mainDao.loadSiteInfo(true)._success);
    }

    @Test
    public void subscribe() throws Exception {
        checkPosted(mainDao.subscribe(withId(new CommonParams())), "/memberapi/api/member/subscribe");
    }

    @Test
    public void points() throws Exception {
        checkPosted(mainDao.loadIntegralDetail(withId(new IntegralDetailParams())), "/integralapi/api/integral/detail/list");
        checkPosted(mainDao.loadPersonalIntegral(withId(new PersonalIntegralParams())), "/integralapi/api/integral/user/query");
        checkPosted(mainDao.loadIntegralRule(withId(new IntegralRuleParams())), "/integralapi/api/integral/rule/display");
    }

    @Test
    public void reportOpenApp() throws Exception {
        check(mainDao.reportOpenApp(withId(new OpenAppParams())), "GET", "/operationapi/api/operation/statistics/openApp?id=7");
    }

    @Test
    public void failedCallsGiveUnsuccessfulResults() throws Exception {
        // A 500 fails even with _success true in the body, since fetch discards non-2xx bodies.
        reply(500, "{\"_success\":true}");
        assertFalse(mainDao.loadChannelInfo(new ChannelInfoParams())._success);
        // Non-JSON text throws inside Gson, and the call falls back to an empty result.
        reply(200, "not json");
        assertFalse(mainDao.subscribe(new CommonParams())._success);
        reply(404, "{}");
        assertFalse(mainDao.checkVersion(new VersionUpdateParams(url("/v.json")))._success);
        // Empty text and a JSON array both fail in ResponseParser.
        assertFalse(ResponseParser.parseSplashAd("")._success);
        assertFalse(ResponseParser.parseSplashAd("[1]")._success);
    }

    @Test
    public void uploadBoardImage() throws Exception {
        File image = folder.newFile("p.png");
        Files.writeString(image.toPath(), "img");
        String body = check(boardDao.uploadBoardImage(withId(new BoradUpLoadParams(image))), "POST", "/govapi/api/app/image/upload")
                .getBody().readUtf8();
        // No Content-Type line sits between the disposition and Content-Length; the file part in
        // particular is sent with a null media type.
        assertTrue(body.contains("name=\"id\"\r\nContent-Length: 1\r\n\r\n7\r\n"));
        assertTrue(body.contains("name=\"file\"; filename=\"p.png\"\r\nContent-Length: 3\r\n\r\nimg\r\n"));
    }

    @Test
    public void getBoardDetail() throws Exception {
        check(boardDao.getBoardDetail(new GovDetailParams("7")), "GET", "/govapi/api/getAppMessageBoradContent?id=7");
    }

    @Test
    public void boardLookups() throws Exception {
        // Only the domain lookup posts; the other four send the map as a GET query.
        checkPosted(boardDao.getBoardDomain(withId(new CommonParams())), "/govapi/api/getAppMessageBoradDomain");
        check(boardDao.getBoardLeaders(withId(new CommonParams())), "GET", "/govapi/api/getAppMessageBoradLeaderList?id=7");
        check(boardDao.getBoardStatistics(withId(new CommonParams())), "GET", "/govapi/api/appMessageBoradStatistics?id=7");
        check(boardDao.getBoardDepts(withId(new CommonParams())), "GET", "/govapi/api/getAppMessageBoradDeptList?id=7");
        check(boardDao.getBoardTypes(withId(new CommonParams())), "GET", "/govapi/api/getAppMessageBoardType?id=7");
    }

    @Test
    public void listAndSearchBoard() throws Exception {
        check(boardDao.getBoardList(withId(new BoradListParams())), "GET", "/govapi/api/getAppMessageBoradList?id=7");
        checkPosted(boardDao.searchBoard(withId(new BoradSerchParams())), "/govapi/api/getAppMessageBoradSearchList");
    }

    @Test
    public void addAndEditBoard() throws Exception {
        checkPosted(boardDao.addBoard(withId(new BoradEditParams())), "/govapi/api/addAppMessageBorad");
        checkPosted(boardDao.editBoard(withId(new BoradEditParams())), "/govapi/api/editAppMessageBorad");
    }

    @Test
    public void deleteBoard() throws Exception {
        // The id is appended straight onto the path with no separator, and it is also posted as
        // the form body.
        checkPosted(boardDao.deleteBoard(new GovDetailParams("7")), "/govapi/api/deleteAppMessageBorad7");
    }
}
