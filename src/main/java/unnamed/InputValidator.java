package unnamed;

/** Checks typed payee details: a 10-digit mobile number, or a UPI id (VPA) such as name@bank. */
public class InputValidator {

    public static boolean isValidNumber(String number) {
        return number != null && number.matches("[0-9]{10}");
    }

    public static boolean isValidVpa(String vpa) {
        return vpa != null && vpa.matches("[A-Za-z0-9._-]{2,256}@[A-Za-z][A-Za-z0-9]{1,64}");
    }
}
