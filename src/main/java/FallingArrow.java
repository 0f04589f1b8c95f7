/*
 * Runs one note of a lane-based timing game on a MIDP canvas. The arrow picks a lane and kind,
 * climbs the screen in 4-pixel steps, is painted through MIDP Graphics, and is scored when the
 * player's lane key is held while it crosses the target. Nearly all the state it reads or writes
 * lives on game.danceCanvas: score, key flags, zone flags, counters and the random source, so the
 * arrow and the canvas work through those shared fields. update() moves the arrow, counts a miss
 * when it passes the target line, and clears the three zone flags. handleHits() sets those flags
 * with a probe-versus-band overlap test and scores against the held key in the same call.
 * respawn() waits out a delay once the arrow has left the top, then restarts it at y 360 with a
 * newly drawn kind.
 */
import javax.microedition.lcdui.Graphics;

/**
 * respawn() rewrites _y, _kind and the flags in place, so the same object serves one arrow after
 * another.
 */
public class FallingArrow {
    
    /**
     * Gives access to the images and to danceCanvas; the constructor dereferences game.danceCanvas
     * at once, so the canvas must exist before any arrow is built.
     */
    WildNight_N240_320 game;
    int _kind; // 0=none, 1..5=single, 6..10=hold, 11..20=lit variants
    
    /**
     * _y is the top edge of the arrow image and decreases as the arrow rises. Each offset is the
     * head shift of the hold arrow in the lane its name gives. The same offset also moves that
     * hold's hit probe.
     */
    int
      _y,
      _upHoldOffset,
      _downHoldOffset,
      _rightHoldOffset,
      _leftHoldOffset,
      _centreHoldOffset;
    
    /**
     * _active marks an arrow that has not been scored, so update() may still count it as a miss;
     * _scoreable gates the hit test in handleHits(). A hit clears both, and respawn() sets both
     * back to true only when it actually relocates the arrow.
     */
    boolean _active, _scoreable;
    
    /**
     * Builds an arrow whose top edge is at y and draws its kind at once from danceCanvas.random,
     * so the canvas's flickerPhase and score at construction time decide what appears.
     */
    FallingArrow(WildNight_N240_320 game, int y) {
        
        this.game = game;
        
        // Stays 0 when flickerPhase is neither 1 nor 2; draw() has no case for 0 and handleHits()
        // matches no branch, so such an arrow is invisible and cannot score, yet update() still
        // moves it and can count it as a miss.
        _kind = 0;
        // Start values of the hold offsets, -20 for up and -10 for the other lanes; respawn()
        // restores the same numbers and the completion thresholds in handleHits() are measured
        // from them, so all three places must change together.
        _upHoldOffset = -20;
        _downHoldOffset = -10;
        _centreHoldOffset = -10;
        _leftHoldOffset = -10;
        _rightHoldOffset = -10;
        _y = y;
        
        // Both counters rise once here and again on every respawn() that relocates the arrow.
        game.danceCanvas.flickerCounter++;
        game.danceCanvas.spawnCount++;
        
        _active = true;
        _scoreable = true;
        
        // Phase 1 draws from the plain kinds 1..10 and phase 2 from the lit kinds 11..20; below a
        // score of 500 only singles can appear. Example: nextInt() returning 7 gives 7 % 5 = 2, so
        // the kind is 3, a centre single.
        if (game.danceCanvas.flickerPhase == 1) {
            if (game.danceCanvas.score < 500) {
                // Math.abs makes a roll of -7 give the same kind as a roll of 7.
                _kind = 1+Math.abs(game.danceCanvas.random.nextInt())%5;
            } else {
                _kind = 1+Math.abs(game.danceCanvas.random.nextInt())%10;
            }
        }
        else if (game.danceCanvas.flickerPhase == 2) {
            if (game.danceCanvas.score < 500) {
                // Maps 1..5 onto 15..11, the lit singles; the same roll of 7 gives 16 - 3 = 13, a
                // lit centre single.
                _kind = 16-(1+Math.abs(game.danceCanvas.random.nextInt())%5);
            } else {
                // Maps 1..10 onto 20..11, so every lit single and lit hold can appear; a remainder
                // of 3 gives 21 - 4 = 17, a lit down hold.
                _kind = 21-(1+Math.abs(game.danceCanvas.random.nextInt())%10);
            }
        }
    }
    
    /**
     * Advances the arrow by one frame. While its top edge is at or below -10 it moves; otherwise
     * the call is handed to respawn(). The zone flags are cleared at the end of every call, so the
     * values handleHits() sets last only until the next update().
     */
    public void update() {
        
        // moves up the screen:
        
        if (_y >= -10) {
            // framesPerStep divides the frame counter, so it sets the pace. At 1 the arrow moves
            // every frame, at 3 every third frame. It must never be zero, or the modulo throws
            // ArithmeticException.
            if (game.danceCanvas.frameCounter%game.danceCanvas.framesPerStep == 0) {
                // From 360 the arrow visits 356, 352, ... -8 and then -12, the first value below
                // -10, which sends the following calls to respawn().
                _y -= 4; // scroll speed
                // The test is an exact equality checked only on frames where the arrow moves, so
                // the miss fires only if targetY-20 lies on the 4-pixel grid of the start value;
                // from 360, targetY must be a multiple of 4. With targetY 200 it fires at _y 180,
                // when the single-arrow probe sits at 190, just above the top band.
                if (_y == game.danceCanvas.targetY-20) {
                    // Only an arrow that was never scored counts as a miss. The miss adds exactly
                    // one to missCount, leaves missPending false, shows 1 and drops
                    // bonusMultiplier to 0.
                    if (_active) {
                        game.danceCanvas.missShown = true;
                        game.danceCanvas.missPending = true;
                        if (game.danceCanvas.missPending) {
                            game.danceCanvas.missCount++;
                            game.danceCanvas.missPending = false;
                        }
                        game.danceCanvas.displayedNumber = 1;
                        game.danceCanvas.bonusMultiplier = 0;
                    }
                }
            }
        } else {
            // Reached on every update() while the arrow is above -10. The arrow waits there, still
            // drawn, until respawn()'s shared counter passes 40.
            respawn();
        }
        
        // Clearing all three flags lets the hit test in handleHits() run on its next call, because
        // that test is skipped only while all three are true.
        game.danceCanvas.topZoneHit = false;
        game.danceCanvas.middleZoneHit = false;
        game.danceCanvas.bottomZoneHit = false;
    }
    
    /**
     * Counts one tick of danceCanvas.respawnDelay. Once the count exceeds 40, it restarts the
     * arrow at y 360 with a new kind and fresh flags. handleHits() also calls it on every hit, and
     * that tick counts toward the same delay. If the delay has not yet run out, the scored arrow
     * simply keeps rising with _active and _scoreable still false.
     */
    public void respawn() {
        
        // The counter lives on danceCanvas, not on the arrow, so every call of respawn() from
        // anywhere advances the same count.
        game.danceCanvas.respawnDelay++;
        
        // Relocation needs the counter to reach 41: starting from 0, calls 1 to 40 only tick, and
        // call 41 relocates and zeroes it.
        if (game.danceCanvas.respawnDelay > 40) {
            // 360 is where update() starts counting down again in steps of 4, as traced above.
            _y = 360;
            game.danceCanvas.targetsVisible = true;
            _scoreable = true;
            // respawnCount counts relocations only, while spawnCount and flickerCounter also count
            // the constructor's start.
            game.danceCanvas.respawnCount++;
            _active = true;
            game.danceCanvas.flickerCounter++;
            game.danceCanvas.spawnCount++;
            game.danceCanvas.respawnDelay = 0;
            // Cleared only on relocation. handleHits() sets it after its own respawn() call, so a
            // hold finished in the same call keeps it true.
            game.danceCanvas.holdCompleted = false;
            
            // Uses the same kind selection as the constructor, except that when flickerPhase is
            // neither 1 nor 2 the previous _kind is kept rather than 0.
            if (game.danceCanvas.flickerPhase == 1) {
                if (game.danceCanvas.score < 500) {
                    _kind = 1+Math.abs(game.danceCanvas.random.nextInt())%5;
                } else {
                    _kind = 1+Math.abs(game.danceCanvas.random.nextInt())%10;
                }
            }
            else if (game.danceCanvas.flickerPhase == 2) {
                if (game.danceCanvas.score < 500) {
                    _kind = 16-(1+Math.abs(game.danceCanvas.random.nextInt())%5);
                } else {
                    _kind = 21-(1+Math.abs(game.danceCanvas.random.nextInt())%10);
                }
            }
        }
        
        // The offsets are reset on every call, whether or not the arrow relocates, so each hit and
        // each off-screen tick returns the hold geometry and the hold probes to -20 and -10.
        _upHoldOffset = -20;
        _downHoldOffset = -10;
        _centreHoldOffset = -10;
        _leftHoldOffset = -10;
        _rightHoldOffset = -10;
    }
    
    /**
     * Paints the arrow for its current kind, with the lane's x and _y as the image's top-left
     * corner. Kinds 11..20 use the lit images in the same layout as kinds 1..10. A hold draws a
     * fixed head, a clipped strip of the overlay image, and a second head moved by the lane's hold
     * offset. Kind 0, or any value outside 1..20, draws nothing.
     */
    public void draw(Graphics g) {
        
        // draws the arrow:
        
        switch(_kind) {
            
            // x and _y give the image's top-left corner. Lanes sit at x 20, 65, 110, 155 and 200,
            // 45 px apart.
            case 1: g.drawImage(game.leftArrowImage, 20, _y, Graphics.TOP | Graphics.LEFT);
            break;
            
            case 2: g.drawImage(game.upArrowImage, 65, _y, Graphics.TOP | Graphics.LEFT);
            break;
            
            case 3: g.drawImage(game.centreArrowImage, 110, _y, Graphics.TOP | Graphics.LEFT);
            break;
            
            case 4: g.drawImage(game.downArrowImage, 155, _y, Graphics.TOP | Graphics.LEFT);
            break;
            
            case 5: g.drawImage(game.rightArrowImage, 200, _y, Graphics.TOP | Graphics.LEFT);
            break;
            
            // Hold kinds use their own lane order: 6 up at x 65, 7 down at 155, 8 centre at 110, 9
            // left at 20, 10 right at 200. The up hold draws its fixed head at _y and its overlay
            // 10 px higher, and at the start offset of -20 its moving head sits 20 px above _y.
            case 6:
            g.drawImage(game.upArrowImage, 65, _y, Graphics.TOP | Graphics.LEFT);
            // The clip window starts at _y+10+offset and is 40+offset tall in a 20-px strip. At
            // the offset of -20 it covers _y-10 to _y+10; at -4, the completion value, it covers
            // _y+6 to _y+42, so the visible part of the overlay slides down as the hold
            // progresses.
            g.setClip(65,(-10)+20+_upHoldOffset+_y, 20,40+_upHoldOffset);
            g.drawImage(game.holdOverlayImage, 65,(-10)+_y, Graphics.TOP | Graphics.LEFT);
            // setClip replaces the clip rather than narrowing it, so restoring the full screen
            // keeps the moving head, and anything painted later with this Graphics, from being cut
            // to the strip.
            g.setClip(0,0, game.danceCanvas.screenWidth,game.danceCanvas.screenHeight);
            // Drawn after the clip is reset so it is never clipped; it moves down 2 px for each
            // progress step in handleHits().
            g.drawImage(game.upArrowImage, 65,_upHoldOffset+_y, Graphics.TOP | Graphics.LEFT);
            break;
            
            case 7:
            // The down, centre, left and right holds place the fixed head 10 px lower, at _y+10,
            // and the overlay at _y.
            g.drawImage(game.downArrowImage, 155,10+_y, Graphics.TOP | Graphics.LEFT);
            // The window starts at _y+10+offset and is 30+offset tall. At the start value of -10
            // it covers _y to _y+20; at the completion value of 4 it covers _y+14 to _y+48.
            g.setClip(155,10+_downHoldOffset+_y, 20,30+_downHoldOffset);
            g.drawImage(game.holdOverlayImage, 155,_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0,0, game.danceCanvas.screenWidth,game.danceCanvas.screenHeight);
            g.drawImage(game.downArrowImage, 155,_downHoldOffset+_y, Graphics.TOP | Graphics.LEFT);
            break;
            
            case 8:
            g.drawImage(game.centreArrowImage, 110,10+_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(110,10+_centreHoldOffset+_y, 20,30+_centreHoldOffset);
            g.drawImage(game.holdOverlayImage, 110,_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0,0, game.danceCanvas.screenWidth,game.danceCanvas.screenHeight);
            g.drawImage(game.centreArrowImage, 110,_centreHoldOffset+_y,
                    Graphics.TOP | Graphics.LEFT);
            break;
            
            case 9:
            g.drawImage(game.leftArrowImage, 20,10+_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(20,10+_leftHoldOffset+_y, 20,30+_leftHoldOffset);
            g.drawImage(game.holdOverlayImage, 20,_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0,0, game.danceCanvas.screenWidth,game.danceCanvas.screenHeight);
            g.drawImage(game.leftArrowImage, 20,_leftHoldOffset+_y, Graphics.TOP | Graphics.LEFT);
            break;
            
            case 10:
            g.drawImage(game.rightArrowImage, 200,10+_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(200,_rightHoldOffset+10+_y, 20,30+_rightHoldOffset);
            g.drawImage(game.holdOverlayImage, 200,_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0,0, game.danceCanvas.screenWidth,game.danceCanvas.screenHeight);
            g.drawImage(game.rightArrowImage, 200,_rightHoldOffset+_y,
                    Graphics.TOP | Graphics.LEFT);
            break;
            
            // Lit singles match kinds 1..5 in lane and position; only the images differ.
            case 11: g.drawImage(game.litLeftArrowImage, 20, _y, Graphics.TOP | Graphics.LEFT);
            break;
            
            case 12: g.drawImage(game.litUpArrowImage, 65, _y, Graphics.TOP | Graphics.LEFT);
            break;
            
            case 13: g.drawImage(game.litCentreArrowImage, 110, _y, Graphics.TOP | Graphics.LEFT);
            break;
            
            case 14: g.drawImage(game.litDownArrowImage, 155, _y, Graphics.TOP | Graphics.LEFT);
            break;
            
            case 15: g.drawImage(game.litRightArrowImage, 200, _y, Graphics.TOP | Graphics.LEFT);
            break;
            
            // Lit holds repeat the geometry of kinds 6..10 with the lit head and the lit overlay
            // images.
            case 16:
            g.drawImage(game.litUpArrowImage, 65, _y, Graphics.TOP | Graphics.LEFT);
            g.setClip(65,(-10)+20+_upHoldOffset+_y, 20,40+_upHoldOffset);
            g.drawImage(game.litHoldOverlayImage, 65,(-10)+_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0,0, game.danceCanvas.screenWidth,game.danceCanvas.screenHeight);
            g.drawImage(game.litUpArrowImage, 65,_upHoldOffset+_y, Graphics.TOP | Graphics.LEFT);
            break;
            
            case 17:
            g.drawImage(game.litDownArrowImage, 155,10+_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(155,10+_downHoldOffset+_y, 20,30+_downHoldOffset);
            g.drawImage(game.litHoldOverlayImage, 155,_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0,0, game.danceCanvas.screenWidth,game.danceCanvas.screenHeight);
            g.drawImage(game.litDownArrowImage, 155,_downHoldOffset+_y,
                    Graphics.TOP | Graphics.LEFT);
            break;
            
            case 18:
            g.drawImage(game.litCentreArrowImage, 110,10+_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(110,10+_centreHoldOffset+_y, 20,30+_centreHoldOffset);
            g.drawImage(game.litHoldOverlayImage, 110,_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0,0, game.danceCanvas.screenWidth,game.danceCanvas.screenHeight);
            g.drawImage(game.litCentreArrowImage, 110,_centreHoldOffset+_y,
                    Graphics.TOP | Graphics.LEFT);
            break;
            
            case 19:
            g.drawImage(game.litLeftArrowImage, 20,10+_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(20,10+_leftHoldOffset+_y, 20,30+_leftHoldOffset);
            g.drawImage(game.litHoldOverlayImage, 20,_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0,0, game.danceCanvas.screenWidth,game.danceCanvas.screenHeight);
            g.drawImage(game.litLeftArrowImage, 20,_leftHoldOffset+_y,
                    Graphics.TOP | Graphics.LEFT);
            break;
            
            case 20:
            g.drawImage(game.litRightArrowImage, 200,10+_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(200,_rightHoldOffset+10+_y, 20,30+_rightHoldOffset);
            g.drawImage(game.litHoldOverlayImage, 200,_y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0,0, game.danceCanvas.screenWidth,game.danceCanvas.screenHeight);
            g.drawImage(game.litRightArrowImage, 200,_rightHoldOffset+_y,
                    Graphics.TOP | Graphics.LEFT);
            break;
        }
    }
    
    /**
     * Tests this arrow against the target, scores it against the held key, and then times out key
     * presses for single arrows, all in one pass. The probe is a 2x2 box 10 px right of the lane x
     * and 10 px below _y, and for holds it is also moved by the lane's offset. It is checked
     * against three bands of the target: top targetY to +6, middle +6 to +14 and bottom +14 to
     * +20. Each band is 20 px wide, starting at targetStartX plus 45 px per lane. The results go
     * into danceCanvas's zone flags, which the scoring block reads straight after.
     */
    public void handleHits(Graphics g) {
        
        // hit test single:
        
        if (game.danceCanvas.topZoneHit == false || game.danceCanvas.middleZoneHit == false || game.danceCanvas.bottomZoneHit == false) {
            // Only arrows not yet scored are tested; the enclosing check skips the test only when
            // all three flags are already true.
            if (_scoreable == true) {
                
                if (_kind == 1 || _kind == 11) {
                    // The probe x of 30 is fixed while the band moves with targetStartX, so for
                    // example targetStartX 20 gives a band of 20..40 that contains x 30 to 32.
                    // With targetY 200 the probe's top is _y+10: _y 192 gives 202, top band only
                    // (good); _y 196 gives 206, middle band only (perfect); _y 204 gives 214,
                    // bottom band only.
                    game.danceCanvas.topZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+0,game.danceCanvas.targetY+0, 20,6,
                      30,_y+10, 2,2);
                    game.danceCanvas.middleZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+0,game.danceCanvas.targetY+6, 20,8,
                      30,_y+10, 2,2);
                    game.danceCanvas.bottomZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+0,game.danceCanvas.targetY+14, 20,6,
                      30,_y+10, 2,2);
                }
                else if (_kind == 2 || _kind == 12) {
                    // Same three bands shifted one lane, 45 px, to the right, with the probe at x
                    // 75.
                    game.danceCanvas.topZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+45,game.danceCanvas.targetY+0, 20,6,
                      75,_y+10, 2,2);
                    game.danceCanvas.middleZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+45,game.danceCanvas.targetY+6, 20,8,
                      75,_y+10, 2,2);
                    game.danceCanvas.bottomZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+45,game.danceCanvas.targetY+14, 20,6,
                      75,_y+10, 2,2);
                }
                else if (_kind == 3 || _kind == 13) {
                    game.danceCanvas.topZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+90,game.danceCanvas.targetY+0, 20,6,
                      120,_y+10, 2,2);
                    game.danceCanvas.middleZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+90,game.danceCanvas.targetY+6, 20,8,
                      120,_y+10, 2,2);
                    game.danceCanvas.bottomZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+90,game.danceCanvas.targetY+14, 20,6,
                      120,_y+10, 2,2);
                }
                else if (_kind == 4 || _kind == 14) {
                    game.danceCanvas.topZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+135,game.danceCanvas.targetY+0, 20,6,
                      165,_y+10, 2,2);
                    game.danceCanvas.middleZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+135,game.danceCanvas.targetY+6, 20,8,
                      165,_y+10, 2,2);
                    game.danceCanvas.bottomZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+135,game.danceCanvas.targetY+14, 20,6,
                      165,_y+10, 2,2);
                }
                else if (_kind == 5 || _kind == 15) {
                    game.danceCanvas.topZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+180,game.danceCanvas.targetY+0, 20,6,
                      210,_y+10, 2,2);
                    game.danceCanvas.middleZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+180,game.danceCanvas.targetY+6, 20,8,
                      210,_y+10, 2,2);
                    game.danceCanvas.bottomZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+180,game.danceCanvas.targetY+14, 20,6,
                      210,_y+10, 2,2);
                }
                
                //---------------------
                
                // hit test hold:
                
                else if (_kind == 6 || _kind == 16) {
                    // Hold probes add the lane's offset to y, following the moving head drawn at
                    // _y+offset. The up hold starts at -20, so its probe begins 20 px above a
                    // single arrow's and moves down 2 px with each progress step.
                    game.danceCanvas.topZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+45,game.danceCanvas.targetY+0, 20,6,
                      75,_upHoldOffset+_y+10, 2,2);
                    game.danceCanvas.middleZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+45,game.danceCanvas.targetY+6, 20,8,
                      75,_upHoldOffset+_y+10, 2,2);
                    game.danceCanvas.bottomZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+45,game.danceCanvas.targetY+14, 20,6,
                      75,_upHoldOffset+_y+10, 2,2);
                }
                else if (_kind == 7 || _kind == 17) {
                    // The down, centre, left and right holds start their offsets at -10, so their
                    // probes begin 10 px above a single arrow's.
                    game.danceCanvas.topZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+135,game.danceCanvas.targetY+0, 20,6,
                      165,_downHoldOffset+_y+10, 2,2);
                    game.danceCanvas.middleZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+135,game.danceCanvas.targetY+6, 20,8,
                      165,_downHoldOffset+_y+10, 2,2);
                    game.danceCanvas.bottomZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+135,game.danceCanvas.targetY+14, 20,6,
                      165,_downHoldOffset+_y+10, 2,2);
                }
                else if (_kind == 8 || _kind == 18) {
                    game.danceCanvas.topZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+90,game.danceCanvas.targetY+0, 20,6,
                      120,_centreHoldOffset+_y+10, 2,2);
                    game.danceCanvas.middleZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+90,game.danceCanvas.targetY+6, 20,8,
                      120,_centreHoldOffset+_y+10, 2,2);
                    game.danceCanvas.bottomZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+90,game.danceCanvas.targetY+14, 20,6,
                      120,_centreHoldOffset+_y+10, 2,2);
                }
                else if (_kind == 9 || _kind == 19) {
                    game.danceCanvas.topZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+0,game.danceCanvas.targetY+0, 20,6,
                      30,_leftHoldOffset+_y+10, 2,2);
                    game.danceCanvas.middleZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+0,game.danceCanvas.targetY+6, 20,8,
                      30,_leftHoldOffset+_y+10, 2,2);
                    game.danceCanvas.bottomZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+0,game.danceCanvas.targetY+14, 20,6,
                      30,_leftHoldOffset+_y+10, 2,2);
                }
                else if (_kind == 10 || _kind == 20) {
                    game.danceCanvas.topZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+180,game.danceCanvas.targetY+0, 20,6,
                      210,_rightHoldOffset+_y+10, 2,2);
                    game.danceCanvas.middleZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+180,game.danceCanvas.targetY+6, 20,8,
                      210,_rightHoldOffset+_y+10, 2,2);
                    game.danceCanvas.bottomZoneHit =
                      overlapsRect(g, game.danceCanvas.targetStartX+180,game.danceCanvas.targetY+14, 20,6,
                      210,_rightHoldOffset+_y+10, 2,2);
                }
            }
        }
        
        //---------------------
        
        // scoring single:
        
        if (_kind == 1 || _kind == 11) {
            // A single scores when its lane's key flag is 1 and a zone flag is set: top or bottom
            // gives a good, and middle alone gives a perfect. Both outcomes add one to
            // bonusMultiplier, hitCount and displayedNumber.
            if (game.danceCanvas.leftKeyHeld == 1) {
                // Top or bottom takes precedence over middle, so a probe that touches both the top
                // and middle bands scores as good.
                if (game.danceCanvas.topZoneHit == false && game.danceCanvas.bottomZoneHit == false) {
                    if (game.danceCanvas.middleZoneHit == true) {
                        _scoreable = false;
                        game.danceCanvas.perfectShown = true; // middle zone hit
                        // Zeroing the key flag means one press scores at most one hit, and it also
                        // keeps the timeout block below from counting ticks for that press.
                        game.danceCanvas.scoreAwarded = true;            game.danceCanvas.leftKeyHeld = 0;
                        game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                        game.danceCanvas.displayedNumber++;
                        _active = false;
                        // _scoreable and _active are cleared before respawn(), so if its delay has
                        // run out it re-arms both for the relocated arrow. Otherwise they stay
                        // false, and update() counts no miss as this arrow rises past the target
                        // line.
                        respawn();
                        game.danceCanvas.middleZoneHit = false;
                    }
                } else {
                    _scoreable = false;
                    game.danceCanvas.goodShown = true; // edge zone hit
                    game.danceCanvas.scoreAwarded = true;            game.danceCanvas.leftKeyHeld = 0;
                    game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                    game.danceCanvas.displayedNumber++;
                    _active = false;
                    respawn();
                    // When both top and bottom are set, only the top flag is cleared.
                    if (game.danceCanvas.topZoneHit == true) {
                        game.danceCanvas.topZoneHit = false;
                    } else {
                        game.danceCanvas.bottomZoneHit = false;
                    }
                }
            }
        }
        else if (_kind == 2 || _kind == 12) {
            if (game.danceCanvas.upKeyHeld == 1) {
                if (game.danceCanvas.topZoneHit == false && game.danceCanvas.bottomZoneHit == false) {
                    if (game.danceCanvas.middleZoneHit == true) {
                        _scoreable = false;
                        game.danceCanvas.perfectShown = true; // middle zone hit
                        game.danceCanvas.scoreAwarded = true;            game.danceCanvas.upKeyHeld = 0;
                        game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                        game.danceCanvas.displayedNumber++;
                        _active = false;
                        respawn();
                        game.danceCanvas.middleZoneHit = false;
                    }
                } else {
                    _scoreable = false;
                    game.danceCanvas.goodShown = true; // edge zone hit
                    game.danceCanvas.scoreAwarded = true;            game.danceCanvas.upKeyHeld = 0;
                    game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                    game.danceCanvas.displayedNumber++;
                    _active = false;
                    respawn();
                    if (game.danceCanvas.topZoneHit == true) {
                        game.danceCanvas.topZoneHit = false;
                    } else {
                        game.danceCanvas.bottomZoneHit = false;
                    }
                }
            }
        }
        else if (_kind == 3 || _kind == 13) {
            if (game.danceCanvas.centreKeyHeld == 1) {
                if (game.danceCanvas.topZoneHit == false && game.danceCanvas.bottomZoneHit == false) {
                    if (game.danceCanvas.middleZoneHit == true) {
                        _scoreable = false;
                        game.danceCanvas.perfectShown = true; // middle zone hit
                        game.danceCanvas.scoreAwarded = true;            game.danceCanvas.centreKeyHeld = 0;
                        game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                        game.danceCanvas.displayedNumber++;
                        _active = false;
                        respawn();
                        game.danceCanvas.middleZoneHit = false;
                    }
                } else {
                    _scoreable = false;
                    game.danceCanvas.goodShown = true; // edge zone hit
                    game.danceCanvas.scoreAwarded = true;            game.danceCanvas.centreKeyHeld = 0;
                    game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                    game.danceCanvas.displayedNumber++;
                    _active = false;
                    respawn();
                    if (game.danceCanvas.topZoneHit == true) {
                        game.danceCanvas.topZoneHit = false;
                    } else {
                        game.danceCanvas.bottomZoneHit = false;
                    }
                }
            }
        }
        else if (_kind == 4 || _kind == 14) {
            if (game.danceCanvas.downKeyHeld == 1) {
                if (game.danceCanvas.topZoneHit == false && game.danceCanvas.bottomZoneHit == false) {
                    if (game.danceCanvas.middleZoneHit == true) {
                        _scoreable = false;
                        game.danceCanvas.perfectShown = true; // middle zone hit
                        game.danceCanvas.scoreAwarded = true;            game.danceCanvas.downKeyHeld = 0;
                        game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                        game.danceCanvas.displayedNumber++;
                        _active = false;
                        respawn();
                        game.danceCanvas.middleZoneHit = false;
                    }
                } else {
                    _scoreable = false;
                    game.danceCanvas.goodShown = true; // edge zone hit
                    game.danceCanvas.scoreAwarded = true;            game.danceCanvas.downKeyHeld = 0;
                    game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                    game.danceCanvas.displayedNumber++;
                    _active = false;
                    respawn();
                    if (game.danceCanvas.topZoneHit == true) {
                        game.danceCanvas.topZoneHit = false;
                    } else {
                        game.danceCanvas.bottomZoneHit = false;
                    }
                }
            }
        }
        else if (_kind == 5 || _kind == 15) {
            if (game.danceCanvas.rightKeyHeld == 1) {
                if (game.danceCanvas.topZoneHit == false && game.danceCanvas.bottomZoneHit == false) {
                    if (game.danceCanvas.middleZoneHit == true) {
                        _scoreable = false;
                        game.danceCanvas.perfectShown = true; // middle zone hit
                        game.danceCanvas.scoreAwarded = true;            game.danceCanvas.rightKeyHeld = 0;
                        game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                        game.danceCanvas.displayedNumber++;
                        _active = false;
                        respawn();
                        game.danceCanvas.middleZoneHit = false;
                    }
                } else {
                    _scoreable = false;
                    game.danceCanvas.goodShown = true; // edge zone hit
                    game.danceCanvas.scoreAwarded = true;            game.danceCanvas.rightKeyHeld = 0;
                    game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                    game.danceCanvas.displayedNumber++;
                    _active = false;
                    respawn();
                    if (game.danceCanvas.topZoneHit == true) {
                        game.danceCanvas.topZoneHit = false;
                    } else {
                        game.danceCanvas.bottomZoneHit = false;
                    }
                }
            }
        }
        
        //---------------------
        
        // scoring hold:
        
        else if (_kind == 6 || _kind == 16) {
            // A hold needs its key flag to stay at 1 across calls. Each call that finds the probe
            // in a zone adds 2 to the lane's offset, and the hit is awarded only once the offset
            // reaches its threshold. The key flag is not zeroed before then, and this method's
            // timeout block ignores hold kinds.
            if (game.danceCanvas.upKeyHeld == 1) {
                if (game.danceCanvas.topZoneHit == false && game.danceCanvas.bottomZoneHit == false) {
                    if (game.danceCanvas.middleZoneHit == true) {
                        // If this runs once per movement step, the probe moves 4 px up and 2 px
                        // down each time, so it crosses the bands at half the speed of a single
                        // arrow.
                        _upHoldOffset += 2; // hold progress
                        // From -20 in steps of 2, the up hold reaches -4 on its 8th progress call.
                        if (_upHoldOffset >= -4) {
                            _scoreable = false;
                            // respawn() comes first: it resets _upHoldOffset to -20 and may
                            // relocate the arrow, and the award flags are set after it.
                            respawn();
                            game.danceCanvas.perfectShown = true; // middle zone hit
                            game.danceCanvas.scoreAwarded = true;            game.danceCanvas.upKeyHeld = 0;
                            game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                            game.danceCanvas.displayedNumber++;
                            // Set after respawn(), which clears holdCompleted when it relocates,
                            // so a completed hold always ends this call with the flag true.
                            game.danceCanvas.holdCompleted = true;
                            // Assigned after respawn(), so _active stays false even if respawn()
                            // has just relocated the arrow, while _scoreable, cleared before that
                            // call, would then be true again.
                            _active = false;
                            game.danceCanvas.middleZoneHit = false;
                        }
                    }
                } else {
                    _upHoldOffset += 2; // hold progress
                    if (_upHoldOffset >= -4) {
                        _scoreable = false;
                        respawn();
                        game.danceCanvas.goodShown = true; // edge zone hit
                        game.danceCanvas.scoreAwarded = true;            game.danceCanvas.upKeyHeld = 0;
                        game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                        game.danceCanvas.displayedNumber++;
                        game.danceCanvas.holdCompleted = true;
                        _active = false;
                        if (game.danceCanvas.topZoneHit == true) {
                            game.danceCanvas.topZoneHit = false;
                        } else {
                            game.danceCanvas.bottomZoneHit = false;
                        }
                    }
                }
            }
        }
        else if (_kind == 7 || _kind == 17) {
            if (game.danceCanvas.downKeyHeld == 1) {
                if (game.danceCanvas.topZoneHit == false && game.danceCanvas.bottomZoneHit == false) {
                    if (game.danceCanvas.middleZoneHit == true) {
                        _downHoldOffset += 2; // hold progress
                        // The other holds start at -10 and need 7 progress calls to reach 4: -8,
                        // -6, -4, -2, 0, 2, 4.
                        if (_downHoldOffset >= 4) {
                            _scoreable = false;
                            respawn();
                            game.danceCanvas.perfectShown = true; // middle zone hit
                            game.danceCanvas.scoreAwarded = true;            game.danceCanvas.downKeyHeld = 0;
                            game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                            game.danceCanvas.displayedNumber++;
                            game.danceCanvas.holdCompleted = true;
                            _active = false;
                            game.danceCanvas.middleZoneHit = false;
                        }
                    }
                } else {
                    _downHoldOffset += 2; // hold progress
                    if (_downHoldOffset >= 4) {
                        _scoreable = false;
                        respawn();
                        game.danceCanvas.goodShown = true; // edge zone hit
                        game.danceCanvas.scoreAwarded = true;            game.danceCanvas.downKeyHeld = 0;
                        game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                        game.danceCanvas.displayedNumber++;
                        game.danceCanvas.holdCompleted = true;
                        _active = false;
                        if (game.danceCanvas.topZoneHit == true) {
                            game.danceCanvas.topZoneHit = false;
                        } else {
                            game.danceCanvas.bottomZoneHit = false;
                        }
                    }
                }
            }
        }
        else if (_kind == 8 || _kind == 18) {
            if (game.danceCanvas.centreKeyHeld == 1) {
                if (game.danceCanvas.topZoneHit == false && game.danceCanvas.bottomZoneHit == false) {
                    if (game.danceCanvas.middleZoneHit == true) {
                        _centreHoldOffset += 2; // hold progress
                        if (_centreHoldOffset >= 4) {
                            _scoreable = false;
                            respawn();
                            game.danceCanvas.perfectShown = true; // middle zone hit
                            game.danceCanvas.scoreAwarded = true;            game.danceCanvas.centreKeyHeld = 0;
                            game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                            game.danceCanvas.displayedNumber++;
                            game.danceCanvas.holdCompleted = true;
                            _active = false;
                            game.danceCanvas.middleZoneHit = false;
                        }
                    }
                } else {
                    _centreHoldOffset += 2; // hold progress
                    if (_centreHoldOffset >= 4) {
                        _scoreable = false;
                        respawn();
                        game.danceCanvas.goodShown = true; // edge zone hit
                        game.danceCanvas.scoreAwarded = true;            game.danceCanvas.centreKeyHeld = 0;
                        game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                        game.danceCanvas.displayedNumber++;
                        game.danceCanvas.holdCompleted = true;
                        _active = false;
                        if (game.danceCanvas.topZoneHit == true) {
                            game.danceCanvas.topZoneHit = false;
                        } else {
                            game.danceCanvas.bottomZoneHit = false;
                        }
                    }
                }
            }
        }
        else if (_kind == 9 || _kind == 19) {
            if (game.danceCanvas.leftKeyHeld == 1) {
                if (game.danceCanvas.topZoneHit == false && game.danceCanvas.bottomZoneHit == false) {
                    if (game.danceCanvas.middleZoneHit == true) {
                        _leftHoldOffset += 2; // hold progress
                        if (_leftHoldOffset >= 4) {
                            _scoreable = false;
                            respawn();
                            game.danceCanvas.perfectShown = true; // middle zone hit
                            game.danceCanvas.scoreAwarded = true;            game.danceCanvas.leftKeyHeld = 0;
                            game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                            game.danceCanvas.displayedNumber++;
                            game.danceCanvas.holdCompleted = true;
                            _active = false;
                            game.danceCanvas.middleZoneHit = false;
                        }
                    }
                } else {
                    _leftHoldOffset += 2; // hold progress
                    if (_leftHoldOffset >= 4) {
                        _scoreable = false;
                        respawn();
                        game.danceCanvas.goodShown = true; // edge zone hit
                        game.danceCanvas.scoreAwarded = true;            game.danceCanvas.leftKeyHeld = 0;
                        game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                        game.danceCanvas.displayedNumber++;
                        game.danceCanvas.holdCompleted = true;
                        _active = false;
                        if (game.danceCanvas.topZoneHit == true) {
                            game.danceCanvas.topZoneHit = false;
                        } else {
                            game.danceCanvas.bottomZoneHit = false;
                        }
                    }
                }
            }
        }
        else if (_kind == 10 || _kind == 20) {
            if (game.danceCanvas.rightKeyHeld == 1) {
                if (game.danceCanvas.topZoneHit == false && game.danceCanvas.bottomZoneHit == false) {
                    if (game.danceCanvas.middleZoneHit == true) {
                        _rightHoldOffset += 2; // hold progress
                        if (_rightHoldOffset >= 4) {
                            _scoreable = false;
                            respawn();
                            game.danceCanvas.perfectShown = true; // middle zone hit
                            game.danceCanvas.scoreAwarded = true;            game.danceCanvas.rightKeyHeld = 0;
                            game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                            game.danceCanvas.displayedNumber++;
                            game.danceCanvas.holdCompleted = true;
                            _active = false;
                            game.danceCanvas.middleZoneHit = false;
                        }
                    }
                } else {
                    _rightHoldOffset += 2; // hold progress
                    if (_rightHoldOffset >= 4) {
                        _scoreable = false;
                        respawn();
                        game.danceCanvas.goodShown = true; // edge zone hit
                        game.danceCanvas.scoreAwarded = true;            game.danceCanvas.rightKeyHeld = 0;
                        game.danceCanvas.bonusMultiplier++; game.danceCanvas.hitCount++;
                        game.danceCanvas.displayedNumber++;
                        game.danceCanvas.holdCompleted = true;
                        _active = false;
                        if (game.danceCanvas.topZoneHit == true) {
                            game.danceCanvas.topZoneHit = false;
                        } else {
                            game.danceCanvas.bottomZoneHit = false;
                        }
                    }
                }
            }
        }
        
        //---------------------
        
        // key press timeout for single arrows:
        
        if (game.danceCanvas.upKeyHeld == 1) {
            // Times a held key only while this arrow is a single. The chain checks up, down, left,
            // right and centre in that order, so when several key flags are 1, only the first is
            // timed on this call. Example: with up pressed and unscored and the counter starting
            // at 0, the counter reads 1 after the first call and 2 after the second, which
            // disables input. After the 15th call the flag and the counter both return to 0.
            if (_kind == 1 || _kind == 11 || _kind == 2 || _kind == 12 || _kind == 3 || _kind == 13 ||
              _kind == 4 || _kind == 14 || _kind == 5 || _kind == 15) {
                game.danceCanvas.upHoldTicks++;
                if (game.danceCanvas.upHoldTicks > 1) {
                    // This method only ever sets inputEnabled to false, from the second tick
                    // onward.
                    game.danceCanvas.inputEnabled = false;
                }
                // After more than 14 ticks the press lapses: the key flag drops to 0, so no single
                // can score from it any more, and the counter restarts.
                if (game.danceCanvas.upHoldTicks > 14) {
                    game.danceCanvas.upKeyHeld = 0;
                    game.danceCanvas.upHoldTicks = 0;
                }
            }
        }
        else if (game.danceCanvas.downKeyHeld == 1) {
            if (_kind == 1 || _kind == 11 || _kind == 2 || _kind == 12 || _kind == 3 || _kind == 13 ||
              _kind == 4 || _kind == 14 || _kind == 5 || _kind == 15) {
                game.danceCanvas.downHoldTicks++;
                if (game.danceCanvas.downHoldTicks > 1) {
                    game.danceCanvas.inputEnabled = false;
                }
                if (game.danceCanvas.downHoldTicks > 14) {
                    // Input has already been disabled from tick 2, so this repeat changes nothing
                    // further.
                    game.danceCanvas.inputEnabled = false;
                    game.danceCanvas.downKeyHeld = 0;
                    game.danceCanvas.downHoldTicks = 0;
                }
            }
        }
        else if (game.danceCanvas.leftKeyHeld == 1) {
            if (_kind == 1 || _kind == 11 || _kind == 2 || _kind == 12 || _kind == 3 || _kind == 13 ||
              _kind == 4 || _kind == 14 || _kind == 5 || _kind == 15) {
                game.danceCanvas.leftHoldTicks++;
                if (game.danceCanvas.leftHoldTicks > 1) {
                    game.danceCanvas.inputEnabled = false;
                }
                if (game.danceCanvas.leftHoldTicks > 14) {
                    game.danceCanvas.inputEnabled = false;
                    game.danceCanvas.leftKeyHeld = 0;
                    game.danceCanvas.leftHoldTicks = 0;
                }
            }
        }
        else if (game.danceCanvas.rightKeyHeld == 1) {
            if (_kind == 1 || _kind == 11 || _kind == 2 || _kind == 12 || _kind == 3 || _kind == 13 ||
              _kind == 4 || _kind == 14 || _kind == 5 || _kind == 15) {
                game.danceCanvas.rightHoldTicks++;
                if (game.danceCanvas.rightHoldTicks > 1) {
                    game.danceCanvas.inputEnabled = false;
                }
                if (game.danceCanvas.rightHoldTicks > 14) {
                    game.danceCanvas.inputEnabled = false;
                    game.danceCanvas.rightKeyHeld = 0;
                    game.danceCanvas.rightHoldTicks = 0;
                }
            }
        }
        else if (game.danceCanvas.centreKeyHeld == 1) {
            if (_kind == 1 || _kind == 11 || _kind == 2 || _kind == 12 || _kind == 3 || _kind == 13 ||
              _kind == 4 || _kind == 14 || _kind == 5 || _kind == 15) {
                game.danceCanvas.centreHoldTicks++;
                if (game.danceCanvas.centreHoldTicks > 1) {
                    game.danceCanvas.inputEnabled = false;
                }
                if (game.danceCanvas.centreHoldTicks > 14) {
                    game.danceCanvas.inputEnabled = false;
                    game.danceCanvas.centreKeyHeld = 0;
                    game.danceCanvas.centreHoldTicks = 0;
                }
            }
        }
    }
        
    /**
     * Returns true when any corner, or the centre, of rectangle 2 lies strictly inside rectangle
     * 1; points on rectangle 1's edges do not count. Only those five points of rectangle 2 are
     * tested, so a rectangle 2 that covers rectangle 1 without any of them falling inside returns
     * false.
     */
    public boolean overlapsRect(Graphics g, int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        boolean flg = false;
        
        // Checks the top-left, top-right, bottom-right and bottom-left corners of rectangle 2 in
        // that order; the first match ends the chain.
        if (x2 > x1 && x2 < x1+width1 && y2 > y1 && y2 < y1+height1) {
            flg = true;
        } else if (x2+width2 > x1 && x2+width2 < x1+width1 && y2 > y1 && y2 < y1+height1) {
            flg = true;
        } else if (x2+width2 > x1 && x2+width2 < x1+width1 && y2+height2 > y1 && y2+height2 < y1+height1) {
            flg = true;
        } else if (x2 > x1 && x2 < x1+width1 && y2+height2 > y1 && y2+height2 < y1+height1) {
            flg = true;
        } else if (x2+width2/2 > x1 && x2+width2/2 < x1+width1 && y2+height2/2 > y1 && y2+height2/2 < y1+height1) {
            flg = true;
        }
        
        return flg;
    }
}
