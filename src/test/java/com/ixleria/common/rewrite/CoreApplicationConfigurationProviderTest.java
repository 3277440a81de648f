/*
 * Starts a Jetty server with two contexts, each running the rewrite listeners and filter in front
 * of a catch-all servlet that prints the servlet path it receives. Each test fetches a URL and
 * compares the printed path, so it checks where the rewrite rules send that request. The
 * "/console" context has no product, while "/product" carries a Product JSON attribute marked not
 * redirectable. A new server is started before each test and stopped after it.
 */
package com.ixleria.common.rewrite;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ocpsoft.rewrite.servlet.RewriteFilter;
import org.ocpsoft.rewrite.servlet.impl.RewriteServletContextListener;
import org.ocpsoft.rewrite.servlet.impl.RewriteServletRequestListener;

/**
 * The rewrite rules as the rewrite library loads them, mapped as web.xml maps them, in a servlet container whose
 * servlet names the path it gets.
 */
public class CoreApplicationConfigurationProviderTest {

    private Server server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; pathServed reads the real port back from the
        // first connector.
        server = new Server(0);
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        contexts.addHandler(context("/console", null));
        // With rootContext "/sim" and instanceName "secondinstance", the test expects
        // "/product/overview" to arrive as "/sim/secondinstance/overview": the root context, then
        // the instance name, then the original path.
        contexts.addHandler(context("/product", "{\"name\":\"SQLInventoryManager\",\"rootContext\":\"/sim\","
                + "\"instanceName\":\"secondinstance\",\"isredirectable\":false}"));
        server.setHandler(contexts);
        server.start();
    }

    private static ServletContextHandler context(String path, String productJson) {
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath(path);
        // Only a context given JSON gets the "Product" attribute, so the console context runs its
        // rules without a product.
        if (productJson != null) {
            context.setAttribute("Product", productJson);
        }
        context.addEventListener(new RewriteServletContextListener());
        context.addEventListener(new RewriteServletRequestListener());
        // Mapped for REQUEST dispatch only, so a forward made by the filter reaches the servlet
        // without passing through the filter again.
        context.addFilter(RewriteFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                // For a forwarded request the servlet path is the forward target, so the body
                // shows where the request ended up.
                resp.getWriter().print(req.getServletPath());
            }
        }), "/");
        return context;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private String pathServed(String path) throws IOException {
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        // openStream throws on an error status such as 404, so a path the container cannot serve
        // fails the test rather than returning a body.
        try (InputStream in = new URL("http://localhost:" + port + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void consolePagesAndAssetsAreForwardedToTheirClassPathResources() throws Exception {
        // Console pages and CSS are expected under the "/~./" class-path resource prefix, while
        // license.zul and ZK's "/zkau" paths are expected unchanged.
        assertEquals("/~./login.zul", pathServed("/console/login"));
        assertEquals("/~./overview.zul", pathServed("/console/overview"));
        assertEquals("/~./css/console.css", pathServed("/console/css/console.css"));
        assertEquals("/license.zul", pathServed("/console/license"));
        assertEquals("/zkau/web/x.js", pathServed("/console/zkau/web/x.js"));
    }

    @Test
    public void aProductThatIsNotRedirectableGetsPathsForwardedToItsInstance() throws Exception {
        assertEquals("/sim/secondinstance/overview", pathServed("/product/overview"));
        // Even in the product context, "/zkau" paths are expected to stay where they are rather
        // than go to the instance.
        assertEquals("/zkau/x", pathServed("/product/zkau/x"));
    }
}
