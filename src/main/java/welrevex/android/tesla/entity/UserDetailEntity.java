/*
 * Holds a user's profile as read through the API base type: contact details, a score figure, and
 * three document groups for driving licence, vehicle licence and identity card. Each group pairs
 * an int state with one or more String values. Every method is a getter or setter over a single
 * field, so no state is derived from the strings or checked against them here.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

public class UserDetailEntity extends BaseApiEntity {

    /**
     * id and the int state and score fields read as 0 when never set, so 0 cannot be told apart
     * from a missing value.
     */
    private int id;
    private String mobile;
    private String email;
    private String qq;
    private String address;
    private String nickName;
    private String phone;
    private int scoreDeduct;
    /**
     * The driving and vehicle licence groups each have a state plus a primary and a secondary
     * String; replacing a document string leaves its state as it was.
     */
    private int drivingLicenseState;
    private String drivingLicense;
    private String secondaryDrivingLicense;
    private int vehicleLicenseState;
    private String vehicleLicense;
    private String secondaryVehicleLicense;
    /**
     * The identity group differs: beside its state it has three Strings, idCardNo, idCard and
     * idCardInHand, instead of a primary and secondary pair.
     */
    private int idCardState;
    private String idCardNo;
    private String idCard;
    private String idCardInHand;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The nickName pair splits the address getter from its setter; member order has no effect on
     * behaviour.
     */
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getScoreDeduct() {
        return scoreDeduct;
    }

    public void setScoreDeduct(int scoreDeduct) {
        this.scoreDeduct = scoreDeduct;
    }

    public int getDrivingLicenseState() {
        return drivingLicenseState;
    }

    public void setDrivingLicenseState(int drivingLicenseState) {
        this.drivingLicenseState = drivingLicenseState;
    }

    public String getDrivingLicense() {
        return drivingLicense;
    }

    public void setDrivingLicense(String drivingLicense) {
        this.drivingLicense = drivingLicense;
    }

    public String getSecondaryDrivingLicense() {
        return secondaryDrivingLicense;
    }

    public void setSecondaryDrivingLicense(String secondaryDrivingLicense) {
        this.secondaryDrivingLicense = secondaryDrivingLicense;
    }

    public int getVehicleLicenseState() {
        return vehicleLicenseState;
    }

    public void setVehicleLicenseState(int vehicleLicenseState) {
        this.vehicleLicenseState = vehicleLicenseState;
    }

    public String getVehicleLicense() {
        return vehicleLicense;
    }

    public void setVehicleLicense(String vehicleLicense) {
        this.vehicleLicense = vehicleLicense;
    }

    public String getSecondaryVehicleLicense() {
        return secondaryVehicleLicense;
    }

    public void setSecondaryVehicleLicense(String secondaryVehicleLicense) {
        this.secondaryVehicleLicense = secondaryVehicleLicense;
    }

    public int getIdCardState() {
        return idCardState;
    }

    public void setIdCardState(int idCardState) {
        this.idCardState = idCardState;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardInHand() {
        return idCardInHand;
    }

    public void setIdCardInHand(String idCardInHand) {
        this.idCardInHand = idCardInHand;
    }
}
