/*
 * Mutable static server settings; the symera.server property overrides both hosts at class load
 * and url() per call.
 */
package app.config;

public class ServerConfig {

    public static String cdnHost = "static.app.example";
    public static String serverIp = System.getProperty("symera.server", "203.0.113.10");
    public static String host = System.getProperty("symera.server", "app.example");
    public static int defaultColor = 0xff36475c;
    public static int maxCanvasSide = 2000;

    public static String url(String codeUrl) {
        String server = System.getProperty("symera.server");
        return server == null ? codeUrl : codeUrl.replaceFirst("^https:", "http:").replaceFirst("//[^:/]+", "//" + server);
    }

}
