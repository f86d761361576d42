/*
 * Describes one available car together with a list of car type choices. It holds id, maxMileage
 * and restMileage text, electricityPer, the reservation fee as both text and number, plateNumber,
 * modelDescp, dotName and dot_id, seatNumber, priceDescp, photo1, money, floor, packingNum and
 * rule. Boxed fields (Double, Integer) stay null until set, while int and float fields default to
 * 0. The nested carTypeList class holds id and title pairs for the list.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

import java.io.Serializable;
import java.util.List;

public class CarTypeListEntity extends BaseApiEntity implements Serializable {

    private int id;        // 车ID
    private String maxMileage;     //"满电续航公里数"
    private String restMileage;    //"当前剩余公里数"
    /**
     * This is a boxed Double, so a caller that unboxes it while it is null, as in double p =
     * getElectricityPer(), throws NullPointerException.
     */
    private Double electricityPer;  //当前电量百分百
    /**
     * The fee is held twice: as text in reservation_fee_str and as a nullable Double in
     * reservation_fee. Each setter sets only its own field, so nothing keeps the two in step.
     */
    private String reservation_fee_str;   //预定费用
    private Double reservation_fee;
    private String plateNumber;         //车牌号码
    private String modelDescp;          //型号描述
    private String dotName;             //停车点名称
    private Integer seatNumber;          //座位数
    private String priceDescp;           //租赁价格
    private String fuelTypeDescp;       //油耗描述
    private String photo1;               //照片展示
    /**
     * money is a float with about seven significant digits; for example 12345.67f is held as the
     * nearest representable value, 12345.669921875.
     */
    private float money;
    private String floor;                     //第几层楼
    private String packingNum;                //车位号
    private String rule;
    private int dot_id;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMaxMileage() {
        return maxMileage;
    }

    public void setMaxMileage(String maxMileage) {
        this.maxMileage = maxMileage;
    }

    public String getRestMileage() {
        return restMileage;
    }

    public void setRestMileage(String restMileage) {
        this.restMileage = restMileage;
    }

    public Double getElectricityPer() {
        return electricityPer;
    }

    public void setElectricityPer(Double electricityPer) {
        this.electricityPer = electricityPer;
    }


    public String getReservation_fee_str() {
        return reservation_fee_str;
    }

    public void setReservation_fee_str(String reservation_fee_str) {
        this.reservation_fee_str = reservation_fee_str;
    }

    public Double getReservation_fee() {
        return reservation_fee;
    }

    public void setReservation_fee(Double reservation_fee) {
        this.reservation_fee = reservation_fee;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getModelDescp() {
        return modelDescp;
    }

    public void setModelDescp(String modelDescp) {
        this.modelDescp = modelDescp;
    }

    public String getDotName() {
        return dotName;
    }

    public void setDotName(String dotName) {
        this.dotName = dotName;
    }

    public Integer getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(Integer seatNumber) {
        this.seatNumber = seatNumber;
    }

    public String getPriceDescp() {
        return priceDescp;
    }

    public void setPriceDescp(String priceDescp) {
        this.priceDescp = priceDescp;
    }

    public String getFuelTypeDescp() {
        return fuelTypeDescp;
    }

    public void setFuelTypeDescp(String fuelTypeDescp) {
        this.fuelTypeDescp = fuelTypeDescp;
    }

    public String getPhoto1() {
        return photo1;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getPackingNum() {
        return packingNum;
    }

    public void setPackingNum(String packingNum) {
        this.packingNum = packingNum;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getDot_id() {
        return dot_id;
    }

    public void setDot_id(int dot_id) {
        this.dot_id = dot_id;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    /**
     * The element type is the inner class below; setCarTypeList stores the given list reference as
     * is, and the field is null until set.
     */
    private List<carTypeList> carTypeList;

    public List<carTypeList> getCarTypeList() {
        return carTypeList;
    }

    public void setCarTypeList(List<carTypeList> carTypeList) {
        this.carTypeList = carTypeList;
    }

    /**
     * carTypeList is a non-static inner class, so each instance holds a hidden reference to an
     * enclosing CarTypeListEntity and needs one to be created (outer.new carTypeList()). When an
     * element is serialized, that enclosing object is written too. The class is package-private,
     * so code outside this package cannot name the element type.
     */
    class carTypeList implements Serializable {
        private  int id;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
