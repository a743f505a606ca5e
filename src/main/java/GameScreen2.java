/*
 * Builds the game's single full-screen canvas: it loads every image, font slice and sound clip at
 * construction, builds the field objects, and then acts as the input and drawing hub. Key presses
 * change the shared GameState.state and the menu cursor in selection. Touch events and all screen
 * drawing are handed to the GameScreen wrapper. A separate thread running run() repaints about
 * every 25 ms, and paint() draws through an off-screen buffer. placeShots picks which players'
 * positions the shots are launched from, with two shots below level 6 and three from level 6 on.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class GameScreen2 extends Canvas implements Runnable{

	/**
	 * Host application, used to end the app from the main menu and to hand web addresses to the
	 * platform.
	 */
	MIDlet midlet;

    /**
     * Ten audio clips indexed by number; index 0 is started through the music setting and the rest
     * through the sound setting.
     */
    protected Player[] sounds;

    private GameScreen pointerHandler = null;  //Wrapper for touch screen
    ScoreStore store;						   //Handling scores in phone's memory

    //Self reference
    private static GameScreen2 instance;

    //Double buffer
    private Image buffer;

    /**
     * Cursor position on the current screen, counted from 1; its range depends on GameState.state,
     * for example 1 to 3 on the main menu and 1 to 7 on the options screen.
     */
    int selection = 1;

    //Fonts, sprite sets and icon arrays
    Image[] hudDigits,popupDigits,rightRowDigits,leftRowDigits,bigDigits,playerSprites[],playerSpritesB[],playerSpritesC[],playerSpritesD[],shotFrames,playerIcons,
    		musicIcons,soundIcons,moveButtons,passButtons,powerIcons,power2Frames,power3Frames,power4Frames;
    Image splashImage,rowImage,ballImage,startLineImage,finishLineImage,activeMarker,halfwayLineImage,menuBackground,
    		playButton,settingsButton,storeButton,moreTitle,panelBackground,backButton,moreButton,facebookButton,googlePlusButton,moreImage,headerImage,
    		settingsTitle,firstToggleLabel,soundLabel,highScoreButton,helpButton,gameOverTitle,pauseTitle,scoreTitle,
    		scoreFrame,bestScoreTitle,menuButton,retryButton,resumeButton,livesLabel,levelImage,catchesLabel,scoreLabel,levelTitle,
    		titleImage,leftFloatingImage,rightFloatingImage,missileImage,glueImage,helpImage,
    		pauseButton,exitButton,buttonHighlight,highlight;
    
    /**
     * rows and rowMarkers are filled in parallel, one marker per row, and always have the same
     * length.
     */
    MovingPoint[] rows,rowMarkers;
    MovingPoint ball, startLine, finishLine, halfwayLine;

    /**
     * Five players; activePlayer indexes this array, and LEFT and RIGHT passes stop at its first
     * and last index.
     */
    Player2[] players;
    Shot[] shots;
    Effect[] scorePopups;
    /**
     * glueShots holds three separate Camera objects, created alongside the single bonus and
     * missile objects.
     */
    Camera bonus, missile, glueShots[];
    int activePlayer = 0;
    /**
     * Reset to 0 whenever a LEFT or RIGHT pass key is handled on the game screen.
     */
    int passFrame = 0;
    /**
     * Reset to 0 each time a game is started from the main menu or the game-over retry.
     */
    int countdown = 0;
    int gameMode = 1;
    int gameOverCount;
    int bestScore;
    int score = 0, lives = 0, catches = 0;
    /**
     * slideOffset is set to 30 and fadeLevel to 0.1 on the screen changes made by the key
     * handlers.
     */
    float slideOffset = 0, fadeLevel = 0;
    
   

    /**
     * Stores the canvas size in GameState, creates the touch wrapper and score store, loads
     * assets, and sets the state to 0 only if none of those steps threw.
     */
    public GameScreen2(MIDlet midlet) {
        this.midlet = midlet;
        instance = this;
        //Use full screen
        this.setFullScreenMode(true);
        
        // The canvas size is read after full-screen mode is switched on, so it covers the whole
        // display, and is copied into both the canvas and screen size fields.
        GameState.canvasWidth = this.getWidth();
        GameState.canvasHeight = this.getHeight();
        GameState.screenWidth = GameState.canvasWidth;
        GameState.screenHeight = GameState.canvasHeight;
        // Any exception here is swallowed; GameState.state is then left unset by this constructor.
        try{
        // adding pointer handler wrapper
        pointerHandler = new GameScreen(this);
        //Create a new store
        store = new ScoreStore();
        loadImages();
        loadSounds();
        GameState.state = 0;

        }catch(Exception e)
        {

        }
        
    }

    /**
     * Loads all art, then the digit fonts, then the game objects, then checks the score store. A
     * failure stops the rest of the loading silently, because the whole body is one try block.
     */
    private void loadImages() //Load images for the next activity
    {
    	try{
        
        splashImage = loadImage("hututugames.png");
        rowImage = loadImage("gras.png");
        
        // Five players, with each row holding that player's frames for one sprite set; the rows do
        // not all have the same length.
        playerSprites = new Image[5][];
        playerSprites[0] = new Image[12];
        playerSprites[1] = new Image[12];
        playerSprites[2] = new Image[10];
        playerSprites[3] = new Image[10];
        playerSprites[4] = new Image[10];
        for (int i =0 ; i < playerSprites.length; i++) {
            for (int j =0 ; j < playerSprites[i].length; j++) {
                // Names join player number and frame number, so player 1, frame 12 loads
                // "P112.png".
                playerSprites[i][j] = loadImage("P" + (i + 1) + "" + (j + 1) + ".png");
            }
        }
        
        	playerSpritesB = new Image[5][];
            playerSpritesB[0] = new Image[10];
            playerSpritesB[1] = new Image[10];
            playerSpritesB[2] = new Image[11];
            playerSpritesB[3] = new Image[11];
            playerSpritesB[4] = new Image[11];
            
            // Per-player starting frame numbers for the second set, so player 1 loads frames 13 to
            // 22 and player 3 loads frames 11 to 21.
            int[] indices = {13,13,11,11,11};
            for (int i =0 ; i < playerSpritesB.length; i++) {
                for (int j =0 ; j < playerSpritesB[i].length; j++) {
                    playerSpritesB[i][j] = loadImage("P" + (i + 1) + "" + (j+indices[i]) + ".png");
                }
            }
            
            playerSpritesC = new Image[5][];
            playerSpritesC[0] = new Image[6];
            playerSpritesC[1] = new Image[6];
            playerSpritesC[2] = new Image[6];
            playerSpritesC[3] = new Image[7];
            playerSpritesC[4] = new Image[6];
            
            playerSpritesD = new Image[5][];
            playerSpritesD[0] = new Image[6];
            playerSpritesD[1] = new Image[6];
            playerSpritesD[2] = new Image[7];
            playerSpritesD[3] = new Image[6];
            playerSpritesD[4] = new Image[7];
            
            // The third and fourth sets each start at their own frame number per player; for
            // player 4 the third set covers frames 22 to 28 and the fourth set covers frames 29 to
            // 34.
            int[] indices2 = {23,23,22,22,22};
            int[] indices3 = {29,29,28,29,28};
            for (int i =0 ; i < playerSpritesC.length; i++) {
                for (int j =0 ; j < playerSpritesC[i].length; j++) {
                    playerSpritesC[i][j] = loadImage("P" + (i + 1) + "" + (j+indices2[i]) + ".png");
                }
                for (int j =0 ; j < playerSpritesD[i].length; j++) {
                    playerSpritesD[i][j] = loadImage("P" + (i + 1) + "" + (j+indices3[i]) + ".png");
                }
            }
            
        playerIcons = new Image[5];
        for (int j =0 ; j < playerIcons.length; j++) {
            // Each player's icon is frame 35 of that player, for example "P235.png" for player 2.
            playerIcons[j] = loadImage("P" + (j + 1) + "35" + ".png");
        }

        ballImage = loadImage("ball_gp.png");
        
        shotFrames = new Image[12];
        for (int i =0 ; i < shotFrames.length; i++) {
            Image temp = loadImage("opp" + (i + 1) + ".png");
            // Each shot frame is stored mirrored and rotated by 180 degrees rather than as loaded.
            shotFrames[i] = transformImage(temp,Sprite.TRANS_MIRROR_ROT180);
        }
        
        startLineImage = loadImage("Startpatta.png");
        // Kept at full width but stretched to 1.4 times its height.
        startLineImage = resampleImage(startLineImage, 1, 1.4f);
        finishLineImage = loadImage("Endpatta.png");
            
        activeMarker = loadImage("player_select.png");
        
        moveButtons = new Image[2];
        passButtons = new Image[2];
        moveButtons[0] = loadImage("up.png");
        Image up = loadImage("up.png");
        // The second button in each pair is the first image turned by 180 degrees, so a single
        // asset serves both directions.
        moveButtons[1] = transformImage(up,Sprite.TRANS_ROT180);
        passButtons[0] = loadImage("right.png");
        Image right = loadImage("right.png");
        passButtons[1] = transformImage(right,Sprite.TRANS_ROT180);

        halfwayLineImage = loadImage("rugby_logo.png");
        
        levelImage = loadImage("level.png");
        // Stretched to 1.3 times its width with its height unchanged.
        levelImage = resampleImage(levelImage, 1.3f, 1);
        livesLabel = loadImage("lives.png");
        catchesLabel = loadImage("pass.png");
        scoreLabel = loadImage("score_back.png");
        levelTitle = loadImage("level_text.png");
        
        powerIcons = new Image[2];
        powerIcons[0] = loadImage("powericn0.png");
        powerIcons[1] = loadImage("powericn1.png");
        
        missileImage = loadImage("power1.png");
        power2Frames = new Image[6];
        for (int i =0 ; i < power2Frames.length; i++) {
        	power2Frames[i] = loadImage("power2" + i + ".png");
        }
        power3Frames = new Image[8];
        for (int i =0 ; i < power3Frames.length; i++) {
        	power3Frames[i] = loadImage("power3" + i + ".png");
        }
        glueImage = loadImage("bomb.png");
        power4Frames = new Image[11];
        for (int i =0 ; i < power4Frames.length; i++) {
        	power4Frames[i] = loadImage("power4" + (i + 1) + ".png");
        }
            

        menuBackground = loadImage("Splash.png");
        titleImage = loadImage("Splash_text.png");
        leftFloatingImage = loadImage("Splash_ball.png");
        rightFloatingImage = loadImage("Splash_face.png");
        playButton = loadImage("play_btn.png");
        settingsButton = loadImage("setting.png");
        storeButton = loadImage("about_btn.png");
        moreTitle = loadImage("About_text.png");
        panelBackground = loadImage("bg.png");
        backButton = loadImage("back_btn.png");
        moreButton = loadImage("more.png");
        googlePlusButton = loadImage("G+.png");
        facebookButton = loadImage("fb.png");
        moreImage = loadImage("About.png");
        headerImage = loadImage("bar.png");
        settingsTitle = loadImage("Controle.png");
        musicIcons = new Image[2];
        musicIcons[0] = loadImage("music.png");
        musicIcons[1] = loadImage("musicoff.png");
        firstToggleLabel = loadImage("music_text.png");
        soundLabel = loadImage("sound_text.png");
        soundIcons = new Image[2];
        soundIcons[0] = loadImage("sound_on.png");
        soundIcons[1] = loadImage("sound_off.png");
        highScoreButton = loadImage("achive2.png");
        helpButton = loadImage("help.png");
        gameOverTitle = loadImage("Gameover.png");
        pauseTitle = loadImage("Game-paused.png");
        scoreTitle = loadImage("score.png");
        scoreFrame = loadImage("score_box.png");
        bestScoreTitle = loadImage("best-score.png");
        menuButton = loadImage("home.png");
        retryButton = loadImage("retry.png");
        resumeButton = loadImage("play.png");
        helpImage = loadImage("helptxt.png");
        pauseButton = loadImage("pausebtn.png");
        exitButton = loadImage("exit_btn.png");
        buttonHighlight = loadImage("selIcn.png");
        highlight = loadImage("selCir.png");
        
		// Fonts and objects are built after the images and before the score store is read.
		loadFonts();

		
		//Create appropriate objects
        createObjects();
        
		//Initialize the store with scores
        bestScore = store.getScore(0);
        // A best score of 0 is taken to mean the store has never been set up, so it is
        // initialised.
        if(bestScore == 0){
            store.initScores(1);
        }
    	}catch(Exception e){}
    }
    
    /**
     * Cuts each font strip into ten equal-width digit cells and builds coloured and rotated copies
     * from them. All copies must be built after the plain digits exist, because they are derived
     * from them.
     */
    private void loadFonts()
    {

        //Load fonts
        hudDigits = new Image[10];
        rightRowDigits = new Image[10];
        leftRowDigits = new Image[10];
        popupDigits = new Image[10];
        bigDigits = new Image[10];
        //Cut fontset content and load into fonts array
        Image font_image = loadImage("font1.png");
        for (int i = 0; i < hudDigits.length; i++) {
            // Cell i starts at i times the width divided by 10, computed in integer arithmetic; a
            // 200-pixel-wide strip gives 20-pixel cells, with digit 3 starting at x = 60.
            hudDigits[i] = Image.createImage(font_image, i * font_image.getWidth() / hudDigits.length, 0, font_image.getWidth() / hudDigits.length, font_image.getHeight(), 0);
            // The popup digits keep each pixel's alpha but have every colour set to pure red.
            popupDigits[i] = recolorImage(hudDigits[i], 255, 0, 0);
        }

        for (int i = 0; i < hudDigits.length; i++) {
            // The row digits are the red popup digits turned 90 degrees one way for the right side
            // and 270 degrees for the left side.
            rightRowDigits[i] = transformImage(popupDigits[i], Sprite.TRANS_ROT90);
            leftRowDigits[i] = transformImage(popupDigits[i], Sprite.TRANS_ROT270);
        }
        
        //Similarly load bigger font
        font_image = loadImage("bigfont.png");
        for (int i = 0; i < bigDigits.length; i++) {
            bigDigits[i] = Image.createImage(font_image, i * font_image.getWidth() / bigDigits.length, 0, font_image.getWidth() / bigDigits.length, font_image.getHeight(), 0);
        }
    }

 
	/**
	 * Creates one instance for every slot in each object array; objects after the first one that
	 * fails to construct are not created.
	 */
	private void createObjects() {
		rows = new MovingPoint[7];
		rowMarkers = new MovingPoint[rows.length];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new MovingPoint();
			rowMarkers[i] = new MovingPoint();
		}

		players = new Player2[5];
		for (int i = 0; i < players.length; i++) {
			players[i] = new Player2();
		}

		ball = new MovingPoint();
		startLine = new MovingPoint();
		finishLine = new MovingPoint();
		halfwayLine = new MovingPoint();
		
		shots = new Shot[3];
        for (int i=0; i< shots.length; i++)
        {
             shots[i]  = new Shot();
        }
		
		// One score popup per player, so a popup can be indexed by the same player index.
		scorePopups = new Effect[players.length];
		for (int i = 0; i < scorePopups.length; i++) {
			scorePopups[i] = new Effect();
		}

		bonus = new Camera();
		missile = new Camera();

		glueShots = new Camera[3];
		for (int i = 0; i < glueShots.length; i++) {
			glueShots[i] = new Camera();
		}

	}

	/**
	 * Chooses which players' x positions the shots start from and launches them. Below level 6,
	 * two shots go out and the third is reset. From level 6 on, three shots go out from three
	 * different players. One of three random patterns decides how far the later shots' second
	 * launch value is raised above 1.2.
	 */
	final void placeShots(int level) {
		if (level < 6) {
			switch (GameState.randomInt(0, 2)) {
			case 0: {
				// Picks from players 1 to 4, so the first player is chosen only when the collision
				// step below wraps an index of 4 round to 0.
				int selectedPlayer1 = GameState.random.nextInt(4) + 1;
				int selectedPlayer2 = GameState.random.nextInt(4) + 1;

				// On a collision the first index moves up by one, modulo 5, so the two shots start
				// at different players; for example 4 and 4 becomes 0 and 4.
				if (selectedPlayer1 == selectedPlayer2) {
					selectedPlayer1++;
					selectedPlayer1 %= this.players.length;
				}

				// Every shot is launched with 1.2 as its second argument and 1.3 times the shared
				// gravity.
				this.shots[0].launch(this.players[selectedPlayer1].x, 1.2f,
						GameState.gravity * 1.3f);
				this.shots[1].launch(this.players[selectedPlayer2].x, 1.2f,
						GameState.gravity * 1.3f);
				break;
			}
			case 1: {
				int selectedPlayer1 = GameState.random.nextInt(4) + 1;
				int selectedPlayer2 = GameState.random.nextInt(4) + 1;

				if (selectedPlayer1 == selectedPlayer2) {
					selectedPlayer1++;
					selectedPlayer1 %= this.players.length;
				}

				this.shots[0].launch(this.players[selectedPlayer1].x, 1.2f,
						GameState.gravity * 1.3f);
				// Patterns 1 and 2 raise the second shot's value by a random 0.2 to 0.4 or 0.5 to
				// 0.6, so the two shots are out of step.
				this.shots[1].launch(this.players[selectedPlayer2].x, 1.2f
						+ GameState.randomFloat(0.2f, 0.4f),
						GameState.gravity * 1.3f);
				break;
			}
			case 2: {
				int selectedPlayer1 = GameState.random.nextInt(4) + 1;
				int selectedPlayer2 = GameState.random.nextInt(4) + 1;

				if (selectedPlayer1 == selectedPlayer2) {
					selectedPlayer1++;
					selectedPlayer1 %= this.players.length;
				}

				this.shots[0].launch(this.players[selectedPlayer1].x, 1.2f,
						GameState.gravity * 1.3f);
				this.shots[1].launch(this.players[selectedPlayer2].x, 1.2f
						+ GameState.randomFloat(0.5f, 0.6f),
						GameState.gravity * 1.3f);
				break;
			}
			}

			// The third shot is still launched, with -100 for both position values and zero
			// gravity, so it does not keep its state from an earlier round.
			this.shots[2].launch(-100, -100, 0);
		} else {
			switch (GameState.randomInt(0, 2)) {
			case 0: {
				// Three distinct players: the base index r, r plus 1 or 2, and r plus 3 or 4, all
				// modulo 5. For example, with r = 3, adds of 2 and 4 give players 0, 3 and 2.
				int selectedPlayer1 = GameState.random.nextInt(5);
				int selectedPlayer2 = selectedPlayer1;
				int selectedPlayer3 = selectedPlayer1;

				selectedPlayer1 += GameState.randomInt(1, 2);
				selectedPlayer2 += GameState.randomInt(3, 4);

				selectedPlayer1 %= this.players.length;
				selectedPlayer2 %= this.players.length;

				this.shots[0].launch(this.players[selectedPlayer1].x, 1.2f,
						GameState.gravity * 1.3f);
				// The middle shot starts from the unshifted base player.
				this.shots[1].launch(this.players[selectedPlayer3].x, 1.2f,
						GameState.gravity * 1.3f);
				this.shots[2].launch(this.players[selectedPlayer2].x, 1.2f,
						GameState.gravity * 1.3f);
				break;
			}
			case 1: {
				int selectedPlayer1 = GameState.random.nextInt(5);
				int selectedPlayer2 = selectedPlayer1;
				int selectedPlayer3 = selectedPlayer1;

				selectedPlayer1 += GameState.randomInt(1, 2);
				selectedPlayer2 += GameState.randomInt(3, 4);

				selectedPlayer1 %= this.players.length;
				selectedPlayer2 %= this.players.length;

				this.shots[0].launch(this.players[selectedPlayer1].x, 1.2f,
						GameState.gravity * 1.3f);
				this.shots[1].launch(this.players[selectedPlayer3].x, 1.2f
						+ GameState.randomFloat(0.2f, 0.3f),
						GameState.gravity * 1.3f);
				// The third shot gets the largest added value, so in patterns 1 and 2 the three
				// shots are spread out in step order.
				this.shots[2].launch(this.players[selectedPlayer2].x, 1.2f
						+ GameState.randomFloat(0.4f, 0.5f),
						GameState.gravity * 1.3f);
				break;
			}
			case 2: {
				int selectedPlayer1 = GameState.random.nextInt(5);
				int selectedPlayer2 = selectedPlayer1;
				int selectedPlayer3 = selectedPlayer1;

				selectedPlayer1 += GameState.randomInt(1, 2);
				selectedPlayer2 += GameState.randomInt(3, 4);

				selectedPlayer1 %= this.players.length;
				selectedPlayer2 %= this.players.length;

				this.shots[0].launch(this.players[selectedPlayer1].x, 1.2f,
						GameState.gravity * 1.3f);
				this.shots[1].launch(this.players[selectedPlayer3].x, 1.2f
						+ GameState.randomFloat(0.25f, 0.4f),
						GameState.gravity * 1.3f);
				this.shots[2].launch(this.players[selectedPlayer2].x, 1.2f
						+ GameState.randomFloat(0.5f, 0.8f),
						GameState.gravity * 1.3f);
				break;
			}
			}
		}
	}

   
    ///////////Handling Sound/////////////
    public void loadSounds() throws IOException {
        // Creates the ten AMR players from resources at the jar root and then prefetches and
        // realizes each one. A MediaException ends this setup silently, and any remaining clips
        // are left as they were at that point.
        try {
            sounds = new Player[10];

            sounds[0] = Manager.createPlayer(getClass().getResourceAsStream("/bg.amr"), "audio/amr");

            sounds[2] = Manager.createPlayer(getClass().getResourceAsStream("/goal_win.amr"), "audio/amr");
            sounds[1] = Manager.createPlayer(getClass().getResourceAsStream("/bomb_fx.amr"), "audio/amr");
            sounds[4] = Manager.createPlayer(getClass().getResourceAsStream("/counting.amr"), "audio/amr");
            sounds[5] = Manager.createPlayer(getClass().getResourceAsStream("/point.amr"), "audio/amr");
            sounds[6] = Manager.createPlayer(getClass().getResourceAsStream("/shield_fx.amr"), "audio/amr");
            sounds[7] = Manager.createPlayer(getClass().getResourceAsStream("/spark_fx.amr"), "audio/amr");
            sounds[8] = Manager.createPlayer(getClass().getResourceAsStream("/time_fx.amr"), "audio/amr");
            sounds[9] = Manager.createPlayer(getClass().getResourceAsStream("/user_fail.amr"), "audio/amr");
            sounds[3] = Manager.createPlayer(getClass().getResourceAsStream("/ball_swing.amr"), "audio/amr");
      
            
            // Every index from 0 to 9 is assigned above, so the loop reaches each clip.
            for (int i=0;i<sounds.length;i++)
            {
            	sounds[i].prefetch();
            	sounds[i].realize();
            }
        } catch (MediaException ex) {
        }

    }
    
    /**
     * Starts clip num only when the sound setting is on; a garbage collection runs first on every
     * call, even when nothing is played.
     */
    public void playSound(int num)
    {
        Runtime.getRuntime().gc();
        try {
            if(GameState.soundOn)
            	sounds[num].start();
        } catch (MediaException ex) {
        }
    }
    
    /**
     * Gated on the music setting instead, and skips the start when the clip is already playing, so
     * repeated calls do not restart it.
     */
    public void playSoundIfEnabled(int num)
    {
        Runtime.getRuntime().gc();
        try {
            if(GameState.musicOn && sounds[num].getState() != Player.STARTED)
            	sounds[num].start();
        } catch (MediaException ex) {
        }
    }
    
    /**
     * Stops all ten clips; a MediaException ends the loop at that clip.
     */
    public void stopSounds()
    {
        try {
            for (int i=0;i<sounds.length;i++)
            {
            	sounds[i].stop();
            }
        } catch (MediaException ex) {
        }
    }
    
    //Touch screen inputs
    public void pointerPressed(int x,int y)
    {
    	// The touch wrapper receives an action code of 0 for press, 1 for drag and 2 for release,
    	// along with the position.
    	pointerHandler.handlePointer(0, x, y);
    }
    
    protected void pointerDragged(int x, int y) {
    	pointerHandler.handlePointer(1, x, y);
    }
    
    public void pointerReleased(int x,int y)
    {
    	pointerHandler.handlePointer(2, x, y);
    }
    
    /**
     * Ends the movement started by UP or DOWN: each player that is not active and not in state 5
     * gets a z of 0.
     */
    public void keyReleased(int keyCode)
    {
    	 GameScreen2 gameScreen = instance;
        
         for(int i = 0;i<gameScreen.players.length;i++)
      	 {
      		 if(gameScreen.players[i].active == false && gameScreen.players[i].state != 5)
      		 {
      			 gameScreen.players[i].z = 0;
      		 }
      	 }
    }

    /**
     * Works in two passes. The right soft key is matched first by its raw code to quit, pause or
     * leave a screen. Then the game action of the key is applied to whatever screen
     * GameState.state names, which may be the screen the first pass has just switched to.
     */
    public void keyPressed(int code)
    {
    	// The game action maps device-specific codes to LEFT, RIGHT, UP, DOWN and FIRE, while the
    	// first switch below uses the raw code.
    	int key = getGameAction(code);
    	
        // The value -7 is the code treated as the right soft key.
        switch(code)
        {
            case -7:  // right soft key
                  switch(GameState.state)
                  {
                    case 3:
                    {
                        instance.midlet.notifyDestroyed();
                        return;
                    }
                    case 5:
                    {
                    	// During play the soft key opens the pause menu with the cursor on its
                    	// main-menu entry and silences all clips.
                    	GameState.state = 10;
                    	instance.stopSounds();
                    	selection = 3;
                    	break;
                    }
                    case 7:
                	{
                        GameState.state = 4;
                        instance.slideOffset = 30;
                        instance.fadeLevel = 0.1f;
                        selection = 1;
                        break;
                	}
                	
                	default:
                	{
                		break;
                	}
                }
                break;

                default:
                {
                           break;
                }
         }
        
        
        	
       
        // The screen numbers are the values shown in the case labels; state 6 is entered to start
        // a game and state 7 from the options screen.
        switch(GameState.state) {
            case 3: //MAIN MENU
            {
                switch(key)
                {
                	case Canvas.LEFT:
                	{
                		// The cursor wraps around, so LEFT on entry 1 goes to entry 3 and RIGHT on
                		// entry 3 goes to entry 1.
                		if(--selection <= 0)
                		{
                			selection = 3;
                		}
                		break;
                	}
                	case Canvas.RIGHT:
                    {
                		if(++selection > 3)
                		{
                			selection = 1;
                		}
                		break;
                    }
                    
                   case Canvas.FIRE:
                  {
                	   switch(selection)
                	   {
                	   // Play sets up a new game in mode 1 with the countdown cleared and moves to
                	   // state 6.
                	   case 1:
                   {

                      instance.countdown = 0;

                      instance.slideOffset = 30;
                      GameState.state = 6;
                      instance.gameMode = 1;
                      break;
                   }
                   case 2:
                   {
                	        instance.slideOffset = 30;
                	        instance.fadeLevel = 0.1f;
                            GameState.state = 4;
                            selection = 1;
                            break;
                   }
                   case 3:
                   {
                	   instance.slideOffset = 30;
                       instance.fadeLevel = 0.1f;
                       GameState.state = 9;
                       selection = 1;
                       break;
                   }
                   
                	   }
                  break;
                }
                }
                break;
            }

			case 9:
			// States 9 and 16 share one four-entry row; only the Back entry tells them apart,
			// returning to the options screen from 16 and to the main menu from 9.
			case 16: // Back, store, Facebook or Google+
			{
				switch (key) {
				case Canvas.LEFT: {
					if (--selection <= 0) {
						selection = 4;
					}
					break;
				}
				case Canvas.RIGHT: {
					if (++selection > 4) {
						selection = 1;
					}
					break;
				}

				case Canvas.FIRE: {
					switch (selection) {
					case 1: {
						if (GameState.state == 16) {
							instance.slideOffset = 30;
							instance.fadeLevel = 0.1f;
							GameState.state = 4;
							selection = 1;
						} else {

							instance.slideOffset = 30;
							GameState.state = 3;
							selection = 1;
						}
						break;
					}
					case 2: {
						instance.openStore();
						break;
					}
					case 3: {
						instance.openFacebook();
						break;
					}
					case 4: {
						instance.openGooglePlus();
						break;
					}
					}
					break;
				}
				}
				break;
			}
            // The options list runs vertically with seven entries; entries 1 and 2 switch the
            // music and sound settings in place without leaving the screen.
            case 4: //Options
            {
                switch(key)
                {
                    case Canvas.DOWN:
                    {
                        if(++selection > 7)
                        {
                            selection = 1;
                        }
                        break;
                    }

                    case Canvas.UP:
                    {
                        if(--selection <= 0)
                        {
                        	selection = 7;
                        }
                        break;
                    }
                    case Canvas.FIRE:
                    {
                    	switch(selection)
                        {
                        	case 1:
                        	{
                        		// Turning music off or on here does not start or stop any clip.
                        		GameState.musicOn = !GameState.musicOn;
                        		break;
                        	}
                        	case 2:
                        	{
                        		GameState.soundOn = !GameState.soundOn;
                        		break;
                        	}
                        	case 3:
                        	{
                        		 instance.slideOffset = 30;
                        	     GameState.state = 3;
                        	     selection = 1;
                        	break;
                        	}
                            case 4:
                            {
                            	instance.openFacebook();
                                break;
                            }
                            case 5:
                            {
                            	instance.openGooglePlus();
                             	break;
                            }
                            case 6:
                            {
                            	GameState.state = 7;
                            	instance.fadeLevel = 0.1f;
                                break;
                            }
                            case 7:
                            {
                        		 GameState.state = 16;
                                 instance.slideOffset = 30;
                                 instance.fadeLevel = 0.1f;
                                 selection = 1;
                                 break;
                            }
                        }
                        break;
                    }
                }

                break;
            }

            // Keys act only on the active player, and only while that player's active flag is
            // false.
            case 5: //Game screen
            {
                switch(key)
                {
                    case Canvas.UP:
                    {
                        // UP and DOWN are allowed in player states 1 and 4 and set z to a positive
                        // or a negative step; keyReleased later sets it back to 0.
                        if(!instance.players[instance.activePlayer].active && (instance.players[instance.activePlayer].state == 1 || instance.players[instance.activePlayer].state == 4))
                        {
                            instance.players[instance.activePlayer].z = 0.035f;
                            selection = 1;
                        }
                        break;
                    }
                    case Canvas.DOWN:
                    {
                        if(!instance.players[instance.activePlayer].active && (instance.players[instance.activePlayer].state == 1 || instance.players[instance.activePlayer].state == 4))
                        {
                            instance.players[instance.activePlayer].z = -0.023f;
                            selection = 2;
                        }
                        break;
                    }
                    case Canvas.LEFT:
                    {
                        // Passing is allowed only in player state 1. LEFT sets state 2 and a
                        // negative ball step, and RIGHT sets state 3 and a positive one.
                        if(!instance.players[instance.activePlayer].active && instance.players[instance.activePlayer].state == 1 )
                        {
                            // The first player cannot pass left and the last cannot pass right,
                            // but the pass frame is still reset.
                            if(instance.activePlayer != 0)
                            {
                            	instance.playSound(3);
                                instance.players[instance.activePlayer].state = 2;
                               	instance.ball.setBaseAndX(instance.players[instance.activePlayer].x, instance.players[instance.activePlayer].y, -0.045f);
                                selection = 3;
                            }
                            instance.passFrame = 0;
                        }
                        break;
                    }
                    case Canvas.RIGHT:
                    {
                        if(!instance.players[instance.activePlayer].active && instance.players[instance.activePlayer].state == 1)
                        {
                            if(instance.activePlayer != instance.players.length - 1)
                            {
                            	instance.playSound(3);
                                instance.players[instance.activePlayer].state = 3;
                                instance.ball.setBaseAndX(instance.players[instance.activePlayer].x, instance.players[instance.activePlayer].y, 0.045f);
                                selection = 4;
                            }
                            instance.passFrame = 0;
                        }
                        break;
                    }
                }
                break;
            }
			// Game over offers two entries: 1 returns to the main menu and 2 starts a new game the
			// same way as Play.
			case 8: // Game Over screen : Menu - Retry
			{
				switch (key) {
				
				case Canvas.LEFT: {
					if (--selection <= 0) {
						selection = 2;
					}
					break;
				}
				case Canvas.RIGHT: {
					if (++selection > 2) {
						selection = 1;
					}
					break;
				}

				case Canvas.FIRE: {
					switch (selection) {
					case 1: {
						instance.slideOffset = 30;
						GameState.state = 3;
						selection = 1;

						break;
					}
					case 2: {
						instance.gameMode = 1;
						GameState.state = 6;
						instance.countdown = 0;
						instance.slideOffset = 30;
						break;
					}
					}
					break;
				}
				}

				break;
			}
			// Pause menu with four vertical entries; resuming puts the state back to 5.
			case 10: // Music -Sound -main menu -resume game
			{
				switch (key) {

				case Canvas.UP: {
					if (--selection <= 0) {
						selection = 4;
					}
					break;
				}

				case Canvas.DOWN: {
					if (++selection > 4) {
						selection = 1;
					}
					break;
				}
				case Canvas.FIRE: {
					switch (selection) {
					case 1: {
						GameState.musicOn = !GameState.musicOn;
						break;

					}

					case 2: {
						GameState.soundOn = !GameState.soundOn;
						break;

					}

					case 3: {
						instance.slideOffset = 30;
						GameState.state = 3;
						selection = 1;
						break;
					}

					case 4: {
						// On resume, music on starts the background clip unless it is already
						// playing, while music off stops every clip.
						if (GameState.musicOn) {
							instance.playSoundIfEnabled(0);
						} else {
							instance.stopSounds();
						}
						GameState.state = 5;
						break;
					}
					}
					break;
				}
				}

				break;
			}
            default:
            {
                break;
            }
        }
    }
    
   
    /**
     * Clears an off-screen image to black, lets the touch wrapper draw the current screen into it,
     * and copies it to the display in one call.
     */
    public void paint(Graphics gr)
    {
        // The buffer is created once, on the first paint, at the canvas size stored by the
        // constructor.
        if (buffer == null)
        {
            buffer = Image.createImage(GameState.canvasWidth, GameState.canvasHeight);
        }
        
        Graphics bufferedGraphics = buffer.getGraphics();
        //Clear screen
        bufferedGraphics.setColor(0,0,0);
        bufferedGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());

        pointerHandler.paint(bufferedGraphics);
        
        gr.drawImage(buffer, 0, 0,0);        

        Runtime.getRuntime().gc();
        
    }

    /**
     * Never returns; each pass sleeps 25 ms and then asks for a repaint, which caps the rate at
     * about 40 frames a second. An interrupt only skips to the next pass.
     */
    public void run()
    {
    	//Continously paint the screen in a thread
        for(;;)
        {
        	try {
                Thread.sleep(25);
                repaint();
                Runtime.getRuntime().gc();
            }
            catch(InterruptedException e)
            {
                
            }
        }
    }
    
    /**
     * Names are looked up from the jar root. On any failure the name is printed and null is
     * returned, so a missing file leaves a null image instead of an exception.
     */
    private static Image loadImage(String imageName)
    {
        Image image = null;
        String base = "/";

        try {
            image = Image.createImage(base+imageName);
        }
        catch(Exception ex)
        {
            
		System.out.println("Img========== " + imageName);
        }
        return image;
    }

    /**
     * Returns a copy of the whole image under the given sprite transform, or null if the copy
     * fails.
     */
    private static Image transformImage(Image source,int transform)
    {
        Image result = null;
        
        try
        {
            result = Image.createImage(source,0,0,source.getWidth(),source.getHeight(),transform );
        }
        catch(Exception ex)
        {

        }
        return result;
    }
    
    //Open publisher page on Nokia Store
    public void openStore()
    {
    	// The address is handed to the platform, which decides how to open it; any exception is
    	// ignored.
    	try
    	{
    		String url = "http://store.ovi.com/publisher/Example%20Studio/";
    			
    		midlet.platformRequest(url);
    		    		 	
    	}
    	catch(Exception e)
    	{
    	
    	}
       
    }
    
    /**
     * Same hand-off as openStore, with the Facebook page address.
     */
    public void openFacebook()
    {
    	try
    	{
    		String url = "https://www.facebook.com/ExampleStudio";
    		midlet.platformRequest(url);
    	}
    	catch(Exception e)
    	{
    	
    	}
       
    }
    
    /**
     * Same hand-off, with the Google+ page address.
     */
    final void openGooglePlus()
    {
    	try
    	{
    		String url = "https://plus.google.com/000000000000000000000";
    		midlet.platformRequest(url);
    	}
    	catch(Exception e)
    	{
    	
    	}
       
    }
    //Function to scale image
    public static Image resampleImage(Image src, double fractionWidth, double fractionHeight) {

        //get dimension of image
        int sW = src.getWidth();
        // Nearest-neighbour scaling that uses error accumulators instead of floating-point steps.
        // Both fractions must leave the target at least one pixel in each dimension, because the
        // steps divide by dW and dH.
        int sH = src.getHeight();

        //create image to be returned
        int dW = (int) (fractionWidth * sW);
        // Target sizes are truncated; a 10-pixel height scaled by 1.4 gives 14.
        int dH = (int) (fractionHeight * sH);

        int[] src1 = new int[sW * sH];
        src.getRGB(src1, 0, sW, 0, 0, sW, sH);
        int[] bufOut = new int[dW * dH];

        int m = 0;
        int n = 0;

        // After a row the source index has moved about one full row forward, so adding dyr puts it
        // on the next source row, minus one row, plus a row for every whole multiple of dH in sH.
        // For 10 rows scaled to 14, dyr is -10, so the same row repeats until eqy overflows.
        int dyr = (sH / dH) * sW - sW;
        int ymod = sH % dH;
        // The whole-pixel source step per target column is dxr and the leftover is xmod; when
        // widening, dxr is 0 and only the overflow of eq moves the source on.
        int dxr = (sW / dW);
        int xmod = sW % dW;
        int eq = 0;
        int eqy = 0;

        // Worked case for 10 rows to 14 with ymod 10: eqy goes 10, then 20 minus 14 is 6 with one
        // row step, then 16 minus 14 is 2 with another step. Two of every seven target rows
        // therefore repeat a source row.
        for (int y = dH; y > 0; y--) {
            int x = dW;
            eq = 0;
            while (x > 0) {

                int s = src1[n];
                bufOut[m++] = s;

                n += dxr;//advance the source pointer
                //Advance equalization pointer in accumulated errors
                eq += xmod;

                //Test whether error is greater then made destination step
                if (eq >= dW) {
                    eq -= dW;//yes, compress it
                    n++;     //and compensate with additional advance of source
                }
                x--;
            }
            // This line relies on the column loop having moved n forward by exactly sW in total,
            // which holds because dW times dxr plus the carries from eq adds up to sW.
            n += dyr;//Advance to next line
            eqy += ymod;

            //Test whether error is greater then made destination step
            if (eqy >= dH) {
                eqy -= dH;//yes, compress it
                n += sW;     //and compensate with additional advance of source
            }

        }
        return Image.createRGBImage(bufOut, dW, dH, true);

    }
    
    
    //Function to recolor image
	public Image recolorImage(Image sourceImage, int redNew, int greenNew,
			int blueNew) {

		// Replaces the colour of every pixel with the given red, green and blue values but keeps
		// each pixel's alpha, so the shape and edges stay the same. The inputs are expected to be
		// 0 to 255.
		int pixels[] = new int[sourceImage.getWidth()
				* sourceImage.getHeight()];
		sourceImage
				.getRGB(pixels, 0, sourceImage.getWidth(), 0, 0,
						sourceImage.getWidth(), sourceImage.getHeight());

		// Changing the color of the pixels
		for (int i = 0; i < pixels.length; i++) {
			// keep the alpha channel
			int pixel = pixels[i];
			// The shift pair clears the low 24 bits and keeps the top byte, so adding the shifted
			// colour parts works the same as combining their bits; red 255 gives 0xFF0000 plus the
			// alpha.
			int alpha = (pixel >> 24) << 24;
			// red, green, blue are set by method argument

			pixels[i] = alpha + (redNew << 16) + (greenNew << 8) + blueNew;
		}
		
		Image recolored = Image.createRGBImage(pixels,
				sourceImage.getWidth(), sourceImage.getHeight(), true);
		return recolored;
	}
	
	/**
	 * When the canvas is hidden during play, the game moves to the pause menu exactly as the right
	 * soft key does, and all clips are stopped.
	 */
	protected void hideNotify() {
		if (GameState.state == 5) {
			GameState.state = 10;
            stopSounds();
            selection = 3;
		}
		
	}

	/**
	 * Nothing is restored on return, so the game stays paused until the player resumes it from the
	 * pause menu.
	 */
	protected void showNotify() {
		
	}
}
