/*
 * Stand-in for LitePal's LitePal class (LitePal is not served by any registry here): keeps the
 * application context and opens the database named in assets/litepal.xml (<dbname>, <version>;
 * defaults "litepal" and 1) with a plain SQLiteOpenHelper. Tables are made by DataSupport on
 * first use, so the <list> of classes in litepal.xml is not needed here.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class LitePal {

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;

    /**
     * Call once from Application.onCreate(). Calling again (a new Application, e.g. the next
     * Robolectric test) closes the old database so the next use opens the new context's one.
     */
    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            if (sContext == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            String dbName = "litepal";
            int version = 1;
            InputStream in = null;
            try {
                in = sContext.getAssets().open("litepal.xml");
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String value = parser.getAttributeValue(null, "value");
                    if ("dbname".equals(parser.getName()) && value != null) {
                        dbName = value.trim();
                    } else if ("version".equals(parser.getName()) && value != null) {
                        version = Integer.parseInt(value.trim());
                    }
                }
            } catch (Exception e) {
                // No or unreadable litepal.xml: the defaults are used.
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
            if (!dbName.endsWith(".db")) {
                dbName = dbName + ".db";
            }
            sHelper = new SQLiteOpenHelper(sContext, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }
}
