final class GameRules {

    static String expandTemplate(int index) {
        String filled = Game.texts[index];
        int pos = 0;
        int n = filled.length();
        int selfSlot = Game.playerTeam;
        int oppSlot = Game.opponentTeam;
        if (!Game.playerIsHome) {
            selfSlot = Game.opponentTeam;
            oppSlot = Game.playerTeam;
        }
        while (pos < n) {
            char c = filled.charAt(pos);
            if (c == '~') {
                String value;
                int code = filled.charAt(pos + 1) - '0';
                if (code == 0) {
                    value = Game.teamTexts[selfSlot * 3];
                } else if (code == 1) {
                    value = Game.teamTexts[oppSlot * 3];
                } else if (code == 2) {
                    value = Game.nameTexts[Game.refereeIndex];
                } else if (code == 3) {
                    value = Game.nameTexts[Game.stadiumIndex];
                } else if (code == 8) {
                    int s = Game.playerIsHome ? 0 : 1;
                    int base = Game.playerIsHome ? 0 : 10;
                    int best = base;
                    int bestScore = 0;
                    for (int j = base; j < base + 10; j++) {
                        if (Game.playerStats[j * 19] > bestScore) {
                            best = j - base;
                            bestScore = Game.playerStats[j * 19];
                        }
                    }
                    value = Game.nameTexts[Game.readShort(Game.teamRecords[s], 12 + best * 2)];
                } else if (code == 7) {
                    int weaPos = Game.readShort(Game.saveData, 1548);
                    value = Game.nameTexts[weaPos];
                } else {
                    value = Game.getDisplayNumber() + "";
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

    static int chooseWinner() {
        for (int h = 0; h < 20; h++) {
            computeRatio(h * 19 + 1, h * 19 + 2, false);
            computeRatio(h * 19 + 12, h * 19 + 13, false);
        }
        int start = Game.teamStats[0] > Game.teamStats[19] ? 0 : 10;
        int bestCount = start;
        int bestKO = 0;
        for (int h = start; h < start + 10; h++) {
            if (Game.playerStats[h * 19] > bestKO) {
                bestKO = Game.playerStats[h * 19];
                bestCount = h;
            }
        }
        int t = bestCount;
        bestKO = 0;
        for (int h = start; h < start + 10; h++) {
            if (h != t && Game.playerStats[h * 19] > bestKO) {
                bestKO = Game.playerStats[h * 19];
                bestCount = h;
            }
        }
        int s = bestCount;
        if (Game.playerStats[t * 19] > Game.playerStats[s * 19] + 15) {
            return t;
        }
        int sDmg = 0;
        int sHits = 0;
        for (int k = 1; k <= 10; k++) {
            int a = 0;
            if (Game.playerStats[t * 19 + k] > Game.playerStats[s * 19 + k]) {
                a = 1;
            } else if (Game.playerStats[t * 19 + k] < Game.playerStats[s * 19 + k]) {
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
        if (Game.playerStats[t * 19] >= Game.playerStats[s * 19]) {
            return t;
        }
        return s;
    }

    static void computeRatio(int k1, int k2, boolean elemental) {
        if (elemental) {
            if (Game.teamStats[k1] == 0) {
                return;
            }
            Game.teamStats[k2] = (short) (Game.teamStats[k2] * 100 / Game.teamStats[k1]);
        } else {
            if (Game.playerStats[k1] == 0) {
                return;
            }
            Game.playerStats[k2] = (short) (Game.playerStats[k2] * 100 / Game.playerStats[k1]);
        }
    }

    static void addRecord(int code, int a, int b) {
        int index = 0;
        while (Game.changeQueue[index * 3] != 0) {
            index++;
        }
        Game.changeQueue[index * 3] = (byte) code;
        Game.changeQueue[index * 3 + 1] = (byte) a;
        Game.changeQueue[index * 3 + 2] = (byte) b;
    }

    static void swapSlots() {
        Game.changeMarks = new byte[10];
        for (int i = 0; i < 15; i++) {
            if (Game.changeQueue[i * 3] == 0x02) {
                byte a = Game.changeQueue[i * 3 + 1];
                byte b = Game.changeQueue[i * 3 + 2];
                int slot = Game.bench[Game.lineup[a]].slot;
                Game.bench[Game.lineup[a]].formationPos = Game.players[slot].formationPos;
                Game.bench[Game.lineup[a]].slot = 100;
                Game.bench[Game.lineup[b]].slot = slot;
                Game.players[slot].assign(Game.lineup[b]);
                byte temp = Game.lineup[a];
                Game.lineup[a] = Game.lineup[b];
                Game.lineup[b] = temp;
                Game.changeQueue[i * 3] = 0x04;
            }
        }
    }

    static int findRecord(int type) {
        for (int r = 0; r < 15; r++) {
            if (Game.changeQueue[r * 3] == type) {
                return r;
            }
        }
        return -1;
    }

    static void showStatus() {
        if (Game.statusCode >= 0) {
            Game.openWindow(47, true);
            if (!Game.textHidden) {
                String status = Game.texts[321];
                int prompt = 322;
                if (Game.statusCode < 10) {
                    prompt = 323;
                } else if (Game.statusCode <= 20) {
                    status = Game.nameTexts[Player.homeNameIds[Game.statusCode - 11 + 5]];
                    prompt = 323;
                } else if (Game.statusCode < 30) {
                    prompt = 324;
                } else if (Game.statusCode <= 40) {
                    status = Game.nameTexts[Player.awayNameIds[Game.statusCode - 31 + 5]];
                    prompt = 324;
                } else if (Game.statusCode <= 60) {
                    status = Game.teamTexts[(Game.statusCode - 51 + 30) * 3 + 2];
                }
                Game.setWindowLine(Game.texts[316], 47, 4, false);
                Game.setWindowLine(status, 47, 3, false);
                Game.setWindowLine(Game.texts[prompt], 47, 2, false);
            }
        }
    }

    static void setGameState(int state) {
        Game.gameState = state;
        Game.stateTimer = 0;
        Game.stateStep = 0;
        Game.stateFrame = 0;
        Game.stateValue = 0;
        if (Game.gameState == 0) {
            Player.controlActive = false;
        } else if (Game.gameState == 3) {
            if (Game.matchMode != 0x40) {
                Game.nextState = (Player.controlMode == 1 && Game.highlightsOn) ? 15 : 17;
            } else {
                Game.nextState = 21;
            }
        } else {
            Game.nextState = 15 + Game.stateOffset;
        }
    }

    static void applyMode(int mode, int pre) {
        Game.modeTimer = 0;
        Game.playMode = mode;
        Game.playStopped = false;
        boolean all = false;
        boolean ofPre = false;
        boolean others = false;
        if (Game.playMode == 1) {
            all = true;
        } else if (Game.playMode == 2) {
            ofPre = true;
            Player.stateFlags &= ~1;
            Player.stateFlags &= ~2;
        } else if (Game.playMode == 3) {
            ofPre = true;
            Player.stateFlags |= 1;
        } else if (Game.playMode == 4) {
            others = true;
            Player.stateFlags &= ~1;
            Player.stateFlags |= 2;
            Player.stateFlags &= ~8;
            Player.stateFlags &= ~32;
        } else if (Game.playMode == 5) {
            ofPre = true;
            Player.stateFlags |= 8;
        } else if (Game.playMode == 6) {
            Game.players[pre].active = true;
            others = true;
            Player.stateFlags |= 32;
            Player.stateFlags &= ~8;
        } else if (Game.playMode == 7) {
            others = true;
            Player.stateFlags &= ~32;
        } else if (Game.playMode == 9) {
            all = true;
            Game.players[5].resetPosition();
        } else if (Game.playMode == 10) {
            Game.players[1].setAnimation(147, Game.players[1].direction);
            Player.selectedPlayer = 1;
            Player.selectTimer = 0;
            Player.selectLocked = false;
            others = true;
        } else if (Game.playMode == 11) {
            ofPre = true;
            others = true;
        } else if (Game.playMode == 13) {
            ofPre = true;
        }
        if (all) {
            for (int j = 0; j <= 9; j++) {
                Game.players[j].active = true;
            }
            Game.ball.active = true;
        }
        if (ofPre) {
            Game.players[pre].active = true;
            Game.players[pre].setAnimation(Game.players[pre].moving ? 1 : 0, Game.players[pre].direction);
        }
        if (others) {
            for (int j = 0; j <= 9; j++) {
                if (j != pre) {
                    Game.players[j].active = true;
                    Game.players[j].setAnimation(Game.players[j].moving ? 1 : 0, Game.players[j].direction);
                }
            }
        }
    }

    static void resetTurn() {
        Game.playStopped = true;
        for (int j = 0; j <= 9; j++) {
            Game.players[j].active = false;
        }
        Game.ball.active = false;
        Game.changeState(14);
    }

    static void setPhase(int phase) {
        Game.phase = phase;
        Game.phaseDone = false;
        if (phase != 4 && Game.matchMode != 8 && Game.matchMode != 0x10) {
            Sound.play(-1, false);
        }
    }

    public static void sortOrder() {
        for (int i = 0; i < Game.drawOrder.length; i++) {
            Game.drawOrder[i] = i;
            Game.drawDepth[i] = (i < 10 ? Game.players[i] : (i < 12 ? Game.keepers[i - 10] : Game.ball)).y;
        }
        for (int i = 0; i < Game.drawOrder.length - 1; i++) {
            int max = Game.drawDepth[Game.drawOrder[i]];
            for (int j = i + 1; j < Game.drawOrder.length; j++) {
                if (max < Game.drawDepth[Game.drawOrder[j]]) {
                    continue;
                }
                Game.drawOrder[i] += Game.drawOrder[j];
                Game.drawOrder[j] = Game.drawOrder[i] - Game.drawOrder[j];
                Game.drawOrder[i] -= Game.drawOrder[j];
                max = Game.drawDepth[Game.drawOrder[i]];
            }
        }
    }

    public static void appendCommand(int type, int chara, int command) {
        int i = Game.commandCursor * 3;
        while (Game.commands[i + 2] > 0) {
            Game.commandCursor++;
            i += 3;
        }
        Game.commands[i] = (byte) type;
        Game.commands[i + 1] = (byte) chara;
        Game.commands[i + 2] = (byte) command;
    }

    public static int pollEvent() {
        Game.elapsed = 0;
        if (Game.clockRunning) {
            Game.elapsed = Game.now - Game.lastTick;
            int oldSec = clockPart(1);
            Game.clockTime -= Game.elapsed;
            boolean newSec = false;
            if (Game.clockTime <= 0 && (Game.matchMode & 7) != 0) {
                if (!Game.ball.hasFlag(0x24)) {
                    Game.endPeriod();
                }
                Game.clockTime = 0;
                Game.lastTick = Game.now;
                return -1;
            }
            if (Game.clockTime <= 0 && Game.matchMode == 0x08) {
                Game.clockTime = 0;
                Game.clockRunning = false;
                Game.endState = 9;
                Game.endStep = 0;
            } else {
                newSec = clockPart(1) != oldSec;
            }
            Game.lastTick = Game.now;

            if (Game.matchMode <= 0x04) {
                if (!Game.ballCrossed) {
                    if (Game.ball.hasTarget()) {
                        Game.ballCrossed = Game.players[Game.ball.targetSlot].leftSide ? (Game.players[Game.ball.targetSlot].x > 0xE800) : (Game.players[Game.ball.targetSlot].x < 0xE800);
                    }
                } else if (Game.eventsDone[3] == 0) {
                    if (Game.ball.hasTarget() && (Game.players[Game.ball.targetSlot].leftSide ? (Game.players[Game.ball.targetSlot].x < 0xE000) : (Game.players[Game.ball.targetSlot].x > 0xF000))) {
                        Game.eventPlayer = Game.ball.targetSlot;
                        return 3;
                    }
                }
                if (Game.countdownActive) {
                    if (newSec) {
                        Game.countdown--;
                    }
                    if (Game.countdown <= 0) {
                        if (Game.eventsDone[2] != 1 && !Game.ball.hasFlag(0x04)) {
                            Game.countdown = 0;
                            Game.eventPlayer = Game.ball.targetSlot;
                            return 2;
                        } else {
                            Game.countdown = 0;
                        }
                    } else if (Game.countdown <= 0x10 && !Game.ballCrossed && Game.ball.hasTarget()) {
                        if (Game.eventsDone[1] == 0) {
                            Game.eventPlayer = Game.ball.targetSlot;
                            return 1;
                        }
                    }

                    for (int j = 0; j < 0x0A; j++) {
                        if (Game.players[j].timer < 0) {
                            Game.eventPlayer = j;
                            return 0;
                        }
                    }
                }
            }
        } else {
            Game.lastTick = Game.now;
        }
        return -1;
    }

    public static int clockPart(int type) {
        int s = (int) Game.clockTime / 1500;
        if (Game.clockTime % 1500 != 0) {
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
        return Game.animTable[index * 3];
    }

    public static int getOffset(int index) {
        if (index == 0x20) {
            return 6;
        } else if (index >= 0x10) {
            return 7 + Game.animTable[(index - 0x10) * 3 + 1];
        } else {
            return Game.animTable[index * 3 + 1];
        }
    }

    public static void moveSprite(int index, int offset, int speed, int rate, int step) {
        int x;
        int y;
        int delta = Game.players[index].leftSide ? 1 : -1;
        Game.players[index].autoMove = false;
        x = Actor.toFixed(offset, speed) << 8;
        y = Actor.toFixed(rate, step) << 8;
        if (Game.players[index].markTarget != -1) {
            Game.players[index].destX = Game.players[Game.players[index].markTarget].x - delta * x;
            Game.players[index].destY = Game.players[Game.players[index].markTarget].y + y;
        } else if (Game.players[index].spotIndex != -1) {
            Game.players[index].destX = delta * x + Game.spots[Game.players[index].spotIndex << 1];
            Game.players[index].destY = y + Game.spots[(Game.players[index].spotIndex << 1) + 1];
        } else if (Game.players[index].followTarget != -1) {
            Game.players[index].destX = Game.players[Game.players[index].followTarget].x - delta * x;
            Game.players[index].destY = Game.players[Game.players[index].followTarget].y + y;
        } else {
            return;
        }
        Game.players[index].startMove();
    }

    public static int findTarget(int targeter, boolean aggressive) {
        if (Player.selectedPlayer >= 0 && Game.players[Player.selectedPlayer].homeSide == Game.players[targeter].homeSide) {
            return Player.selectedPlayer;
        }

        if (Game.matchMode == 0x20) {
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
        if (Game.players[targeter].homeSide) {
            origSort = 0;
            origPrecedence = 4;
        }
        int[] predatorPrecedence = new int[5];
        int[] preyPrecedence = new int[5];
        for (int k = origSort; k <= origPrecedence; k++) {
            predatorPrecedence[Game.players[targeter].homeSide ? k : k - 5] = Actor.distanceBetween(Game.players[targeter].x, Game.players[targeter].y, Game.players[k].x, Game.players[k].y);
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
            if (Game.sideAdjusted(Game.players[targeter].leftSide, (Game.players[targeter].x > 59392)) && Game.sideAdjusted(Game.players[targeter].leftSide, (Game.players[k].x >= Game.players[targeter].x))) {
                continue;
            } else if (Game.sideAdjusted(Game.players[targeter].leftSide, (Game.players[targeter].x < 59392)) && Game.sideAdjusted(Game.players[k].leftSide, (Game.players[k].x > 59392))) {
                attacking++;
                continue;
            }
            int ratio = Game.players[k].scoreAgainst(preyPrecedence[Game.players[targeter].homeSide ? k : k - 5]);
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
        if (!Game.replayPlaying) {
            boolean leftSide = Game.players[0].leftSide;
            int targetX = Game.ball.x >> 8;
            int targetY = Game.ball.y >> 8;
            int velX = Game.ball.vx >> 8;
            int velY = 0;
            if (Game.matchMode == 0x08) {
                targetX = Game.players[0].x >> 8;
                targetY = Game.players[0].y >> 8;
                velX = Game.players[0].vx >> 8;
                velY = Game.players[0].vy >> 8;
            } else if (Game.ball.hasTarget()) {
                targetX = Game.players[Game.ball.targetSlot].x >> 8;
                targetY = Game.players[Game.ball.targetSlot].y >> 8;
                velX = Game.players[Game.ball.targetSlot].vx >> 8;
                velY = Game.players[Game.ball.targetSlot].vy >> 8;
                Game.cameraClamp = !(Game.players[Game.ball.targetSlot].action == 0x19 || Game.players[Game.ball.targetSlot].action == 0x0A);
                if (!Game.cameraClamp) {
                    velX = (velX < 0) ? -4 : 4;
                }
            } else {
                Game.cameraClamp = !Game.ball.hasFlag(0x3020);
                if (!Game.cameraClamp) {
                    velX = (velX < 0) ? -4 : 4;
                }
            }
            int origX = Game.cameraX;
            int camLeft;
            int camRight;
            if (leftSide) {
                camLeft = Game.matchMode == 0x08 ? 10 : (Game.zoomedIn ? 30 : 141);
                camRight = Game.zoomedIn ? 35 : 146;
            } else {
                camLeft = Game.zoomedIn ? 30 : 141;
                camRight = Game.zoomedIn ? 35 : 146;
            }
            int step = (velX < 0) ? -velX : (velX == 0) ? 4 : velX;
            if (Game.cameraX > targetX - camLeft) {
                if (!camUpdate && (Game.cameraX - (targetX - camLeft)) > step + 4) {
                    Game.cameraX = Game.cameraX - step - 4;
                } else {
                    Game.cameraX = targetX - camLeft;
                }
            } else if (Game.cameraX < targetX - camRight) {
                if (!camUpdate && ((targetX - camRight) - Game.cameraX) > step + 4) {
                    Game.cameraX = Game.cameraX + step + 4;
                } else {
                    Game.cameraX = targetX - camRight;
                }
            }
            if (velY == 0) {
                if (Game.cameraY > targetY - 120) {
                    Game.cameraY = targetY - 120;
                } else if (Game.cameraY < targetY - 0xb4) {
                    Game.cameraY = targetY - 0xb4;
                }
            } else if (((Game.cameraY > targetY - 0xb4) && (velY < 0)) || ((Game.cameraY < targetY - 120) && (velY > 0))) {
                Game.cameraY += velY;
            }

            if (Game.cameraX < 0) {
                Game.cameraX = 0;
            } else if (Game.cameraX > Game.cameraMaxX) {
                Game.cameraX = Game.cameraMaxX;
            }
            if (Game.cameraX < 0xa && Game.cameraClamp) {
                Game.cameraX = camUpdate ? 0xa : (origX + 4);
                if (Game.cameraX > 0xa) {
                    Game.cameraX = 0xa;
                }
            } else if (Game.cameraX > Game.cameraMaxX - 0xa && Game.cameraClamp) {
                Game.cameraX = camUpdate ? Game.cameraMaxX : origX;
                Game.cameraX -= camUpdate ? 0xa : 4;
                if (Game.cameraX < Game.cameraMaxX - 0xa) {
                    Game.cameraX = Game.cameraMaxX - 0xa;
                }
            }
            if (Game.cameraY < 0) {
                Game.cameraY = 0;
            } else if ((Game.cameraY > (Game.mapRows * 8 - 0xdc + 0x18) && (Game.mapRows * 8) >= 0xdc) || (Game.cameraY > (Game.mapRows * 8 - 0xdc + 0x18))) {
                Game.cameraY = Game.mapRows * 8 - 0xdc + 0x18;
            }
            if (Game.recording) {
                Game.cameraTrack[Game.recordFrame << 1] = (short) Game.cameraX;
                Game.cameraTrack[(Game.recordFrame << 1) + 1] = (short) Game.cameraY;
            }
        } else {
            Game.cameraX = Game.cameraTrack[Game.replayFrame << 1];
            Game.cameraY = Game.cameraTrack[(Game.replayFrame << 1) + 1];
        }
    }

    static int sumWeights(int name, int start, int end) {
        int sum = 0;
        for (int i = start; i < end; i++) {
            sum += ((int) Game.saveData[78 + name * 30 + i] & 0xff) >> 5;
        }
        return sum;
    }

    static int compareSlots(int a, int b) {
        int weightA = sumWeights(a, 0, 30);
        int weightB = sumWeights(b, 0, 30);
        if (weightA < weightB) {
            return 0;
        }
        if (weightA == weightB) {
            int halfA = sumWeights(a, a < 15 ? 0 : 15, a < 15 ? 15 : 30);
            int halfB = sumWeights(b, b < 15 ? 0 : 15, b < 15 ? 15 : 30);
            if (halfA < halfB) {
                return 0;
            }
            if (halfA == halfB) {
                if (((int) Game.saveData[78 + a * 30 + b] & 0xff) >> 5 < ((int) Game.saveData[78 + b * 30 + a] & 0xff) >> 5) {
                    return 0;
                }
                if (a == Game.saveData[Game.saveData[40]]) {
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
        System.arraycopy(Game.saveData, 1158, Game.saveData, 978, 30);
        if (includePlayer) {
            Game.saveData[46]++;
        }
        for (int j = 0; j < 30; j++) {
            if ((Game.saveData[978 + j] & 0x40) == 0) {
                continue;
            }
            int n = Game.saveData[978 + j] & 0x3F;
            boolean found = false;
            if (n == Game.saveData[40] || j == Game.saveData[40]) {
                if (showBanner) {
                    continue;
                } else if (Game.playerAlwaysWins) {
                    found = true;
                }
            }
            byte[] result = Season.playMatch(j, n);
            // let the player's team come out on top
            if (found && (j == Game.saveData[40] && result[1] > result[0] || n == Game.saveData[40] && result[0] > result[1])) {
                byte temp = result[0];
                result[0] = result[1];
                result[1] = temp;
            }
            Game.writeShort(Game.saveData, 1098 + j * 2, result[0]);
            Game.writeShort(Game.saveData, 1098 + n * 2, result[1]);
            int award;
            if (result[0] > result[1]) {
                award = j * 10 + result[2];
                Game.writeShort(Game.saveData, 1038 + j * 2, award);
            } else {
                award = n * 10 + result[2];
                Game.writeShort(Game.saveData, 1038 + n * 2, award);
            }
            updateBoard(j, n, result[0] > result[1], award);
        }
    }

    private static boolean hasLowValue(byte[] values) {
        for (int j = 0; j < 30; j++) {
            if (values[j] < Game.seasonLengths[Game.saveData[41]]) {
                return true;
            }
        }
        Game.saveData[47] = 1;
        return false;
    }

    static void updateRound(boolean playerInBattle) {
        if (Game.saveData[1558] != 0) {
            boolean playerWon = false;
            for (int b = 0; b < Game.saveData[1558]; b++) {
                int grand = getFixedDepth();
                if (Game.saveData[1576 + b * 2] < grand && Game.saveData[1576 + b * 2 + 1] < grand) {
                    if (playerInBattle && (Game.saveData[1560 + b * 2] == Game.saveData[40] || Game.saveData[1560 + b * 2 + 1] == Game.saveData[40])) {
                        if (Game.bestPlayer == -1) {
                            computeRatio(1, 2, true);
                            computeRatio(12, 13, true);
                            computeRatio(20, 21, true);
                            computeRatio(31, 32, true);
                            Game.bestPlayer = chooseWinner();
                        }
                        int n = Game.bestPlayer % 10;
                        if (Game.saveData[1560 + b * 2] == Game.saveData[40]) {
                            Game.writeShort(Game.saveData, 1592 + b * 4, Game.teamStats[0]);
                            Game.writeShort(Game.saveData, 1592 + b * 4 + 2, Game.teamStats[19]);
                            if (Game.teamStats[0] > Game.teamStats[19]) {
                                Game.writeShort(Game.saveData, 1624 + b * 4, n + Game.saveData[1560 + b * 2] * 10);
                                Game.saveData[1576 + b * 2]++;
                                Game.saveData[1188 + n + Game.saveData[40] * 10]++;
                            } else {
                                Game.writeShort(Game.saveData, 1624 + b * 4 + 2, n + Game.saveData[1560 + b * 2 + 1] * 10);
                                Game.saveData[1576 + b * 2 + 1]++;
                                Game.saveData[1188 + n + Game.saveData[1560 + b * 2 + 1] * 10]++;
                            }
                        } else {
                            Game.writeShort(Game.saveData, 1592 + b * 4, Game.teamStats[19]);
                            Game.writeShort(Game.saveData, 1592 + b * 4 + 2, Game.teamStats[0]);
                            if (Game.teamStats[0] > Game.teamStats[19]) {
                                Game.writeShort(Game.saveData, 1624 + b * 4 + 2, n + Game.saveData[1560 + b * 2 + 1] * 10);
                                Game.saveData[1576 + b * 2 + 1]++;
                                Game.saveData[1188 + n + Game.saveData[40] * 10]++;
                            } else {
                                Game.writeShort(Game.saveData, 1624 + b * 4, n + Game.saveData[1560 + b * 2] * 10);
                                Game.saveData[1576 + b * 2]++;
                                Game.saveData[1188 + n + Game.saveData[1560 + b * 2] * 10]++;
                            }
                        }
                    } else {
                        boolean firstHome = isFirstHome(Game.saveData[1559], b * 2);
                        byte home = firstHome ? Game.saveData[1560 + b * 2] : Game.saveData[1560 + b * 2 + 1];
                        byte away = firstHome ? Game.saveData[1560 + b * 2 + 1] : Game.saveData[1560 + b * 2];
                        byte[] result = Season.playMatch(home, away);
                        Game.writeShort(Game.saveData, 1592 + b * 4, firstHome ? result[0] : result[1]);
                        Game.writeShort(Game.saveData, 1592 + b * 4 + 2, firstHome ? result[1] : result[0]);
                        if ((result[0] > result[1] && firstHome)
                                || (result[0] < result[1] && !firstHome)) {
                            int award = Game.saveData[1560 + b * 2] * 10 + result[2];
                            Game.writeShort(Game.saveData, 1624 + b * 4, award);
                            Game.saveData[1576 + b * 2]++;
                            Game.saveData[1188 + award]++;
                        } else {
                            int award = Game.saveData[1560 + b * 2 + 1] * 10 + result[2];
                            Game.writeShort(Game.saveData, 1624 + b * 4 + 2, award);
                            Game.saveData[1576 + b * 2 + 1]++;
                            Game.saveData[1188 + award]++;
                        }
                    }
                } else {
                    Game.writeShort(Game.saveData, 1592 + b * 4, 0);
                    Game.writeShort(Game.saveData, 1592 + b * 4 + 2, 0);
                    Game.writeShort(Game.saveData, 1624 + b * 4, 0);
                    Game.writeShort(Game.saveData, 1624 + b * 4 + 2, 0);
                }
            }
            boolean playerFinished = false;
            for (int i = 0; i < Game.saveData[1558]; i++) {
                int grand = getFixedDepth();
                if ((Game.saveData[1560 + i * 2] == Game.saveData[40] || Game.saveData[1560 + i * 2 + 1] == Game.saveData[40])
                        && (Game.saveData[1576 + i * 2] == grand || Game.saveData[1576 + i * 2 + 1] == grand)) {
                    playerFinished = true;
                    playerWon = (Game.saveData[1576 + i * 2] == grand && Game.saveData[1560 + i * 2] == Game.saveData[40])
                            || (Game.saveData[1576 + i * 2 + 1] == grand && Game.saveData[1560 + i * 2 + 1] == Game.saveData[40]);
                    break;
                }
            }
            Game.saveData[1559]++;
            Game.saveSeason();
            boolean advance = true;
            for (int i = 0; i < Game.saveData[1558]; i++) {
                int grand = getFixedDepth();
                if (Game.saveData[1576 + i * 2] < grand && Game.saveData[1576 + i * 2 + 1] < grand) {
                    advance = false;
                    break;
                }
            }
            if (playerFinished && !playerWon) {
                advance = true;
            }
            if (advance) {
                if ((Game.saveData[1558] <= 1 || !playerWon) && (Game.saveData[1558] == 1 || !playerWon)) {
                    Game.saveData[1663] = playerWon ? (byte) 0x20 : (byte) 0x10;
                }
                Game.saveData[1662] = 1;
            }
        } else {
            advanceRound(playerInBattle, true);
            if (playerInBattle) {
                if (Game.bestPlayer == -1) {
                    computeRatio(1, 2, true);
                    computeRatio(12, 13, true);
                    computeRatio(20, 21, true);
                    computeRatio(31, 32, true);
                    Game.bestPlayer = chooseWinner();
                }
                if (Game.bestPlayer == -1) {
                    Game.bestPlayer = 0;
                }
                int n = Game.bestPlayer % 10;
                Game.writeShort(Game.saveData, 1098 + Game.saveData[40] * 2, Game.teamStats[0]);
                Game.writeShort(Game.saveData, 1098 + Game.opponentTeam * 2, Game.teamStats[19]);
                int award;
                if (Game.teamStats[0] > Game.teamStats[19]) {
                    award = n + Game.saveData[40] * 10;
                    Game.writeShort(Game.saveData, 1038 + Game.saveData[40] * 2, award);
                } else {
                    award = n + Game.opponentTeam * 10;
                    Game.writeShort(Game.saveData, 1038 + Game.opponentTeam * 2, award);
                }
                if (Game.playerIsHome) {
                    updateBoard(Game.saveData[40], Game.opponentTeam, Game.teamStats[0] > Game.teamStats[19], award);
                } else {
                    updateBoard(Game.opponentTeam, Game.saveData[40], Game.teamStats[19] > Game.teamStats[0], award);
                }
            }
            if (Game.saveData[47] == 0) {
                saveSnapshot();
            }
            if (Game.saveData[47] == 1) {
                Game.saveData[47] = 2;
            }
            Season.updateTables();
            Game.saveSeason();
        }
        Game.refreshTables(true);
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

    static int getFixedDepth() {
        return 4;
    }

    public static void initLayout(int menu) {
        Game.resetMenu();
        Game.menuSelection = -1;
        Game.menuId = menu;
        Game.menuScroll = 0;
        int tiles = 0;
        if (Game.saveData[1558] == 0) {
            for (int j = 0; j < 2; j++) {
                tiles = 0;
                for (int k = 0; k < 30; k++) {
                    if ((Game.saveData[((j != 0) ? 1158 : 978) + k] & 0x40) != 0) {
                        tiles++;
                    }
                }
                if (Game.saveData[46] == Game.seasonLengths[Game.saveData[41]] / 2 + 1) {
                    tiles = 1;
                }
                Game.menuLayout[j + 1][0][2] = 0 + tiles * 55 + 5 * (tiles - 1);
            }
        } else {
            Game.menuLayout[9][0][2] = 0 + Game.saveData[1558] * 55 + 5 * (Game.saveData[1558] - 1);
            tiles = 0;
            for (int j = 0; j < Game.saveData[1558]; j++) {
                if (Game.readShort(Game.saveData, 1592 + j * 4) != 0 || Game.readShort(Game.saveData, 1592 + j * 4 + 2) != 0) {
                    tiles++;
                }
            }
            Game.menuLayout[8][0][2] = 0 + tiles * 55 + 5 * (tiles - 1);
        }
    }

    static void updateBoard(int winner, int loser, boolean guest, int minigame) {
        if (winner == -1) {
            for (int j = 0; j < 30; j++) {
                for (int k = j + 1; k < 30; k++) {
                    if (j / 15 != k / 15) {
                        if (Game.saveData[41] == 0 || Game.saveData[41] == 1) {
                            Game.saveData[78 + j * 30 + k] = 2;
                            Game.saveData[78 + k * 30 + j] = 2;
                        } else {
                            Game.saveData[78 + j * 30 + k] = 1;
                            Game.saveData[78 + k * 30 + j] = 1;
                        }
                    } else {
                        if (j / 5 != k / 5) {
                            if (Game.saveData[41] == 0) {
                                Game.saveData[78 + j * 30 + k] = 4;
                                Game.saveData[78 + k * 30 + j] = 4;
                            } else if (Game.saveData[41] == 1) {
                                Game.saveData[78 + j * 30 + k] = 2;
                                Game.saveData[78 + k * 30 + j] = 2;
                            } else {
                                Game.saveData[78 + j * 30 + k] = 1;
                                Game.saveData[78 + k * 30 + j] = 1;
                            }
                        } else {
                            if (Game.saveData[41] == 0) {
                                Game.saveData[78 + j * 30 + k] = 3;
                                Game.saveData[78 + k * 30 + j] = 3;
                            } else if (Game.saveData[41] == 1) {
                                Game.saveData[78 + j * 30 + k] = 2;
                                Game.saveData[78 + k * 30 + j] = 2;
                            } else {
                                Game.saveData[78 + j * 30 + k] = 1;
                                Game.saveData[78 + k * 30 + j] = 1;
                            }
                        }
                    }
                }
                Game.saveData[78 + j * 30 + j] = 0;
            }
        } else {
            Game.saveData[78 + winner * 30 + loser] = (byte) (((int) Game.saveData[78 + winner * 30 + loser] & 0xff) - 1);
            Game.saveData[78 + winner * 30 + loser] = (byte) ((int) Game.saveData[78 + winner * 30 + loser] & 0xff | 0x8);
            if (Game.saveData[48 + winner] < Game.seasonLengths[Game.saveData[41]]) {
                Game.saveData[48 + winner]++;
            }
            Game.saveData[78 + loser * 30 + winner] = (byte) (((int) Game.saveData[78 + loser * 30 + winner] & 0xff) - 1);
            Game.saveData[78 + loser * 30 + winner] = (byte) ((int) Game.saveData[78 + loser * 30 + winner] & 0xff & ~0x18);
            if (Game.saveData[48 + loser] < Game.seasonLengths[Game.saveData[41]]) {
                Game.saveData[48 + loser]++;
            }
            Game.saveData[(guest ? (78 + winner * 30 + loser) : (78 + loser * 30 + winner))] = (byte) (((int) Game.saveData[guest ? (78 + winner * 30 + loser) : (78 + loser * 30 + winner)] & 0xff) + 0x20 & 0xff);
            Game.saveData[1188 + minigame]++;
        }
    }

    static boolean saveSnapshot() {
        byte[] old = new byte[900];
        byte[] battles = new byte[30];
        System.arraycopy(Game.saveData, 78, old, 0, 900);
        System.arraycopy(Game.saveData, 48, battles, 0, 30);
        if (hasLowValue(battles)) {
            System.arraycopy(Season.drawPairings(old), 0, Game.saveData, 1158, 30);
            return true;
        }
        return false;
    }

    static int remainingCount() {
        int remaining = Game.seasonLengths[Game.saveData[41]] - Game.saveData[48 + Game.saveData[40]];
        return remaining;
    }
}
