package formdata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What the visitor submitted in a form.
 */
public class FormSubmission {
    @SerializedName(value = "answers")
    public List<FormAnswer> answers;
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "email")
    public String email;
    @SerializedName(value = "phone")
    public String phone;
    @SerializedName(value = "subject")
    public String subject;
    @SerializedName(value = "message")
    public String message;
    @SerializedName(value = "department")
    public String department;
    @SerializedName(value = "department_id")
    public String departmentId;

    public void setAnswers(List<FormAnswer> answers) {
        this.answers = answers;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }
}
