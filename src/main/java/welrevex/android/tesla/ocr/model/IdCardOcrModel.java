/*
 * Plain Serializable holder for a name and an ID number, so it can be passed as an Intent or
 * Bundle extra.
 */
package welrevex.android.tesla.ocr.model;

import java.io.Serializable;

public class IdCardOcrModel implements Serializable {

    private String name;
    private String idNumber;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getIdNumber() {
        return idNumber;
    }
    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }
}
