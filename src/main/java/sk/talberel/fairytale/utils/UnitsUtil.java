/*
 * Static linear conversions between centimetres and feet and between kilograms and pounds, each a
 * single multiplication by a fixed factor.
 */
package sk.talberel.fairytale.utils;

public class UnitsUtil {

    public static double cmToFt(double in) {
        return in * 0.0328084d;
    }

    public static double ftToCm(double in) {
        return in * 30.48d;
    }

    public static double kgToLbs(double in) {
        return in * 2.20462d;
    }

    public static double lbsToKg(double in) {
        return in * 0.453592d;
    }
}
