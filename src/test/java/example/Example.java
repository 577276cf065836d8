/*
 * config builds a RequestConfig whose interceptor moves every request to the scheme, host and port
 * of address, keeping the path and query. DAO URLs that name other hosts therefore reach a local
 * server, such as DaoTest's MockWebServer or PortalStub. main takes that address as its only
 * argument and prints each result.
 */
package example;

import com.solmelio.gansu.common.net.http.RequestConfig;
import com.solmelio.gansu.dao.api.BoardDao;
import com.solmelio.gansu.dao.api.MainDao;
import com.solmelio.gansu.dao.model.params.main.ChannelListParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradListParams;

import java.io.File;
import java.nio.file.Files;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Runs four DAO calls against the servers at the address given, to which config sends every request.
 */
public class Example {

    public static RequestConfig config(String address) {
        HttpUrl local = HttpUrl.get(address);
        // Only the scheme, host and port change; the path, query, method and body pass through
        // untouched, so any path in address is not added to absolute URLs.
        return new RequestConfig(address, new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme(local.scheme()).host(local.host()).port(local.port()).build())
                .build())).build());
    }

    public static void main(String[] args) throws Exception {
        RequestConfig config = config(args[0]);
        MainDao mainDao = new MainDao(null, config);
        System.out.println("loadSiteInfo: " + mainDao.loadSiteInfo(true).getId());
        System.out.println("loadChannelList: " + mainDao.loadChannelList(new ChannelListParams(null)).getList());
        System.out.println("getBoardList: " + new BoardDao(null, config).getBoardList(new BoradListParams()).getData());
        File file = new File(Files.createTempDirectory("gansu").toFile(), "notice.txt");
        // The relative path is appended to address, so address must end in a slash.
        System.out.println("downloadFile: " + mainDao.downloadFile(file.getPath(), "json/notice.txt", null)
                + " " + Files.readString(file.toPath()));
    }
}
