/*
 * ORMLite entity for one Bluetooth instruction record tied to an order, a car and a user.
 * BluetoothRecordDao inserts it through ORMLite but also reads it back with raw SQL that names
 * these fields as columns. Identity for hashing and equality comes from the generated id alone.
 */
package welrevex.android.tesla.db;

import com.tordavia.android2.base.entity.BaseEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The raw query and the update in BluetoothRecordDao name this table and these field names
 * literally, so renaming any of them, including the spellings lantitude and longtitude, breaks
 * those queries.
 */
@DatabaseTable(tableName = "bluetoothrecord")
public class BluetoothRecordBean extends BaseEntity {

    /**
     * Filled in by ORMLite when the record is created; until then it stays 0.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private Integer user_id;

    @DatabaseField
    private Integer order_id;

    @DatabaseField
    private String car_num;

    /**
     * save unboxes this value to compare it with 0, so it must be non-null before a save.
     */
    @DatabaseField
    private Integer instruction_function;

    /**
     * Stored as text as given; nothing here parses or validates the format.
     */
    @DatabaseField
    private String instruction_open_time;

    /**
     * For an order that already has a record, this is the only column that save rewrites.
     */
    @DatabaseField
    private String instruction_close_time;

    @DatabaseField
    private String bluetooth_name;

    @DatabaseField
    private double lantitude;

    @DatabaseField
    private double longtitude;

    @DatabaseField
    private long create_time;

    /**
     * ORMLite and the raw-query mapping in BluetoothRecordDao both build instances through this
     * no-argument constructor.
     */
    public BluetoothRecordBean(){

    }

    /**
     * Sets only the function; the order id must still be set before save, because save unboxes it.
     */
    public BluetoothRecordBean(Integer function){
        this.instruction_function = function;
    }

    /**
     * Returns the id alone, so every unsaved record hashes to 0.
     */
    @Override
    public int hashCode() {
        return this.id;
    }

    /**
     * Two records are equal whenever their ids match, whatever their other fields hold; two
     * unsaved records (both id 0) are therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof BluetoothRecordBean) {
            return (this.hashCode() == o.hashCode());
        }
        return false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getOrder_id() {
        return order_id;
    }

    public void setOrder_id(Integer order_id) {
        this.order_id = order_id;
    }

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public Integer getInstruction_function() {
        return instruction_function;
    }

    public void setInstruction_function(Integer instruction_function) {
        this.instruction_function = instruction_function;
    }

    public String getInstruction_open_time() {
        return instruction_open_time;
    }

    public void setInstruction_open_time(String instruction_open_time) {
        this.instruction_open_time = instruction_open_time;
    }

    public String getInstruction_close_time() {
        return instruction_close_time;
    }

    public void setInstruction_close_time(String instruction_close_time) {
        this.instruction_close_time = instruction_close_time;
    }

    public String getBluetooth_name() {
        return bluetooth_name;
    }

    public void setBluetooth_name(String bluetooth_name) {
        this.bluetooth_name = bluetooth_name;
    }

    public double getLantitude() {
        return lantitude;
    }

    public void setLantitude(double lantitude) {
        this.lantitude = lantitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
