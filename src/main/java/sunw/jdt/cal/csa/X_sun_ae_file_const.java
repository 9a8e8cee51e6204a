package sunw.jdt.cal.csa;

/**
 * The labels of the plain-text appointment (X-sun-ae-file) that
 * Appointment.to_X_sun_ae_file_string writes.
 */
public interface X_sun_ae_file_const {
    String AE_HEADER	= "\n\n\t** Calendar Appointment **";
    String AE_DATE	= "\n\tDate: ";
    String AE_START	= "\n\tStart: ";
    String AE_END	= "\n\tEnd: ";
    String AE_REPEAT	= "\n\tRepeat: ";
    String AE_FOR	= "\n\tFor: ";
    String AE_FOREVER	= "forever";
    String AE_WHAT	= "\n\tWhat: ";
}
