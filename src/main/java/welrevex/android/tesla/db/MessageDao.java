/*
 * Reads and writes message rows in the database opened by DatabaseHelper. Inserts, read-flag
 * updates and deletes go through the ORMLite runtime DAO. Counts and paged listings run raw SQL on
 * the helper's readable database and map cursor columns into MessageBean by position. Query
 * failures are logged and turned into 0, false or an empty list instead of being thrown.
 */
package welrevex.android.tesla.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordavia.android2.base.util.LogUtils;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageDao {

    private final String TAG = MessageDao.class.getSimpleName();

    private com.j256.ormlite.dao.RuntimeExceptionDao<MessageBean, Integer> mDbDao;

    private DatabaseHelper dbHelper;

    public MessageDao(DatabaseHelper helper) {
        dbHelper = helper;
        mDbDao = dbHelper.getRuntimeExceptionDao(MessageBean.class);
    }

    public com.j256.ormlite.dao.RuntimeExceptionDao<MessageBean, Integer> getDbDao() {
        return mDbDao;
    }

    /**
     * Inserts unconditionally with no duplicate check; as a RuntimeExceptionDao call, a database
     * error surfaces as a runtime exception.
     */
    public void save(MessageBean msg) {
        mDbDao.create(msg);
    }

    /**
     * Appends each type followed by a comma: {3, 5} gives "3,5," and null or an empty array gives
     * "". The caller must append a final value to close the list.
     */
    private String createTypesIn(int[] types) {
        String inParam = "";
        if (types != null) {
            for (int type : types) {
                inParam += (type + ",");
            }
        }
        return inParam;
    }

    /**
     * Marks every listed id as read. It returns true when at least one row changed and false when
     * none changed or an SQLException was logged.
     */
    public boolean readMsg(List<Integer> ids) {
        UpdateBuilder<MessageBean, Integer> ub = mDbDao.updateBuilder();
        try {
            ub.updateColumnValue("read", true);
            ub.where().in("id", ids);
            int result = ub.update();
            return (result > 0);
        } catch (SQLException e) {
            LogUtils.e(TAG, e);
        }
        return false;
    }

    /**
     * Counts unread messages owned by userId whose type differs from typeNot. The value is 0 both
     * when nothing matches and when the query fails.
     */
    public int countUnreadByUserAndNotType(int userId, int typeNot) {
        Cursor cursor = null;
        try {
            // read is compared with 0 because the boolean is stored as an integer, which the
            // finders also read back with getInt.
            String sql = "select count(id) from message where read=0 and owner=? and type<>?";
            List<String> param = new ArrayList<>();
            param.add(userId + "");
            param.add(typeNot + "");
            // Only the SQL text is logged, not the bound values.
            LogUtils.d(TAG, sql);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, param.toArray(new String[param.size()]));
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Counts unread messages of one type across all owners, returning 0 on failure.
     */
    public int countUnreadByType(int type) {
        Cursor cursor = null;
        try {
            String sql = "select count(id) from message where read=0 and type=?";
            List<String> param = new ArrayList<>();
            param.add(type + "");
            LogUtils.d(TAG, sql);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, param.toArray(new String[param.size()]));
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Pages through one user's messages that are not of typeNot, newest first by creation time,
     * with id breaking ties. start is the row offset and size the maximum row count: start 20 and
     * size 10 returns the 21st to 30th rows.
     */
    public List<MessageBean> findByUserAndNotType(int userId, int typeNot, int start, int size) {
        List<MessageBean> result = new ArrayList<MessageBean>();

        Cursor cursor = null;
        try {
            String sql = "select id, bizId, title, type, createTime, json, read, image, content from message where ";
            sql += " owner=? and";
            sql += " type<>?";
            List<String> params = new ArrayList<>();
            params.add(userId + "");
            params.add(typeNot + "");
            params.add(start + "");
            params.add(size + "");
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The bound values must stay in placeholder order: owner, excluded type, offset,
            // limit.
            cursor = db.rawQuery(sql + " order by createTime desc, id desc limit ?, ?", params.toArray(new String[params.size()]));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MessageBean msg = new MessageBean();
                    msg.setId(cursor.getInt(0));
                    // Owner is not selected; it is filled from the argument, which the where
                    // clause guarantees matches.
                    msg.setOwner(userId);
                    msg.setBizId(cursor.getString(1));
                    msg.setTitle(cursor.getString(2));
                    msg.setType(cursor.getInt(3));
                    msg.setCreateTime(cursor.getLong(4));
                    msg.setJson(cursor.getString(5));
                    msg.setRead(cursor.getInt(6) > 0);
                    msg.setImage(cursor.getString(7));
                    msg.setContent(cursor.getString(8));
                    result.add(msg);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Pages through messages of one type for every owner, ordered like findByUserAndNotType.
     */
    public List<MessageBean> findByType(int type, int start, int size) {
        List<MessageBean> result = new ArrayList<MessageBean>();
        Cursor cursor = null;
        try {
            String sql = "select id, bizId, title, type, createTime, json, read, image, content from message where";
            // The list gets the literal 0 appended after the trailing comma, so type 4 yields
            // "type in (4,0)" and rows of type 0 also match.
            sql += " type in (" + createTypesIn(new int[]{type}) + "0)";
            List<String> params = new ArrayList<>();
            params.add(start + "");
            params.add(size + "");
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql + " order by createTime desc, id desc limit ?, ?", params.toArray(new String[params.size()]));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MessageBean msg = new MessageBean();
                    msg.setId(cursor.getInt(0));
                    // without owner
                    msg.setBizId(cursor.getString(1));
                    msg.setTitle(cursor.getString(2));
                    msg.setType(cursor.getInt(3));
                    msg.setCreateTime(cursor.getLong(4));
                    msg.setJson(cursor.getString(5));
                    msg.setRead(cursor.getInt(6) > 0);
                    msg.setImage(cursor.getString(7));
                    msg.setContent(cursor.getString(8));
                    result.add(msg);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Deletes the row with this id. It returns true even when no row matched, since the delete
     * count is not checked; it is false only after a logged SQLException.
     */
    public boolean remove(int id) {
        DeleteBuilder<MessageBean, Integer> db = mDbDao.deleteBuilder();
        try {
            db.where().eq("id", id);
            db.delete();
            return true;
        } catch (SQLException e) {
            LogUtils.e(TAG, e);
            return false;
        }
    }

}
