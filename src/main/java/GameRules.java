final class GameRules {

    static String expandTemplate(int index) {
        String filled = GameScreen.stringTable[index];
        int pos = 0;
        int n = filled.length();
        int selfSlot = GameScreen.userTeamIndex;
        int oppSlot = GameScreen.opponentTeamIndex;
        if (!GameScreen.userTeamIsHome) {
            selfSlot = GameScreen.opponentTeamIndex;
            oppSlot = GameScreen.userTeamIndex;
        }
        while (pos < n) {
            char c = filled.charAt(pos);
            if (c == '~') {
                String value;
                int code = filled.charAt(pos + 1) - '0';
                if (code == 0) {
                    value = GameScreen.teamNames[selfSlot * 3];
                } else if (code == 1) {
                    value = GameScreen.teamNames[oppSlot * 3];
                } else if (code == 2) {
                    value = GameScreen.playerNames[GameScreen.userContestantIndex];
                } else if (code == 3) {
                    value = GameScreen.playerNames[GameScreen.rivalContestantIndex];
                } else if (code == 8) {
                    int s = GameScreen.userTeamIsHome ? 0 : 1;
                    int base = GameScreen.userTeamIsHome ? 0 : 10;
                    int best = 0;
                    int bestScore = 0;
                    for (int j = base; j < base + 10; j++) {
                        if (GameScreen.playerStats[j * 19] > bestScore) {
                            best = j - base;
                            bestScore = GameScreen.playerStats[j * 19];
                        }
                    }
                    value = GameScreen.playerNames[GameScreen.readShortAt(GameScreen.teamRoster[s], 12 + best * 2)];
                } else if (code == 7) {
                    value = GameScreen.playerNames[GameScreen.readShortAt(GameScreen.saveData, 1548)];
                } else {
                    value = GameScreen.standingsRank() + "";
                }
                filled = filled.substring(0, pos) + value + filled.substring(pos + 2);
                // step back so the character before the replacement is looked at again
                pos--;
                n += value.length() - 2;
                if (pos < 0) {
                    pos = 0;
                }
                continue;
            }
            pos++;
        }
        return filled;
    }

    static int chooseMostValuablePlayer() {
        for (int h = 0; h < 20; h++) {
            computeRatio(h * 19 + 1, h * 19 + 2, false);
            computeRatio(h * 19 + 12, h * 19 + 13, false);
        }
        int start = GameScreen.teamStats[0] > GameScreen.teamStats[19] ? 0 : 10;
        int bestCount = start;
        int bestKO = 0;
        for (int h = start; h < start + 10; h++) {
            if (GameScreen.playerStats[h * 19] > bestKO) {
                bestKO = GameScreen.playerStats[h * 19];
                bestCount = h;
            }
        }
        int t = bestCount;
        bestKO = 0;
        for (int h = start; h < start + 10; h++) {
            if (h != t && GameScreen.playerStats[h * 19] > bestKO) {
                bestKO = GameScreen.playerStats[h * 19];
                bestCount = h;
            }
        }
        int s = bestCount;
        if (GameScreen.playerStats[t * 19] > GameScreen.playerStats[s * 19] + 15) {
            return t;
        }
        int sDmg = 0;
        int sHits = 0;
        for (int k = 1; k <= 10; k++) {
            int a = 0;
            if (GameScreen.playerStats[t * 19 + k] > GameScreen.playerStats[s * 19 + k]) {
                a = 1;
            } else if (GameScreen.playerStats[t * 19 + k] < GameScreen.playerStats[s * 19 + k]) {
                a = -1;
            }
            if (k <= 6) {
                sDmg += a;
            } else if (k <= 9) {
                sHits += a;
            } else {
                sHits -= a;
            }
        }
        if (sDmg > 0) {
            return t;
        }
        if (sDmg < 0) {
            return s;
        }
        if (sHits > 0) {
            return t;
        }
        if (sHits < 0) {
            return s;
        }
        if (GameScreen.playerStats[t * 19] >= GameScreen.playerStats[s * 19]) {
            return t;
        }
        return s;
    }

    static void computeRatio(int k1, int k2, boolean elemental) {
        if (elemental) {
            if (GameScreen.teamStats[k1] == 0) {
                return;
            }
            GameScreen.teamStats[k2] = (short) (GameScreen.teamStats[k2] * 100 / GameScreen.teamStats[k1]);
        } else {
            if (GameScreen.playerStats[k1] == 0) {
                return;
            }
            GameScreen.playerStats[k2] = (short) (GameScreen.playerStats[k2] * 100 / GameScreen.playerStats[k1]);
        }
    }

    static void addRecord(int code, int a, int b) {
        int index = 0;
        while (GameScreen.recordQueue[index * 3] != 0) {
            index++;
        }
        GameScreen.recordQueue[index * 3] = (byte) code;
        GameScreen.recordQueue[index * 3 + 1] = (byte) a;
        GameScreen.recordQueue[index * 3 + 2] = (byte) b;
    }

    static void applyQueuedSubstitutions() {
        GameScreen.pendingSubstitutionMarks = new byte[10];
        for (int i = 0; i < 15; i++) {
            if (GameScreen.recordQueue[i * 3] == 0x02) {
                byte a = GameScreen.recordQueue[i * 3 + 1];
                byte b = GameScreen.recordQueue[i * 3 + 2];
                int slot = GameScreen.rosterPlayers[GameScreen.playerOrder[a]].slotId;
                GameScreen.rosterPlayers[GameScreen.playerOrder[a]].stamina = GameScreen.playerSprites[slot].stamina;
                GameScreen.rosterPlayers[GameScreen.playerOrder[a]].slotId = 100;
                GameScreen.rosterPlayers[GameScreen.playerOrder[b]].slotId = slot;
                GameScreen.playerSprites[slot].assign(GameScreen.playerOrder[b]);
                byte temp = GameScreen.playerOrder[a];
                GameScreen.playerOrder[a] = GameScreen.playerOrder[b];
                GameScreen.playerOrder[b] = temp;
                GameScreen.recordQueue[i * 3] = 0x04;
            }
        }
    }

    static int findRecord(int type) {
        for (int r = 0; r < 15; r++) {
            if (GameScreen.recordQueue[r * 3] == type) {
                return r;
            }
        }
        return -1;
    }

    static void drawUnlockPopup() {
        if (GameScreen.unlockPopupId >= 0) {
            GameScreen.drawLayout(47, true);
            if (!GameScreen.menuAnimating) {
                String status = GameScreen.stringTable[321];
                int prompt = 322;
                if (GameScreen.unlockPopupId < 10) {
                    prompt = 323;
                } else if (GameScreen.unlockPopupId <= 20) {
                    status = GameScreen.playerNames[Actor.homeNameIds[GameScreen.unlockPopupId - 11 + 5]];
                    prompt = 323;
                } else if (GameScreen.unlockPopupId < 30) {
                    prompt = 324;
                } else if (GameScreen.unlockPopupId <= 40) {
                    status = GameScreen.playerNames[Actor.awayNameIds[GameScreen.unlockPopupId - 31 + 5]];
                    prompt = 324;
                } else if (GameScreen.unlockPopupId <= 60) {
                    status = GameScreen.teamNames[(GameScreen.unlockPopupId - 51 + 30) * 3 + 2];
                }
                GameScreen.drawElementText(GameScreen.stringTable[316], 47, 4, false);
                GameScreen.drawElementText(status, 47, 3, false);
                GameScreen.drawElementText(GameScreen.stringTable[prompt], 47, 2, false);
            }
        }
    }

    static void setShotPhase(int state) {
        GameScreen.shotPhase = state;
        GameScreen.blinkTimer = 0;
        GameScreen.auxValue = 0;
        GameScreen.cueFrame = 0;
        GameScreen.cueResult = 0;
        if (GameScreen.shotPhase == 0) {
            Actor.controlActive = false;
        } else if (GameScreen.shotPhase == 3) {
            if (GameScreen.gameMode != 0x40) {
                GameScreen.cueStyle = (Actor.controlMode == 1 && GameScreen.scoreFlag) ? 15 : 17;
            } else {
                GameScreen.cueStyle = 21;
            }
        } else {
            GameScreen.cueStyle = 15 + GameScreen.trophyId;
        }
    }

    static void startTutorialStep(int mode, int pre) {
        GameScreen.menuTimer = 0;
        GameScreen.tutorialStep = mode;
        GameScreen.tutorialStepDone = false;
        boolean all = false;
        boolean ofPre = false;
        boolean others = false;
        if (GameScreen.tutorialStep == 1) {
            all = true;
        } else if (GameScreen.tutorialStep == 2) {
            ofPre = true;
            Actor.stateFlags &= ~1;
            Actor.stateFlags &= ~2;
        } else if (GameScreen.tutorialStep == 3) {
            ofPre = true;
            Actor.stateFlags |= 1;
        } else if (GameScreen.tutorialStep == 4) {
            others = true;
            Actor.stateFlags &= ~1;
            Actor.stateFlags |= 2;
            Actor.stateFlags &= ~8;
            Actor.stateFlags &= ~32;
        } else if (GameScreen.tutorialStep == 5) {
            ofPre = true;
            Actor.stateFlags |= 8;
        } else if (GameScreen.tutorialStep == 6) {
            GameScreen.playerSprites[pre].active = true;
            others = true;
            Actor.stateFlags |= 32;
            Actor.stateFlags &= ~8;
        } else if (GameScreen.tutorialStep == 7) {
            others = true;
            Actor.stateFlags &= ~32;
        } else if (GameScreen.tutorialStep == 9) {
            all = true;
            GameScreen.playerSprites[5].resetPosition();
        } else if (GameScreen.tutorialStep == 10) {
            GameScreen.playerSprites[1].setPose(147, GameScreen.playerSprites[1].flip);
            Actor.selectedPlayer = 1;
            Actor.selectTimer = 0;
            Actor.selectLocked = false;
            others = true;
        } else if (GameScreen.tutorialStep == 11) {
            ofPre = true;
            others = true;
        } else if (GameScreen.tutorialStep == 13) {
            ofPre = true;
        }
        if (all) {
            for (int j = 0; j <= 9; j++) {
                GameScreen.playerSprites[j].active = true;
            }
            GameScreen.camera.active = true;
        }
        if (ofPre) {
            GameScreen.playerSprites[pre].active = true;
            GameScreen.playerSprites[pre].setPose(GameScreen.playerSprites[pre].moving ? 1 : 0, GameScreen.playerSprites[pre].flip);
        }
        if (others) {
            for (int j = 0; j <= 9; j++) {
                if (j != pre) {
                    GameScreen.playerSprites[j].active = true;
                    GameScreen.playerSprites[j].setPose(GameScreen.playerSprites[j].moving ? 1 : 0, GameScreen.playerSprites[j].flip);
                }
            }
        }
    }

    static void resetTurn() {
        GameScreen.tutorialStepDone = true;
        for (int j = 0; j <= 9; j++) {
            GameScreen.playerSprites[j].active = false;
        }
        GameScreen.camera.active = false;
        GameScreen.setClipMode(14);
    }

    static void setPendingAction(int phase) {
        GameScreen.pendingAction = phase;
        GameScreen.cutsceneActive = false;
        if (phase != 4 && GameScreen.gameMode != 8 && GameScreen.gameMode != 0x10) {
            Effects.play(-1, false);
        }
    }

    public static void sortDrawOrder() {
        for (int i = 0; i < GameScreen.drawOrder.length; i++) {
            GameScreen.drawOrder[i] = i;
            GameScreen.drawDepth[i] = (i < 10 ? GameScreen.playerSprites[i] : (i < 12 ? GameScreen.hoops[i - 10] : GameScreen.camera)).y;
        }
        for (int i = 0; i < GameScreen.drawOrder.length - 1; i++) {
            int max = GameScreen.drawDepth[GameScreen.drawOrder[i]];
            for (int j = i + 1; j < GameScreen.drawOrder.length; j++) {
                if (max < GameScreen.drawDepth[GameScreen.drawOrder[j]]) {
                    continue;
                }
                GameScreen.drawOrder[i] += GameScreen.drawOrder[j];
                GameScreen.drawOrder[j] = GameScreen.drawOrder[i] - GameScreen.drawOrder[j];
                GameScreen.drawOrder[i] -= GameScreen.drawOrder[j];
                max = GameScreen.drawDepth[GameScreen.drawOrder[i]];
            }
        }
    }

    public static void appendCommand(int type, int chara, int command) {
        int i = GameScreen.eventQueueScanStart * 3;
        while (GameScreen.eventQueue[i + 2] > 0) {
            GameScreen.eventQueueScanStart++;
            i += 3;
        }
        GameScreen.eventQueue[i] = (byte) type;
        GameScreen.eventQueue[i + 1] = (byte) chara;
        GameScreen.eventQueue[i + 2] = (byte) command;
    }

    public static int pollEvent() {
        GameScreen.clockElapsedMillis = 0;
        if (GameScreen.gameClockRunning) {
            GameScreen.clockElapsedMillis = GameScreen.frameStartMillis - GameScreen.lastClockUpdateMillis;
            int oldSec = clockPart(1);
            GameScreen.gameClockMillis -= GameScreen.clockElapsedMillis;
            boolean newSec = false;
            if (GameScreen.gameClockMillis <= 0 && (GameScreen.gameMode & 7) != 0) {
                if (!GameScreen.camera.hasFlag(Camera.SHOT | Camera.AT_RIM)) {
                    GameScreen.endMatch();
                }
                GameScreen.gameClockMillis = 0;
                GameScreen.lastClockUpdateMillis = GameScreen.frameStartMillis;
                return -1;
            }
            if (GameScreen.gameClockMillis <= 0 && GameScreen.gameMode == 0x08) {
                GameScreen.gameClockMillis = 0;
                GameScreen.gameClockRunning = false;
                GameScreen.callBannerId = 9;
                GameScreen.clipTimer = 0;
            } else {
                newSec = clockPart(1) != oldSec;
            }
            GameScreen.lastClockUpdateMillis = GameScreen.frameStartMillis;

            if (GameScreen.gameMode <= 0x04) {
                if (!GameScreen.inAttackHalf) {
                    if (GameScreen.camera.hasTarget()) {
                        GameScreen.inAttackHalf = GameScreen.playerSprites[GameScreen.camera.holder].facingRight ? (GameScreen.playerSprites[GameScreen.camera.holder].x > 0xE800) : (GameScreen.playerSprites[GameScreen.camera.holder].x < 0xE800);
                    }
                } else if (GameScreen.disabledRules[3] == 0) {
                    if (GameScreen.camera.hasTarget() && (GameScreen.playerSprites[GameScreen.camera.holder].facingRight ? (GameScreen.playerSprites[GameScreen.camera.holder].x < 0xE000) : (GameScreen.playerSprites[GameScreen.camera.holder].x > 0xF000))) {
                        GameScreen.focusSlot = GameScreen.camera.holder;
                        return 3;
                    }
                }
                if (GameScreen.shotClockRunning) {
                    if (newSec) {
                        GameScreen.shotClockSeconds--;
                    }
                    if (GameScreen.shotClockSeconds <= 0) {
                        if (GameScreen.disabledRules[2] != 1 && !GameScreen.camera.hasFlag(Camera.SHOT)) {
                            GameScreen.shotClockSeconds = 0;
                            GameScreen.focusSlot = GameScreen.camera.holder;
                            return 2;
                        } else {
                            GameScreen.shotClockSeconds = 0;
                        }
                    } else if (GameScreen.shotClockSeconds <= 0x10 && !GameScreen.inAttackHalf && GameScreen.camera.hasTarget()) {
                        if (GameScreen.disabledRules[1] == 0) {
                            GameScreen.focusSlot = GameScreen.camera.holder;
                            return 1;
                        }
                    }

                    for (int j = 0; j < 0x0A; j++) {
                        if (GameScreen.playerSprites[j].timer < 0) {
                            GameScreen.focusSlot = j;
                            return 0;
                        }
                    }
                }
            }
        } else {
            GameScreen.lastClockUpdateMillis = GameScreen.frameStartMillis;
        }
        return -1;
    }

    public static int clockPart(int type) {
        int s = (int) GameScreen.gameClockMillis / 1500;
        if (GameScreen.gameClockMillis % 1500 != 0) {
            s++;
        }
        if (type == 0) {
            return s / 60;
        }
        return s % 60;
    }

    public static int getBase(int index) {
        if (index >= 0x10) {
            index -= 0x10;
        }
        return GameScreen.formationTable[index * 3];
    }

    public static int getOffset(int index) {
        if (index == 0x20) {
            return 6;
        } else if (index >= 0x10) {
            return 7 + GameScreen.formationTable[(index - 0x10) * 3 + 1];
        } else {
            return GameScreen.formationTable[index * 3 + 1];
        }
    }

    public static void moveSprite(int index, int offset, int speed, int rate, int step) {
        int x;
        int y;
        int delta = GameScreen.playerSprites[index].facingRight ? 1 : -1;
        GameScreen.playerSprites[index].autoMove = false;
        x = Entity.randomRange(offset, speed) << 8;
        y = Entity.randomRange(rate, step) << 8;
        if (GameScreen.playerSprites[index].guardTarget != -1) {
            GameScreen.playerSprites[index].targetX = GameScreen.playerSprites[GameScreen.playerSprites[index].guardTarget].x - delta * x;
            GameScreen.playerSprites[index].targetY = GameScreen.playerSprites[GameScreen.playerSprites[index].guardTarget].y + y;
        } else if (GameScreen.playerSprites[index].assignedSlot != -1) {
            GameScreen.playerSprites[index].targetX = delta * x + GameScreen.courtSpots[GameScreen.playerSprites[index].assignedSlot << 1];
            GameScreen.playerSprites[index].targetY = y + GameScreen.courtSpots[(GameScreen.playerSprites[index].assignedSlot << 1) + 1];
        } else if (GameScreen.playerSprites[index].followTarget != -1) {
            GameScreen.playerSprites[index].targetX = GameScreen.playerSprites[GameScreen.playerSprites[index].followTarget].x - delta * x;
            GameScreen.playerSprites[index].targetY = GameScreen.playerSprites[GameScreen.playerSprites[index].followTarget].y + y;
        } else {
            return;
        }
        GameScreen.playerSprites[index].startMove();
    }

    public static int findPassTarget(int targeter, boolean aggressive) {
        if (Actor.selectedPlayer >= 0 && GameScreen.playerSprites[Actor.selectedPlayer].homeTeam == GameScreen.playerSprites[targeter].homeTeam) {
            return Actor.selectedPlayer;
        }

        if (GameScreen.gameMode == 0x20) {
            if (targeter <= 1) {
                return 1 - targeter;
            }
            return 11 - targeter;
        }
        int target = -1;
        int maxRatio = 0;
        int attacking = 0;
        int predator = 0;
        int origPrecedence = 9;
        int origSort = 5;
        if (GameScreen.playerSprites[targeter].homeTeam) {
            origSort = 0;
            origPrecedence = 4;
        }
        int[] predatorPrecedence = new int[5];
        int[] preyPrecedence = new int[5];
        for (int k = origSort; k <= origPrecedence; k++) {
            predatorPrecedence[GameScreen.playerSprites[targeter].homeTeam ? k : k - 5] = Entity.distanceBetween(GameScreen.playerSprites[targeter].x, GameScreen.playerSprites[targeter].y, GameScreen.playerSprites[k].x, GameScreen.playerSprites[k].y);
        }
        for (int k = 0; k < 4; k++) {
            for (int l = k + 1; l < 5; l++) {
                preyPrecedence[predatorPrecedence[k] < predatorPrecedence[l] ? k : l]++;
            }
        }
        for (int k = origSort; k <= origPrecedence; k++) {
            if (k == targeter) {
                continue;
            }
            predator = k;
            if (GameScreen.differs(GameScreen.playerSprites[targeter].facingRight, (GameScreen.playerSprites[targeter].x > 59392)) && GameScreen.differs(GameScreen.playerSprites[targeter].facingRight, (GameScreen.playerSprites[k].x >= GameScreen.playerSprites[targeter].x))) {
                continue;
            } else if (GameScreen.differs(GameScreen.playerSprites[targeter].facingRight, (GameScreen.playerSprites[targeter].x < 59392)) && GameScreen.differs(GameScreen.playerSprites[k].facingRight, (GameScreen.playerSprites[k].x > 59392))) {
                attacking++;
                continue;
            }
            int ratio = GameScreen.playerSprites[k].scoreAgainst(preyPrecedence[GameScreen.playerSprites[targeter].homeTeam ? k : k - 5]);
            if (ratio > maxRatio) {
                maxRatio = ratio;
                target = k;
            }
        }

        if (target == -1 && aggressive) {
            target = (attacking == 4) ? targeter : predator;
        }
        return target;
    }

    public static void scrollView(boolean camUpdate) {
        if (!GameScreen.replayMode) {
            boolean leftSide = GameScreen.playerSprites[0].facingRight;
            int targetX = GameScreen.camera.x >> 8;
            int targetY = GameScreen.camera.y >> 8;
            int velX = GameScreen.camera.vx >> 8;
            int velY = 0;
            if (GameScreen.gameMode == 0x08) {
                targetX = GameScreen.playerSprites[0].x >> 8;
                targetY = GameScreen.playerSprites[0].y >> 8;
                velX = GameScreen.playerSprites[0].vx >> 8;
                velY = GameScreen.playerSprites[0].vy >> 8;
            } else if (GameScreen.camera.hasTarget()) {
                targetX = GameScreen.playerSprites[GameScreen.camera.holder].x >> 8;
                targetY = GameScreen.playerSprites[GameScreen.camera.holder].y >> 8;
                velX = GameScreen.playerSprites[GameScreen.camera.holder].vx >> 8;
                velY = GameScreen.playerSprites[GameScreen.camera.holder].vy >> 8;
                GameScreen.uiFlagB = !(GameScreen.playerSprites[GameScreen.camera.holder].currentAction == 0x19 || GameScreen.playerSprites[GameScreen.camera.holder].currentAction == 0x0A);
                if (!GameScreen.uiFlagB) {
                    velX = (velX < 0) ? -4 : 4;
                }
            } else {
                GameScreen.uiFlagB = !GameScreen.camera.hasFlag(Camera.AT_RIM | Camera.SCORED | Camera.OUT);
                if (!GameScreen.uiFlagB) {
                    velX = (velX < 0) ? -4 : 4;
                }
            }
            int origX = GameScreen.cameraX;
            int camLeft;
            int camRight;
            if (leftSide) {
                camLeft = GameScreen.gameMode == 0x08 ? 10 : (GameScreen.offenseAttacksRight ? 30 : 141);
                camRight = GameScreen.offenseAttacksRight ? 35 : 146;
            } else {
                camLeft = GameScreen.offenseAttacksRight ? 30 : 141;
                camRight = GameScreen.offenseAttacksRight ? 35 : 146;
            }
            int step = (velX < 0) ? -velX : (velX == 0) ? 4 : velX;
            if (GameScreen.cameraX > targetX - camLeft) {
                if (!camUpdate && (GameScreen.cameraX - (targetX - camLeft)) > step + 4) {
                    GameScreen.cameraX = GameScreen.cameraX - step - 4;
                } else {
                    GameScreen.cameraX = targetX - camLeft;
                }
            } else if (GameScreen.cameraX < targetX - camRight) {
                if (!camUpdate && ((targetX - camRight) - GameScreen.cameraX) > step + 4) {
                    GameScreen.cameraX = GameScreen.cameraX + step + 4;
                } else {
                    GameScreen.cameraX = targetX - camRight;
                }
            }
            if (velY == 0) {
                if (GameScreen.cameraY > targetY - 120) {
                    GameScreen.cameraY = targetY - 120;
                } else if (GameScreen.cameraY < targetY - 0xb4) {
                    GameScreen.cameraY = targetY - 0xb4;
                }
            } else if (((GameScreen.cameraY > targetY - 0xb4) && (velY < 0)) || ((GameScreen.cameraY < targetY - 120) && (velY > 0))) {
                GameScreen.cameraY += velY;
            }

            if (GameScreen.cameraX < 0) {
                GameScreen.cameraX = 0;
            } else if (GameScreen.cameraX > GameScreen.scrollLimit) {
                GameScreen.cameraX = GameScreen.scrollLimit;
            }
            if (GameScreen.cameraX < 0xa && GameScreen.uiFlagB) {
                GameScreen.cameraX = camUpdate ? 0xa : (origX + 4);
                if (GameScreen.cameraX > 0xa) {
                    GameScreen.cameraX = 0xa;
                }
            } else if (GameScreen.cameraX > GameScreen.scrollLimit - 0xa && GameScreen.uiFlagB) {
                GameScreen.cameraX = camUpdate ? GameScreen.scrollLimit : origX;
                GameScreen.cameraX -= camUpdate ? 0xa : 4;
                if (GameScreen.cameraX < GameScreen.scrollLimit - 0xa) {
                    GameScreen.cameraX = GameScreen.scrollLimit - 0xa;
                }
            }
            if (GameScreen.cameraY < 0) {
                GameScreen.cameraY = 0;
            } else if ((GameScreen.cameraY > (GameScreen.mapHeight * 8 - 0xdc + 0x18) && (GameScreen.mapHeight * 8) >= 0xdc) || (GameScreen.cameraY > (GameScreen.mapHeight * 8 - 0xdc + 0x18))) {
                GameScreen.cameraY = GameScreen.mapHeight * 8 - 0xdc + 0x18;
            }
            if (GameScreen.trailActive) {
                GameScreen.pathBuffer[GameScreen.trailTail << 1] = (short) GameScreen.cameraX;
                GameScreen.pathBuffer[(GameScreen.trailTail << 1) + 1] = (short) GameScreen.cameraY;
            }
        } else {
            GameScreen.cameraX = GameScreen.pathBuffer[GameScreen.replayPos << 1];
            GameScreen.cameraY = GameScreen.pathBuffer[(GameScreen.replayPos << 1) + 1];
        }
    }

    static int countWins(int name, int start, int end) {
        int sum = 0;
        for (int i = start; i < end; i++) {
            sum += (GameScreen.saveData[78 + name * 30 + i] & 0xff) >> 5;
        }
        return sum;
    }

    static int compareStandings(int a, int b) {
        int weightA = countWins(a, 0, 30);
        int weightB = countWins(b, 0, 30);
        if (weightA < weightB) {
            return 0;
        }
        if (weightA == weightB) {
            int halfA = countWins(a, a < 15 ? 0 : 15, a < 15 ? 15 : 30);
            int halfB = countWins(b, b < 15 ? 0 : 15, b < 15 ? 15 : 30);
            if (halfA < halfB) {
                return 0;
            }
            if (halfA == halfB) {
                if ((GameScreen.saveData[78 + a * 30 + b] & 0xff) >> 5 < (GameScreen.saveData[78 + b * 30 + a] & 0xff) >> 5) {
                    return 0;
                }
                if (a == GameScreen.saveData[GameScreen.saveData[40]]) {
                    return 1;
                }
                return 0;
            }
            return 1;
        }
        return 1;
    }

    static void swapBytes(byte[] array, int x, int y) {
        byte temp = array[x];
        array[x] = array[y];
        array[y] = temp;
    }

    static void moveMatching(byte[] dest, int to, int from) {
        byte temp = dest[to];
        for (int j = 1518; j < 1548; j++) {
            if (dest[j] == dest[from]) {
                dest[to] = dest[from];
                dest[j] = temp;
                return;
            }
        }
    }

    private static void advanceRound(boolean showBanner, boolean includePlayer) {
        System.arraycopy(GameScreen.saveData, 1158, GameScreen.saveData, 978, 30);
        if (includePlayer) {
            GameScreen.saveData[46]++;
        }
        for (int j = 0; j < 30; j++) {
            if ((GameScreen.saveData[978 + j] & 0x40) == 0) {
                continue;
            }
            int n = GameScreen.saveData[978 + j] & 0x3F;
            boolean found = false;
            if (n == GameScreen.saveData[40] || j == GameScreen.saveData[40]) {
                if (showBanner) {
                    continue;
                } else if (GameScreen.ownTeamWinsCheat) {
                    found = true;
                }
            }
            byte[] result = GameScreens.simulateMatch(j, n);
            // let the player's team come out on top
            if (found && (j == GameScreen.saveData[40] && result[1] > result[0] || n == GameScreen.saveData[40] && result[0] > result[1])) {
                byte temp = result[0];
                result[0] = result[1];
                result[1] = temp;
            }
            GameScreen.writeShortAt(GameScreen.saveData, 1098 + j * 2, result[0]);
            GameScreen.writeShortAt(GameScreen.saveData, 1098 + n * 2, result[1]);
            int award;
            if (result[0] > result[1]) {
                award = j * 10 + result[2];
                GameScreen.writeShortAt(GameScreen.saveData, 1038 + j * 2, award);
            } else {
                award = n * 10 + result[2];
                GameScreen.writeShortAt(GameScreen.saveData, 1038 + n * 2, award);
            }
            updateBoard(j, n, result[0] > result[1], award);
        }
    }

    private static boolean hasGamesLeft(byte[] values) {
        for (int j = 0; j < 30; j++) {
            if (values[j] < GameScreen.seasonLengths[GameScreen.saveData[41]]) {
                return true;
            }
        }
        GameScreen.saveData[47] = 1;
        return false;
    }

    static void updateRound(boolean playerInBattle) {
        if (GameScreen.saveData[1558] != 0) {
            boolean playerWon = false;
            for (int b = 0; b < GameScreen.saveData[1558]; b++) {
                int grand = seriesWinsNeeded();
                if (GameScreen.saveData[1576 + b * 2] < grand && GameScreen.saveData[1576 + b * 2 + 1] < grand) {
                    if (playerInBattle && (GameScreen.saveData[1560 + b * 2] == GameScreen.saveData[40] || GameScreen.saveData[1560 + b * 2 + 1] == GameScreen.saveData[40])) {
                        if (GameScreen.mostValuablePlayer == -1) {
                            computeRatio(1, 2, true);
                            computeRatio(12, 13, true);
                            computeRatio(20, 21, true);
                            computeRatio(31, 32, true);
                            GameScreen.mostValuablePlayer = chooseMostValuablePlayer();
                        }
                        int n = GameScreen.mostValuablePlayer % 10;
                        if (GameScreen.saveData[1560 + b * 2] == GameScreen.saveData[40]) {
                            GameScreen.writeShortAt(GameScreen.saveData, 1592 + b * 4, GameScreen.teamStats[0]);
                            GameScreen.writeShortAt(GameScreen.saveData, 1592 + b * 4 + 2, GameScreen.teamStats[19]);
                            if (GameScreen.teamStats[0] > GameScreen.teamStats[19]) {
                                GameScreen.writeShortAt(GameScreen.saveData, 1624 + b * 4, n + GameScreen.saveData[1560 + b * 2] * 10);
                                GameScreen.saveData[1576 + b * 2]++;
                                GameScreen.saveData[1188 + n + GameScreen.saveData[40] * 10]++;
                            } else {
                                GameScreen.writeShortAt(GameScreen.saveData, 1624 + b * 4 + 2, n + GameScreen.saveData[1560 + b * 2 + 1] * 10);
                                GameScreen.saveData[1576 + b * 2 + 1]++;
                                GameScreen.saveData[1188 + n + GameScreen.saveData[1560 + b * 2 + 1] * 10]++;
                            }
                        } else {
                            GameScreen.writeShortAt(GameScreen.saveData, 1592 + b * 4, GameScreen.teamStats[19]);
                            GameScreen.writeShortAt(GameScreen.saveData, 1592 + b * 4 + 2, GameScreen.teamStats[0]);
                            if (GameScreen.teamStats[0] > GameScreen.teamStats[19]) {
                                GameScreen.writeShortAt(GameScreen.saveData, 1624 + b * 4 + 2, n + GameScreen.saveData[1560 + b * 2 + 1] * 10);
                                GameScreen.saveData[1576 + b * 2 + 1]++;
                                GameScreen.saveData[1188 + n + GameScreen.saveData[40] * 10]++;
                            } else {
                                GameScreen.writeShortAt(GameScreen.saveData, 1624 + b * 4, n + GameScreen.saveData[1560 + b * 2] * 10);
                                GameScreen.saveData[1576 + b * 2]++;
                                GameScreen.saveData[1188 + n + GameScreen.saveData[1560 + b * 2] * 10]++;
                            }
                        }
                    } else {
                        boolean firstHome = isFirstHome(GameScreen.saveData[1559], b * 2);
                        byte home = firstHome ? GameScreen.saveData[1560 + b * 2] : GameScreen.saveData[1560 + b * 2 + 1];
                        byte away = firstHome ? GameScreen.saveData[1560 + b * 2 + 1] : GameScreen.saveData[1560 + b * 2];
                        byte[] result = GameScreens.simulateMatch(home, away);
                        GameScreen.writeShortAt(GameScreen.saveData, 1592 + b * 4, firstHome ? result[0] : result[1]);
                        GameScreen.writeShortAt(GameScreen.saveData, 1592 + b * 4 + 2, firstHome ? result[1] : result[0]);
                        if ((result[0] > result[1] && firstHome)
                                || (result[0] < result[1] && !firstHome)) {
                            int award = GameScreen.saveData[1560 + b * 2] * 10 + result[2];
                            GameScreen.writeShortAt(GameScreen.saveData, 1624 + b * 4, award);
                            GameScreen.saveData[1576 + b * 2]++;
                            GameScreen.saveData[1188 + award]++;
                        } else {
                            int award = GameScreen.saveData[1560 + b * 2 + 1] * 10 + result[2];
                            GameScreen.writeShortAt(GameScreen.saveData, 1624 + b * 4 + 2, award);
                            GameScreen.saveData[1576 + b * 2 + 1]++;
                            GameScreen.saveData[1188 + award]++;
                        }
                    }
                } else {
                    GameScreen.writeShortAt(GameScreen.saveData, 1592 + b * 4, 0);
                    GameScreen.writeShortAt(GameScreen.saveData, 1592 + b * 4 + 2, 0);
                    GameScreen.writeShortAt(GameScreen.saveData, 1624 + b * 4, 0);
                    GameScreen.writeShortAt(GameScreen.saveData, 1624 + b * 4 + 2, 0);
                }
            }
            boolean playerFinished = false;
            for (int i = 0; i < GameScreen.saveData[1558]; i++) {
                int grand = seriesWinsNeeded();
                if ((GameScreen.saveData[1560 + i * 2] == GameScreen.saveData[40] || GameScreen.saveData[1560 + i * 2 + 1] == GameScreen.saveData[40])
                        && (GameScreen.saveData[1576 + i * 2] == grand || GameScreen.saveData[1576 + i * 2 + 1] == grand)) {
                    playerFinished = true;
                    playerWon = (GameScreen.saveData[1576 + i * 2] == grand && GameScreen.saveData[1560 + i * 2] == GameScreen.saveData[40])
                            || (GameScreen.saveData[1576 + i * 2 + 1] == grand && GameScreen.saveData[1560 + i * 2 + 1] == GameScreen.saveData[40]);
                    break;
                }
            }
            GameScreen.saveData[1559]++;
            GameScreen.saveStandings();
            boolean advance = true;
            for (int i = 0; i < GameScreen.saveData[1558]; i++) {
                int grand = seriesWinsNeeded();
                if (GameScreen.saveData[1576 + i * 2] < grand && GameScreen.saveData[1576 + i * 2 + 1] < grand) {
                    advance = false;
                    break;
                }
            }
            if (playerFinished && !playerWon) {
                advance = true;
            }
            if (advance) {
                if ((GameScreen.saveData[1558] <= 1 || !playerWon) && (GameScreen.saveData[1558] == 1 || !playerWon)) {
                    GameScreen.saveData[1663] = playerWon ? (byte) 0x20 : (byte) 0x10;
                }
                GameScreen.saveData[1662] = 1;
            }
        } else {
            advanceRound(playerInBattle, true);
            if (playerInBattle) {
                if (GameScreen.mostValuablePlayer == -1) {
                    computeRatio(1, 2, true);
                    computeRatio(12, 13, true);
                    computeRatio(20, 21, true);
                    computeRatio(31, 32, true);
                    GameScreen.mostValuablePlayer = chooseMostValuablePlayer();
                }
                if (GameScreen.mostValuablePlayer == -1) {
                    GameScreen.mostValuablePlayer = 0;
                }
                int n = GameScreen.mostValuablePlayer % 10;
                GameScreen.writeShortAt(GameScreen.saveData, 1098 + GameScreen.saveData[40] * 2, GameScreen.teamStats[0]);
                GameScreen.writeShortAt(GameScreen.saveData, 1098 + GameScreen.opponentTeamIndex * 2, GameScreen.teamStats[19]);
                int award;
                if (GameScreen.teamStats[0] > GameScreen.teamStats[19]) {
                    award = n + GameScreen.saveData[40] * 10;
                    GameScreen.writeShortAt(GameScreen.saveData, 1038 + GameScreen.saveData[40] * 2, award);
                } else {
                    award = n + GameScreen.opponentTeamIndex * 10;
                    GameScreen.writeShortAt(GameScreen.saveData, 1038 + GameScreen.opponentTeamIndex * 2, award);
                }
                if (GameScreen.userTeamIsHome) {
                    updateBoard(GameScreen.saveData[40], GameScreen.opponentTeamIndex, GameScreen.teamStats[0] > GameScreen.teamStats[19], award);
                } else {
                    updateBoard(GameScreen.opponentTeamIndex, GameScreen.saveData[40], GameScreen.teamStats[19] > GameScreen.teamStats[0], award);
                }
            }
            if (GameScreen.saveData[47] == 0) {
                scheduleNextRound();
            }
            if (GameScreen.saveData[47] == 1) {
                GameScreen.saveData[47] = 2;
            }
            GameScreens.sortBoardRows();
            GameScreen.saveStandings();
        }
        GameScreen.saveOrLoadGame(true);
    }

    static boolean isFirstHome(byte n, int x) {
        boolean success = false;
        if (n >= 2) {
            if (n == 4) {
                success = true;
            } else if (n == 6) {
                success = true;
            }
        } else {
            success = true;
        }
        if ((x % 2) == 1) {
            return !success;
        }
        return success;
    }

    static int seriesWinsNeeded() {
        return 4;
    }

    public static void initLayout(int menu) {
        GameScreen.showSeasonMenu();
        GameScreen.panelSlideState = -1;
        GameScreen.menuIndex = menu;
        GameScreen.panelPage = 0;
        int tiles = 0;
        if (GameScreen.saveData[1558] == 0) {
            for (int j = 0; j < 2; j++) {
                tiles = 0;
                for (int k = 0; k < 30; k++) {
                    if ((GameScreen.saveData[((j != 0) ? 1158 : 978) + k] & 0x40) != 0) {
                        tiles++;
                    }
                }
                if (GameScreen.saveData[46] == GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 1) {
                    tiles = 1;
                }
                GameScreen.seasonPanelPages[j + 1][0][2] = 0 + tiles * 55 + 5 * (tiles - 1);
            }
        } else {
            GameScreen.seasonPanelPages[9][0][2] = 0 + GameScreen.saveData[1558] * 55 + 5 * (GameScreen.saveData[1558] - 1);
            tiles = 0;
            for (int j = 0; j < GameScreen.saveData[1558]; j++) {
                if (GameScreen.readShortAt(GameScreen.saveData, 1592 + j * 4) != 0 || GameScreen.readShortAt(GameScreen.saveData, 1592 + j * 4 + 2) != 0) {
                    tiles++;
                }
            }
            GameScreen.seasonPanelPages[8][0][2] = 0 + tiles * 55 + 5 * (tiles - 1);
        }
    }

    static void updateBoard(int winner, int loser, boolean guest, int minigame) {
        if (winner == -1) {
            for (int j = 0; j < 30; j++) {
                for (int k = j + 1; k < 30; k++) {
                    if (j / 15 != k / 15) {
                        if (GameScreen.saveData[41] == 0 || GameScreen.saveData[41] == 1) {
                            GameScreen.saveData[78 + j * 30 + k] = 2;
                            GameScreen.saveData[78 + k * 30 + j] = 2;
                        } else {
                            GameScreen.saveData[78 + j * 30 + k] = 1;
                            GameScreen.saveData[78 + k * 30 + j] = 1;
                        }
                    } else {
                        if (j / 5 != k / 5) {
                            if (GameScreen.saveData[41] == 0) {
                                GameScreen.saveData[78 + j * 30 + k] = 4;
                                GameScreen.saveData[78 + k * 30 + j] = 4;
                            } else if (GameScreen.saveData[41] == 1) {
                                GameScreen.saveData[78 + j * 30 + k] = 2;
                                GameScreen.saveData[78 + k * 30 + j] = 2;
                            } else {
                                GameScreen.saveData[78 + j * 30 + k] = 1;
                                GameScreen.saveData[78 + k * 30 + j] = 1;
                            }
                        } else {
                            if (GameScreen.saveData[41] == 0) {
                                GameScreen.saveData[78 + j * 30 + k] = 3;
                                GameScreen.saveData[78 + k * 30 + j] = 3;
                            } else if (GameScreen.saveData[41] == 1) {
                                GameScreen.saveData[78 + j * 30 + k] = 2;
                                GameScreen.saveData[78 + k * 30 + j] = 2;
                            } else {
                                GameScreen.saveData[78 + j * 30 + k] = 1;
                                GameScreen.saveData[78 + k * 30 + j] = 1;
                            }
                        }
                    }
                }
                GameScreen.saveData[78 + j * 30 + j] = 0;
            }
        } else {
            GameScreen.saveData[78 + winner * 30 + loser] = (byte) ((GameScreen.saveData[78 + winner * 30 + loser] & 0xff) - 1);
            GameScreen.saveData[78 + winner * 30 + loser] = (byte) (GameScreen.saveData[78 + winner * 30 + loser] & 0xff | 0x8);
            if (GameScreen.saveData[48 + winner] < GameScreen.seasonLengths[GameScreen.saveData[41]]) {
                GameScreen.saveData[48 + winner]++;
            }
            GameScreen.saveData[78 + loser * 30 + winner] = (byte) ((GameScreen.saveData[78 + loser * 30 + winner] & 0xff) - 1);
            GameScreen.saveData[78 + loser * 30 + winner] = (byte) (GameScreen.saveData[78 + loser * 30 + winner] & 0xff & ~0x18);
            if (GameScreen.saveData[48 + loser] < GameScreen.seasonLengths[GameScreen.saveData[41]]) {
                GameScreen.saveData[48 + loser]++;
            }
            GameScreen.saveData[(guest ? (78 + winner * 30 + loser) : (78 + loser * 30 + winner))] = (byte) ((GameScreen.saveData[guest ? (78 + winner * 30 + loser) : (78 + loser * 30 + winner)] & 0xff) + 0x20 & 0xff);
            GameScreen.saveData[1188 + minigame]++;
        }
    }

    static boolean scheduleNextRound() {
        byte[] old = new byte[900];
        byte[] battles = new byte[30];
        System.arraycopy(GameScreen.saveData, 78, old, 0, 900);
        System.arraycopy(GameScreen.saveData, 48, battles, 0, 30);
        if (hasGamesLeft(battles)) {
            System.arraycopy(GameScreens.shuffleBoardPairs(old), 0, GameScreen.saveData, 1158, 30);
            return true;
        }
        return false;
    }

    static boolean hasNextMatch() {
        return (GameScreen.saveData[1158 + GameScreen.saveData[40]] & 0x3f) != 30;
    }

    static int remainingCount() {
        return GameScreen.seasonLengths[GameScreen.saveData[41]] - GameScreen.saveData[48 + GameScreen.saveData[40]];
    }
}
