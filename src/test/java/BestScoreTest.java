/*
 * Checks that a beaten best score is written to ScoreStore at once, drawn on the state 8 and state
 * 16 screens, and read back by a new GameScreen2, and that ScoreStore records hold values only
 * after initScores.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BestScoreTest
{
    /**
     * Pixel colour, as 0xRRGGBB, where a digit of the best score is drawn.
     */
    static final int DIGIT = 0xffffff;

    @Test
    public void aBeatenBestIsStoredAtOnceShownAndReadBackOnTheNextStart() throws Exception
    {
        GameScreen2 game = Handset.play();
        assertEquals(0, game.bestScore);
        SoundTest.passAndCatch(game);
        assertEquals(5, game.bestScore);
        // A fresh ScoreStore already reads 5, so the best is stored when beaten, not at game over.
        assertEquals(5, new ScoreStore().getScore(0));
        game.lives = 0;
        LifeTest.hitTheCarrier(game);
        Handset.waitFor(8);
        Handset.shows("best score on game over", DIGIT, -0.35f, -0.409f);
        SettingsTest.open();
        Handset.tap(0.69f, -0.7f);
        Handset.waitFor(16);
        Handset.settle();
        Handset.shows("best score on high score", DIGIT, -0.35f, -0.039f);
        // A new GameScreen2 on the same MIDlet loads its best score from the store, as on the next
        // start.
        assertEquals(5, new GameScreen2(Handset.midlet).bestScore);
    }

    @Test
    public void scoresNeedTheirRecordsFirstAndThenRoundTrip() throws Exception
    {
        Handset.start();
        ScoreStore store = new ScoreStore();
        assertEquals(0, store.getScore(1));
        store.setScore(9, 1);
        // Before initScores creates the records, setScore leaves nothing to read back.
        assertEquals(0, store.getScore(1));
        store.initScores(2);
        store.setScore(9, 1);
        assertEquals(9, store.getScore(1));
        // Record 2 still reads 0 after record 1 was set.
        assertEquals(0, store.getScore(2));
    }
}
