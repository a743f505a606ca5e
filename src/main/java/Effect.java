public class Effect
{
    float x;
    float y;
    float speed;
    float topY;

    final void reset(float x, float y, float speed, float distance)
    {
        this.x = x;
        this.y = y;
        this.speed = speed;
        // Absolute height at which update parks the popup; e.g. y -0.5 with distance 0.3 gives
        // topY -0.2.
        topY = y + distance;
    }

    /**
     * Raises y by speed; once it has risen by distance the popup is parked off screen at 100.
     */
    final void update()
    {
        y += speed;
        if (y >= topY)
        {
            x = 100;
            y = 100;
        }
    }
}
