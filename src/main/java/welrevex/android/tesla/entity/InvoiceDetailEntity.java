/*
 * Holds invoice data: the amount still available to invoice plus the title, mailing address,
 * receiver, contact and tax number. All text fields are plain strings, set and read unchanged.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

/**
 * 发票信息
 */
public class InvoiceDetailEntity extends BaseApiEntity {
    /**
     * Stored as a double; this class does no comparison against it, so any limit on invoice
     * amounts lies with its callers.
     */
    private double available; // 可开票金额
    private String title;
    private String address;
    private String receiverName;
    private String contact;
    /**
     * Kept as a String, so leading zeros and letters in the number are preserved.
     */
    private String taxnumber;

    public double getAvailable() {
        return available;
    }

    public void setAvailable(double available) {
        this.available = available;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTaxnumber() {
        return taxnumber;
    }

    public void setTaxnumber(String taxnumber) {
        this.taxnumber = taxnumber;
    }
}
