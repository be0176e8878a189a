package app.api;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class Rounding {

    /**
     * Rounds a value to four decimal places using half-up rounding.
     *
     * @param value value to round (may be {@code null} or NaN)
     * @return rounded value, or the original value when it is null or NaN
     */
    public static Double round(Double value) {
        if (value == null || value.isNaN()) {
            return value;
        }

        // valueOf goes through the decimal string, so 0.12345 becomes 0.1235. Infinite values
        // throw NumberFormatException.
        return BigDecimal
                .valueOf(value)
                .setScale(4, RoundingMode.HALF_UP)
                .doubleValue();
    }
}
