/*
 * Draws every screen of a small J2ME ball-passing game and runs its per-frame play logic, choosing
 * what to do from the shared GameState.state value. Positions are kept in world units, where x and
 * y both run from -1 to 1 with y pointing up, and are turned into pixels only when drawn or
 * hit-tested. paint is expected once per frame: it bumps the frame counter, draws the current
 * screen, eases the slide and fade values stored on the GameScreen2 instance, and during play
 * calls updateGame to move rows, shots, ball and players. handlePointer works beside it, turning
 * touches into selection indices that paint shows as highlights and acting on them on a type 2
 * event.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds no game data of its own besides animation counters; all entities, images, scores and
 * easing values are read from and written to the GameScreen2 passed in.
 */
public class GameScreen{
    private GameScreen2 game;
    /**
     * Counts paint calls; sprites step on frame / 4 or frame / 2 modulo their frame count, and the
     * bobbing images use it as an angle in degrees.
     */
    private int frame = 0;
    /**
     * Shared by two timers: the 20-frame steps of the countdown after a lost life and the 4-frame
     * steps of the bonus 3 overlay; updateGame resets it to 0 when either starts.
     */
    private int counter = 0;
    /**
     * Direction zone set by updateDirection: 1 bottom, 2 top, 3 left, 4 right, 0 after a type 2
     * event; paint reads game.selection, not this field.
     */
    private int selection = 0;
    private float backgroundX = 0;
    private float backgroundY = 0;
    /**
     * Each player's distance to the ball from the previous updateGame call, indexed by player; its
     * length of 5 caps how many players the receiver search can index.
     */
    private float[] distances = new float[5];
    GameScreen(GameScreen2 g){
        game = g; 
    }
    /**
     * Hit-tests the pointer, converted to world units, against four squares of half-size 0.2
     * placed 0.7 from the centre, with 0.1 of slack. The squares' ranges never overlap, so at most
     * one matches; a touch at world (0.9, 0.1) passes only the right square, since |0.9 - 0.7| =
     * 0.2 is within 0.3, giving 4. Always returns true.
     */
    public boolean updateDirection(int type, int x, int y){
        if(overlaps(-0.7f, 0, 0.2f, 0.2f, toWorldX(x), toWorldY(y), 0.1f)){
            selection = 3;
        }
        if(overlaps(0.7f, 0, 0.2f, 0.2f, toWorldX(x), toWorldY(y), 0.1f)){
            selection = 4;
        }
        if(overlaps(-0.0f, -0.7f, 0.2f, 0.2f, toWorldX(x), toWorldY(y), 0.1f)){
            selection = 1;
        }
        if(overlaps(0.0f, 0.7f, 0.2f, 0.2f, toWorldX(x), toWorldY(y), 0.1f)){
            selection = 2;
        }
        // A type 2 event clears the zone after the tests, so no zone survives that event.
        if(type == 2) selection = 0;
        return true;
    }
    /**
     * Converts a pixel height to world units by dividing by the screen height and doubling, since
     * the world spans 2 units top to bottom; used for row spacing and hit box sizes.
     */
    static float heightToWorld(int n){
        return n / GameState.screenHeight * 2.0f;
    }
    /**
     * Same conversion for widths, against the screen width.
     */
    private static float widthToWorld(int n){
        return n / GameState.screenWidth * 2.0f;
    }
    /**
     * Draws an image centred on a world point, so every position the screens pass in is the image
     * centre, not its corner.
     */
    private void drawImageAt(Graphics g, Image i, float x, float y){
        g.drawImage(i, toScreenX(x), toScreenY(y), Graphics.HCENTER | Graphics.VCENTER );        
    }
    /**
     * Renders one frame for the current GameState.state and advances that screen's easing; menu
     * screens shrink game.slideOffset by a factor each frame, and elements use an offset position
     * until it drops below a small threshold. States without a case draw nothing, and state 100
     * returns at once.
     */
    public void paint(Graphics g){
        frame++;
        switch(GameState.state){
            case 0: // splash
                drawImageAt(g, game.splashImage, 0, 0);
                // The splash stays for 60 frames; switching to the menu with slideOffset 30 starts
                // its slide-in, and restarting frame at 0 restarts the bobbing phase.
                if(frame > 60){
                    GameState.state = 3;
                    game.slideOffset = 30f;
                    frame = 0;
                }
                break;
            case 3: // main menu
                drawImageAt(g, game.menuBackground, 0, 0);
                drawImageAt(g, game.titleImage, -0.064f + game.slideOffset,  0.598f);
                // The two side images bob by |cos(2 * frame degrees)| times a small amplitude, one
                // downward and one upward; taking the absolute value makes the cycle repeat every
                // 90 frames.
                drawImageAt(g, game.leftFloatingImage, -0.359f, -0.289f -Math.abs((float)Math.cos(Math.toRadians(frame << 1)) * 0.045f));
                drawImageAt(g, game.rightFloatingImage, 0.369f, -0.274f + Math.abs((float)Math.cos(Math.toRadians(frame << 1)) * 0.05f));
                // While slideOffset is above 0.05 the buttons sit at slideOffset - 1.15, far above
                // the screen at 30, then snap to their rest height once the ease is done; their
                // highlights below use the same expression so the two stay aligned.
                drawImageAt(g, game.playButton, -0.82f, game.slideOffset <= 0.05f ? -0.819f : game.slideOffset -1.15f);
                drawImageAt(g, game.settingsButton, -0.44f, game.slideOffset <= 0.05f ? -0.819f : game.slideOffset -1.15f);
                drawImageAt(g, game.moreButton, -0.06f, game.slideOffset <= 0.05f ? -0.819f : game.slideOffset -1.15f);
                // The exit button uses -slideOffset - 0.7 instead, so it rises from below rather
                // than dropping from above.
                drawImageAt(g, game.exitButton, 0.85f, game.slideOffset <= 0.05f ? -0.9f : -game.slideOffset - 0.7f);
                // Selections 1 to 3 put the plain highlight on the three left buttons and 4 puts
                // the button highlight on exit, matching the indices handlePointer assigns in
                // state 3.
                switch(game.selection){
                    default:
                        break;
                    case 1:
                        drawImageAt(g, game.highlight, -0.82f, game.slideOffset <= 0.05f ? -0.819f : game.slideOffset -1.15f);   
                        break;
                    case 2:
                        drawImageAt(g, game.highlight, -0.44f, game.slideOffset <= 0.05f ? -0.819f : game.slideOffset -1.15f);
                        break;
                    case 3:
                        drawImageAt(g, game.highlight, -0.06f, game.slideOffset <= 0.05f ? -0.819f : game.slideOffset -1.15f);
                        break;
                    case 4:
                        drawImageAt(g, game.buttonHighlight, 0.85f, game.slideOffset <= 0.05f ? -0.9f : -game.slideOffset - 0.7f);
                        break;
                }
                // Multiplying by 0.6 each frame takes the offset from 30 to below 0.05 in 13
                // frames, since 30 * 0.6^13 is about 0.04.
                game.slideOffset *= 0.6f;
                break;
            case 4: // settings
                // The settings panel reuses the menu backdrop and bobbing images, then layers the
                // panel, header, toggles and a row of five buttons on top.
                drawImageAt(g, game.menuBackground, 0, 0);
                drawImageAt(g, game.titleImage, -0.064f + game.slideOffset,  0.598f);
                drawImageAt(g, game.leftFloatingImage, -0.359f, -0.289f -Math.abs((float)Math.cos(Math.toRadians(frame << 1)) * 0.045f));
                drawImageAt(g, game.rightFloatingImage, 0.369f, -0.274f + Math.abs((float)Math.cos(Math.toRadians(frame << 1)) * 0.05f));
                drawImageAt(g, game.panelBackground, 0, 0);
                // The header enters from the right (slideOffset - 0.2) and the title from the left
                // (-slideOffset + 0.2); both snap to x 0 once the ease falls under 0.02.
                drawImageAt(g, game.headerImage, game.slideOffset < 0.02f ? 0 : game.slideOffset - 0.2f, 0.639f);
                drawImageAt(g, game.settingsTitle, game.slideOffset < 0.02f ? 0 : -game.slideOffset + 0.2f, 0.639f);
                drawImageAt(g, game.firstToggleLabel, -0.21f, 0.19f);
                // Icon index 0 is used when the flag is on and 1 when off, read straight from the
                // static flags that handlePointer toggles.
                drawImageAt(g, game.musicIcons[GameState.musicOn ? 0 : 1], 0.4f, 0.19f);
                drawImageAt(g, game.soundLabel, -0.21f, -0.16f);
                drawImageAt(g, game.soundIcons[GameState.soundOn ? 0 : 1], 0.4f, -0.16f);
                // The bottom row matches the hit boxes in handlePointer at -0.71 + i * 0.35: the
                // literal rest positions -0.71, -0.36, -0.01, 0.34 and 0.69 are those values for i
                // from 0 to 4.
                drawImageAt(g, game.backButton, -0.71f, game.slideOffset < 0.02f ? -0.719f : -0.719f - game.slideOffset + 0.15f);
                drawImageAt(g, game.facebookButton, -0.35999998f, game.slideOffset < 0.02f ? -0.7f : -0.7f - game.slideOffset + 0.15f);
                drawImageAt(g, game.googlePlusButton, -0.00999999f, game.slideOffset < 0.02f ? -0.7f : -0.7f - game.slideOffset + 0.15f);
                drawImageAt(g, game.helpButton, game.slideOffset < 0.02f ? 0.33999997f : game.slideOffset -0.71f - 0.15f + 1.05f, -0.7f);
                drawImageAt(g, game.highScoreButton, game.slideOffset < 0.02f ? 0.69f : game.slideOffset -0.71f - 0.15f + 1.4f, -0.7f);
                // Selections 1 and 2 outline the music and sound icons.
                switch(game.selection){
                    case 1:
                        drawImageAt(g, game.highlight, 0.4f, 0.19f);
                        break;
                    case 2:
                        drawImageAt(g, game.highlight, 0.4f, -0.16f);
                        break;
                }
                // Selections 3 to 7 map to bottom button i = selection - 3, drawn at the same
                // slide-adjusted x the hit test uses; i = 1 and 2 (selections 4 and 5) get the
                // button highlight, the others the plain one.
                for(int i = 0; i < 5; i++){
                    if(game.selection - 3 == i){
                        if(game.selection == 4 || game.selection == 5)
                            drawImageAt(g, game.buttonHighlight, -0.71f + game.slideOffset + i * 0.35f, -0.7f);
                        else
                            drawImageAt(g, game.highlight, -0.71f + game.slideOffset + i * 0.35f, -0.7f);
                    }
                }
                // fadeLevel grows by 30% per frame and is clamped to 1; starting from the 0.1 set
                // on entry it reaches the clamp on the ninth frame (0.1 * 1.3^9 is about 1.06).
                if(game.fadeLevel < 1)
                    game.fadeLevel *= 1.3f;
                if(game.fadeLevel > 1)
                    game.fadeLevel = 1;
                // The 0.55 factor brings 30 under the 0.02 threshold in 13 frames.
                if(game.slideOffset > 0)
                    game.slideOffset *= 0.55f;
                break;
            case 7: // help
                drawImageAt(g, game.menuBackground, 0, 0);
                drawImageAt(g, game.titleImage, -0.064f + game.slideOffset,  0.598f);
                drawImageAt(g, game.leftFloatingImage, -0.359f, -0.289f -Math.abs((float)Math.cos(Math.toRadians(frame << 1)) * 0.045f));
                drawImageAt(g, game.rightFloatingImage, 0.369f, -0.274f + Math.abs((float)Math.cos(Math.toRadians(frame << 1)) * 0.05f));
                drawImageAt(g, game.panelBackground, 0, 0);
                // Help is a static page with no easing; its back button in the lower right is
                // hit-tested at the same point by handlePointer.
                drawImageAt(g, game.helpImage, 0, 0);
                drawImageAt(g, game.backButton, 0.88f, -0.88f);
                break;
            case 8: // game over
                drawImageAt(g, game.menuBackground, 0, 0);
                drawImageAt(g, game.titleImage, -0.064f + game.slideOffset,  0.598f);
                drawImageAt(g, game.leftFloatingImage, -0.359f, -0.289f -Math.abs((float)Math.cos(Math.toRadians(frame << 1)) * 0.045f));
                drawImageAt(g, game.rightFloatingImage, 0.369f, -0.274f + Math.abs((float)Math.cos(Math.toRadians(frame << 1)) * 0.05f));
                drawImageAt(g, game.panelBackground, 0, 0);
                drawImageAt(g, game.headerImage, game.slideOffset < 0.02f ? 0 : game.slideOffset - 0.2f, 0.639f);
                drawImageAt(g, game.gameOverTitle, game.slideOffset < 0.02f ? 0 : -game.slideOffset + 0.2f, 0.639f);
                drawImageAt(g, game.scoreTitle, 0.0f, 0.31f);
                drawImageAt(g, game.scoreFrame, 0.0f, 0.05f);
                // Score and best score are drawn left to right starting at x -0.35 inside their
                // frames.
                drawNumber(g, game.score, -0.35f, 0.05f, 0);
                drawImageAt(g, game.bestScoreTitle, 0.0f, -0.16f);
                drawImageAt(g, game.scoreFrame, 0.0f, -0.409f);
                drawNumber(g, game.bestScore, -0.35f, -0.409f, 0);
                // The menu button slides in from the left and retry rises from below, and their
                // hit boxes in handlePointer use the same offset expressions.
                drawImageAt(g, game.menuButton, -game.slideOffset - 0.349f, -0.7f);
                drawImageAt(g, game.retryButton, 0.349f, -game.slideOffset - 0.7f);
                switch(game.selection){
                    case 1:
                        drawImageAt(g, game.buttonHighlight, -game.slideOffset - 0.349f, -0.7f);
                        break;
                    case 2:
                        drawImageAt(g, game.buttonHighlight, -game.slideOffset + 0.349f, -0.7f);
                        break;
                }
                if(game.slideOffset > 0) game.slideOffset *= 0.5f;
                if(game.fadeLevel < 1){
                    game.fadeLevel *= 1.3f;
                }
                break;
            case 9: // more
                drawImageAt(g, game.menuBackground, 0, 0);
                drawImageAt(g, game.titleImage, -0.064f + game.slideOffset,  0.598f);
                drawImageAt(g, game.leftFloatingImage, -0.359f, -0.289f -Math.abs((float)Math.cos(Math.toRadians(frame << 1)) * 0.045f));
                drawImageAt(g, game.rightFloatingImage, 0.369f, -0.274f + Math.abs((float)Math.cos(Math.toRadians(frame << 1)) * 0.05f));
                drawImageAt(g, game.panelBackground, 0, 0);
                drawImageAt(g, game.headerImage, game.slideOffset < 0.02f ? 0 : game.slideOffset - 0.2f, 0.639f);
                drawImageAt(g, game.moreTitle, game.slideOffset < 0.02f ? 0 : -game.slideOffset + 0.2f, 0.639f);
                // The page image slides down from above while the ease runs.
                drawImageAt(g, game.moreImage, 0.0f, game.slideOffset < 0.02f ? 0 : game.slideOffset - 0.15f);
                // Back and store slide in from the left, the two social buttons from the right;
                // all four settle at -0.69 + i * 0.45, the x the highlight loop and the hit test
                // use.
                drawImageAt(g, game.backButton, game.slideOffset < 0.02f ? -0.69f : -game.slideOffset -0.69f + 0.15f, -0.719f);
                drawImageAt(g, game.storeButton, game.slideOffset < 0.02f ? -0.24000001f : -game.slideOffset -0.69f + 0.15f + 0.45f, -0.7f);
                drawImageAt(g, game.facebookButton, game.slideOffset < 0.02f ? 0.20999998f : game.slideOffset -0.69f - 0.15f + 0.9f, -0.7f);
                drawImageAt(g, game.googlePlusButton, game.slideOffset < 0.02f ? 0.6599999f : game.slideOffset -0.69f - 0.15f + 1.3499999f, -0.7f);
                // Selections 1 to 4 highlight button i = selection - 1.
                for(int i = 0; i < 4; i++){
                    if(game.selection == i + 1)
                        drawImageAt(g, game.buttonHighlight, -0.69f + game.slideOffset + i * 0.45f, -0.7f);
                }
                if(game.fadeLevel < 1)
                    game.fadeLevel *= 1.3f;
                if(game.fadeLevel > 1)
                    game.fadeLevel = 1;
                if(game.slideOffset > 0)
                    game.slideOffset *= 0.55f;
                break;
            case 10: // pause
                drawImageAt(g, game.menuBackground, 0, 0);
                drawImageAt(g, game.titleImage, -0.064f + game.slideOffset,  0.598f);
                drawImageAt(g, game.leftFloatingImage, -0.359f, -0.289f -Math.abs((float)Math.cos(Math.toRadians(frame << 1)) * 0.045f));
                drawImageAt(g, game.rightFloatingImage, 0.369f, -0.274f + Math.abs((float)Math.cos(Math.toRadians(frame << 1)) * 0.05f));
                drawImageAt(g, game.panelBackground, 0, 0);
                drawImageAt(g, game.headerImage, game.slideOffset < 0.02f ? 0 : game.slideOffset - 0.2f, 0.639f);
                drawImageAt(g, game.pauseTitle, game.slideOffset < 0.02f ? 0 : -game.slideOffset + 0.2f, 0.639f);
                // Pause shows the same toggles as settings, but the sound row sits at y -0.1, and
                // handlePointer tests that row at -0.1 as well.
                drawImageAt(g, game.musicIcons[GameState.musicOn ? 0 : 1], 0.4f, 0.19f);
                drawImageAt(g, game.firstToggleLabel, -0.21f, 0.19f);
                drawImageAt(g, game.soundIcons[GameState.soundOn ? 0 : 1], 0.4f, -0.1f);
                drawImageAt(g, game.soundLabel, -0.21f, -0.1f);
                // Menu and resume ease with a 0.05 threshold and rest at -0.349 and 0.349.
                drawImageAt(g, game.menuButton, game.slideOffset < 0.05f ? - 0.349f : -game.slideOffset - 0.149f, -0.7f);
                drawImageAt(g, game.resumeButton, game.slideOffset < 0.05f ? 0.349f : -game.slideOffset + 0.149f, -0.7f);
                // Selections 1 and 2 are the toggles, 3 and 4 the menu and resume buttons.
                switch(game.selection){
                    case 1:
                        drawImageAt(g, game.highlight, 0.4f, 0.19f);
                        break;
                    case 2:
                        drawImageAt(g, game.highlight, 0.4f, -0.1f);
                        break;
                    case 3:
                        drawImageAt(g, game.buttonHighlight, -game.slideOffset - 0.349f, -0.7f);
                        break;
                    case 4:
                        drawImageAt(g, game.buttonHighlight, -game.slideOffset + 0.349f, -0.7f);
                        break;
                }
                if(game.slideOffset > 0) game.slideOffset *= 0.5f;
                if(game.fadeLevel < 1){
                    game.fadeLevel *= 1.3f;
                }
                break;
            case 16: // high score
                // The high score page shares the more page's button layout, which is why
                // handlePointer treats states 9 and 16 together.
                drawImageAt(g, game.menuBackground, 0, 0);
                drawImageAt(g, game.titleImage, -0.064f + game.slideOffset,  0.598f);
                drawImageAt(g, game.leftFloatingImage, -0.359f, -0.289f -Math.abs((float)Math.cos(Math.toRadians(frame << 1)) * 0.045f));
                drawImageAt(g, game.rightFloatingImage, 0.369f, -0.274f + Math.abs((float)Math.cos(Math.toRadians(frame << 1)) * 0.05f));
                drawImageAt(g, game.panelBackground, 0, 0);
                drawImageAt(g, game.bestScoreTitle, 0.0f, 0.26f);
                drawImageAt(g, game.scoreFrame, 0.0f, -0.039f);
                drawNumber(g, game.bestScore, -0.35f, -0.039f, 0);
                drawImageAt(g, game.backButton, game.slideOffset < 0.02f ? -0.69f : -game.slideOffset -0.69f + 0.15f, -0.719f);
                drawImageAt(g, game.storeButton, game.slideOffset < 0.02f ? -0.24000001f : -game.slideOffset -0.69f + 0.15f + 0.45f, -0.7f);
                drawImageAt(g, game.facebookButton, game.slideOffset < 0.02f ? 0.20999998f : game.slideOffset -0.69f - 0.15f + 1.3499999f, -0.7f);
                drawImageAt(g, game.googlePlusButton, game.slideOffset < 0.02f ? 0.6599999f : game.slideOffset -0.69f - 0.15f + 1.8f, -0.7f);
                for(int i = 0; i < 4; i++){
                    if(game.selection == i + 1)
                        drawImageAt(g, game.buttonHighlight, -0.69f + game.slideOffset + i * 0.45f, -0.7f);
                }
                if(game.fadeLevel < 1)
                    game.fadeLevel *= 1.3f;
                if(game.fadeLevel > 1)
                    game.fadeLevel = 1;
                if(game.slideOffset > 0)
                    game.slideOffset *= 0.55f;
                break;
            case 5: case 11: // playing, and the countdown after a lost life
                // Both states draw the field the same way, but only state 5 runs updateGame and
                // requests sound 0 on every frame.
                if(GameState.state == 5) game.playSoundIfEnabled(0);
                // Rows scroll downward by gravity; a row's vertical position is its x field, and
                // rows above 1.3 are not drawn.
                for(int i = 0; i < game.rows.length; i++){
                    if(game.rows[i].x < 1.3f)
                        drawImageAt(g, game.rowImage, 0, game.rows[i].x);
                }
                // Each line is drawn only inside a band slightly wider than the screen, so parking
                // a line at 100 hides it.
                if(game.startLine.x > -1.3f && game.startLine.x < 1.3f)
                    drawImageAt(g, game.startLineImage, 0, game.startLine.x);
                if(game.finishLine.x > -1.2f && game.finishLine.x < 1.3f)
                    drawImageAt(g, game.finishLineImage, 0, game.finishLine.x);
                if(game.halfwayLine.x > -1.3f && game.halfwayLine.x < 1.3f)
                    drawImageAt(g, game.halfwayLineImage, 0, game.halfwayLine.x);
                // Marker values are drawn on both sides for markers below the finish line, using
                // the left and right rotated digit sets nudged 0.049 in opposite directions.
                for(int i = 0; i < game.rowMarkers.length; i++){
                    if(game.rowMarkers[i].x < game.finishLine.x){
                        drawNumberAligned(g, game.rowMarkers[i].kind, -0.93f, game.rowMarkers[i].x + 0.049f, 1, 1);
                        drawNumberAligned(g, game.rowMarkers[i].kind, 0.93f, game.rowMarkers[i].x - 0.049f, 1, 0);
                    }
                }
                // Shot sprites advance one step every 2 frames.
                for(int i = 0; i < game.shots.length; i++){
                    if(game.shots[i].y > -1.2f && game.shots[i].y < 1.2f)
                        drawImageAt(g, game.shotFrames[(frame / 2) % game.shotFrames.length], game.shots[i].x, game.shots[i].y);
                }
                // The ball is drawn at horizontal position baseX and vertical position x; parking
                // it at 100 keeps it off screen between passes.
                if(game.ball.baseX > -1.2d && game.ball.baseX < 1.2f)
                    drawImageAt(g, game.ballImage, game.ball.baseX, game.ball.x);
                // The marker under the holder or chosen receiver (states 1 and 4) is hidden while
                // bonus 2 draws its own animation over every player.
                if(game.bonus.tick != 2 && (game.players[game.activePlayer].state == 1 || game.players[game.activePlayer].state == 4))
                    drawImageAt(g, game.activeMarker, game.players[game.activePlayer].x, game.players[game.activePlayer].y);
                // A player's frames field picks its sprite set; state 1 uses set B, states 2 and 3
                // play the pass-left and pass-right sets, state 6 shows a still icon, and every
                // other state, including 0, 4 and 5, uses the running set.
                for(int i = 0; i < game.players.length; i++){
                    switch(game.players[i].state){
                        case 1: {
                            int length = game.playerSpritesB[game.players[i].frames].length;
                            drawImageAt(g, game.playerSpritesB[game.players[i].frames][(frame / 4) % length], game.players[i].x, game.players[i].y);
                            break;
                        }
                        case 2: {
                            int length = game.playerSpritesC[game.players[i].frames].length;
                            drawImageAt(g, game.playerSpritesC[game.players[i].frames][game.passFrame % length], game.players[i].x, game.players[i].y);
                            // Pass animations step on the shared passFrame every other frame,
                            // which handlePointer resets to 0 when a pass starts; once it passes
                            // the last sprite the player drops back to state 0.
                            if(frame % 2 == 0) game.passFrame++;
                            if(game.passFrame > length - 1) game.players[i].state = 0;
                            break;
                        }
                        case 3: {
                            int length = game.playerSpritesD[game.players[i].frames].length;
                            drawImageAt(g, game.playerSpritesD[game.players[i].frames][game.passFrame % length], game.players[i].x, game.players[i].y);
                            if(frame % 2 == 0) game.passFrame++;
                            if(game.passFrame > length - 1) game.players[i].state = 0;
                            break;
                        }
                        case 6:
                            drawImageAt(g, game.playerIcons[game.players[i].frames], game.players[i].x, game.players[i].y);
                            break;
                        default: {
                            int length = game.playerSprites[game.players[i].frames].length;
                            drawImageAt(g, game.playerSprites[game.players[i].frames][(frame / 4) % length], game.players[i].x, game.players[i].y);
                            break;
                        }
                    }
                }
                // The falling bonus icon alternates two sprites every 4 frames while inside the
                // screen band.
                if(game.bonus.y > -1.2d && game.bonus.y < 1.2f)
                    drawImageAt(g, game.powerIcons[(frame/4) % 2], game.bonus.x, game.bonus.y);
                // bonus.tick is the effect won on a catch after the ball touched the bonus: 1 a
                // rising missile, 2 an overlay on every player, 3 a one-shot full-screen
                // animation, 4 glue shots flying at the shots.
                switch(game.bonus.tick){
                    case 1:
                        drawImageAt(g, game.missileImage, game.missile.x, game.missile.y);
                        break;
                    case 2:
                        for(int i = 0; i < game.players.length; i++){
                            drawImageAt(g, game.power2Frames[(frame/4) % game.power2Frames.length], game.players[i].x, game.players[i].y);
                        }
                        break;
                    case 3:
                        // The overlay advances one sprite every 4 frames through the shared
                        // counter and stops drawing after the last sprite, so it plays once.
                        if(frame % 4 == 0)
                            counter++;
                        if(counter < game.power3Frames.length)
                            drawImageAt(g, game.power3Frames[counter % game.power3Frames.length], 0, 0);
                        break;
                    case 4:
                        // A glue shot shows its flight image until dirty is set, then plays its
                        // splash frames by its own counter.
                        for(int i = 0; i < game.glueShots.length; i++){
                            if(game.glueShots[i].dirty)
                                drawImageAt(g, game.power4Frames[game.glueShots[i].counter % game.power4Frames.length], game.glueShots[i].x, game.glueShots[i].y);
                            else
                                drawImageAt(g, game.glueImage, game.glueShots[i].x, game.glueShots[i].y);
                        }
                        break;
                }
                // score gained per catch, drawn at each popup
                for(int i = 0; i < game.scorePopups.length; i++){
                    // The value is gameMode * 5, the same amount updateGame adds to score, so
                    // level 3 shows 15; digits are spaced by the HUD digit width but drawn with
                    // the popup digit images.
                    int n = game.gameMode * 5;
                    float offset = widthToWorld(game.hudDigits[0].getWidth());
                    String st = "" + n;
                    for(int k = 0; k < st.length(); k++){
                        int digit = st.charAt(k) - '0';
                        if(digit >= 0 && digit < game.popupDigits.length)
                            drawImageAt(g, game.popupDigits[digit], game.scorePopups[i].x + k * offset, game.scorePopups[i].y);
                    }
                }
        
                // HUD along the top: level, lives, catches and score, each label followed by its
                // number.
                drawImageAt(g, game.levelImage, -0.829f, 0.929f);
                drawNumber(g, game.gameMode, -0.78f, 0.929f, 0);
                drawImageAt(g, game.livesLabel, -0.409f, 0.929f);
                drawNumber(g, game.lives, -0.32f, 0.929f, 0);
                drawImageAt(g, game.catchesLabel, 0.08f, 0.929f);
                drawNumber(g, game.catches, 0.16f, 0.929f, 0);
                drawImageAt(g, game.scoreLabel, 0.714f, 0.929f);
                drawNumber(g, game.score, 0.71f, 0.929f, 0);
                // On-screen controls: two move buttons on the left and two pass buttons on the
                // right, hit-tested by handlePointer at these same points.
                drawImageAt(g, game.moveButtons[0], -0.859f, -0.55f);
                drawImageAt(g, game.moveButtons[1], -0.859f, -0.85f);
                drawImageAt(g, game.passButtons[1], 0.4f, -0.809f);
                drawImageAt(g, game.passButtons[0], 0.9f, -0.809f);
                // updateGame runs after drawing, so this frame shows the previous update's
                // positions; it can switch the state to 6, 8 or 11, and the state 11 block below
                // then starts within the same call.
                if(GameState.state == 5){
                    drawImageAt(g, game.pauseButton, 0.88f, 0.65f);
                    if(game.selection == 10)
                        drawImageAt(g, game.buttonHighlight, 0.88f, 0.65f);
                    updateGame();
                }
                if(GameState.state == 11){
                    // The countdown digit slides in from the right: slideOffset is reset to 30 at
                    // each step and multiplied by 0.4 every frame.
                    if(game.countdown > 0)
                        drawScore(g, game.countdown, game.slideOffset, 0, 0); 
                    // counter starts at 0 from updateGame, so steps fire at counter 0, 20, 40 and
                    // 60, taking countdown from 3 to 2, 1, 0 and -1; play resumes on the last
                    // step, 60 frames after the loss, and the digit is hidden once countdown
                    // reaches 0.
                    if(counter % 20 == 0){
                        game.slideOffset = 30;
                        game.countdown--;
                        // The new holder is chosen at counter 20, so its marker and sprite show
                        // for the last 40 frames before play resumes.
                        if(game.countdown == 1) pickNextTarget();
                        if(game.countdown < 0){ 
                            // Restarts sound 0 when sound is on and silences everything otherwise,
                            // the same pattern used on every return to play.
                            if(GameState.soundOn) game.playSoundIfEnabled(0); else game.stopSounds();
                            GameState.state = 5;
                        }
                    }
                    game.slideOffset *= 0.4f;
                    counter++;
                }
                break;
            case 6: // level intro
                // The intro draws the rows in their start layout with values 0, 5, 10 and so on,
                // and slides the level title in from the left and the level number in from the
                // right.
                float size = heightToWorld(game.rowImage.getHeight());
                for(int i = 0; i < game.rows.length; i++)
                    drawImageAt(g, game.rowImage, 0, -0.479f + i * size);
                drawImageAt(g, game.startLineImage, 0, -0.835f);
                for(int i = 0; i < game.rows.length; i++){
                    drawNumberAligned(g, i * 5, -0.93f, -0.479f + i * size + 0.049f, 1, 1);
                    drawNumberAligned(g, i * 5, 0.93f, -0.479f + i * size - 0.049f, 1, 0);
                }
                drawImageAt(g, game.levelTitle, game.slideOffset <= 0.05f ? -0.1f : -game.slideOffset, 0);
                drawScore(g, game.gameMode, game.slideOffset <= 0.05f ? 0.3f : game.slideOffset, 0, 0);
                // The ease runs only before setup, while countdown is 0; afterwards slideOffset is
                // driven by the exit animation below.
                if(game.slideOffset > 0 && game.countdown == 0) game.slideOffset *= 0.4f;
                // Once the title has settled, setup runs on the first frame and countdown then
                // counts frames; setting slideOffset to 0.2 at 20 ends this block, since 0.2 is
                // not below 0.05.
                if(game.slideOffset < 0.05f){
                    if(game.countdown == 0){
                        // set up the level
                        float speedStep = -game.gameMode * 0.0005f;
                        GameState.gravity = -0.02f + speedStep;
                        if(GameState.gravity < -0.035f) GameState.gravity = -0.035f;
                        // Only a new game at level 1 resets score and lives; later levels carry
                        // them over, while catches reset every level.
                        if(game.gameMode == 1){
                            game.score = 0;
                            game.lives = 3;
                        }
                        game.catches = 0;
                        // Parking every marker at 100 hides any marker the row loop below does not
                        // reuse.
                        for(int i = 0; i < game.rowMarkers.length; i++){
                            game.rowMarkers[i].setKindAndX(0, 100);
                        }
                        GameState.rowCounter = 0;
                        for(int i = 0; i < game.rows.length; i++){
                            // Rows are stacked upward from -0.479, each one row height minus 5
                            // pixels above the last, the same spacing updateGame uses when
                            // recycling.
                            game.rows[i].x = -0.479f + i * heightToWorld(game.rowImage.getHeight() - 5);
                            game.rows[i].speed = GameState.gravity;
                            // rowCounter picks marker slot (rowCounter - 1) mod the marker count
                            // and the value to show: 0, 5 and up to 50 for counts 1 to 11, then
                            // 100 - (count - 1) * 5, so 45 at count 12 down to 0 at count 21.
                            int t = (++GameState.rowCounter - 1) % game.rowMarkers.length;
                            int kind;
                            if((GameState.rowCounter - 1) * 5 <= 50) kind = (GameState.rowCounter - 1) * 5;
                            else kind = 100 - (GameState.rowCounter - 1) * 5;
                            game.rowMarkers[t].setKindAndX(kind, game.rows[i].x);
                        }
                        for(int i = 0; i < game.players.length; i++){
                            // Players are placed 0.42 apart from x -0.84 at a start height of -1,
                            // with 1.1 times the negated gravity; frames cycles through sprite
                            // sets 0 to 4.
                            game.players[i].init(-0.84f + i * 0.42f, -1, -GameState.gravity * 1.1f); 
                            game.players[i].frames = i % 5;
                        }
                        for(int i = 0; i < game.scorePopups.length; i++){
                            game.scorePopups[i].reset(100, 100, 0f, 0f);
                        }
                        // Player 2 starts as the ball holder.
                        game.activePlayer = 2;
                        game.players[game.activePlayer].state = 1;                        
                        // Ball, finish line and halfway line are parked at 100 until used; the
                        // start line begins on screen at -0.835 and scrolls with gravity.
                        game.ball.setBaseAndX(100, 100, 0f);
                        game.finishLine.setXAndSpeed(100, 0f);
                        game.startLine.setXAndSpeed(-0.835f, GameState.gravity);
                        game.halfwayLine.setXAndSpeed(100, 0f);
                        game.placeShots(game.gameMode);
                        game.countdown = 0;
                        // The bonus starts 0.18 right of a random player's column at a height
                        // between 1.9 and 2.6, so it scrolls into view after a delay.
                        game.bonus.setPosition(game.players[GameState.randomInt(0, 3)].x + 0.18f, GameState.randomFloat(1.9f, 2.6f), GameState.gravity);
                        game.missile.setPosition(100, 10, 0);
                        for(int i = 0; i < game.glueShots.length; i++){
                            game.glueShots[i].reset(10f, 10f, 0, 0);
                        }                
                    }
                    if(game.countdown == 20){
                        game.slideOffset = 0.2f;
                    }
                    game.countdown++;
                }
                // After setup the exit animation doubles slideOffset each frame, 0.2 to 0.4, 0.8,
                // 1.6, 3.2, so play starts a few frames after countdown passes 20, with the title
                // and number sliding off.
                if(game.countdown > 20){
                    game.slideOffset *= 2f;
                    if(game.slideOffset > 2f){ 
                        GameState.state = 5;
                        if(GameState.soundOn) game.playSoundIfEnabled(0);
                        else game.stopSounds();
                    }   
                }
                break;
            case 100:
                return;
        }
    }
    
    /**
     * Handles one pointer event in pixel coordinates: each state clears game.selection, sets it
     * from the controls the point falls on (later tests win), and on a type 2 event performs that
     * control's action and clears it again. Most hit boxes are half the image size plus 5 pixels
     * of slack around the world positions paint draws at. updateDirection then runs for every
     * state, and the method always returns true.
     */
    public boolean handlePointer(int type, int x, int y){
        switch(GameState.state){
            case 3: // main menu
                game.selection = 0;
                // The three left buttons sit at -0.82 + i * 0.38 (-0.82, -0.44, -0.06), giving
                // selections 1 to 3; playButton's size is used for every button here.
                for(int i = 0; i < 3; i++){
                    if(overlaps(toScreenX(-0.82f + game.slideOffset + i * 0.38f), toScreenY(-0.819f), game.playButton.getWidth() * 0.5f, game.playButton.getHeight() * 0.5f, x, y, 5))
                        game.selection = 1 + i;
                }
                if(overlaps(toScreenX(0.85f), toScreenY(-0.9f + game.slideOffset), game.playButton.getWidth() * 0.5f, game.playButton.getHeight() * 0.5f, x, y, 5))
                    game.selection = 4;
                if(type == 2){
                    switch(game.selection){
                        // Play opens level 1 at the intro; countdown 0 makes the intro run its
                        // setup.
                        case 1:
                            game.countdown = 0;
                            game.slideOffset = 30;
                            GameState.state = 6;
                            game.gameMode = 1;
                            break;
                        case 2:
                            game.slideOffset = 30;
                            // Opening a panel starts its fade at 0.1 and its slide at 30.
                            game.fadeLevel = 0.1f;
                            GameState.state = 4;
                            break;
                        case 3:
                            game.slideOffset = 30;
                            game.fadeLevel = 0.1f;
                            GameState.state = 9;
                            break;
                        case 4:
                            game.midlet.notifyDestroyed();
                            break;
                    }
                    game.selection = 0;
                }
                break;
            case 4: // settings
                game.selection = 0;
                // The toggle rows accept a touch within the label's full width either side of x 0,
                // twice as wide as the label itself.
                if(overlaps(toScreenX(0.0f), toScreenY(0.19f), game.firstToggleLabel.getWidth(), game.firstToggleLabel.getHeight() * 0.5f, x, y, 5))
                    game.selection = 1;
                if(overlaps(toScreenX(0.0f), toScreenY(-0.16f), game.firstToggleLabel.getWidth(), game.firstToggleLabel.getHeight() * 0.5f, x, y, 5))
                    game.selection = 2;
                // Bottom buttons i = 0 to 4 give selections 3 to 7 (back, Facebook, Google+, help,
                // high score), matching the highlight loop in paint; back sits slightly lower at
                // -0.719.
                for(int i = 0; i < 5; i++){
                    if(overlaps(toScreenX(-0.71f + game.slideOffset + i * 0.35f), toScreenY(i == 0 ? -0.719f : -0.7f), game.facebookButton.getWidth() * 0.5f, game.facebookButton.getHeight() * 0.5f, x, y, 5))
                        game.selection = 3 + i;
                }
                if(type == 2){
                    switch(game.selection){
                        case 1:
                            GameState.musicOn = !GameState.musicOn;
                            break;
                        case 2:
                            GameState.soundOn = !GameState.soundOn;
                            break;
                        case 3:
                            game.slideOffset = 30;
                            GameState.state = 3;
                            break;
                        case 4:
                            game.openFacebook();
                            break;
                        case 5:
                            game.openGooglePlus();
                            break;
                        case 6:
                            GameState.state = 7;
                            game.fadeLevel = 0.1f;
                            break;
                        case 7:
                            GameState.state = 16;
                            game.slideOffset = 30;
                            game.fadeLevel = 0.1f;
                            break;
                    }
                    game.selection = 0;
                }
                break;
            case 5: // playing
                game.selection = 0;
                // The pause button only marks selection 10 here; the pause itself happens on the
                // type 2 event.
                if(overlaps(toScreenX(0.88f), toScreenY(0.65f), game.pauseButton.getWidth() * 0.5f, game.pauseButton.getHeight() * 0.5f, x, y, 5))
                    game.selection = 10;
                // Move buttons act at once on touch: the holder or chosen receiver, if not already
                // moving on its own, gets a vertical speed z of 0.035 up or 0.023 down, which
                // updateGame applies each frame within -0.6 to -0.1.
                if(overlaps(toScreenX(-0.859f), toScreenY(-0.55f), game.moveButtons[0].getWidth() * 0.6f, game.moveButtons[0].getHeight() * 0.6f, x, y, 5))
                    if(!game.players[game.activePlayer].active && (game.players[game.activePlayer].state == 1 || game.players[game.activePlayer].state == 4)){ 
                        game.players[game.activePlayer].z = 0.035f; 
                        game.selection = 1;
                    }
                if(overlaps(toScreenX(-0.859f), toScreenY(-0.85f), game.moveButtons[0].getWidth() * 0.6f, game.moveButtons[0].getHeight() * 0.6f, x, y, 5))
                    if(!game.players[game.activePlayer].active && (game.players[game.activePlayer].state == 1 || game.players[game.activePlayer].state == 4)){ 
                        game.players[game.activePlayer].z = -0.023f; 
                        game.selection = 2;
                    }
                // The pass button at 0.4 passes left: the holder enters state 2 and the ball
                // starts at its position with horizontal speed -0.045, after which updateGame
                // picks a receiver. Player 0 has no one to its left, so no pass starts, though
                // passFrame is still reset.
                if(overlaps(toScreenX(0.4f), toScreenY(-0.809f), game.passButtons[0].getWidth() * 0.6f, game.passButtons[0].getHeight() * 0.6f, x, y, 5)){
                    if(!game.players[game.activePlayer].active && game.players[game.activePlayer].state == 1){ 
                        if(game.activePlayer != 0){
                            game.playSound(3);
                            game.players[game.activePlayer].state = 2;
                            game.ball.setBaseAndX(game.players[game.activePlayer].x, game.players[game.activePlayer].y, -0.045f);
                            game.selection = 3;
                        }
                        game.passFrame = 0;
                    }
                }
                // The pass button at 0.9 passes right with speed 0.045, except from the last
                // player.
                if(overlaps(toScreenX(0.9f), toScreenY(-0.809f), game.passButtons[0].getWidth() * 0.6f, game.passButtons[0].getHeight() * 0.6f, x, y, 5)){
                    if(!game.players[game.activePlayer].active && game.players[game.activePlayer].state == 1){ 
                        if(game.activePlayer != game.players.length - 1){
                            game.playSound(3);
                            game.players[game.activePlayer].state = 3;
                            game.ball.setBaseAndX(game.players[game.activePlayer].x, game.players[game.activePlayer].y, 0.045f);
                            game.selection = 4;
                        }
                        game.passFrame = 0;
                    }
                }
                // A type 2 event ends any move: players neither moving on their own nor knocked
                // back have z cleared, so they stop.
                if(type == 2){
                    if(game.selection == 10){
                        GameState.state = 10;
                        game.stopSounds();
                    }
                    for(int i = 0; i < game.players.length; i++){
                        if(!game.players[i].active && game.players[i].state != 5)
                            game.players[i].z = 0;
                    }
                    game.selection = 0;
                }
                break;
            case 7: // help
                game.selection = 0;
                // The back button returns to settings with a fresh slide and fade.
                if(overlaps(toScreenX(0.88f), toScreenY(-0.88f), game.backButton.getWidth() * 0.5f, game.backButton.getHeight() * 0.5f, x, y, 5))
                    game.selection = 1;
                if(type == 2){
                    if(game.selection == 1){
                        GameState.state = 4;
                        game.slideOffset = 30;
                        game.fadeLevel = 0.1f;
                    }
                    game.selection = 0;
                }
                break;
            case 8: // game over
                game.selection = 0;
                // Hit boxes follow the slide positions paint uses, so a tap during the ease lands
                // where the button is drawn.
                if(overlaps(toScreenX(-game.slideOffset - 0.349f), toScreenY(-0.7f), game.menuButton.getWidth() * 0.5f, game.menuButton.getHeight() * 0.5f, x, y, 5))
                    game.selection = 1;
                if(overlaps(toScreenX(0.349f), toScreenY(-game.slideOffset - 0.7f), game.menuButton.getWidth() * 0.5f, game.menuButton.getHeight() * 0.5f, x, y, 5))
                    game.selection = 2;
                if(type == 2){
                    switch(game.selection){
                        case 1:
                            game.slideOffset = 30;
                            GameState.state = 3;
                            break;
                        case 2:
                            // Retry restarts from level 1, so the intro's setup clears score and
                            // lives.
                            game.gameMode = 1;
                            GameState.state = 6;
                            game.countdown = 0;
                            game.slideOffset = 30;
                            break;
                    }
                    game.selection = 0;
                }
                break;
            case 9: case 16: // more, high score
                game.selection = 0;
                // Both pages share four bottom buttons at -0.69 + i * 0.45, selections 1 to 4.
                for(int i = 0; i < 4; i++){
                    if(overlaps(toScreenX(-0.69f + game.slideOffset + i * 0.45f), toScreenY(i == 0 ? -0.719f : -0.7f), game.facebookButton.getWidth() * 0.5f, game.facebookButton.getHeight() * 0.5f, x, y, 5))
                        game.selection = 1 + i;
                }
                if(type == 2){
                    switch(game.selection){
                        case 1:
                            // Back returns to the page that opened this one: settings for high
                            // score, the main menu for more.
                            if(GameState.state == 16){
                                game.slideOffset = 30f;
                                game.fadeLevel = 0.1f;
                                GameState.state = 4;
                            } else{
                                game.slideOffset = 30;
                                GameState.state = 3;
                            }
                            break;
                        case 2:
                            game.openStore();
                            break;
                        case 3:
                            game.openFacebook();
                            break;
                        case 4:
                            game.openGooglePlus();
                            break;
                    }
                    game.selection = 0;
                }
                break;
            case 10: // pause
                game.selection = 0;
                if(overlaps(toScreenX(0.0f), toScreenY(0.19f), game.firstToggleLabel.getWidth(), game.firstToggleLabel.getHeight() * 0.5f, x, y, 5))
                    game.selection = 1;
                if(overlaps(toScreenX(0.0f), toScreenY(-0.1f), game.firstToggleLabel.getWidth(), game.firstToggleLabel.getHeight() * 0.5f, x, y, 5))
                    game.selection = 2;
                if(overlaps(toScreenX(game.slideOffset - 0.349f), toScreenY(-0.7f), game.menuButton.getWidth() * 0.5f, game.menuButton.getHeight() * 0.5f, x, y, 5))
                    game.selection = 3;
                if(overlaps(toScreenX(0.349f), toScreenY(game.slideOffset - 0.7f), game.menuButton.getWidth() * 0.5f, game.menuButton.getHeight() * 0.5f, x, y, 5))
                    game.selection = 4;
                if(type == 2){
                    switch(game.selection){
                        case 1:
                            GameState.musicOn = !GameState.musicOn;
                            break;
                        case 2:
                            GameState.soundOn = !GameState.soundOn;
                            break;
                        case 3:
                            game.slideOffset = 30;
                            GameState.state = 3;
                            break;
                        case 4:
                            // Resume returns straight to play without a countdown.
                            if(GameState.soundOn) game.playSoundIfEnabled(0); else game.stopSounds();
                            GameState.state = 5;
                            break;
                    }
                    game.selection = 0;
                }
                break;
        }
        updateDirection(type, x, y);
        return true;
    }
    /**
     * Picks the next ball-holder after a lost life. A player whose column matches a shot's x is
     * flagged with inShotColumn and skipped. The first other player not in state 1 or 5 becomes active.
     * If none qualifies, activePlayer stays unchanged.
     */
    private void pickNextTarget(){
        // Clearing the flags first means only this call's shot positions count.
        for(int i = 0; i < game.players.length; i++)
            game.players[i].inShotColumn = false;
        for(int i = 0; i < game.players.length; i++){
            for(int j = 0; j < game.shots.length; j++){
                // Every player not holding the ball and not knocked back is also set to state 0,
                // which ends pass animations and the hit icon before the search; this happens only
                // when there is at least one shot.
                if(game.players[i].state != 1 && game.players[i].state != 5){
                    if(game.players[i].x == game.shots[j].x)
                        game.players[i].inShotColumn = true;
                    game.players[i].state = 0;
                }
            }
        }
        // Players are placed left to right by index, so the leftmost eligible player wins.
        for(int i = 0; i < game.players.length; i++){
            if(game.players[i].state != 1 && game.players[i].state != 5 && !game.players[i].inShotColumn){ 
                game.activePlayer = i; 
                game.players[game.activePlayer].state = 1; 
                return;
            }
        }
    }
    /**
     * Advances play by one frame: scrolls rows, markers and lines, moves players, resolves
     * catches, bonus effects, shot hits and ball loss, picks a pass receiver, moves shots and the
     * bonus, then applies game over, a lost life and a new best score. Later steps read positions
     * changed by earlier ones in the same call, so reordering them changes collision timing.
     */
    private void updateGame(){
        for(int i = 0; i < game.rows.length; i++) 
            game.rows[i].advance();
        // Markers move by gravity directly, the same speed the rows were given, so each stays on
        // its row.
        for(int i = 0; i < game.rowMarkers.length; i++) 
            game.rowMarkers[i].x += GameState.gravity;
        // A row more than half its height below the screen bottom is moved one spacing above its
        // predecessor (row 0 above the last row), so the rows form an endless strip in array
        // order.
        for(int i = 0; i < game.rows.length; i++){
            if(game.rows[i].x < - 1 - heightToWorld(game.rowImage.getHeight()) * 0.5f){
                if(i == 0)  game.rows[i].x = game.rows[game.rows.length  - 1].x + heightToWorld(game.rowImage.getHeight() - 5);
                else        game.rows[i].x = game.rows[i - 1].x          + heightToWorld(game.rowImage.getHeight() - 5);
                // Each recycled row takes the next marker value; value 0, at count 21, places the
                // finish line just above that row, and value 50, at count 11, places the halfway
                // line just below it.
                int t = (++GameState.rowCounter - 1) % game.rowMarkers.length;
                int kind;
                if((GameState.rowCounter - 1) * 5 <= 50) kind = (GameState.rowCounter - 1) * 5;
                else kind = 100 - (GameState.rowCounter - 1) * 5;
                game.rowMarkers[t].setKindAndX(kind, game.rows[i].x);
                if(game.rowMarkers[t].kind == 0)    game.finishLine.setXAndSpeed(game.rows[i].x + 0.10f, GameState.gravity);
                if(game.rowMarkers[t].kind == 50)   game.halfwayLine.setXAndSpeed(game.rows[i].x - 0.10f, GameState.gravity);
            }
        }
        if(game.startLine.x > -1.3f) game.startLine.advance();
        if(game.finishLine.x > -1.3f) game.finishLine.advance();
        if(game.halfwayLine.x > -1.3f) game.halfwayLine.advance();
        for(int i = 0; i < game.players.length; i++){
            // Players moving on their own (active) move by z until y reaches their jitter height,
            // then stop; knocked-back players (state 5) keep moving by z with no limit.
            if(game.players[i].active || game.players[i].state == 5){
                if((game.players[i].y < game.players[i].jitter) || (game.players[i].state == 5)){ 
                    game.players[i].y += game.players[i].z; 
                } else{ 
                    game.players[i].active = false; 
                    game.players[i].z = 0; 
                }
            }
            // Catch test: the ball lies within 35% of a sprite's size plus 0.05 of a player who is
            // idle or the chosen receiver (state 0 or 4).
            if(overlaps(game.players[i].x, game.players[i].y, widthToWorld(game.playerSprites[0][0].getWidth()) * 0.35f, heightToWorld(game.playerSprites[0][0].getHeight()) * 0.35f, game.ball.baseX, game.ball.x, 0.05f) && 
                (game.players[i].state == 0 || game.players[i].state == 4)){
                    game.playSound(5);
                    game.activePlayer = i;
                    game.players[game.activePlayer].state = 1;
                    game.catches++;
                    // Each catch scores 5 points per level, for example 15 on level 3, and the
                    // ball is parked at 100 until the next pass.
                    game.score += game.gameMode * 5;
                    // Popup slot i belongs to player i.
                    game.scorePopups[i].reset(game.players[i].x, game.players[i].y, 0.02f, 1);
                    game.ball.setBaseAndX(100, 100, 0);
                    // A collected bonus (locked) is spent on this catch: nextInt(4) + 1 picks
                    // effect 1 to 4.
                    if(game.bonus.locked){
                        game.bonus.tick = GameState.random.nextInt(4) + 1;
                        switch(game.bonus.tick){
                            default:
                                break;
                            case 1:
                                game.playSound(6);
                                // The missile is launched from x 0 at the catcher's height with
                                // -gravity as its step, which is positive and so carries it
                                // upward.
                                game.missile.setPosition(0, game.players[i].y, -GameState.gravity);
                                break;
                            case 2: case 3:
                                if(game.bonus.tick == 2) game.playSound(7); else game.playSound(8); 
                                // Effects 2 and 3 are timed by bonus.mode from 0, and counter
                                // restarts the effect 3 animation.
                                counter = 0;
                                game.bonus.mode = 0;
                                break;
                            case 4:
                                for(int j = 0; j < game.glueShots.length; j++){
                                    game.glueShots[j].x = game.players[game.activePlayer].x;
                                    game.glueShots[j].y = game.players[game.activePlayer].y;
                                    // Glue shot j aims at shot j: the angle is taken in screen
                                    // pixels, where y grows downward, so the vertical step below
                                    // is negated to return to world units; the steps are 0.06
                                    // horizontally and 0.04 vertically times the direction.
                                    game.glueShots[j].lastY = (float) Atan.atan2(toScreenY(game.shots[j].y) - toScreenY(game.glueShots[j].y), toScreenX(game.shots[j].x) - toScreenX(game.glueShots[j].x));
                                    game.glueShots[j].minX = (float) (0.06f * Math.cos(game.glueShots[j].lastY));
                                    game.glueShots[j].minY = -(float) (0.04f * Math.sin(game.glueShots[j].lastY));
                                    game.glueShots[j].reset(game.glueShots[j].x, game.glueShots[j].y, game.glueShots[j].minX, game.glueShots[j].minY);
                                }
                                break;
                        }
                        // locked is cleared so the next effect needs another bonus pickup.
                        game.bonus.locked = false;
                    }
                }
            // The level is complete when the holder touches the finish line while it is on screen,
            // or is above the finish line at all; either way the intro opens with the next
            // gameMode.
            if((game.finishLine.x < 1 && game.finishLine.x > -1) && overlaps(game.finishLine.baseX, game.finishLine.x, widthToWorld(game.finishLineImage.getWidth()) * 0.35f, heightToWorld(game.finishLineImage.getHeight()) * 0.15f, game.players[i].x, game.players[i].y, heightToWorld(game.playerSprites[0][0].getHeight()) * 0.15f) && game.players[i].state == 1) { 
                game.playSound(2);
                GameState.state = 6; 
                game.gameMode++; 
                game.slideOffset = 30; 
                game.countdown = 0; 
            }
            else if(game.players[i].state == 1 && game.players[i].y > game.finishLine.x){ 
                game.playSound(2);
                GameState.state = 6; 
                game.gameMode++; 
                game.slideOffset = 30; 
                game.countdown = 0; 
            }
            // A player that falls below -1.2 is put back in its column at -1.2.
            if(game.players[i].y < -1.2f) game.players[i].init(-0.84f + i * 0.42f, -1.2f, -GameState.gravity * 1.1f); 
        }
        for(int i = 0; i < game.shots.length; i++){
            // Missile hit: the shot takes the missile's upward step and flies off the top, and
            // knocked-back players are released.
            if((game.bonus.tick == 1) && overlaps(game.missile.x, game.missile.y, widthToWorld(game.missileImage.getWidth()) * 0.4f, heightToWorld(game.missileImage.getHeight()) * 0.4f, game.shots[i].x, game.shots[i].y, heightToWorld(game.shotFrames[0].getHeight()) * 0.35f)){
                game.shots[i].speed = game.missile.minY;
                releaseHeld(5);
            }
            for(int j = 0; j < game.players.length; j++){
                // Effect 2: any shot touching any player is moved to x 10, off screen, and
                // knocked-back players are released.
                if((game.bonus.tick == 2) && overlaps(game.players[j].x, game.players[j].y, widthToWorld(game.power2Frames[0].getWidth()) * 0.40f, heightToWorld(game.power2Frames[0].getHeight()) * 0.35f, game.shots[i].x, game.shots[i].y, heightToWorld(game.shotFrames[0].getHeight()) * 0.35f)){ 
                    releaseHeld(5); 
                    game.shots[i].x = 10f; 
                }
            }
            // Effect 4 tests glue shot i against shot i only; a hit removes the shot, stops the
            // glue and starts its splash.
            if((game.bonus.tick == 4) && overlaps(game.glueShots[i].x, game.glueShots[i].y, widthToWorld(game.glueImage.getWidth()) * 0.50f, heightToWorld(game.glueImage.getHeight()) * 0.5f, game.shots[i].x, game.shots[i].y, heightToWorld(game.shotFrames[0].getHeight()) * 0.45f)){
                game.playSound(1);
                releaseHeld(5);
                game.shots[i].x = 10;
                game.glueShots[i].dirty = true; game.glueShots[i].minY = game.glueShots[i].minX = 0;
            }
        }
        for(int i = 0; i < game.players.length; i++){
            for(int j = 0; j < game.shots.length; j++){
                // Shot hits use a smaller box, 20% of the sprite size, and skip players moving on
                // their own or already knocked back.
                if(!game.players[i].active && game.players[i].state != 5 && overlaps(game.players[i].x, game.players[i].y, widthToWorld(game.playerSprites[0][0].getWidth()) * 0.2f, heightToWorld(game.playerSprites[0][0].getHeight()) * 0.2f, game.shots[j].x, game.shots[j].y, heightToWorld(game.shotFrames[0].getHeight()) * 0.4f)){  
                    // Hitting the holder costs a life and the shot; anyone else is knocked back at
                    // the shot's speed in state 5 until a bonus releases them or they fall below
                    // -1.2.
                    if(game.players[i].state == 1){
                        game.playSound(9);
                        game.players[i].state = 6; 
                        game.shots[j].x = -100.0f;
                        GameState.state = 11; 
                        game.lives--; 
                        resetBonus();
                    } else{
                        game.players[i].state = 5; 
                        game.players[i].z = game.shots[j].speed;                    
                    }
                }
            }
        }
        for(int i = 0; i < game.shots.length; i++){
            // A shot touching the ball in flight also costs a life, and the ball is parked.
            if(overlaps(game.shots[i].x, game.shots[i].y, widthToWorld(game.shotFrames[0].getWidth()) * 0.30f, heightToWorld(game.shotFrames[0].getHeight()) * 0.30f, game.ball.baseX, game.ball.x, heightToWorld(game.ballImage.getHeight()) * 0.30f)){
                game.ball.setBaseAndX(100, 100, 0);
                GameState.state = 11;
                game.lives--; 
                resetBonus();
            }
        }
        // The holder, or the receiver chosen last frame, follows the move buttons, clamped between
        // -0.6 and -0.1.
        if(!game.players[game.activePlayer].active && game.players[game.activePlayer].state != 5){ 
            game.players[game.activePlayer].y += game.players[game.activePlayer].z; 
            if(game.players[game.activePlayer].y > -0.1f)   game.players[game.activePlayer].y = -0.1f; 
            if(game.players[game.activePlayer].y < -0.6f)   game.players[game.activePlayer].y = -0.6f; 
        }
        // The ball moves horizontally by baseY each frame.
        if(game.ball.baseX > -1.2f || game.ball.baseX < 1.2f)   game.ball.baseX += game.ball.baseY;
        // A ball with nonzero speed outside -1.2 to 1.2 costs a life; zeroing its speed stops it
        // from counting again.
        if(!(game.ball.baseX > -1.2f && game.ball.baseX < 1.2f) && game.ball.baseY != 0){ 
            game.ball.baseY = 0;
            GameState.state = 11;
            game.lives--;
            resetBonus();
        }
        // the nearest player in the ball's direction becomes the receiver
        float minDistance = (game.ball.baseY < 0 ? distances[0] : distances[game.players.length - 1]);
        for(int i = 0; i < game.players.length; i++){
            float x = game.players[i].x - game.ball.baseX;
            float y = game.players[i].y - game.ball.x;
            distances[i] = (float) Math.sqrt(x * x + y * y);
            // Candidates are above -0.7 and idle or already chosen; a pass left considers only
            // players left of the ball, a pass right only those more than 0.05 to its right.
            if(game.players[i].y > -0.7f && (game.players[i].state == 4 || game.players[i].state == 0)){
                // With <= a later player at equal distance replaces an earlier one, and each
                // player picked is set to state 4.
                if(game.ball.baseX > game.players[i].x && game.ball.baseY < 0 && distances[i] <= minDistance){ minDistance = distances[i]; game.activePlayer = i; game.players[i].state = 4; } 
                if(game.ball.baseX < game.players[i].x - 0.05f && game.ball.baseY > 0 && distances[i] <= minDistance){ minDistance = distances[i]; game.activePlayer = i; game.players[i].state = 4; } 
            }
        }
        // Shots fall by their own speed, and lastShotY tracks the highest, so a new wave is placed
        // only once every shot is below -1.1.
        float lastShotY = game.shots[0].y;
        for(int i = 0; i < game.shots.length; i++){
            game.shots[i].y += game.shots[i].speed;
            if(game.shots[i].y > lastShotY) 
                lastShotY = game.shots[i].y;
        }
        if(lastShotY < -1.1f) 
            game.placeShots(game.gameMode);
        // Only popups inside the screen band are updated; a popup parked at 100 stays idle.
        for(int i = 0; i < game.scorePopups.length; i++) 
            if(game.scorePopups[i].x > -1.2f && game.scorePopups[i].x < 1.2f)
                game.scorePopups[i].update();
        // The ball touching the falling bonus collects it: the icon is parked at (10, 10) and
        // locked is set so the next catch triggers an effect.
        if(overlaps(game.bonus.x, game.bonus.y, widthToWorld(game.powerIcons[0].getWidth()) * 0.4f, heightToWorld(game.powerIcons[0].getHeight()) * 0.4f, game.ball.baseX, game.ball.x, 0.025f)){
            game.bonus.setPosition(10, 10, 0f);
            game.bonus.locked = true;
        }
        // The bonus icon drifts by its minY step each frame.
        game.bonus.y += game.bonus.minY;
        if(game.bonus.tick > 0){
            switch(game.bonus.tick){
                default:
                    break;
                case 1:
                    // Effect 1 ends when the missile passes the top at 1.2, and a fresh wave of
                    // shots is placed.
                    game.missile.y += game.missile.minY;
                    if(game.missile.y > 1.2f){ 
                        resetBonus(); 
                        game.missile.x = game.missile.y = 10; 
                        game.missile.minY = 0; 
                        game.placeShots(game.gameMode);
                    }
                    break;
                case 2:
                    // Effect 2 lasts until mode exceeds 80, that is 81 frames.
                    game.bonus.mode++; 
                    if(game.bonus.mode > 80) 
                        resetBonus(); 
                    break;
                case 3:
                    // Effect 3 holds every shot at 60% of gravity for 81 frames, then restores
                    // full gravity when it ends.
                    for(int i = 0; i < game.shots.length; i++) 
                        game.shots[i].speed = GameState.gravity * 0.6f;
                    game.bonus.mode++; 
                    if(game.bonus.mode > 80){ 
                        resetBonus(); 
                        for(int i = 0; i < game.shots.length; i++)
                            game.shots[i].speed = GameState.gravity; 
                    } 
                    break;
                case 4:
                    for(int i = 0; i < game.glueShots.length; i++){
                        // Effect 4 ends once a glue shot's splash counter passes the last frame,
                        // and that glue shot is parked at (10, 10).
                        if(game.glueShots[i].counter > game.power4Frames.length - 1){ 
                            resetBonus(); 
                            game.glueShots[i].reset(10,10,0,0);  
                        } else{
                            game.glueShots[i].x += game.glueShots[i].minX; 
                            game.glueShots[i].y += game.glueShots[i].minY; 
                            // A glue shot whose y strays more than 1 from targetX or whose x
                            // strays more than 1 from lastX stops and splashes even without a hit.
                            if((Math.abs(game.glueShots[i].y - game.glueShots[i].targetX) > 1) || (Math.abs(game.glueShots[i].x - game.glueShots[i].lastX) > 1)){
                                game.glueShots[i].dirty = true; 
                                game.glueShots[i].minX = game.glueShots[i].minY = 0; 
                            }
                            if(game.glueShots[i].dirty && frame % 2 == 0) 
                                game.glueShots[i].counter++;    
                        }
                    }
                    break;
            }
        }
        // Lives start at 3 and the game ends only below 0, so the fourth lost life ends it;
        // selection 1 pre-highlights the menu button.
        if(game.lives < 0){
            game.stopSounds();
            GameState.state = 8;
            game.slideOffset = 30;
            game.fadeLevel = 0.1f;
            game.gameOverCount++;
            game.selection = 1;
        }
        // A lost life this frame starts the countdown paint runs in state 11: countdown 3 stepped
        // from counter 0, with the catch count reset.
        if(GameState.state == 11){
            game.stopSounds();
            game.playSound(4);
            game.slideOffset = 30;
            game.fadeLevel = 1.2f;
            game.countdown = 3;
            game.catches = 0;
            counter = 0;
        }
        // A new best score is passed to store on every frame it rises.
        if(game.score > game.bestScore){
            game.bestScore = game.score;
            game.store.setScore(game.bestScore, 0);
        }
    }

    /**
     * Ends any bonus effect: no active tick, timer at 0, nothing collected.
     */
    private void resetBonus(){
        game.bonus.mode = 0;
        game.bonus.tick = 0;
        game.bonus.locked = false;
    }
    /**
     * Returns knocked-back players (state 5) to idle, lifting any below -0.7 to -0.6 so the
     * receiver search, which ignores players below -0.7, can pick them again.
     */
    private void releaseHeld(int i){
        for(int j = 0; j < game.players.length; j++){
            if(game.players[j].state == 5){
                game.players[j].state = 0;
                if(game.players[j].y < -0.7f)
                    game.players[j].y = -0.6f;
            }
        }
    }
    /**
     * Draws n left to right from x, one HUD digit width apart; a minus sign maps outside 0 to 9
     * and is skipped, so -1 shows as 1.
     */
    private void drawNumber(Graphics graphics, int n, float x, float y, int anchor) {
        float offset = widthToWorld(game.hudDigits[0].getWidth());
        String st = "" + n;
        for (int i = 0; i < st.length(); i++) {
            int digit = st.charAt(i) - '0';
            if (digit >= 0 && digit < game.hudDigits.length) {
                drawImageAt(graphics, game.hudDigits[digit], x + i * offset, y);
            }
        }
    }
    /**
     * Draws n as a vertical column of rotated digits: align 1 starts 0.8 of a digit height per
     * digit below y and steps up with the left set, align 0 starts above and steps down with the
     * right set. For 45 with digit height h and align 1, the 4 goes at y - 1.6h and the 5 at y -
     * 0.6h.
     */
    private void drawNumberAligned(Graphics graphics, int n, float x, float y, int anchor, int align) {
        float offset = heightToWorld(game.rightRowDigits[0].getHeight());
        int s = (n + "").length();
        if(align == 1) y -= offset * s * 0.8f;
        if(align == 0) y += offset * s * 0.8f;
        String st = "" + n;
        for (int i = 0; i < st.length(); i++) {
            int digit = st.charAt(i) - '0';
            if (digit >= 0 && digit < game.rightRowDigits.length){
                if(align == 0)
                    drawImageAt(graphics, game.rightRowDigits[digit], x, y - i * offset );
                else
                    drawImageAt(graphics, game.leftRowDigits[digit], x, y + i * offset );
            }                
        }
    }    
    /**
     * Draws n in the large digits, 0.6 of a digit width apart, on the world y 0 line.
     */
    private void drawScore(Graphics graphics, int n, float x, float y, int anchor) {
        float offset = widthToWorld(game.bigDigits[0].getWidth()) * 0.6f;
        String st = "" + n;
        for (int i = 0; i < st.length(); i++) {
            int digit = st.charAt(i) - '0';
            if (digit >= 0 && digit < game.bigDigits.length) {
                drawImageAt(graphics, game.bigDigits[digit], x + i * offset, 0);
            }
        }
    } 

    /**
     * Box test behind every hit: true when the target lies within edgeX + radius horizontally and
     * edgeY + radius vertically of (x, y), in whatever units the caller uses for all arguments.
     * With centre (0.7, 0), edges 0.2 and radius 0.1 it accepts x from 0.4 to 1.0.
     */
    private static boolean overlaps(float x, float y, float edgeX, float edgeY, float targetX, float targetY, float radius){
        return (Math.abs(targetX - x) <= edgeX + radius) && (Math.abs(targetY - y) <= edgeY + radius);
    }
    /**
     * Maps world x -1 to 1 onto pixels 0 to screenWidth; with width 240, x 0.5 gives 180.
     */
    private static int toScreenX(float x){
        return (int)((x + 1) * GameState.screenWidth / 2);
    }
    /**
     * Flips y so world 1 is the top of the screen; with height 320, y -0.7 gives 272.
     */
    private static int toScreenY(float y){
        return (int)((1 - y) * GameState.screenHeight / 2);
    }
    /**
     * Inverse of toScreenX: pixel 180 on a 240-wide screen gives 0.5.
     */
    private static float toWorldX(float x){
        return (x / GameState.screenWidth - 0.5f) * 2;
    }
    /**
     * Inverse of toScreenY: pixel 272 on a 320-high screen gives -0.7.
     */
    private static float toWorldY(float y){
        return (y / GameState.screenHeight - 0.5f) * -2;
    }
}
