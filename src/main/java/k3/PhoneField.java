package k3;

/**
 * The form's phone field.
 */
public class PhoneField extends FormField {
}
