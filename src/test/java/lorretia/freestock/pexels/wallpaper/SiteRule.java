package lorretia.freestock.pexels.wallpaper;

import org.junit.rules.ExternalResource;

import sitestub.SiteServer;

/** Test helper: runs the site stand-in for one test, points the app at it and gives the device its id. */
public class SiteRule extends ExternalResource {

    public SiteServer server;

    @Override
    protected void before() throws Throwable {
        server = SiteServer.start(0);
        System.setProperty("pexels.site", server.url());
        Screens.device();
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("pexels.site");
    }
}
