public class Effect
{
    float x;
    float y;
    float speed;
    float startY;
    float distance;

    final void reset(float x, float y, float speed, float distance)
    {
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.distance = distance;
        startY = y;
    }

    /**
     * Raises y by speed; once it has risen by distance the popup is parked off screen at 100.
     */
    final void update()
    {
        y += speed;
        if (y - startY >= distance)
        {
            x = 100;
            y = 100;
        }
    }
}
