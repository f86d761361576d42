/*
 * Records one step of a walking route: action, helper action, distance, duration, instruction
 * text, the polyline of map points and the road name. Only action and instruction have getters;
 * the other fields are set through setters alone.
 */
package welrevex.android.tesla.entity;

import com.amap.api.services.core.LatLonPoint;
import com.tordavia.android2.base.entity.BaseEntity;
import java.util.List;

/**
 * 步行导航的一步
 */
public class NavStepEntity extends BaseEntity {
    private String action;
    private String assistantAction;
    private float distance;
    private float duration;
    private String instruction;
    /**
     * The setter stores the list by reference, so later changes to the passed list show through in
     * this step.
     */
    private List<LatLonPoint> polyline;
    private String road;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAssistantAction(String assistantAction) {
        this.assistantAction = assistantAction;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setPolyline(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public void setRoad(String road) {
        this.road = road;
    }
}
