/**
 * Draws the match HUD and its overlay animations, applies match events, and drives the sliding
 * season menu panel. Every method reads and writes static state held in GameScreen, Actor and
 * Camera instead of instance fields. processEventQueue counts down queued (player, event, delay)
 * triples and hands due ones to dispatchEvent. dispatchEvent switches on the event number and
 * often calls itself to chain events, for example a change of possession into the role swap of
 * event 12. updateOverlays moves its counters one step per call, and some finished animations end
 * in a match event or a screen change.
 */
final class GameScreenRenderer {
    /**
     * Draws the top bar with team badges, both scores, the game clock as MM:SS, the shot clock and
     * the period. When player 0 faces right, the user team goes on the left with teamStats block
     * 0; otherwise the sides and the blocks at 0 and 19 swap. It also rebuilds clockText, which
     * the ticker in updateOverlays prints.
     */
    static void drawStatusBar() {
        // The two teams' stat blocks in teamStats start at 0 and 19, and entry 0 of each block is
        // printed as that side's score.
        int leftScoreIndex = 0;
        int rightScoreIndex = 19;
        int teamLeft = GameScreen.userTeamIndex;
        int teamRight = GameScreen.opponentTeamIndex;
        if (!GameScreen.playerSprites[0].facingRight) {
            leftScoreIndex = 19;
            rightScoreIndex = 0;
            teamLeft = GameScreen.opponentTeamIndex;
            teamRight = GameScreen.userTeamIndex;
        }
        // Resets the clip to the full 176 by 220 screen, so a clip left by an earlier draw does
        // not cut the bar.
        GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
        GameScreen.sprites[4].drawFrame(GameScreen.graphics, 0, 88, 0, 0, 0, 0, 0, -1);
        GameScreen.sprites[12].drawFrame(GameScreen.graphics, teamLeft, 7, 2, 0, 0, 0, 0, -1);
        GameScreen.sprites[12].drawFrame(GameScreen.graphics, teamRight, 148, 2, 0, 0, 0, 0, -1);
        GameScreen.drawText(new StringBuffer().append("").append(GameScreen.teamStats[leftScoreIndex]).toString(), 65, 4, 8224);
        GameScreen.drawText(new StringBuffer().append("").append(GameScreen.teamStats[rightScoreIndex]).toString(), 112, 4, 8192);
        // clockPart(0) and clockPart(1) supply minutes and seconds. Both are zero-padded to two
        // digits below, so 5 minutes 7 seconds prints as 05 and 07.
        int minutes = GameRules.clockPart(0);
        int seconds = GameRules.clockPart(1);
        String timeStr;
        if (minutes >= 10) {
            timeStr = new StringBuffer().append("").append(minutes).toString();
        } else {
            timeStr = new StringBuffer().append("0").append(minutes).toString();
        }
        GameScreen.drawText(timeStr, 87, 14, 12320);
        // clockText is built in two steps alongside the drawing: the minutes and a colon here,
        // then the seconds appended. The example above gives 05:07 for the ticker's score line.
        GameScreen.clockText = new StringBuffer().append(timeStr).append(":").toString();
        GameScreen.drawText(":", 87, 14, 12288);
        if (seconds < 10) {
            timeStr = new StringBuffer().append("0").append(seconds).toString();
        } else {
            timeStr = new StringBuffer().append("").append(seconds).toString();
        }
        GameScreen.drawText(timeStr, 90, 14, 12288);
        GameScreen.clockText = new StringBuffer().append(GameScreen.clockText).append(timeStr).toString();
        // The shot clock is printed as a plain number with no padding.
        GameScreen.drawText(new StringBuffer().append("").append(GameScreen.shotClockSeconds).toString(), 91, 4, 12320);
        // Period indexes 0 to 3 print as 1 to 4. Any other value, negatives included, prints
        // string-table entry 369 instead.
        if (GameScreen.quarter >= 0 && GameScreen.quarter < 4) {
            GameScreen.drawText(new StringBuffer().append("").append(GameScreen.quarter + 1).toString(), 72, 14, 12320);
        } else {
            GameScreen.drawText(GameScreen.stringTable[369], 72, 14, 4128);
        }
        GameScreen.drawGauges(0);
    }

    /**
     * Draws the dunk contest HUD. stateId 113 on player 0 marks the rival's turn. Otherwise the
     * power meter and any prompt are drawn, and the rest of the method follows slot 0 with
     * animations four entries later. On the rival's turn it follows slot 5 with no offset.
     */
    static void drawDunkContestHud() {
        boolean showHomeScore = false;
        boolean showAwayScore = false;
        boolean userTurn = false;
        int contestantSlot = 5;
        int animOffset = 0;
        if (GameScreen.playerSprites[0].stateId != 113) {
            GameScreen.sprites[14].drawFrame(GameScreen.graphics, 28, 10, 130, 0, 0, 0, 0, -1);
            // Frame 29 is the normal fill. From a power of 30 upward, the fill alternates between
            // frames 30 and 31 as animTime changes parity, so the meter flashes.
            int meterFrame = 29;
            if (Actor.powerMeter >= 30) {
                meterFrame = (GameScreen.animTime % 2L) == 0L ? 30 : 31;
            }
            // The meter fill is clipped to the current power level
            GameScreen.setClip(GameScreen.graphics, 0, 130 - Actor.powerMeter, 176, Actor.powerMeter);
            // The clip starts at 130 minus the power and is that many pixels tall, so the fill
            // rises from y 130. A power of 40 shows rows 90 to 129.
            GameScreen.sprites[14].drawFrame(GameScreen.graphics, meterFrame, 10, 130, 0, 0, 0, 0, -1);
            // The clip is restored before frame 32 so that overlay is drawn whole over the partial
            // fill.
            GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
            GameScreen.sprites[14].drawFrame(GameScreen.graphics, 32, 10, 130, 0, 0, 0, 0, -1);

            // stateId 115 shows the difficulty picker, where each of the three choices is framed
            // as selected when difficultyLevel equals 0, 1 or 2. stateId 116 shows a single prompt
            // from string entry 313 instead.
            if (GameScreen.playerSprites[0].stateId == 115) {
                GameScreen.drawLayout(38, false);
                GameScreen.drawElementFrame(-1, 38, 3, GameScreen.difficultyLevel == 0);
                GameScreen.drawElementText(null, 38, 6, false);
                GameScreen.drawElementFrame(-1, 38, 4, GameScreen.difficultyLevel == 1);
                GameScreen.drawElementText(null, 38, 7, false);
                GameScreen.drawElementFrame(-1, 38, 5, GameScreen.difficultyLevel == 2);
                GameScreen.drawElementText(null, 38, 8, false);
                GameScreen.drawElementText(null, 38, 2, false);
                GameScreen.drawElementText(null, 38, 9, false);
            } else if (GameScreen.playerSprites[0].stateId == 116) {
                GameScreen.drawElementRect(-1, 27, 2);
                GameScreen.drawElementText(GameScreen.stringTable[313], 27, 3, false);
            }
            // These three values switch the banner and score code below to the user's contestant
            // in slot 0 and its offset animations.
            userTurn = true;
            contestantSlot = 0;
            animOffset = 4;
        }

        // Any pending action ends the call here: after the meter, but before the banners, scores
        // and period table.
        if (GameScreen.pendingAction != 0) {
            return;
        }

        if (GameScreen.playerSprites[contestantSlot].currentAction == 33
                && (GameScreen.playerSprites[contestantSlot].stateId == 114 || GameScreen.playerSprites[contestantSlot].stateId == 109
                || GameScreen.playerSprites[contestantSlot].stateId == 110)) {
            // Intro and outro lengths are the frame counts of sprite 14 animations, shifted by
            // animOffset. With a 10-frame intro and an 8-frame outro, timer 0 to 9 plays the
            // intro, 10 to 29 flashes, and 30 to 37 plays the outro. From 38 on, the banner is
            // gone.
            int introFrames = GameScreen.sprites[14].getFrameCount(3 + animOffset);
            int outroFrames = GameScreen.sprites[14].getFrameCount(6 + animOffset);
            // Element 1 of layout 43 carries the user's banner and element 0 the rival's.
            int bannerElement = userTurn ? 1 : 0;
            if (GameScreen.playerSprites[contestantSlot].timer < introFrames) {
                // The banner plays only while the contestant is in action 33 with stateId 114, 109
                // or 110. The contestant's own timer supplies the animation frame.
                GameScreen.drawElementAnim(3 + animOffset, GameScreen.playerSprites[contestantSlot].timer, 43, bannerElement);
            } else if (GameScreen.playerSprites[contestantSlot].timer < introFrames + 20) {
                // During the 20-tick hold the banner swaps between animations 5 and 4 every two
                // ticks (timer modulo 4 below 2 picks 5), and the scorer's total is flagged for
                // display.
                GameScreen.drawElementAnim((GameScreen.playerSprites[contestantSlot].timer % 4 < 2 ? 5 : 4) + animOffset, 0,
                        43, bannerElement);
                showHomeScore = userTurn;
                showAwayScore = !userTurn;
            } else if (GameScreen.playerSprites[contestantSlot].timer < introFrames + 20 + outroFrames) {
                GameScreen.drawElementAnim(6 + animOffset, GameScreen.playerSprites[contestantSlot].timer - introFrames - 20,
                        43, bannerElement);
            } else if (!userTurn) {
                // After the outro, only the rival's turn blanks 26-pixel bands at the top and
                // bottom of the screen with colour 0.
                GameScreen.fillScreenRect(0, -1, 0, 0, 176, 26);
                GameScreen.fillScreenRect(0, -1, 0, 194, 176, 26);
            }
        } else if (!userTurn
                && (GameScreen.playerSprites[5].currentAction != 33 || GameScreen.playerSprites[5].stateId != 111)) {
            // Outside a banner, the same bands are blanked on the rival's turn unless slot 5 is in
            // action 33 with stateId 111.
            GameScreen.fillScreenRect(0, -1, 0, 0, 176, 26);
            GameScreen.fillScreenRect(0, -1, 0, 194, 176, 26);
        }

        // Totals sit in Actor.scores 0 for the user and 1 for the rival, each drawn with that
        // contestant's name.
        if (showHomeScore) {
            GameScreen.drawElementText(new StringBuffer().append("").append(Actor.scores[0]).toString(), 43, 4, false);
            GameScreen.drawElementText(GameScreen.playerNames[GameScreen.userContestantIndex], 43, 2, false);
        }
        if (showAwayScore) {
            GameScreen.drawElementText(new StringBuffer().append("").append(Actor.scores[1]).toString(), 43, 5, false);
            GameScreen.drawElementText(GameScreen.playerNames[GameScreen.rivalContestantIndex], 43, 3, false);
        }

        // The period table needs all of the following: the user's turn, no summary running, no
        // clip or a game-end clip 7 or 8, player 0 in action 33 outside stateIds 110 and 116, and
        // not timer 60 of stateId 112.
        if (userTurn && GameScreen.summaryTimer == -1
                && (GameScreen.clipMode == -1 || GameScreen.clipMode == 7 || GameScreen.clipMode == 8)
                && GameScreen.playerSprites[0].currentAction == 33
                && GameScreen.playerSprites[0].stateId != 110
                && GameScreen.playerSprites[0].stateId != 116
                && (GameScreen.playerSprites[0].stateId != 112 || GameScreen.playerSprites[0].timer != 60)) {
            // Per-period score table
            GameScreen.drawElementAnim(-1, -1, 43, 6);
            // Names go in elements 7 and 8. The five period rows use labels in elements 9 to 13,
            // user scores from Actor.scores 2 to 6 in elements 14 to 18, and rival scores from 7
            // to 11 in elements 19 to 23.
            GameScreen.drawElementText(GameScreen.playerNames[GameScreen.userContestantIndex], 43, 7, false);
            GameScreen.drawElementText(GameScreen.playerNames[GameScreen.rivalContestantIndex], 43, 8, false);
            for (int i = 0; i < 5; i++) {
                // The number labels 1 to 5 are drawn only without extraPeriods. With extraPeriods,
                // a label e is written only in rows where the rival's score is nonzero.
                if (!Actor.extraPeriods) {
                    GameScreen.drawElementText(new StringBuffer().append("").append(i + 1).toString(), 43, 9 + i, false);
                }
                // Zero scores are left blank. The last argument highlights a score only when it is
                // strictly greater than the other side's score in the same period, so a tie
                // highlights neither.
                if (Actor.scores[2 + i] != 0) {
                    GameScreen.drawElementText(new StringBuffer().append("")
                            .append(Actor.scores[2 + i]).toString(),
                            43, 14 + i,
                            Actor.scores[2 + i] > Actor.scores[7 + i]);
                }
                if (Actor.scores[7 + i] != 0) {
                    GameScreen.drawElementText(new StringBuffer().append("")
                            .append(Actor.scores[7 + i]).toString(),
                            43, 19 + i,
                            Actor.scores[7 + i] > Actor.scores[2 + i]);
                    if (Actor.extraPeriods) {
                        GameScreen.drawElementText("e", 43, 9 + i, false);
                    }
                }
            }
            // The two totals use the same strict comparison, so equal totals are both drawn plain.
            GameScreen.drawElementText(new StringBuffer().append("").append(Actor.scores[0]).toString(), 43, 24,
                    Actor.scores[0] > Actor.scores[1]);
            GameScreen.drawElementText(new StringBuffer().append("").append(Actor.scores[1]).toString(), 43, 25,
                    Actor.scores[1] > Actor.scores[0]);
        }
    }

    /**
     * Draws the three-point contest HUD: the contestant's name, made shots against the target for
     * the current challenge, and a countdown.
     */
    static void drawThreePointContestHud() {
        GameScreen.drawLayout(44, false);
        GameScreen.drawElementText(new StringBuffer().append("").append(GameScreen.playerNames[GameScreen.userContestantIndex]).toString(), 44, 2, false);
        // teamStats 0 is printed as the made count, followed by a slash and the challengeTargets
        // entry for challengeIndex, giving for example 7/15.
        GameScreen.drawElementText(new StringBuffer().append("").append(GameScreen.teamStats[0]).append("/").append(Actor.challengeTargets[GameScreen.challengeIndex]).toString(), 44, 3, false);
        // The cast applies to gameClockMillis before the division, so this is integer division of
        // the milliseconds by 1500. 45000 gives 30, and the value drops by one every 1500 ms of
        // clock.
        int secondsLeft = (int) GameScreen.gameClockMillis / 1500;
        GameScreen.drawText(new StringBuffer().append("").append(secondsLeft).toString(), 22, 16, 16);
    }

    /**
     * Draws and advances the overlays in a fixed order: the play-call flash, a referee banner or
     * else another clip, the clock warnings, the ticker or stamina bar, the contest summary, and
     * the unlock popup. Each counter moves one step per call. Finished animations can change the
     * screen, set a pending action or dispatch a match event.
     */
    static void updateOverlays() {
        // playCallFlash counts through two windows, 0 to 24 and 800 to 824, and each window picks
        // a different frame source. Reaching 25 or 825, or sitting anywhere between the windows,
        // sets it to -1, which stops the flash.
        if (GameScreen.playCallFlash >= 0) {
            int nextFlash;
            if (GameScreen.playCallFlash > 24 && GameScreen.playCallFlash < 800 || GameScreen.playCallFlash > 824) {
                nextFlash = -1;
            } else {
                // Blink the combo animation
                if (GameScreen.playCallFlash % 8 < 5) {
                    int flashFrame;
                    if (GameScreen.playCallFlash < 800) {
                        // In the low window the frame follows the defence formation:
                        // userDefenseFormation 6 gives 6 / 3 - 1 + 24 = 25. In the 800 window the
                        // frame is 27 plus formationIndex modulo 3.
                        flashFrame = GameScreen.userDefenseFormation / 3 - 1 + 24;
                    } else {
                        flashFrame = GameScreen.formationIndex % 3 + 27;
                    }
                    GameScreen.drawAnimFrame(11, flashFrame, GameScreen.frameCounter, 136, 180, 0, 0);
                }
                nextFlash = GameScreen.playCallFlash + 1;
            }
            GameScreen.playCallFlash = nextFlash;
        }
        // A referee banner takes priority over other clips. While one plays, any clip other than a
        // game-end clip 7 or 8 is cancelled.
        if (GameScreen.callBannerId >= 0) {
            if (GameScreen.clipMode != 7 && GameScreen.clipMode != 8) {
                GameScreen.clipMode = -1;
            }
            // Banner animations in sprite 8 start at 16 and are grouped ten per saveData 6 value.
            // Banner id 3 with saveData 6 at 1 plays animation 29.
            GameScreen.drawAnimFrame(8, GameScreen.saveData[6] * 10 + GameScreen.callBannerId + 16, GameScreen.clipTimer, 88, 110, 0, 0);
            GameScreen.clipTimer++;
            // Once clipTimer passes the last frame, the banner's follow-up runs once and the
            // banner id returns to -1.
            if (GameScreen.clipTimer >= GameScreen.sprites[8].getFrameCount(GameScreen.saveData[6] * 10 + GameScreen.callBannerId + 16)) {
                // Banner id 9, which event 32 sets, ends a game. gameMode 4 or below goes to
                // screen 42. gameMode 8 puts player 0 into mode 32 at stateId 104 and resets
                // counters.
                if (GameScreen.callBannerId + 16 == 25) {
                    if (GameScreen.gameMode <= 4) {
                        GameScreen.changeScreen(42, 0);
                    } else if (GameScreen.gameMode == 8) {
                        GameScreen.playerSprites[0].setMode(32);
                        GameScreen.playerSprites[0].stateId = 104;
                        GameScreens.resetCounters();
                    }
                } else if ((GameScreen.callBannerId + 16 >= 20 && GameScreen.callBannerId + 16 <= 22
                        || GameScreen.callBannerId + 16 == 16)
                        && (GameScreen.teamStats[14 + GameScreen.quarter
                        + (GameScreen.playerSprites[GameScreen.focusSlot].homeTeam ? 0 : 19)]
                        >= (GameScreen.quarter < 4 ? 5 : 4)
                        || GameScreen.callBannerId + 16 == 20)) {
                    // Banner ids 0, 4, 5 and 6 lead to pending action 3 in two cases. The first is
                    // id 4. The second is when the per-period tally for focusSlot's team has
                    // reached 5, or 4 from period index 4 on; that tally sits at teamStats 14 plus
                    // quarter, in block 0 or 19. Event 30 raises this tally.
                    GameRules.setPendingAction(3);
                    if (GameScreen.callBannerId + 16 == 16) {
                        // For id 0, restartSlot goes to the team opposite focusSlot: slot 5 when
                        // focusSlot is home, otherwise slot 0.
                        GameScreen.restartSlot = GameScreen.playerSprites[GameScreen.focusSlot].homeTeam ? 5 : 0;
                    }
                } else {
                    // Every other banner restarts play through event 3 for the called player,
                    // which places an inbounder from the other team.
                    dispatchEvent(GameScreen.focusSlot, 3);
                }
                // Both values are reset here so the next banner or clip starts from frame 0 with
                // nothing pending.
                GameScreen.clipTimer = 0;
                GameScreen.callBannerId = -1;
            }
        } else if (GameScreen.clipMode >= 0) {
            // A clip other than 14 is dropped without playing in gameMode 32, or in gameMode 16
            // while an action is pending.
            if (GameScreen.clipMode != 14
                    && (GameScreen.gameMode == 32
                    || GameScreen.gameMode == 16 && GameScreen.pendingAction != 0)) {
                GameScreen.clipMode = -1;
            } else {
                // Clip animations are grouped sixteen per saveData 6 value, so clip 7 with
                // saveData 6 at 1 is animation 23.
                GameScreen.drawAnimFrame(8, GameScreen.saveData[6] * 16 + GameScreen.clipMode, GameScreen.clipTimer, 88, 110, 0, 0);
                GameScreen.clipTimer++;
                if (GameScreen.clipTimer >= GameScreen.sprites[8].getFrameCount(GameScreen.saveData[6] * 16 + GameScreen.clipMode)) {
                    // Clips 7 and 8 come from event 27 at the end of a game. The branches below
                    // finish the game according to gameMode.
                    if (GameScreen.clipMode == 7 || GameScreen.clipMode == 8) {
                        if (GameScreen.gameMode == 4) {
                            GameScreen.state = 9;
                            // When round counter saveData 46 equals half the season length, the
                            // game just played was the final. Its scores go to saveData 1656 and
                            // 1658, and the MVP's id goes to 1660. The id is read from the
                            // winner's two-byte roster entry at 12 plus twice the roster index.
                            // updateSeasonPanel later reads these three values.
                            if (GameScreen.saveData[46] == GameScreen.seasonLengths[GameScreen.saveData[41]] / 2) {
                                if (GameScreen.mostValuablePlayer == -1) {
                                    // The four ratio calls run before chooseMostValuablePlayer and
                                    // only while no MVP is cached, so the choice is made at most
                                    // once per game.
                                    GameRules.computeRatio(1, 2, true);
                                    GameRules.computeRatio(12, 13, true);
                                    GameRules.computeRatio(20, 21, true);
                                    GameRules.computeRatio(31, 32, true);
                                    GameScreen.mostValuablePlayer = GameRules.chooseMostValuablePlayer();
                                }
                                // Modulo 10 turns the MVP value into an index among the ten
                                // two-byte player entries of a roster.
                                int mvpRosterIndex = GameScreen.mostValuablePlayer % 10;
                                GameScreen.writeShortAt(GameScreen.saveData, 1656, GameScreen.teamStats[0]);
                                GameScreen.writeShortAt(GameScreen.saveData, 1658, GameScreen.teamStats[19]);
                                // A tie takes the player from the second roster.
                                if (GameScreen.teamStats[0] > GameScreen.teamStats[19]) {
                                    GameScreen.writeShortAt(GameScreen.saveData, 1660, GameScreen.readShortAt(GameScreen.teamRoster[0], 12 + mvpRosterIndex * 2));
                                } else {
                                    GameScreen.writeShortAt(GameScreen.saveData, 1660, GameScreen.readShortAt(GameScreen.teamRoster[1], 12 + mvpRosterIndex * 2));
                                }
                                // The counter moves past the final before saving.
                                // updateSeasonPanel then finds it at half plus one and lists the
                                // final's result.
                                GameScreen.saveData[46]++;
                                GameScreen.saveOrLoadGame(true);
                            } else {
                                // The team and player tables are read from the resources named by
                                // string entries 10 and 11, but only if one of them is missing,
                                // because updateRound and loadTeams use both.
                                if (GameScreen.teamData == null || GameScreen.playerData == null) {
                                    GameScreen.playerData = GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[11]), 0);
                                    GameScreen.teamData = GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[10]), 0);
                                }
                                GameRules.updateRound(true);
                                GameScreen.loadTeams(GameScreen.userTeamIndex, GameScreen.opponentTeamIndex, false);
                            }
                        } else if (GameScreen.gameMode != 16 && GameScreen.gameMode != 8) {
                            // Modes other than 4, 16 and 8 also enter state 9. Their MVP is forced
                            // to 0 when the chooser still returns -1.
                            GameScreen.state = 9;
                            if (GameScreen.mostValuablePlayer == -1) {
                                GameRules.computeRatio(1, 2, true);
                                GameRules.computeRatio(12, 13, true);
                                GameRules.computeRatio(20, 21, true);
                                GameRules.computeRatio(31, 32, true);
                                GameScreen.mostValuablePlayer = GameRules.chooseMostValuablePlayer();
                            }
                            if (GameScreen.mostValuablePlayer == -1) {
                                GameScreen.mostValuablePlayer = 0;
                            }
                        } else if (!GameScreen.seasonContest && GameScreen.clipMode == 8) {
                            // Contest modes 8 and 16 go to screen 1 after clip 8 outside a season,
                            // and to screen 12 in every other case.
                            GameScreen.changeScreen(1, 0);
                        } else {
                            GameScreen.changeScreen(12, 0);
                        }
                    }
                    // The finished clip is cleared in every case, including clips other than 7 and
                    // 8.
                    GameScreen.clipMode = -1;
                    GameScreen.clipTimer = 0;
                }
            }
        }

        // Clock and shot clock warnings
        Sprite digitSprite = GameScreen.sprites[13];
        // Warnings run only in state 5 with gameMode 4 or below. The last 15 seconds of a period
        // take precedence over the shot clock warning.
        if (GameScreen.state == 5 && GameScreen.gameMode <= 4) {
            int timerMin = GameRules.clockPart(0);
            int timerSec = GameRules.clockPart(1);
            int shotClock = GameScreen.shotClockSeconds;
            if (timerMin == 0 && timerSec <= 15) {
                GameScreen.fillScreenRect(0, -1, 6, 189, 32, 21);
                // lastTimerValue is shared by both warnings. On the first call after the shown
                // value changes, frame 12 replaces the digits and the value is stored. Later calls
                // draw frames 15 plus the tens and 15 plus the units, so 9 seconds draws frames 15
                // and 24.
                if (timerSec != GameScreen.lastTimerValue) {
                    digitSprite.drawFrame(GameScreen.graphics, 12, 18, 193, 0, 0, 0, 0, -1);
                    GameScreen.lastTimerValue = timerSec;
                } else {
                    digitSprite.drawFrame(GameScreen.graphics, 15 + timerSec / 10, 10, 193, 0, 0, 0, 0, -1);
                    digitSprite.drawFrame(GameScreen.graphics, 15 + timerSec % 10, 26, 193, 0, 0, 0, 0, -1);
                }
            } else if (shotClock <= 8 && GameScreen.disabledRules[2] == 0) {
                // The shot clock warning needs 8 seconds or fewer with disabledRules 2 at 0. It
                // draws only the units digit, at x 22.
                GameScreen.fillScreenRect(0, -1, 6, 174, 32, 21);
                if (shotClock != GameScreen.lastTimerValue) {
                    digitSprite.drawFrame(GameScreen.graphics, 12, 22, 178, 0, 0, 0, 0, -1);
                    GameScreen.lastTimerValue = shotClock;
                } else {
                    digitSprite.drawFrame(GameScreen.graphics, 15 + shotClock % 10, 22, 178, 0, 0, 0, 0, -1);
                }
            }
        }

        // tickerVisible starts true on every call. It is cleared only while a type 4 record is on
        // the ticker.
        GameScreen.tickerVisible = true;
        // The ticker and stamina bar apply only below gameMode 8. A tickerFrame of -1 means no
        // ticker, which hands the space to the stamina bar.
        if (GameScreen.gameMode < 8) {
            if (GameScreen.tickerFrame >= 0) {
                // A type 4 record is looked up first, then type 1. An index of -1 means neither
                // was found.
                int tickerRecord = GameRules.findRecord(4);
                if (tickerRecord == -1) {
                    tickerRecord = GameRules.findRecord(1);
                }
                byte recType = 0;
                int tickerFrames = GameScreen.sprites[11].getFrameCount(18);
                int logoFrames = GameScreen.sprites[11].getFrameCount(19);
                int slideX = 0;
                // Without a record, logo animation 19 plays once to its end and then switches the
                // ticker off.
                if (tickerRecord == -1) {
                    GameScreen.drawAnimFrame(11, 19, GameScreen.tickerFrame, 88, 290, 0, 0);
                    GameScreen.tickerFrame++;
                    if (GameScreen.tickerFrame >= logoFrames) {
                        GameScreen.tickerFrame = -1;
                    }
                } else {
                    // recordQueue holds triples of a type byte and two data bytes, so a record's
                    // type sits at three times its index.
                    recType = GameScreen.recordQueue[tickerRecord * 3 + 0];
                    GameScreen.tickerVisible = recType != 4;
                    // Text slides in over ticker frames 4 to 8 using tickerSlideInPositions 0 to
                    // 4, then stays at entry 4. During frames 0 to 3 slideX stays 0, so no text is
                    // drawn.
                    if (GameScreen.tickerFrame >= 4 && GameScreen.tickerFrame <= 8) {
                        slideX = GameScreen.tickerSlideInPositions[GameScreen.tickerFrame - 4];
                    } else if (GameScreen.tickerFrame > 8) {
                        slideX = GameScreen.tickerSlideInPositions[4];
                    }
                    GameScreen.drawAnimFrame(11, 18, GameScreen.tickerFrame, 88, 290, 0, 0);
                    // The frame is drawn before this check, so the final call draws frame
                    // tickerFrames. The record's type is then zeroed so it is not found again, and
                    // tickerFrame restarts at 0 for the next record.
                    if (GameScreen.tickerFrame >= tickerFrames) {
                        slideX = 0;
                        GameScreen.tickerFrame = 0;
                        GameScreen.recordQueue[tickerRecord * 3 + 0] = 0;
                    } else {
                        GameScreen.tickerFrame++;
                    }
                }
                // A slideX of 0 also signals that no text is shown this call.
                if (slideX != 0) {
                    if (recType == 1) {
                        // Score line: both teams, their scores, the period and the clock
                        int leftTeam = GameScreen.userTeamIsHome ? GameScreen.userTeamIndex : GameScreen.opponentTeamIndex;
                        int rightTeam = GameScreen.userTeamIsHome ? GameScreen.opponentTeamIndex : GameScreen.userTeamIndex;
                        int leftScoreIndex = GameScreen.userTeamIsHome ? 0 : 19;
                        int rightScoreIndex = GameScreen.userTeamIsHome ? 19 : 0;
                        // textAdvance holds the width of the text just drawn, so each item is
                        // placed after the one before it. With slideX 10 and a 30-pixel left name,
                        // the score icon and score sit at 60 and the right name at 80.
                        GameScreen.drawText(GameScreen.teamNames[leftTeam * 3 + 1], slideX, 298, 4098);
                        int leftWidth = GameScreen.textAdvance;
                        GameScreen.drawAnimFrame(11, 20, GameScreen.frameCounter, slideX + leftWidth + 20, 298, 0, 0);
                        GameScreen.drawText(
                                new StringBuffer().append("").append(GameScreen.teamStats[leftScoreIndex]).toString(),
                                slideX + leftWidth + 20, 298, 4114);
                        GameScreen.drawText(GameScreen.teamNames[rightTeam * 3 + 1], slideX + leftWidth + 40, 298, 4098);
                        int rightWidth = GameScreen.textAdvance;
                        GameScreen.drawAnimFrame(11, 20, GameScreen.frameCounter,
                                slideX + leftWidth + 40 + rightWidth + 20, 298, 0, 0);
                        GameScreen.drawText(
                                new StringBuffer().append("").append(GameScreen.teamStats[rightScoreIndex]).toString(),
                                slideX + leftWidth + 40 + rightWidth + 20, 298, 4114);
                        // The period label comes from string entries starting at 365, indexed by
                        // quarter. It is followed by the clock text built in drawStatusBar.
                        GameScreen.drawText(GameScreen.stringTable[365 + GameScreen.quarter],
                                slideX + leftWidth + 40 + rightWidth + 50, 298, 4098);
                        int periodWidth = GameScreen.textAdvance;
                        GameScreen.drawAnimFrame(11, 21, GameScreen.frameCounter,
                                slideX + leftWidth + 40 + rightWidth + 50 + periodWidth + 40, 298, 0, 0);
                        GameScreen.drawText(GameScreen.clockText,
                                slideX + leftWidth + 40 + rightWidth + 50 + periodWidth + 40, 298, 4114);
                    } else if (recType == 4) {
                        // For a type 4 record, the two data bytes go through playerOrder to roster
                        // indices in teamRoster 0. The incoming name is drawn at slideX plus 20
                        // and the outgoing one at slideX plus 180.
                        byte incomingRosterIndex = GameScreen.playerOrder[GameScreen.recordQueue[tickerRecord * 3 + 1]];
                        byte outgoingRosterIndex = GameScreen.playerOrder[GameScreen.recordQueue[tickerRecord * 3 + 2]];
                        GameScreen.drawAnimFrame(11, 22, GameScreen.frameCounter, slideX, 298, 0, 0);
                        GameScreen.drawAnimFrame(11, 23, GameScreen.frameCounter, slideX + 200, 298, 0, 0);
                        GameScreen.drawText(
                                GameScreen.playerNames[GameScreen.readShortAt(GameScreen.teamRoster[0], 12 + incomingRosterIndex * 2)],
                                slideX + 20, 298, 4098);
                        GameScreen.drawText(
                                GameScreen.playerNames[GameScreen.readShortAt(GameScreen.teamRoster[0], 12 + outgoingRosterIndex * 2)],
                                slideX + 180, 298, 4130);
                    }
                }
            } else if (GameScreen.playerSprites[GameScreen.ballHolderSlot].roleFlags == 2
                    || GameScreen.playerSprites[GameScreen.ballHolderSlot].roleFlags == 131072) {
                // Stamina bar of the active player
                GameScreen.sprites[15].drawAnimFrame(GameScreen.graphics, 1, 0, 90, 202, 0, 0, 0, 0, -1);
                // The fill is 84 pixels wide from x 90, and the clip's left edge moves right as
                // stamina falls. With maxStamina 100 and stamina 75 the clip starts at 90 + 25 *
                // 84 / 100 = 111, hiding the leftmost 21 pixels.
                GameScreen.setClip(GameScreen.graphics,
                        90 + (Actor.maxStamina - GameScreen.playerSprites[GameScreen.ballHolderSlot].stamina) * 84 / Actor.maxStamina,
                        202, 84, 18);
                GameScreen.sprites[15].drawAnimFrame(GameScreen.graphics, 2, 0, 90, 202, 0, 0, 0, 0, -1);
                GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
                // The name always comes from teamRoster 0, at the holder's rosterIndex.
                int nameIndex = GameScreen.readShortAt(GameScreen.teamRoster[0],
                        12 + GameScreen.playerSprites[GameScreen.ballHolderSlot].rosterIndex * 2);
                GameScreen.drawText(GameScreen.playerNames[nameIndex], 132, 199, 4112);
            }
        }

        // The contest summary advances only while no clip plays and no action is pending. Timer
        // values from 1000 up run closing animation 15 at frame timer minus 1000, then set the
        // timer to -1.
        if (GameScreen.summaryTimer >= 0 && GameScreen.clipMode == -1 && GameScreen.pendingAction == 0) {
            int nextTimer;
            if (GameScreen.summaryTimer >= 1000) {
                if (GameScreen.summaryTimer - 1000 >= GameScreen.sprites[14].getFrameCount(15)) {
                    nextTimer = -1;
                } else {
                    GameScreen.drawElementAnim(15, GameScreen.summaryTimer - 1000, 41, 0);
                    nextTimer = GameScreen.summaryTimer + 1;
                }
            } else {
                // Below 1000, animation 13 plays until its frame count is reached. After that,
                // frame 0 of animation 14 and layout 41 stay up while the timer keeps rising and
                // items appear.
                if (GameScreen.summaryTimer >= GameScreen.sprites[14].getFrameCount(13)) {
                    GameScreen.drawElementAnim(14, 0, 41, 0);
                    GameScreen.drawLayout(41, false);
                    // stateId 113 on player 0 marks the rival's turn, as in drawDunkContestHud, so
                    // the rival's name is shown.
                    if (GameScreen.playerSprites[0].stateId != 113) {
                        GameScreen.drawElementText(GameScreen.playerNames[GameScreen.userContestantIndex], 41, 9, false);
                    } else {
                        GameScreen.drawElementText(GameScreen.playerNames[GameScreen.rivalContestantIndex], 41, 9, false);
                    }
                    // The thresholds compare the raw timer, which already includes the animation
                    // 13 frames, so an intro of 30 frames or more shows every item at once. A
                    // summaryScore below 10 is one digit at x 146; from 10 up, two digits go at
                    // 136 and 153.
                    if (GameScreen.summaryTimer >= 30) {
                        if (Actor.summaryScore >= 10) {
                            GameScreen.sprites[13].drawFrame(GameScreen.graphics, 15 + Actor.summaryScore / 10, 136, 189, 0, 0, 0, 0, 0);
                            GameScreen.sprites[13].drawFrame(GameScreen.graphics, 15 + Actor.summaryScore % 10, 153, 189, 0, 0, 0, 0, 0);
                        } else {
                            GameScreen.sprites[13].drawFrame(GameScreen.graphics, 15 + Actor.summaryScore % 10, 146, 189, 0, 0, 0, 0, 0);
                        }
                    }
                    // From 15 the sum of scores 12 and 15 appears, from 20 score 13, and from 25
                    // score 14.
                    if (GameScreen.summaryTimer >= 15) {
                        GameScreen.drawElementText(new StringBuffer().append("")
                                .append(Actor.scores[12] + Actor.scores[15]).toString(),
                                41, 4, false);
                    }
                    if (GameScreen.summaryTimer >= 20) {
                        GameScreen.drawElementText(new StringBuffer().append("")
                                .append(Actor.scores[13]).toString(),
                                41, 2, false);
                    }
                    if (GameScreen.summaryTimer >= 25) {
                        GameScreen.drawElementText(new StringBuffer().append("")
                                .append(Actor.scores[14]).toString(),
                                41, 6, false);
                    }
                } else {
                    GameScreen.drawElementAnim(13, GameScreen.summaryTimer, 41, 0);
                }
                nextTimer = GameScreen.summaryTimer + 1;
            }
            GameScreen.summaryTimer = nextTimer;
        }
        // drawUnlockPopup runs on every call, whatever the branches above did.
        GameRules.drawUnlockPopup();
    }

    /**
     * Walks all 15 event slots in index order. A countdown of 1 fires the event and drops to 0;
     * larger countdowns drop by one except during replay; 0 is left alone. An event queued with
     * countdown 3 fires on the third call made outside replay.
     */
    public static void processEventQueue() {
        // Each queued event is a (player, event, countdown) triple
        for (int i = 0; i < 15; i++) {
            if (GameScreen.eventQueue[i * 3 + 2] == 1) {
                GameScreen.eventQueue[i * 3 + 2] = 0;
                dispatchEvent(GameScreen.eventQueue[i * 3 + 0], GameScreen.eventQueue[i * 3 + 1]);
            } else if (GameScreen.eventQueue[i * 3 + 2] > 1 && !GameScreen.replayMode) {
                GameScreen.eventQueue[i * 3 + 2]--;
            }
        }
        GameScreen.eventQueueScanStart = 0;
    }

    /**
     * Applies one match event to the player in slot. Only event 17 with replays on and event 27
     * reach the Effects.play call after the switch, each with the music value set in its case.
     * Every other case returns directly, and unlisted event numbers do nothing.
     */
    public static void dispatchEvent(int slot, int event) {
        int music;
        switch (event) {
            // Event 0 hands possession to slot's team. Players not in action 28 return to mode 0,
            // marks are cleared, formation 0 is applied, and the position trail that event 17
            // replays is emptied.
            case 0:
                GameScreen.possessionTeam = GameScreen.playerSprites[slot].homeTeam ? 0 : 1;
                for (int j = 0; j < 10; j++) {
                    if (GameScreen.playerSprites[j].currentAction != 28) {
                        GameScreen.playerSprites[j].setMode(0);
                    }
                    GameScreen.playerSprites[j].markTarget = -1;
                }
                GameScreen.applyFormation(0);
                GameScreen.possessionChanged = true;
                GameScreen.cameraFollowsPlay = true;
                GameScreen.clockRunning = true;
                GameScreen.trailLength = 0;
                GameScreen.trailHead = 0;
                return;

            case 1:
                // Event 1 makes slot the ball holder. Every other controlled player loses control
                // first: one in action 25 takes pose 1, and the rest go to mode 0 with pose 3 if
                // hold time remains, else pose 2.
                for (int j = 0; j < 10; j++) {
                    if (j != slot && GameScreen.playerSprites[j].controlled) {
                        GameScreen.playerSprites[j].controlled = false;
                        if (GameScreen.playerSprites[j].currentAction == 25) {
                            GameScreen.playerSprites[j].setPose(1);
                        } else {
                            GameScreen.playerSprites[j].setMode(0);
                            GameScreen.playerSprites[j].setPose(GameScreen.playerSprites[j].holdTime > 0 ? 3 : 2);
                        }
                    }
                }
                GameScreen.playerSprites[slot].setAnimation(4);
                // A ball picked up while loose gives the new holder an AI delay of 3.
                GameScreen.playerSprites[slot].aiDelay = GameScreen.camera.isLoose() ? 3 : 0;
                // A ball caught in flight from a team-mate's throw sets Camera.passDelay to 10.
                if (GameScreen.camera.isInFlight() && GameScreen.camera.lastHolder != -1
                        && GameScreen.playerSprites[GameScreen.camera.lastHolder].homeTeam == GameScreen.playerSprites[slot].homeTeam) {
                    Camera.passDelay = 10;
                }
                // HELD is set right after setState(0), the same order this method uses whenever it
                // gives the camera a new state.
                GameScreen.camera.setState(0);
                GameScreen.camera.setState(Camera.HELD);
                GameScreen.camera.holder = slot;
                GameScreen.camera.lastHolder = slot;
                GameScreen.playerSprites[slot].controlled = true;
                // Both clocks restart only when no referee call is pending (refereeCall -1) and
                // game time remains.
                if (GameScreen.refereeCall == -1 && GameScreen.gameClockMillis > 0L) {
                    GameScreen.shotClockRunning = true;
                    GameScreen.gameClockRunning = true;
                }
                GameScreen.offenseAttacksRight = GameScreen.playerSprites[slot].facingRight;
                // Zero low 16 role bits mean slot was defending. Event 12 therefore swaps every
                // role before the holder's own role is set. The shot clock and the half flag are
                // reset only when no referee call is pending.
                if ((GameScreen.playerSprites[slot].roleFlags & 0xffff) == 0) {
                    // Possession changes sides
                    dispatchEvent(slot, 12);
                    if (GameScreen.refereeCall == -1) {
                        GameScreen.shotClockSeconds = 24;
                        // inAttackHalf is true when the holder is past x 59392 in the direction it
                        // faces. 59392 is half of 118784, the width the code mirrors positions
                        // against.
                        GameScreen.inAttackHalf = GameScreen.playerSprites[slot].facingRight
                                ? GameScreen.playerSprites[slot].x > 59392
                                : GameScreen.playerSprites[slot].x < 59392;
                    }
                    // For an away holder, any player at 131072 is demoted to 262144 by a left
                    // shift. Then the player returned by findNearest(true, -1, true) takes 131072.
                    if (!GameScreen.playerSprites[slot].homeTeam) {
                        for (int j = 0; j < 10; j++) {
                            if (GameScreen.playerSprites[j].roleFlags == 131072) {
                                GameScreen.playerSprites[j].roleFlags = GameScreen.playerSprites[j].roleFlags << 1;
                            }
                        }
                        GameScreen.playerSprites[GameScreen.playerSprites[slot].findNearest(true, -1, true)].roleFlags = 131072;
                    }
                }
                GameScreen.playerSprites[slot].reactionDelay = -1;
                Actor.passCount = 0;
                // For a home holder, the home player at role 2 drops to 4 and the holder becomes
                // 2, so exactly one home player keeps role 2. Unless the holder is in one of the
                // listed actions, it returns to mode 0; it then gets a pass target and a slot.
                if (GameScreen.playerSprites[slot].homeTeam) {
                    for (int j = 0; j < 10; j++) {
                        if (GameScreen.playerSprites[j].homeTeam && GameScreen.playerSprites[j].roleFlags == 2) {
                            GameScreen.playerSprites[j].roleFlags = 4;
                        }
                    }
                    GameScreen.playerSprites[slot].roleFlags = 2;
                    Actor.possessionTicks = 0;
                    if (GameScreen.playerSprites[slot].currentAction != -1
                            && GameScreen.playerSprites[slot].currentAction != 4
                            && GameScreen.playerSprites[slot].currentAction != 11
                            && GameScreen.playerSprites[slot].currentAction != 5
                            && GameScreen.playerSprites[slot].currentAction != 3
                            && GameScreen.playerSprites[slot].currentAction != 27
                            && GameScreen.playerSprites[slot].currentAction != 25
                            && GameScreen.playerSprites[slot].currentAction != 28) {
                        GameScreen.playerSprites[slot].setMode(0);
                    }
                    GameScreen.playerSprites[slot].passTarget = GameRules.findPassTarget(slot, true);
                    GameScreen.assignSlot(slot, true);
                    return;
                }
                // An away holder outside the listed actions goes to mode 7 instead, and no pass
                // target is chosen.
                if (GameScreen.playerSprites[slot].currentAction != -1
                        && GameScreen.playerSprites[slot].currentAction != 4
                        && GameScreen.playerSprites[slot].currentAction != 11
                        && GameScreen.playerSprites[slot].currentAction != 5
                        && GameScreen.playerSprites[slot].currentAction != 3
                        && GameScreen.playerSprites[slot].currentAction != 27
                        && GameScreen.playerSprites[slot].currentAction != 25
                        && GameScreen.playerSprites[slot].currentAction != 28) {
                    GameScreen.playerSprites[slot].setMode(7);
                }
                return;

            case 2:
                // Event 2 throws a pass from slot to its passTarget, but only while slot is
                // controlled and attacking.
                if (GameScreen.playerSprites[slot].controlled && (GameScreen.playerSprites[slot].roleFlags & 0xffff) != 0) {
                    GameScreen.playerSprites[slot].controlled = false;
                    GameScreen.camera.setState(0);
                    GameScreen.camera.setState(Camera.PASS);
                    int receiverTimer;
                    // moveType 134 throws with type 2 and puts the receiver into mode 15 at
                    // stateId 60. Other passes use type 0 and mode 11.
                    if (GameScreen.playerSprites[slot].moveType == 134) {
                        GameScreen.camera.throwTo(GameScreen.playerSprites[slot].passTarget, 2);
                        // The receiver's timer is read before setMode and written back after it,
                        // so the receiver keeps its timer whatever setMode does.
                        receiverTimer = GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].timer;
                        GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].setMode(15);
                        GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].stateId = 60;
                    } else {
                        GameScreen.camera.throwTo(GameScreen.playerSprites[slot].passTarget, 0);
                        receiverTimer = GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].timer;
                        GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].setMode(11);
                    }
                    GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].timer = receiverTimer;
                    // Every pass sets the receiver's actionTime to 5250 and zeroes the steal
                    // count.
                    GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].actionTime = 5250L;
                    Actor.stealCount = 0;
                }
                return;

            // Event 3 sets up an inbound after a stoppage, with slot as the player the call was
            // on.
            case 3: {
                GameScreen.receiverSlot = -1;
                // The shot clock resets to 24 unless the banner id is 4 or 6 and slot is behind
                // the midline for its facing. In that case it is only raised to 14, so 9 becomes
                // 14 and 18 stays 18.
                if (GameScreen.callBannerId != 4 && GameScreen.callBannerId != 6
                        || (GameScreen.playerSprites[slot].facingRight ? GameScreen.playerSprites[slot].x >= 59392
                        : GameScreen.playerSprites[slot].x <= 59392)) {
                    GameScreen.shotClockSeconds = 24;
                } else if (GameScreen.shotClockSeconds < 14) {
                    GameScreen.shotClockSeconds = 14;
                }
                GameScreen.shotClockRunning = false;
                GameScreen.gameClockRunning = false;
                GameScreen.fadeStep = 0;
                GameRules.setShotPhase(0);
                int side = 0;
                // side is 1 past x 27872 when facing right, or before x 90912 when facing left.
                // The two thresholds add up to 118784, so they mirror each other.
                if (GameScreen.playerSprites[slot].facingRight ? GameScreen.playerSprites[slot].x > 27872
                        : GameScreen.playerSprites[slot].x < 90912) {
                    side = 1;
                }
                // The inbounder comes from the other team: slots 0 to 4 give 8 or 9, and slots 5
                // to 9 give 3 or 4.
                int inbounder = (slot <= 4 ? 8 : 3) + side;
                GameScreen.tickerFrame = 0;
                GameRules.applyQueuedSubstitutions();
                // An inbounder with high role bits set is defending. offenseAttacksRight takes its
                // facing, and event 12 swaps roles before it is placed.
                if ((GameScreen.playerSprites[inbounder].roleFlags & 0x7fff0000) != 0) {
                    GameScreen.offenseAttacksRight = GameScreen.playerSprites[inbounder].facingRight;
                    dispatchEvent(slot, 12);
                }
                // The inbounder moves to slot's x at y 23808, and event 13 then gives it the ball.
                GameScreen.playerSprites[inbounder].x = GameScreen.playerSprites[slot].x;
                GameScreen.playerSprites[inbounder].y = 23808;
                dispatchEvent(inbounder, 13);
                return;
            }

            case 4:
                // Event 4 releases a shot toward slot's shot target when slot is controlled and
                // attacking. The shooting team's gauge becomes Camera.shotChance.
                if (GameScreen.playerSprites[slot].controlled && (GameScreen.playerSprites[slot].roleFlags & 0xffff) != 0) {
                    GameScreen.playerSprites[slot].controlled = false;
                    GameScreen.camera.setState(0);
                    GameScreen.camera.setState(Camera.SHOT);
                    GameScreen.camera.shootAt(GameScreen.playerSprites[slot].shotTarget());
                    Camera.shotChance = GameScreen.teamGauge[GameScreen.playerSprites[slot].homeTeam ? 0 : 1];
                }
                return;

            case 5:
                // Event 5 passes the ball from slot to its passTarget. Slot drops to role 4 and,
                // unless in action 28, 19 or 27, goes to mode 7. The target gets role 2 on the
                // home team and 4 on the away team, and a home target's formation slot is freed in
                // slotMap.
                if ((GameScreen.playerSprites[slot].roleFlags & 0xffff) != 0) {
                    GameScreen.playerSprites[slot].roleFlags = 4;
                    if (GameScreen.playerSprites[slot].currentAction != 28
                            && GameScreen.playerSprites[slot].currentAction != 19
                            && GameScreen.playerSprites[slot].currentAction != 27) {
                        GameScreen.playerSprites[slot].setMode(7);
                    }
                    GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].roleFlags = GameScreen.playerSprites[slot].homeTeam ? 2 : 4;
                    if (GameScreen.playerSprites[slot].homeTeam && GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].assignedSlot != -1) {
                        GameScreen.slotMap[GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].assignedSlot] = -1;
                    }
                    GameScreen.playerSprites[slot].releaseBall();
                }
                return;

            case 6: {
                // Event 6 restarts from the baseline. The inbounder is on the other side from
                // Camera.lastTouch: 8 after slots 0 to 4, else 3. gameMode 256 forces 3 and
                // gameMode 32 forces 6.
                GameScreen.receiverSlot = -1;
                int inbounder = Camera.lastTouch <= 4 ? 8 : 3;
                if (GameScreen.gameMode == 256) {
                    inbounder = 3;
                } else if (GameScreen.gameMode == 32) {
                    inbounder = 6;
                }
                // Only when slot is the camera's slotId does the ticker restart with a type 1
                // score record, after queued substitutions are applied.
                if (slot == GameScreen.camera.slotId) {
                    GameScreen.tickerFrame = 0;
                    GameRules.applyQueuedSubstitutions();
                    GameRules.addRecord(1, 0, 0);
                }
                if ((GameScreen.playerSprites[inbounder].roleFlags & 0x7fff0000) != 0) {
                    GameScreen.offenseAttacksRight = GameScreen.playerSprites[inbounder].facingRight;
                    dispatchEvent(slot, 12);
                }
                // The inbounder stands 768 units in from one end, at x 1536 or 118016 depending on
                // facing, at y 40832.
                GameScreen.playerSprites[inbounder].x = GameScreen.playerSprites[inbounder].facingRight ? 1536 : 118016;
                GameScreen.playerSprites[inbounder].y = 40832;
                dispatchEvent(inbounder, 13);
                // Shot clock, clock, replay flag and frame delay return to normal play, undoing
                // the 120 ms delay that event 17 sets for replays.
                GameScreen.shotClockSeconds = 24;
                GameScreen.clockRunning = true;
                GameScreen.replayMode = false;
                GameScreen.frameDelayMs = 80;
                return;
            }

            case 7: {
                // Event 7 targets the opposing team: players 5 to 9 for a home slot, 0 to 4
                // otherwise. Those standing in lane zone 17 or 1, chosen by slot's facing, take
                // pose 4 unless in action 27, and Actor.zoneAlert is set.
                int laneZone = GameScreen.playerSprites[slot].facingRight ? 17 : 1;
                int firstDefender = GameScreen.playerSprites[slot].homeTeam ? 5 : 0;
                int lastDefender = GameScreen.playerSprites[slot].homeTeam ? 9 : 4;
                for (int j = firstDefender; j <= lastDefender; j++) {
                    if (GameScreen.playerSprites[j].zone == laneZone && GameScreen.playerSprites[j].currentAction != 27) {
                        Actor.zoneAlert = true;
                        GameScreen.playerSprites[j].setPose(4);
                    }
                }
                return;
            }

            case 10:
                // Event 10 steps a set play through restartPhase. -1 becomes 2 and 2 becomes 1,
                // and both run the set-up below. A call with phase 1 or 0 ends it by setting 0 and
                // putting every player except slot into mode 0. In gameMode 64, that ending call
                // sets phase 2 again instead.
                if (Actor.restartPhase == -1) {
                    GameScreen.replayPending = false;
                    Actor.restartPhase = 2;
                    GameScreen.receiverSlot = -1;
                    GameScreen.tickerFrame = 0;
                    GameRules.applyQueuedSubstitutions();
                } else {
                    if (Actor.restartPhase != 2) {
                        if (GameScreen.gameMode == 64) {
                            Actor.restartPhase = 2;
                            return;
                        }
                        Actor.restartPhase = 0;
                        GameScreen.cameraFollowsPlay = true;
                        for (int j = 0; j < 10; j++) {
                            if (j != slot) {
                                GameScreen.playerSprites[j].setMode(0);
                            }
                        }
                        return;
                    }
                    Actor.restartPhase = 1;
                }

                GameScreen.cameraFollowsPlay = false;
                // gameMode 64 places only player 0, at (59392, 40832), facing the attacking
                // direction with control, role 2 and stateId 91, then switches to screen 27.
                if (GameScreen.gameMode == 64) {
                    GameScreen.restartSlot = 0;
                    GameScreen.playerSprites[0].roleFlags = 2;
                    GameScreen.playerSprites[0].controlled = true;
                    GameScreen.camera.holder = 0;
                    GameScreen.camera.lastHolder = 0;
                    GameScreen.playerSprites[0].x = 59392;
                    GameScreen.playerSprites[0].y = 40832;
                    GameScreen.playerSprites[0].direction = GameScreen.offenseAttacksRight ? 1 : 3;
                    GameScreen.playerSprites[0].flip = GameScreen.offenseAttacksRight ? 0 : 1;
                    GameScreen.playerSprites[0].snapToTarget();
                    GameScreen.playerSprites[0].stateId = 91;
                    GameScreen.changeScreen(27, 0);
                    GameScreen.cameraFollowsPlay = true;
                } else {
                    // Otherwise every player is placed from freeThrowPositions, which holds x,y
                    // pairs. Attackers use pairs 0 to 4 with role 4, and defenders use pairs 5 to
                    // 9 with role 262144. When the offence attacks right, x is mirrored as 118784
                    // minus the table value.
                    for (int i = 0; i < 10; i++) {
                        if (i == GameScreen.restartSlot) {
                            GameScreen.playerSprites[i].controlled = true;
                            GameScreen.camera.holder = i;
                            GameScreen.camera.lastHolder = i;
                        } else {
                            GameScreen.playerSprites[i].controlled = false;
                        }
                        GameScreen.playerSprites[i].direction = GameScreen.offenseAttacksRight ? 1 : 3;
                        GameScreen.playerSprites[i].flip = GameScreen.offenseAttacksRight ? 0 : 1;
                        GameScreen.playerSprites[i].setMode(0);
                        if ((GameScreen.playerSprites[i].roleFlags & 0xffff) != 0) {
                            // The starting player swaps formation spots with the point guard
                            int formationSlot = i;
                            // When restartSlot is not 0 or 5, it takes pair 0 and the point player
                            // of slot 0 or 5 takes restartSlot's pair. With restartSlot 3, player
                            // 3 uses pair 0 and player 0 uses pair 3.
                            if (GameScreen.restartSlot != 0 && GameScreen.restartSlot != 5) {
                                if (i != 0 && i != 5) {
                                    if (i == GameScreen.restartSlot) {
                                        formationSlot = GameScreen.playerSprites[GameScreen.restartSlot].homeTeam ? 0 : 5;
                                    }
                                } else {
                                    formationSlot = GameScreen.restartSlot;
                                }
                            }
                            // % binds before <<, so formationSlot % 5 << 1 is twice the pair
                            // number, the x index, and adding 1 gives y. Defenders use (i % 5 + 5)
                            // * 2, so player 7 reads entries 14 and 15.
                            GameScreen.playerSprites[i].x = !GameScreen.offenseAttacksRight ? GameScreen.freeThrowPositions[formationSlot % 5 << 1] : 118784 - GameScreen.freeThrowPositions[formationSlot % 5 << 1];
                            GameScreen.playerSprites[i].y = GameScreen.freeThrowPositions[(formationSlot % 5 << 1) + 1];
                            GameScreen.playerSprites[i].roleFlags = 4;
                        } else {
                            GameScreen.playerSprites[i].x = !GameScreen.offenseAttacksRight ? GameScreen.freeThrowPositions[i % 5 + 5 << 1] : 118784 - GameScreen.freeThrowPositions[i % 5 + 5 << 1];
                            GameScreen.playerSprites[i].y = GameScreen.freeThrowPositions[(i % 5 + 5 << 1) + 1];
                            GameScreen.playerSprites[i].roleFlags = 262144;
                        }
                        GameScreen.playerSprites[i].snapToTarget();
                    }
                    // Halving the flags turns 4 into 2, or 262144 into 131072. It applies to
                    // restartSlot when that is 0 to 4, and to player 0 when restartSlot is 5 or
                    // more.
                    if (GameScreen.restartSlot <= 4) {
                        GameScreen.playerSprites[GameScreen.restartSlot].roleFlags = GameScreen.playerSprites[GameScreen.restartSlot].roleFlags >> 1;
                    } else {
                        GameScreen.playerSprites[0].roleFlags = GameScreen.playerSprites[0].roleFlags >> 1;
                    }
                }
                GameScreen.camera.setState(0);
                GameScreen.camera.setState(Camera.HELD);
                GameRules.scrollView(true);
                return;

            case 11:
                // Event 11 stops the clocks. When randomRange(0, 100) is below 10 it sets pending
                // action 6; otherwise it goes straight to event 17 for the camera's slot.
                GameScreen.pauseCounter = 0;
                GameScreen.gameClockRunning = false;
                GameScreen.clockRunning = false;
                GameScreen.possessionChanged = false;
                if (Entity.randomRange(0, 100) < 10) {
                    GameRules.setPendingAction(6);
                    return;
                }
                dispatchEvent(GameScreen.camera.slotId, 17);
                return;

            case 12:
                // Swap attacking and defending role flags
                for (int i = 0; i < 10; i++) {
                    if ((GameScreen.playerSprites[i].roleFlags & 0xffff) != 0) {
                        GameScreen.playerSprites[i].roleFlags = GameScreen.playerSprites[i].roleFlags << 16;
                        if (GameScreen.playerSprites[i].position == 0) {
                            GameScreen.playerSprites[i].reactionDelay = Entity.randomRange(0, 0);
                        } else if (GameScreen.playerSprites[i].position != 4 && GameScreen.playerSprites[i].position != 3) {
                            GameScreen.playerSprites[i].reactionDelay = Entity.randomRange(0, 0);
                        } else {
                            GameScreen.playerSprites[i].reactionDelay = Entity.randomRange(0, 0);
                        }
                    } else {
                        // Home players read opponentTactics and away players read userTactics.
                        int teamMask = GameScreen.playerSprites[i].homeTeam ? GameScreen.opponentTactics : GameScreen.userTactics;
                        GameScreen.playerSprites[i].roleFlags = GameScreen.playerSprites[i].roleFlags >> 16;
                        if (GameScreen.playerSprites[i].position == 0) {
                            GameScreen.playerSprites[i].reactionDelay = Entity.randomRange(5, 15);
                        } else if (GameScreen.playerSprites[i].position != 4 && GameScreen.playerSprites[i].position != 3) {
                            if ((teamMask & 0x10) != 0) {
                                GameScreen.playerSprites[i].reactionDelay = 0;
                            } else {
                                GameScreen.playerSprites[i].reactionDelay = Entity.randomRange(0, 5);
                            }
                        } else {
                            GameScreen.playerSprites[i].reactionDelay = Entity.randomRange(0, 10);
                        }
                    }
                    // Whichever player ends at role 2 or 131072 gets no reaction delay.
                    if (GameScreen.playerSprites[i].roleFlags == 2 || GameScreen.playerSprites[i].roleFlags == 131072) {
                        GameScreen.playerSprites[i].reactionDelay = 0;
                    }
                }
                // The swap finishes by clearing the steal count, applying formation 3 and clearing
                // key flags.
                Actor.stealCount = 0;
                GameScreen.applyFormation(3);
                GameScreen.clearKeyFlags();
                return;

            case 13:
                // Event 13 gives slot the ball for an inbound. Every player loses control, hold
                // time and emotion and enters mode 19. Slot then gets control, pose 46 toward its
                // facing, the held ball, formation 2 and mode 10.
                GameScreen.inAttackHalf = GameScreen.playerSprites[slot].facingRight
                        ? GameScreen.playerSprites[slot].x > 59392
                        : GameScreen.playerSprites[slot].x < 59392;
                for (int i = 0; i < 10; i++) {
                    GameScreen.playerSprites[i].controlled = false;
                    GameScreen.playerSprites[i].holdTime = 0;
                    GameScreen.playerSprites[i].setMode(19);
                    GameScreen.playerSprites[i].emotion = -1;
                }
                GameScreen.playerSprites[slot].controlled = true;
                GameScreen.playerSprites[slot].setPose(46, GameScreen.playerSprites[slot].facingRight ? 0 : 1);
                GameScreen.camera.setState(0);
                GameScreen.camera.setState(Camera.HELD);
                GameScreen.camera.lastHolder = slot;
                GameScreen.camera.holder = slot;
                GameScreen.applyFormation(2);
                GameScreen.playerSprites[slot].setMode(10);
                // Players at role 2 or 131072 are demoted by a left shift. A home slot then
                // becomes role 2. For an away slot, the player from findNearest(true, -1, false),
                // or player 0 in gameMode 32, becomes 131072.
                for (int i = 0; i < 10; i++) {
                    if (GameScreen.playerSprites[i].roleFlags == 2
                            || GameScreen.playerSprites[i].roleFlags == 131072) {
                        GameScreen.playerSprites[i].roleFlags = GameScreen.playerSprites[i].roleFlags << 1;
                    }
                }
                if (GameScreen.playerSprites[slot].homeTeam) {
                    GameScreen.playerSprites[slot].roleFlags = 2;
                } else {
                    GameScreen.playerSprites[GameScreen.gameMode != 32
                            ? GameScreen.playerSprites[slot].findNearest(true, -1, false) : 0].roleFlags = 131072;
                }
                GameRules.scrollView(true);
                return;

            case 14: {
                // Event 14 makes slot's inbound pass to passTarget like event 2, but with the
                // INBOUND and PASS camera flags together. Slot loses control first and everyone
                // else goes to mode 0.
                GameScreen.playerSprites[slot].controlled = false;
                GameScreen.applyFormation(3);
                for (int i = 0; i < 10; i++) {
                    if (i != slot) {
                        GameScreen.playerSprites[i].setMode(0);
                    }
                }
                // Roles move only for a home passer: the passer goes to 4 and the target to 2.
                if (GameScreen.playerSprites[slot].homeTeam) {
                    GameScreen.playerSprites[slot].roleFlags = 4;
                    GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].roleFlags = 2;
                }
                GameScreen.camera.setState(0);
                GameScreen.camera.setState(Camera.INBOUND | Camera.PASS);
                GameScreen.camera.throwTo(GameScreen.playerSprites[slot].passTarget, 0);
                // The receiver's timer is preserved across setMode, as in event 2.
                int receiverTimer = GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].timer;
                GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].setMode(11);
                GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].timer = receiverTimer;
                if (GameScreen.playerSprites[slot].homeTeam && GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].assignedSlot != -1) {
                    GameScreen.slotMap[GameScreen.playerSprites[GameScreen.playerSprites[slot].passTarget].assignedSlot] = -1;
                }
                GameScreen.playerSprites[slot].releaseBall();
                // inAttackHalf is recomputed from the passer's position, using the same midline
                // test as event 1.
                GameScreen.inAttackHalf = GameScreen.playerSprites[slot].facingRight
                        ? GameScreen.playerSprites[slot].x > 59392
                        : GameScreen.playerSprites[slot].x < 59392;
                GameScreen.possessionChanged = true;
                if (GameScreen.differs(GameScreen.userTeamIsHome, GameScreen.playerSprites[slot].homeTeam)) {
                    if (GameScreen.quarter >= 3) {
                        return;
                    }
                }
                return;
            }

            case 15:
                // Event 15 freezes play. Every player goes to mode -1, and the player at role 2 or
                // 131072 is demoted by a left shift.
                for (int i = 0; i < 10; i++) {
                    GameScreen.playerSprites[i].setMode(-1);
                    if (GameScreen.playerSprites[i].roleFlags == 2
                            || GameScreen.playerSprites[i].roleFlags == 131072) {
                        GameScreen.playerSprites[i].roleFlags <<= 1;
                    }
                }
                return;

            case 17:
                // Event 17 follows a dead ball. With replays on (saveData 2 at 1), it starts a
                // replay at 120 ms per frame with input off and music -1. Otherwise, time left
                // leads to event 6; period index 3 or later with unequal scores leads to event 27;
                // anything else leads to event 32.
                if (GameScreen.saveData[2] == 1) {
                    GameScreen.replayMode = true;
                    GameScreen.allowInput = false;
                    GameScreen.frameDelayMs = 120;
                    // replayPos is computed in a 130-entry ring using the low 16 bits of
                    // trailTail. When trailHead is above that tail it is (tail + 100) % 130 if
                    // trailHead + 30 < tail + 130, else trailHead; otherwise the test is trailHead
                    // + 30 < tail. Tail 50 with head 100 gives 20, and tail 10 with head 100 gives
                    // 110.
                    GameScreen.replayPos = GameScreen.trailHead > (GameScreen.trailTail & 0xffff)
                            ? GameScreen.trailHead + 30 < 130 + (GameScreen.trailTail & 0xffff)
                                    ? ((GameScreen.trailTail & 0xffff) + 130 - 30) % 130 : GameScreen.trailHead
                            : GameScreen.trailHead + 30 < (GameScreen.trailTail & 0xffff)
                                    ? ((GameScreen.trailTail & 0xffff) + 130 - 30) % 130 : GameScreen.trailHead;
                    music = -1;
                    break;
                }
                if (GameScreen.gameClockMillis > 0L) {
                    dispatchEvent(GameScreen.camera.slotId, 6);
                    return;
                }
                if (GameScreen.quarter >= 3 && GameScreen.teamStats[0] != GameScreen.teamStats[19]) {
                    dispatchEvent(0, 27);
                    return;
                }
                dispatchEvent(GameScreen.camera.slotId, 32);
                return;

            case 18:
                // Event 18 runs only while the ball is shot or loose and time remains. Distances
                // are measured from the ball when it is loose, else from the hoop the offence
                // attacks.
                if (GameScreen.camera.hasFlag(Camera.SHOT | Camera.LOOSE) && GameScreen.gameClockMillis > 0L) {
                    Entity reference = GameScreen.camera.isLoose() ? GameScreen.camera : GameScreen.hoops[GameScreen.offenseAttacksRight ? 1 : 0];
                    int nearestHome = reference.findNearest(true, -1, false);
                    // Each of the two nearest players goes to mode 12 at stateId 50, unless
                    // already in one of the listed actions.
                    if (GameScreen.playerSprites[nearestHome].currentAction != 27
                            && GameScreen.playerSprites[nearestHome].currentAction != 12
                            && GameScreen.playerSprites[nearestHome].currentAction != 15
                            && GameScreen.playerSprites[nearestHome].currentAction != 25
                            && GameScreen.playerSprites[nearestHome].currentAction != 4
                            && GameScreen.playerSprites[nearestHome].currentAction != -1) {
                        GameScreen.playerSprites[nearestHome].setMode(12);
                        GameScreen.playerSprites[nearestHome].stateId = 50;
                    }
                    // If the nearest home player lacks role 2 or 131072, the player holding that
                    // role is demoted and the nearest one's flags are halved, so 4 becomes 2 and
                    // 262144 becomes 131072.
                    if (GameScreen.playerSprites[nearestHome].roleFlags != 2
                            && GameScreen.playerSprites[nearestHome].roleFlags != 131072) {
                        for (int i = 0; i < 10; i++) {
                            if (GameScreen.playerSprites[i].roleFlags == 2
                                    || GameScreen.playerSprites[i].roleFlags == 131072) {
                                GameScreen.playerSprites[i].roleFlags <<= 1;
                            }
                        }
                        GameScreen.playerSprites[nearestHome].roleFlags >>= 1;
                    }
                    int nearestAway = reference.findNearest(false, -1, false);
                    if (GameScreen.playerSprites[nearestAway].currentAction != 27
                            && GameScreen.playerSprites[nearestAway].currentAction != 12
                            && GameScreen.playerSprites[nearestAway].currentAction != 15
                            && GameScreen.playerSprites[nearestAway].currentAction != 25
                            && GameScreen.playerSprites[nearestAway].currentAction != 4
                            && GameScreen.playerSprites[nearestAway].currentAction != -1) {
                        GameScreen.playerSprites[nearestAway].setMode(12);
                        GameScreen.playerSprites[nearestAway].stateId = 50;
                    }
                    // Anyone else still in action 12 returns to mode 0, so only the two nearest
                    // players keep it.
                    for (int i = 0; i < 10; i++) {
                        if (i != nearestHome && i != nearestAway && GameScreen.playerSprites[i].currentAction == 12) {
                            GameScreen.playerSprites[i].setMode(0);
                        }
                    }
                }
                return;

            case 26:
                // Event 26 sets emotions around Camera.lastTouch. Opponents guarding that player
                // get 170 plus randomRange(0, 3), everyone else gets 0, and lastTouch itself gets
                // 167 plus randomRange(0, 5).
                for (int i = 0; i <= 9; i++) {
                    if (GameScreen.playerSprites[i].homeTeam != GameScreen.playerSprites[Camera.lastTouch].homeTeam
                            && GameScreen.playerSprites[i].guardTarget == Camera.lastTouch) {
                        GameScreen.playerSprites[i].emotion = 170 + Entity.randomRange(0, 3);
                    } else {
                        GameScreen.playerSprites[i].emotion = 0;
                    }
                }
                GameScreen.playerSprites[Camera.lastTouch].emotion = 167 + Entity.randomRange(0, 5);
                return;

            case 27: {
                // Event 27 ends the game. The clocks stop, and clip 7 plays when teamStats 0 beats
                // teamStats 19, clip 8 otherwise, ties included. updateOverlays finishes the game
                // when that clip ends.
                GameScreen.shotClockSeconds = 24;
                GameScreen.shotClockRunning = false;
                GameScreen.gameClockRunning = false;
                GameScreen.fadeStep = 0;
                GameRules.setShotPhase(0);
                GameScreen.clockRunning = true;
                GameScreen.replayMode = false;
                GameScreen.setClipMode(GameScreen.teamStats[0] > GameScreen.teamStats[19] ? 7 : 8);
                boolean homeWon = GameScreen.teamStats[0] > GameScreen.teamStats[19];
                // Players on the losing side get emotion 170 and winners get 167 plus
                // randomRange(0, 5). Controlled players are stopped with no hold time.
                for (int i = 0; i <= 9; i++) {
                    if (GameScreen.playerSprites[i].homeTeam != homeWon) {
                        GameScreen.playerSprites[i].emotion = 170;
                    } else {
                        GameScreen.playerSprites[i].emotion = 167 + Entity.randomRange(0, 5);
                    }
                    if (GameScreen.playerSprites[i].controlled) {
                        GameScreen.playerSprites[i].setMode(0);
                        GameScreen.playerSprites[i].holdTime = 0;
                    }
                }
                // Music 4 follows a home win and 3 otherwise; it is played after the switch.
                music = homeWon ? 4 : 3;
                break;
            }

            case 30:
                // Event 30 acts on a referee call only when refereeCall indexes disabledRules,
                // that rule is not 1, and gameMode is not 32. It stores slot as focusSlot, starts
                // the matching banner for updateOverlays, stops the clocks and freezes players
                // through event 15.
                if (GameScreen.refereeCall < GameScreen.disabledRules.length
                        && GameScreen.disabledRules[GameScreen.refereeCall] != 1
                        && GameScreen.gameMode != 32) {
                    GameScreen.focusSlot = slot;
                    GameScreen.clipTimer = 0;
                    GameScreen.callBannerId = GameScreen.refereeCall;
                    GameScreen.receiverSlot = -1;
                    GameScreen.shotClockRunning = false;
                    GameScreen.gameClockRunning = false;
                    GameScreen.fadeStep = 0;
                    GameRules.setShotPhase(0);
                    dispatchEvent(slot, 15);
                    // Calls 0 and 4 to 6 add one to stat 11 and to per-period stat 14 plus quarter
                    // for focusSlot. updateOverlays compares that per-period count with 5.
                    if (GameScreen.refereeCall >= 4 && GameScreen.refereeCall <= 6
                            || GameScreen.refereeCall == 0) {
                        GameScreen.addScoreDelta(GameScreen.focusSlot, 11, 1);
                        GameScreen.addScoreDelta(GameScreen.focusSlot, 14 + GameScreen.quarter, 1);
                    }
                    // Call 2 plays effect -1, and every other call plays effect 10.
                    if (GameScreen.refereeCall == 2) {
                        Effects.playEffect(-1);
                        return;
                    }
                    Effects.playEffect(10);
                    return;
                }
                return;

            case 31: {
                // Event 31 starts a period. In periods 0 and 1, Camera.lastTouch follows
                // possessionTeam; period 2 reverses it; from period 3 it is left unchanged. The
                // inbounder then comes from the other side of lastTouch, as in event 6.
                GameScreen.receiverSlot = -1;
                if (GameScreen.quarter != 0 && GameScreen.quarter != 1) {
                    if (GameScreen.quarter == 2) {
                        Camera.lastTouch = GameScreen.possessionTeam == 0 ? 5 : 0;
                    }
                } else {
                    Camera.lastTouch = GameScreen.possessionTeam == 0 ? 0 : 5;
                }
                int inbounder = Camera.lastTouch <= 4 ? 8 : 3;
                // Game state is reset before the ticker restarts with a type 1 score record.
                GameScreens.resetGameState();
                GameScreen.tickerFrame = 0;
                GameRules.applyQueuedSubstitutions();
                GameRules.addRecord(1, 0, 0);
                if (GameScreen.quarter < 4) {
                    // Before period 4, the camera starts at x 10 when the inbounder's team faces
                    // right, and at mapWidth * 8 - 186 otherwise.
                    GameScreen.cameraX = inbounder <= 4 && GameScreen.playerSprites[0].facingRight
                            || inbounder > 4 && GameScreen.playerSprites[5].facingRight
                            ? 10 : GameScreen.mapWidth * 8 - 10 - 176;
                    for (int i = 0; i < 10; i++) {
                        GameScreen.playerSprites[i].setPose(0, GameScreen.playerSprites[i].flip);
                        GameScreen.playerSprites[i].setMode(36);
                        // Players walk on in mode 36 from randomRange(30, 150) shifted left 8
                        // either side of x 59392, with the user team on the lower side. Rows start
                        // at y 55296 and step 60 << 8 per roster position, so player 7 starts at
                        // 55296 + 30720 = 86016.
                        GameScreen.playerSprites[i].x = GameScreen.userTeamIsHome && i < 5 || !GameScreen.userTeamIsHome && i >= 5
                                ? 59392 - (Entity.randomRange(30, 150) << 8)
                                : 59392 + (Entity.randomRange(30, 150) << 8);
                        GameScreen.playerSprites[i].y = 55296 + (i % 5 * 60 << 8);
                        GameScreen.playerSprites[i].stateId = 303;
                        GameScreen.playerSprites[i].controlled = false;
                    }
                    // If the inbounder is defending, event 12 swaps roles before formation 4 is
                    // applied.
                    if ((GameScreen.playerSprites[inbounder].roleFlags & 0x7fff0000) != 0) {
                        dispatchEvent(inbounder, 12);
                    }
                    GameScreen.applyFormation(4);
                    // The inbounder walks to the same baseline spot as event 6 and is given
                    // control and the held ball.
                    GameScreen.playerSprites[inbounder].targetX = GameScreen.playerSprites[inbounder].facingRight ? 1536 : 118016;
                    GameScreen.playerSprites[inbounder].targetY = 40832;
                    GameScreen.playerSprites[inbounder].controlled = true;
                    GameScreen.camera.setState(0);
                    GameScreen.camera.setState(Camera.HELD);
                    GameScreen.camera.lastHolder = inbounder;
                    GameScreen.camera.holder = inbounder;
                    GameScreen.cameraFollowsPlay = false;
                    return;
                }
                // From period 4 on there is a tip-off. Roles swap if player 0 defends, the camera
                // starts at x 144, and each player walks to its tipOffPositions pair. When the
                // user team is away, indices swap halves (i < 5 uses i + 5, else i - 5), so player
                // 2 reads entries 14 and 15.
                if ((GameScreen.playerSprites[0].roleFlags & 0x7fff0000) != 0) {
                    dispatchEvent(0, 12);
                }
                GameScreen.cameraX = 144;
                for (int i = 0; i < 10; i++) {
                    GameScreen.playerSprites[i].setPose(0, GameScreen.playerSprites[i].flip);
                    GameScreen.playerSprites[i].setMode(36);
                    GameScreen.playerSprites[i].targetX = GameScreen.tipOffPositions[(GameScreen.userTeamIsHome ? i : (i < 5 ? i + 5 : i - 5)) << 1];
                    GameScreen.playerSprites[i].targetY = GameScreen.tipOffPositions[((GameScreen.userTeamIsHome ? i : (i < 5 ? i + 5 : i - 5)) << 1) + 1];
                    GameScreen.playerSprites[i].x = GameScreen.userTeamIsHome && i < 5 || !GameScreen.userTeamIsHome && i >= 5
                            ? 59392 - (Entity.randomRange(30, 150) << 8)
                            : 59392 + (Entity.randomRange(30, 150) << 8);
                    GameScreen.playerSprites[i].y = 55296 + (i % 5 * 60 << 8);
                    GameScreen.playerSprites[i].stateId = 302;
                    GameScreen.playerSprites[i].controlled = false;
                }
                GameScreen.camera.setState(0);
                // The ball entity is parked at x -25600 after setState(0), with no holder state
                // given.
                GameScreen.camera.x = -25600;
                GameScreen.cameraFollowsPlay = false;
                return;
            }

            case 32:
                // Event 32 stops play after time runs out. Players freeze through event 15, the
                // clocks stop and banner 9 starts; updateOverlays ends the game when that banner
                // finishes.
                dispatchEvent(slot, 15);
                GameScreen.shotClockSeconds = 24;
                GameScreen.shotClockRunning = false;
                GameScreen.gameClockRunning = false;
                GameScreen.fadeStep = 0;
                GameRules.setShotPhase(0);
                GameScreen.callBannerId = 9;
                Effects.playEffect(-1);
                GameScreen.clockRunning = true;
                GameScreen.replayMode = false;
                GameScreen.clipTimer = 0;
                return;

            default:
                return;
        }
        Effects.play(music, false);
    }

    /**
     * Draws the title splash. Music 7 is started once, a full-screen colour and the splash image
     * are drawn, and string 403 blinks on the first 6 of every 12 frames. Any key resets input,
     * switches to screen 33 and drops the image reference.
     */
    static void drawSplash() {
        if (!Effects.titleMusicStarted) {
            Effects.play(7, false);
            Effects.titleMusicStarted = true;
        }
        GameScreen.fillScreenRect(2173801, -1, 0, 0, 176, 220);
        GameScreen.drawImage(GameScreen.splashImage, 0, 0);
        if (GameScreen.frameCounter % 12L < 6L) {
            GameScreen.drawText(GameScreen.stringTable[403], 88, 110, 4113);
        }
        if (GameScreen.activeKeys != 0) {
            GameScreen.resetInput();
            GameScreen.changeScreen(33, 0);
            GameScreen.splashImage = null;
        }
    }

    /**
     * Animates, draws and handles input for season panel panelId, one step per call.
     * panelSlideState -1 slides in, 0 is idle and reads keys, and 1 slides out. Returns false once
     * scrollY reaches 176, when the panel is hidden, and true otherwise. Entries 0, 2, 3 and 4 of
     * a seasonPanelPages page give the slide-in top, content height, title string and
     * confirm-sound flag.
     */
    public static boolean updateSeasonPanel(int panelId) {
        // Slide the panel in or out
        if (GameScreen.panelSlideState == -1) {
            // Sliding in, scrollY falls 30 per call to page 0's top and is clamped there. From 176
            // to a top of 40 it reads 146, 116, 86, 56 and then 40.
            if (GameScreen.scrollY <= GameScreen.seasonPanelPages[panelId][0][0]) {
                GameScreen.panelSlideState = 0;
            } else {
                GameScreen.scrollY -= 30;
                if (GameScreen.scrollY < GameScreen.seasonPanelPages[panelId][0][0]) {
                    GameScreen.scrollY = GameScreen.seasonPanelPages[panelId][0][0];
                    GameScreen.panelSlideState = 0;
                }
                // Content starts 15 pixels below the panel's top edge.
                GameScreen.menuOffset = GameScreen.scrollY + 15;
            }
        } else if (GameScreen.panelSlideState == 1) {
            // Sliding out of panel 0 also sends the next-match banner back up.
            if (panelId == 0) {
                GameScreen.nextMatchBannerDirection = -1;
            }
            GameScreen.scrollY += 30;
            GameScreen.menuOffset = GameScreen.scrollY + 15;
        }

        if (panelId == 0) {
            // The banner moves 30 pixels per call in nextMatchBannerDirection, stopping at y 30
            // going down and -60 going up, for example -60, -30, 0, 30.
            GameScreen.nextMatchBannerY += 30 * GameScreen.nextMatchBannerDirection;
            if (GameScreen.nextMatchBannerDirection == 1) {
                if (GameScreen.nextMatchBannerY >= 30) {
                    GameScreen.nextMatchBannerDirection = 0;
                    GameScreen.nextMatchBannerY = 30;
                }
            } else if (GameScreen.nextMatchBannerDirection == -1 && GameScreen.nextMatchBannerY <= -60) {
                GameScreen.nextMatchBannerDirection = 0;
                GameScreen.nextMatchBannerY = -60;
            }

            // Next opponent preview
            if (GameScreen.saveData[46] != GameScreen.seasonLengths[GameScreen.saveData[41]] / 2) {
                // A nonzero count in saveData 1558 means the knockout pairs from 1560 onward
                // apply. Zero means the league fixture byte at 1158 plus the team index applies.
                if (GameScreen.saveData[1558] != 0) {
                    int fixtureIndex = 0;
                    // The user team is searched among the 16 team bytes from 1560. Its partner is
                    // the next byte for an even index and the previous byte for an odd one. If the
                    // user team is absent, index 0 is used.
                    for (int i = 0; i < 16; i++) {
                        if (GameScreen.saveData[1560 + i] == GameScreen.saveData[40]) {
                            fixtureIndex = i;
                            break;
                        }
                    }

                    byte opponent;
                    if (fixtureIndex % 2 == 0) {
                        opponent = GameScreen.saveData[1560 + fixtureIndex + 1];
                    } else {
                        opponent = GameScreen.saveData[1560 + fixtureIndex - 1];
                    }

                    boolean visible = true;
                    // The preview is hidden once either side of the user's pairing has reached
                    // seriesWinsNeeded wins in the bytes from 1576.
                    if (GameScreen.saveData[1558] > 0) {
                        int fixedDepth = GameRules.seriesWinsNeeded();
                        for (int ti = 0; ti < GameScreen.saveData[1558]; ti++) {
                            if ((GameScreen.saveData[1560 + ti * 2] == GameScreen.saveData[40]
                                    || GameScreen.saveData[1560 + ti * 2 + 1] == GameScreen.saveData[40])
                                    && (GameScreen.saveData[1576 + ti * 2] == fixedDepth
                                    || GameScreen.saveData[1576 + ti * 2 + 1] == fixedDepth)) {
                                visible = false;
                                break;
                            }
                        }
                    }

                    // Opponent 30 means no match to show. isFirstHome for the round in saveData
                    // 1559 decides which team is home, and the home badge is drawn at x 50 with
                    // the other at 100.
                    if (opponent != 30 && visible) {
                        byte homeTeam = GameScreen.saveData[40];
                        if (fixtureIndex % 2 == 0 ? !GameRules.isFirstHome(GameScreen.saveData[1559], 0)
                                : !GameRules.isFirstHome(GameScreen.saveData[1559], 1)) {
                            homeTeam = opponent;
                        }
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, GameScreen.saveData[40],
                                homeTeam == GameScreen.saveData[40] ? 50 : 100,
                                GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY, 0, 0, 0, 0, -1);
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, opponent,
                                homeTeam == GameScreen.saveData[40] ? 100 : 50,
                                GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY, 0, 0, 0, 0, -1);
                        GameScreen.drawText("-", 88, GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY + 6, 16);
                    }
                } else {
                    // The fixture byte keeps the opponent in its low six bits and sets bit 0x40
                    // when the user team is at home. Without that bit, the opponent is home.
                    int opponent = GameScreen.saveData[1158 + GameScreen.saveData[40]] & 0x3f;
                    if (opponent != 30) {
                        int homeTeam = GameScreen.saveData[40];
                        if ((GameScreen.saveData[1158 + GameScreen.saveData[40]] & 0x40) == 0) {
                            homeTeam = opponent;
                        }
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, GameScreen.saveData[40],
                                homeTeam == GameScreen.saveData[40] ? 50 : 100,
                                GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY, 0, 0, 0, 0, -1);
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, opponent,
                                homeTeam == GameScreen.saveData[40] ? 100 : 50,
                                GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY, 0, 0, 0, 0, -1);
                        GameScreen.drawText("-", 88, GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY + 6, 16);
                    }
                }
            } else {
                // User teams below 15 get badge 30 on the left and 31 on the right; other teams
                // get the reverse.
                if (GameScreen.saveData[40] < 15) {
                    GameScreen.sprites[12].drawFrame(GameScreen.graphics, 30, 50,
                            GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY, 0, 0, 0, 0, -1);
                    GameScreen.sprites[12].drawFrame(GameScreen.graphics, 31, 100,
                            GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY, 0, 0, 0, 0, -1);
                } else {
                    GameScreen.sprites[12].drawFrame(GameScreen.graphics, 31, 50,
                            GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY, 0, 0, 0, 0, -1);
                    GameScreen.sprites[12].drawFrame(GameScreen.graphics, 30, 100,
                            GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY, 0, 0, 0, 0, -1);
                }
                GameScreen.drawText("-", 88, GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY + 6, 16);
            }
        }

        // At 176 the panel is fully off screen. The slide stops, a menuIndex of 10 or 11 returns
        // to 0, and the method returns without drawing or reading keys.
        if (GameScreen.scrollY >= 176) {
            GameScreen.scrollY = 176;
            GameScreen.panelSlideState = 0;
            if (GameScreen.menuIndex == 10 || GameScreen.menuIndex == 11) {
                GameScreen.menuIndex = 0;
            }
            return false;
        }

        // The panel background is clipped to the area between scrollY and y 176.
        GameScreen.setClip(GameScreen.graphics, 0, GameScreen.scrollY, 176, 176 - GameScreen.scrollY);
        GameScreen.sprites[12].drawFrame(GameScreen.graphics, 41, 88, GameScreen.scrollY, 0, 0, 0, 0, -1);

        // Panels 0, 6, 7, 10 and 11 always show page 0's title; the others follow panelPage.
        if (panelId != 0 && panelId != 6 && panelId != 7 && panelId != 10 && panelId != 11) {
            GameScreen.drawText(GameScreen.stringTable[GameScreen.seasonPanelPages[panelId][GameScreen.panelPage][3]], 17, GameScreen.scrollY + 5, 4097);
        } else {
            GameScreen.drawText(GameScreen.stringTable[GameScreen.seasonPanelPages[panelId][0][3]], 17, GameScreen.scrollY + 5, 4097);
        }
        boolean qualified = false;
        // Content is clipped from 15 pixels below the panel top down to y 171. The row loops below
        // test against the same band.
        GameScreen.setClip(GameScreen.graphics, 0, GameScreen.scrollY + 15, 176,
                171 - GameScreen.scrollY - 15);

        // Panels 10 and 11 show a message and then two choices. panelPage 0 highlights string 273
        // on the left, and page 1 highlights string 69 on the right.
        if (panelId == 10 || panelId == 11) {
            if (panelId == 10) {
                GameScreen.drawText(GameScreen.stringTable[384], 88, GameScreen.menuOffset, 856080, 160);
            } else {
                GameScreen.drawText(GameScreen.stringTable[385], 88, GameScreen.menuOffset, 856080, 160);
            }
            int choiceY = GameScreen.menuOffset + 26;
            if (GameScreen.panelPage == 0) {
                // The draw with renderText cleared is used to get textAdvance, so the red box
                // under the chosen text matches its width before the text is drawn over it.
                GameScreen.renderText = false;
                GameScreen.drawText(GameScreen.stringTable[273], 32, choiceY, 4097);
                GameScreen.renderText = true;
                GameScreen.graphics.setColor(16711680);
                GameScreen.graphics.fillRect(29, choiceY - 2, GameScreen.textAdvance + 6, 11);
                GameScreen.drawText(GameScreen.stringTable[273], 32, choiceY, 4097);
                GameScreen.drawText(GameScreen.stringTable[69], 144, choiceY, 4128);
            } else {
                GameScreen.renderText = false;
                GameScreen.drawText(GameScreen.stringTable[69], 144, choiceY, 4129);
                GameScreen.renderText = true;
                GameScreen.graphics.setColor(16711680);
                GameScreen.graphics.fillRect(144 - GameScreen.textAdvance - 3, choiceY - 2, GameScreen.textAdvance + 6, 11);
                GameScreen.drawText(GameScreen.stringTable[69], 144, choiceY, 4129);
                GameScreen.drawText(GameScreen.stringTable[273], 32, choiceY, 4096);
            }
        } else if (panelId == 8 || panelId == 9) {
            // Knockout round results
            int rowY = GameScreen.menuOffset;
            // Rows are 60 pixels apart. One is drawn only when its 55-pixel height can overlap the
            // content band, above y 171 and below scrollY + 15 - 55.
            int rowOffsetY = 0;
            if (panelId == 9) {
                rowOffsetY = 5;
            }
            for (int i = 0; i < GameScreen.saveData[1558]; i++) {
                if (rowY > GameScreen.scrollY + 15 - 55 && rowY < 171) {
                    // On panel 8, a pairing whose two scores are both zero is skipped by continue.
                    // That also skips the rowY step, so the row leaves no gap. Panel 9 shows every
                    // pairing.
                    if ((GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4) == 0
                            && GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4 + 2) == 0 || panelId != 8) && panelId != 9) {
                        continue;
                    }
                    if (panelId == 8) {
                        // Panel 8 shows the previous round. isFirstHome for saveData 1559 minus 1
                        // orders the teams with the home side on the left. Scores are the two-byte
                        // values at 1592 plus 4 times the pairing index.
                        boolean firstTeamHome = GameRules.isFirstHome((byte) (GameScreen.saveData[1559] - 1), i * 2);
                        byte leftTeam;
                        byte rightTeam;
                        if (firstTeamHome) {
                            leftTeam = GameScreen.saveData[1560 + i * 2];
                            rightTeam = GameScreen.saveData[1560 + i * 2 + 1];
                        } else {
                            leftTeam = GameScreen.saveData[1560 + i * 2 + 1];
                            rightTeam = GameScreen.saveData[1560 + i * 2];
                        }
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, leftTeam, 48, rowY + rowOffsetY, 0, 0, 0, 0, -1);
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, rightTeam, 102, rowY + rowOffsetY, 0, 0, 0, 0, -1);
                        GameScreen.drawText("-", 88, rowY + 6 + rowOffsetY, 16);
                        if (firstTeamHome) {
                            GameScreen.drawText(new StringBuffer().append("")
                                    .append(GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4)).toString(),
                                    43, rowY + 6 + rowOffsetY, 32);
                            GameScreen.drawText(new StringBuffer().append("")
                                    .append(GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4 + 2)).toString(),
                                    133, rowY + 6 + rowOffsetY, 0);
                        } else {
                            GameScreen.drawText(new StringBuffer().append("")
                                    .append(GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4 + 2)).toString(),
                                    43, rowY + 6 + rowOffsetY, 32);
                            GameScreen.drawText(new StringBuffer().append("")
                                    .append(GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4)).toString(),
                                    133, rowY + 6 + rowOffsetY, 0);
                        }
                        // The MVP is the two-byte id at 1624 + 4i when the first team wins, or at
                        // 1624 + 4i + 2 otherwise. A tie counts as a first-team win.
                        boolean firstTeamWon = true;
                        if (GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4)
                                < GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4 + 2)) {
                            firstTeamWon = false;
                        }
                        int mvp = GameScreen.readShortAt(GameScreen.saveData, firstTeamWon ? 1624 + i * 4 : 1624 + i * 4 + 2);
                        String mvpLine = new StringBuffer().append("|1")
                                .append(GameScreen.stringTable[268]).append(" |0")
                                .append(GameScreen.playerNames[mvp])
                                .append(" |1(")
                                .append(GameScreen.teamNames[GameScreen.saveData[firstTeamWon ? 1560 + i * 2 : 1560 + i * 2 + 1] * 3 + 1])
                                .append(")").toString();
                        GameScreen.drawText(mvpLine, 88, rowY + 34 + rowOffsetY, 4113);
                        // leftTeamWon maps the score comparison back through the home order, so
                        // the +1 highlight on the name flags lands on the winner.
                        boolean leftTeamWon = true;
                        if (GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4)
                                < GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4 + 2) && firstTeamHome
                                || GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4 + 2)
                                < GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4) && !firstTeamHome) {
                            leftTeamWon = false;
                        }
                        GameScreen.drawText(GameScreen.teamNames[leftTeam * 3 + 1], 85, rowY + 23 + rowOffsetY,
                                4128 + (leftTeamWon ? 1 : 0));
                        GameScreen.drawText(GameScreen.teamNames[rightTeam * 3 + 1], 91, rowY + 23 + rowOffsetY,
                                4096 + (leftTeamWon ? 0 : 1));
                    } else {
                        // Panel 9 shows series standings: wins per side from the bytes at 1576 +
                        // 2i, with a strictly higher count highlighted.
                        byte leftTeam = GameScreen.saveData[1560 + i * 2];
                        byte rightTeam = GameScreen.saveData[1560 + i * 2 + 1];
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, leftTeam, 48, rowY + rowOffsetY, 0, 0, 0, 0, -1);
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, rightTeam, 102, rowY + rowOffsetY, 0, 0, 0, 0, -1);
                        GameScreen.drawText("-", 88, rowY + 6 + rowOffsetY, 16);
                        GameScreen.drawText(new StringBuffer().append("")
                                .append(GameScreen.saveData[1576 + i * 2]).toString(),
                                43, rowY + 6 + rowOffsetY, 32);
                        GameScreen.drawText(new StringBuffer().append("")
                                .append(GameScreen.saveData[1576 + i * 2 + 1]).toString(),
                                133, rowY + 6 + rowOffsetY, 0);
                        int leftHighlight = 0;
                        int rightHighlight = 0;
                        if (GameScreen.saveData[1576 + i * 2] > GameScreen.saveData[1576 + i * 2 + 1]) {
                            leftHighlight = 1;
                        }
                        if (GameScreen.saveData[1576 + i * 2 + 1] > GameScreen.saveData[1576 + i * 2]) {
                            rightHighlight = 1;
                        }
                        GameScreen.drawText(GameScreen.teamNames[leftTeam * 3 + 1], 74, rowY + 23 + rowOffsetY, 4128 + leftHighlight);
                        GameScreen.drawText(GameScreen.teamNames[rightTeam * 3 + 1], 102, rowY + 23 + rowOffsetY, 4096 + rightHighlight);
                    }
                    GameScreen.graphics.setColor(6662875);
                    GameScreen.drawLine(15, rowY + 55, 161, rowY + 55);
                }
                rowY += 60;
            }
        } else if (panelId == 7) {
            // Panel 7 picks its message from saveData 1663: 16 and 32 have their own texts, and
            // any other value gets string 271.
            if (GameScreen.saveData[1663] == 16) {
                GameScreen.drawText(GameScreen.stringTable[326], 88, GameScreen.menuOffset + 5, 856081, 160);
            } else if (GameScreen.saveData[1663] == 32) {
                GameScreen.drawText(GameRules.expandTemplate(318), 88, GameScreen.menuOffset + 5, 856081, 160);
            } else {
                GameScreen.drawText(GameScreen.stringTable[271], 88, GameScreen.menuOffset + 5, 4113);
            }
        } else if (panelId == 6) {
            // The user's group spans standings positions 0 to 7 for teams below 15, and 15 to 22
            // otherwise. With saveData 42 at 1, any of those positions held by the user qualifies.
            // With 0, only first place in either group, at 1518 or 1533, qualifies.
            for (int i = GameScreen.saveData[40] < 15 ? 0 : 15; i < (GameScreen.saveData[40] < 15 ? 8 : 23); i++) {
                if (GameScreen.saveData[1518 + i] == GameScreen.saveData[40] && GameScreen.saveData[42] == 1
                        || GameScreen.saveData[42] == 0
                        && (GameScreen.saveData[1518] == GameScreen.saveData[40]
                        || GameScreen.saveData[1533] == GameScreen.saveData[40])) {
                    qualified = true;
                }
            }
            // qualified is computed only for panel 6 and is read again when the confirm key is
            // handled below.
            if (qualified) {
                GameScreen.drawText(GameScreen.stringTable[317], 88, GameScreen.menuOffset, 856081, 160);
            } else {
                GameScreen.drawText(GameRules.expandTemplate(325), 88, GameScreen.menuOffset, 856081, 160);
            }
        } else if (panelId == 12) {
            // Panels 12 and 13 choose their message by saveData 44. Panel 13's other message names
            // the team in saveData 45.
            if (GameScreen.saveData[44] == 1) {
                GameScreen.sprites[12].drawFrame(GameScreen.graphics, GameScreen.saveData[40],
                        88 - GameScreen.sprites[12].getFrameWidth(GameScreen.saveData[40]) / 2,
                        GameScreen.menuOffset, 0, 0, 0, 0, -1);
                GameScreen.drawText(GameScreen.stringTable[386], 88, GameScreen.menuOffset + 30, 856081, 160);
            } else {
                GameScreen.drawText(GameScreen.stringTable[387], 88, GameScreen.menuOffset + 15, 856081, 160);
            }
        } else if (panelId == 13) {
            if (GameScreen.saveData[44] == 1) {
                GameScreen.drawText(GameScreen.stringTable[388], 88, GameScreen.menuOffset, 856081, 160);
            } else {
                GameScreen.drawText(new StringBuffer().append(GameScreen.stringTable[389])
                        .append(GameScreen.teamNames[GameScreen.saveData[45] * 3 + 2])
                        .append("|0!").toString(), 88, GameScreen.menuOffset, 856081, 160);
            }
        } else if (panelId == 0) {
            // Main menu: play or skip the next match
            boolean seriesInProgress = true;
            // seriesInProgress uses the same won-series test as the preview above.
            if (GameScreen.saveData[1558] > 0) {
                int fixedDepth = GameRules.seriesWinsNeeded();
                for (int ti = 0; ti < GameScreen.saveData[1558]; ti++) {
                    if ((GameScreen.saveData[1560 + ti * 2] == GameScreen.saveData[40]
                            || GameScreen.saveData[1560 + ti * 2 + 1] == GameScreen.saveData[40])
                            && (GameScreen.saveData[1576 + ti * 2] == fixedDepth
                            || GameScreen.saveData[1576 + ti * 2 + 1] == fixedDepth)) {
                        seriesInProgress = false;
                        break;
                    }
                }
            }
            // The clip is widened 5 pixels up and 2 down so the highlight box fits around the
            // choices.
            GameScreen.setClip(GameScreen.graphics, 0, GameScreen.scrollY + 15 - 5, 176,
                    171 - GameScreen.scrollY - 15 + 7);
            // When there is a match to play, the two choices 273 and 69 are offered. Otherwise
            // page 1 is forced and only string 63 is shown highlighted, so confirming takes the
            // page 1 path.
            if (GameScreen.saveData[1558] == 0 && GameRules.hasNextMatch() || GameScreen.saveData[1558] > 0 && seriesInProgress) {
                if (GameScreen.panelPage == 0) {
                    GameScreen.renderText = false;
                    GameScreen.drawText(GameScreen.stringTable[273], 32, GameScreen.menuOffset, 4097);
                    GameScreen.renderText = true;
                    GameScreen.graphics.setColor(16711680);
                    GameScreen.graphics.fillRect(29, GameScreen.menuOffset - 2, GameScreen.textAdvance + 6, 11);
                    GameScreen.drawText(GameScreen.stringTable[273], 32, GameScreen.menuOffset, 4097);
                    GameScreen.drawText(GameScreen.stringTable[69], 144, GameScreen.menuOffset, 4128);
                } else {
                    GameScreen.renderText = false;
                    GameScreen.drawText(GameScreen.stringTable[69], 144, GameScreen.menuOffset, 4129);
                    GameScreen.renderText = true;
                    GameScreen.graphics.setColor(16711680);
                    GameScreen.graphics.fillRect(144 - GameScreen.textAdvance - 3, GameScreen.menuOffset - 2, GameScreen.textAdvance + 6, 11);
                    GameScreen.drawText(GameScreen.stringTable[69], 144, GameScreen.menuOffset, 4129);
                    GameScreen.drawText(GameScreen.stringTable[273], 32, GameScreen.menuOffset, 4096);
                }
            } else {
                GameScreen.panelPage = 1;
                GameScreen.renderText = false;
                GameScreen.drawText(GameScreen.stringTable[63], 88, GameScreen.menuOffset, 4113);
                GameScreen.renderText = true;
                GameScreen.fillScreenRect(16711680, -1, 88 - GameScreen.textAdvance / 2 - 3, GameScreen.menuOffset - 2,
                        GameScreen.textAdvance + 6, 11);
                GameScreen.drawText(GameScreen.stringTable[63], 88, GameScreen.menuOffset, 4113);
            }
            // In the league, the home team's map marker and both names are drawn. At the final,
            // the names are teamNames 90 and 93, the entries for teams 30 and 31.
            if (GameScreen.saveData[1558] == 0) {
                if (GameScreen.saveData[46] != GameScreen.seasonLengths[GameScreen.saveData[41]] / 2) {
                    int opponent = GameScreen.saveData[1158 + GameScreen.saveData[40]] & 0x3f;
                    if (opponent != 30) {
                        int homeTeam = GameScreen.saveData[40];
                        if ((GameScreen.saveData[1158 + GameScreen.saveData[40]] & 0x40) == 0) {
                            homeTeam = opponent;
                        }
                        GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
                        GameScreen.drawAnimFrame(12, 4, GameScreen.frameCounter, GameScreen.teamMapMarkerPositions[homeTeam * 2],
                                GameScreen.teamMapMarkerPositions[homeTeam * 2 + 1], 0, 0);
                        GameScreen.drawElementText(null, 32, 16, false);
                        GameScreen.drawElementText(GameScreen.teamNames[(homeTeam == GameScreen.saveData[40] ? GameScreen.saveData[40] : opponent) * 3 + 2],
                                32, 17, false);
                        GameScreen.drawElementText(GameScreen.teamNames[(homeTeam == GameScreen.saveData[40] ? opponent : GameScreen.saveData[40]) * 3 + 2],
                                32, 18, false);
                    }
                } else {
                    GameScreen.drawElementText(null, 32, 16, false);
                    GameScreen.drawElementText(GameScreen.teamNames[GameScreen.saveData[40] < 15 ? 90 : 93], 32, 17, false);
                    GameScreen.drawElementText(GameScreen.teamNames[GameScreen.saveData[40] < 15 ? 93 : 90], 32, 18, false);
                }
            } else if (seriesInProgress) {
                // For a knockout pairing, the opponent and home side are found the same way as in
                // the preview.
                int fixtureIndex = 0;
                for (int i = 0; i < 16; i++) {
                    if (GameScreen.saveData[1560 + i] == GameScreen.saveData[40]) {
                        fixtureIndex = i;
                        break;
                    }
                }

                byte opponent;
                if (fixtureIndex % 2 == 0) {
                    opponent = GameScreen.saveData[1560 + fixtureIndex + 1];
                } else {
                    opponent = GameScreen.saveData[1560 + fixtureIndex - 1];
                }
                if (opponent != 30) {
                    byte homeTeam = GameScreen.saveData[40];
                    if (fixtureIndex % 2 == 0 ? !GameRules.isFirstHome(GameScreen.saveData[1559], 0)
                            : !GameRules.isFirstHome(GameScreen.saveData[1559], 1)) {
                        homeTeam = opponent;
                    }
                    GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
                    GameScreen.drawAnimFrame(12, 4, GameScreen.frameCounter, GameScreen.teamMapMarkerPositions[homeTeam * 2],
                            GameScreen.teamMapMarkerPositions[homeTeam * 2 + 1], 0, 0);
                    GameScreen.drawElementText(null, 32, 16, false);
                    GameScreen.drawElementText(GameScreen.teamNames[(homeTeam == GameScreen.saveData[40] ? GameScreen.saveData[40] : opponent) * 3 + 2],
                            32, 17, false);
                    GameScreen.drawElementText(GameScreen.teamNames[(homeTeam == GameScreen.saveData[40] ? opponent : GameScreen.saveData[40]) * 3 + 2],
                            32, 18, false);
                }
            }
        } else if (panelId == 1 || panelId == 2) {
            // Round results and upcoming fixtures
            int rowY = GameScreen.menuOffset;
            // Panel 1 lists the last league round from the fixture bytes at 978. Panel 2 lists the
            // next round from 1158, shifted down 5 pixels.
            int rowOffsetY = 0;
            // Panel 1 needs a played round that is not the one right after the final. Panel 2
            // shows only on page 0 and only while saveData 47 is below 2.
            if (panelId == 1 && GameScreen.saveData[46] > 0
                    && GameScreen.saveData[46] != GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 1
                    || panelId == 2 && GameScreen.panelPage == 0 && GameScreen.saveData[47] < 2) {
                int fixtureBase = 978;
                if (panelId == 2) {
                    fixtureBase = 1158;
                    rowOffsetY = 5;
                }
                // Each team whose byte has bit 0x40 is a home team and gives one row, with the
                // away team taken from the low six bits. Other teams are skipped and take no
                // space.
                for (int homeTeam = 0; homeTeam < 30; homeTeam++) {
                    if ((GameScreen.saveData[fixtureBase + homeTeam] & 0x40) != 0) {
                        if (rowY > GameScreen.scrollY + 15 - 55 && rowY < 171) {
                            int awayTeam = GameScreen.saveData[fixtureBase + homeTeam] & 0x3f;
                            GameScreen.sprites[12].drawFrame(GameScreen.graphics, homeTeam, 48, rowY + rowOffsetY, 0, 0, 0, 0, -1);
                            GameScreen.sprites[12].drawFrame(GameScreen.graphics, awayTeam, 107, rowY + rowOffsetY, 0, 0, 0, 0, -1);
                            GameScreen.drawText("-", 88, rowY + 6 + rowOffsetY, 16);
                            if (panelId == 1) {
                                // Scores are two-byte values at the base plus 120 plus twice the
                                // team index. MVPs are at the base plus 60 plus twice the winner's
                                // index. A tie counts as a home win.
                                GameScreen.drawText(new StringBuffer().append("")
                                        .append(GameScreen.readShortAt(GameScreen.saveData, fixtureBase + 120 + homeTeam * 2))
                                        .toString(), 43, rowY + 6 + rowOffsetY, 32);
                                GameScreen.drawText(new StringBuffer().append("")
                                        .append(GameScreen.readShortAt(GameScreen.saveData, fixtureBase + 120 + awayTeam * 2))
                                        .toString(), 133, rowY + 6 + rowOffsetY, 0);
                                boolean homeWon = true;
                                if (GameScreen.readShortAt(GameScreen.saveData, fixtureBase + 120 + awayTeam * 2)
                                        > GameScreen.readShortAt(GameScreen.saveData, fixtureBase + 120 + homeTeam * 2)) {
                                    homeWon = false;
                                }
                                int mvp = GameScreen.readShortAt(GameScreen.saveData, fixtureBase + 60 + (homeWon ? homeTeam : awayTeam) * 2);
                                String mvpLine = new StringBuffer().append("|1")
                                        .append(GameScreen.stringTable[268]).append(" |0")
                                        .append(GameScreen.playerNames[mvp])
                                        .append(" |1(").append(GameScreen.teamNames[(homeWon ? homeTeam : awayTeam) * 3 + 1])
                                        .append(")").toString();
                                GameScreen.drawText(mvpLine, 88, rowY + 34 + rowOffsetY, 4113);
                                GameScreen.drawText(GameScreen.teamNames[homeTeam * 3 + 1], 85, rowY + 23 + rowOffsetY,
                                        4128 + (homeWon ? 1 : 0));
                                GameScreen.drawText(GameScreen.teamNames[awayTeam * 3 + 1], 91, rowY + 23 + rowOffsetY,
                                        4096 + (homeWon ? 0 : 1));
                            } else {
                                GameScreen.drawText(GameScreen.teamNames[homeTeam * 3 + 1], 85, rowY + 23 + rowOffsetY, 4129);
                                GameScreen.drawText(GameScreen.teamNames[awayTeam * 3 + 1], 91, rowY + 23 + rowOffsetY, 4096);
                            }
                            GameScreen.graphics.setColor(6662875);
                            GameScreen.drawLine(15, rowY + 55, 161, rowY + 55);
                        }
                        rowY += 60;
                    }
                }
            }

            // Right after the final, when the round counter is at half plus one, its result from
            // saveData 1656, 1658 and 1660 is added below the league rows.
            if (GameScreen.saveData[46] == GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 1) {
                int leftFinalist = 31;
                int rightFinalist = 30;
                if (GameScreen.saveData[40] < 15) {
                    leftFinalist = 30;
                    rightFinalist = 31;
                }
                GameScreen.sprites[12].drawFrame(GameScreen.graphics, leftFinalist, 48, rowY + rowOffsetY, 0, 0, 0, 0, -1);
                GameScreen.sprites[12].drawFrame(GameScreen.graphics, rightFinalist, 107, rowY + rowOffsetY, 0, 0, 0, 0, -1);
                GameScreen.drawText("-", 88, rowY + 6 + rowOffsetY, 16);
                GameScreen.drawText(new StringBuffer().append("")
                        .append(GameScreen.readShortAt(GameScreen.saveData, 1656)).toString(),
                        43, rowY + 6 + rowOffsetY, 32);
                GameScreen.drawText(new StringBuffer().append("")
                        .append(GameScreen.readShortAt(GameScreen.saveData, 1658)).toString(),
                        133, rowY + 6 + rowOffsetY, 0);
                boolean leftFinalistWon = true;
                if (GameScreen.readShortAt(GameScreen.saveData, 1658) > GameScreen.readShortAt(GameScreen.saveData, 1656)) {
                    leftFinalistWon = false;
                }
                int mvp = GameScreen.readShortAt(GameScreen.saveData, 1660);
                String mvpLine = new StringBuffer().append("|1")
                        .append(GameScreen.stringTable[268]).append(" |0")
                        .append(GameScreen.playerNames[mvp])
                        .append(" |1(").append(GameScreen.teamNames[(leftFinalistWon ? leftFinalist : rightFinalist) * 3 + 1])
                        .append(")").toString();
                GameScreen.drawText(mvpLine, 88, rowY + 34 + rowOffsetY, 4113);
                GameScreen.drawText(GameScreen.teamNames[leftFinalist * 3 + 2], 83, rowY + 23 + rowOffsetY,
                        4128 + (leftFinalistWon ? 1 : 0));
                GameScreen.drawText(GameScreen.teamNames[rightFinalist * 3 + 2], 93, rowY + 23 + rowOffsetY,
                        4096 + (leftFinalistWon ? 0 : 1));
            }
        } else if (panelId == 3) {
            // Panels 3 and 4 are standings tables, with a divider at x 145 and headers 404 and 405
            // above rows 40 pixels apart. Panel 3 shows five teams per page from 1488 + 5 *
            // panelPage; panel 4 shows fifteen from 1518 + 15 * panelPage.
            GameScreen.fillScreenRect(0, -1, 145, GameScreen.scrollY + 15, 2, 176 - GameScreen.scrollY - 15);
            GameScreen.setClip(GameScreen.graphics, 0, GameScreen.scrollY + 15, 176, 176 - GameScreen.scrollY - 15);
            GameScreen.drawText(GameScreen.stringTable[404], 140, GameScreen.scrollY + 15, 32);
            GameScreen.drawText(GameScreen.stringTable[405], 152, GameScreen.scrollY + 15, 0);
            GameScreen.setClip(GameScreen.graphics, 0, GameScreen.scrollY + 15 + 20, 176, 176 - GameScreen.scrollY - 15 - 20);
            int rowY = GameScreen.menuOffset + 20;
            for (int rank = 0; rank < 5; rank++) {
                if (rowY > GameScreen.scrollY + 15 - 55 && rowY < 171) {
                    // Ranks below 9 get a leading zero, so index 0 prints as 01 and index 9 as 10.
                    GameScreen.drawText(new StringBuffer().append(rank < 9 ? "0" : "").append(rank + 1).toString(), 10, rowY + 22, 0);
                    GameScreen.sprites[12].drawFrame(GameScreen.graphics, GameScreen.saveData[1488 + GameScreen.panelPage * 5 + rank],
                            30, rowY, 0, 0, 0, 0, -1);
                    // The user team's name carries the +1 highlight.
                    GameScreen.drawText(GameScreen.teamNames[GameScreen.saveData[1488 + GameScreen.panelPage * 5 + rank] * 3 + 0],
                            30, rowY + 25 - 3,
                            4096 + (GameScreen.saveData[1488 + GameScreen.panelPage * 5 + rank] == GameScreen.saveData[40] ? 1 : 0) + 589824, 90);
                    // Wins come from countWins over teams 0 to 30, and losses from seasonLosses.
                    GameScreen.drawText(new StringBuffer().append("")
                            .append(GameRules.countWins(GameScreen.saveData[1488 + GameScreen.panelPage * 5 + rank], 0, 30))
                            .toString(), 140, rowY + 27 - 3, 4129);
                    GameScreen.drawText(new StringBuffer().append("")
                            .append(GameScreen.seasonLosses(GameScreen.saveData[1488 + GameScreen.panelPage * 5 + rank])).toString(),
                            152, rowY + 27 - 3, 4096);
                }
                rowY += 40;
            }
        } else if (panelId == 4) {
            int page = GameScreen.panelPage * 15;
            GameScreen.fillScreenRect(0, -1, 145, GameScreen.scrollY + 15, 2, 176 - GameScreen.scrollY - 15);
            GameScreen.setClip(GameScreen.graphics, 0, GameScreen.scrollY + 15, 176, 176 - GameScreen.scrollY - 15);
            GameScreen.drawText(GameScreen.stringTable[404], 140, GameScreen.scrollY + 15, 32);
            GameScreen.drawText(GameScreen.stringTable[405], 152, GameScreen.scrollY + 15, 0);
            GameScreen.setClip(GameScreen.graphics, 0, GameScreen.scrollY + 15 + 20, 176, 176 - GameScreen.scrollY - 15 - 20);
            int rowY = GameScreen.menuOffset + 20;
            for (int rank = 0; rank < 15; rank++) {
                if (rowY > GameScreen.scrollY + 15 - 55 && rowY < 171) {
                    GameScreen.drawText(new StringBuffer().append(rank < 9 ? "0" : "").append(rank + 1).toString(), 10,
                            rowY + 22 - 3, 0);
                    GameScreen.sprites[12].drawFrame(GameScreen.graphics, GameScreen.saveData[1518 + page + rank], 30, rowY, 0, 0, 0, 0, -1);
                    GameScreen.drawText(GameScreen.teamNames[GameScreen.saveData[1518 + page + rank] * 3 + 0], 30, rowY + 25 - 3,
                            4096 + (GameScreen.saveData[1518 + page + rank] == GameScreen.saveData[40] ? 1 : 0) + 589824, 90);
                    GameScreen.drawText(new StringBuffer().append("")
                            .append(GameRules.countWins(GameScreen.saveData[1518 + page + rank], 0, 30)).toString(),
                            140, rowY + 27 - 3, 4129);
                    GameScreen.drawText(new StringBuffer().append("")
                            .append(GameScreen.seasonLosses(GameScreen.saveData[1518 + page + rank])).toString(), 152,
                            rowY + 27 - 3, 4096);
                }
                rowY += 40;
            }
        } else if (panelId == 5) {
            // Panel 5 lists five players from two-byte ids at 1548. The id divided by 10 picks the
            // team badge and decides whether the user's players are highlighted.
            int rowY = GameScreen.menuOffset;
            for (int i = 0; i < 5; i++) {
                if (rowY > GameScreen.scrollY + 15 - 55 && rowY < 171) {
                    int scorer = GameScreen.readShortAt(GameScreen.saveData, 1548 + i * 2);
                    GameScreen.drawText(GameScreen.playerNames[scorer], 45, rowY + 9, 4096 + (scorer / 10 == GameScreen.saveData[40] ? 1 : 0));
                    GameScreen.sprites[12].drawFrame(GameScreen.graphics, scorer / 10, 14, rowY, 0, 0, 0, 0, -1);
                }
                rowY += 25;
            }
        }
        GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
        // Footer element 21 goes on every panel except 6, 7, 12 and 13, and element 20 on panels
        // 0, 6, 7 and 10 to 13.
        if (panelId != 6 && panelId != 7 && panelId != 12 && panelId != 13) {
            GameScreen.drawElementText(null, 32, 21, false);
        }
        if (panelId == 0 || panelId == 6 || panelId == 7 || panelId == 10 || panelId == 11
                || panelId == 12 || panelId == 13) {
            GameScreen.drawElementText(null, 32, 20, false);
        }
        // Scroll and page arrows
        if (GameScreen.panelSlideState == 0) {
            // Arrows show only while idle. Up shows while menuOffset is below 47 (except panel 7),
            // down while the page height reaches past 171, and both page arrows when the panel has
            // more than one page.
            if (GameScreen.menuOffset < 47 && panelId != 7) {
                GameScreen.drawElementAnim(0, -1, 32, 10);
            }
            if (panelId != 0 && panelId != 10 && panelId != 11
                    && GameScreen.menuOffset + GameScreen.seasonPanelPages[panelId][GameScreen.panelPage][2] > 171) {
                GameScreen.drawElementAnim(1, -1, 32, 11);
            }
            if (GameScreen.seasonPanelPages[panelId].length > 1) {
                GameScreen.drawElementAnim(2, -1, 32, 12);
                GameScreen.drawElementAnim(3, -1, 32, 13);
            }
        }
        // Keys are read only while the panel is idle.
        if (GameScreen.panelSlideState != 0) {
            return true;
        }
        // Key masks are tested in order, and at most one action runs per call. The close key
        // starts the slide out and hides the banner. Panels 0, 10 and 11 jump straight to 176, so
        // the next call returns false.
        if (GameScreen.wasKeyPressed(1048576)) {
            GameScreen.panelSlideState = 1;
            GameScreen.nextMatchBannerDirection = 0;
            GameScreen.nextMatchBannerY = -60;
            if (panelId == 0 || panelId == 10 || panelId == 11) {
                GameScreen.scrollY = 176;
            }
        } else if (GameScreen.wasKeyPressed(4100)) {
            // Previous page wraps by adding the page count before the modulo, so page 0 of 3 goes
            // to 2. Panel 2 changes page only while saveData 47 is below 1. Panels 0, 10 and 11
            // toggle their two choices on either page key.
            if ((panelId == 2 && GameScreen.saveData[47] < 1 || panelId != 2 && GameScreen.seasonPanelPages[panelId].length > 1)
                    && GameScreen.seasonPanelPages[panelId].length > 1) {
                GameScreen.panelPage = (GameScreen.panelPage - 1 + GameScreen.seasonPanelPages[panelId].length) % GameScreen.seasonPanelPages[panelId].length;
            }
            if (panelId == 0 || panelId == 10 || panelId == 11) {
                GameScreen.panelPage = (GameScreen.panelPage + 1) % 2;
            }
        } else if (GameScreen.wasKeyPressed(16392)) {
            if (panelId == 2 && GameScreen.saveData[47] < 1 || panelId != 2 && GameScreen.seasonPanelPages[panelId].length > 1) {
                GameScreen.panelPage = (GameScreen.panelPage + 1) % GameScreen.seasonPanelPages[panelId].length;
            }
            if (panelId == 0 || panelId == 10 || panelId == 11) {
                GameScreen.panelPage = (GameScreen.panelPage + 1) % 2;
            }
        } else if (GameScreen.isKeyDown(1025)) {
            // Held keys scroll 10 pixels per call, up to an offset of 47 and down until page 0's
            // height ends at y 171.
            if (GameScreen.menuOffset < 47) {
                GameScreen.menuOffset += 10;
                if (GameScreen.menuOffset > 47) {
                    GameScreen.menuOffset = 47;
                }
            }
        } else if (GameScreen.isKeyDown(65538)) {
            if (panelId > 0 && GameScreen.menuOffset + GameScreen.seasonPanelPages[panelId][0][2] > 171) {
                GameScreen.menuOffset -= 10;
                if (GameScreen.menuOffset + GameScreen.seasonPanelPages[panelId][0][2] < 171) {
                    GameScreen.menuOffset = 171 - GameScreen.seasonPanelPages[panelId][0][2];
                }
            }
        } else if (GameScreen.wasKeyPressed(2105360)) {
            // Confirm on panel 0 plays or skips the user's match in gameMode 4.
            if (panelId == 0) {
                GameScreen.gameMode = 4;
                GameScreen.userTeamIndex = GameScreen.saveData[40];
                if (GameScreen.panelPage == 1) {
                    // Skipping outside the final advances the round with updateRound(false). In
                    // the league this happens only while saveData 47 is below 2.
                    if (GameScreen.saveData[46] != GameScreen.seasonLengths[GameScreen.saveData[41]] / 2) {
                        if (GameScreen.saveData[1558] > 0
                                || GameScreen.saveData[1558] == 0 && GameScreen.saveData[47] < 2) {
                            GameRules.updateRound(false);
                        }
                    } else {
                        // Simulate the final
                        GameScreen.saveData[46]++;
                        // The final is simulated with scores from randomRange(80, 120), and a tie
                        // adds randomRange(2, 4) to the left score. The MVP is the first entry of
                        // sorted1 or sorted2; sorted1 serves team 30 and sorted2 team 31, the same
                        // split used to build rosters for a played final.
                        int leftScore = Entity.randomRange(80, 120);
                        int rightScore = Entity.randomRange(80, 120);
                        if (leftScore == rightScore) {
                            leftScore += Entity.randomRange(2, 4);
                        }
                        GameScreen.writeShortAt(GameScreen.saveData, 1656, leftScore);
                        GameScreen.writeShortAt(GameScreen.saveData, 1658, rightScore);
                        int[] sorted1 = GameScreens.sortIndicesByBytes(0, 150);
                        int[] sorted2 = GameScreens.sortIndicesByBytes(150, 150);
                        int mvp;
                        if (leftScore > rightScore) {
                            mvp = (GameScreen.saveData[40] < 15 ? sorted1 : sorted2)[0];
                        } else {
                            mvp = (GameScreen.saveData[40] < 15 ? sorted2 : sorted1)[0];
                        }
                        GameScreen.writeShortAt(GameScreen.saveData, 1660, mvp);
                        GameScreen.saveOrLoadGame(true);
                    }
                    GameRules.initLayout(1);
                } else if (GameScreen.panelPage == 0) {
                    if (GameScreen.saveData[46] != GameScreen.seasonLengths[GameScreen.saveData[41]] / 2) {
                        if (GameScreen.saveData[1558] != 0) {
                            // In a knockout round the user's partner is the opponent and
                            // isFirstHome decides home. In the league, the fixture byte gives
                            // both.
                            for (int i = 0; i < GameScreen.saveData[1558] * 2; i++) {
                                if (GameScreen.saveData[1560 + i] == GameScreen.saveData[40]) {
                                    if (i % 2 == 0) {
                                        GameScreen.opponentTeamIndex = GameScreen.saveData[1560 + i + 1];
                                    } else {
                                        GameScreen.opponentTeamIndex = GameScreen.saveData[1560 + i - 1];
                                    }
                                    GameScreen.userTeamIsHome = GameRules.isFirstHome(GameScreen.saveData[1559], i);
                                    break;
                                }
                            }
                        } else {
                            GameScreen.opponentTeamIndex = GameScreen.saveData[1158 + GameScreen.saveData[40]] & 0x3f;
                            if ((GameScreen.saveData[1158 + GameScreen.saveData[40]] & 0x40) != 0) {
                                GameScreen.userTeamIsHome = true;
                            } else {
                                GameScreen.userTeamIsHome = false;
                            }
                        }
                        GameScreen.userTeamIndex = GameScreen.saveData[40];
                    } else {
                        // Set up the final with both all-star rosters
                        GameScreen.teamRoster = new byte[2][32];
                        // Each roster takes its first 12 bytes from teamRecord 30 or 31, then ten
                        // two-byte player ids at 12 + 2 * qi, with rosterCodes holding the
                        // matching records. Index 0 is the user's side: team 30 for users below
                        // 15, otherwise 31.
                        GameScreen.rosterCodes = new byte[2][10][14];
                        if (GameScreen.saveData[40] < 15) {
                            System.arraycopy(GameScreen.teamRecord(31), 0, GameScreen.teamRoster[1], 0, 12);
                            System.arraycopy(GameScreen.teamRecord(30), 0, GameScreen.teamRoster[0], 0, 12);
                        } else {
                            System.arraycopy(GameScreen.teamRecord(31), 0, GameScreen.teamRoster[0], 0, 12);
                            System.arraycopy(GameScreen.teamRecord(30), 0, GameScreen.teamRoster[1], 0, 12);
                        }

                        int[] sorted1 = GameScreens.sortIndicesByBytes(0, 150);
                        int[] sorted2 = GameScreens.sortIndicesByBytes(150, 150);
                        for (int qi = 0; qi < 10; qi++) {
                            int first = sorted1[qi];
                            if (GameScreen.saveData[40] < 15) {
                                GameScreen.rosterCodes[0][qi] = GameScreen.playerRecord(first);
                                GameScreen.writeShortAt(GameScreen.teamRoster[0], 12 + qi * 2, first);
                            } else {
                                GameScreen.rosterCodes[1][qi] = GameScreen.playerRecord(first);
                                GameScreen.writeShortAt(GameScreen.teamRoster[1], 12 + qi * 2, first);
                            }
                            int second = sorted2[qi];
                            if (GameScreen.saveData[40] < 15) {
                                GameScreen.rosterCodes[1][qi] = GameScreen.playerRecord(second);
                                GameScreen.writeShortAt(GameScreen.teamRoster[1], 12 + qi * 2, second);
                            } else {
                                GameScreen.rosterCodes[0][qi] = GameScreen.playerRecord(second);
                                GameScreen.writeShortAt(GameScreen.teamRoster[0], 12 + qi * 2, second);
                            }
                        }

                        if (GameScreen.saveData[40] < 15) {
                            GameScreen.opponentTeamIndex = 31;
                            GameScreen.userTeamIndex = 30;
                        } else {
                            GameScreen.userTeamIndex = 31;
                            GameScreen.opponentTeamIndex = 30;
                        }
                        GameScreen.userTeamIsHome = true;
                    }
                    // A normal match goes to screen 21 when saveData 9 is 0. The final, or
                    // saveData 9 nonzero, goes to screen 30.
                    GameScreen.changeScreen(GameScreen.saveData[9] == 0
                            && GameScreen.saveData[46] != GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 ? 21 : 30, 0);
                }
                // Setting scrollY to 176 hides the panel, so the next call returns false.
                GameScreen.scrollY = 176;
            } else if (panelId == 6) {
                // A qualified team calls startPlayoffRound(8) and the panel slides out. Otherwise
                // the season is reset and saved, and the screen returns to 33.
                if (qualified) {
                    GameScreens.startPlayoffRound(8);
                    GameScreen.panelSlideState = 1;
                    GameScreen.nextMatchBannerDirection = 0;
                    GameScreen.nextMatchBannerY = -60;
                } else {
                    GameScreen.resetSeason(true);
                    GameScreen.saveOrLoadGame(true);
                    GameScreen.changeScreen(33, 0);
                }
                GameScreen.resetInput();
                GameScreen.activeSeasonPanel = 0;
                GameScreen.scrollY = 176;
            } else if (panelId == 7) {
                if (GameScreen.saveData[1663] == 16) {
                    GameScreen.resetSeason(true);
                    GameScreen.saveOrLoadGame(true);
                    GameScreen.changeScreen(33, 0);
                } else if (GameScreen.saveData[1663] == 32) {
                    // For value 32, the first time (saveData 20 at 0) sets 1663 to 64, adds one to
                    // saveData 21 and sets saveData 20 to 1. A later time resets the season
                    // instead.
                    if (GameScreen.saveData[20] == 0) {
                        GameScreen.saveData[1663] = 64;
                        GameScreen.saveData[21]++;
                        GameScreen.saveData[20] = 1;
                    } else {
                        GameScreen.resetSeason(true);
                        GameScreen.changeScreen(33, 0);
                    }
                    GameScreen.saveOrLoadGame(true);
                } else {
                    // Any other value starts the next round with half the current count in
                    // saveData 1558, for example 8 becoming 4.
                    GameScreens.startPlayoffRound(GameScreen.saveData[1558] / 2);
                    GameScreen.panelSlideState = 1;
                    GameScreen.nextMatchBannerDirection = 0;
                    GameScreen.nextMatchBannerY = -60;
                }
                GameScreen.resetInput();
                GameScreen.activeSeasonPanel = 0;
                GameScreen.scrollY = 176;
            } else if (panelId == 12) {
                // Panel 12 moves the round counter on by one when saveData 44 is 1, and otherwise
                // to half the season length plus 5.
                if (GameScreen.saveData[44] == 1) {
                    GameScreen.saveData[46] = (byte) (GameScreen.saveData[46] + 1);
                } else {
                    GameScreen.saveData[46] = (byte) (GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 5);
                }
                GameScreen.saveOrLoadGame(true);
                GameScreen.panelSlideState = 1;
                GameScreen.panelPage = 0;
                GameScreen.resetInput();
                GameScreen.activeSeasonPanel = 0;
                GameScreen.scrollY = 176;
            } else if (panelId == 13) {
                GameScreen.saveData[46]++;
                GameScreen.panelSlideState = 1;
                GameScreen.panelPage = 0;
                GameScreen.resetInput();
                GameScreen.activeSeasonPanel = 0;
                GameScreen.scrollY = 176;
                GameScreen.saveOrLoadGame(true);
            } else if (panelId == 10 || panelId == 11) {
                // On panels 10 and 11 the page 1 choice moves the round on. The other choice
                // starts the contest in gameMode 8 for panel 10 or 16 for panel 11, with
                // seasonContest set so that updateOverlays returns to screen 12 afterwards.
                if (GameScreen.panelPage == 1) {
                    GameScreen.saveData[46]++;
                    GameScreen.panelPage = 0;
                    GameScreen.panelSlideState = 1;
                } else {
                    GameScreen.gameMode = panelId == 10 ? 8 : 16;
                    GameScreen.state = 19;
                    GameScreen.screenStep = 0;
                    GameScreen.seasonContest = true;
                }
                GameScreen.saveOrLoadGame(true);
            }
            // A panel whose page 0 has entry 4 set to 1 plays effect 9 on confirm.
            if (GameScreen.seasonPanelPages[panelId][0][4] == 1) {
                Effects.playEffect(9);
            }
        }
        return true;
    }
}
