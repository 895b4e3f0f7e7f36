package com.brinoto.common;

/**
 * The server's addresses, set by JYouApplication.initURL for the chosen region.
 */
public class CommonURL {

    public static final String CHINA_SERVER = "https://china.example.com/";
    public static final String OVERSEA_SERVER = "https://oversea.example.com/";
    /** A system property that, when set, replaces the region's base address (e.g. a local server). */
    public static final String SERVER_PROPERTY = "jyou.server";

    /** The privacy policy page. */
    public static String XIEYI;
    /** The user agreement page. */
    public static String YHXY;
    /** Where SendFeedbackThread posts the user's feedback. */
    public static String FEEDBACK;

    public static void setServer(String defaultBase) {
        String base = System.getProperty(SERVER_PROPERTY, defaultBase);
        XIEYI = base + "privacy.html";
        YHXY = base + "agreement.html";
        FEEDBACK = base + "feedback";
    }
}
