/*
 * Runs the game as a MIDlet: startApp creates a GameScreen2, shows it and runs it on a new thread.
 * pauseApp moves state 5 to state 10 and stops sounds.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RugbyChallenge extends MIDlet
{
    private GameScreen2 game;
    public boolean started;

    public void startApp()
    {
        try
        { 
            // The platform calls startApp again on resume, so this flag stops a second screen and
            // thread from being made.
            if (!started)
            {
                game = new GameScreen2(this);
                Display.getDisplay(this).setCurrent(game);
                Thread gameThread = new Thread(game);
                gameThread.start();
                started = true;
            }
        } catch (Exception ignored) {
        }
    }

    protected void pauseApp()
    {
        try
        {
            if (GameState.state == 5)
            {
                GameState.state = 10;
                game.stopSounds();
                game.selection = 3;
            }
        } catch (Exception ignored)
        {
        }
    }

    protected void destroyApp(boolean unconditional)
    {
    }
}
