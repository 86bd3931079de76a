/*
 * Stores browsing cache entries as JSON in one SQLite table keyed by cid, each tagged with a time
 * and a type. saveCache writes entries with replace, process trims them per type, and the queries
 * read them back newest first. All access goes through one lazily created helper that is shared
 * statically.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.motan.client.bean.CacheBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览缓存（SQLite）：保存、按类型只保留最新 N 条、读取
 */
public class CacheManager {

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "cache.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE cache (cid TEXT PRIMARY KEY, json TEXT, time TEXT, type TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static DbHelper helper;

    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            // The application context is kept, so the static helper does not hold on to an
            // activity.
            helper = new DbHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public static void saveCache(Context context, CacheBean bean) {
        ContentValues values = new ContentValues();
        values.put("cid", bean.getCid());
        values.put("json", bean.getJsonData());
        values.put("time", bean.getCacheTime());
        values.put("type", bean.getType());
        // replace works as an upsert on the cid primary key: saving the same cid again overwrites
        // that row.
        db(context).replace("cache", null, values);
    }

    /** 每种类型只保留最新的 count 条 */
    public static void process(Context context, int count, String[] types) {
        for (String type : types) {
            // Deletes every row of the type except the count newest by numeric time: with count 3
            // and five rows at times 1 to 5, rows 1 and 2 go. Time is stored as text, so the CAST
            // makes "10" sort above "9".
            db(context).execSQL("DELETE FROM cache WHERE type = ? AND cid NOT IN "
                    + "(SELECT cid FROM cache WHERE type = ? ORDER BY CAST(time AS INTEGER) DESC LIMIT ?)",
                    new Object[]{type, type, count});
        }
    }

    public static CacheBean getCached(Context context, String cid) {
        List<CacheBean> list = query(context, "cid = ?", cid);
        // cid is the primary key, so at most one row matches; null when none does.
        return list.isEmpty() ? null : list.get(0);
    }

    /** 某类型的缓存，最新的在前 */
    public static List<CacheBean> getCachedList(Context context, String type) {
        return query(context, "type = ?", type);
    }

    private static List<CacheBean> query(Context context, String where, String arg) {
        List<CacheBean> list = new ArrayList<CacheBean>();
        Cursor c = db(context).query("cache", new String[]{"cid", "json", "time", "type"}, where,
                new String[]{arg}, null, null, "CAST(time AS INTEGER) DESC");
        while (c.moveToNext()) {
            CacheBean bean = new CacheBean();
            bean.setCid(c.getString(0));
            bean.setJsonData(c.getString(1));
            bean.setCacheTime(c.getString(2));
            bean.setType(c.getString(3));
            list.add(bean);
        }
        c.close();
        return list;
    }
}
