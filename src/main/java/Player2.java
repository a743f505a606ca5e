/**
 * Holds a position, a state and flags. init places it at x, y, z, resets state to 0, reactivates
 * it and draws jitter from -0.55 to -0.25.
 */
public class Player2
{
    float x;
    float y;
    float z;
    int state = 0;

    int frames;
    float jitter;

    boolean active = true;

    boolean inShotColumn;   

    final void init(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        state = 0;
        jitter = GameState.randomFloat(-0.55F, -0.25F);
        active = true;
        inShotColumn = false;
    }
}
