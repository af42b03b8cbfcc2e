package com.norlatro.layout.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

/**
 * Decimal arithmetic on amounts without binary rounding errors.
 */
public class MathUtils {

    public static double sub(double a, double b) {
        // Double.toString gives the shortest decimal form, so sub(0.3, 0.1) is 0.2 rather than
        // 0.19999999999999998.
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double mul(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /**
     * Quotient rounded half up to 10 decimals.
     */
    public static double div(double a, double b) {
        // Scale 10, rounded half up: div(1, 3) is 0.3333333333. A zero divisor throws
        // ArithmeticException.
        return new BigDecimal(Double.toString(a)).divide(new BigDecimal(Double.toString(b)), 10, RoundingMode.HALF_UP).doubleValue();
    }

    public static double max(double a, double b) {
        return Math.max(a, b);
    }

    public static double randomBetween(double min, double max) {
        // Uniform in [min, max), with a new Random on every call.
        return min + new Random().nextDouble() * (max - min);
    }
}
