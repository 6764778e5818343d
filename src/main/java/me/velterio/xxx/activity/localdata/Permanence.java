package me.velterio.xxx.activity.localdata;

import java.util.HashMap;
import java.util.Map;

import me.velterio.xxx.activity.fragment.BaseFragment;
import me.velterio.xxx.domain.models.display.config.Pages;

/**
 * Process-wide page registry shared by all activities: the page data by page ID, and the
 * fragment built for each page ID. MainActivity replaces both maps when it loads the config.
 */
public class Permanence {

    public static Map<String, BaseFragment> pageMap = new HashMap<>();

    public static Map<String, Pages> pageDataMap = new HashMap<>();
}
