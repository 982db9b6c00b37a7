package com.melrario.forum.common;

public class AppConfig {
    /**
     * Screen size in pixels, set when the application starts.
     */
    public static int SCREENWIDTH;
    public static int SCREENHEIGHT;
    public static String QI_NIU_BUCKET = "forum-pai";
    /**
     * Local path of the cropped avatar waiting to be uploaded.
     */
    public static String PERSON_AVATAR_IMAGE_PATH = "";
}
