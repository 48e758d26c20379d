package k3;

/**
 * The form's subject field.
 */
public class SubjectField extends FormField {
}
