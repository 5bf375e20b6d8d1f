/*
 * Wraps the single StudentHotspots array of a response. getStudentHotspots returns null when that
 * key is missing, so it needs a null check before iteration.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentHotspotsHTTP {

    @SerializedName("StudentHotspots")
    @Expose
    private List<StudentHotspot> studentHotspots = null;

    public List<StudentHotspot> getStudentHotspots() {
        return studentHotspots;
    }

    public void setStudentHotspots(List<StudentHotspot> studentHotspots) {
        this.studentHotspots = studentHotspots;
    }
}
