package visitor;

/**
 * The visitor's details as the host app knows them; they prefill the pre-chat form.
 */
public interface VisitorInfo {
    String getName();

    String getEmail();

    String getPhone();
}
