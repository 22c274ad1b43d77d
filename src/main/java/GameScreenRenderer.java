final class GameScreenRenderer {
    static void drawStatusBar() {
        int scoreLeft = 0;
        int scoreRight = 19;
        int teamLeft = GameScreen.userTeamIndex;
        int teamRight = GameScreen.opponentTeamIndex;
        if (!GameScreen.playerSprites[0].facingRight) {
            scoreLeft = 19;
            scoreRight = 0;
            teamLeft = GameScreen.opponentTeamIndex;
            teamRight = GameScreen.userTeamIndex;
        }
        GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
        GameScreen.sprites[4].drawFrame(GameScreen.graphics, 0, 88, 0, 0, 0, 0, 0, -1);
        GameScreen.sprites[12].drawFrame(GameScreen.graphics, teamLeft, 7, 2, 0, 0, 0, 0, -1);
        GameScreen.sprites[12].drawFrame(GameScreen.graphics, teamRight, 148, 2, 0, 0, 0, 0, -1);
        GameScreen.drawText(new StringBuffer().append("").append(GameScreen.teamStats[scoreLeft]).toString(), 65, 4, 8224);
        GameScreen.drawText(new StringBuffer().append("").append(GameScreen.teamStats[scoreRight]).toString(), 112, 4, 8192);
        int min = GameRules.clockPart(0);
        int sec = GameRules.clockPart(1);
        String timeStr;
        if (min >= 10) {
            timeStr = new StringBuffer().append("").append(min).toString();
        } else {
            timeStr = new StringBuffer().append("0").append(min).toString();
        }
        GameScreen.drawText(timeStr, 87, 14, 12320);
        GameScreen.clockText = new StringBuffer().append(timeStr).append(":").toString();
        GameScreen.drawText(":", 87, 14, 12288);
        if (sec < 10) {
            timeStr = new StringBuffer().append("0").append(sec).toString();
        } else {
            timeStr = new StringBuffer().append("").append(sec).toString();
        }
        GameScreen.drawText(timeStr, 90, 14, 12288);
        GameScreen.clockText = new StringBuffer().append(GameScreen.clockText).append(timeStr).toString();
        GameScreen.drawText(new StringBuffer().append("").append(GameScreen.shotClockSeconds).toString(), 91, 4, 12320);
        if (GameScreen.quarter >= 0 && GameScreen.quarter < 4) {
            GameScreen.drawText(new StringBuffer().append("").append(GameScreen.quarter + 1).toString(), 72, 14, 12320);
        } else {
            GameScreen.drawText(GameScreen.stringTable[369], 72, 14, 4128);
        }
        GameScreen.drawGauges(0);
    }

    static void drawDunkContestHud() {
        boolean showHomeScore = false;
        boolean showAwayScore = false;
        boolean isSinglePlayer = false;
        int ri = 5;
        int frameOffset = 0;
        if (GameScreen.playerSprites[0].stateId != 113) {
            GameScreen.sprites[14].drawFrame(GameScreen.graphics, 28, 10, 130, 0, 0, 0, 0, -1);
            int meterFrame = 29;
            if (Actor.powerMeter >= 30) {
                meterFrame = (GameScreen.animTime % 2L) == 0L ? 30 : 31;
            }
            // The meter fill is clipped to the current power level
            GameScreen.setClip(GameScreen.graphics, 0, 130 - Actor.powerMeter, 176, Actor.powerMeter);
            GameScreen.sprites[14].drawFrame(GameScreen.graphics, meterFrame, 10, 130, 0, 0, 0, 0, -1);
            GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
            GameScreen.sprites[14].drawFrame(GameScreen.graphics, 32, 10, 130, 0, 0, 0, 0, -1);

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
            isSinglePlayer = true;
            ri = 0;
            frameOffset = 4;
        }

        if (GameScreen.pendingAction != 0) {
            return;
        }

        if (GameScreen.playerSprites[ri].currentAction == 33
                && (GameScreen.playerSprites[ri].stateId == 114 || GameScreen.playerSprites[ri].stateId == 109
                || GameScreen.playerSprites[ri].stateId == 110)) {
            int introFrames = GameScreen.sprites[14].getFrameCount(3 + frameOffset);
            int outroFrames = GameScreen.sprites[14].getFrameCount(6 + frameOffset);
            int tickerHit = isSinglePlayer ? 1 : 0;
            if (GameScreen.playerSprites[ri].timer < introFrames) {
                GameScreen.drawElementAnim(3 + frameOffset, GameScreen.playerSprites[ri].timer, 43, tickerHit);
            } else if (GameScreen.playerSprites[ri].timer < introFrames + 20) {
                GameScreen.drawElementAnim((GameScreen.playerSprites[ri].timer % 4 < 2 ? 5 : 4) + frameOffset, 0,
                        43, tickerHit);
                showHomeScore = isSinglePlayer;
                showAwayScore = !isSinglePlayer;
            } else if (GameScreen.playerSprites[ri].timer < introFrames + 20 + outroFrames) {
                GameScreen.drawElementAnim(6 + frameOffset, GameScreen.playerSprites[ri].timer - introFrames - 20,
                        43, tickerHit);
            } else if (!isSinglePlayer) {
                GameScreen.fillScreenRect(0, -1, 0, 0, 176, 26);
                GameScreen.fillScreenRect(0, -1, 0, 194, 176, 26);
            }
        } else if (!isSinglePlayer
                && (GameScreen.playerSprites[5].currentAction != 33 || GameScreen.playerSprites[5].stateId != 111)) {
            GameScreen.fillScreenRect(0, -1, 0, 0, 176, 26);
            GameScreen.fillScreenRect(0, -1, 0, 194, 176, 26);
        }

        if (showHomeScore) {
            GameScreen.drawElementText(new StringBuffer().append("").append(Actor.scores[0]).toString(), 43, 4, false);
            GameScreen.drawElementText(GameScreen.playerNames[GameScreen.userContestantIndex], 43, 2, false);
        }
        if (showAwayScore) {
            GameScreen.drawElementText(new StringBuffer().append("").append(Actor.scores[1]).toString(), 43, 5, false);
            GameScreen.drawElementText(GameScreen.playerNames[GameScreen.rivalContestantIndex], 43, 3, false);
        }

        if (isSinglePlayer && GameScreen.summaryTimer == -1
                && (GameScreen.clipMode == -1 || GameScreen.clipMode == 7 || GameScreen.clipMode == 8)
                && GameScreen.playerSprites[0].currentAction == 33
                && GameScreen.playerSprites[0].stateId != 110
                && GameScreen.playerSprites[0].stateId != 116
                && (GameScreen.playerSprites[0].stateId != 112 || GameScreen.playerSprites[0].timer != 60)) {
            // Per-period score table
            GameScreen.drawElementAnim(-1, -1, 43, 6);
            GameScreen.drawElementText(GameScreen.playerNames[GameScreen.userContestantIndex], 43, 7, false);
            GameScreen.drawElementText(GameScreen.playerNames[GameScreen.rivalContestantIndex], 43, 8, false);
            for (int i = 0; i < 5; i++) {
                if (!Actor.extraPeriods) {
                    GameScreen.drawElementText(new StringBuffer().append("").append(i + 1).toString(), 43, 9 + i, false);
                }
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
            GameScreen.drawElementText(new StringBuffer().append("").append(Actor.scores[0]).toString(), 43, 24,
                    Actor.scores[0] > Actor.scores[1]);
            GameScreen.drawElementText(new StringBuffer().append("").append(Actor.scores[1]).toString(), 43, 25,
                    Actor.scores[1] > Actor.scores[0]);
        }
    }

    static void drawThreePointContestHud() {
        GameScreen.drawLayout(44, false);
        GameScreen.drawElementText(new StringBuffer().append("").append(GameScreen.playerNames[GameScreen.userContestantIndex]).toString(), 44, 2, false);
        GameScreen.drawElementText(new StringBuffer().append("").append(GameScreen.teamStats[0]).append("/").append(Actor.challengeTargets[GameScreen.challengeIndex]).toString(), 44, 3, false);
        int stars = (int) GameScreen.gameClockMillis / 1500;
        GameScreen.drawText(new StringBuffer().append("").append(stars).toString(), 22, 16, 16);
    }

    static void updateOverlays() {
        if (GameScreen.playCallFlash >= 0) {
            int nextFlash;
            if (GameScreen.playCallFlash > 24 && GameScreen.playCallFlash < 800 || GameScreen.playCallFlash > 824) {
                nextFlash = -1;
            } else {
                // Blink the combo animation
                if (GameScreen.playCallFlash % 8 < 5) {
                    int flashFrame;
                    if (GameScreen.playCallFlash < 800) {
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
        if (GameScreen.callBannerId >= 0) {
            if (GameScreen.clipMode != 7 && GameScreen.clipMode != 8) {
                GameScreen.clipMode = -1;
            }
            GameScreen.drawAnimFrame(8, GameScreen.saveData[6] * 10 + GameScreen.callBannerId + 16, GameScreen.clipTimer, 88, 110, 0, 0);
            GameScreen.clipTimer++;
            if (GameScreen.clipTimer >= GameScreen.sprites[8].getFrameCount(GameScreen.saveData[6] * 10 + GameScreen.callBannerId + 16)) {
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
                    GameRules.setPendingAction(3);
                    if (GameScreen.callBannerId + 16 == 16) {
                        GameScreen.restartSlot = GameScreen.playerSprites[GameScreen.focusSlot].homeTeam ? 5 : 0;
                    }
                } else {
                    dispatchEvent(GameScreen.focusSlot, 3);
                }
                GameScreen.clipTimer = 0;
                GameScreen.callBannerId = -1;
            }
        } else if (GameScreen.clipMode >= 0) {
            if (GameScreen.clipMode != 14
                    && (GameScreen.gameMode == 32
                    || GameScreen.gameMode == 16 && GameScreen.pendingAction != 0)) {
                GameScreen.clipMode = -1;
            } else {
                GameScreen.drawAnimFrame(8, GameScreen.saveData[6] * 16 + GameScreen.clipMode, GameScreen.clipTimer, 88, 110, 0, 0);
                GameScreen.clipTimer++;
                if (GameScreen.clipTimer >= GameScreen.sprites[8].getFrameCount(GameScreen.saveData[6] * 16 + GameScreen.clipMode)) {
                    if (GameScreen.clipMode == 7 || GameScreen.clipMode == 8) {
                        if (GameScreen.gameMode == 4) {
                            GameScreen.state = 9;
                            if (GameScreen.saveData[46] == GameScreen.seasonLengths[GameScreen.saveData[41]] / 2) {
                                if (GameScreen.mostValuablePlayer == -1) {
                                    GameRules.computeRatio(1, 2, true);
                                    GameRules.computeRatio(12, 13, true);
                                    GameRules.computeRatio(20, 21, true);
                                    GameRules.computeRatio(31, 32, true);
                                    GameScreen.mostValuablePlayer = GameRules.chooseMostValuablePlayer();
                                }
                                int sq = GameScreen.mostValuablePlayer % 10;
                                GameScreen.writeShortAt(GameScreen.saveData, 1656, GameScreen.teamStats[0]);
                                GameScreen.writeShortAt(GameScreen.saveData, 1658, GameScreen.teamStats[19]);
                                if (GameScreen.teamStats[0] > GameScreen.teamStats[19]) {
                                    GameScreen.writeShortAt(GameScreen.saveData, 1660, GameScreen.readShortAt(GameScreen.teamRoster[0], 12 + sq * 2));
                                } else {
                                    GameScreen.writeShortAt(GameScreen.saveData, 1660, GameScreen.readShortAt(GameScreen.teamRoster[1], 12 + sq * 2));
                                }
                                GameScreen.saveData[46]++;
                                GameScreen.saveOrLoadGame(true);
                            } else {
                                if (GameScreen.teamData == null || GameScreen.playerData == null) {
                                    GameScreen.playerData = GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[11]), 0);
                                    GameScreen.teamData = GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[10]), 0);
                                }
                                GameRules.updateRound(true);
                                GameScreen.loadTeams(GameScreen.userTeamIndex, GameScreen.opponentTeamIndex, false);
                            }
                        } else if (GameScreen.gameMode != 16 && GameScreen.gameMode != 8) {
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
                        } else if (!GameScreen.resumeFlag && GameScreen.clipMode == 8) {
                            GameScreen.changeScreen(1, 0);
                        } else {
                            GameScreen.changeScreen(12, 0);
                        }
                    }
                    GameScreen.clipMode = -1;
                    GameScreen.clipTimer = 0;
                }
            }
        }

        // Clock and shot clock warnings
        Sprite sprites = GameScreen.sprites[13];
        if (GameScreen.state == 5 && GameScreen.gameMode <= 4) {
            int timerMin = GameRules.clockPart(0);
            int timerSec = GameRules.clockPart(1);
            int timerFull = GameScreen.shotClockSeconds;
            if (timerMin == 0 && timerSec <= 15) {
                GameScreen.fillScreenRect(0, -1, 6, 189, 32, 21);
                if (timerSec != GameScreen.lastTimerValue) {
                    sprites.drawFrame(GameScreen.graphics, 12, 18, 193, 0, 0, 0, 0, -1);
                    GameScreen.lastTimerValue = timerSec;
                } else {
                    sprites.drawFrame(GameScreen.graphics, 15 + timerSec / 10, 10, 193, 0, 0, 0, 0, -1);
                    sprites.drawFrame(GameScreen.graphics, 15 + timerSec % 10, 26, 193, 0, 0, 0, 0, -1);
                }
            } else if (timerFull <= 8 && GameScreen.disabledRules[2] == 0) {
                GameScreen.fillScreenRect(0, -1, 6, 174, 32, 21);
                if (timerFull != GameScreen.lastTimerValue) {
                    sprites.drawFrame(GameScreen.graphics, 12, 22, 178, 0, 0, 0, 0, -1);
                    GameScreen.lastTimerValue = timerFull;
                } else {
                    sprites.drawFrame(GameScreen.graphics, 15 + timerFull % 10, 22, 178, 0, 0, 0, 0, -1);
                }
            }
        }

        GameScreen.tickerVisible = true;
        if (GameScreen.gameMode < 8) {
            if (GameScreen.tickerFrame >= 0) {
                int ri2 = GameRules.findRecord(4);
                if (ri2 == -1) {
                    ri2 = GameRules.findRecord(1);
                }
                byte recType = 0;
                int tickerFrames = GameScreen.sprites[11].getFrameCount(18);
                int logoCount = GameScreen.sprites[11].getFrameCount(19);
                int slideX = 0;
                if (ri2 == -1) {
                    GameScreen.drawAnimFrame(11, 19, GameScreen.tickerFrame, 88, 290, 0, 0);
                    GameScreen.tickerFrame++;
                    if (GameScreen.tickerFrame >= logoCount) {
                        GameScreen.tickerFrame = -1;
                    }
                } else {
                    recType = GameScreen.recordQueue[ri2 * 3 + 0];
                    GameScreen.tickerVisible = recType != 4;
                    if (GameScreen.tickerFrame >= 4 && GameScreen.tickerFrame <= 8) {
                        slideX = GameScreen.tickerSlideInPositions[GameScreen.tickerFrame - 4];
                    } else if (GameScreen.tickerFrame > 8) {
                        slideX = GameScreen.tickerSlideInPositions[4];
                    }
                    GameScreen.drawAnimFrame(11, 18, GameScreen.tickerFrame, 88, 290, 0, 0);
                    if (GameScreen.tickerFrame >= tickerFrames) {
                        slideX = 0;
                        GameScreen.tickerFrame = 0;
                        GameScreen.recordQueue[ri2 * 3 + 0] = 0;
                    } else {
                        GameScreen.tickerFrame++;
                    }
                }
                if (slideX != 0) {
                    if (recType == 1) {
                        // Score line: both teams, their scores, the period and the clock
                        int leftTeam = GameScreen.userTeamIsHome ? GameScreen.userTeamIndex : GameScreen.opponentTeamIndex;
                        int rightTeam = GameScreen.userTeamIsHome ? GameScreen.opponentTeamIndex : GameScreen.userTeamIndex;
                        int leftScore = GameScreen.userTeamIsHome ? 0 : 19;
                        int rightScore = GameScreen.userTeamIsHome ? 19 : 0;
                        GameScreen.drawText(GameScreen.teamNames[leftTeam * 3 + 1], slideX, 298, 4098);
                        int leftWidth = GameScreen.textAdvance;
                        GameScreen.drawAnimFrame(11, 20, GameScreen.frameCounter, slideX + leftWidth + 20, 298, 0, 0);
                        GameScreen.drawText(
                                new StringBuffer().append("").append(GameScreen.teamStats[leftScore]).toString(),
                                slideX + leftWidth + 20, 298, 4114);
                        GameScreen.drawText(GameScreen.teamNames[rightTeam * 3 + 1], slideX + leftWidth + 40, 298, 4098);
                        int rightWidth = GameScreen.textAdvance;
                        GameScreen.drawAnimFrame(11, 20, GameScreen.frameCounter,
                                slideX + leftWidth + 40 + rightWidth + 20, 298, 0, 0);
                        GameScreen.drawText(
                                new StringBuffer().append("").append(GameScreen.teamStats[rightScore]).toString(),
                                slideX + leftWidth + 40 + rightWidth + 20, 298, 4114);
                        GameScreen.drawText(GameScreen.stringTable[365 + GameScreen.quarter],
                                slideX + leftWidth + 40 + rightWidth + 50, 298, 4098);
                        int periodWidth = GameScreen.textAdvance;
                        GameScreen.drawAnimFrame(11, 21, GameScreen.frameCounter,
                                slideX + leftWidth + 40 + rightWidth + 50 + periodWidth + 40, 298, 0, 0);
                        GameScreen.drawText(GameScreen.clockText,
                                slideX + leftWidth + 40 + rightWidth + 50 + periodWidth + 40, 298, 4114);
                    } else if (recType == 4) {
                        byte skin0 = GameScreen.playerOrder[GameScreen.recordQueue[ri2 * 3 + 1]];
                        byte skin1 = GameScreen.playerOrder[GameScreen.recordQueue[ri2 * 3 + 2]];
                        GameScreen.drawAnimFrame(11, 22, GameScreen.frameCounter, slideX, 298, 0, 0);
                        GameScreen.drawAnimFrame(11, 23, GameScreen.frameCounter, slideX + 200, 298, 0, 0);
                        GameScreen.drawText(
                                GameScreen.playerNames[GameScreen.readShortAt(GameScreen.teamRoster[0], 12 + skin0 * 2)],
                                slideX + 20, 298, 4098);
                        GameScreen.drawText(
                                GameScreen.playerNames[GameScreen.readShortAt(GameScreen.teamRoster[0], 12 + skin1 * 2)],
                                slideX + 180, 298, 4130);
                    }
                }
            } else if (GameScreen.playerSprites[GameScreen.ballHolderSlot].roleFlags == 2
                    || GameScreen.playerSprites[GameScreen.ballHolderSlot].roleFlags == 131072) {
                // Stamina bar of the active player
                GameScreen.sprites[15].drawAnimFrame(GameScreen.graphics, 1, 0, 90, 202, 0, 0, 0, 0, -1);
                GameScreen.setClip(GameScreen.graphics,
                        90 + (Actor.maxStamina - GameScreen.playerSprites[GameScreen.ballHolderSlot].stamina) * 84 / Actor.maxStamina,
                        202, 84, 18);
                GameScreen.sprites[15].drawAnimFrame(GameScreen.graphics, 2, 0, 90, 202, 0, 0, 0, 0, -1);
                GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
                int nameIndex = GameScreen.readShortAt(GameScreen.teamRoster[0],
                        12 + GameScreen.playerSprites[GameScreen.ballHolderSlot].rosterIndex * 2);
                GameScreen.drawText(GameScreen.playerNames[nameIndex], 132, 199, 4112);
            }
        }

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
                if (GameScreen.summaryTimer >= GameScreen.sprites[14].getFrameCount(13)) {
                    GameScreen.drawElementAnim(14, 0, 41, 0);
                    GameScreen.drawLayout(41, false);
                    if (GameScreen.playerSprites[0].stateId != 113) {
                        GameScreen.drawElementText(GameScreen.playerNames[GameScreen.userContestantIndex], 41, 9, false);
                    } else {
                        GameScreen.drawElementText(GameScreen.playerNames[GameScreen.rivalContestantIndex], 41, 9, false);
                    }
                    if (GameScreen.summaryTimer >= 30) {
                        if (Actor.summaryScore >= 10) {
                            GameScreen.sprites[13].drawFrame(GameScreen.graphics, 15 + Actor.summaryScore / 10, 136, 189, 0, 0, 0, 0, 0);
                            GameScreen.sprites[13].drawFrame(GameScreen.graphics, 15 + Actor.summaryScore % 10, 153, 189, 0, 0, 0, 0, 0);
                        } else {
                            GameScreen.sprites[13].drawFrame(GameScreen.graphics, 15 + Actor.summaryScore % 10, 146, 189, 0, 0, 0, 0, 0);
                        }
                    }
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
        GameRules.drawUnlockPopup();
    }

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

    public static void dispatchEvent(int ei, int et) {
        int music;
        switch (et) {
            case 0:
                GameScreen.possessionTeam = GameScreen.playerSprites[ei].homeTeam ? 0 : 1;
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
                for (int j = 0; j < 10; j++) {
                    if (j != ei && GameScreen.playerSprites[j].controlled) {
                        GameScreen.playerSprites[j].controlled = false;
                        if (GameScreen.playerSprites[j].currentAction == 25) {
                            GameScreen.playerSprites[j].setPose(1);
                        } else {
                            GameScreen.playerSprites[j].setMode(0);
                            GameScreen.playerSprites[j].setPose(GameScreen.playerSprites[j].holdTime > 0 ? 3 : 2);
                        }
                    }
                }
                GameScreen.playerSprites[ei].setAnimation(4);
                GameScreen.playerSprites[ei].aiDelay = GameScreen.camera.isLoose() ? 3 : 0;
                if (GameScreen.camera.isInFlight() && GameScreen.camera.lastHolder != -1
                        && GameScreen.playerSprites[GameScreen.camera.lastHolder].homeTeam == GameScreen.playerSprites[ei].homeTeam) {
                    Camera.passDelay = 10;
                }
                GameScreen.camera.setState(0);
                GameScreen.camera.setState(Camera.HELD);
                GameScreen.camera.holder = ei;
                GameScreen.camera.lastHolder = ei;
                GameScreen.playerSprites[ei].controlled = true;
                if (GameScreen.refereeCall == -1 && GameScreen.gameClockMillis > 0L) {
                    GameScreen.shotClockRunning = true;
                    GameScreen.gameClockRunning = true;
                }
                GameScreen.offenseAttacksRight = GameScreen.playerSprites[ei].facingRight;
                if ((GameScreen.playerSprites[ei].roleFlags & 0xffff) == 0) {
                    // Possession changes sides
                    dispatchEvent(ei, 12);
                    if (GameScreen.refereeCall == -1) {
                        GameScreen.shotClockSeconds = 24;
                        GameScreen.inAttackHalf = GameScreen.playerSprites[ei].facingRight
                                ? GameScreen.playerSprites[ei].x > 59392
                                : GameScreen.playerSprites[ei].x < 59392;
                    }
                    if (!GameScreen.playerSprites[ei].homeTeam) {
                        for (int j = 0; j < 10; j++) {
                            if (GameScreen.playerSprites[j].roleFlags == 131072) {
                                GameScreen.playerSprites[j].roleFlags = GameScreen.playerSprites[j].roleFlags << 1;
                            }
                        }
                        GameScreen.playerSprites[GameScreen.playerSprites[ei].findNearest(true, -1, true)].roleFlags = 131072;
                    }
                }
                GameScreen.playerSprites[ei].reactionDelay = -1;
                Actor.passCount = 0;
                if (GameScreen.playerSprites[ei].homeTeam) {
                    for (int j = 0; j < 10; j++) {
                        if (GameScreen.playerSprites[j].homeTeam && GameScreen.playerSprites[j].roleFlags == 2) {
                            GameScreen.playerSprites[j].roleFlags = 4;
                        }
                    }
                    GameScreen.playerSprites[ei].roleFlags = 2;
                    Actor.possessionTicks = 0;
                    if (GameScreen.playerSprites[ei].currentAction != -1
                            && GameScreen.playerSprites[ei].currentAction != 4
                            && GameScreen.playerSprites[ei].currentAction != 11
                            && GameScreen.playerSprites[ei].currentAction != 5
                            && GameScreen.playerSprites[ei].currentAction != 3
                            && GameScreen.playerSprites[ei].currentAction != 27
                            && GameScreen.playerSprites[ei].currentAction != 25
                            && GameScreen.playerSprites[ei].currentAction != 28) {
                        GameScreen.playerSprites[ei].setMode(0);
                    }
                    GameScreen.playerSprites[ei].passTarget = GameRules.findPassTarget(ei, true);
                    GameScreen.assignSlot(ei, true);
                    return;
                }
                if (GameScreen.playerSprites[ei].currentAction != -1
                        && GameScreen.playerSprites[ei].currentAction != 4
                        && GameScreen.playerSprites[ei].currentAction != 11
                        && GameScreen.playerSprites[ei].currentAction != 5
                        && GameScreen.playerSprites[ei].currentAction != 3
                        && GameScreen.playerSprites[ei].currentAction != 27
                        && GameScreen.playerSprites[ei].currentAction != 25
                        && GameScreen.playerSprites[ei].currentAction != 28) {
                    GameScreen.playerSprites[ei].setMode(7);
                }
                return;

            case 2:
                if (GameScreen.playerSprites[ei].controlled && (GameScreen.playerSprites[ei].roleFlags & 0xffff) != 0) {
                    GameScreen.playerSprites[ei].controlled = false;
                    GameScreen.camera.setState(0);
                    GameScreen.camera.setState(Camera.PASS);
                    int dx;
                    if (GameScreen.playerSprites[ei].moveType == 134) {
                        GameScreen.camera.throwTo(GameScreen.playerSprites[ei].passTarget, 2);
                        dx = GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].timer;
                        GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].setMode(15);
                        GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].stateId = 60;
                    } else {
                        GameScreen.camera.throwTo(GameScreen.playerSprites[ei].passTarget, 0);
                        dx = GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].timer;
                        GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].setMode(11);
                    }
                    GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].timer = dx;
                    GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].actionTime = 5250L;
                    Actor.stealCount = 0;
                }
                return;

            case 3: {
                GameScreen.receiverSlot = -1;
                if (GameScreen.callBannerId != 4 && GameScreen.callBannerId != 6
                        || (GameScreen.playerSprites[ei].facingRight ? GameScreen.playerSprites[ei].x >= 59392
                        : GameScreen.playerSprites[ei].x <= 59392)) {
                    GameScreen.shotClockSeconds = 24;
                } else if (GameScreen.shotClockSeconds < 14) {
                    GameScreen.shotClockSeconds = 14;
                }
                GameScreen.shotClockRunning = false;
                GameScreen.gameClockRunning = false;
                GameScreen.fadeStep = 0;
                GameRules.setShotPhase(0);
                int side = 0;
                if (GameScreen.playerSprites[ei].facingRight ? GameScreen.playerSprites[ei].x > 27872
                        : GameScreen.playerSprites[ei].x < 90912) {
                    side = 1;
                }
                int inbounder = (ei <= 4 ? 8 : 3) + side;
                GameScreen.tickerFrame = 0;
                GameRules.applyQueuedSubstitutions();
                if ((GameScreen.playerSprites[inbounder].roleFlags & 0x7fff0000) != 0) {
                    GameScreen.offenseAttacksRight = GameScreen.playerSprites[inbounder].facingRight;
                    dispatchEvent(ei, 12);
                }
                GameScreen.playerSprites[inbounder].x = GameScreen.playerSprites[ei].x;
                GameScreen.playerSprites[inbounder].y = 23808;
                dispatchEvent(inbounder, 13);
                return;
            }

            case 4:
                if (GameScreen.playerSprites[ei].controlled && (GameScreen.playerSprites[ei].roleFlags & 0xffff) != 0) {
                    GameScreen.playerSprites[ei].controlled = false;
                    GameScreen.camera.setState(0);
                    GameScreen.camera.setState(Camera.SHOT);
                    GameScreen.camera.shootAt(GameScreen.playerSprites[ei].shotTarget());
                    Camera.shotChance = GameScreen.teamGauge[GameScreen.playerSprites[ei].homeTeam ? 0 : 1];
                }
                return;

            case 5:
                if ((GameScreen.playerSprites[ei].roleFlags & 0xffff) != 0) {
                    GameScreen.playerSprites[ei].roleFlags = 4;
                    if (GameScreen.playerSprites[ei].currentAction != 28
                            && GameScreen.playerSprites[ei].currentAction != 19
                            && GameScreen.playerSprites[ei].currentAction != 27) {
                        GameScreen.playerSprites[ei].setMode(7);
                    }
                    GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].roleFlags = GameScreen.playerSprites[ei].homeTeam ? 2 : 4;
                    if (GameScreen.playerSprites[ei].homeTeam && GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].assignedSlot != -1) {
                        GameScreen.slotMap[GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].assignedSlot] = -1;
                    }
                    GameScreen.playerSprites[ei].releaseBall();
                }
                return;

            case 6: {
                GameScreen.receiverSlot = -1;
                int st = Camera.lastTouch <= 4 ? 8 : 3;
                if (GameScreen.gameMode == 256) {
                    st = 3;
                } else if (GameScreen.gameMode == 32) {
                    st = 6;
                }
                if (ei == GameScreen.camera.slotId) {
                    GameScreen.tickerFrame = 0;
                    GameRules.applyQueuedSubstitutions();
                    GameRules.addRecord(1, 0, 0);
                }
                if ((GameScreen.playerSprites[st].roleFlags & 0x7fff0000) != 0) {
                    GameScreen.offenseAttacksRight = GameScreen.playerSprites[st].facingRight;
                    dispatchEvent(ei, 12);
                }
                GameScreen.playerSprites[st].x = GameScreen.playerSprites[st].facingRight ? 1536 : 118016;
                GameScreen.playerSprites[st].y = 40832;
                dispatchEvent(st, 13);
                GameScreen.shotClockSeconds = 24;
                GameScreen.clockRunning = true;
                GameScreen.replayMode = false;
                GameScreen.frameDelayMs = 80;
                return;
            }

            case 7: {
                int clipSide = GameScreen.playerSprites[ei].facingRight ? 17 : 1;
                int el = GameScreen.playerSprites[ei].homeTeam ? 5 : 0;
                int rl = GameScreen.playerSprites[ei].homeTeam ? 9 : 4;
                for (int j = el; j <= rl; j++) {
                    if (GameScreen.playerSprites[j].zone == clipSide && GameScreen.playerSprites[j].currentAction != 27) {
                        Actor.zoneAlert = true;
                        GameScreen.playerSprites[j].setPose(4);
                    }
                }
                return;
            }

            case 10:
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
                            if (j != ei) {
                                GameScreen.playerSprites[j].setMode(0);
                            }
                        }
                        return;
                    }
                    Actor.restartPhase = 1;
                }

                GameScreen.cameraFollowsPlay = false;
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
                            int fi = i;
                            if (GameScreen.restartSlot != 0 && GameScreen.restartSlot != 5) {
                                if (i != 0 && i != 5) {
                                    if (i == GameScreen.restartSlot) {
                                        fi = GameScreen.playerSprites[GameScreen.restartSlot].homeTeam ? 0 : 5;
                                    }
                                } else {
                                    fi = GameScreen.restartSlot;
                                }
                            }
                            GameScreen.playerSprites[i].x = !GameScreen.offenseAttacksRight ? GameScreen.freeThrowPositions[fi % 5 << 1] : 118784 - GameScreen.freeThrowPositions[fi % 5 << 1];
                            GameScreen.playerSprites[i].y = GameScreen.freeThrowPositions[(fi % 5 << 1) + 1];
                            GameScreen.playerSprites[i].roleFlags = 4;
                        } else {
                            GameScreen.playerSprites[i].x = !GameScreen.offenseAttacksRight ? GameScreen.freeThrowPositions[i % 5 + 5 << 1] : 118784 - GameScreen.freeThrowPositions[i % 5 + 5 << 1];
                            GameScreen.playerSprites[i].y = GameScreen.freeThrowPositions[(i % 5 + 5 << 1) + 1];
                            GameScreen.playerSprites[i].roleFlags = 262144;
                        }
                        GameScreen.playerSprites[i].snapToTarget();
                    }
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
                    if (GameScreen.playerSprites[i].roleFlags == 2 || GameScreen.playerSprites[i].roleFlags == 131072) {
                        GameScreen.playerSprites[i].reactionDelay = 0;
                    }
                }
                Actor.stealCount = 0;
                GameScreen.applyFormation(3);
                GameScreen.clearKeyFlags();
                return;

            case 13:
                GameScreen.inAttackHalf = GameScreen.playerSprites[ei].facingRight
                        ? GameScreen.playerSprites[ei].x > 59392
                        : GameScreen.playerSprites[ei].x < 59392;
                for (int i = 0; i < 10; i++) {
                    GameScreen.playerSprites[i].controlled = false;
                    GameScreen.playerSprites[i].holdTime = 0;
                    GameScreen.playerSprites[i].setMode(19);
                    GameScreen.playerSprites[i].emotion = -1;
                }
                GameScreen.playerSprites[ei].controlled = true;
                GameScreen.playerSprites[ei].setPose(46, GameScreen.playerSprites[ei].facingRight ? 0 : 1);
                GameScreen.camera.setState(0);
                GameScreen.camera.setState(Camera.HELD);
                GameScreen.camera.lastHolder = ei;
                GameScreen.camera.holder = ei;
                GameScreen.applyFormation(2);
                GameScreen.playerSprites[ei].setMode(10);
                for (int i = 0; i < 10; i++) {
                    if (GameScreen.playerSprites[i].roleFlags == 2
                            || GameScreen.playerSprites[i].roleFlags == 131072) {
                        GameScreen.playerSprites[i].roleFlags = GameScreen.playerSprites[i].roleFlags << 1;
                    }
                }
                if (GameScreen.playerSprites[ei].homeTeam) {
                    GameScreen.playerSprites[ei].roleFlags = 2;
                } else {
                    GameScreen.playerSprites[GameScreen.gameMode != 32
                            ? GameScreen.playerSprites[ei].findNearest(true, -1, false) : 0].roleFlags = 131072;
                }
                GameRules.scrollView(true);
                return;

            case 14: {
                GameScreen.playerSprites[ei].controlled = false;
                GameScreen.applyFormation(3);
                for (int i = 0; i < 10; i++) {
                    if (i != ei) {
                        GameScreen.playerSprites[i].setMode(0);
                    }
                }
                if (GameScreen.playerSprites[ei].homeTeam) {
                    GameScreen.playerSprites[ei].roleFlags = 4;
                    GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].roleFlags = 2;
                }
                GameScreen.camera.setState(0);
                GameScreen.camera.setState(Camera.INBOUND | Camera.PASS);
                GameScreen.camera.throwTo(GameScreen.playerSprites[ei].passTarget, 0);
                int dx = GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].timer;
                GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].setMode(11);
                GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].timer = dx;
                if (GameScreen.playerSprites[ei].homeTeam && GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].assignedSlot != -1) {
                    GameScreen.slotMap[GameScreen.playerSprites[GameScreen.playerSprites[ei].passTarget].assignedSlot] = -1;
                }
                GameScreen.playerSprites[ei].releaseBall();
                GameScreen.inAttackHalf = GameScreen.playerSprites[ei].facingRight
                        ? GameScreen.playerSprites[ei].x > 59392
                        : GameScreen.playerSprites[ei].x < 59392;
                GameScreen.possessionChanged = true;
                if (GameScreen.differs(GameScreen.userTeamIsHome, GameScreen.playerSprites[ei].homeTeam)) {
                    if (GameScreen.quarter >= 3) {
                        return;
                    }
                }
                return;
            }

            case 15:
                for (int i = 0; i < 10; i++) {
                    GameScreen.playerSprites[i].setMode(-1);
                    if (GameScreen.playerSprites[i].roleFlags == 2
                            || GameScreen.playerSprites[i].roleFlags == 131072) {
                        GameScreen.playerSprites[i].roleFlags <<= 1;
                    }
                }
                return;

            case 17:
                if (GameScreen.saveData[2] == 1) {
                    GameScreen.replayMode = true;
                    GameScreen.allowInput = false;
                    GameScreen.frameDelayMs = 120;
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
                if (GameScreen.camera.hasFlag(Camera.SHOT | Camera.LOOSE) && GameScreen.gameClockMillis > 0L) {
                    Entity refX = GameScreen.camera.isLoose() ? GameScreen.camera : GameScreen.hoops[GameScreen.offenseAttacksRight ? 1 : 0];
                    int aiX = refX.findNearest(true, -1, false);
                    if (GameScreen.playerSprites[aiX].currentAction != 27
                            && GameScreen.playerSprites[aiX].currentAction != 12
                            && GameScreen.playerSprites[aiX].currentAction != 15
                            && GameScreen.playerSprites[aiX].currentAction != 25
                            && GameScreen.playerSprites[aiX].currentAction != 4
                            && GameScreen.playerSprites[aiX].currentAction != -1) {
                        GameScreen.playerSprites[aiX].setMode(12);
                        GameScreen.playerSprites[aiX].stateId = 50;
                    }
                    if (GameScreen.playerSprites[aiX].roleFlags != 2
                            && GameScreen.playerSprites[aiX].roleFlags != 131072) {
                        for (int i = 0; i < 10; i++) {
                            if (GameScreen.playerSprites[i].roleFlags == 2
                                    || GameScreen.playerSprites[i].roleFlags == 131072) {
                                GameScreen.playerSprites[i].roleFlags <<= 1;
                            }
                        }
                        GameScreen.playerSprites[aiX].roleFlags >>= 1;
                    }
                    int aiO = refX.findNearest(false, -1, false);
                    if (GameScreen.playerSprites[aiO].currentAction != 27
                            && GameScreen.playerSprites[aiO].currentAction != 12
                            && GameScreen.playerSprites[aiO].currentAction != 15
                            && GameScreen.playerSprites[aiO].currentAction != 25
                            && GameScreen.playerSprites[aiO].currentAction != 4
                            && GameScreen.playerSprites[aiO].currentAction != -1) {
                        GameScreen.playerSprites[aiO].setMode(12);
                        GameScreen.playerSprites[aiO].stateId = 50;
                    }
                    for (int i = 0; i < 10; i++) {
                        if (i != aiX && i != aiO && GameScreen.playerSprites[i].currentAction == 12) {
                            GameScreen.playerSprites[i].setMode(0);
                        }
                    }
                }
                return;

            case 26:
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
                GameScreen.shotClockSeconds = 24;
                GameScreen.shotClockRunning = false;
                GameScreen.gameClockRunning = false;
                GameScreen.fadeStep = 0;
                GameRules.setShotPhase(0);
                GameScreen.clockRunning = true;
                GameScreen.replayMode = false;
                GameScreen.setClipMode(GameScreen.teamStats[0] > GameScreen.teamStats[19] ? 7 : 8);
                boolean homeWon = GameScreen.teamStats[0] > GameScreen.teamStats[19];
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
                music = homeWon ? 4 : 3;
                break;
            }

            case 30:
                if (GameScreen.refereeCall < GameScreen.disabledRules.length
                        && GameScreen.disabledRules[GameScreen.refereeCall] != 1
                        && GameScreen.gameMode != 32) {
                    GameScreen.focusSlot = ei;
                    GameScreen.clipTimer = 0;
                    GameScreen.callBannerId = GameScreen.refereeCall;
                    GameScreen.receiverSlot = -1;
                    GameScreen.shotClockRunning = false;
                    GameScreen.gameClockRunning = false;
                    GameScreen.fadeStep = 0;
                    GameRules.setShotPhase(0);
                    dispatchEvent(ei, 15);
                    if (GameScreen.refereeCall >= 4 && GameScreen.refereeCall <= 6
                            || GameScreen.refereeCall == 0) {
                        GameScreen.addScoreDelta(GameScreen.focusSlot, 11, 1);
                        GameScreen.addScoreDelta(GameScreen.focusSlot, 14 + GameScreen.quarter, 1);
                    }
                    if (GameScreen.refereeCall == 2) {
                        Effects.playEffect(-1);
                        return;
                    }
                    Effects.playEffect(10);
                    return;
                }
                return;

            case 31: {
                GameScreen.receiverSlot = -1;
                if (GameScreen.quarter != 0 && GameScreen.quarter != 1) {
                    if (GameScreen.quarter == 2) {
                        Camera.lastTouch = GameScreen.possessionTeam == 0 ? 5 : 0;
                    }
                } else {
                    Camera.lastTouch = GameScreen.possessionTeam == 0 ? 0 : 5;
                }
                int st = Camera.lastTouch <= 4 ? 8 : 3;
                GameScreens.resetGameState();
                GameScreen.tickerFrame = 0;
                GameRules.applyQueuedSubstitutions();
                GameRules.addRecord(1, 0, 0);
                if (GameScreen.quarter < 4) {
                    GameScreen.cameraX = st <= 4 && GameScreen.playerSprites[0].facingRight
                            || st > 4 && GameScreen.playerSprites[5].facingRight
                            ? 10 : GameScreen.mapWidth * 8 - 10 - 176;
                    for (int i = 0; i < 10; i++) {
                        GameScreen.playerSprites[i].setPose(0, GameScreen.playerSprites[i].flip);
                        GameScreen.playerSprites[i].setMode(36);
                        GameScreen.playerSprites[i].x = GameScreen.userTeamIsHome && i < 5 || !GameScreen.userTeamIsHome && i >= 5
                                ? 59392 - (Entity.randomRange(30, 150) << 8)
                                : 59392 + (Entity.randomRange(30, 150) << 8);
                        GameScreen.playerSprites[i].y = 55296 + (i % 5 * 60 << 8);
                        GameScreen.playerSprites[i].stateId = 303;
                        GameScreen.playerSprites[i].controlled = false;
                    }
                    if ((GameScreen.playerSprites[st].roleFlags & 0x7fff0000) != 0) {
                        dispatchEvent(st, 12);
                    }
                    GameScreen.applyFormation(4);
                    GameScreen.playerSprites[st].targetX = GameScreen.playerSprites[st].facingRight ? 1536 : 118016;
                    GameScreen.playerSprites[st].targetY = 40832;
                    GameScreen.playerSprites[st].controlled = true;
                    GameScreen.camera.setState(0);
                    GameScreen.camera.setState(Camera.HELD);
                    GameScreen.camera.lastHolder = st;
                    GameScreen.camera.holder = st;
                    GameScreen.cameraFollowsPlay = false;
                    return;
                }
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
                GameScreen.camera.x = -25600;
                GameScreen.cameraFollowsPlay = false;
                return;
            }

            case 32:
                dispatchEvent(ei, 15);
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

    public static boolean updateSeasonPanel(int mi) {
        // Slide the panel in or out
        if (GameScreen.panelSlideState == -1) {
            if (GameScreen.scrollY <= GameScreen.seasonPanelPages[mi][0][0]) {
                GameScreen.panelSlideState = 0;
            } else {
                GameScreen.scrollY -= 30;
                if (GameScreen.scrollY < GameScreen.seasonPanelPages[mi][0][0]) {
                    GameScreen.scrollY = GameScreen.seasonPanelPages[mi][0][0];
                    GameScreen.panelSlideState = 0;
                }
                GameScreen.menuOffset = GameScreen.scrollY + 15;
            }
        } else if (GameScreen.panelSlideState == 1) {
            if (mi == 0) {
                GameScreen.nextMatchBannerDirection = -1;
            }
            GameScreen.scrollY += 30;
            GameScreen.menuOffset = GameScreen.scrollY + 15;
        }

        if (mi == 0) {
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
                if (GameScreen.saveData[1558] != 0) {
                    int pi = 0;
                    for (int i = 0; i < 16; i++) {
                        if (GameScreen.saveData[1560 + i] == GameScreen.saveData[40]) {
                            pi = i;
                            break;
                        }
                    }

                    byte pt;
                    if (pi % 2 == 0) {
                        pt = GameScreen.saveData[1560 + pi + 1];
                    } else {
                        pt = GameScreen.saveData[1560 + pi - 1];
                    }

                    boolean visible = true;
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

                    if (pt != 30 && visible) {
                        byte homeTeam = GameScreen.saveData[40];
                        if (pi % 2 == 0 ? !GameRules.isFirstHome(GameScreen.saveData[1559], 0)
                                : !GameRules.isFirstHome(GameScreen.saveData[1559], 1)) {
                            homeTeam = pt;
                        }
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, GameScreen.saveData[40],
                                homeTeam == GameScreen.saveData[40] ? 50 : 100,
                                GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY, 0, 0, 0, 0, -1);
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, pt,
                                homeTeam == GameScreen.saveData[40] ? 100 : 50,
                                GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY, 0, 0, 0, 0, -1);
                        GameScreen.drawText("-", 88, GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY + 6, 16);
                    }
                } else {
                    int nb2 = GameScreen.saveData[1158 + GameScreen.saveData[40]] & 0x3f;
                    if (nb2 != 30) {
                        int homeTeam = GameScreen.saveData[40];
                        if ((GameScreen.saveData[1158 + GameScreen.saveData[40]] & 0x40) == 0) {
                            homeTeam = nb2;
                        }
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, GameScreen.saveData[40],
                                homeTeam == GameScreen.saveData[40] ? 50 : 100,
                                GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY, 0, 0, 0, 0, -1);
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, nb2,
                                homeTeam == GameScreen.saveData[40] ? 100 : 50,
                                GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY, 0, 0, 0, 0, -1);
                        GameScreen.drawText("-", 88, GameScreen.nextMatchBannerY + GameScreen.nextMatchBannerOffsetY + 6, 16);
                    }
                }
            } else {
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

        if (GameScreen.scrollY >= 176) {
            GameScreen.scrollY = 176;
            GameScreen.panelSlideState = 0;
            if (GameScreen.menuIndex == 10 || GameScreen.menuIndex == 11) {
                GameScreen.menuIndex = 0;
            }
            return false;
        }

        GameScreen.setClip(GameScreen.graphics, 0, GameScreen.scrollY, 176, 176 - GameScreen.scrollY);
        GameScreen.sprites[12].drawFrame(GameScreen.graphics, 41, 88, GameScreen.scrollY, 0, 0, 0, 0, -1);

        if (mi != 0 && mi != 6 && mi != 7 && mi != 10 && mi != 11) {
            GameScreen.drawText(GameScreen.stringTable[GameScreen.seasonPanelPages[mi][GameScreen.panelPage][3]], 17, GameScreen.scrollY + 5, 4097);
        } else {
            GameScreen.drawText(GameScreen.stringTable[GameScreen.seasonPanelPages[mi][0][3]], 17, GameScreen.scrollY + 5, 4097);
        }
        boolean si = false;
        GameScreen.setClip(GameScreen.graphics, 0, GameScreen.scrollY + 15, 176,
                171 - GameScreen.scrollY - 15);

        if (mi == 10 || mi == 11) {
            if (mi == 10) {
                GameScreen.drawText(GameScreen.stringTable[384], 88, GameScreen.menuOffset, 856080, 160);
            } else {
                GameScreen.drawText(GameScreen.stringTable[385], 88, GameScreen.menuOffset, 856080, 160);
            }
            int spanY = GameScreen.menuOffset + 26;
            if (GameScreen.panelPage == 0) {
                GameScreen.renderText = false;
                GameScreen.drawText(GameScreen.stringTable[273], 32, spanY, 4097);
                GameScreen.renderText = true;
                GameScreen.graphics.setColor(16711680);
                GameScreen.graphics.fillRect(29, spanY - 2, GameScreen.textAdvance + 6, 11);
                GameScreen.drawText(GameScreen.stringTable[273], 32, spanY, 4097);
                GameScreen.drawText(GameScreen.stringTable[69], 144, spanY, 4128);
            } else {
                GameScreen.renderText = false;
                GameScreen.drawText(GameScreen.stringTable[69], 144, spanY, 4129);
                GameScreen.renderText = true;
                GameScreen.graphics.setColor(16711680);
                GameScreen.graphics.fillRect(144 - GameScreen.textAdvance - 3, spanY - 2, GameScreen.textAdvance + 6, 11);
                GameScreen.drawText(GameScreen.stringTable[69], 144, spanY, 4129);
                GameScreen.drawText(GameScreen.stringTable[273], 32, spanY, 4096);
            }
        } else if (mi == 8 || mi == 9) {
            // Knockout round results
            int spanY2 = GameScreen.menuOffset;
            int xi = 0;
            if (mi == 9) {
                xi = 5;
            }
            for (int i = 0; i < GameScreen.saveData[1558]; i++) {
                if (spanY2 > GameScreen.scrollY + 15 - 55 && spanY2 < 171) {
                    if ((GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4) == 0
                            && GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4 + 2) == 0 || mi != 8) && mi != 9) {
                        continue;
                    }
                    if (mi == 8) {
                        boolean tmpFlag = GameRules.isFirstHome((byte) (GameScreen.saveData[1559] - 1), i * 2);
                        byte b0;
                        byte b1;
                        if (tmpFlag) {
                            b0 = GameScreen.saveData[1560 + i * 2];
                            b1 = GameScreen.saveData[1560 + i * 2 + 1];
                        } else {
                            b0 = GameScreen.saveData[1560 + i * 2 + 1];
                            b1 = GameScreen.saveData[1560 + i * 2];
                        }
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, b0, 48, spanY2 + xi, 0, 0, 0, 0, -1);
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, b1, 102, spanY2 + xi, 0, 0, 0, 0, -1);
                        GameScreen.drawText("-", 88, spanY2 + 6 + xi, 16);
                        if (tmpFlag) {
                            GameScreen.drawText(new StringBuffer().append("")
                                    .append(GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4)).toString(),
                                    43, spanY2 + 6 + xi, 32);
                            GameScreen.drawText(new StringBuffer().append("")
                                    .append(GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4 + 2)).toString(),
                                    133, spanY2 + 6 + xi, 0);
                        } else {
                            GameScreen.drawText(new StringBuffer().append("")
                                    .append(GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4 + 2)).toString(),
                                    43, spanY2 + 6 + xi, 32);
                            GameScreen.drawText(new StringBuffer().append("")
                                    .append(GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4)).toString(),
                                    133, spanY2 + 6 + xi, 0);
                        }
                        boolean tmpFlag2 = true;
                        if (GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4)
                                < GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4 + 2)) {
                            tmpFlag2 = false;
                        }
                        int mvp = GameScreen.readShortAt(GameScreen.saveData, tmpFlag2 ? 1624 + i * 4 : 1624 + i * 4 + 2);
                        String tmpStr = new StringBuffer().append("|1")
                                .append(GameScreen.stringTable[268]).append(" |0")
                                .append(GameScreen.playerNames[mvp])
                                .append(" |1(")
                                .append(GameScreen.teamNames[GameScreen.saveData[tmpFlag2 ? 1560 + i * 2 : 1560 + i * 2 + 1] * 3 + 1])
                                .append(")").toString();
                        GameScreen.drawText(tmpStr, 88, spanY2 + 34 + xi, 4113);
                        boolean tmpFlag3 = true;
                        if (GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4)
                                < GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4 + 2) && tmpFlag
                                || GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4 + 2)
                                < GameScreen.readShortAt(GameScreen.saveData, 1592 + i * 4) && !tmpFlag) {
                            tmpFlag3 = false;
                        }
                        GameScreen.drawText(GameScreen.teamNames[b0 * 3 + 1], 85, spanY2 + 23 + xi,
                                4128 + (tmpFlag3 ? 1 : 0));
                        GameScreen.drawText(GameScreen.teamNames[b1 * 3 + 1], 91, spanY2 + 23 + xi,
                                4096 + (tmpFlag3 ? 0 : 1));
                    } else {
                        byte b0 = GameScreen.saveData[1560 + i * 2];
                        byte b1 = GameScreen.saveData[1560 + i * 2 + 1];
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, b0, 48, spanY2 + xi, 0, 0, 0, 0, -1);
                        GameScreen.sprites[12].drawFrame(GameScreen.graphics, b1, 102, spanY2 + xi, 0, 0, 0, 0, -1);
                        GameScreen.drawText("-", 88, spanY2 + 6 + xi, 16);
                        GameScreen.drawText(new StringBuffer().append("")
                                .append(GameScreen.saveData[1576 + i * 2]).toString(),
                                43, spanY2 + 6 + xi, 32);
                        GameScreen.drawText(new StringBuffer().append("")
                                .append(GameScreen.saveData[1576 + i * 2 + 1]).toString(),
                                133, spanY2 + 6 + xi, 0);
                        int tmpInt = 0;
                        int tmpInt2 = 0;
                        if (GameScreen.saveData[1576 + i * 2] > GameScreen.saveData[1576 + i * 2 + 1]) {
                            tmpInt = 1;
                        }
                        if (GameScreen.saveData[1576 + i * 2 + 1] > GameScreen.saveData[1576 + i * 2]) {
                            tmpInt2 = 1;
                        }
                        GameScreen.drawText(GameScreen.teamNames[b0 * 3 + 1], 74, spanY2 + 23 + xi, 4128 + tmpInt);
                        GameScreen.drawText(GameScreen.teamNames[b1 * 3 + 1], 102, spanY2 + 23 + xi, 4096 + tmpInt2);
                    }
                    GameScreen.graphics.setColor(6662875);
                    GameScreen.drawLine(15, spanY2 + 55, 161, spanY2 + 55);
                }
                spanY2 += 60;
            }
        } else if (mi == 7) {
            if (GameScreen.saveData[1663] == 16) {
                GameScreen.drawText(GameScreen.stringTable[326], 88, GameScreen.menuOffset + 5, 856081, 160);
            } else if (GameScreen.saveData[1663] == 32) {
                GameScreen.drawText(GameRules.expandTemplate(318), 88, GameScreen.menuOffset + 5, 856081, 160);
            } else {
                GameScreen.drawText(GameScreen.stringTable[271], 88, GameScreen.menuOffset + 5, 4113);
            }
        } else if (mi == 6) {
            for (int i = GameScreen.saveData[40] < 15 ? 0 : 15; i < (GameScreen.saveData[40] < 15 ? 8 : 23); i++) {
                if (GameScreen.saveData[1518 + i] == GameScreen.saveData[40] && GameScreen.saveData[42] == 1
                        || GameScreen.saveData[42] == 0
                        && (GameScreen.saveData[1518] == GameScreen.saveData[40]
                        || GameScreen.saveData[1533] == GameScreen.saveData[40])) {
                    si = true;
                }
            }
            if (si) {
                GameScreen.drawText(GameScreen.stringTable[317], 88, GameScreen.menuOffset, 856081, 160);
            } else {
                GameScreen.drawText(GameRules.expandTemplate(325), 88, GameScreen.menuOffset, 856081, 160);
            }
        } else if (mi == 12) {
            if (GameScreen.saveData[44] == 1) {
                GameScreen.sprites[12].drawFrame(GameScreen.graphics, GameScreen.saveData[40],
                        88 - GameScreen.sprites[12].getFrameWidth(GameScreen.saveData[40]) / 2,
                        GameScreen.menuOffset, 0, 0, 0, 0, -1);
                GameScreen.drawText(GameScreen.stringTable[386], 88, GameScreen.menuOffset + 30, 856081, 160);
            } else {
                GameScreen.drawText(GameScreen.stringTable[387], 88, GameScreen.menuOffset + 15, 856081, 160);
            }
        } else if (mi == 13) {
            if (GameScreen.saveData[44] == 1) {
                GameScreen.drawText(GameScreen.stringTable[388], 88, GameScreen.menuOffset, 856081, 160);
            } else {
                String tmpStr = new StringBuffer().append(GameScreen.stringTable[389])
                        .append(GameScreen.teamNames[GameScreen.saveData[45] * 3 + 2])
                        .append("|0!").toString();
                GameScreen.drawText(tmpStr, 88, GameScreen.menuOffset, 856081, 160);
            }
        } else if (mi == 0) {
            // Main menu: play or skip the next match
            boolean tmpFlag = true;
            if (GameScreen.saveData[1558] > 0) {
                int fixedDepth = GameRules.seriesWinsNeeded();
                for (int ti = 0; ti < GameScreen.saveData[1558]; ti++) {
                    if ((GameScreen.saveData[1560 + ti * 2] == GameScreen.saveData[40]
                            || GameScreen.saveData[1560 + ti * 2 + 1] == GameScreen.saveData[40])
                            && (GameScreen.saveData[1576 + ti * 2] == fixedDepth
                            || GameScreen.saveData[1576 + ti * 2 + 1] == fixedDepth)) {
                        tmpFlag = false;
                        break;
                    }
                }
            }
            GameScreen.setClip(GameScreen.graphics, 0, GameScreen.scrollY + 15 - 5, 176,
                    171 - GameScreen.scrollY - 15 + 7);
            if (GameScreen.saveData[1558] == 0 && GameRules.hasNextMatch() || GameScreen.saveData[1558] > 0 && tmpFlag) {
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
            if (GameScreen.saveData[1558] == 0) {
                if (GameScreen.saveData[46] != GameScreen.seasonLengths[GameScreen.saveData[41]] / 2) {
                    int nb2 = GameScreen.saveData[1158 + GameScreen.saveData[40]] & 0x3f;
                    if (nb2 != 30) {
                        int homeTeam = GameScreen.saveData[40];
                        if ((GameScreen.saveData[1158 + GameScreen.saveData[40]] & 0x40) == 0) {
                            homeTeam = nb2;
                        }
                        GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
                        GameScreen.drawAnimFrame(12, 4, GameScreen.frameCounter, GameScreen.teamMapMarkerPositions[homeTeam * 2],
                                GameScreen.teamMapMarkerPositions[homeTeam * 2 + 1], 0, 0);
                        GameScreen.drawElementText(null, 32, 16, false);
                        GameScreen.drawElementText(GameScreen.teamNames[(homeTeam == GameScreen.saveData[40] ? GameScreen.saveData[40] : nb2) * 3 + 2],
                                32, 17, false);
                        GameScreen.drawElementText(GameScreen.teamNames[(homeTeam == GameScreen.saveData[40] ? nb2 : GameScreen.saveData[40]) * 3 + 2],
                                32, 18, false);
                    }
                } else {
                    GameScreen.drawElementText(null, 32, 16, false);
                    GameScreen.drawElementText(GameScreen.teamNames[GameScreen.saveData[40] < 15 ? 90 : 93], 32, 17, false);
                    GameScreen.drawElementText(GameScreen.teamNames[GameScreen.saveData[40] < 15 ? 93 : 90], 32, 18, false);
                }
            } else if (tmpFlag) {
                int pi = 0;
                for (int i = 0; i < 16; i++) {
                    if (GameScreen.saveData[1560 + i] == GameScreen.saveData[40]) {
                        pi = i;
                        break;
                    }
                }

                byte pt;
                if (pi % 2 == 0) {
                    pt = GameScreen.saveData[1560 + pi + 1];
                } else {
                    pt = GameScreen.saveData[1560 + pi - 1];
                }
                if (pt != 30) {
                    byte homeTeam = GameScreen.saveData[40];
                    if (pi % 2 == 0 ? !GameRules.isFirstHome(GameScreen.saveData[1559], 0)
                            : !GameRules.isFirstHome(GameScreen.saveData[1559], 1)) {
                        homeTeam = pt;
                    }
                    GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
                    GameScreen.drawAnimFrame(12, 4, GameScreen.frameCounter, GameScreen.teamMapMarkerPositions[homeTeam * 2],
                            GameScreen.teamMapMarkerPositions[homeTeam * 2 + 1], 0, 0);
                    GameScreen.drawElementText(null, 32, 16, false);
                    GameScreen.drawElementText(GameScreen.teamNames[(homeTeam == GameScreen.saveData[40] ? GameScreen.saveData[40] : pt) * 3 + 2],
                            32, 17, false);
                    GameScreen.drawElementText(GameScreen.teamNames[(homeTeam == GameScreen.saveData[40] ? pt : GameScreen.saveData[40]) * 3 + 2],
                            32, 18, false);
                }
            }
        } else if (mi == 1 || mi == 2) {
            // Round results and upcoming fixtures
            int spanY3 = GameScreen.menuOffset;
            int xi1 = 0;
            if (mi == 1 && GameScreen.saveData[46] > 0
                    && GameScreen.saveData[46] != GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 1
                    || mi == 2 && GameScreen.panelPage == 0 && GameScreen.saveData[47] < 2) {
                int i = 978;
                if (mi == 2) {
                    i = 1158;
                    xi1 = 5;
                }
                for (int j = 0; j < 30; j++) {
                    if ((GameScreen.saveData[i + j] & 0x40) != 0) {
                        if (spanY3 > GameScreen.scrollY + 15 - 55 && spanY3 < 171) {
                            int k = GameScreen.saveData[i + j] & 0x3f;
                            GameScreen.sprites[12].drawFrame(GameScreen.graphics, j, 48, spanY3 + xi1, 0, 0, 0, 0, -1);
                            GameScreen.sprites[12].drawFrame(GameScreen.graphics, k, 107, spanY3 + xi1, 0, 0, 0, 0, -1);
                            GameScreen.drawText("-", 88, spanY3 + 6 + xi1, 16);
                            if (mi == 1) {
                                GameScreen.drawText(new StringBuffer().append("")
                                        .append(GameScreen.readShortAt(GameScreen.saveData, i + 120 + j * 2))
                                        .toString(), 43, spanY3 + 6 + xi1, 32);
                                GameScreen.drawText(new StringBuffer().append("")
                                        .append(GameScreen.readShortAt(GameScreen.saveData, i + 120 + k * 2))
                                        .toString(), 133, spanY3 + 6 + xi1, 0);
                                boolean tmpFlag = true;
                                if (GameScreen.readShortAt(GameScreen.saveData, i + 120 + k * 2)
                                        > GameScreen.readShortAt(GameScreen.saveData, i + 120 + j * 2)) {
                                    tmpFlag = false;
                                }
                                int idx = GameScreen.readShortAt(GameScreen.saveData, i + 60 + (tmpFlag ? j : k) * 2);
                                String tmpStr = new StringBuffer().append("|1")
                                        .append(GameScreen.stringTable[268]).append(" |0")
                                        .append(GameScreen.playerNames[idx])
                                        .append(" |1(").append(GameScreen.teamNames[(tmpFlag ? j : k) * 3 + 1])
                                        .append(")").toString();
                                GameScreen.drawText(tmpStr, 88, spanY3 + 34 + xi1, 4113);
                                GameScreen.drawText(GameScreen.teamNames[j * 3 + 1], 85, spanY3 + 23 + xi1,
                                        4128 + (tmpFlag ? 1 : 0));
                                GameScreen.drawText(GameScreen.teamNames[k * 3 + 1], 91, spanY3 + 23 + xi1,
                                        4096 + (tmpFlag ? 0 : 1));
                            } else {
                                GameScreen.drawText(GameScreen.teamNames[j * 3 + 1], 85, spanY3 + 23 + xi1, 4129);
                                GameScreen.drawText(GameScreen.teamNames[k * 3 + 1], 91, spanY3 + 23 + xi1, 4096);
                            }
                            GameScreen.graphics.setColor(6662875);
                            GameScreen.drawLine(15, spanY3 + 55, 161, spanY3 + 55);
                        }
                        spanY3 += 60;
                    }
                }
            }

            if (GameScreen.saveData[46] == GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 1) {
                int i4 = 31;
                int i5 = 30;
                if (GameScreen.saveData[40] < 15) {
                    i4 = 30;
                    i5 = 31;
                }
                GameScreen.sprites[12].drawFrame(GameScreen.graphics, i4, 48, spanY3 + xi1, 0, 0, 0, 0, -1);
                GameScreen.sprites[12].drawFrame(GameScreen.graphics, i5, 107, spanY3 + xi1, 0, 0, 0, 0, -1);
                GameScreen.drawText("-", 88, spanY3 + 6 + xi1, 16);
                GameScreen.drawText(new StringBuffer().append("")
                        .append(GameScreen.readShortAt(GameScreen.saveData, 1656)).toString(),
                        43, spanY3 + 6 + xi1, 32);
                GameScreen.drawText(new StringBuffer().append("")
                        .append(GameScreen.readShortAt(GameScreen.saveData, 1658)).toString(),
                        133, spanY3 + 6 + xi1, 0);
                boolean tmpFlag = true;
                if (GameScreen.readShortAt(GameScreen.saveData, 1658) > GameScreen.readShortAt(GameScreen.saveData, 1656)) {
                    tmpFlag = false;
                }
                int i6 = GameScreen.readShortAt(GameScreen.saveData, 1660);
                String tmpStr = new StringBuffer().append("|1")
                        .append(GameScreen.stringTable[268]).append(" |0")
                        .append(GameScreen.playerNames[i6])
                        .append(" |1(").append(GameScreen.teamNames[(tmpFlag ? i4 : i5) * 3 + 1])
                        .append(")").toString();
                GameScreen.drawText(tmpStr, 88, spanY3 + 34 + xi1, 4113);
                GameScreen.drawText(GameScreen.teamNames[i4 * 3 + 2], 83, spanY3 + 23 + xi1,
                        4128 + (tmpFlag ? 1 : 0));
                GameScreen.drawText(GameScreen.teamNames[i5 * 3 + 2], 93, spanY3 + 23 + xi1,
                        4096 + (tmpFlag ? 0 : 1));
            }
        } else if (mi == 3) {
            GameScreen.fillScreenRect(0, -1, 145, GameScreen.scrollY + 15, 2, 176 - GameScreen.scrollY - 15);
            GameScreen.setClip(GameScreen.graphics, 0, GameScreen.scrollY + 15, 176, 176 - GameScreen.scrollY - 15);
            GameScreen.drawText(GameScreen.stringTable[404], 140, GameScreen.scrollY + 15, 32);
            GameScreen.drawText(GameScreen.stringTable[405], 152, GameScreen.scrollY + 15, 0);
            GameScreen.setClip(GameScreen.graphics, 0, GameScreen.scrollY + 15 + 20, 176, 176 - GameScreen.scrollY - 15 - 20);
            int rowY = GameScreen.menuOffset + 20;
            for (int rank = 0; rank < 5; rank++) {
                if (rowY > GameScreen.scrollY + 15 - 55 && rowY < 171) {
                    GameScreen.drawText(new StringBuffer().append(rank < 9 ? "0" : "").append(rank + 1).toString(), 10, rowY + 22, 0);
                    GameScreen.sprites[12].drawFrame(GameScreen.graphics, GameScreen.saveData[1488 + GameScreen.panelPage * 5 + rank],
                            30, rowY, 0, 0, 0, 0, -1);
                    GameScreen.drawText(GameScreen.teamNames[GameScreen.saveData[1488 + GameScreen.panelPage * 5 + rank] * 3 + 0],
                            30, rowY + 25 - 3,
                            4096 + (GameScreen.saveData[1488 + GameScreen.panelPage * 5 + rank] == GameScreen.saveData[40] ? 1 : 0) + 589824, 90);
                    GameScreen.drawText(new StringBuffer().append("")
                            .append(GameRules.countWins(GameScreen.saveData[1488 + GameScreen.panelPage * 5 + rank], 0, 30))
                            .toString(), 140, rowY + 27 - 3, 4129);
                    GameScreen.drawText(new StringBuffer().append("")
                            .append(GameScreen.seasonLosses(GameScreen.saveData[1488 + GameScreen.panelPage * 5 + rank])).toString(),
                            152, rowY + 27 - 3, 4096);
                }
                rowY += 40;
            }
        } else if (mi == 4) {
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
        } else if (mi == 5) {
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
        if (mi != 6 && mi != 7 && mi != 12 && mi != 13) {
            GameScreen.drawElementText(null, 32, 21, false);
        }
        if (mi == 0 || mi == 6 || mi == 7 || mi == 10 || mi == 11
                || mi == 12 || mi == 13) {
            GameScreen.drawElementText(null, 32, 20, false);
        }
        // Scroll and page arrows
        if (GameScreen.panelSlideState == 0) {
            if (GameScreen.menuOffset < 47 && mi != 7) {
                GameScreen.drawElementAnim(0, -1, 32, 10);
            }
            if (mi != 0 && mi != 10 && mi != 11
                    && GameScreen.menuOffset + GameScreen.seasonPanelPages[mi][GameScreen.panelPage][2] > 171) {
                GameScreen.drawElementAnim(1, -1, 32, 11);
            }
            if (GameScreen.seasonPanelPages[mi].length > 1) {
                GameScreen.drawElementAnim(2, -1, 32, 12);
                GameScreen.drawElementAnim(3, -1, 32, 13);
            }
        }
        if (GameScreen.panelSlideState != 0) {
            return true;
        }
        if (GameScreen.wasKeyPressed(1048576)) {
            GameScreen.panelSlideState = 1;
            GameScreen.nextMatchBannerDirection = 0;
            GameScreen.nextMatchBannerY = -60;
            if (mi == 0 || mi == 10 || mi == 11) {
                GameScreen.scrollY = 176;
            }
        } else if (GameScreen.wasKeyPressed(4100)) {
            if ((mi == 2 && GameScreen.saveData[47] < 1 || mi != 2 && GameScreen.seasonPanelPages[mi].length > 1)
                    && GameScreen.seasonPanelPages[mi].length > 1) {
                GameScreen.panelPage = (GameScreen.panelPage - 1 + GameScreen.seasonPanelPages[mi].length) % GameScreen.seasonPanelPages[mi].length;
            }
            if (mi == 0 || mi == 10 || mi == 11) {
                GameScreen.panelPage = (GameScreen.panelPage + 1) % 2;
            }
        } else if (GameScreen.wasKeyPressed(16392)) {
            if (mi == 2 && GameScreen.saveData[47] < 1 || mi != 2 && GameScreen.seasonPanelPages[mi].length > 1) {
                GameScreen.panelPage = (GameScreen.panelPage + 1) % GameScreen.seasonPanelPages[mi].length;
            }
            if (mi == 0 || mi == 10 || mi == 11) {
                GameScreen.panelPage = (GameScreen.panelPage + 1) % 2;
            }
        } else if (GameScreen.isKeyDown(1025)) {
            if (GameScreen.menuOffset < 47) {
                GameScreen.menuOffset += 10;
                if (GameScreen.menuOffset > 47) {
                    GameScreen.menuOffset = 47;
                }
            }
        } else if (GameScreen.isKeyDown(65538)) {
            if (mi > 0 && GameScreen.menuOffset + GameScreen.seasonPanelPages[mi][0][2] > 171) {
                GameScreen.menuOffset -= 10;
                if (GameScreen.menuOffset + GameScreen.seasonPanelPages[mi][0][2] < 171) {
                    GameScreen.menuOffset = 171 - GameScreen.seasonPanelPages[mi][0][2];
                }
            }
        } else if (GameScreen.wasKeyPressed(2105360)) {
            if (mi == 0) {
                GameScreen.gameMode = 4;
                GameScreen.userTeamIndex = GameScreen.saveData[40];
                if (GameScreen.panelPage == 1) {
                    if (GameScreen.saveData[46] != GameScreen.seasonLengths[GameScreen.saveData[41]] / 2) {
                        if (GameScreen.saveData[1558] > 0
                                || GameScreen.saveData[1558] == 0 && GameScreen.saveData[47] < 2) {
                            GameRules.updateRound(false);
                        }
                    } else {
                        // Simulate the final
                        GameScreen.saveData[46]++;
                        int rndA = Entity.randomRange(80, 120);
                        int rndB = Entity.randomRange(80, 120);
                        if (rndA == rndB) {
                            rndA += Entity.randomRange(2, 4);
                        }
                        GameScreen.writeShortAt(GameScreen.saveData, 1656, rndA);
                        GameScreen.writeShortAt(GameScreen.saveData, 1658, rndB);
                        int[] sorted1 = GameScreens.sortIndicesByBytes(0, 150);
                        int[] sorted2 = GameScreens.sortIndicesByBytes(150, 150);
                        int mvp;
                        if (rndA > rndB) {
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
                    GameScreen.changeScreen(GameScreen.saveData[9] == 0
                            && GameScreen.saveData[46] != GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 ? 21 : 30, 0);
                }
                GameScreen.scrollY = 176;
            } else if (mi == 6) {
                if (si) {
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
            } else if (mi == 7) {
                if (GameScreen.saveData[1663] == 16) {
                    GameScreen.resetSeason(true);
                    GameScreen.saveOrLoadGame(true);
                    GameScreen.changeScreen(33, 0);
                } else if (GameScreen.saveData[1663] == 32) {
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
                    GameScreens.startPlayoffRound(GameScreen.saveData[1558] / 2);
                    GameScreen.panelSlideState = 1;
                    GameScreen.nextMatchBannerDirection = 0;
                    GameScreen.nextMatchBannerY = -60;
                }
                GameScreen.resetInput();
                GameScreen.activeSeasonPanel = 0;
                GameScreen.scrollY = 176;
            } else if (mi == 12) {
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
            } else if (mi == 13) {
                GameScreen.saveData[46]++;
                GameScreen.panelSlideState = 1;
                GameScreen.panelPage = 0;
                GameScreen.resetInput();
                GameScreen.activeSeasonPanel = 0;
                GameScreen.scrollY = 176;
                GameScreen.saveOrLoadGame(true);
            } else if (mi == 10 || mi == 11) {
                if (GameScreen.panelPage == 1) {
                    GameScreen.saveData[46]++;
                    GameScreen.panelPage = 0;
                    GameScreen.panelSlideState = 1;
                } else {
                    GameScreen.gameMode = mi == 10 ? 8 : 16;
                    GameScreen.state = 19;
                    GameScreen.screenStep = 0;
                    GameScreen.resumeFlag = true;
                }
                GameScreen.saveOrLoadGame(true);
            }
            if (GameScreen.seasonPanelPages[mi][0][4] == 1) {
                Effects.playEffect(9);
            }
        }
        return true;
    }
}
