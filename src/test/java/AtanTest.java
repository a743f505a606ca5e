/*
 * Checks Atan.atan and Atan.atan2 against exact angles or Math.atan, each to within a millionth of
 * a radian.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AtanTest
{
    static final double E = 1e-6;

    @Test
    public void atanMatchesKnownAnglesOnBothSidesAndAcrossItsFoldingBounds()
    {
        assertEquals(0, Atan.atan(0), E);
        assertEquals(Math.PI / 4, Atan.atan(1), E);
        assertEquals(-Math.PI / 4, Atan.atan(-1), E);
        // 1/sqrt(3) and sqrt(3) give pi/6 and pi/3, so with 1 the checks cover inputs below, at
        // and above one.
        assertEquals(Math.PI / 6, Atan.atan(1 / Math.sqrt(3)), E);
        assertEquals(Math.PI / 3, Atan.atan(Math.sqrt(3)), E);
        assertEquals(-Math.PI / 3, Atan.atan(-Math.sqrt(3)), E);
        // 0.2 and 50 have no exact angle, so the library value is the reference.
        assertEquals(Math.atan(0.2), Atan.atan(0.2), E);
        assertEquals(Math.atan(50), Atan.atan(50), E);
    }

    @Test
    public void atan2PlacesTheAngleInItsQuadrant()
    {
        // One point in each quadrant; the same ratio y/x of 1 or -1 must give four different
        // angles.
        assertEquals(Math.PI / 4, Atan.atan2(1, 1), E);
        assertEquals(3 * Math.PI / 4, Atan.atan2(1, -1), E);
        assertEquals(-3 * Math.PI / 4, Atan.atan2(-1, -1), E);
        assertEquals(-Math.PI / 4, Atan.atan2(-1, 1), E);
        // With x of zero there is no ratio y/x, so these check the vertical results directly, and
        // the last checks the negative x axis gives pi.
        assertEquals(Math.PI / 2, Atan.atan2(2, 0), E);
        assertEquals(-Math.PI / 2, Atan.atan2(-2, 0), E);
        assertEquals(Math.PI, Atan.atan2(0, -1), E);
    }
}
