/**
 * Atan computes the arctangent (inverse tangent) of a double value.
*/
public class Atan
{
    // Rational approximation of atan on the reduced range
    private static double atanCore(double x)
    {
        double y = x * x;
        double p = ((((16.15364129822302 * y) + 268.42548195503974) * y) +1153.029351540485) * y * y + 1780.406316433197 * y + 896.7859740366387;
        p = p / (((((y + 58.95697050844462) * y + 536.2653740312153) * y + 1666.7838148816338) * y + 2079.33497444541) * y + 896.7859740366387);
        return p * x;
    }

    private static double atanReduce(double x)
    {
        // Folds x into a small argument for atanCore, using 0.4142 (tan of pi/8) and 2.4142 (tan
        // of 3pi/8) as bounds. An x of 1 maps to pi/4 + atanCore(0).
        return x < 0.41421356237309503D ? atanCore(x) : x > 2.414213562373095D ? 1.5707963267948966D - atanCore(1.0D / x) : 0.7853981633974483D + atanCore((x - 1.0D) / (x + 1.0D));
    }

    /**
     * Computes the arctangent of x in radians.
     * The value is returned as a double between -pi/2 and +pi/2.
     *
     * @param x the value from which to compute the arctangent.
     * @return the arctangent or inverse tangent of x in radians.
     */
    public static double atan(double x)
    {
        // Zero takes the negated branch and returns -atanReduce(0), so atan is odd: atan(-x)
        // equals -atan(x).
        return x > 0.0D ? atanReduce(x) : -atanReduce(-x);
    }

    /**
     * Computes the inverse tangent of the ratio y/x, taking the
     * quadrant into account from the signs of y and x.
     * The value is returned as a double in radians.
     *
     * @param y the y value in the fraction.
     * @param x the x value in the fraction.
     * @return the arctangent or inverse tangent of y/x in radians.
     * The quadrant range is -pi <= angle <= +pi.
     */
    public static double atan2(double y, double x)
    {
        // True when x is zero or too small to change y. The quotient y/x is then skipped, and the
        // result is plus or minus pi/2 from the sign of y.
        if (y + x == y)
        {
            // x is negligible compared to y.
            return y >= 0.0D ? 1.5707963267948966D : -1.5707963267948966D;
        }
        else
        {
            double z = atan(y / x);
            if (x < 0.0D)
            {
                // When x is negative the plain atan lies in the wrong half-plane, so pi is added
                // or taken away. With y=1 and x=-1, -pi/4 becomes 3pi/4.
                return z <= 0.0D ? z + 3.141592653589793D : z - 3.141592653589793D;
            }
            else
            {
                return z;
            }
        }
    }
}
