/*
 * Serializable holder for driving licence fields, so a whole instance can travel as a single
 * intent extra. Each field is a plain string with a getter and setter, and none is checked or
 * parsed.
 */
package welrevex.android.tesla.ocr.model;

import java.io.Serializable;

public class DrivingLicenceOcrModel implements Serializable {
 
    private String number;
    private String dateOfFirstIssue;
    private String licenceClass;//准驾车型
    /**
     * The start and end of validity are stored as separate unparsed strings, so no ordering
     * between them is enforced.
     */
    private String validDateBegin;
    private String validDateEnd;
    
    public String getNumber() {
        return number;
    }
    public void setNumber(String number) {
        this.number = number;
    }
    public String getDateOfFirstIssue() {
        return dateOfFirstIssue;
    }
    public void setDateOfFirstIssue(String dateOfFirstIssue) {
        this.dateOfFirstIssue = dateOfFirstIssue;
    }
    public String getLicenceClass() {
        return licenceClass;
    }
    public void setLicenceClass(String licenceClass) {
        this.licenceClass = licenceClass;
    }
    public String getValidDateBegin() {
        return validDateBegin;
    }
    public void setValidDateBegin(String validDateBegin) {
        this.validDateBegin = validDateBegin;
    }
    public String getValidDateEnd() {
        return validDateEnd;
    }
    public void setValidDateEnd(String validDateEnd) {
        this.validDateEnd = validDateEnd;
    }
    
}
