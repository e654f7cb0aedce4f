package com.app.kujangsmart.data;

/**
 * Addresses of the images the server keeps.
 */
public class Constant {

    /**
     * The name is appended exactly as given, so it must already be URL-safe.
     */
    public static String getURLimgNews(String fileName) {
        return AppConfig.URL_HOST + "img/" + fileName;
    }
}
