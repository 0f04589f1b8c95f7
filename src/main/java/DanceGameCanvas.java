/*
 * Drives the game on one full-screen canvas: screenState decides what each paint call draws,
 * moving from intro text and dancer choice through loading screens that swap images and audio, the
 * arrow-timing dance round and the grid memory quiz, to level, final and game-over screens. Each
 * paint call is one frame, and frameCounter, stateTimer and the quiz timers advance only there.
 * The key handlers set held flags, selections and screenState, which paint reads on the next
 * frame. A dance score of 5000 leads to the quiz, checkLevelUp judges each level from quiz
 * answers, and submitScore passes the run total to the high-score flow.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DanceGameCanvas extends FullCanvas {

    /**
     * Owning MIDlet. paint and the key handlers reach through it for the menu canvas images, the
     * two audio players, the display and the shared arrows array that the dance round updates
     * every frame.
     */
    WildNight_N240_320 midlet;

    // Core components
    public static GameSession session;
    /**
     * Both static fields are replaced with new objects in the constructor, so building another
     * canvas swaps the instances every other class reads through DanceGameCanvas.
     */
    public static FontStyle fontStyle;
    Random random;
    /**
     * Fixed at 240 by 320 in the constructor rather than read from getWidth and getHeight. Layout
     * in paint mixes these two values with fixed pixel positions tuned to that size.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Toggled only by the pause key in states 3 and 4. While set, paint skips all state drawing
     * and shows just the pause banner, though frameCounter still counts up each call.
     */
    boolean paused = false;
    /**
     * Gates the audio calls in the loading and play states. Some of those checks read it here and
     * others through midlet.danceCanvas.
     */
    boolean soundEnabled = true;
    int gameStarted = 0;
    int resultShown = 0;

    // Character selection
    int menuSelection;
    /**
     * Stays 0 until fire leaves the character screen, then becomes 1 or 2 from menuSelection. The
     * dance loading screen loads only that dancer's frames and state 3 animates only that dancer.
     */
    int selectedDancer;
    /**
     * Static flag set to 1 when fire leaves the intro screen and cleared by resetRound.
     */
    static int startPressed;
    Image selectedBDancerIcon;
    Image unselectedBDancerIcon;
    Image selectedGDancerIcon;
    Image unselectedGDancerIcon;
    Image characterSelectionImage;

    // Intro text scroll position
    int scrollY;
    /**
     * 0 idle, 1 scroll toward the top, 2 toward the bottom. Set by the up and down keys on the
     * intro screen and cleared when either is released, so the text moves 5 pixels per frame only
     * while a key is held.
     */
    int scrollDirection;
    int pendingAction;

    // Screen state
    int screenState;
    /**
     * Incremented at the start of every paint call, paused or not, and zeroed by resetRound. The
     * dancer animation steps when it is a multiple of 8, and quiz answer timers tick when it is a
     * multiple of 25.
     */
    int frameCounter;
    /**
     * Drives the two loading screens: they add 5 per frame, draw it as the progress bar width, run
     * each swap step when it equals an exact multiple, and leave at 105. Screens 1, 12, 13, 14 and
     * 15 hold it at 0, so a loading screen entered from them starts from zero.
     */
    int stateTimer;
    int respawnCount;
    int bDanceTick;
    int gDanceTick;
    int hitCount;
    int respawnDelay;
    int spawnCount;

    // Level and score tracking
    int score;
    /**
     * Recomputed every dance frame as 10 × bonusMultiplier × displayedNumber; score gains it only
     * on frames where scoreAwarded is set. Example: multiplier 2 and displayed number 3 give 60.
     */
    int roundPoints;
    int roundCounter;
    int missCount;
    /**
     * Count of levels passed, raised by fire on the level-passed screen. At 6 difficultyLevel
     * becomes 2, and checkLevelUp raises the correct answers needed as it grows.
     */
    int levelIndex;
    /**
     * Sum of dance scores, each added when a dance round's score reaches 5000. The end screens and
     * submitScore use totalScore + bankedScore as the run total.
     */
    int totalScore;
    /**
     * Sum of quiz scores, added by checkLevelUp just before resetRound zeroes score.
     */
    int bankedScore;
    /**
     * Starts at 3 and drops by one per level passed, never below 1. resetGame puts it back to 3;
     * resetRound leaves it unchanged.
     */
    int framesPerStep;
    /**
     * 1 for the first six levels, 2 once levelIndex reaches 6; checkLevelUp picks its ten-question
     * or twenty-question rule from it.
     */
    int difficultyLevel;

    // Target arrows and hit feedback
    int reservedOffset;
    /**
     * Feedback flags for the dance round: each shows its image for five frames and then clears
     * itself. Perfect takes precedence over good when both are set, while miss is drawn on its own
     * timer.
     */
    boolean goodShown;
    boolean missShown;
    boolean perfectShown;
    /**
     * Set by a right-key press and cleared on release, on every screen; the left latch below works
     * the same way.
     */
    boolean rightPressedLatch;
    boolean leftPressedLatch;

    // Background color cycling
    int bgRed;
    /**
     * With bgRed these start at 41, 1, 0. Each dance frame nudges channels by one step, and every
     * increment and decrement is guarded so all three stay within 0 to 41.
     */
    int bgGreen;
    int bgBlue;

    // Slide animations for feedback
    int goodSlide;
    /**
     * Slide offsets grow by 10 per frame while at most 10, so a feedback image moves from x −20 to
     * 0 over its first three frames.
     */
    int missSlide;
    int perfectSlide;
    /**
     * Frames a feedback image has been visible; reaching 5 resets the timer, its flag and its
     * slide together.
     */
    int goodTimer;
    int perfectTimer;
    int missTimer;

    // Key hold state
    int centreHoldTicks;
    /**
     * Zeroed when the matching key is released and by resetRound.
     */
    int upHoldTicks;
    int downHoldTicks;
    int leftHoldTicks;
    int rightHoldTicks;
    int pressTicks;

    // Arrow target positions
    int targetStartX;
    /**
     * Top edge of the target row. With targetStartX at 20 the five targets sit 45 pixels apart at
     * x 20, 65, 110, 155 and 200, in the order left, up, centre, down, right.
     */
    int targetY;
    /**
     * Set to screenHeight + 10, i.e. 330, here and in resetRound.
     */
    int scrollLimitY;

    // Key pressed/released state (1 = pressed, 0 = released)
    int centreKeyHeld;
    /**
     * Each held flag is set by its key only in state 3 while inputEnabled holds; paint draws the
     * hit image in place of the target while it is 1.
     */
    int upKeyHeld;
    int downKeyHeld;
    int leftKeyHeld;
    int rightKeyHeld;

    boolean topZoneHit;
    boolean missPending;
    boolean holdCompleted;
    boolean middleZoneHit;
    boolean bottomZoneHit;

    // Misc game variables
    boolean targetsVisible;
    /**
     * One factor of roundPoints. resetRound sets it to 0, which keeps roundPoints at 0 until it
     * changes.
     */
    int bonusMultiplier;
    /**
     * Swapped between 1 and 2 in the dance round whenever flickerCounter has reached 5, after
     * which the counter restarts at 0.
     */
    int flickerPhase;
    int flickerCounter;
    /**
     * Multiplier value drawn at the bottom right in the dance round. Values 2 to 79 are drawn from
     * one or two digit images; anything else draws nothing.
     */
    int displayedNumber;
    /**
     * Frames the multiplier has been drawn; drawing stops at 7, and the count is held at 0 while
     * good or perfect feedback shows.
     */
    int numberDisplayTicks;
    /**
     * Gates the key-held flags in state 3; every key release sets it true again.
     */
    boolean inputEnabled;
    /**
     * One-shot permission to score. In the dance round it lets one frame add roundPoints; in the
     * quiz it lets one correct answer add points. Cleared after use, and set again by clearBoard
     * and by fire on the "how high" screen.
     */
    boolean scoreAwarded;
    /**
     * Rises by one every 25 frames while a quiz question is on screen; below 10 it earns a speed
     * bonus.
     */
    int answerTimer;
    /**
     * Answers given on the current level. checkLevelUp compares them with the level's target, and
     * both restart at 0 when the quiz is entered from the "how high" screen.
     */
    int correctCount;
    int wrongCount;
    /**
     * answerTimer at the moment of a quick correct answer; the bonus is 10 × (10 − this value).
     */
    int speedBonusTier;
    /**
     * Pattern index found most often by drawMostRound; -1 until it is worked out.
     */
    int correctIndex;
    /**
     * Question type for this grid round: 0 memory, 1 missing, 2 count, 3 most; -1 until state 4
     * picks one.
     */
    int patternType;
    /**
     * While true, the next round draw picks a picture set; cleared as soon as one is chosen and
     * set again by clearBoard.
     */
    boolean patternNeedsInit;
    /**
     * 0 selects math images (patterns 0 to 5), 1 letters (6 to 11), 2 symbols (12 to 17); -1 until
     * chosen.
     */
    int pictureSet;
    /**
     * Cells the path marks this round, 3 to 9 depending on roundNumber. It also sets how long the
     * symbols stay visible and bounds shownSoFar.
     */
    int targetCount;
    /**
     * Highest per-pattern count seen while assignCellPatterns places the last cell; cleared by
     * clearBoard.
     */
    int maxCount;
    /**
     * Grid rounds played since resetRound, capped at 21; every three rounds add one cell to
     * targetCount.
     */
    int roundNumber;
    /**
     * Step counter for building a question. Phase 1 picks the answer position and later phases
     * pick the other choices; each while loop runs only in its phase and advances it, so the
     * choices stay fixed on later frames.
     */
    int questionPhase;
    /**
     * Frames since the answer was judged; once past 50 the round advances and clearBoard starts
     * the next.
     */
    int answerDelay;
    /**
     * Other choices on offer: memory rounds use row and column pairs, the most and missing rounds
     * use pattern indices, count rounds use counts 1 to 3.
     */
    int choiceA;
    int choiceB;
    int choiceACol;
    int choiceBCol;
    /**
     * Position in shownRows and shownCols of the cell that memory and count questions ask about.
     */
    int questionIndex;
    /**
     * Two different positions in the shown-cell list whose symbols fill two of the three boxes in
     * the missing round.
     */
    int oddOneIndex;
    int secondIndex;
    /**
     * Answer box under the red frame, 0 to 2, moved by left and right while canAnswer holds.
     */
    int selectedOption;
    /**
     * Answer box, 0 to 2, that holds the right answer.
     */
    int answerCol;
    /**
     * Boxes used by the two shown symbols in the missing round; the picking loop keeps them
     * different.
     */
    int oddCol1;
    int oddCol2;
    /**
     * Cells marked so far while the path grows; growth stops when this reaches targetCount.
     */
    int shownCells;
    /**
     * Frames the symbols have been visible. Once it passes 20 + 10 × targetCount they hide and the
     * question appears: three cells give 50 frames, nine give 110.
     */
    int displayTimer;
    int hitStreak;
    /**
     * Shown cells listed so far in shownRows and shownCols; stops at targetCount.
     */
    int shownSoFar;
    /**
     * clearBoard sets both flags so the next state 4 frame picks a start cell and then grows the
     * path; both end false once targetCount cells are marked.
     */
    boolean pathNeedsCell;
    boolean pathGrowing;
    /**
     * Exit flags for the choice-picking while loops; clearBoard resets them for the next question.
     */
    boolean choiceAFound;
    boolean choiceBFound;
    boolean pauseUsed;
    boolean oddFound;
    boolean cellPlacedMark;
    boolean wrongNotCounted;
    boolean pathAdjacent;
    /**
     * When true, state 4 draws a new question type and clears the flag.
     */
    boolean patternPick;
    /**
     * Cleared when an answer is judged, which freezes the left and right box selection.
     */
    boolean canAnswer;
    /**
     * Lets drawMostRound copy the per-pattern counts once, before it sorts them.
     */
    boolean countsNeedCopy;
    /**
     * Set by fire once the question is up; it brings the grid symbols back and lets the draw
     * methods judge the answer.
     */
    boolean answerSubmitted;
    /**
     * Lets the fill methods fill the grid once per round.
     */
    boolean patternPending;
    /**
     * Lets drawMostRound assign patterns once per round.
     */
    boolean countNeedsInit;
    /**
     * Current end of the growing path; pick2Row and pick2Col hold a random candidate for the next
     * cell.
     */
    int pickRow;
    int pickCol;
    int pick2Row;
    int pick2Col;
    int reservedIndex;
    /**
     * Top index of the pathRow and pathCol stack, -1 when empty.
     */
    int pathLength;

    // Game data arrays
    int[] shownRows = new int[10];
    /**
     * With shownRows, lists the marked cells in row-major order as the draw methods find them. Ten
     * slots cover the nine-cell maximum plus the extra slot later frames keep rewriting.
     */
    int[] shownCols = new int[10];
    /**
     * How many shown cells carry each of the 18 patterns. drawMostRound sorts it in place, so
     * countsByPattern keeps the unsorted copy.
     */
    int[] shownCounts = new int[18];
    /**
     * Per-pattern placement counts used by assignCellPatterns.
     */
    int[] cellCounts = new int[18];
    int[] countsByPattern = new int[18];
    /**
     * Marks which boxes the two shown symbols took in the missing round; the box left at 0 gets
     * the unseen pattern.
     */
    int[] columnCounts = new int[3];
    int[] usedCellCounts = new int[9];
    /**
     * Pattern index 0 to 17 for each cell of the 3-row, 4-column grid.
     */
    int[][] cellPattern = new int[3][4];
    /**
     * 1 where the path marked the cell, 0 elsewhere.
     */
    int[][] cellShown = new int[3][4];
    /**
     * Patterns actually drawn in the grid during the missing round.
     */
    boolean[] appearedFlags = new boolean[18];
    /**
     * In the missing round, holds i at index i for each pattern never drawn and -1 otherwise.
     */
    int[] answerMap = new int[18];
    int[] cellBuffer = new int[12];
    /**
     * Backtracking stack for path growth; nine slots hold the start cell plus one entry for each
     * later cell at the nine-cell maximum.
     */
    int[] pathRow = new int[9];
    int[] pathCol = new int[9];

    // Dancer animation frame variables
    Image bDanceFrame1;
    /**
     * Dancer frames; the dance loading screen keeps only the chosen dancer's eight loaded and
     * frees the other set.
     */
    Image bDanceFrame2;
    Image bDanceFrame3;
    Image bDanceFrame4;
    Image bDanceFrame5;
    Image bDanceFrame6;
    Image bDanceFrame7;
    Image bDanceFrame8;
    Image gDanceFrame1;
    Image gDanceFrame2;
    Image gDanceFrame3;
    Image gDanceFrame4;
    Image gDanceFrame5;
    Image gDanceFrame6;
    Image gDanceFrame7;
    Image gDanceFrame8;

    // Arrow target and hit images
    Image leftTarget;
    /**
     * Hit images replace targets while a key is held; the quiz loading screen frees both sets and
     * the dance loading screen reloads any that are null.
     */
    Image rightTarget;
    Image upTarget;
    Image downTarget;
    Image centreTarget;
    Image leftHit;
    Image rightHit;
    Image upHit;
    Image downHit;
    Image centreHit;

    // HUD and background images
    Image hudImage;
    /**
     * Feedback images drawn sliding in at y 230 in the dance round.
     */
    Image goodImage;
    Image missImage;
    Image perfectImage;
    Image dancefloorImage;
    Image howHighImage;
    Image multiplierImage;
    Image ingameBackground;

    // Grid game images
    Image cellImage;
    /**
     * cellImage frames every grid cell and answer box in the quiz.
     */
    Image cellImageAlt;
    Image currentSymbol;
    Image correctMark;
    Image incorrectMark;
    /**
     * Indexed by digit value 0 to 9 for the multiplier display.
     */
    Image[] digitImages = new Image[10];
    /**
     * Six images per picture set, loaded on the quiz loading screen and freed on the dance loading
     * screen.
     */
    Image[] symbolImages = new Image[6];
    Image[] mathImages = new Image[6];
    Image[] letterImages = new Image[6];

    // Intro screen text lines
    String[] introLines = {
        "YOUR PARENTS ARE", "OUT OF STATION. SO",
        "YOU ARE HOME ALONE!!!", "AND WHAT CAN BE THE",
        "BEST WAY TO SPEND YOUR", "TIME THAN TO HIT",
        "A DISCO! CASH IS NOT", "A PROBLEM BECAUSE",
        "HERE YOU WILL HAVE", "TO ONLY SHOW YOUR",
        "DANCING SKILLS SO", "ARE YOU READY TO",
        "TAKE IT ON?"
    };

    // Transition screen text lines
    String[] readyLines = {
        "GET IN YOUR DANCING", "SHOES COZ IT'S",
        "TIME TO HIT", "THE DANCE FLOOR!"
    };

    /**
     * Text for screen 13, shown after a dance round reaches 5000.
     */
    String[] goodLines = {
        "THAT WAS COOL! BUT", "IT'S TIME TO CHECK",
        "'HOW HIGH' ARE YOU!"
    };

    /**
     * Text for screen 14, after a level is passed.
     */
    String[] greatLines = {
        "GREAT! YOU ARE", "DEFINITELY IN",
        "SHAPE TO TAKE MORE!"
    };

    /**
     * Text for screen 15, drawn above the run total.
     */
    String[] finalLines = {
        "YEAH! YOU HAVE", "ATTAINED HAPPINESS.",
        "TIME TO HEAD", "HOME FELLA!"
    };

    /**
     * Sets every field to the values resetGame, resetRound and clearBoard later restore, starting
     * on the intro screen. It also replaces the static session and fontStyle and initialises
     * TextUtil before any drawing. Unlike resetRound, it creates no FallingArrow objects.
     */
    DanceGameCanvas(WildNight_N240_320 midlet) {
        session = new GameSession();
        fontStyle = new FontStyle();
        random = new Random();
        TextUtil.init();
        this.midlet = midlet;

        // Layout is fixed to 240 by 320 whatever the canvas reports; paint blacks out anything
        // beyond.
        screenWidth = 240;
        screenHeight = 320;


        // Starting colour for the dance backdrop cycle, the same values resetRound restores.
        bgRed = 41;
        stateTimer = 0;
        bgGreen = 1;
        bgBlue = 0;

        totalScore = 0;
        bankedScore = 0;
        // Starting values that resetGame restores; resetRound leaves these alone because they
        // carry across levels.
        framesPerStep = 3;
        difficultyLevel = 1;

        levelIndex = 0;

        scrollY = 0;
        scrollDirection = 0;
        rightPressedLatch = false;
        leftPressedLatch = false;
        scrollLimitY = screenHeight + 10;
        respawnCount = 0;
        pendingAction = 0;
        centreKeyHeld = 0;
        reservedOffset = 0;
        upKeyHeld = 0;
        downKeyHeld = 0;
        leftKeyHeld = 0;
        rightKeyHeld = 0;
        // Target row placement; see targetY for the resulting x positions.
        targetStartX = 20;
        hitCount = 0;


        screenState = 1;  // intro screen
        menuSelection = 1;
        selectedDancer = 0;  // 0 = unselected, 1 = bdancer, 2 = gdancer
        targetY = 40;

        // animation frame indices
        bDanceTick = 0;
        startPressed = 0;
        gDanceTick = 0;
        respawnDelay = 0;
        spawnCount = 0;

        // sliding feedback variables
        goodSlide = 0;
        missSlide = 0;
        perfectSlide = 0;

        // timer variables
        goodTimer = 0;
        perfectTimer = 0;
        missTimer = 0;

        // key pressed tick counters
        centreHoldTicks = 0;
        upHoldTicks = 0;
        downHoldTicks = 0;
        leftHoldTicks = 0;
        rightHoldTicks = 0;
        pressTicks = 0;

        // number display variables
        flickerPhase = 1;
        flickerCounter = 0;
        bonusMultiplier = 0;
        displayedNumber = 1;
        numberDisplayTicks = 0;
        score = 0;
        roundPoints = 0;
        roundCounter = 0;
        missCount = 0;

        goodShown = false;
        missShown = false;
        perfectShown = false;

        topZoneHit = false;
        missPending = false;
        holdCompleted = false;
        middleZoneHit = false;
        bottomZoneHit = false;

        targetsVisible = true;
        inputEnabled = true;
        answerTimer = 0;

        correctCount = 0;
        wrongCount = 0;
        speedBonusTier = 0;

        // grid game state
        correctIndex = -1;
        // -1 and true here mean a new question type and picture set will be chosen on the first
        // quiz frame.
        patternType = -1;
        patternNeedsInit = true;
        pictureSet = -1;
        targetCount = 0;
        maxCount = 0;
        roundNumber = 0;
        questionPhase = 1;
        answerDelay = 0;
        choiceA = 0;
        choiceB = 0;
        choiceACol = 0;
        choiceBCol = 0;
        questionIndex = 0;
        oddOneIndex = 0;
        secondIndex = 0;
        selectedOption = 0;
        answerCol = 0;
        oddCol1 = 0;
        oddCol2 = 0;
        shownCells = 0;
        displayTimer = 0;
        hitStreak = 0;
        shownSoFar = 0;
        pathNeedsCell = true;
        pathGrowing = true;
        choiceAFound = false;
        choiceBFound = false;
        pauseUsed = false;
        oddFound = false;
        cellPlacedMark = false;
        pathAdjacent = false;
        patternPick = true;
        canAnswer = true;
        countsNeedCopy = true;
        patternPending = true;
        answerSubmitted = false;
        countNeedsInit = true;
        scoreAwarded = true;
        wrongNotCounted = true;
        pickRow = 0;
        pickCol = 0;
        pick2Row = 0;
        pick2Col = 0;
        reservedIndex = 0;

        // initialize 3x4 grid arrays
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                cellShown[i][j] = 0;
                cellPattern[i][j] = 0;
            }
        }

        // initialize arrays
        for (int i = 0; i < 9; i++) {
            // -1 marks empty slots in the path stack, which starts empty with pathLength -1.
            pathRow[i] = -1;
            pathCol[i] = -1;
        }
        for (int i = 0; i < 9; i++) {
            usedCellCounts[i] = 0;
        }
        for (int i = 0; i < 18; i++) {
            shownCounts[i] = 0;
            cellCounts[i] = 0;
            countsByPattern[i] = 0;
            appearedFlags[i] = false;
            answerMap[i] = -1;
        }
        for (int i = 0; i < 12; i++) {
            cellBuffer[i] = -1;
        }
        pathLength = -1;
    }

    /**
     * Runs when the canvas becomes visible and loads the selection, ready-screen and HUD images,
     * each only if still null, so becoming visible again reloads only what the loading screens
     * freed. All loads share one try block: the first failure skips the remaining images and only
     * prints the exception.
     */
    @Override
    public void showNotify() {
        try {
            if (selectedBDancerIcon == null) {
                selectedBDancerIcon = Image.createImage("/selected_bdancer.png");
            }
            if (unselectedBDancerIcon == null) {
                unselectedBDancerIcon = Image.createImage("/unselected_bdancer.png");
            }
            if (selectedGDancerIcon == null) {
                selectedGDancerIcon = Image.createImage("/selected_gdancer.png");
            }
            if (unselectedGDancerIcon == null) {
                unselectedGDancerIcon = Image.createImage("/unselected_gdancer.png");
            }
            if (characterSelectionImage == null) {
                characterSelectionImage = Image.createImage("/character_selection.png");
            }
            if (dancefloorImage == null) {
                dancefloorImage = Image.createImage("/dancefloor.png");
            }
            if (howHighImage == null) {
                howHighImage = Image.createImage("/howhigh.png");
            }
            if (hudImage == null) {
                hudImage = Image.createImage("/hud.png");
            }
            // Printed only when every load above completed without an exception.
            System.out.println("game images loaded");
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
        }
    }

    @Override
    public void hideNotify() {
    }

    /**
     * Draws one frame and runs that frame's logic, branching on screenState: 1 intro, 2 dancer
     * choice, 12 ready text, 10 dance loading, 3 dance round, 13 "how high" text, 11 quiz loading,
     * 4 grid quiz, 14 level passed, 15 final score, 16 game over. After the state branch it adds
     * the HUD and bottom bar for the states that use them. When paused it instead stops both
     * players and draws the banner.
     */
    @Override
    public void paint(Graphics g) {
        // Counts every call, even paused ones; the dancer animation and quiz answer timers read it
        // with modulo checks.
        frameCounter++;
        if (!paused) {
            // White clear first; states with their own backgrounds paint over it.
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, screenWidth, screenHeight);

            // ============================================================
            // STATE 1: Intro screen - scrolling instruction text
            // ============================================================
            if (screenState == 1) {
                // Keeps stateTimer at zero while the intro shows.
                stateTimer = 0;

                g.drawImage(midlet.menuCanvas.introImage, screenWidth / 2, screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);

                g.setColor(0x000000);
                // Black text panel from (30, 47), 180 by 213 pixels.
                g.fillRect(30, 47, screenWidth - 60, screenHeight - 107);

                int textX = screenWidth / 2;
                int textStartY = 55;
                int lineHeight = 15;

                // draw visible intro lines with scroll offset
                for (int i = 0; i < introLines.length; i++) {
                    // A line is drawn only while its scrolled y lies strictly between 50 and 275,
                    // the panel's text window; lines outside are skipped, not clipped.
                    if (((textStartY + i * lineHeight + scrollY) < (screenHeight - 45))
                            && ((textStartY + i * lineHeight + scrollY) > (textStartY - 5))) {
                        TextUtil.drawString(g, introLines[i], textX,
                                textStartY + i * lineHeight + scrollY + 5, 20, 0,
                                TextUtil.textFont);
                    }
                }

                // Resets the clip to the full screen after the text calls so later drawing is not
                // cut off.
                g.setClip(0, 0, screenWidth, screenHeight);

                // scroll on key input when text exceeds visible area
                if ((textStartY + introLines.length * lineHeight) > (screenHeight - 45)) {
                    // Scrolling engages only when 55 + 15 × lines exceeds 275, which needs fifteen
                    // or more lines; the thirteen intro lines end at 250, so this text never
                    // scrolls. Direction 1 adds 5 per frame back toward 0; direction 2 subtracts 5
                    // while the last line still passes 275.
                    if (scrollDirection == 1) {
                        if (scrollY < 0) {
                            scrollY += 5;
                        }
                    } else if (scrollDirection == 2) {
                        if ((textStartY + introLines.length * lineHeight + scrollY) > (screenHeight - 45)) {
                            scrollY -= 5;
                        }
                    }
                }

                // draw scroll arrows when text exceeds visible area
                if ((textStartY + introLines.length * lineHeight) > (screenHeight - 45)) {
                    // Up arrow while scrolled away from the top; down arrow while text still
                    // extends past the window.
                    if (scrollY < 0) {
                        g.drawImage(midlet.menuCanvas.arrowUpImage, screenWidth / 2,
                                textStartY - 10, Graphics.HCENTER | Graphics.TOP);
                    }
                    if ((textStartY + introLines.length * lineHeight + scrollY) > (screenHeight - 45)) {
                        g.drawImage(midlet.menuCanvas.arrowDownImage, screenWidth / 2,
                                screenHeight - 35, Graphics.HCENTER | Graphics.BOTTOM);
                    }
                }

                g.setClip(0, 0, screenWidth, screenHeight);

                // ============================================================
                // STATE 2: Character selection screen
                // ============================================================
            } else if (screenState == 2) {
                g.drawImage(midlet.menuCanvas.introImage, screenWidth / 2, screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                // Both unselected icons are drawn first so the selected icon below can cover the
                // chosen side.
                g.drawImage(characterSelectionImage, 14, 33, Graphics.TOP | Graphics.LEFT);
                g.drawImage(unselectedGDancerIcon, 145, 52, Graphics.TOP | Graphics.LEFT);
                g.drawImage(unselectedBDancerIcon, 37, 52, Graphics.TOP | Graphics.LEFT);

                // The chosen icon is drawn 2 pixels right and down of its unselected one, with
                // that dancer's name beneath; left and right change menuSelection and fire
                // confirms it.
                if (menuSelection == 1) {
                    g.drawImage(selectedBDancerIcon, 39, 54, Graphics.TOP | Graphics.LEFT);
                    TextUtil.drawString(g, "Hritik", screenWidth / 2, screenHeight / 2 + 60, 20, 0,
                            TextUtil.titleFont);
                    g.setClip(0, 0, screenWidth, screenHeight);
                } else if (menuSelection == 2) {
                    g.drawImage(selectedGDancerIcon, 147, 54, Graphics.TOP | Graphics.LEFT);
                    TextUtil.drawString(g, "Priyanka", screenWidth / 2, screenHeight / 2 + 60, 20, 0,
                            TextUtil.titleFont);
                    g.setClip(0, 0, screenWidth, screenHeight);
                }

                // ============================================================
                // STATE 10: Loading screen
                // ============================================================
            } else if (screenState == 10) {
                // Dance loading screen. The 104-pixel black track at (69, 200) gets an orange fill
                // as wide as stateTimer, drawn before the add, so over 21 frames it reads 0, 5, …
                // 100.
                g.setColor(0x142878);
                g.fillRect(0, 0, screenWidth, screenHeight);

                TextUtil.drawString(g, "Loading...",
                        screenWidth / 2, screenHeight / 2, 20, 0,
                        TextUtil.titleFont);
                g.setClip(0, 0, screenWidth, screenHeight);

                g.setColor(0x000000);
                g.fillRect(69, 200, 104, 4);
                g.setColor(0xFF9900);
                g.fillRect(69, 200, stateTimer, 4);

                // Each step below fires on exactly one frame, since stateTimer rises by 5 from 0
                // and every test is an exact multiple of 5.
                stateTimer += 5;

                // progressively free grid game images during loading
                if (stateTimer == 5) {
                    for (int i = 0; i < 6; i++) {
                        if (symbolImages[i] != null) {
                            symbolImages[i] = null;
                        }
                    }
                    for (int i = 0; i < 6; i++) {
                        if (mathImages[i] != null) {
                            mathImages[i] = null;
                        }
                    }
                }
                if (stateTimer == 15) {
                    for (int i = 0; i < 6; i++) {
                        if (letterImages[i] != null) {
                            letterImages[i] = null;
                        }
                    }
                    if (cellImage != null) {
                        cellImage = null;
                    }
                    if (correctMark != null) {
                        correctMark = null;
                    }
                    if (incorrectMark != null) {
                        incorrectMark = null;
                    }
                }
                // At 30 the selection icons are released; with sound on, the quiz player is
                // deallocated and the dance player prefetched, and any audio exception is ignored
                // before System.gc runs.
                if (stateTimer == 30) {
                    selectedBDancerIcon = null;
                    unselectedBDancerIcon = null;
                    selectedGDancerIcon = null;
                    unselectedGDancerIcon = null;
                    if (midlet.danceCanvas.soundEnabled) {
                        try {
                            midlet.quizPlayer.deallocate();
                            midlet.dancePlayer.prefetch();
                            midlet.dancePlayer.realize();
                        } catch (Exception ex) {
                        }
                    }
                    System.gc();
                }
                if (stateTimer == 45) {
                    // Loads only images that are null, so ones kept from an earlier dance round
                    // are reused and ones freed by the quiz loading screen come back. A failure
                    // skips the rest of this block silently.
                    try {
                        if (leftTarget == null) {
                            leftTarget = Image.createImage("/left_target.png");
                        }
                        if (rightTarget == null) {
                            rightTarget = Image.createImage("/right_target.png");
                        }
                        if (upTarget == null) {
                            upTarget = Image.createImage("/up_target.png");
                        }
                        if (downTarget == null) {
                            downTarget = Image.createImage("/down_target.png");
                        }
                        if (centreTarget == null) {
                            centreTarget = Image.createImage("/centre_target.png");
                        }
                        if (leftHit == null) {
                            leftHit = Image.createImage("/left_hit.png");
                        }
                        if (rightHit == null) {
                            rightHit = Image.createImage("/right_hit.png");
                        }
                        if (upHit == null) {
                            upHit = Image.createImage("/up_hit.png");
                        }
                        if (downHit == null) {
                            downHit = Image.createImage("/down_hit.png");
                        }
                    } catch (Exception ex) {
                    }
                }
                if (stateTimer == 60) {
                    try {
                        if (centreHit == null) {
                            centreHit = Image.createImage("/centre_hit.png");
                        }
                        if (goodImage == null) {
                            goodImage = Image.createImage("/good.png");
                        }
                        if (missImage == null) {
                            missImage = Image.createImage("/miss.png");
                        }
                        if (perfectImage == null) {
                            perfectImage = Image.createImage("/perfect.png");
                        }
                        if (ingameBackground == null) {
                            ingameBackground = Image.createImage("/ingame_bg.png");
                        }
                        if (multiplierImage == null) {
                            multiplierImage = Image.createImage("/multiplier.png");
                        }
                        // Files num0 to num9 map to digit indices 0 to 9.
                        for (int i = 0; i < 10; i++) {
                            if (digitImages[i] == null) {
                                digitImages[i] = Image.createImage("/num" + i + ".png");
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                // Only the chosen dancer's frames are handled: choice 1 at 75 frees the other set
                // and loads its own, choice 2 does the same at 90.
                if (selectedDancer == 1) {
                    if (stateTimer == 75) {
                        if (gDanceFrame1 != null) {
                            gDanceFrame1 = null;
                        }
                        if (gDanceFrame2 != null) {
                            gDanceFrame2 = null;
                        }
                        if (gDanceFrame3 != null) {
                            gDanceFrame3 = null;
                        }
                        if (gDanceFrame4 != null) {
                            gDanceFrame4 = null;
                        }
                        if (gDanceFrame5 != null) {
                            gDanceFrame5 = null;
                        }
                        if (gDanceFrame6 != null) {
                            gDanceFrame6 = null;
                        }
                        if (gDanceFrame7 != null) {
                            gDanceFrame7 = null;
                        }
                        if (gDanceFrame8 != null) {
                            gDanceFrame8 = null;
                        }
                        // Collects the freed frames before the chosen set loads.
                        System.gc();
                        try {
                            if (bDanceFrame1 == null) {
                                bDanceFrame1 = Image.createImage("/bdance1.png");
                            }
                            if (bDanceFrame2 == null) {
                                bDanceFrame2 = Image.createImage("/bdance2.png");
                            }
                            if (bDanceFrame3 == null) {
                                bDanceFrame3 = Image.createImage("/bdance3.png");
                            }
                            if (bDanceFrame4 == null) {
                                bDanceFrame4 = Image.createImage("/bdance4.png");
                            }
                            if (bDanceFrame5 == null) {
                                bDanceFrame5 = Image.createImage("/bdance5.png");
                            }
                            if (bDanceFrame6 == null) {
                                bDanceFrame6 = Image.createImage("/bdance6.png");
                            }
                            if (bDanceFrame7 == null) {
                                bDanceFrame7 = Image.createImage("/bdance7.png");
                            }
                            if (bDanceFrame8 == null) {
                                bDanceFrame8 = Image.createImage("/bdance8.png");
                            }
                        } catch (Exception ex) {
                        }
                    }
                } else if (selectedDancer == 2) {
                    if (stateTimer == 90) {
                        if (bDanceFrame1 != null) {
                            bDanceFrame1 = null;
                        }
                        if (bDanceFrame2 != null) {
                            bDanceFrame2 = null;
                        }
                        if (bDanceFrame3 != null) {
                            bDanceFrame3 = null;
                        }
                        if (bDanceFrame4 != null) {
                            bDanceFrame4 = null;
                        }
                        if (bDanceFrame5 != null) {
                            bDanceFrame5 = null;
                        }
                        if (bDanceFrame6 != null) {
                            bDanceFrame6 = null;
                        }
                        if (bDanceFrame7 != null) {
                            bDanceFrame7 = null;
                        }
                        if (bDanceFrame8 != null) {
                            bDanceFrame8 = null;
                        }
                        System.gc();
                        try {
                            if (gDanceFrame1 == null) {
                                gDanceFrame1 = Image.createImage("/gdance11.png");
                            }
                            if (gDanceFrame2 == null) {
                                gDanceFrame2 = Image.createImage("/gdance12.png");
                            }
                            if (gDanceFrame3 == null) {
                                gDanceFrame3 = Image.createImage("/gdance13.png");
                            }
                            if (gDanceFrame4 == null) {
                                gDanceFrame4 = Image.createImage("/gdance14.png");
                            }
                            if (gDanceFrame5 == null) {
                                gDanceFrame5 = Image.createImage("/gdance15.png");
                            }
                            if (gDanceFrame6 == null) {
                                gDanceFrame6 = Image.createImage("/gdance16.png");
                            }
                            if (gDanceFrame7 == null) {
                                gDanceFrame7 = Image.createImage("/gdance17.png");
                            }
                            if (gDanceFrame8 == null) {
                                gDanceFrame8 = Image.createImage("/gdance18.png");
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
                // At 105 the dance round begins on the next frame.
                if (stateTimer >= 105) {
                    screenState = 3;
                }

                // ============================================================
                // STATE 11: Loading to grid game screen
                // ============================================================
            } else if (screenState == 11) {
                // Quiz loading screen, with the same bar and 5-per-frame timing: frees dance
                // images at 15, 30 and 45, swaps the audio at 50, loads quiz images at 60 and 75,
                // and enters the quiz at 105.
                g.setColor(0x142878);
                g.fillRect(0, 0, screenWidth, screenHeight);

                TextUtil.drawString(g, "Loading...",
                        screenWidth / 2, screenHeight / 2, 20, 0,
                        TextUtil.titleFont);
                g.setClip(0, 0, screenWidth, screenHeight);

                g.setColor(0x000000);
                g.fillRect(69, 200, 104, 4);
                g.setColor(0xFF9900);
                g.fillRect(69, 200, stateTimer, 4);

                stateTimer += 5;

                // progressively release dance game images and load grid images
                if (stateTimer == 15) {
                    if (leftTarget != null) {
                        leftTarget = null;
                    }
                    if (rightTarget != null) {
                        rightTarget = null;
                    }
                    if (upTarget != null) {
                        upTarget = null;
                    }
                    if (downTarget != null) {
                        downTarget = null;
                    }
                    if (centreTarget != null) {
                        centreTarget = null;
                    }
                    if (leftHit != null) {
                        leftHit = null;
                    }
                    if (rightHit != null) {
                        rightHit = null;
                    }
                    if (upHit != null) {
                        upHit = null;
                    }
                    if (downHit != null) {
                        downHit = null;
                    }
                    if (centreHit != null) {
                        centreHit = null;
                    }
                    if (ingameBackground != null) {
                        ingameBackground = null;
                    }
                } else if (stateTimer == 30) {
                    if (bDanceFrame1 != null) {
                        bDanceFrame1 = null;
                    }
                    if (bDanceFrame2 != null) {
                        bDanceFrame2 = null;
                    }
                    if (bDanceFrame3 != null) {
                        bDanceFrame3 = null;
                    }
                    if (bDanceFrame4 != null) {
                        bDanceFrame4 = null;
                    }
                    if (bDanceFrame5 != null) {
                        bDanceFrame5 = null;
                    }
                    if (bDanceFrame6 != null) {
                        bDanceFrame6 = null;
                    }
                    if (bDanceFrame7 != null) {
                        bDanceFrame7 = null;
                    }
                    if (bDanceFrame8 != null) {
                        bDanceFrame8 = null;
                    }
                    if (gDanceFrame1 != null) {
                        gDanceFrame1 = null;
                    }
                    if (gDanceFrame2 != null) {
                        gDanceFrame2 = null;
                    }
                    if (gDanceFrame3 != null) {
                        gDanceFrame3 = null;
                    }
                    if (gDanceFrame4 != null) {
                        gDanceFrame4 = null;
                    }
                    if (gDanceFrame5 != null) {
                        gDanceFrame5 = null;
                    }
                    if (gDanceFrame6 != null) {
                        gDanceFrame6 = null;
                    }
                    if (gDanceFrame7 != null) {
                        gDanceFrame7 = null;
                    }
                    if (gDanceFrame8 != null) {
                        gDanceFrame8 = null;
                    }
                }
                if (stateTimer == 45) {
                    if (selectedBDancerIcon != null) {
                        selectedBDancerIcon = null;
                    }
                    if (unselectedBDancerIcon != null) {
                        unselectedBDancerIcon = null;
                    }
                    if (selectedGDancerIcon != null) {
                        selectedGDancerIcon = null;
                    }
                    if (unselectedGDancerIcon != null) {
                        unselectedGDancerIcon = null;
                    }
                    if (goodImage != null) {
                        goodImage = null;
                    }
                    if (missImage != null) {
                        missImage = null;
                    }
                    if (perfectImage != null) {
                        perfectImage = null;
                    }
                    if (multiplierImage != null) {
                        multiplierImage = null;
                    }
                    for (int i = 0; i < 10; i++) {
                        if (digitImages[i] != null) {
                            digitImages[i] = null;
                        }
                    }
                }
                // Swaps audio: the dance player is deallocated and the quiz player prefetched and
                // realized, with exceptions ignored.
                if ((stateTimer == 50) && soundEnabled) {
                    try {
                        midlet.dancePlayer.deallocate();
                        midlet.quizPlayer.prefetch();
                        midlet.quizPlayer.realize();
                    } catch (Exception ex) {
                    }
                }
                // Load grid game images during loading
                if (stateTimer == 60) {
                    // Loads the math and symbol sets as math0 to math5 and symbol0 to symbol5,
                    // indexed to match loadCellSymbol.
                    try {
                        for (int i = 0; i < 6; i++) {
                            if (symbolImages[i] == null) {
                                symbolImages[i] = Image.createImage("/symbol" + i + ".png");
                            }
                        }
                        for (int i = 0; i < 6; i++) {
                            if (mathImages[i] == null) {
                                mathImages[i] = Image.createImage("/math" + i + ".png");
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                if (stateTimer == 75) {
                    try {
                        for (int i = 0; i < 6; i++) {
                            if (letterImages[i] == null) {
                                letterImages[i] = Image.createImage("/letter" + i + ".png");
                            }
                        }
                        if (cellImage == null) {
                            cellImage = Image.createImage("/rect.png");
                        }
                        if (cellImageAlt == null) {
                            cellImageAlt = Image.createImage("/rect1.png");
                        }
                        if (correctMark == null) {
                            correctMark = Image.createImage("/correct.png");
                        }
                        if (incorrectMark == null) {
                            incorrectMark = Image.createImage("/incorrect.png");
                        }
                    } catch (Exception ex) {
                    }
                }
                if (stateTimer >= 105) {
                    screenState = 4;
                }

                // ============================================================
                // STATE 3: Main arrow game (dancing/rhythm game)
                // ============================================================
            } else if (screenState == 3) {
                // start is called on every dance frame while sound is on; after a pause this
                // restarts the music.
                if (midlet.danceCanvas.soundEnabled) {
                    try {
                        midlet.dancePlayer.start();
                    } catch (Exception ex) {
                    }
                }

                // cycle background color through palette
                if (bgRed == 0) {
                    // Colour cycle from the start values (41, 1, 0): red at 41 raises green each
                    // frame; once green hits 41, red falls one step per frame to 0; red at 0
                    // raises blue to 41; blue at 41 then lowers green.
                    if (bgBlue < 41) {
                        bgBlue++;
                    }
                } else if (bgRed == 41) {
                    if (bgBlue == 41) {
                        bgBlue--;
                    } else if (bgGreen < 41) {
                        bgGreen++;
                    }
                }
                if (bgGreen == 0) {
                    if (bgRed < 41) {
                        bgRed++;
                    }
                } else if (bgGreen == 41) {
                    if (bgRed > 0) {
                        bgRed--;
                    }
                }
                if (bgBlue == 41) {
                    if (bgGreen > 0) {
                        bgGreen--;
                    }
                }
                // Three-int setColor with each channel in 0 to 41.
                g.setColor(bgRed, bgGreen, bgBlue);
                g.fillRect(0, 0, screenWidth, screenHeight);

                // Backdrop image centred at the top; below y 216 a solid strip holds the feedback
                // images and multiplier.
                g.drawImage(ingameBackground, screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);

                g.setColor(0x272762);
                g.fillRect(0, 216, screenWidth, screenHeight - 216);

                // animate selected dancer
                if (selectedDancer == 1) {
                    // Steps one frame every 8 paint calls, cycling 1 to 8. The tick starts at 0,
                    // which matches no case, so no dancer is drawn until frameCounter first
                    // reaches a multiple of 8. Each image is drawn at its own position.
                    if (frameCounter % 8 == 0) {
                        bDanceTick++;
                        if (bDanceTick > 8) {
                            bDanceTick = 1;
                        }
                    }
                    switch (bDanceTick) {
                        case 1:
                            g.drawImage(bDanceFrame1, 61, 83, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            g.drawImage(bDanceFrame2, 51, 88, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            g.drawImage(bDanceFrame3, 47, 86, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 4:
                            g.drawImage(bDanceFrame4, 52, 87, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 5:
                            g.drawImage(bDanceFrame5, 67, 87, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 6:
                            g.drawImage(bDanceFrame6, 62, 84, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 7:
                            g.drawImage(bDanceFrame7, 52, 81, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 8:
                            g.drawImage(bDanceFrame8, 48, 83, Graphics.TOP | Graphics.LEFT);
                            break;
                    }
                } else if (selectedDancer == 2) {
                    if (frameCounter % 8 == 0) {
                        gDanceTick++;
                        if (gDanceTick > 8) {
                            gDanceTick = 1;
                        }
                    }
                    switch (gDanceTick) {
                        case 1:
                            g.drawImage(gDanceFrame1, 46, 72, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            g.drawImage(gDanceFrame2, 72, 70, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            g.drawImage(gDanceFrame3, 74, 84, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 4:
                            g.drawImage(gDanceFrame4, 76, 85, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 5:
                            g.drawImage(gDanceFrame5, 79, 80, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 6:
                            g.drawImage(gDanceFrame6, 84, 76, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 7:
                            g.drawImage(gDanceFrame7, 56, 85, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 8:
                            g.drawImage(gDanceFrame8, 35, 86, Graphics.TOP | Graphics.LEFT);
                            break;
                    }
                }

                // draw arrow targets, highlighted while the key is held
                if (leftKeyHeld == 0) {
                    // Held keys swap the target for its hit image for as long as the key is down.
                    g.drawImage(leftTarget, targetStartX, targetY, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(leftHit, targetStartX, targetY, Graphics.TOP | Graphics.LEFT);
                }
                if (upKeyHeld == 0) {
                    g.drawImage(upTarget, targetStartX + 45, targetY, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(upHit, targetStartX + 45, targetY, Graphics.TOP | Graphics.LEFT);
                }
                if (centreKeyHeld == 0) {
                    g.drawImage(centreTarget, targetStartX + 90, targetY,
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(centreHit, targetStartX + 90, targetY,
                            Graphics.TOP | Graphics.LEFT);
                }
                if (downKeyHeld == 0) {
                    g.drawImage(downTarget, targetStartX + 135, targetY,
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(downHit, targetStartX + 135, targetY, Graphics.TOP | Graphics.LEFT);
                }
                if (rightKeyHeld == 0) {
                    g.drawImage(rightTarget, targetStartX + 180, targetY,
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(rightHit, targetStartX + 180, targetY,
                            Graphics.TOP | Graphics.LEFT);
                }

                // draw animated feedback (good/miss/perfect)
                if (goodShown && !perfectShown) {
                    // Drawing comes before the slide grows, so the image shows at x −20, −10, then
                    // 0 and stays there; the timer hides it after its fifth frame. Good draws only
                    // while perfect is off.
                    g.drawImage(goodImage, -20 + goodSlide, 230, Graphics.TOP | Graphics.LEFT);
                    if (goodSlide <= 10) {
                        goodSlide += 10;
                    }
                    if (goodTimer < 5) {
                        goodTimer++;
                        if (goodTimer >= 5) {
                            goodTimer = 0;
                            goodShown = false;
                            goodSlide = 0;
                        }
                    }
                } else if (perfectShown) {
                    g.drawImage(perfectImage, -20 + perfectSlide, 230,
                            Graphics.TOP | Graphics.LEFT);
                    if (perfectSlide <= 10) {
                        perfectSlide += 10;
                    }
                    if (perfectTimer < 5) {
                        perfectTimer++;
                        if (perfectTimer >= 5) {
                            perfectTimer = 0;
                            perfectShown = false;
                            perfectSlide = 0;
                        }
                    }
                }
                // Miss runs on its own timer and can overlap good or perfect at the same spot.
                if (missShown) {
                    g.drawImage(missImage, -20 + missSlide, 230, Graphics.TOP | Graphics.LEFT);
                    if (missSlide <= 10) {
                        missSlide += 10;
                    }
                    if (missTimer < 5) {
                        missTimer++;
                        if (missTimer >= 5) {
                            missTimer = 0;
                            missShown = false;
                            missSlide = 0;
                        }
                    }
                }

                // update and draw falling arrows
                for (int i = 0; i < 5; i++) {
                    // All five arrows are updated every frame even when not visible, and their
                    // hits are tested either way.
                    midlet.arrows[i].update();
                    if (targetsVisible) {
                        midlet.arrows[i].draw(g);
                    }
                    midlet.arrows[i].handleHits(g);
                }

                // toggle the flicker phase
                if (flickerCounter >= 5) {
                    // Flips the phase once the counter has reached 5 and restarts the count.
                    if (flickerPhase == 1) {
                        flickerPhase = 2;
                    } else if (flickerPhase == 2) {
                        flickerPhase = 1;
                    }
                    flickerCounter = 0;
                }

                // draw the multiplier display
                if (numberDisplayTicks < 7) {
                    // Two-digit values draw the tens digit then the ones digit at x 210, with the
                    // multiplier sign shifted left; e.g. 23 draws digit 2 at 195 and digit 3 at
                    // 210, while 7 draws only digit 7 at 210. Each drawn frame counts toward the
                    // limit of seven.
                    if ((displayedNumber >= 2) && (displayedNumber < 10)) {
                        g.drawImage(multiplierImage, 185, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[displayedNumber], 210, 230,
                                Graphics.TOP | Graphics.LEFT);
                        numberDisplayTicks++;
                    } else if ((displayedNumber >= 10) && (displayedNumber < 20)) {
                        g.drawImage(multiplierImage, 180, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[1], 202, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[displayedNumber - 10], 210, 230,
                                Graphics.TOP | Graphics.LEFT);
                        numberDisplayTicks++;
                    } else if ((displayedNumber >= 20) && (displayedNumber < 30)) {
                        g.drawImage(multiplierImage, 170, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[2], 195, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[displayedNumber - 20], 210, 230,
                                Graphics.TOP | Graphics.LEFT);
                        numberDisplayTicks++;
                    } else if ((displayedNumber >= 30) && (displayedNumber < 40)) {
                        g.drawImage(multiplierImage, 170, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[3], 195, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[displayedNumber - 30], 210, 230,
                                Graphics.TOP | Graphics.LEFT);
                        numberDisplayTicks++;
                    } else if ((displayedNumber >= 40) && (displayedNumber < 50)) {
                        g.drawImage(multiplierImage, 170, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[4], 195, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[displayedNumber - 40], 210, 230,
                                Graphics.TOP | Graphics.LEFT);
                        numberDisplayTicks++;
                    } else if ((displayedNumber >= 50) && (displayedNumber < 60)) {
                        g.drawImage(multiplierImage, 170, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[5], 195, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[displayedNumber - 50], 210, 230,
                                Graphics.TOP | Graphics.LEFT);
                        numberDisplayTicks++;
                    } else if ((displayedNumber >= 60) && (displayedNumber < 70)) {
                        g.drawImage(multiplierImage, 170, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[6], 195, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[displayedNumber - 60], 210, 230,
                                Graphics.TOP | Graphics.LEFT);
                        numberDisplayTicks++;
                    } else if ((displayedNumber >= 70) && (displayedNumber < 80)) {
                        g.drawImage(multiplierImage, 170, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[7], 195, 230, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(digitImages[displayedNumber - 70], 210, 230,
                                Graphics.TOP | Graphics.LEFT);
                        numberDisplayTicks++;
                    }
                }
                // Held at 0 while good or perfect shows, so the multiplier stays up until seven
                // frames after the feedback ends.
                if (goodShown || perfectShown) {
                    numberDisplayTicks = 0;
                }

                // calculate and apply score, then switch to result screen
                roundPoints = 10 * bonusMultiplier * displayedNumber;
                // scoreAwarded lets roundPoints count once; it is cleared right after so later
                // frames add nothing until it is set again.
                if (scoreAwarded) {
                    score += roundPoints;
                    // At 5000 the dance score moves into totalScore and clearBoard resets the grid
                    // before the "how high" screen. score itself is zeroed later, by fire on that
                    // screen.
                    if (score >= 5000) {
                        totalScore += score;
                        clearBoard();
                        screenState = 13;
                    }
                    scoreAwarded = false;
                }

                // ============================================================
                // STATE 4: Grid/cell game (memory/count challenges)
                // ============================================================
            } else if (screenState == 4) {
                // quizPlayer.start runs every quiz frame while sound is on, so the music resumes
                // after a pause.
                if (midlet.danceCanvas.soundEnabled) {
                    try {
                        midlet.quizPlayer.start();
                    } catch (Exception ex) {
                        System.out.println("exception caught");
                    }
                }

                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, screenWidth, screenHeight);

                // determine target count based on round number
                if ((roundNumber >= 0) && (roundNumber < 3)) {
                    // roundNumber 0–2 give 3 cells, 3–5 give 4, and so on up to 18–20 giving 9;
                    // e.g. round 7 marks 5 cells.
                    targetCount = 3;
                } else if ((roundNumber >= 3) && (roundNumber < 6)) {
                    targetCount = 4;
                } else if ((roundNumber >= 6) && (roundNumber < 9)) {
                    targetCount = 5;
                } else if ((roundNumber >= 9) && (roundNumber < 12)) {
                    targetCount = 6;
                } else if ((roundNumber >= 12) && (roundNumber < 15)) {
                    targetCount = 7;
                } else if ((roundNumber >= 15) && (roundNumber < 18)) {
                    targetCount = 8;
                } else if ((roundNumber >= 18) && (roundNumber < 21)) {
                    targetCount = 9;
                }

                // first cell: random position
                while (pathNeedsCell) {
                    // Draws random cells until one is empty; after clearBoard all twelve are
                    // empty, so the first draw takes.
                    pickRow = Math.abs(random.nextInt()) % 3;
                    pickCol = Math.abs(random.nextInt()) % 4;
                    if (cellShown[pickRow][pickCol] == 0) {
                        pathNeedsCell = false;
                        cellShown[pickRow][pickCol] = 1;
                        shownCells++;
                        // pathLength goes from -1 to 0, so the start cell sits in slot 0 of the
                        // stack.
                        pathLength++;
                        pathRow[pathLength] = pickRow;
                        pathCol[pathLength] = pickCol;
                    }
                }

                // subsequent cells: random adjacent to previous
                while (pathGrowing) {
                    // Grows the path one neighbouring cell at a time until targetCount cells are
                    // marked. The loop finishes within this one frame and does not run again until
                    // clearBoard sets pathGrowing.
                    pathAdjacent = false;
                    pick2Row = Math.abs(random.nextInt()) % 3;
                    pick2Col = Math.abs(random.nextInt()) % 4;
                    // A random candidate is taken only if empty and touching the current end,
                    // diagonals included. The current end is pushed before moving, so a dead end
                    // can step back to it.
                    if (cellShown[pick2Row][pick2Col] == 0) {
                        if ((Math.abs(pick2Row - pickRow) <= 1)
                                && (Math.abs(pick2Col - pickCol) <= 1)) {
                            pathLength++;
                            pathRow[pathLength] = pickRow;
                            pathCol[pathLength] = pickCol;
                            pickRow = pick2Row;
                            pickCol = pick2Col;
                            shownCells++;
                            cellShown[pick2Row][pick2Col] = 1;
                            // Once targetCount is reached, clearing pathGrowing ends the loop
                            // after this pass.
                            if (shownCells >= targetCount) {
                                pathGrowing = false;
                            }
                            // A taken candidate skips the neighbour scan and backtrack for this
                            // pass.
                            continue;
                        }
                    }
                    // search for any adjacent empty cell
                    for (int checkRow = pickRow - 1; checkRow <= (pickRow + 1); checkRow++) {
                        // If the random candidate failed, scans the up to eight neighbours row by
                        // row and takes the first empty one inside the grid.
                        if ((checkRow >= 0) && (checkRow <= 2)) {
                            for (int checkCol = pickCol - 1; checkCol <= (pickCol + 1); checkCol++) {
                                if ((checkCol >= 0) && (checkCol <= 3)
                                        && (cellShown[checkRow][checkCol] == 0)) {
                                    pathLength++;
                                    pathRow[pathLength] = pickRow;
                                    pathCol[pathLength] = pickCol;
                                    pickRow = checkRow;
                                    pickCol = checkCol;
                                    shownCells++;
                                    cellShown[checkRow][checkCol] = 1;
                                    if (shownCells >= targetCount) {
                                        pathGrowing = false;
                                    }
                                    pathAdjacent = true;
                                    break;
                                }
                            }
                            // Leaves the row loop too once a neighbour was taken.
                            if (pathAdjacent) {
                                break;
                            }
                        }
                    }
                    // dead end: backtrack
                    if (!pathAdjacent) {
                        // No empty neighbour: pops the stack and tries again from the cell before.
                        pickRow = pathRow[pathLength];
                        pickCol = pathCol[pathLength];
                        pathLength--;
                    }
                }

                // pick the question type
                if (patternPick) {
                    // Picked once per round; clearBoard sets patternPick again.
                    patternType = Math.abs(random.nextInt()) % 4;
                    patternPick = false;
                }

                // draw the round for the chosen question type
                if (patternType == 0) {
                    // Each round method shows the symbols, asks, judges, and starts the next
                    // round; all four share the answer boxes and scoring.
                    drawMemoryRound(g);
                } else if (patternType == 1) {
                    drawMissingRound(g);
                } else if (patternType == 2) {
                    drawCountRound(g);
                } else if (patternType == 3) {
                    drawMostRound(g);
                }

                // ============================================================
                // STATE 12: Ready screen before the dance floor
                // ============================================================
            } else if (screenState == 12) {
                try {
                    // Stops the dance music each frame this screen is up; fire goes on to the
                    // dance loading screen.
                    midlet.dancePlayer.stop();
                } catch (Exception ex) {
                }

                g.drawImage(midlet.menuCanvas.introImage, screenWidth / 2, screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                // Dance-floor banner above a black panel sized for four text lines starting at y
                // 145.
                g.drawImage(dancefloorImage, screenWidth / 2, 55, Graphics.HCENTER | Graphics.TOP);

                g.setColor(0x000000);
                g.fillRect(40, 140, screenWidth - 80, 62);

                stateTimer = 0;
                int textX = screenWidth / 2;
                int startY = (screenHeight / 2) - 15;
                int lineHeight = 15;

                // Lines start at y 145, 15 pixels apart.
                for (int i = 0; i < readyLines.length; i++) {
                    TextUtil.drawString(g, readyLines[i], textX, startY + i * lineHeight,
                            20, 0, TextUtil.textFont);
                }
                g.setClip(0, 0, screenWidth, screenHeight);

                // ============================================================
                // STATE 13: "How high" screen before the grid game
                // ============================================================
            } else if (screenState == 13) {
                try {
                    // Stops the dance music; fire here zeroes score and opens the quiz loading
                    // screen.
                    midlet.dancePlayer.stop();
                } catch (Exception ex) {
                }
                g.drawImage(midlet.menuCanvas.introImage, screenWidth / 2, screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(howHighImage, screenWidth / 2, 55, Graphics.HCENTER | Graphics.TOP);

                g.setColor(0x000000);
                // Panel sized for three lines at y 145, 160 and 175.
                g.fillRect(40, 140, screenWidth - 80, 47);

                stateTimer = 0;
                int textX = screenWidth / 2;
                int startY = (screenHeight / 2) - 15;
                int lineHeight = 15;

                for (int i = 0; i < goodLines.length; i++) {
                    TextUtil.drawString(g, goodLines[i], textX, startY + i * lineHeight,
                            20, 0, TextUtil.textFont);
                }
                g.setClip(0, 0, screenWidth, screenHeight);

                // ============================================================
                // STATE 14: Level passed screen
                // ============================================================
            } else if (screenState == 14) {
                try {
                    // Both players stop, since this screen can follow either round.
                    midlet.dancePlayer.stop();
                    midlet.quizPlayer.stop();
                } catch (Exception ex) {
                }
                g.drawImage(midlet.menuCanvas.introImage, screenWidth / 2, screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);

                g.setColor(0x000000);
                g.fillRect(40, 140, screenWidth - 80, 47);

                stateTimer = 0;
                int textX = screenWidth / 2;
                int startY = (screenHeight / 2) - 15;
                int lineHeight = 15;

                for (int i = 0; i < greatLines.length; i++) {
                    TextUtil.drawString(g, greatLines[i], textX, startY + i * lineHeight,
                            20, 0, TextUtil.textFont);
                }
                g.setClip(0, 0, screenWidth, screenHeight);

                // ============================================================
                // STATE 15: Final score screen
                // ============================================================
            } else if (screenState == 15) {
                try {
                    midlet.dancePlayer.stop();
                    midlet.quizPlayer.stop();
                } catch (Exception ex) {
                }

                g.drawImage(midlet.menuCanvas.introImage, screenWidth / 2, screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);

                g.setColor(0x000000);
                // Taller panel: four lines of text plus the score row below.
                g.fillRect(40, 140, screenWidth - 80, 77);

                stateTimer = 0;
                int textX = screenWidth / 2;
                int startY = (screenHeight / 2) - 15;
                int lineHeight = 15;

                for (int i = 0; i < finalLines.length; i++) {
                    TextUtil.drawString(g, finalLines[i], textX, startY + i * lineHeight,
                            20, 0, TextUtil.textFont);
                }
                g.setClip(0, 0, screenWidth, screenHeight);

                TextUtil.drawString(g, "Score", (screenWidth / 2) - 40,
                        (screenHeight / 2) + 45, 20, 0,
                        TextUtil.titleFont);
                // Run total: banked quiz scores plus dance scores.
                TextUtil.drawString(g, "" + (bankedScore + totalScore),
                        (screenWidth / 2) + 25, (screenHeight / 2) + 45, 20,
                        0, TextUtil.textFont);
                g.setClip(0, 0, screenWidth, screenHeight);

                // ============================================================
                // STATE 16: Game over screen
                // ============================================================
            } else if (screenState == 16) {
                try {
                    midlet.dancePlayer.stop();
                    midlet.quizPlayer.stop();
                } catch (Exception ex) {
                }

                g.drawImage(midlet.menuCanvas.introImage, screenWidth / 2, screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                TextUtil.drawString(g, "Game Over", screenWidth / 2,
                        screenHeight / 2, 20, 0,
                        TextUtil.titleFont);
                TextUtil.drawString(g, "Score", (screenWidth / 2) - 40,
                        (screenHeight / 2) + 45, 20, 0,
                        TextUtil.titleFont);
                // Same run total as the final screen; fire on either hands it to submitScore.
                TextUtil.drawString(g, "" + (bankedScore + totalScore),
                        (screenWidth / 2) + 25, (screenHeight / 2) + 45, 20,
                        0, TextUtil.textFont);
                g.setClip(0, 0, screenWidth, screenHeight);
            }

            // ============================================================
            // HUD and bottom bar rendering (shared across game states)
            // ============================================================
            if (screenState == 4) {
                // Quiz HUD: purple panel behind hud.png, then the current score over it.
                g.setColor(95, 44, 163);
                g.fillRect(85 + 2, 10 + 2, 101, 10);
                g.drawImage(hudImage, screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                TextUtil.drawString(g, "" + score,
                        (screenWidth / 2) + 15, 12, 20, 0, TextUtil.textFont);
                g.setClip(0, 0, screenWidth, screenHeight);
            }

            if ((screenState == 1) || (screenState == 2) || (screenState == 5)
                    || (screenState == 6) || (screenState == 10)
                    || (screenState == 11) || (screenState == 12)
                    || (screenState == 13) || (screenState == 14)
                    || (screenState == 15) || (screenState == 16)) {
                // Bottom bar: 15 tiles 16 pixels apart span the 240-pixel width, aligned to the
                // screen bottom by the tile's height.
                for (int i = 0; i < 15; i++) {
                    g.drawImage(midlet.menuCanvas.downBarImage, 0 + i * 16,
                            screenHeight - midlet.menuCanvas.downBarImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT);
                }
            } else if (screenState == 3) {
                // Dance HUD: purple panel, hud.png, bottom bar, score, then the Pause label above
                // the pause soft key.
                g.setColor(95, 44, 163);
                g.fillRect(85, 10 + 4, 101, 10);
                g.drawImage(hudImage, screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                for (int i = 0; i < 15; i++) {
                    g.drawImage(midlet.menuCanvas.downBarImage, 0 + i * 16,
                            screenHeight - midlet.menuCanvas.downBarImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT);
                }
                TextUtil.drawString(g, "" + score,
                        (screenWidth / 2) + 15, 12, 20, 0, TextUtil.textFont);
                g.setClip(0, 0, screenWidth, screenHeight);
                TextUtil.drawString(g, "Pause", screenWidth - 24, screenHeight - 16, 20, 0, TextUtil.textFont);
                g.setClip(0, 0, screenWidth, screenHeight);
            }

            if (screenState == 4) {
                for (int i = 0; i < 15; i++) {
                    g.drawImage(midlet.menuCanvas.downBarImage, 0 + i * 16,
                            screenHeight - midlet.menuCanvas.downBarImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT);
                }
                TextUtil.drawString(g, "Pause", screenWidth - 24, screenHeight - 16, 20, 0, TextUtil.textFont);
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        } else if (paused) {
            // paused - stop any playing audio and draw pause dialog
            try {
                // Pausing stops both players; resuming restarts them because states 3 and 4 call
                // start every frame.
                midlet.dancePlayer.stop();
                midlet.quizPlayer.stop();
            } catch (Exception ex) {
                System.out.println("Exception in Stopping Intro Sound " + ex);
            }
            g.setColor(0xFFFFFF);
            // Grey banner 20 pixels tall across the middle with a white outline.
            g.drawRect(0, (screenHeight / 2) - 14, screenWidth, 21);
            g.setColor(0x605544);
            g.fillRect(0, (screenHeight / 2) - 13, screenWidth, 20);

            TextUtil.drawString(g, "PAUSED", screenWidth / 2,
                    (screenHeight / 2) - 6, 20, 0, TextUtil.textFont);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        // Full clip, then black over everything right of x 240 or below y 320, so a larger canvas
        // shows only the fixed layout area.
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        g.fillRect(screenWidth, 0, 400, 400);
        g.fillRect(0, screenHeight, 400, 400);
    }

    // ------------------------------------------------------------------
    // drawMemoryRound - "Which appeared on this spot?" round
    // ------------------------------------------------------------------
    public void drawMemoryRound(Graphics g) {
        // Memory round: shows the marked cells' symbols for 20 + 10 × targetCount frames, hides
        // them, outlines one marked cell in red and offers three symbols, one being that cell's.
        // It runs every quiz frame, and flags keep each random choice fixed across frames.
        if (patternNeedsInit) {
            pictureSet = Math.abs(random.nextInt()) % 3;
            patternNeedsInit = false;
        }

        // fill cells with random patterns
        if (pictureSet == 0) {
            // Fills all twelve cells once per round.
            fillMathPatterns();
        } else if (pictureSet == 1) {
            fillLetterPatterns();
        } else if (pictureSet == 2) {
            fillSymbolPatterns();
        }

        // record and draw the shown cells
        for (int i = 0; i < 3; i++) {
            // Cell (row i, col j) is drawn at x 72 + 28j, y 78 + 28i; its symbol sits 6 right and
            // 2 down inside.
            for (int j = 0; j < 4; j++) {
                if (cellShown[i][j] == 1) {
                    // Runs every frame: the first fills slots 0 to targetCount − 1 in row-major
                    // order; later frames, with shownSoFar at targetCount, rewrite only slot
                    // targetCount, which no question reads.
                    shownRows[shownSoFar] = i;
                    shownCols[shownSoFar] = j;

                    if (shownSoFar < targetCount) {
                        shownSoFar++;
                    }

                    g.drawImage(cellImage,
                            (screenHeight / 2) - 60 - 28 + (28 * j),
                            (screenWidth / 2) - 42 + (28 * i), Graphics.TOP | Graphics.LEFT);

                    // Symbols show during the display window and again once an answer is
                    // submitted, so the grid is visible with the result.
                    if (displayTimer <= (20 + (targetCount * 10)) || answerSubmitted) {
                        loadCellSymbol(i, j);
                        g.drawImage(currentSymbol,
                                (screenHeight / 2) - 58 - 24 + (28 * j),
                                (screenWidth / 2) - 40 + (28 * i), Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        // Stops counting at 21 + 10 × targetCount, one past the limit.
        if (displayTimer <= (20 + (targetCount * 10))) {
            displayTimer++;
        }

        if (displayTimer > (20 + (targetCount * 10))) {
            g.setColor(0x000000);
            // Question strip 20 pixels tall at y 232, just above the answer boxes.
            g.fillRect(0, screenHeight - 58 - 10 - 20, screenWidth, 20);
            TextUtil.drawString(g, "Which appeared on this spot?", screenWidth / 2,
                    screenHeight - 62 - 20, 20, 0, TextUtil.textFont);
            g.setClip(0, 0, screenWidth, screenHeight);

            // pick random correct answer
            if (questionPhase == 1) {
                // questionIndex is a marked cell; answerCol is the box that will hold its symbol.
                questionIndex = Math.abs(random.nextInt()) % targetCount;
                answerCol = Math.abs(random.nextInt()) % 3;
                questionPhase = 2;
            }

            // pick wrong answer A
            if (questionPhase == 2) {
                while (!choiceAFound) {
                    // Choices may come from any of the twelve cells, marked or not, as long as the
                    // pattern differs from the asked cell's; the fill gave every cell a pattern.
                    choiceA = Math.abs(random.nextInt()) % 3;
                    choiceACol = Math.abs(random.nextInt()) % 4;
                    if (cellPattern[choiceA][choiceACol] != cellPattern[shownRows[questionIndex]][shownCols[questionIndex]]) {
                        choiceAFound = true;
                        questionPhase = 3;
                    } else {
                        choiceAFound = false;
                    }
                }
            }

            // pick wrong answer B
            if (questionPhase == 3) {
                while (!choiceBFound) {
                    choiceB = Math.abs(random.nextInt()) % 3;
                    choiceBCol = Math.abs(random.nextInt()) % 4;
                    if (cellPattern[choiceB][choiceBCol] != cellPattern[shownRows[questionIndex]][shownCols[questionIndex]]) {
                        choiceBFound = true;
                        questionPhase = 4;
                    } else {
                        choiceBFound = false;
                    }
                }
            }

            if (!answerSubmitted) {
                g.setColor(0xFF0000);
                // Red outline on the asked cell until an answer is submitted.
                g.drawRect((screenHeight / 2) - 60 - 28 + (28 * shownCols[questionIndex]),
                        (screenWidth / 2) - 42 + (28 * shownRows[questionIndex]),
                        28, 28);
            }

            // draw three answer options
            for (int i = 0; i < 3; i++) {
                // Boxes at x 80, 108 and 136, y 255.
                g.drawImage(cellImage, 80 + (28 * i), screenHeight - 45 - 20,
                        Graphics.TOP | Graphics.LEFT);
            }

            // Ticks every 25 frames from the moment the question appears.
            if ((frameCounter % 25) == 0) {
                answerTimer++;
            }

            if (cellShown[shownRows[questionIndex]][shownCols[questionIndex]] == 1) {
                loadCellSymbol(shownRows[questionIndex], shownCols[questionIndex]);
                g.drawImage(currentSymbol, 85 + (28 * answerCol),
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                // The two other choices fill the remaining boxes left to right, A before B.
                if (answerCol == 0) {
                    loadCellSymbol(choiceA, choiceACol);
                    g.drawImage(currentSymbol, 113, screenHeight - 42 - 20,
                            Graphics.TOP | Graphics.LEFT);
                    loadCellSymbol(choiceB, choiceBCol);
                    g.drawImage(currentSymbol, 141, screenHeight - 42 - 20,
                            Graphics.TOP | Graphics.LEFT);
                } else if (answerCol == 1) {
                    loadCellSymbol(choiceA, choiceACol);
                    g.drawImage(currentSymbol, 85, screenHeight - 42 - 20,
                            Graphics.TOP | Graphics.LEFT);
                    loadCellSymbol(choiceB, choiceBCol);
                    g.drawImage(currentSymbol, 141, screenHeight - 42 - 20,
                            Graphics.TOP | Graphics.LEFT);
                } else if (answerCol == 2) {
                    loadCellSymbol(choiceA, choiceACol);
                    g.drawImage(currentSymbol, 85, screenHeight - 42 - 20,
                            Graphics.TOP | Graphics.LEFT);
                    loadCellSymbol(choiceB, choiceBCol);
                    g.drawImage(currentSymbol, 113, screenHeight - 42 - 20,
                            Graphics.TOP | Graphics.LEFT);
                }
            }

            g.setColor(0xFF0000);
            g.drawRect(80 + (28 * selectedOption), screenHeight - 45 - 20, 28, 28);

            // Correct adds 100, plus 10 × (10 − answerTimer) when answerTimer is under 10; e.g. 3
            // gives 170, 12 gives 100. This block runs every frame, so scoreAwarded and
            // wrongNotCounted make each answer count once. checkLevelUp may change screenState and
            // reset the round at once.
            if ((selectedOption == answerCol) && answerSubmitted) {
                g.drawImage(correctMark, 79 + (28 * answerCol),
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                if (scoreAwarded) {
                    correctCount++;
                    if (answerTimer < 10) {
                        speedBonusTier = answerTimer;
                        score = score + (10 * (10 - speedBonusTier)) + 100;
                    } else {
                        score += 100;
                    }
                    checkLevelUp();
                    scoreAwarded = false;
                }
                answerDelay++;
                canAnswer = false;
            } else if ((selectedOption != answerCol) && answerSubmitted) {
                g.drawImage(incorrectMark, 79 + (28 * selectedOption) + 2,
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                g.drawImage(correctMark, 79 + (28 * answerCol),
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                if (wrongNotCounted) {
                    wrongCount++;
                    checkLevelUp();
                    wrongNotCounted = false;
                }
                answerDelay++;
                canAnswer = false;
            }

            // Fifty frames after judging, roundNumber advances, up to 21, and clearBoard makes the
            // next frame build a fresh path and question.
            if (answerDelay > 50) {
                if (roundNumber < 21) {
                    roundNumber++;
                }
                clearBoard();
            }
        }
    }

    // ------------------------------------------------------------------
    // drawMostRound - "Which appeared most?" round
    // ------------------------------------------------------------------
    public void drawMostRound(Graphics g) {
        // Most round: assignCellPatterns gives patterns only to marked cells, then the round asks
        // which symbol appeared most and offers it beside two patterns that never appeared.
        if (countNeedsInit) {
            assignCellPatterns();
            countNeedsInit = false;
        }

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                if (cellShown[i][j] == 1) {
                    // Counts per pattern are tallied only on the first frame, while shownSoFar is
                    // below targetCount.
                    if (shownSoFar < targetCount) {
                        shownRows[shownSoFar] = i;
                        shownCols[shownSoFar] = j;
                        shownCounts[cellPattern[i][j]]++;
                        shownSoFar++;
                    }

                    g.drawImage(cellImage,
                            (screenHeight / 2) - 60 - 28 + (28 * j),
                            (screenWidth / 2) - 42 + (28 * i), Graphics.TOP | Graphics.LEFT);

                    if (displayTimer <= (20 + (targetCount * 10)) || answerSubmitted) {
                        loadCellSymbol(i, j);
                        g.drawImage(currentSymbol,
                                (screenHeight / 2) - 58 - 24 + (28 * j),
                                (screenWidth / 2) - 40 + (28 * i), Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        if (displayTimer <= (20 + (targetCount * 10))) {
            displayTimer++;
        }

        if (displayTimer > (20 + (targetCount * 10))) {
            g.setColor(0x000000);
            g.fillRect(0, screenHeight - 58 - 10 - 20, screenWidth, 20);
            TextUtil.drawString(g, "Which appeared most?", screenWidth / 2,
                    screenHeight - 62 - 20, 20, 0, TextUtil.textFont);
            g.setClip(0, 0, screenWidth, screenHeight);

            // Keeps an unsorted copy, since the sort below reorders shownCounts.
            if (countsNeedCopy) {
                for (int i = 0; i < 18; i++) {
                    countsByPattern[i] = shownCounts[i];
                }
                countsNeedCopy = false;
            }
            // Ascending bubble sort, rerun each question frame; afterwards shownCounts[17] holds
            // the highest count. correctIndex becomes the last pattern in the copy with that
            // count, so ties go to the higher index: counts of 2 for patterns 3 and 8 give 8.
            for (int i = 0; i < 17; i++) {
                for (int j = 0; j < (17 - i); j++) {
                    if (shownCounts[j + 1] < shownCounts[j]) {
                        int tmp = shownCounts[j];
                        shownCounts[j] = shownCounts[j + 1];
                        shownCounts[j + 1] = tmp;
                    }
                }
            }
            for (int i = 0; i < 18; i++) {
                if (countsByPattern[i] == shownCounts[17]) {
                    correctIndex = i;
                }
            }

            if (questionPhase == 1) {
                answerCol = Math.abs(random.nextInt()) % 3;
                questionPhase = 2;
            }

            if (questionPhase == 2) {
                // Two distinct zero-count patterns become the other choices; with at most nine
                // marked cells at least nine of eighteen counts stay zero, so the loop finishes.
                // They may come from any picture set.
                while (!choiceAFound) {
                    choiceA = Math.abs(random.nextInt()) % 18;
                    choiceB = Math.abs(random.nextInt()) % 18;
                    if ((countsByPattern[choiceA] == 0) && (countsByPattern[choiceB] == 0) && (choiceA != choiceB)) {
                        choiceAFound = true;
                        questionPhase = 3;
                    } else {
                        choiceAFound = false;
                    }
                }
            }

            for (int i = 0; i < 3; i++) {
                g.drawImage(cellImage, 80 + (28 * i), screenHeight - 45 - 20,
                        Graphics.TOP | Graphics.LEFT);
            }

            if ((frameCounter % 25) == 0) {
                answerTimer++;
            }

            // currentSymbol is reloaded before each draw, so each draw uses the symbol loaded just
            // before it.
            loadSymbolIndex(correctIndex);
            g.drawImage(currentSymbol, 85 + (28 * answerCol),
                    screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);

            if (answerCol == 0) {
                loadSymbolIndex(choiceA);
                g.drawImage(currentSymbol, 113, screenHeight - 42 - 20,
                        Graphics.TOP | Graphics.LEFT);
                loadSymbolIndex(choiceB);
                g.drawImage(currentSymbol, 141, screenHeight - 42 - 20,
                        Graphics.TOP | Graphics.LEFT);
            } else if (answerCol == 1) {
                loadSymbolIndex(choiceA);
                g.drawImage(currentSymbol, 85, screenHeight - 42 - 20,
                        Graphics.TOP | Graphics.LEFT);
                loadSymbolIndex(choiceB);
                g.drawImage(currentSymbol, 141, screenHeight - 42 - 20,
                        Graphics.TOP | Graphics.LEFT);
            } else if (answerCol == 2) {
                loadSymbolIndex(choiceA);
                g.drawImage(currentSymbol, 85, screenHeight - 42 - 20,
                        Graphics.TOP | Graphics.LEFT);
                loadSymbolIndex(choiceB);
                g.drawImage(currentSymbol, 113, screenHeight - 42 - 20,
                        Graphics.TOP | Graphics.LEFT);
            }

            g.setColor(0xFF0000);
            g.drawRect(80 + (28 * selectedOption), screenHeight - 45 - 20, 28, 28);

            if ((selectedOption == answerCol) && answerSubmitted) {
                g.drawImage(correctMark, 79 + (28 * answerCol),
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                if (scoreAwarded) {
                    correctCount++;
                    if (answerTimer < 10) {
                        speedBonusTier = answerTimer;
                        score = score + (10 * (10 - speedBonusTier)) + 100;
                    } else {
                        score += 100;
                    }
                    checkLevelUp();
                    scoreAwarded = false;
                }
                answerDelay++;
                canAnswer = false;
            } else if ((selectedOption != answerCol) && answerSubmitted) {
                g.drawImage(incorrectMark, 79 + (28 * selectedOption) + 2,
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                g.drawImage(correctMark, 79 + (28 * answerCol),
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                if (wrongNotCounted) {
                    wrongCount++;
                    checkLevelUp();
                    wrongNotCounted = false;
                }
                answerDelay++;
                canAnswer = false;
            }

            if (answerDelay > 50) {
                if (roundNumber < 21) {
                    roundNumber++;
                }
                clearBoard();
            }
        }
    }

    // ------------------------------------------------------------------
    // drawMissingRound - "Which one did not appear?" round
    // ------------------------------------------------------------------
    public void drawMissingRound(Graphics g) {
        // Missing round: shows the marked symbols, then offers two of them plus one pattern that
        // never appeared; the right box is the one the two shown symbols did not take.
        if (patternNeedsInit) {
            pictureSet = Math.abs(random.nextInt()) % 3;
            patternNeedsInit = false;
        }

        if (pictureSet == 0) {
            fillMathPatterns();
        } else if (pictureSet == 1) {
            fillLetterPatterns();
        } else if (pictureSet == 2) {
            fillSymbolPatterns();
        }

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                if (cellShown[i][j] == 1) {
                    if (shownSoFar < targetCount) {
                        shownRows[shownSoFar] = i;
                        shownCols[shownSoFar] = j;
                        shownSoFar++;
                    }

                    g.drawImage(cellImage,
                            (screenHeight / 2) - 60 - 28 + (28 * j),
                            (screenWidth / 2) - 42 + (28 * i), Graphics.TOP | Graphics.LEFT);

                    if (displayTimer <= (20 + (targetCount * 10)) || answerSubmitted) {
                        loadCellSymbol(i, j);
                        // Each drawn symbol marks its pattern as appeared.
                        appearedFlags[cellPattern[i][j]] = true;
                        g.drawImage(currentSymbol,
                                (screenHeight / 2) - 58 - 24 + (28 * j),
                                (screenWidth / 2) - 40 + (28 * i), Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        // answerMap keeps i at index i only for patterns never drawn; drawn ones stay at -1 from
        // clearBoard.
        for (int i = 0; i < 18; i++) {
            if (!appearedFlags[i]) {
                answerMap[i] = i;
            }
        }

        if (displayTimer <= (20 + (targetCount * 10))) {
            displayTimer++;
        }

        if (displayTimer > (20 + (targetCount * 10))) {
            g.setColor(0x000000);
            g.fillRect(0, screenHeight - 58 - 10 - 20, screenWidth, 20);
            TextUtil.drawString(g, "Which one did not appear?", screenWidth / 2,
                    screenHeight - 62 - 20, 20, 0, TextUtil.textFont);
            g.setClip(0, 0, screenWidth, screenHeight);

            if (questionPhase == 1) {
                // The first shown symbol's box is marked taken in columnCounts.
                oddOneIndex = Math.abs(random.nextInt()) % targetCount;
                oddCol1 = Math.abs(random.nextInt()) % 3;
                columnCounts[oddCol1]++;
                questionPhase = 2;
            }

            if (questionPhase == 2) {
                while (!oddFound) {
                    // A second, different marked cell; rounds mark at least three, so one always
                    // exists.
                    secondIndex = Math.abs(random.nextInt()) % targetCount;
                    if (!(secondIndex == oddOneIndex)) {
                        oddFound = true;
                        questionPhase = 3;
                    } else {
                        oddFound = false;
                    }
                }
            }

            if (questionPhase == 3) {
                while (!choiceAFound) {
                    // A second box different from the first, also marked taken.
                    oddCol2 = Math.abs(random.nextInt()) % 3;
                    if (!(oddCol2 == oddCol1)) {
                        columnCounts[oddCol2]++;
                        choiceAFound = true;
                        questionPhase = 4;
                    } else {
                        choiceAFound = false;
                    }
                }
            }

            if (questionPhase == 4) {
                while (!choiceBFound) {
                    // choiceA counts only when it equals answerMap[idx], i.e. idx itself and never
                    // drawn, so both random draws must land on the same unseen pattern; the twelve
                    // patterns outside the round's set always qualify.
                    choiceA = Math.abs(random.nextInt()) % 18;
                    int idx = Math.abs(random.nextInt()) % 18;
                    if (choiceA == answerMap[idx]) {
                        choiceBFound = true;
                        questionPhase = 5;
                    } else {
                        choiceBFound = false;
                    }
                }
            }

            if ((frameCounter % 25) == 0) {
                answerTimer++;
            }

            for (int i = 0; i < 3; i++) {
                g.drawImage(cellImage, 80 + (28 * i), screenHeight - 45 - 20,
                        Graphics.TOP | Graphics.LEFT);
            }

            if (cellShown[shownRows[oddOneIndex]][shownCols[oddOneIndex]] == 1
                    && cellShown[shownRows[secondIndex]][shownCols[secondIndex]] == 1) {

                loadCellSymbol(shownRows[oddOneIndex], shownCols[oddOneIndex]);
                g.drawImage(currentSymbol, 85 + (28 * oddCol1),
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                loadCellSymbol(shownRows[secondIndex], shownCols[secondIndex]);
                g.drawImage(currentSymbol, 85 + (28 * oddCol2),
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);

                // The box still at 0 gets the unseen pattern and becomes answerCol.
                for (int i = 0; i < 3; i++) {
                    if (columnCounts[i] == 0) {
                        loadSymbolIndex(choiceA);
                        g.drawImage(currentSymbol, 85 + (28 * i),
                                screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                        answerCol = i;
                    }
                }
            }

            g.setColor(0xFF0000);
            g.drawRect(80 + (28 * selectedOption), screenHeight - 45 - 20, 28, 28);

            // Judged by box: any box other than the two shown symbols' boxes counts as correct.
            if ((selectedOption != oddCol1) && (selectedOption != oddCol2) && answerSubmitted) {
                g.drawImage(correctMark, 79 + (28 * answerCol),
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                if (scoreAwarded) {
                    correctCount++;
                    if (answerTimer < 10) {
                        speedBonusTier = answerTimer;
                        score = score + (10 * (10 - speedBonusTier)) + 100;
                    } else {
                        score += 100;
                    }
                    checkLevelUp();
                    scoreAwarded = false;
                }
                answerDelay++;
                canAnswer = false;
            } else if (((selectedOption == oddCol1) || (selectedOption == oddCol2)) && answerSubmitted) {
                g.drawImage(incorrectMark, 79 + (28 * selectedOption),
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                g.drawImage(correctMark, 79 + (28 * answerCol),
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                if (wrongNotCounted) {
                    wrongCount++;
                    checkLevelUp();
                    wrongNotCounted = false;
                }
                answerDelay++;
                canAnswer = false;
            }

            if (answerDelay > 50) {
                if (roundNumber < 21) {
                    roundNumber++;
                }
                clearBoard();
            }
        }
    }

    // ------------------------------------------------------------------
    // drawCountRound - "How many appeared?" round
    // ------------------------------------------------------------------
    public void drawCountRound(Graphics g) {
        // Count round: shows the marked symbols, then shows one of them in the question strip and
        // offers three counts, one being how many marked cells carry that symbol.
        if (patternNeedsInit) {
            pictureSet = Math.abs(random.nextInt()) % 3;
            patternNeedsInit = false;
        }

        if (pictureSet == 0) {
            fillMathPatterns();
        } else if (pictureSet == 1) {
            fillLetterPatterns();
        } else if (pictureSet == 2) {
            fillSymbolPatterns();
        }

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                if (cellShown[i][j] == 1) {
                    if (shownSoFar < targetCount) {
                        shownRows[shownSoFar] = i;
                        shownCols[shownSoFar] = j;
                        // Tally per pattern, taken once on the first frame.
                        shownCounts[cellPattern[i][j]]++;
                        shownSoFar++;
                    }

                    g.drawImage(cellImage,
                            (screenHeight / 2) - 60 - 28 + (28 * j),
                            (screenWidth / 2) - 42 + (28 * i), Graphics.TOP | Graphics.LEFT);

                    if (displayTimer <= (20 + (targetCount * 10)) || answerSubmitted) {
                        loadCellSymbol(i, j);
                        g.drawImage(currentSymbol,
                                (screenHeight / 2) - 58 - 24 + (28 * j),
                                (screenWidth / 2) - 40 + (28 * i), Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        if (displayTimer <= (20 + (targetCount * 10))) {
            displayTimer++;
        }

        if (displayTimer > (20 + (targetCount * 10))) {
            g.setColor(0x000000);
            g.fillRect(0, screenHeight - 58 - 10 - 20, screenWidth, 20);
            // The two words sit at x 50 and 130, leaving room for the asked symbol between them.
            TextUtil.drawString(g, "How many", 50, screenHeight - 62 - 20, 0,
                    0, TextUtil.textFont);
            TextUtil.drawString(g, "appeared?", 130, screenHeight - 62 - 20, 0,
                    0, TextUtil.textFont);
            g.setClip(0, 0, screenWidth, screenHeight);

            if (questionPhase == 1) {
                questionIndex = Math.abs(random.nextInt()) % targetCount;
                answerCol = Math.abs(random.nextInt()) % 3;
                questionPhase = 2;
            }

            if (questionPhase == 2) {
                while (!choiceAFound) {
                    // Other choices are 1 to 3, differing from the true count and from each other;
                    // three values with at most one excluded always leave two.
                    choiceA = 1 + (Math.abs(random.nextInt()) % 3);
                    if (choiceA != shownCounts[cellPattern[shownRows[questionIndex]][shownCols[questionIndex]]]) {
                        choiceAFound = true;
                        questionPhase = 3;
                    } else {
                        choiceAFound = false;
                    }
                }
            }

            if (questionPhase == 3) {
                while (!choiceBFound) {
                    choiceB = 1 + (Math.abs(random.nextInt()) % 3);
                    if (choiceB != shownCounts[cellPattern[shownRows[questionIndex]][shownCols[questionIndex]]]
                            && choiceB != choiceA) {
                        choiceBFound = true;
                        questionPhase = 4;
                    } else {
                        choiceBFound = false;
                    }
                }
            }

            for (int i = 0; i < 3; i++) {
                g.drawImage(cellImage, 80 + (28 * i), screenHeight - 45 - 20,
                        Graphics.TOP | Graphics.LEFT);
            }

            if ((frameCounter % 25) == 0) {
                answerTimer++;
            }

            if (cellShown[shownRows[questionIndex]][shownCols[questionIndex]] == 1) {
                loadCellSymbol(shownRows[questionIndex], shownCols[questionIndex]);
                // Asked symbol at (108, 232), inside the question strip.
                g.drawImage(currentSymbol, 108, (screenHeight - 68) - 20,
                        Graphics.TOP | Graphics.LEFT);

                // True count drawn in its box at x 91 + 28 × answerCol, y 263; the other counts
                // take the remaining boxes.
                TextUtil.drawString(g, "" + shownCounts[cellPattern[shownRows[questionIndex]][shownCols[questionIndex]]],
                        90 + (28 * answerCol) + 1, ((screenHeight - 45) + 8) - 20,
                        0, 0, TextUtil.digitFont);
                g.setClip(0, 0, screenWidth, screenHeight);

                if (answerCol == 0) {
                    TextUtil.drawString(g, "" + choiceA,
                            119, ((screenHeight - 45) + 8) - 20, 0, 0, TextUtil.digitFont);
                    TextUtil.drawString(g, "" + choiceB,
                            147, ((screenHeight - 45) + 8) - 20, 0, 0, TextUtil.digitFont);
                } else if (answerCol == 1) {
                    TextUtil.drawString(g, "" + choiceA,
                            91, ((screenHeight - 45) + 8) - 20, 0, 0, TextUtil.digitFont);
                    TextUtil.drawString(g, "" + choiceB,
                            147, ((screenHeight - 45) + 8) - 20, 0, 0, TextUtil.digitFont);
                } else if (answerCol == 2) {
                    TextUtil.drawString(g, "" + choiceA,
                            91, ((screenHeight - 45) + 8) - 20, 0, 0, TextUtil.digitFont);
                    TextUtil.drawString(g, "" + choiceB,
                            119, ((screenHeight - 45) + 8) - 20, 0, 0, TextUtil.digitFont);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
            }

            g.setColor(0xFF0000);
            g.drawRect(80 + (28 * selectedOption), screenHeight - 45 - 20, 28, 28);

            if ((selectedOption == answerCol) && answerSubmitted) {
                g.drawImage(correctMark, 79 + (28 * answerCol),
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                if (scoreAwarded) {
                    correctCount++;
                    if (answerTimer < 10) {
                        speedBonusTier = answerTimer;
                        score = score + (10 * (10 - speedBonusTier)) + 100;
                    } else {
                        score += 100;
                    }
                    checkLevelUp();
                    scoreAwarded = false;
                }
                answerDelay++;
                canAnswer = false;
            } else if ((selectedOption != answerCol) && answerSubmitted) {
                g.drawImage(incorrectMark, 79 + (28 * selectedOption) + 2,
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                g.drawImage(correctMark, 79 + (28 * answerCol),
                        screenHeight - 42 - 20, Graphics.TOP | Graphics.LEFT);
                if (wrongNotCounted) {
                    wrongCount++;
                    checkLevelUp();
                    wrongNotCounted = false;
                }
                answerDelay++;
                canAnswer = false;
            }

            if (answerDelay > 50) {
                if (roundNumber < 21) {
                    roundNumber++;
                }
                clearBoard();
            }
        }
    }

    // ------------------------------------------------------------------
    // loadCellSymbol
    // ------------------------------------------------------------------
    public void loadCellSymbol(int row, int col) {
        // Maps a cell's pattern to currentSymbol: 0–5 math, 6–11 letter, 12–17 symbol images. Any
        // other value leaves currentSymbol as it was, and callers draw currentSymbol right after
        // calling.
        switch (cellPattern[row][col]) {
            case 0:
                currentSymbol = mathImages[0];
                break;
            case 1:
                currentSymbol = mathImages[1];
                break;
            case 2:
                currentSymbol = mathImages[2];
                break;
            case 3:
                currentSymbol = mathImages[3];
                break;
            case 4:
                currentSymbol = mathImages[4];
                break;
            case 5:
                currentSymbol = mathImages[5];
                break;
            case 6:
                currentSymbol = letterImages[0];
                break;
            case 7:
                currentSymbol = letterImages[1];
                break;
            case 8:
                currentSymbol = letterImages[2];
                break;
            case 9:
                currentSymbol = letterImages[3];
                break;
            case 10:
                currentSymbol = letterImages[4];
                break;
            case 11:
                currentSymbol = letterImages[5];
                break;
            case 12:
                currentSymbol = symbolImages[0];
                break;
            case 13:
                currentSymbol = symbolImages[1];
                break;
            case 14:
                currentSymbol = symbolImages[2];
                break;
            case 15:
                currentSymbol = symbolImages[3];
                break;
            case 16:
                currentSymbol = symbolImages[4];
                break;
            case 17:
                currentSymbol = symbolImages[5];
                break;
        }
    }

    // ------------------------------------------------------------------
    // loadSymbolIndex
    // ------------------------------------------------------------------
    public void loadSymbolIndex(int index) {
        // Same mapping, keyed by a pattern index directly for choices not tied to a grid cell.
        switch (index) {
            case 0:
                currentSymbol = mathImages[0];
                break;
            case 1:
                currentSymbol = mathImages[1];
                break;
            case 2:
                currentSymbol = mathImages[2];
                break;
            case 3:
                currentSymbol = mathImages[3];
                break;
            case 4:
                currentSymbol = mathImages[4];
                break;
            case 5:
                currentSymbol = mathImages[5];
                break;
            case 6:
                currentSymbol = letterImages[0];
                break;
            case 7:
                currentSymbol = letterImages[1];
                break;
            case 8:
                currentSymbol = letterImages[2];
                break;
            case 9:
                currentSymbol = letterImages[3];
                break;
            case 10:
                currentSymbol = letterImages[4];
                break;
            case 11:
                currentSymbol = letterImages[5];
                break;
            case 12:
                currentSymbol = symbolImages[0];
                break;
            case 13:
                currentSymbol = symbolImages[1];
                break;
            case 14:
                currentSymbol = symbolImages[2];
                break;
            case 15:
                currentSymbol = symbolImages[3];
                break;
            case 16:
                currentSymbol = symbolImages[4];
                break;
            case 17:
                currentSymbol = symbolImages[5];
                break;
        }
    }

    // ------------------------------------------------------------------
    // assignCellPatterns - assign balanced patterns to the shown cells
    // ------------------------------------------------------------------
    public void assignCellPatterns() {
        // Gives each marked cell a random pattern from the round's picture set, using cellCounts
        // to track how often each value was placed; unmarked cells keep pattern 0 from clearBoard.
        int patternValue = -1;
        int halfIndex = -1;

        int patternIdx = 0;

        if (patternNeedsInit) {
            pictureSet = Math.abs(random.nextInt()) % 3;
            patternNeedsInit = false;
        }

        // halfIndex is targetCount halved and rounded up: 4 cells give 2, 5 give 3.
        if ((targetCount % 2) == 0) {
            halfIndex = targetCount / 2;
        } else if ((targetCount % 2) == 1) {
            halfIndex = targetCount / 2 + 1;
        }

        // random placement with balancing
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                if (cellShown[row][col] == 1) {
                    if (pictureSet == 0) {
                        patternValue = Math.abs(random.nextInt()) % 6;
                    } else if (pictureSet == 1) {
                        patternValue = 6 + (Math.abs(random.nextInt()) % 6);
                    } else if (pictureSet == 2) {
                        patternValue = 12 + (Math.abs(random.nextInt()) % 6);
                    }

                    // A value below halfIndex is counted inside this branch and again just after
                    // it, so it gains two; other values gain one.
                    if (cellCounts[patternValue] < halfIndex) {
                        // On the last cell reaching this branch, the value becomes the first
                        // pattern whose count tops maxCount, i.e. the most placed so far.
                        if (patternIdx == (targetCount - 1)) {
                            for (int k = 0; k < 18; k++) {
                                if (cellCounts[k] > maxCount) {
                                    maxCount = cellCounts[k];
                                    patternValue = k;
                                }
                            }
                        }
                        patternIdx++;
                        cellCounts[patternValue]++;
                        cellPlacedMark = true;
                    }

                    cellCounts[patternValue]++;
                    if (cellCounts[patternValue] <= halfIndex) {
                        cellPlacedMark = true;
                    } else {
                        cellPlacedMark = false;
                    }
                    cellPattern[row][col] = patternValue;
                }
            }
        }
    }

    /**
     * Fills all 12 cells with values 0-5 once per round; patternPending blocks refills on later
     * frames. The letter and symbol fills below do the same for 6-11 and 12-17.
     */
    public void fillMathPatterns() {
        if (patternPending) {
            // All twelve cells get patterns, not just marked ones, which lets the memory round
            // take other choices from unmarked cells.
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 4; col++) {
                    cellPattern[row][col] = Math.abs(random.nextInt()) % 6;
                }
            }
            patternPending = false;
        }
    }

    public void fillLetterPatterns() {
        if (patternPending) {
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 4; col++) {
                    cellPattern[row][col] = 6 + (Math.abs(random.nextInt()) % 6);
                }
            }
            patternPending = false;
        }
    }

    public void fillSymbolPatterns() {
        if (patternPending) {
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 4; col++) {
                    cellPattern[row][col] = 12 + (Math.abs(random.nextInt()) % 6);
                }
            }
            patternPending = false;
        }
    }

    // ========================================
    // Reset game to initial state
    // ========================================
    public void resetGame() {
        // Full restart from the intro. clearBoard and resetRound clear the round state, and the
        // lines after them clear what spans levels: scores, pace, difficulty and level index.
        clearBoard();
        resetRound();

        // Back to the intro with the first dancer highlighted and none chosen.
        screenState = 1;
        menuSelection = 1;
        selectedDancer = 0;

        correctCount = 0;
        wrongCount = 0;

        totalScore = 0;
        bankedScore = 0;
        framesPerStep = 3;
        difficultyLevel = 1;

        scrollY = 0;
        scrollDirection = 0;

        levelIndex = 0;
    }

    // ========================================
    // Reset per-round state
    // ========================================
    public void resetRound() {
        // Resets per-level state: dance timers, key flags, feedback, background colour, score and
        // roundNumber, and replaces the five FallingArrow objects. It leaves levelIndex,
        // difficultyLevel, framesPerStep, totalScore, bankedScore and the grid arrays alone;
        // checkLevelUp calls it right after banking score.
        startPressed = 0;
        bgRed = 41;
        respawnCount = 0;
        stateTimer = 0;
        reservedOffset = 0;
        bgGreen = 1;
        bgBlue = 0;

        frameCounter = 0;
        // Restarting at round 0 brings the quiz back to three-cell paths.
        roundNumber = 0;
        hitCount = 0;

        targetCount = 0;
        scrollLimitY = screenHeight + 10;

        pendingAction = 0;

        centreKeyHeld = 0;
        upKeyHeld = 0;
        downKeyHeld = 0;
        leftKeyHeld = 0;
        rightKeyHeld = 0;

        targetStartX = 20;
        targetY = 40;

        bDanceTick = 0;
        gDanceTick = 0;

        respawnDelay = 0;
        spawnCount = 0;

        goodSlide = 0;
        missSlide = 0;
        perfectSlide = 0;

        goodTimer = 0;
        perfectTimer = 0;
        missTimer = 0;

        centreHoldTicks = 0;
        upHoldTicks = 0;
        downHoldTicks = 0;
        leftHoldTicks = 0;
        rightHoldTicks = 0;
        pressTicks = 0;

        flickerPhase = 1;
        flickerCounter = 0;
        bonusMultiplier = 0;
        displayedNumber = 1;
        numberDisplayTicks = 0;
        score = 0;
        roundPoints = 0;
        roundCounter = 0;

        goodShown = false;
        missShown = false;
        perfectShown = false;

        topZoneHit = false;
        missPending = false;
        holdCompleted = false;
        middleZoneHit = false;
        bottomZoneHit = false;

        missCount = 0;
        targetsVisible = true;

        // reset arrow positions
        midlet.arrows[0] = new FallingArrow(midlet, 320);
        // The values passed to the five arrows rise by 40 from 320 at index 0 to 480 at index 4.
        midlet.arrows[1] = new FallingArrow(midlet, 360);
        midlet.arrows[2] = new FallingArrow(midlet, 400);
        midlet.arrows[3] = new FallingArrow(midlet, 440);
        midlet.arrows[4] = new FallingArrow(midlet, 480);
    }

    // ========================================
    // Clear game board arrays
    // ========================================
    public void clearBoard() {
        // Resets grid quiz state for the next question. Setting pathNeedsCell, pathGrowing,
        // patternPick and questionPhase makes the next state 4 frame build a path, pick a type and
        // ask afresh. score, roundNumber, correctCount and wrongCount carry across questions.
        for (int i = 0; i < 10; i++) {
            shownRows[i] = 0;
            shownCols[i] = 0;
        }
        for (int i = 0; i < 18; i++) {
            shownCounts[i] = 0;
            cellCounts[i] = 0;
            appearedFlags[i] = false;
            answerMap[i] = -1;
            countsByPattern[i] = 0;
        }
        for (int i = 0; i < 3; i++) {
            columnCounts[i] = 0;
        }
        for (int i = 0; i < 9; i++) {
            pathRow[i] = -1;
            pathCol[i] = -1;
        }
        for (int i = 0; i < 9; i++) {
            usedCellCounts[i] = 0;
        }
        for (int i = 0; i < 12; i++) {
            cellBuffer[i] = -1;
        }

        // State 4 recomputes targetCount from roundNumber before using it.
        targetCount = 0;
        answerTimer = 0;
        speedBonusTier = 0;
        reservedIndex = 0;
        correctIndex = -1;
        maxCount = 0;
        patternType = -1;
        pictureSet = -1;
        patternNeedsInit = true;
        pathLength = -1;
        answerDelay = 0;
        questionPhase = 1;
        choiceA = 0;
        choiceB = 0;
        choiceACol = 0;
        choiceBCol = 0;
        questionIndex = 0;
        oddOneIndex = 0;
        secondIndex = 0;
        selectedOption = 0;
        answerCol = 0;
        oddCol1 = 0;
        oddCol2 = 0;
        shownCells = 0;
        displayTimer = 0;
        hitStreak = 0;
        shownSoFar = 0;
        pathNeedsCell = true;
        pathGrowing = true;
        choiceAFound = false;
        choiceBFound = false;
        pauseUsed = false;
        oddFound = false;
        cellPlacedMark = false;
        pathAdjacent = false;
        patternPick = true;
        canAnswer = true;
        scoreAwarded = true;
        wrongNotCounted = true;
        patternPending = true;
        answerSubmitted = false;
        countNeedsInit = true;
        countsNeedCopy = true;
        pickRow = 0;
        pickCol = 0;
        pick2Row = 0;
        pick2Col = 0;

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                cellShown[i][j] = 0;
                cellPattern[i][j] = 0;
            }
        }
    }

    // ========================================
    // Check if player has reached a level milestone
    // ========================================
    public void checkLevelUp() {
        // Called after each judged answer with the counts already updated. Level 1 rule: ten
        // questions, needing 5 + levelIndex correct; reaching it early or at the tenth answer
        // passes (screen 14), falling short at ten goes to screen 15. levelIndex 2 needs 7. Each
        // outcome banks score and resets the round first.
        if (difficultyLevel == 1) {
            if ((correctCount + wrongCount) < 10) {
                if (correctCount >= (5 + (levelIndex * 1))) {
                    bankedScore += score;
                    resetRound();
                    screenState = 14;
                }
            } else if ((correctCount + wrongCount) == 10) {
                if (correctCount < (5 + (levelIndex * 1))) {
                    bankedScore += score;
                    resetRound();
                    screenState = 15;
                } else if (correctCount == (5 + (levelIndex * 1))) {
                    bankedScore += score;
                    resetRound();
                    screenState = 14;
                }
            }
        } else if (difficultyLevel == 2) {
            // From levelIndex 6: twenty questions, needing 12 + 2 × (levelIndex − 6), e.g. 12 at
            // level 6 and 14 at level 7. Short at twenty gives screen 15; meeting it exactly at
            // the twentieth answer gives screen 16 with score banked and no resetRound.
            if ((correctCount + wrongCount) < 20) {
                if (correctCount >= (12 + ((levelIndex - 6) * 2))) {
                    bankedScore += score;
                    resetRound();
                    screenState = 14;
                }
            } else if ((correctCount + wrongCount) == 20) {
                if (correctCount < (12 + ((levelIndex - 6) * 2))) {
                    bankedScore += score;
                    resetRound();
                    screenState = 15;
                }
                if (correctCount == (12 + ((levelIndex - 6) * 2))) {
                    bankedScore += score;
                    screenState = 16;
                }
            }
        }
    }

    // ========================================
    // Submit score and check for high score
    // ========================================
    public void submitScore() {
        // Loads the stored table and compares the run total with the five stored scores. If it
        // exceeds none of them the menu canvas shows its "wannacompete" state; otherwise a new
        // ScoreScreen takes the display. A total of 250 against five stored scores all 250 or
        // higher goes to the menu.
        resultShown = 1;
        midlet.menuCanvas.scrollOffset = 0;
        HighScoreTable.loadScores(HighScoreTable.names, HighScoreTable.scores);
        if ((totalScore + bankedScore <= HighScoreTable.scores[0])
                && (totalScore + bankedScore <= HighScoreTable.scores[1])
                && (totalScore + bankedScore <= HighScoreTable.scores[2])
                && (totalScore + bankedScore <= HighScoreTable.scores[3])
                && (totalScore + bankedScore <= HighScoreTable.scores[4])) {
            midlet.menuCanvas.scrollOffset = 0;
            midlet.menuCanvas.state = "wannacompete";
            midlet.display.setCurrent(midlet.menuCanvas);
        } else {
            midlet.scoreScreen = new ScoreScreen(midlet);
            midlet.display.setCurrent(midlet.scoreScreen);
        }
    }

    // ========================================
    // Handle key released events
    // ========================================
    public void keyReleased(int keyCode) {
        // Releasing a key clears its held flag and tick count and re-enables input on any screen;
        // up and down also stop intro scrolling, left and right clear their latch. Each number key
        // shares its branch with a negative key code.
        switch (keyCode) {
            case Canvas.KEY_NUM5:
            case -5:
                centreKeyHeld = 0;
                centreHoldTicks = 0;
                inputEnabled = true;
                break;
            case Canvas.KEY_NUM2:
            case -1:
                upKeyHeld = 0;
                upHoldTicks = 0;
                inputEnabled = true;
                scrollDirection = 0;
                break;
            case Canvas.KEY_NUM8:
            case -2:
                downKeyHeld = 0;
                downHoldTicks = 0;
                inputEnabled = true;
                scrollDirection = 0;
                break;
            case Canvas.KEY_NUM4:
            case -3:
                leftKeyHeld = 0;
                leftHoldTicks = 0;
                inputEnabled = true;
                leftPressedLatch = false;
                break;
            case Canvas.KEY_NUM6:
            case -4:
                rightKeyHeld = 0;
                rightHoldTicks = 0;
                inputEnabled = true;
                rightPressedLatch = false;
                break;
        }
    }

    // ========================================
    // Handle key pressed events
    // ========================================
    public void keyPressed(int keyCode) {
        // Actions depend on the key, then on screenState; number keys and their paired negative
        // codes act the same.
        switch (keyCode) {
            // ------------------------------------------------------------------
            // FIRE / CENTRE KEY - select or confirm
            // ------------------------------------------------------------------
            case Canvas.KEY_NUM5:
            case -5:
                if (screenState == 1) {
                    // From intro screen -> character selection (state 2)
                    screenState = 2;
                    startPressed = 1;
                } else if (screenState == 2) {
                    // From character selection -> game (state 12 -> 10 -> 3)
                    screenState = 12;
                    // The chosen side becomes selectedDancer, which the dance loading screen uses
                    // to pick frames.
                    if (menuSelection == 1) {
                        selectedDancer = 1;
                    } else if (menuSelection == 2) {
                        selectedDancer = 2;
                    }
                } else if (screenState == 3) {
                    // hit the centre target
                    if (inputEnabled) {
                        // The held flag stays set until release, whatever else happens in the
                        // frame.
                        centreKeyHeld = 1;
                    }
                } else if (screenState == 4) {
                    // submit answer on grid game once the question is shown
                    if (displayTimer > (20 + (targetCount * 10))) {
                        // Fire does nothing while the symbols are still on show; once the question
                        // is up it submits the boxed choice.
                        answerSubmitted = true;
                    }
                } else if (screenState == 12) {
                    // ready screen -> loading (state 10)
                    screenState = 10;
                } else if (screenState == 13) {
                    // "how high" screen -> grid game loading (state 11)
                    midlet.menuCanvas.transitionThread.requestState(3);
                    // Entering the quiz zeroes the dance score already moved into totalScore,
                    // clears this level's answer counts, and re-arms scoring.
                    screenState = 11;
                    score = 0;
                    scoreAwarded = true;
                    correctCount = 0;
                    wrongCount = 0;
                } else if (screenState == 14) {
                    // level success -> next level (state 10)
                    midlet.menuCanvas.transitionThread.requestState(3);
                    // Reaching levelIndex 6 switches checkLevelUp to its twenty-question rule.
                    levelIndex++;
                    if (levelIndex == 6) {
                        difficultyLevel = 2;
                    }
                    // Each level passed makes the arrows step more often, up to every frame.
                    if (framesPerStep > 1) {
                        framesPerStep--;
                    }
                    screenState = 10;
                } else if ((screenState == 15) || (screenState == 16)) {
                    // game over -> submit score
                    midlet.menuCanvas.transitionThread.requestState(3);
                    // Both end screens hand over to the high-score flow.
                    submitScore();
                }
                break;

            // ------------------------------------------------------------------
            // DOWN KEY - scroll intro text / hit down target
            // ------------------------------------------------------------------
            case Canvas.KEY_NUM8:
            case -2:
                if (screenState == 1) {
                    scrollDirection = 2;
                }
                if (screenState == 3) {
                    if (inputEnabled) {
                        downKeyHeld = 1;
                    }
                }
                break;

            // ------------------------------------------------------------------
            // UP KEY - scroll intro text / hit up target
            // ------------------------------------------------------------------
            case Canvas.KEY_NUM2:
            case -1:
                if (screenState == 1) {
                    // scroll text up in intro
                    scrollDirection = 1;
                } else if (screenState == 3) {
                    if (inputEnabled) {
                        upKeyHeld = 1;
                    }
                }
                break;

            // ------------------------------------------------------------------
            // LEFT KEY
            // ------------------------------------------------------------------
            case Canvas.KEY_NUM4:
            case -3:
                // The latch is set on every screen, before the screen checks.
                leftPressedLatch = true;
                if (screenState == 2) {
                    // select the first dancer - left side
                    menuSelection = 1;
                } else if (screenState == 3) {
                    // hit the left target
                    if (inputEnabled) {
                        leftKeyHeld = 1;
                    }
                } else if (screenState == 4) {
                    // navigate answer options left
                    if (canAnswer && (selectedOption > 0)) {
                        // Stops at box 0 and freezes once an answer is judged.
                        selectedOption--;
                    }
                }
                break;

            // ------------------------------------------------------------------
            // RIGHT KEY
            // ------------------------------------------------------------------
            case Canvas.KEY_NUM6:
            case -4:
                rightPressedLatch = true;
                if (screenState == 2) {
                    // select the second dancer - right side
                    menuSelection = 2;
                } else if (screenState == 3) {
                    // hit the right target
                    if (inputEnabled) {
                        rightKeyHeld = 1;
                    }
                } else if (screenState == 4) {
                    // navigate answer options right
                    if (canAnswer && (selectedOption < 2)) {
                        // Stops at box 2 and freezes once an answer is judged.
                        selectedOption++;
                    }
                }
                break;

            // ------------------------------------------------------------------
            // LEFT SOFT KEY - back/menu
            // ------------------------------------------------------------------
            case Canvas.KEY_STAR:
            case -6:
                // In the play states this opens the menu canvas submenu with its first item
                // selected; ignored while paused, so leaving pause takes the pause key.
                if (!paused) {
                    if ((screenState == 3) || (screenState == 4)) {
                        midlet.menuCanvas.selection = 0;
                        midlet.menuCanvas.state = "submenu";
                        midlet.display.setCurrent(midlet.menuCanvas);
                    }
                }
                break;

            // ------------------------------------------------------------------
            // RIGHT SOFT KEY - pause
            // ------------------------------------------------------------------
            case Canvas.KEY_POUND:
            case -7:
                // Pause toggles only in the dance and quiz states; paint then draws just the
                // banner until it is pressed again.
                if ((screenState == 3) || (screenState == 4)) {
                    if (paused) {
                        paused = false;
                    } else if (!paused) {
                        paused = true;
                    }
                }
                break;
        }
    }
}
