package model;

import com.google.gson.annotations.SerializedName;

import department.DepartmentEntry;

/**
 * The account's departments (type 3048).
 */
public class DepartmentListResponse {
    @SerializedName(value = "departments")
    public DepartmentEntry[] departments;

    public DepartmentEntry[] getDepartments() {
        return departments;
    }

    public void setDepartments(DepartmentEntry[] departments) {
        this.departments = departments;
    }
}
