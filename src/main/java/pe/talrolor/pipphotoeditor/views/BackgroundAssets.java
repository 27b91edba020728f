/*
 * Plain static holders with no loading or checks of their own. Every field is null until assigned,
 * so screens must read them only after they have been filled.
 */
package pe.talrolor.pipphotoeditor.views;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asset paths listed once by ExApplication at start and read by the editor screens. Every entry is
 * an "assets://" path that the image loader can open.
 */
public class BackgroundAssets {

    public static String[] pipMasks;
    public static String[] overlayPaths;
    public static String[] pipFrames;
    public static String[] pipThumbs;
    public static String[] frames;
    /**
     * Sticker paths: entry i maps folder i to the paths of its stickers.
     */
    public static ArrayList<HashMap<Integer, String[]>> stUrls;
}
