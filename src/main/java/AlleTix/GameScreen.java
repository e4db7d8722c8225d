/*
 * Draws every screen of a word quiz game on a full-screen GameCanvas and runs its fixed-rate main
 * loop. run loads the fonts and images for one of two layouts, shows a progress bar while doing
 * so, starts the first Menu through GameLogic, and then repeats input, tick and render about every
 * 50 ms. GameLogic holds the game state, and render reads gameLogic.screen's menuType on each
 * frame to choose what to paint. showScreen rebuilds the ScrollPanel and wrapped texts for a new
 * screen; updateMenuItems, redraw and updateMenu refresh it. keyPressed only queues key codes into
 * the shared KeyBuffer, which GameLogic is given at construction.
 */
package AlleTix;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Runnable so that run can be started on its own thread; all loading, game ticks and drawing
 * happen inside that one run call.
 */
public final class GameScreen extends GameCanvas implements Runnable
{
    /**
     * Off-screen buffer from getGraphics; nothing drawn here is visible until render ends with
     * flushGraphics.
     */
    private Graphics graphics;
    public AlleTixMIDlet midlet;

    private int sizeClass; // 1=176x220 2=240x320
    /**
     * Layout size picked in the constructor, not the real canvas size; render fills, anchors and
     * flushes against these values, so only this area is drawn.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Width in pixels of the loading bar fill, used only by the menuType 0 branch of render; run
     * sets it to 10 before loading and 50 after.
     */
    private int barLength;

    /**
     * Shared with GameLogic, which receives it in the constructor; keyPressed writes into it and
     * the game loop reads it through gameLogic.processInput.
     */
    public KeyBuffer keyBuffer;

    private TextRenderer textRenderer;

    private GameLogic gameLogic;

    /**
     * Time in milliseconds when the last frame's sleep ended; starts at 0, so the first pass of
     * the loop computes a very negative delay, does not sleep and counts one late frame.
     */
    private long lastFrameTime = 0;
    /**
     * Milliseconds left of the 50 ms frame budget at the start of the last frame; negative when
     * the previous frame overran. Kept as a field so the debug line in render can show it.
     */
    private long delay = 0;
    /**
     * Running count of frames whose delay came out zero or negative; never reset.
     */
    private int lateFrames = 0;

    private BitmapFont answerFont, largeFont, mediumFont, smallFont;

    /**
     * Most of these are filled by run from the folder that matches sizeClass; any still null when
     * render draws them makes drawImage throw.
     */
    private Image buttonRight, arrowDown, arrowUp, buttonBar;
    /**
     * Three slices of one source image: render and drawPanelBox draw the top once, repeat the
     * middle to fill any height, then draw the bottom.
     */
    private Image pauseMenuTop, pauseMenuMiddle, pauseMenuBottom;
    /**
     * Same top, repeated middle and bottom scheme as the pause menu, used for the question box
     * whose height follows the question text.
     */
    private Image questionBoxTop, questionBoxMiddle, questionBoxBottom;
    private Image rightImage, wrongImage, sliderImage;
    private Image topBar, logo, robotImage, menuBackground, menuInactiveBackground;
    /**
     * Nine slices of the selection frame (corners, edges and centre), handed to menuPanel in
     * showScreen.
     */
    private Image selectTopLeft, selectTop, selectTopRight, selectLeft, selectCenter;
    private Image selectRight, selectBottomLeft, selectBottom, selectBottomRight;

    /**
     * Rebuilt by every showScreen call; render draws menu items and keypad blocks from it, so
     * showScreen must have run for the current screen before render reaches those branches.
     */
    private ScrollPanel menuPanel;

    /**
     * Created only by showScreen for menu types 140 and 160; the other in-game types such as 210
     * or 220 reuse whatever text was built last.
     */
    private WrappedText questionText, answerText;
    /**
     * Created once in run with empty text; showScreen and updateMenu swap its text, and updateMenu
     * pages through it.
     */
    private WrappedText helpText;

    public GameScreen(AlleTixMIDlet midlet)
    {
        // Passing false keeps key events flowing to keyPressed instead of suppressing them for
        // getKeyStates polling.
        super(false);
        setFullScreenMode(true);

        this.midlet = midlet;

        // Fetched once; GameCanvas hands out a Graphics for its own off-screen buffer, so the same
        // object serves every frame.
        graphics = this.getGraphics();

        // Slightly smaller screens still get the large layout: a 232x310 canvas passes the 230 and
        // 300 thresholds and is drawn as 240x320, while 229x400 falls back to 176x220.
        if (this.getWidth() >= 230 && this.getHeight() >= 300)
        {
            sizeClass = 2;
            screenWidth = 240;
            screenHeight = 320;
        }
        else
        {
            sizeClass = 1;
            screenWidth = 176;
            screenHeight = 220;
        }

        keyBuffer = new KeyBuffer();
        // Mode 1 is in effect while resources load; run switches to mode 2 only after the first
        // menu is set up.
        keyBuffer.setMode(1);

        textRenderer = new TextRenderer();

        // GameLogic gets both this screen and the key buffer, so it can read keys and call back
        // into the public methods below.
        gameLogic = new GameLogic(this, keyBuffer);
    }

    public final void run()
    {
        try
        {
            // A short bar is flushed before the slow font and image loading, then a longer one
            // after it, so the loading screen shows progress in two steps.
            barLength = 10;
            render();

            // fonter
            if (sizeClass == 1)
            {
                // Both layouts build the four fonts with the same extra arguments; only the image
                // folder differs.
                answerFont = new BitmapFont("/AlleTix/fonts/176x220/answer_font.png", 1, 4, -2);
                largeFont = new BitmapFont("/AlleTix/fonts/176x220/main_font_large.png", 1, 6, 2);
                mediumFont = new BitmapFont("/AlleTix/fonts/176x220/main_font_medium.png", 1, 5, 0);
                smallFont = new BitmapFont("/AlleTix/fonts/176x220/small_font.png", 1, 4, 0);

                // Images are loaded in declaration order inside one try, so an IOException stops
                // at the failing file and leaves it and every later image null.
                try
                {
                    buttonRight = Image.createImage("/AlleTix/graphics/176x220/button_right.png");

                    arrowUp = Image.createImage("/AlleTix/graphics/176x220/game_arrow_up.png");
                    arrowDown = Image.createImage("/AlleTix/graphics/176x220/game_arrow_down.png");

                    buttonBar = Image.createImage("/AlleTix/graphics/176x220/game_button_bar.png");

                    // Cut into a 6 px top from row 0, an 8 px tile from row 7 to repeat, and a 6
                    // px bottom from row 25, all 176 px wide, so the box can stretch to any
                    // question height.
                    Image questionBox = Image.createImage("/AlleTix/graphics/176x220/game_question_box.png");
                    questionBoxTop = GameUtils.cropImage(questionBox, 0, 0, 176, 6);
                    questionBoxMiddle = GameUtils.cropImage(questionBox, 0, 7, 176, 8);
                    questionBoxBottom = GameUtils.cropImage(questionBox, 0, 25, 176, 6);

                    // Split into contiguous strips: rows 0 to 4 for the top, rows 5 to 28 as the
                    // repeatable middle and rows 29 to 33 for the bottom, 146 px wide.
                    Image pauseMenu = Image.createImage("/AlleTix/graphics/176x220/game_pause_menu.png");
                    pauseMenuTop = GameUtils.cropImage(pauseMenu, 0, 0, 146, 5);
                    pauseMenuMiddle = GameUtils.cropImage(pauseMenu, 0, 5, 146, 24);
                    pauseMenuBottom = GameUtils.cropImage(pauseMenu, 0, 29, 146, 5);

                    rightImage = Image.createImage("/AlleTix/graphics/176x220/game_right.png");
                    wrongImage = Image.createImage("/AlleTix/graphics/176x220/game_wrong.png");
                    sliderImage = Image.createImage("/AlleTix/graphics/176x220/game_slider.png");

                    topBar = Image.createImage("/AlleTix/graphics/176x220/game_top_bar.png");

                    logo = Image.createImage("/AlleTix/graphics/176x220/logo.png");
                    robotImage = Image.createImage("/AlleTix/graphics/176x220/robotic_hydra.png");
                    menuBackground = Image.createImage("/AlleTix/graphics/176x220/menu_background.png");
                    menuInactiveBackground = Image.createImage("/AlleTix/graphics/176x220/menu_inactive_background.png");

                    // Frame slices come from columns 0, 5 and 138 and rows 0, 5 and 15 of the
                    // source; corners are 4x4 and edge pieces are 14 px samples that ScrollPanel
                    // can repeat.
                    Image selectBox = Image.createImage("/AlleTix/graphics/176x220/menu_select_box.png");
                    selectTopLeft = GameUtils.cropImage(selectBox, 0, 0, 4, 4);
                    selectTop = GameUtils.cropImage(selectBox, 5, 0, 14, 4);
                    selectTopRight = GameUtils.cropImage(selectBox, 138, 0, 4, 4);
                    selectLeft = GameUtils.cropImage(selectBox, 0, 5, 4, 6);
                    selectCenter = GameUtils.cropImage(selectBox, 5, 5, 14, 6);
                    selectRight = GameUtils.cropImage(selectBox, 138, 5, 4, 6);
                    selectBottomLeft = GameUtils.cropImage(selectBox, 0, 15, 4, 4);
                    selectBottom = GameUtils.cropImage(selectBox, 5, 15, 14, 4);
                    selectBottomRight = GameUtils.cropImage(selectBox, 138, 15, 4, 4);
                }
                catch (IOException e)
                {
                    System.out.println("Fel vid inläsning av grafik: " + e);
                }

                // The help text's first size argument is 145 here and 200 in the large layout,
                // matching the screen widths minus margins used by helpText.paint.
                helpText = new WrappedText(smallFont, 145, 11, 2, "");
            }
            else if (sizeClass == 2)
            {
                // Large-layout fonts use the same extra arguments as the small layout; only the
                // folder changes.
                answerFont = new BitmapFont("/AlleTix/fonts/240x320/answer_font.png", 1, 4, -2);
                largeFont = new BitmapFont("/AlleTix/fonts/240x320/main_font_large.png", 1, 6, 2);
                mediumFont = new BitmapFont("/AlleTix/fonts/240x320/main_font_medium.png", 1, 5, 0);
                smallFont = new BitmapFont("/AlleTix/fonts/240x320/small_font.png", 1, 4, 0);

                try
                {
                    buttonRight = Image.createImage("/AlleTix/graphics/240x320/button_right.png");
                    arrowUp = Image.createImage("/AlleTix/graphics/240x320/game_arrow_up.png");
                    arrowDown = Image.createImage("/AlleTix/graphics/240x320/game_arrow_down.png");

                    buttonBar = Image.createImage("/AlleTix/graphics/240x320/game_button_bar.png");

                    Image questionBox = Image.createImage("/AlleTix/graphics/240x320/game_question_box.png");
                    // Large cut: 7 px top from row 0, a 10 px middle tile from row 8 and a 7 px
                    // bottom from row 34, each 240 px wide.
                    questionBoxTop = GameUtils.cropImage(questionBox, 0, 0, 240, 7);
                    questionBoxMiddle = GameUtils.cropImage(questionBox, 0, 8, 240, 10);
                    questionBoxBottom = GameUtils.cropImage(questionBox, 0, 34, 240, 7);

                    Image pauseMenu = Image.createImage("/AlleTix/graphics/240x320/game_pause_menu.png");
                    // Contiguous large strips: rows 0 to 5, 6 to 39 and 40 to 45, 199 px wide.
                    pauseMenuTop = GameUtils.cropImage(pauseMenu, 0, 0, 199, 6);
                    pauseMenuMiddle = GameUtils.cropImage(pauseMenu, 0, 6, 199, 34);
                    pauseMenuBottom = GameUtils.cropImage(pauseMenu, 0, 40, 199, 6);

                    rightImage = Image.createImage("/AlleTix/graphics/240x320/game_right.png");
                    wrongImage = Image.createImage("/AlleTix/graphics/240x320/game_wrong.png");
                    sliderImage = Image.createImage("/AlleTix/graphics/240x320/game_slider.png");

                    topBar = Image.createImage("/AlleTix/graphics/240x320/game_top_bar.png");

                    logo = Image.createImage("/AlleTix/graphics/240x320/logo.png");
                    robotImage = Image.createImage("/AlleTix/graphics/240x320/robotic_hydra.png");
                    menuBackground = Image.createImage("/AlleTix/graphics/240x320/menu_background.png");
                    menuInactiveBackground = Image.createImage("/AlleTix/graphics/240x320/menu_inactive_background.png");

                    Image selectBox = Image.createImage("/AlleTix/graphics/240x320/menu_select_box.png");
                    // Large frame slices come from columns 0, 6 and 187 and rows 0, 6 and 19, with
                    // 6x6 corners.
                    selectTopLeft = GameUtils.cropImage(selectBox, 0, 0, 6, 6);
                    selectTop = GameUtils.cropImage(selectBox, 6, 0, 14, 6);
                    selectTopRight = GameUtils.cropImage(selectBox, 187, 0, 6, 6);
                    selectLeft = GameUtils.cropImage(selectBox, 0, 6, 6, 8);
                    selectCenter = GameUtils.cropImage(selectBox, 6, 6, 14, 8);
                    selectRight = GameUtils.cropImage(selectBox, 187, 6, 6, 8);
                    selectBottomLeft = GameUtils.cropImage(selectBox, 0, 19, 6, 6);
                    selectBottom = GameUtils.cropImage(selectBox, 6, 19, 14, 6);
                    selectBottomRight = GameUtils.cropImage(selectBox, 187, 19, 6, 6);
                }
                catch (IOException e)
                {
                    System.out.println("Fel vid inläsning av grafik: " + e);
                }

                // Created after the fonts in both branches because it needs smallFont at
                // construction.
                helpText = new WrappedText(smallFont, 200, 11, 2, "");
            }

            // 50 here paints 50 px in the small layout and 100 px in the large one, where render
            // doubles the value.
            barLength = 50;
            render();

            // init must come before the first Menu is built, and the render after setScreen shows
            // that menu before any key is processed.
            gameLogic.init();
            gameLogic.setScreen(new Menu(1, 1, gameLogic));
            render();

            // Switched only once a screen exists for input to act on.
            keyBuffer.setMode(2);

            // Never exits normally; only an exception escaping the body ends it, through the outer
            // catch.
            while (true)
            {
                try
                {
                    // If the previous frame ended its sleep at t and now is t+30, delay is 50-30 =
                    // 20 and the thread sleeps 20 ms; if now is t+70, delay is -20, no sleep
                    // happens and lateFrames grows by one.
                    delay = 50 - (System.currentTimeMillis() - lastFrameTime);
                    if (delay <= 0)
                    {
                        lateFrames++;
                    }
                    if (delay > 0)
                    {
                        Thread.sleep(delay);
                    }

                    // Taken after the sleep, so the next budget covers this frame's input, tick
                    // and render time. If sleep is interrupted, this assignment is skipped and the
                    // old time stays.
                    lastFrameTime = System.currentTimeMillis();
                }
                catch (InterruptedException e)
                {
                    // An interrupted sleep does not skip the frame; input, tick and render still
                    // run right after the message.
                    System.out.println("Fel vid delay: " + e);
                }

                // Input is applied before tick and both before render, so each flushed frame
                // reflects the keys queued since the previous one.
                gameLogic.processInput();
                gameLogic.tick();

                render();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called by the platform for each key press; the code is only queued and is acted on later
     * when the game loop calls gameLogic.processInput.
     */
    protected final void keyPressed(int keyCode)
    {
        keyBuffer.push(keyCode);
    }

    /**
     * Paints one frame into the off-screen buffer, chosen by gameLogic.screen.menuType, then
     * flushes it. Most branches begin with a full-screen image or fill, so no earlier frame has to
     * be cleared; an unmatched menuType paints nothing new and flushes the old buffer, plus the
     * debug line when enabled.
     */
    private void render()
    {
        // Type 0 is the loading screen: a black fill with a red bar whose length is barLength.
        if (gameLogic.screen.menuType == 0)
        {
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            if (sizeClass == 1)
            {
                // progressbaren
                graphics.setColor(0xFF0000);
                // Fill, darker outline and inner line all start at x 36; with barLength 50 the
                // fill covers x 36 to 86, inside the 108 px frame drawn from x 34.
                graphics.fillRect(36, 170, barLength, 10);
                graphics.setColor(0x8C0000);
                graphics.drawRect(36, 170, barLength, 10);
                graphics.setColor(0xC80000);
                graphics.drawRect(37, 171, barLength - 2, 8);

                graphics.setColor(0xFF0000);
                graphics.drawRect(34, 168, 108, 14);
            }
            else
            {
                graphics.setColor(0xFF0000);
                // The large layout doubles barLength with a shift, so barLength 50 fills x 19 to
                // 119 inside the 208 px frame from x 17.
                graphics.fillRect(19, 278, barLength << 1, 7);
                graphics.setColor(0x8C0000);
                graphics.drawRect(19, 278, barLength << 1, 7);
                graphics.setColor(0xC80000);
                graphics.drawRect(20, 279, (barLength << 1) - 2, 5);

                graphics.setColor(0xFF0000);
                graphics.drawRect(17, 276, 208, 11);
            }
        }
        else if (gameLogic.screen.menuType == 1)
        {
            // Types 1 and 2 each draw a single image from the top-left corner with no text or
            // items.
            graphics.drawImage(robotImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        else if (gameLogic.screen.menuType == 2)
        {
            graphics.drawImage(logo, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        else if (gameLogic.screen.menuType == 3)
        {

            // Type 3: background, title at the top centre and the menu items just below it, at y
            // 40 small or 54 large.
            graphics.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            textRenderer.setFont(largeFont);

            if (sizeClass == 1)
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 88, 5, 2);
                drawButton(88, 40, 2);
            }
            else
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 120, 7, 2);
                drawButton(120, 54, 2);
            }
        }
        else if (gameLogic.screen.menuType == 4)
        {
            // Type 4 adds the help text under the items; updateMenu keeps that text in step with
            // the selected index.
            graphics.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            textRenderer.setFont(largeFont);

            if (sizeClass == 1)
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 88, 5, 2);
                drawButton(88, 40, 2);
                helpText.paint(graphics, 14, 108, 1, 1);

                // The note is shown only when the bonus is locked and the selection is item 1 or
                // 2; item 0 never shows it.
                if (!gameLogic.bonusUnlocked)
                {
                    if (gameLogic.screen.index == 1 || gameLogic.screen.index == 2)
                    {
                        textRenderer.setFont(mediumFont);
                        textRenderer.drawText(graphics, "Endast fullversion", 88, 162, 2);
                    }
                }

                // Bottom-right anchor puts the button in the corner of the layout, with its label
                // right-aligned just inside it.
                graphics.drawImage(buttonRight, 175, 219, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 171, 200, 3);
            }
            else
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 120, 7, 2);
                drawButton(120, 54, 2);
                helpText.paint(graphics, 19, 147, 1, 1);

                if (!gameLogic.bonusUnlocked)
                {
                    if (gameLogic.screen.index == 1 || gameLogic.screen.index == 2)
                    {
                        textRenderer.setFont(mediumFont);
                        textRenderer.drawText(graphics, "Endast fullversion", 120, 228, 2);
                    }
                }

                graphics.drawImage(buttonRight, 239, 319, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 232, 292, 3);
            }
        }
        else if (gameLogic.screen.menuType == 5)
        {
            // Type 5 draws like type 4 but without any help text.
            graphics.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            textRenderer.setFont(largeFont);

            if (sizeClass == 1)
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 88, 5, 2);
                drawButton(88, 40, 2);

                if (!gameLogic.bonusUnlocked)
                {
                    if (gameLogic.screen.index == 1 || gameLogic.screen.index == 2)
                    {
                        textRenderer.setFont(mediumFont);
                        textRenderer.drawText(graphics, "Endast fullversion", 88, 162, 2);
                    }
                }

                graphics.drawImage(buttonRight, 175, 219, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 171, 200, 3);
            }
            else
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 120, 7, 2);
                drawButton(120, 54, 2);

                if (!gameLogic.bonusUnlocked)
                {
                    if (gameLogic.screen.index == 1 || gameLogic.screen.index == 2)
                    {
                        textRenderer.setFont(mediumFont);
                        textRenderer.drawText(graphics, "Endast fullversion", 120, 228, 2);
                    }
                }

                graphics.drawImage(buttonRight, 239, 319, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 232, 292, 3);
            }
        }
        else if (gameLogic.screen.menuType == 6)
        {
            // Type 6 lists five high-score rows for browsedMode and browsedLevel, then the menu
            // items beneath the table.
            graphics.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            textRenderer.setFont(largeFont);

            if (sizeClass == 1)
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 88, 5, 2);
                textRenderer.setFont(answerFont);

                for (int i = 0; i < 5; i++)
                {
                    // Rows step 15 px from y 50 in the small layout, so row 5 sits at 50 + 4*15 =
                    // 110; the large layout steps 20 px from y 73.
                    textRenderer.drawText(graphics, "" + (i + 1) + ".", 22, 50 + i * 15, 1);
                    textRenderer.drawText(graphics, gameLogic.highScoreNames[gameLogic.browsedMode][gameLogic.browsedLevel][i], 37, 50 + i * 15, 1);
                    String score = null;
                    // Mode 2 scores are shown as formatted times; every other mode shows the raw
                    // number.
                    if (gameLogic.browsedMode == 2)
                    {
                        score = GameUtils.formatTime(gameLogic.highScores[gameLogic.browsedMode][gameLogic.browsedLevel][i]);
                    }
                    else
                    {
                        score = "" + gameLogic.highScores[gameLogic.browsedMode][gameLogic.browsedLevel][i];
                    }

                    textRenderer.drawText(graphics, score, 154, 50 + i * 15, 3);
                }

                // Items go below the fifth row, at y 145 small or 210 large.
                drawButton(88, 145, 2);

                graphics.drawImage(buttonRight, 175, 219, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 171, 200, 3);
            }
            else
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 120, 7, 2);
                textRenderer.setFont(answerFont);

                for (int i = 0; i < 5; i++)
                {
                    textRenderer.drawText(graphics, "" + (i + 1) + ".", 30, 73 + i * 20, 1);
                    textRenderer.drawText(graphics, gameLogic.highScoreNames[gameLogic.browsedMode][gameLogic.browsedLevel][i], 50, 73 + i * 20, 1);
                    String score = null;
                    if (gameLogic.browsedMode == 2)
                    {
                        score = GameUtils.formatTime(gameLogic.highScores[gameLogic.browsedMode][gameLogic.browsedLevel][i]);
                    }
                    else
                    {
                        score = "" + gameLogic.highScores[gameLogic.browsedMode][gameLogic.browsedLevel][i];
                    }

                    textRenderer.drawText(graphics, score, 209, 73 + i * 20, 3);
                }

                drawButton(120, 210, 2);

                graphics.drawImage(buttonRight, 239, 319, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 232, 292, 3);
            }
        }
        else if (gameLogic.screen.menuType == 7)
        {
            // Type 7 draws background, title, items and the back button.
            graphics.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            textRenderer.setFont(largeFont);

            if (sizeClass == 1)
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 88, 5, 2);
                drawButton(88, 40, 2);

                graphics.drawImage(buttonRight, 175, 219, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 171, 200, 3);
            }
            else
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 120, 7, 2);
                drawButton(120, 54, 2);

                graphics.drawImage(buttonRight, 239, 319, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 232, 292, 3);
            }
        }
        else if (gameLogic.screen.menuType == 111)
        {
            // Type 111 shows the typed code from codeBuffer and a grid of keypad blocks drawn from
            // menuPanel items.
            graphics.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            textRenderer.setFont(largeFont);

            if (sizeClass == 1)
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 88, 5, 2);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, gameLogic.codeBuffer.toString(), 88, 48, 2);
            }
            else
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 120, 7, 2);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, gameLogic.codeBuffer.toString(), 120, 69, 2);
            }

            int leftPos = 0;
            int topPos = 0;
            int xWidth = 0;
            int yWidth = 0;
            if (sizeClass == 1)
            {
                leftPos = 35;
                topPos = 91;
                xWidth = 15;
                yWidth = 17;
            }
            else
            {
                leftPos = 48;
                topPos = 124;
                xWidth = 20;
                yWidth = 23;
            }

            // Three rows of eight blocks use items 1 to 24, numbered y*8 + x + 1; for row 2,
            // column 7 that is 16 + 7 + 1 = 24. Item 0 is not drawn in this grid.
            for (int y = 0; y < 3; y++)
            {
                for (int x = 0; x < 8; x++)
                {
                    menuPanel.paintBlock(graphics, leftPos + x * xWidth, topPos + y * yWidth, 2, (y << 3) + (x + 1));
                }
            }

            // A fourth, shorter row holds items 25 to 29 in the first five columns.
            menuPanel.paintBlock(graphics, leftPos + xWidth * 0, topPos + yWidth * 3, 2, 25);
            menuPanel.paintBlock(graphics, leftPos + xWidth * 1, topPos + yWidth * 3, 2, 26);
            menuPanel.paintBlock(graphics, leftPos + xWidth * 2, topPos + yWidth * 3, 2, 27);
            menuPanel.paintBlock(graphics, leftPos + xWidth * 3, topPos + yWidth * 3, 2, 28);
            menuPanel.paintBlock(graphics, leftPos + xWidth * 4, topPos + yWidth * 3, 2, 29);

            // Items 30 and 31 sit four and a half rows down; yWidth * 9 / 2 is evaluated left to
            // right, so 17*9 = 153, halved to 76 in the small layout, and 23*9/2 = 103 in the
            // large one.
            menuPanel.paintBlock(graphics, leftPos + xWidth * 1, topPos + yWidth * 9 / 2, 2, 30);
            menuPanel.paintBlock(graphics, leftPos + xWidth * 4, topPos + yWidth * 9 / 2, 2, 31);

            if (sizeClass == 1)
            {
                graphics.drawImage(buttonRight, 175, 219, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 171, 200, 3);
            }
            else
            {
                graphics.drawImage(buttonRight, 239, 319, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 232, 292, 3);
            }
        }
        else if (gameLogic.screen.menuType == 10)
        {
            // Type 10 draws background, title, items and the back button, like type 7.
            graphics.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            textRenderer.setFont(largeFont);

            if (sizeClass == 1)
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 88, 5, 2);
                drawButton(88, 40, 2);

                graphics.drawImage(buttonRight, 175, 219, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 171, 200, 3);
            }
            else
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 120, 7, 2);
                drawButton(120, 54, 2);

                graphics.drawImage(buttonRight, 239, 319, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 232, 292, 3);
            }
        }
        else if (gameLogic.screen.menuType == 130 || gameLogic.screen.menuType == 121)
        {
            // Types 130 and 121 show only the title, the help text and the back button, with no
            // items.
            graphics.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            textRenderer.setFont(largeFont);

            if (sizeClass == 1)
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 88, 5, 2);
                helpText.paint(graphics, 14, 40, 1, 1);
                graphics.drawImage(buttonRight, 175, 219, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 171, 200, 3);
            }
            else
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 120, 7, 2);
                helpText.paint(graphics, 19, 54, 1, 1);
                graphics.drawImage(buttonRight, 239, 319, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 232, 292, 3);
            }
        }
        else if (gameLogic.screen.menuType == 112 || gameLogic.screen.menuType == 113
                || gameLogic.screen.menuType == 8 || gameLogic.screen.menuType == 81)
        {
            // These four types show the help text under the title and the items lower down, at y
            // 110 or 150, with no back button.
            graphics.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            textRenderer.setFont(largeFont);

            if (sizeClass == 1)
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 88, 5, 2);
                drawButton(88, 110, 2);
                helpText.paint(graphics, 14, 40, 1, 1);
            }
            else
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 120, 7, 2);
                drawButton(120, 150, 2);
                helpText.paint(graphics, 19, 54, 1, 1);
            }
        }
        else if (gameLogic.screen.menuType == 9 || gameLogic.screen.menuType == 120)
        {
            // Types 9 and 120 show the help text one page at a time with a page indicator under
            // it.
            graphics.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            textRenderer.setFont(largeFont);
            if (sizeClass == 1)
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 88, 5, 2);
                helpText.paint(graphics, 14, 40, 1, 1);

                textRenderer.setFont(answerFont);
                // The page indicator reads "< current/total >". Keys 1 and 3 turn the pages in
                // updateMenu.
                textRenderer.drawText(graphics, "< "
                        + helpText.getCurrentPage() + "/" + helpText.getPageCount()
                        + " >", 88, 180, 2);
                graphics.drawImage(buttonRight, 175, 219, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 171, 200, 3);
            }
            else
            {
                textRenderer.drawText(graphics, gameLogic.screen.title, 120, 7, 2);
                helpText.paint(graphics, 19, 54, 1, 1);

                textRenderer.setFont(answerFont);
                textRenderer.drawText(graphics, "< "
                        + helpText.getCurrentPage() + "/" + helpText.getPageCount()
                        + " >", 120, 245, 2);
                graphics.drawImage(buttonRight, 239, 319, Graphics.RIGHT | Graphics.BOTTOM);
                textRenderer.setFont(mediumFont);
                textRenderer.drawText(graphics, "Tillbaka", 232, 292, 3);
            }
        }
        else if (gameLogic.screen.menuType == 160 || gameLogic.screen.menuType == 170
                || gameLogic.screen.menuType == 180 || gameLogic.screen.menuType == 190
                || gameLogic.screen.menuType == 140 || gameLogic.screen.menuType == 150
                || gameLogic.screen.menuType == 210 || gameLogic.screen.menuType == 220
                || gameLogic.screen.menuType == 230 || gameLogic.screen.menuType == 240
                || gameLogic.screen.menuType == 171 || gameLogic.screen.menuType == 200)
        {
            // Every in-game type starts with the background and top bar, then draws the question
            // box; each overlay type later dims the screen with menuInactiveBackground and draws
            // its panel on top.
            graphics.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(topBar, 0, 0, Graphics.LEFT | Graphics.TOP);
            textRenderer.setFont(answerFont);
            if (sizeClass == 1)
            {
                // The top bar shows the question number and the correct count.
                textRenderer.drawText(graphics, "" + gameLogic.questionNo, 44, 5, 3);
                textRenderer.drawText(graphics, "" + gameLogic.correctCount, 102, 5, 3);
                // The time field is drawn only in game modes 0 and 2; mode 1 has no time shown.
                if (gameLogic.gameMode == 0 || gameLogic.gameMode == 2)
                {
                    textRenderer.drawText(graphics, GameUtils.formatTime(gameLogic.score), 168, 5, 3);
                }
            }
            else
            {
                textRenderer.drawText(graphics, "" + gameLogic.questionNo, 60, 7, 3);
                textRenderer.drawText(graphics, "" + gameLogic.correctCount, 140, 7, 3);
                if (gameLogic.gameMode == 0 || gameLogic.gameMode == 2)
                {
                    textRenderer.drawText(graphics, GameUtils.formatTime(gameLogic.score), 230, 7, 3);
                }
            }

            // The question box starts 24 px down in the small layout and 32 px in the large one.
            int questionBoxY = 0;
            if (sizeClass == 1)
            {
                questionBoxY = 24;
            }
            else
            {
                questionBoxY = 32;
            }

            int topHeight = questionBoxTop.getHeight();
            // The middle area plus two top-height pieces equals the question height plus 10, so
            // with a 6 px top and a 30 px question the middle is 10 + 30 - 12 = 28.
            int middleHeightAvailable = 10 + questionText.getHeight() - topHeight * 2;
            // första raden under frågerutan
            int topOfButtonBar = questionBoxY + topHeight * 2 + middleHeightAvailable;

            // Only types 160 and 210 draw under the box: phase 1 shows the answer choices, any
            // other phase shows the result with the correct answer.
            if (gameLogic.screen.menuType == 160 || gameLogic.screen.menuType == 210)
            {
                if (gameLogic.phase == 1)
                {
                    // frågeruta
                    if (sizeClass == 1)
                    {
                        // The choices start 2 px (small) or 3 px (large) below the question box.
                        drawButton(88, topOfButtonBar + 2, 2);
                    }
                    else
                    {
                        drawButton(120, topOfButtonBar + 3, 2);
                    }
                }
                else
                {
                    // svarsruta
                    if (sizeClass == 1)
                    {
                        // The right or wrong image is chosen by answeredCorrectly at a fixed spot,
                        // independent of the question height.
                        if (gameLogic.answeredCorrectly)
                        {
                            graphics.drawImage(rightImage, 52, 74, Graphics.LEFT | Graphics.TOP);
                        }
                        else
                        {
                            graphics.drawImage(wrongImage, 52, 74, Graphics.LEFT | Graphics.TOP);

                            // varning på stress
                            if (gameLogic.gameMode == 2)
                            {
                                textRenderer.setFont(answerFont);
                                textRenderer.drawText(graphics, "Straff: +10 sekunder", 82, 62, 2);
                            }
                        }

                        // rätt svar
                        textRenderer.setFont(answerFont);
                        textRenderer.drawText(graphics, "Rätt svar:", 82, 138, 2);
                        // The correct answer text is answerText, built in showScreen from the
                        // correct choice.
                        answerText.paint(graphics, 82, 154, 2, 2);

                        textRenderer.setFont(smallFont);
                        textRenderer.drawText(graphics, "Tryck för nästa fråga", 88, 183, 2);
                    }
                    else
                    {
                        if (gameLogic.answeredCorrectly)
                        {
                            graphics.drawImage(rightImage, 71, 101, Graphics.LEFT | Graphics.TOP);
                        }
                        else
                        {
                            graphics.drawImage(wrongImage, 71, 101, Graphics.LEFT | Graphics.TOP);

                            // varning på stress
                            if (gameLogic.gameMode == 2)
                            {
                                textRenderer.setFont(answerFont);
                                textRenderer.drawText(graphics, "Straff: +10 sekunder", 112, 84, 2);
                            }
                        }

                        // rätt svar
                        textRenderer.setFont(answerFont);
                        textRenderer.drawText(graphics, "Rätt svar:", 112, 188, 2);
                        answerText.paint(graphics, 112, 209, 2, 2);

                        textRenderer.setFont(smallFont);
                        textRenderer.drawText(graphics, "Tryck för nästa fråga", 120, 265, 2);
                    }
                }
            }

            // background boxen
            int height = questionBoxMiddle.getHeight();
            // With a 6 px top, an 8 px tile and a 28 px middle at y 24, this is 24 + 6 + 28 - 8 =
            // 50.
            int lastMiddleY = questionBoxY + topHeight + middleHeightAvailable - height;

            graphics.drawImage(questionBoxTop, 0, questionBoxY, Graphics.LEFT | Graphics.TOP);
            // In that example tiles land at 30, 38 and 46; 54 would pass 50, so the loop stops.
            for (int y = questionBoxY + topHeight; y <= lastMiddleY; y += height)
            {
                graphics.drawImage(questionBoxMiddle, 0, y, Graphics.LEFT | Graphics.TOP);
            }

            // One last tile at lastMiddleY overlaps the previous one so the middle ends flush with
            // the bottom piece even when the height is not a multiple of the tile; here it covers
            // 50 to 58 and the bottom starts at 58.
            graphics.drawImage(questionBoxMiddle, 0, lastMiddleY, Graphics.LEFT | Graphics.TOP);
            graphics.drawImage(questionBoxBottom, 0, questionBoxY + topHeight + middleHeightAvailable, Graphics.LEFT | Graphics.TOP);

            // frågetexten
            if (gameLogic.screen.menuType == 160 || gameLogic.screen.menuType == 210)
            {
                questionText.paint(graphics, 5 + questionText.getWidth() / 2, questionBoxY + 5, 2, 2);
            }

            // knappar
            int sliderBaseHeight = 0;

            // setja sliderns basposition
            int arrowHeight = arrowUp.getHeight();
            if (sizeClass == 1)
            {
                // Free height for the slider track between the two arrows: the fixed down-arrow
                // area minus the question height, the 10 px margin, both arrows and the slider
                // itself.
                sliderBaseHeight = 175
                        - questionText.getHeight() - 10
                        - (arrowHeight << 1) - sliderImage.getHeight();
            }
            else
            {
                sliderBaseHeight = 260
                        - questionText.getHeight() - 10
                        - (arrowHeight << 1) - sliderImage.getHeight();
            }

            // Quarter steps for indexes 1 to 3; the integer division drops any remainder, so 83
            // gives 20.
            int diffBetween = sliderBaseHeight / 4;

            if (sizeClass == 1)
            {
                // The up arrow follows the bottom of the question box while the down arrow stays
                // at a fixed y, so a taller question shortens the track.
                graphics.drawImage(arrowUp, 164, topOfButtonBar, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(arrowDown, 164, 172, Graphics.LEFT | Graphics.TOP);
            }
            else
            {
                graphics.drawImage(arrowUp, 224, topOfButtonBar, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(arrowDown, 224, 256, Graphics.LEFT | Graphics.TOP);
            }

            if (sizeClass == 1)
            {
                // The slider tracks the selected choice only in phase 1 of type 160; type 210 and
                // other phases show just the arrows.
                if (gameLogic.phase == 1 && gameLogic.screen.menuType == 160)
                {
                    if (gameLogic.screen.index == 0)
                    {
                        graphics.drawImage(sliderImage, 164, topOfButtonBar + arrowHeight, Graphics.LEFT | Graphics.TOP);
                    }
                    else if (gameLogic.screen.index == 1)
                    {
                        graphics.drawImage(sliderImage, 164, topOfButtonBar + arrowHeight
                                + diffBetween, Graphics.LEFT | Graphics.TOP);
                    }
                    else if (gameLogic.screen.index == 2)
                    {
                        graphics.drawImage(sliderImage, 164, topOfButtonBar + arrowHeight
                                + (diffBetween << 1), Graphics.LEFT | Graphics.TOP);
                    }
                    else if (gameLogic.screen.index == 3)
                    {
                        graphics.drawImage(sliderImage, 164, topOfButtonBar + arrowHeight
                                + (diffBetween * 3), Graphics.LEFT | Graphics.TOP);
                    }
                    else if (gameLogic.screen.index == 4)
                    {
                        // Index 4 uses the full base height rather than four steps, so it reaches
                        // the bottom even after rounding: with a base of 83, index 3 sits 60 px
                        // down and index 4 sits 83 px down.
                        graphics.drawImage(sliderImage, 164, topOfButtonBar + sliderBaseHeight
                                + arrowHeight, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
            else
            {
                if (gameLogic.phase == 1 && gameLogic.screen.menuType == 160)
                {
                    if (gameLogic.screen.index == 0)
                    {
                        graphics.drawImage(sliderImage, 224, topOfButtonBar + arrowHeight, Graphics.LEFT | Graphics.TOP);
                    }
                    else if (gameLogic.screen.index == 1)
                    {
                        graphics.drawImage(sliderImage, 224, topOfButtonBar + arrowHeight
                                + diffBetween, Graphics.LEFT | Graphics.TOP);
                    }
                    else if (gameLogic.screen.index == 2)
                    {
                        graphics.drawImage(sliderImage, 224, topOfButtonBar + arrowHeight
                                + (diffBetween << 1), Graphics.LEFT | Graphics.TOP);
                    }
                    else if (gameLogic.screen.index == 3)
                    {
                        graphics.drawImage(sliderImage, 224, topOfButtonBar + arrowHeight
                                + (diffBetween * 3), Graphics.LEFT | Graphics.TOP);
                    }
                    else if (gameLogic.screen.index == 4)
                    {
                        graphics.drawImage(sliderImage, 224, topOfButtonBar + sliderBaseHeight
                                + arrowHeight, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }

            // statiska knapparna
            graphics.drawImage(buttonBar, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            graphics.drawImage(buttonRight, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);

            textRenderer.setFont(mediumFont);
            if (sizeClass == 1)
            {
                textRenderer.drawText(graphics, "Meny", 162, 200, 3);
            }
            else
            {
                textRenderer.drawText(graphics, "Meny", 221, 292, 3);
            }

            // Type 140 is a still panel 67 px (small) or 91 px (large) high, over the dimmed game
            // screen.
            if (gameLogic.screen.menuType == 140)
            { // pausmenyn
                graphics.drawImage(menuInactiveBackground, 0, 0, Graphics.LEFT | Graphics.TOP);

                if (sizeClass == 1)
                {
                    drawPanelBox(15, 63, 67);
                    textRenderer.setFont(largeFont);
                    textRenderer.drawText(graphics, gameLogic.screen.title, 88, 69, 2);
                    drawButton(88, 103, 2);
                }
                else
                {
                    drawPanelBox(20, 86, 91);
                    textRenderer.setFont(largeFont);
                    textRenderer.drawText(graphics, gameLogic.screen.title, 120, 94, 2);
                    drawButton(120, 140, 2);
                }
            }
            else if (gameLogic.screen.menuType == 150)
            {
                // The panel slides left by a tenth of the screen per tick: 0 is centred and
                // 10 is fully off-screen. At tick 5 at 176 px wide, the offset is -(5*176)/10 =
                // -88.
                int pauseMenuXPos = -(gameLogic.screen.tickCount * screenWidth) / 10;

                graphics.drawImage(menuInactiveBackground, 0, 0, Graphics.LEFT | Graphics.TOP);

                if (sizeClass == 1)
                {
                    drawPanelBox(pauseMenuXPos + 15, 63, 67);
                    textRenderer.setFont(largeFont);
                    textRenderer.drawText(graphics, gameLogic.screen.title, pauseMenuXPos + 88, 69, 2);
                    drawButton(pauseMenuXPos + 88, 103, 2);
                }
                else
                {
                    drawPanelBox(pauseMenuXPos + 20, 86, 91);
                    textRenderer.setFont(largeFont);
                    textRenderer.drawText(graphics, gameLogic.screen.title, pauseMenuXPos + 120, 94, 2);
                    drawButton(pauseMenuXPos + 120, 140, 2);
                }
            }
            else if (gameLogic.screen.menuType == 220)
            { // svarsmenyn
                graphics.drawImage(menuInactiveBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                int pauseMenuXPos = 0;

                if (gameLogic.screen.tickCount <= 10)
                {
                    // The panel slides in from the right. Tick 0 puts it a full screen width
                    // away and tick 10 puts it in place; later ticks keep it in place. For
                    // tick 3 at 176 px, the offset is 7*176/10 = 123.
                    pauseMenuXPos = (10 - gameLogic.screen.tickCount) * screenWidth / 10;
                }

                if (sizeClass == 1)
                {
                    // The results panel is 141 px high (small) and lists question count, correct
                    // count and time, all shifted by the slide offset.
                    drawPanelBox(pauseMenuXPos + 15, 43, 141);
                    textRenderer.setFont(largeFont);
                    textRenderer.drawText(graphics, gameLogic.screen.title, pauseMenuXPos + 88, 49, 2);
                    textRenderer.setFont(answerFont);
                    textRenderer.drawText(graphics, "Antal frågor:", pauseMenuXPos + 33, 80, 1);
                    textRenderer.drawText(graphics, "" + gameLogic.questionCount, pauseMenuXPos + 148, 80, 3);
                    textRenderer.drawText(graphics, "Antal rätt:", pauseMenuXPos + 33, 95, 1);
                    textRenderer.drawText(graphics, "" + gameLogic.correctCount, pauseMenuXPos + 148, 95, 3);
                    textRenderer.drawText(graphics, "Tid:", pauseMenuXPos + 33, 110, 1);
                    textRenderer.drawText(graphics, GameUtils.formatTime(gameLogic.score), pauseMenuXPos + 148, 110, 3);

                    // The new high score line is drawn only when highScoreReached is set.
                    if (gameLogic.highScoreReached)
                    {
                        textRenderer.drawText(graphics, "Nytt highscore", pauseMenuXPos + 33, 130, 1);
                    }

                    drawButton(pauseMenuXPos + 88, 154, 2);
                }
                else
                {
                    drawPanelBox(pauseMenuXPos + 20, 58, 191);
                    textRenderer.setFont(largeFont);
                    textRenderer.drawText(graphics, gameLogic.screen.title, pauseMenuXPos + 120, 67, 2);
                    textRenderer.setFont(answerFont);
                    textRenderer.drawText(graphics, "Antal frågor:", pauseMenuXPos + 45, 109, 1);
                    textRenderer.drawText(graphics, "" + gameLogic.questionCount, pauseMenuXPos + 201, 109, 3);
                    textRenderer.drawText(graphics, "Antal rätt:", pauseMenuXPos + 45, 129, 1);
                    textRenderer.drawText(graphics, "" + gameLogic.correctCount, pauseMenuXPos + 201, 129, 3);
                    textRenderer.drawText(graphics, "Tid:", pauseMenuXPos + 45, 150, 1);
                    textRenderer.drawText(graphics, GameUtils.formatTime(gameLogic.score), pauseMenuXPos + 201, 150, 3);

                    if (gameLogic.highScoreReached)
                    {
                        textRenderer.drawText(graphics, "Nytt highscore", pauseMenuXPos + 45, 177, 1);
                    }

                    drawButton(pauseMenuXPos + 120, 209, 2);
                }
            }
            else if (gameLogic.screen.menuType == 230)
            {
                // Type 230 shows the name typed so far from nameBuffer above the same block grid
                // used for type 111.
                graphics.drawImage(menuInactiveBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                if (sizeClass == 1)
                {
                    drawPanelBox(15, 29, 168);
                    textRenderer.setFont(largeFont);
                    textRenderer.drawText(graphics, gameLogic.screen.title, 88, 35, 2);
                    textRenderer.setFont(answerFont);
                    textRenderer.drawText(graphics, gameLogic.nameBuffer.toString(), 88, 68, 2);
                }
                else
                {
                    drawPanelBox(20, 39, 228);
                    textRenderer.setFont(largeFont);
                    textRenderer.drawText(graphics, gameLogic.screen.title, 120, 48, 2);
                    textRenderer.setFont(answerFont);
                    textRenderer.drawText(graphics, gameLogic.nameBuffer.toString(), 120, 92, 2);
                }

                int leftPos = 0;
                int topPos = 0;
                int xWidth = 0;
                int yWidth = 0;
                if (sizeClass == 1)
                {
                    leftPos = 35;
                    topPos = 91;
                    xWidth = 15;
                    yWidth = 17;
                }
                else
                {
                    leftPos = 48;
                    topPos = 124;
                    xWidth = 20;
                    yWidth = 23;
                }

                // Same numbering as the type 111 grid: items 1 to 24 in three rows of eight, 25 to
                // 29 in a short fourth row and 30 and 31 further down.
                for (int y = 0; y < 3; y++)
                {
                    for (int x = 0; x < 8; x++)
                    {
                        menuPanel.paintBlock(graphics, leftPos + x * xWidth, topPos + y * yWidth, 2, (y << 3) + (x + 1));
                    }
                }

                menuPanel.paintBlock(graphics, leftPos + xWidth * 0, topPos + yWidth * 3, 2, 25);
                menuPanel.paintBlock(graphics, leftPos + xWidth * 1, topPos + yWidth * 3, 2, 26);
                menuPanel.paintBlock(graphics, leftPos + xWidth * 2, topPos + yWidth * 3, 2, 27);
                menuPanel.paintBlock(graphics, leftPos + xWidth * 3, topPos + yWidth * 3, 2, 28);
                menuPanel.paintBlock(graphics, leftPos + xWidth * 4, topPos + yWidth * 3, 2, 29);

                menuPanel.paintBlock(graphics, leftPos + xWidth * 1, topPos + yWidth * 9 / 2, 2, 30);
                menuPanel.paintBlock(graphics, leftPos + xWidth * 4, topPos + yWidth * 9 / 2, 2, 31);
            }
            else if (gameLogic.screen.menuType == 240)
            {
                // Type 240 lists the five high scores for the current gameMode and levelIndex,
                // with items drawn under the table.
                graphics.drawImage(menuInactiveBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                if (sizeClass == 1)
                {
                    drawPanelBox(15, 43, 141);
                    drawButton(88, 154, 2);
                    textRenderer.setFont(largeFont);
                    textRenderer.drawText(graphics, gameLogic.screen.title, 88, 49, 2);
                }
                else
                {
                    drawPanelBox(20, 58, 192);
                    drawButton(120, 209, 2);
                    textRenderer.setFont(largeFont);
                    textRenderer.drawText(graphics, gameLogic.screen.title, 120, 67, 2);
                }

                textRenderer.setFont(answerFont);
                for (int i = 0; i < 5; i++)
                {
                    String score = null;
                    // As in the browse list, mode 2 scores are formatted as times and other modes
                    // as raw numbers.
                    if (gameLogic.gameMode == 2)
                    {
                        score = GameUtils.formatTime(gameLogic.highScores[gameLogic.gameMode][gameLogic.levelIndex][i]);
                    }
                    else
                    {
                        score = "" + gameLogic.highScores[gameLogic.gameMode][gameLogic.levelIndex][i];
                    }

                    if (sizeClass == 1)
                    {
                        textRenderer.drawText(graphics, (i + 1) + ". " + gameLogic.highScoreNames[gameLogic.gameMode][gameLogic.levelIndex][i], 40, 78 + i * 15, 1);
                        textRenderer.drawText(graphics, score, 140, 78 + i * 15, 3);
                    }
                    else
                    {
                        textRenderer.drawText(graphics, (i + 1) + ". " + gameLogic.highScoreNames[gameLogic.gameMode][gameLogic.levelIndex][i], 54, 106 + i * 20, 1);
                        textRenderer.drawText(graphics, score, 190, 106 + i * 20, 3);
                    }
                }
            }
            else if (gameLogic.screen.menuType == 171 || gameLogic.screen.menuType == 200)
            {
                // Types 171 and 200 show a still 112 px (small) or 152 px (large) panel with title
                // and items.
                graphics.drawImage(menuInactiveBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                if (sizeClass == 1)
                {
                    drawPanelBox(15, 63, 112);
                    textRenderer.setFont(largeFont);
                    textRenderer.drawText(graphics, gameLogic.screen.title, 88, 69, 2);
                    drawButton(88, 103, 2);
                }
                else
                {
                    drawPanelBox(20, 86, 152);
                    textRenderer.setFont(largeFont);
                    textRenderer.drawText(graphics, gameLogic.screen.title, 120, 94, 2);
                    drawButton(120, 140, 2);
                }
            }
            else if (gameLogic.screen.menuType == 170 || gameLogic.screen.menuType == 180
                    || gameLogic.screen.menuType == 190)
            {
                // Type 170 stays at offset 0; 180 slides in from the right, reaching 0 at tick 10;
                // 190 slides out to the right. At tick 4 with width 240, 180 gives 240 - 96 = 144
                // and 190 gives 96.
                int pauseMenuXPos = 0;
                if (gameLogic.screen.menuType == 180)
                {
                    pauseMenuXPos = screenWidth - gameLogic.screen.tickCount * screenWidth / 10;
                }
                else if (gameLogic.screen.menuType == 190)
                {
                    pauseMenuXPos = gameLogic.screen.tickCount * screenWidth / 10;
                }

                graphics.drawImage(menuInactiveBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                if (sizeClass == 1)
                {
                    drawPanelBox(pauseMenuXPos + 15, 63, 112);
                    textRenderer.setFont(largeFont);
                    textRenderer.drawText(graphics, gameLogic.screen.title, pauseMenuXPos + 88, 69, 2);
                    drawButton(pauseMenuXPos + 88, 103, 2);
                }
                else
                {
                    drawPanelBox(pauseMenuXPos + 20, 86, 152);
                    textRenderer.setFont(largeFont);
                    textRenderer.drawText(graphics, gameLogic.screen.title, pauseMenuXPos + 120, 94, 2);
                    drawButton(pauseMenuXPos + 120, 140, 2);
                }
            }
        }

        // This debug line shows the last frame delay against the 50 ms budget, where a negative
        // value means the frame overran, and the count of late frames. It is drawn only when
        // gameLogic.showDelay is set, and never on the loading screen.
        if (gameLogic.showDelay && gameLogic.screen.menuType != 0)
        {
            textRenderer.setFont(smallFont);
            if (sizeClass == 1)
            {
                textRenderer.drawText(graphics, "LD: " + delay + "/" + 50, 5, 202, 1);
                textRenderer.drawText(graphics, "#ZD: " + lateFrames, 55, 202, 1);
            }
            else
            {
                textRenderer.drawText(graphics, "LD: " + delay + "/" + 50, 7, 300, 1);
                textRenderer.drawText(graphics, "#ZD: " + lateFrames, 75, 300, 1);
            }
        }

        // Only the layout area is pushed to the display, so on a larger canvas the rest is never
        // updated by render.
        this.flushGraphics(0, 0, screenWidth, screenHeight);
    }

    /**
     * Paints every item of the current menuPanel at x,y. menuPanel must have been built by
     * showScreen for the screen being drawn.
     */
    private void drawButton(int x, int y, int anchor)
    {
        menuPanel.paintBlocks(graphics, x, y, anchor);
    }

    /**
     * Draws a pause-style panel of the given total height at x,y: top slice, repeated middle
     * slices and bottom slice, stacked to fill exactly height pixels.
     */
    private void drawPanelBox(int x, int y, int height)
    {
        int topHeight = pauseMenuTop.getHeight();
        // With 5 px top and bottom slices, a height of 67 leaves 57 for the middle.
        int middleHeightAvailable = height - topHeight - pauseMenuBottom.getHeight();
        int middleSquareHeight = pauseMenuMiddle.getHeight();

        // Start of the last full middle tile: with a 24 px tile this is y + 5 + 57 - 24 = y + 38.
        int endY = y + topHeight + middleHeightAvailable - middleSquareHeight;

        graphics.drawImage(pauseMenuTop, x, y, Graphics.LEFT | Graphics.TOP);
        // In the example tiles land at y+5 and y+29; y+53 would pass y+38, so the loop stops.
        for (int i = y + topHeight; i <= endY; i += middleSquareHeight)
        {
            graphics.drawImage(pauseMenuMiddle, x, i, Graphics.LEFT | Graphics.TOP);
        }
        // Overlaps the final tile so the middle ends exactly where the bottom slice starts, at y +
        // 62 in the example.
        graphics.drawImage(pauseMenuMiddle, x, endY, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(pauseMenuBottom, x, y + topHeight + middleHeightAvailable, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Prepares drawing state for a newly shown menu: rebuilds the wrapped question and answer
     * texts for types 140 and 160, or sets the help text for the others, then creates a fresh
     * menuPanel, gives it the frame images, fills it with items and selects menu.index.
     */
    public final void showScreen(Menu menu)
    {
        // Both the pause menu 140 and the question screen 160 size their panel from the current
        // question, so the panel fits under the question box.
        if ((menu.menuType == 140) || (menu.menuType == 160))
        {
            int questionTextWidth = 0;
            int answerTextWidth = 0;
            int middleHeight = 0;
            int horizontalInset = 0;
            int verticalInset = 0;
            if (sizeClass == 1)
            {
                // middleHeight is the vertical space for question and items; 169 small and 230
                // large.
                middleHeight = 169;
                questionTextWidth = 154;
                answerTextWidth = 154;
                // Both branches use the same horizontal inset; only type 160 adds a vertical
                // inset, 2 px small or 4 px large.
                if (menu.menuType == 140)
                {
                    horizontalInset = 5;
                }
                else
                {
                    horizontalInset = 5;
                    verticalInset = 2;
                }
            }
            else
            {
                middleHeight = 230;
                questionTextWidth = 209;
                answerTextWidth = 209;
                if (menu.menuType == 140)
                {
                    horizontalInset = 8;
                }
                else
                {
                    horizontalInset = 8;
                    verticalInset = 4;
                }
            }

            // skapa om
            questionText = new WrappedText(mediumFont, questionTextWidth, gameLogic.currentWord);
            answerText = new WrappedText(answerFont, answerTextWidth, gameLogic.choices[gameLogic.correctChoice]);

            // Panel height is what remains after the question and the 10 px margin: with
            // middleHeight 169 and a 30 px question, 169 - 10 - 30 = 129.
            menuPanel = new ScrollPanel(questionTextWidth, middleHeight - 10 - questionText.getHeight(), horizontalInset, verticalInset, 0, menu.itemCount, true, 0);
        }
        else
        {
            // Each of these types gets its help text set here; any other type keeps whatever text
            // helpText already held.
            if (menu.menuType == 4)
            {
                // This matches the text updateMenu shows for item 0, so menu 4 opens with the help
                // for its first item.
                helpText.setText("Spela med samma regler som på högskoleprovet. Ett antal frågor ska besvaras på en begränsad tid.");
            }
            else if (menu.menuType == 120)
            {
                helpText.setText("När du skrivit in nyckeln får du tillgång till hela spelet.\u00A4"
                        + "\u00A4"
                        + "Nyckeln kostar 15 kr och fixas enkelt med sms eller kontokort. Gå till www.spelstudio.example.\u00A4"
                        + "\u00A4"
                        + "Fördelen med nyckeln är många:\u00A4"
                        + "1. Du får testa om du gillar spelet innan du betalar något.\u00A4"
                        + "2. Om du har datorsladd slipper du betala datatraffik.\u00A4"
                        + "3. Du kan installera spelet på flera telefoner.\u00A4"
                        + "4. Du kan vara helt säker på att spelet fungerar på din telefon om du får testa det först.\u00A4"
                        + "5. Du kan ladda ner nya versioner av spelet och använda din gamla nyckel.");
            }
            else if (menu.menuType == 130)
            {
                helpText.setText("Version 1.0.1\u00A4"
                        + "\u00A4"
                        + "Ett spel av Anna Exempel\u00A4"
                        + "\u00A4"
                        + "(c) 2008-2009 Exempelstudion\u00A4"
                        + "\u00A4"
                        + "Nyckel, uppdateringar och fler spel hittar du på www.spelstudio.example ");
            }
            else if (menu.menuType == 9)
            {
                helpText.setText("Alletix är baserat på orddelen av högskoleprovet. Reglerna är enkla: du ska välja det ord vars betydelse stämmer bäst överens med ordet i den gula rutan. Det finns tre speltyper:\u00A4"
                        + "\u00A4"
                        + "STANDARDSPEL\u00A4"
                        + "Spela med samma regler som på högskoleprovet. Ett antal frågor ska besvaras på en begränsad tid.\u00A4"
                        + "\u00A4"
                        + "CHILL\u00A4"
                        + "Spela utan tidspress, endast ditt antal rätta svar räknas.\u00A4"
                        + "\u00A4"
                        + "STRESS\u00A4"
                        + "Uppnå ett visst antal rätt så snabbt som möjligt, ingen begränsning av antalet frågor men fel svar ger tidsstraff.");
            }
            else if (menu.menuType == 112)
            {
                helpText.setText("Tack för att du köpt hela spelet!\u00A4"
                        + "\u00A4"
                        + "Vi hoppas på många timmars spelande!");
            }
            else if (menu.menuType == 113)
            {
                helpText.setText("Kontrollera att du skrivit av nyckeln rätt. Om problemet kvarstår finns mer hjälp på www.spelstudio.example");
            }
            else if (menu.menuType == 121)
            {
                helpText.setText("Spelet är redan upplåst!\u00A4"
                        + "\u00A4"
                        + "Om du äger fler telefoner installera gärna spelet på dom också. Nyckeln är dock personlig så den får inte spridas vidare till andra personer.");
            }
            else if (menu.menuType == 8)
            {
                helpText.setText("Vill du verkligen rensa hela highscorelistan.");
            }
            else if (menu.menuType == 81)
            {
                helpText.setText("Highscorelistan rensad.");
            }

            // Non-game screens use a fixed panel of 160x150 (small) or 220x300 (large) with the
            // item count of this menu.
            if (sizeClass == 1)
            {
                menuPanel = new ScrollPanel(160, 150, 5, 0, 0, menu.itemCount, true, 0);
            }
            else
            {
                menuPanel = new ScrollPanel(220, 300, 8, 0, 0, menu.itemCount, true, 0);
            }
        }

        // Slot 0 gets the nine selection frame slices loaded in run; they must be loaded before
        // any showScreen call.
        menuPanel.setFrameImages(0, selectTopLeft, selectTop, selectTopRight, selectLeft, selectCenter, selectRight, selectBottomLeft, selectBottom, selectBottomRight);

        // Items are read from gameLogic.screen rather than from menu, so they match this menu only
        // when it is already the current screen.
        updateMenuItems();
        // Selection is set after the items exist, so menu.index refers to a filled panel.
        menuPanel.select(menu.index, true);
    }

    /**
     * Refills menuPanel from the current screen's items; clearing first keeps repeated calls, such
     * as from redraw, from adding duplicates.
     */
    public final void updateMenuItems()
    {
        menuPanel.clear();

        // Answer choices on the question screen use answerFont; every other screen uses
        // mediumFont.
        if (gameLogic.screen.menuType == 160)
        {
            for (int i = 0; i < gameLogic.screen.itemCount; i++)
            {
                menuPanel.addText(gameLogic.screen.items[i], answerFont);
            }

            return;
        }

        for (int i = 0; i < gameLogic.screen.itemCount; i++)
        {
            menuPanel.addText(gameLogic.screen.items[i], mediumFont);
        }
    }

    /**
     * Shows the current screen's rebuilt items at once.
     */
    public final void redraw()
    {
        updateMenuItems();
        render();
    }

    /**
     * Applies one key to the current screen's panel and help text: keys 4 and 5 move the panel
     * selection, except on the code and name entry screens, and keys 1 and 3 page the help text on
     * types 9 and 120.
     */
    public final void updateMenu(int key)
    {
        // koden
        if (!(gameLogic.screen.menuType == 230 || gameLogic.screen.menuType == 111))
        {
            // Any other key leaves the panel selection unchanged here.
            if (key == 4 || key == 5)
            {
                menuPanel.navigate(key);
            }
        }
        else
        {
            // On the entry screens the selection is not moved by navigate; it is set straight from
            // gameLogic.screen.index, so it follows whatever index the game logic set.
            menuPanel.select(gameLogic.screen.index, false);
        }

        // Types 120 and 9 map keys the same way: key 3 sends 6 and key 1 sends 7 to helpText.
        if (gameLogic.screen.menuType == 120)
        {
            if (key == 3)
            {
                helpText.handleKey(6);
            }
            else if (key == 1)
            {
                helpText.handleKey(7);
            }
        }
        else if (gameLogic.screen.menuType == 9)
        {
            if (key == 3)
            {
                helpText.handleKey(6);
            }
            else if (key == 1)
            {
                helpText.handleKey(7);
            }
        }
        else if (gameLogic.screen.menuType == 4)
        {
            // The help text follows the newly selected index; indexes other than 0, 1 and 2 keep
            // the previous text.
            if (gameLogic.screen.index == 0)
            {
                helpText.setText("Spela med samma regler som på högskoleprovet. Ett antal frågor ska besvaras på en begränsad tid.");
            }
            else if (gameLogic.screen.index == 1)
            {
                helpText.setText("Spela utan tidspress, endast ditt antal rätta svar räknas.");
            }
            else if (gameLogic.screen.index == 2)
            {
                helpText.setText("Uppnå ett visst antal rätt så snabbt som möjligt, ingen begränsning av antalet frågor men fel svar ger tidsstraff.");
            }
        }
    }
}
