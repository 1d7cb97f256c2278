/*
 * Produces random four-digit numbers as decimal strings, drawing from one SecureRandom shared by
 * all instances through a static field.
 */
package evdatec.co.xlnc.randomnumber;

import java.security.SecureRandom;

public class RandomNumberGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    public String randomNumber() {

        String otpTemp = "";
        // Values are always four digits, from 1000 to 9999
        int otp = RANDOM.nextInt(9000) + 1000;
        otpTemp = Integer.toString(otp);

        return otpTemp;
    }

}
