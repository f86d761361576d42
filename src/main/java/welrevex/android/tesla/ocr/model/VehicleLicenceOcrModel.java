/*
 * Plain Serializable holder for a vehicle licence's plate number, model, VIN and engine number, so
 * it can be passed as an Intent or Bundle extra.
 */
package welrevex.android.tesla.ocr.model;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, adding or removing a field changes the computed one, and
 * copies serialized earlier then fail to read.
 */
public class VehicleLicenceOcrModel implements Serializable {

    private String plateNo;
    private String model;
    private String vin;
    private String engineNo;

    public String getPlateNo() {
        return plateNo;
    }
    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }
    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public String getVin() {
        return vin;
    }
    public void setVin(String vin) {
        this.vin = vin;
    }
    public String getEngineNo() {
        return engineNo;
    }
    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }
}
