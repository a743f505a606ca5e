/**
 * Holds a point that moves along x: each advance adds speed to x once. The setters overwrite x
 * together with kind, speed or the base coordinates.
 */
public class MovingPoint 
{
    float x;
    float speed;
    float baseX;
    float baseY;
    int kind;

    final void setKindAndX(int kind, float x)
    {
        this.kind = kind;
        this.x = x;
    }

    final void setXAndSpeed(float x, float speed)
    {
        this.x = x;
        this.speed = speed;
    }

    final void advance()
    {
        x += speed;
    }

    final void setBaseAndX(float baseX, float x, float baseY)
    {
        this.baseX = baseX;
        this.x = x;
        this.baseY = baseY;
    }
}
