package k3;

/**
 * The form's name field.
 */
public class NameField extends FormField {
}
