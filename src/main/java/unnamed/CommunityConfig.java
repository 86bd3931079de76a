/*
 * Reads the community page's title, the enabled flag and title of each section, and the default
 * tab from app resources. Each getter needs a Context only to reach those resources, and none
 * keeps state.
 */
package unnamed;

import android.content.Context;

import com.motan.client.activity5610.R;

/** The community page's settings, kept in resources (values/community.xml). */
public class CommunityConfig {
    public static String getTitle(Context c) { return c.getString(R.string.community_title); }
    public static boolean isReadEnabled(Context c) { return c.getResources().getBoolean(R.bool.community_read_enabled); }
    public static boolean isLifeEnabled(Context c) { return c.getResources().getBoolean(R.bool.community_life_enabled); }
    public static boolean isResourceEnabled(Context c) { return c.getResources().getBoolean(R.bool.community_resource_enabled); }
    public static String getReadTitle(Context c) { return c.getString(R.string.community_read_title); }
    public static String getLifeTitle(Context c) { return c.getString(R.string.community_life_title); }
    public static String getResourceTitle(Context c) { return c.getString(R.string.community_resource_title); }
    /**
     * An integer resource; which tab each value selects is left to the caller.
     */
    public static int getDefaultTab(Context c) { return c.getResources().getInteger(R.integer.community_default_tab); }
}
