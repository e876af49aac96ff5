/*
 * Reads and writes the two cache tables defined by IotDbHelper: card content keyed by a pid
 * string, and UI model content keyed by a model key plus an integer version. Each public method
 * gets the shared connection from IotDbHelper.getSQLiteDatabase. If AppUtil.getAppContext throws
 * CustomContextNullException, the method returns null or skips the write. The two update methods
 * are upserts: each first calls the matching getter to choose between update and insert, inside a
 * transaction on that same connection, and logs database exceptions instead of throwing them.
 */
package com.heytap.smarthome.iot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.heytap.smarthome.iot.util.AppUtil;
import com.heytap.smarthome.iot.util.IotLogUtil;
import com.heytap.smarthome.iot.util.JsonUtil;
import com.heytap.smarthome.iot.util.StringUtils;

public class UiModelDBUtils {
    private static String TAG = "DbScanDeviceUtil";

    /**
     * Column names for the UI model table; IotDbHelper builds its CREATE TABLE statements from
     * these and the card columns below.
     */
    public static final String MODEL_KEY = "modelkey";
    public static final String MODEL_VERSION = "modelversion";
    public static final String MODEL_CONTENT = "modelcontent";

    public static final String CARD_INFO_PID = "pid";
    public static final String CARD_INFO_CONTENT = "content";

    /**
     * Logs any Throwable instead of rethrowing, so a close failure in a finally block cannot
     * replace the result or exception of the surrounding try.
     */
    private static void closeCursor(Cursor cursor) {
        if (null != cursor) {
            try {
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Upsert for card content. For example, if pid "p1" has stored content, the first branch
     * rewrites every row whose pid is "p1". Otherwise the else branch runs.
     */
    public static void updateUICardBean(String pidUsespec, String cardContent) {
        final SQLiteDatabase aSQLiteDatabase;
        try {
            aSQLiteDatabase = IotDbHelper.getSQLiteDatabase(AppUtil.getAppContext());
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.d(TAG, "updateUICardBean updateUiModel CustomContextNullException");
            return;
        }


        final ContentValues aContentValues = new ContentValues();
        try {
            // The lookup and the write share one transaction, and endTransaction in finally rolls
            // back unless setTransactionSuccessful was reached.
            aSQLiteDatabase.beginTransaction();
            aContentValues.clear();
            // 先判断key对应的数据是否存在，存在则更新，否则插入
            if (StringUtils.isNotEmpty(getCardInfo(pidUsespec))) {
                aContentValues.put(CARD_INFO_PID, pidUsespec);
                aContentValues.put(CARD_INFO_CONTENT, cardContent);
                aSQLiteDatabase.update(IotDbHelper.TABLE_CARDINFO, aContentValues, CARD_INFO_PID + "=?", new String[]{pidUsespec});
                IotLogUtil.d(TAG, "updateUICardBean 1 pidUsespec=" + pidUsespec + "  Content=" + cardContent);
            } else {
                aContentValues.put(CARD_INFO_PID, pidUsespec);
                aContentValues.put(CARD_INFO_CONTENT, cardContent);
                // Update runs first and insert follows only when it reported zero affected rows;
                // with a null pid the || short-circuits, so update is not called and the row is
                // inserted directly.
                if (pidUsespec == null || aSQLiteDatabase.update(IotDbHelper.TABLE_CARDINFO, aContentValues, CARD_INFO_PID + "=?", new String[]{pidUsespec}) == 0) {
                    aSQLiteDatabase.insert(IotDbHelper.TABLE_CARDINFO, null, aContentValues);
                }
                IotLogUtil.d(TAG, "updateUICardBean 2 pidUsespec=" + pidUsespec + "  Content=" + cardContent);

            }
            aSQLiteDatabase.setTransactionSuccessful();
            IotLogUtil.d(TAG, "updateUICardBean setTransactionSuccessful");
        } catch (Exception e) {
            IotLogUtil.e(TAG, "updateUICardBean exception msg =" + e.getMessage());
        } finally {
            try {
                aSQLiteDatabase.endTransaction();
            } catch (Exception e) {
                IotLogUtil.e(TAG, "updateUICardBean exception  endTransaction msg =");
            }
        }

    }

    /**
     * Returns the content of the first row whose pid matches. Returns null if the context is
     * unavailable, the pid is empty, no row matches, or the query throws. The cursor is closed in
     * finally, even on the return from inside the try.
     */
    public static String getCardInfo(String pidUsespec) {
        IotLogUtil.d(TAG, "getCardInfo pidUsespec =" + pidUsespec);
        SQLiteDatabase aSQLiteDatabase = null;
        try {
            aSQLiteDatabase = IotDbHelper.getSQLiteDatabase(AppUtil.getAppContext());
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.d(TAG, "getCardInfo CustomContextNullException");
            return null;
        }

        Cursor query = null;
        final String[] selectArgs;
        final String selection;

        selectArgs = new String[]{pidUsespec};
        selection = CARD_INFO_PID + "=?";
        if (StringUtils.isEmpty(pidUsespec)) {
            return null;
        }
        try {
            IotLogUtil.d(TAG, "getCardInfo 3");
            query = aSQLiteDatabase.query(IotDbHelper.TABLE_CARDINFO,
                    null,
                    selection,
                    selectArgs,
                    null,
                    null,
                    null);
            if (query != null) {
                IotLogUtil.d(TAG, "getCardInfo query.getCount:" + query.getCount());
                if (query.getCount() > 0) {
                    if (query.moveToFirst()) {
                        // The query selects every column (null projection), so the column is found
                        // by name with getColumnIndex.
                        return query.getString(query.getColumnIndex(CARD_INFO_CONTENT));
                    }
                }
            }
        } catch (Exception e) {
            IotLogUtil.e(TAG, "getUiModel exception msg =" + e.getMessage());
        } finally {
            closeCursor(query);
        }
        return null;
    }

    /**
     * Upsert for a UI model. The existence check calls getUiModel with version -1, which matches
     * on key alone. So with a stored model ("k", 3), calling ("k", 4, ...) overwrites every row
     * keyed "k" instead of adding a second row.
     */
    public static void updateUiModel(String modelKey, int modelVersion, String modelContent) {
        final SQLiteDatabase aSQLiteDatabase;
        try {
            aSQLiteDatabase = IotDbHelper.getSQLiteDatabase(AppUtil.getAppContext());
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.d(TAG, "updateUiModel updateUiModel CustomContextNullException");
            return;
        }


        final ContentValues aContentValues = new ContentValues();
        try {
            aSQLiteDatabase.beginTransaction();
            aContentValues.clear();
            // 先判断key对应的数据是否存在，存在则更新，否则插入
            if (getUiModel(modelKey,-1) != null) {
                aContentValues.put(MODEL_KEY, modelKey);
                aContentValues.put(MODEL_VERSION, modelVersion);
                aContentValues.put(MODEL_CONTENT, modelContent);
                aSQLiteDatabase.update(IotDbHelper.TABLE_UI_MODEL, aContentValues, MODEL_KEY + "=?", new String[]{modelKey});
                IotLogUtil.d(TAG, "updateUiModel 1 modelKey" + modelKey + "  modelVersion" + modelVersion);
            } else {
                aContentValues.put(MODEL_KEY, modelKey);
                aContentValues.put(MODEL_VERSION, modelVersion);
                aContentValues.put(MODEL_CONTENT, modelContent);
                aSQLiteDatabase.insert(IotDbHelper.TABLE_UI_MODEL, null, aContentValues);
                IotLogUtil.d(TAG, "updateUiModel 2 modelKey" + modelKey + "  modelVersion" + modelVersion);

            }
            aSQLiteDatabase.setTransactionSuccessful();
            IotLogUtil.d(TAG, "updateUiModel setTransactionSuccessful");
        } catch (Exception e) {
            IotLogUtil.e(TAG, "updateUiModel exception msg =" + e.getMessage());
        } finally {
            try {
                aSQLiteDatabase.endTransaction();
            } catch (Exception e) {
                IotLogUtil.e(TAG, "updateUiModel exception  endTransaction msg =");
            }
        }

    }


    /**
     * Matches on key, and also on version unless modelVersion is -1. For example, ("k", -1)
     * queries modelkey=? with ["k"], while ("k", 2) queries modelkey=? AND modelversion=? with
     * ["k", "2"], the version bound as text. Returns the first matching row as a new bean, or null
     * for a missing context, empty key, no match or query error.
     */
    public static UiModelDbBean getUiModel(String modelKey, int modelVersion) {
        IotLogUtil.d(TAG, "getUiModel modelKey =" + modelKey + " modelVersion =" + modelVersion);
        UiModelDbBean result = null;
        SQLiteDatabase aSQLiteDatabase = null;
        try {
            aSQLiteDatabase = IotDbHelper.getSQLiteDatabase(AppUtil.getAppContext());
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.d(TAG, "getUiModel CustomContextNullException");
            return null;
        }

        Cursor query = null;
        final String[] selectArgs;
        final String selection;
        if (modelVersion == -1) {
            selectArgs = new String[]{modelKey};
            selection = MODEL_KEY + "=?";
        } else {
            selectArgs = new String[]{modelKey, modelVersion + ""};
            selection = MODEL_KEY + "=?" + " AND " + MODEL_VERSION + "=?";
        }
        if (StringUtils.isEmpty(modelKey)) {
            return null;
        }
        try {
            IotLogUtil.d(TAG, "getUiModel 3");
            query = aSQLiteDatabase.query(IotDbHelper.TABLE_UI_MODEL,
                    null,
                    selection,
                    selectArgs,
                    null,
                    null,
                    null);
            if (query != null) {
                IotLogUtil.d(TAG, "getUiModel query.getCount:" + query.getCount());
                if (query.getCount() > 0) {
                    if (query.moveToFirst()) {
                        result = new UiModelDbBean();
                        result.setModelKey(query.getString(query.getColumnIndex(MODEL_KEY)));
                        result.setModelVersion(query.getInt(query.getColumnIndex(MODEL_VERSION)));
                        result.setModelContent(query.getString(query.getColumnIndex(MODEL_CONTENT)));
                    }
                }
            }
        } catch (Exception e) {
            IotLogUtil.e(TAG, "getUiModel exception msg =" + e.getMessage());
        } finally {
            closeCursor(query);
        }
        // The result is turned into JSON only when logging is enabled, so Gson does no work
        // otherwise.
        if (IotLogUtil.isShowLog()) {
            Gson gson = JsonUtil.buildGson();
            IotLogUtil.d(TAG, "getUiModel result = " + gson.toJson(result));
        }
        return result;
    }


}
