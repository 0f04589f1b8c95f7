/*
 * Tests the memory quiz that follows a dance round, with game fields changed on the event thread
 * and answers given by keys. enterQuiz forces a 5000 score to reach the "how high" screen (state
 * 13) and presses FIRE to reach the quiz (state 4). For each round, newRound resets the board and
 * sets patternType, and answer waits for that kind's ready phase before moving to a slot and
 * pressing FIRE. checkTheRightAnswerIsRight recounts the shown cells itself to confirm that the
 * game's answer is correct. Both tests depend on this order: enter the quiz, start a round, then
 * answer.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class QuizTest {

    /**
     * Indexed by patternType 0 to 3 and used only in assertion messages.
     */
    static final String[] ROUNDS = {"which appeared on this spot", "which did not appear",
        "how many appeared", "which appeared most"};
    // the question phase each round reaches once its answers are laid out
    static final int[] READY_PHASE = {4, 5, 4, 3};

    /** From the dance floor, a score of 5000 goes to "how high", and 5 from there to the quiz. */
    static void enterQuiz(GameDriver game) {
        // Writing on the event thread keeps these changes from racing the game loop.
        game.onEventThread(() -> {
            game.dance.score = 5000;
            game.dance.scoreAwarded = true;
        });
        // The test also waits for stateTimer to reach 0, not just for the state, before it sends
        // FIRE.
        GameDriver.waitFor("the how high screen shows",
                () -> game.dance.screenState == 13 && game.dance.stateTimer == 0);
        game.key(GameDriver.FIRE);
        GameDriver.waitFor("the quiz shows", () -> game.dance.screenState == 4);
    }

    /** Starts a new round of the given kind, the way a round ends and the next begins. */
    static void newRound(GameDriver game, int kind) {
        game.onEventThread(() -> {
            game.dance.clearBoard();
            game.dance.patternType = kind;
            game.dance.patternPick = false;
        });
    }

    /** Waits for the question, moves the selection to the slot with right and gives it with 5. */
    static void answer(GameDriver game, int kind, boolean right) {
        DanceGameCanvas quiz = game.dance;
        GameDriver.waitFor("the question shows", () -> quiz.questionPhase == READY_PHASE[kind]);
        // The empty task only syncs with the event thread before the quiz fields are read.
        game.onEventThread(() -> { });
        // RIGHT is pressed once per slot, so selection is assumed to start at slot 0. A wrong
        // answer takes the next of three slots, e.g. answerCol 2 gives (2+1)%3 = 0. Kind 1 instead
        // uses oddCol1, which the checks prove differs from answerCol.
        int slot = kind == 1 && !right ? quiz.oddCol1 : (quiz.answerCol + (right ? 0 : 1)) % 3;
        for (int i = 0; i < slot; i++) {
            game.key(GameDriver.RIGHT);
        }
        game.key(GameDriver.FIRE);
    }

    /** The pattern the asked shown cell holds, and how many shown cells hold each pattern. */
    static int[] shownCounts(DanceGameCanvas quiz) {
        // Pattern ids run from 0 to 17, and the board is 3 rows by 4 columns; only cells whose
        // cellShown is 1 are counted.
        int[] counts = new int[18];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                if (quiz.cellShown[row][col] == 1) {
                    counts[quiz.cellPattern[row][col]]++;
                }
            }
        }
        return counts;
    }

    static void checkTheRightAnswerIsRight(DanceGameCanvas quiz, int kind) {
        int[] counts = shownCounts(quiz);
        // The asked pattern is the one in the shown cell picked by questionIndex.
        int asked = quiz.cellPattern[quiz.shownRows[quiz.questionIndex]][quiz.shownCols[quiz.questionIndex]];
        if (kind == 0) {
            // In kind 0, choiceA and choiceB are rows and choiceACol and choiceBCol are columns,
            // and neither wrong cell may hold the asked pattern.
            assertNotEquals(asked, quiz.cellPattern[quiz.choiceA][quiz.choiceACol]);
            assertNotEquals(asked, quiz.cellPattern[quiz.choiceB][quiz.choiceBCol]);
        } else if (kind == 1) {
            // In kind 1, choiceA is a pattern id that no shown cell holds, and both odd slots
            // differ from the answer slot.
            assertEquals("the answer never appeared", 0, counts[quiz.choiceA]);
            assertNotEquals(quiz.oddCol1, quiz.answerCol);
            assertNotEquals(quiz.oddCol2, quiz.answerCol);
        } else if (kind == 2) {
            // In kind 2, the game's count must match the recount, and the two wrong choices must
            // be other numbers.
            assertEquals(counts[asked], quiz.shownCounts[asked]);
            assertNotEquals(counts[asked], quiz.choiceA);
            assertNotEquals(counts[asked], quiz.choiceB);
        } else {
            for (int pattern = 0; pattern < 18; pattern++) {
                // correctIndex needs only the highest count, so a tie still passes; the two wrong
                // choices must be patterns that were never shown.
                assertTrue(counts[quiz.correctIndex] >= counts[pattern]);
            }
            assertEquals(0, counts[quiz.choiceA]);
            assertEquals(0, counts[quiz.choiceB]);
        }
    }

    @Test
    public void eachRoundScoresTheRightSlotWithItsSpeedBonusAndCountsAWrongOne() throws Exception {
        GameDriver game = new GameDriver();
        game.startGame();
        game.enterDanceFloor();
        enterQuiz(game);
        DanceGameCanvas quiz = game.dance;

        for (int kind = 0; kind < 4; kind++) {
            newRound(game, kind);
            if (kind == 0) {
                game.key(GameDriver.FIRE);
                // FIRE sent before the question phase is ready must leave no answer submitted.
                assertFalse("5 before the question shows does nothing", quiz.answerSubmitted);
            }
            int score = quiz.score;
            int correct = quiz.correctCount;
            answer(game, kind, true);
            GameDriver.waitFor(ROUNDS[kind] + " scores", () -> quiz.correctCount == correct + 1);
            game.onEventThread(() -> { });
            checkTheRightAnswerIsRight(quiz, kind);
            assertTrue(quiz.speedBonusTier < 10);
            // A right answer scores 100 plus 10 for each tier below 10, e.g. tier 3 adds 100 + 70
            // = 170.
            assertEquals(ROUNDS[kind], 100 + 10 * (10 - quiz.speedBonusTier), quiz.score - score);

            newRound(game, kind);
            int wrong = quiz.wrongCount;
            int scored = quiz.score;
            answer(game, kind, false);
            GameDriver.waitFor(ROUNDS[kind] + " counts the wrong answer", () -> quiz.wrongCount == wrong + 1);
            game.onEventThread(() -> { });
            // A wrong answer changes neither the score nor the right-answer count.
            assertEquals(scored, quiz.score);
            assertEquals(correct + 1, quiz.correctCount);
        }
    }

    @Test
    public void enoughRightAnswersPassTheLevelAndTooFewEndTheGame() throws Exception {
        GameDriver game = new GameDriver();
        game.startGame();
        game.enterDanceFloor();
        enterQuiz(game);
        DanceGameCanvas quiz = game.dance;

        // the fifth right answer at level index 0 passes the level
        game.onEventThread(() -> quiz.correctCount = 4);
        // Kind 2 is used here, and the round counts as right because correctCount was set to 4
        // first.
        newRound(game, 2);
        answer(game, 2, true);
        GameDriver.waitFor("the level passed screen shows", () -> quiz.screenState == 14);
        game.onEventThread(() -> { });
        // Passing the level banks a positive score.
        int banked = quiz.bankedScore;
        assertTrue(banked > 0);
        game.key(GameDriver.FIRE);
        assertEquals(1, quiz.levelIndex);
        GameDriver.waitFor("the next dance round starts", () -> quiz.screenState == 3);

        // the tenth answer with fewer than 6 right ends on the final screen with the total
        enterQuiz(game);
        game.onEventThread(() -> quiz.wrongCount = 9);
        newRound(game, 0);
        answer(game, 0, false);
        GameDriver.waitFor("the final screen shows", () -> quiz.screenState == 15);
        game.onEventThread(() -> { });
        // No level was passed this time, so the banked score must be unchanged.
        assertEquals(banked, quiz.bankedScore);
        // 10000 is the two forced 5000 scores, one from each dance round.
        assertEquals("both dance rounds", 10000, quiz.totalScore);
        GameDriver.waitFor("the total shows", () -> game.shows(TextUtil.STYLE_NORMAL, 125, 205, 45, 12));
    }
}
