/*
 * Opens the SQLite database through ORMLite and creates the message and Bluetooth record tables.
 * It hands out one lazily built DAO of each kind per helper instance. Both DAOs receive this
 * helper and take their ORMLite DAO and raw SQLite database from it.
 */
package welrevex.android.tesla.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tordavia.android2.base.util.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public final class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private final String TAG = DatabaseHelper.class.getSimpleName();

    private static final String DB_NAME = "autogreen.db";

    /**
     * Raising this value makes onUpgrade run on the next open, which drops both tables.
     */
    private static final int DB_VERSION = 1;

    private MessageDao mMessageDao;

    private BluetoothRecordDao mBluetoothRecordDao;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, MessageBean.class);
            TableUtils.createTableIfNotExists(connectionSource, BluetoothRecordBean.class);
            LogUtils.e(TAG, "Table created successfully");
        } catch (SQLException e) {
            LogUtils.e(TAG, "Unable to create tables \n" + e.getMessage());
        }
    }

    /**
     * The versions are used only in the log message; any upgrade drops both tables, ignoring drop
     * errors, and recreates them empty, so all stored rows are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource,
                          int oldVerion,
                          int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, MessageBean.class, true);
            TableUtils.dropTable(connectionSource, BluetoothRecordBean.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            String format = "Unable to upgrade database from version %d to new %d\n%s";
            LogUtils.e(TAG, String.format(format, oldVerion, newVersion, e.getMessage()));
        }
    }

    /**
     * Built on the first call and the same instance is returned afterwards.
     */
    public MessageDao getMessageDao() {
        if (null == mMessageDao) {
            mMessageDao = new MessageDao(this);
        }
        return mMessageDao;
    }

    public BluetoothRecordDao getBluetoothRecordDao(){
        if(null == mBluetoothRecordDao){
            mBluetoothRecordDao = new BluetoothRecordDao(this);
        }
        return mBluetoothRecordDao;
    }
}
