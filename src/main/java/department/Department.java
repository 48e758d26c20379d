package department;

/**
 * One row of the department spinner.
 */
public class Department {
    public final String name;
    public final boolean active;

    public Department(String name, boolean active) {
        this.name = name;
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }
}
