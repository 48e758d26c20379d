package model;

import com.google.gson.annotations.SerializedName;

import department.DepartmentEntry;

/**
 * Departments that went online or offline (type 3049).
 */
public class DepartmentStatusResponse {
    @SerializedName(value = "departments")
    public DepartmentEntry[] departmentStatus;

    public DepartmentEntry[] getDepartmentStatus() {
        return departmentStatus;
    }
}
