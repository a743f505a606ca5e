/**
 * Position and speed of a shot, set together by launch.
 */
public class Shot
{
    float x;
    float y;
    float speed;

    final void launch(float x, float y, float speed)
    {
        this.x = x;
        this.y = y;
        this.speed = speed;
    }
}
