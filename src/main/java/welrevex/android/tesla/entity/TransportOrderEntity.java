/*
 * Holds one shuttle order on top of BaseOrderEntity: start, destination, departure time, a number
 * and a total fee.
 */
package welrevex.android.tesla.entity;

/**
 * 班车订单
 */
public class TransportOrderEntity extends BaseOrderEntity {
    private String startPoint;
    private String destination;
    private String departureTime;
    /**
     * The number and the total fee are independent. Nothing checks that they agree; for example,
     * number 2 with a route fee of 15.0 need not give a totalFee of 30.0.
     */
    private int number;
    private double totalFee;

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }
}
