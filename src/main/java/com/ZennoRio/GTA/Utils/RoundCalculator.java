package com.ZennoRio.GTA.Utils;

/**
 * Plane geometry for the joystick.
 */
public class RoundCalculator {

    public static double calTwoPointDistant(float x1, float y1, float x2, float y2) {
        // For example, (0, 0) to (3, 4) gives 5. The squares are computed in float before sqrt.
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * The point at distance r from the centre in the direction of (x, y).
     */
    public static float[] calPointLocationByAngle(float centerX, float centerY, float x, float y, float r) {
        // atan2 covers every quadrant; a point on the centre gives angle 0, so the result is
        // (centerX + r, centerY).
        double angle = Math.atan2(y - centerY, x - centerX);
        return new float[]{(float) (centerX + r * Math.cos(angle)), (float) (centerY + r * Math.sin(angle))};
    }
}
