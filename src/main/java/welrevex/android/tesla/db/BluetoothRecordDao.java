/*
 * Keeps one Bluetooth instruction record per order in practice. save first asks
 * getRecordByOrderId, which runs raw SQL on the helper's readable database, whether the order
 * already has a row. It then inserts through the ORMLite runtime DAO or, for non-zero functions,
 * updates only the close time. Both the ORMLite DAO and the SQLite database come from the
 * DatabaseHelper passed in.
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

public class BluetoothRecordDao {

    private final String TAG = BluetoothRecordDao.class.getSimpleName();

    private com.j256.ormlite.dao.RuntimeExceptionDao<BluetoothRecordBean, Integer> mDbDao;

    private DatabaseHelper dbHelper;

    public BluetoothRecordDao(DatabaseHelper helper) {
        dbHelper = helper;
        mDbDao = dbHelper.getRuntimeExceptionDao(BluetoothRecordBean.class);
    }

    public com.j256.ormlite.dao.RuntimeExceptionDao<BluetoothRecordBean, Integer> getDbDao() {
        return mDbDao;
    }

    /**
     * Order id and function must be non-null, since both are unboxed. A function of 0 only inserts
     * when the order is new, so a repeated 0 is ignored. Any other function inserts when the order
     * is new and otherwise overwrites the close time. For example, order 7 sent with function 1 is
     * created; a second function 1 for order 7 only sets its close time.
     */
    public void save(BluetoothRecordBean msg){
        boolean exist = (this.getRecordByOrderId(msg.getOrder_id()) != null);
        if(msg.getInstruction_function() == 0){
           if(!exist){
               mDbDao.create(msg);
           }
        }else{
            if(!exist){
                mDbDao.create(msg);
            }else{
                updateOverTime(msg.getOrder_id(),msg.getInstruction_close_time());
            }
        }
    }

    /**
     * Updates every row with this order id, not just the newest. It returns true when at least one
     * row changed; an SQLException is logged and yields false.
     */
    private boolean updateOverTime(int order_id, String close_time){
        UpdateBuilder<BluetoothRecordBean, Integer> ub = mDbDao.updateBuilder();
        try {
            ub.updateColumnValue("instruction_close_time", close_time);
            ub.where().eq("order_id", order_id);
            int result = ub.update();
            return (result > 0);
        } catch (SQLException e) {
            LogUtils.e(TAG, e);
        }
        return false;
    }

    /**
     * Collects all rows for the order, ordered by id descending, and returns the first, which is
     * the most recently inserted. It returns null when there is no row or when the query throws,
     * because the exception is only logged.
     */
    public BluetoothRecordBean getRecordByOrderId(int orderId){
        List<BluetoothRecordBean> result = new ArrayList<BluetoothRecordBean>();

        Cursor cursor = null;
        try {
            // The column order here fixes the cursor indexes 0 to 10 read below.
            String sql = "select id,order_id,car_num,user_id,instruction_function,instruction_open_time,instruction_close_time,bluetooth_name,lantitude,longtitude,create_time from bluetoothrecord where order_id=? order by id desc";
            List<String> param = new ArrayList<>();
            // rawQuery binds only strings, so the id is passed as its decimal text.
            param.add(orderId+"");
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, param.toArray(new String[param.size()]));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BluetoothRecordBean msg = new BluetoothRecordBean();
                    msg.setId(cursor.getInt(0));
                    msg.setOrder_id(cursor.getInt(1));
                    msg.setCar_num(cursor.getString(2));
                    msg.setUser_id(cursor.getInt(3));
                    msg.setInstruction_function(cursor.getInt(4));
                    msg.setInstruction_open_time(cursor.getString(5));
                    msg.setInstruction_close_time(cursor.getString(6));
                    msg.setBluetooth_name(cursor.getString(7));
                    msg.setLantitude(cursor.getDouble(8));
                    msg.setLongtitude(cursor.getDouble(9));
                    msg.setCreate_time(cursor.getLong(10));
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
        if(result.size() == 0){
            return null;
        }else{
            return result.get(0);
        }

    }

    /**
     * Deletes every row with no filter. It returns true when the delete ran and false after
     * logging an SQLException.
     */
    public boolean removeAll() {
        DeleteBuilder<BluetoothRecordBean, Integer> db = mDbDao.deleteBuilder();
        try {
            db.delete();
            return true;
        } catch (SQLException e) {
            LogUtils.e(TAG, e);
            return false;
        }
    }

}
