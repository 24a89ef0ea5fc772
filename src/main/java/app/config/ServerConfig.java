package app.config;

public class ServerConfig {

    /**
     * Fields are mutable statics, so readers always get the value last assigned.
     */
    public static String cdnHost = "static.app.example";
    public static String serverIp = "203.0.113.10";
    public static String host = "app.example";
    public static int defaultColor = 0xff36475c;
    public static int timeoutMillis = 2000;

}
