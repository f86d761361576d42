// Stands in for the AMap search SDK (not reachable from the registries): one step of a walking path.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkStep implements Parcelable {
    private final String instruction;
    private final String road;
    private final float distance;
    private final float duration;
    private final List<LatLonPoint> polyline;
    private final String action;
    private final String assistantAction;

    public WalkStep(String instruction, String road, float distance, float duration, List<LatLonPoint> polyline,
            String action, String assistantAction) {
        this.instruction = instruction;
        this.road = road;
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
        this.action = action;
        this.assistantAction = assistantAction;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getRoad() {
        return road;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public String getAction() {
        return action;
    }

    public String getAssistantAction() {
        return assistantAction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(instruction);
        dest.writeString(road);
        dest.writeFloat(distance);
        dest.writeFloat(duration);
        dest.writeTypedList(polyline);
        dest.writeString(action);
        dest.writeString(assistantAction);
    }

    public static final Creator<WalkStep> CREATOR = new Creator<WalkStep>() {
        @Override
        public WalkStep createFromParcel(Parcel in) {
            String instruction = in.readString();
            String road = in.readString();
            float distance = in.readFloat();
            float duration = in.readFloat();
            List<LatLonPoint> polyline = new ArrayList<>();
            in.readTypedList(polyline, LatLonPoint.CREATOR);
            return new WalkStep(instruction, road, distance, duration, polyline, in.readString(), in.readString());
        }

        @Override
        public WalkStep[] newArray(int size) {
            return new WalkStep[size];
        }
    };
}
