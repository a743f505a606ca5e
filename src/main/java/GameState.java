import java.util.Random;

public class GameState
{
    // GameState is used to store game state
    public static boolean soundOn = true;
    public static boolean musicOn = true;
    static int canvasWidth;
    static int canvasHeight;
    static float screenWidth;
    static float screenHeight;
    public static Random random = new Random();
    public static int state;

    public static float gravity = -0.02F;
    static int rowCounter = 0;

    public static float randomFloat(float min, float max)
    {
       float diff = max - min;
       // nextFloat is 0 up to 1, so the result is spread evenly from min up to max. For
       // -0.55 to -0.25 the result always lies between -0.55 and -0.25.
       float rand = random.nextFloat() * diff;
       return rand + min;
    }

    public static int randomInt(int min, int max)
    {
        Random random = new Random();
        // Both bounds are inclusive, so randomInt(1, 3) can return 1, 2 or 3.
        int ret = random.nextInt(max - min + 1) + min;
        return ret;
    }
}
