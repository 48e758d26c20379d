package k3;

/**
 * The form's email field.
 */
public class EmailField extends FormField {
}
