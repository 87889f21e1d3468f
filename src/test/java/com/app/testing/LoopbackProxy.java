package com.app.testing;

/**
 * The JVM's HTTP proxy setting pointed at a server on a loopback port, as the app reaches its
 * server (the manifest's api_host gives http://adtest.example); restore() puts back what was set.
 */
public final class LoopbackProxy {

    /**
     * The earlier values are captured when the object is built, before pointAt overwrites them;
     * null means the property was unset.
     */
    private final String savedHost = System.getProperty("http.proxyHost");
    private final String savedPort = System.getProperty("http.proxyPort");

    public static LoopbackProxy pointAt(int port) {
        LoopbackProxy proxy = new LoopbackProxy();
        // java.net HTTP connections that follow the default proxy settings now reach the server on
        // this port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return proxy;
    }

    public void restore() {
        restore("http.proxyHost", savedHost);
        restore("http.proxyPort", savedPort);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            // Cleared rather than set to an empty string, so an unset property is unset again.
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
