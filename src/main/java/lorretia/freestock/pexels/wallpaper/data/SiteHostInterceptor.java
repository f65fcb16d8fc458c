package lorretia.freestock.pexels.wallpaper.data;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When the system property "pexels.site" is set (e.g. http://127.0.0.1:8080), requests to the photo
 * site, the config file host and the store host go to that address instead, with the same path and
 * query. Unset, requests go out unchanged.
 */
public final class SiteHostInterceptor implements Interceptor {

  public static final String SITE_PROPERTY = "pexels.site";

  private static final List<String> HOSTS =
      Arrays.asList("www.pexels.com", "images.pexels.com", "www.dropbox.com", "play.google.com");

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    String site = System.getProperty(SITE_PROPERTY);
    if (site == null || !HOSTS.contains(request.url().host())) {
      return chain.proceed(request);
    }
    HttpUrl url = HttpUrl.get(site).newBuilder()
        .encodedPath(request.url().encodedPath())
        .encodedQuery(request.url().encodedQuery())
        .build();
    return chain.proceed(request.newBuilder().url(url).build());
  }
}
