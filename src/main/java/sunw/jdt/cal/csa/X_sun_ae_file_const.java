package sunw.jdt.cal.csa;

/**
 * Marks the classes that write the plain-text appointment (X-sun-ae-file),
 * Appointment.to_X_sun_ae_file_string.
 */
public interface X_sun_ae_file_const {
}
