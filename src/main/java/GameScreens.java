import javax.microedition.lcdui.Image;

/**
 * Menu screens, loading steps and match setup routines.
 */
final class GameScreens {

    static void tickGridSelect() {
        int teamCount;
        if ((teamCount = GameScreen.saveData[21] + 30) > 38) {
            teamCount = 38;
        }
        int home = GameScreen.homeTeam;
        int away = GameScreen.awayTeam;
        GameScreen.drawSequence(18, true);
        GameScreen.drawSlot(-1, 18, 14);
        GameScreen.drawSlot(-1, 18, 5);
        GameScreen.drawText((GameScreen.editHome ? null : GameScreen.texts[129]), 18, 4, false);
        GameScreen.drawText(GameScreen.teamNames[home * 3], 18, 27, false);
        for (int i = 0; i < 7; i++) {
            GameScreen.drawSlot(-1, 18, 28 + i);
            GameScreen.drawSlotAt(GameScreen.teamStats(home)[12 + i], 18, 35 + i, 1);
            GameScreen.drawText("" + GameScreen.teamStats(home)[12 + i], 18, 72 + i, false);
            if (i < 5) {
                GameScreen.drawText((home - 2 + i + teamCount) % teamCount, 18, 15 + i, false);
            }
        }
        if (GameScreen.editHome) {
            GameScreen.drawCursor(-1, -1, 18, 66);
            GameScreen.drawCursor(-1, -1, 18, 67);
        }
        for (int i = 0; i < 5; i++) {
            GameScreen.drawText((away - 2 + i + teamCount) % teamCount, 18, 6 + i, false);
        }
        GameScreen.drawText(GameScreen.teamNames[away * 3], 18, 65, false);
        for (int i = 0; i < 7; i++) {
            GameScreen.drawSlot(-1, 18, 44 + i);
            GameScreen.drawSlot(GameScreen.teamStats(away)[12 + i], 18, (GameScreen.editHome ? 58 : 51) + i);
            GameScreen.drawText("" + GameScreen.teamStats(away)[12 + i], 18, 79 + i, false);
        }
        if (!GameScreen.editHome) {
            GameScreen.drawCursor(-1, -1, 18, 68);
            GameScreen.drawCursor(-1, -1, 18, 69);
        }
        if (GameScreen.hasKeyHeld(2105360)) {
            if (!GameScreen.editHome) {
                GameScreen.setScreen(17, 0);
            } else {
                GameScreen.editHome = false;
            }
            Effects.playSound(9);
        } else if (GameScreen.hasKeyHeld(66563)) {
            GameScreen.editHome = !GameScreen.editHome;
            return;
        } else if (GameScreen.hasKeyHeld(16392) || (GameScreen.hasKey(16392) && GameScreen.keyRepeat > 0 && GameScreen.keyRepeat % 3 == 0)) {
            if (GameScreen.editHome) {
                GameScreen.homeTeam = (GameScreen.homeTeam + 1) % teamCount;
            } else {
                GameScreen.awayTeam = (GameScreen.awayTeam + 1) % teamCount;
            }
            return;
        } else if (GameScreen.hasKeyHeld(4100) || (GameScreen.hasKey(4100) && GameScreen.keyRepeat > 0 && GameScreen.keyRepeat % 3 == 0)) {
            if (GameScreen.editHome) {
                GameScreen.homeTeam = (GameScreen.homeTeam - 1 + teamCount) % teamCount;
            } else {
                GameScreen.awayTeam = (GameScreen.awayTeam - 1 + teamCount) % teamCount;
            }
            return;
        } else if (GameScreen.hasKeyHeld(1048576)) {
            if (GameScreen.editHome) {
                GameScreen.setScreen(33, 0);
            } else {
                GameScreen.editHome = true;
            }
        } else {
            return;
        }
        GameScreen.resetInput();
    }

    static void tickMainMenu() {
        GameScreen.drawSequence(17, true);
        GameScreen.drawText(GameScreen.texts[55 + GameScreen.difficulty], 17, 18, false);
        GameScreen.drawText((GameScreen.saveData[2] == 1 ? null : GameScreen.texts[53]), 17, 19, false);
        GameScreen.drawText(GameScreen.texts[58 + GameScreen.matchLength], 17, 20, false);
        GameScreen.drawText((GameScreen.playerHome ? null : GameScreen.texts[170]), 17, 32, false);
        GameScreen.drawCursor(-1, -1, 17, 23 + GameScreen.menuIndex * 2);
        GameScreen.drawCursor(-1, -1, 17, 23 + GameScreen.menuIndex * 2 + 1);
        GameScreen.drawSlot(-1, 17, 17);
        GameScreen.drawLine(GameScreen.graphics, 0, 0, 176, 220);
        GameScreen.teamTens = (GameScreen.playerHome ? GameScreen.homeTeam : GameScreen.awayTeam) / 10;
        GameScreen.teamUnits = (GameScreen.playerHome ? GameScreen.homeTeam : GameScreen.awayTeam) % 10;
        if (GameScreen.teamTens >= 3) {
            GameScreen.teamTens = 1;
            GameScreen.teamUnits += 10;
        }
        GameScreen.drawText(GameScreen.teamTens, 17, 22, false);
        if (GameScreen.hasKeyHeld(2097152)) {
            GameScreen.saveData[0] = (byte) GameScreen.difficulty;
            GameScreen.saveData[12] = (byte) GameScreen.matchLength;
            GameScreen.saveGame(true);
            GameScreen.setScreen((GameScreen.saveData[8] == 0 ? 21 : 30), 0);
            Effects.playSound(9);
        } else if (GameScreen.hasKey(4100)) {
            if (GameScreen.menuIndex == 0) {
                GameScreen.difficulty = (GameScreen.difficulty - 1 + 3) % 3;
            } else if (GameScreen.menuIndex == 1) {
                GameScreen.saveData[2] = (byte) (GameScreen.saveData[2] == 1 ? 0 : 1);
            } else if (GameScreen.menuIndex == 2) {
                GameScreen.matchLength = (GameScreen.matchLength - 1 + 4) % 4;
            } else if (GameScreen.menuIndex == 3) {
                GameScreen.playerHome = !GameScreen.playerHome;
            }
        } else if (GameScreen.hasKey(24600)) {
            if (GameScreen.menuIndex == 0) {
                GameScreen.difficulty = (GameScreen.difficulty + 1) % 3;
            } else if (GameScreen.menuIndex == 1) {
                GameScreen.saveData[2] = (byte) (GameScreen.saveData[2] == 1 ? 0 : 1);
            } else if (GameScreen.menuIndex == 2) {
                GameScreen.matchLength = (GameScreen.matchLength + 1) % 4;
            } else if (GameScreen.menuIndex == 3) {
                GameScreen.playerHome = !GameScreen.playerHome;
            } else if (GameScreen.menuIndex == 4 && GameScreen.hasKeyHeld(8208)) {
                GameScreen.saveData[0] = (byte) GameScreen.difficulty;
                GameScreen.saveData[12] = (byte) GameScreen.matchLength;
                GameScreen.saveGame(true);
                GameScreen.setScreen(10, 0);
            }
        } else if (GameScreen.hasKeyHeld(1048576)) {
            GameScreen.saveData[0] = (byte) GameScreen.difficulty;
            GameScreen.saveData[12] = (byte) GameScreen.matchLength;
            GameScreen.saveGame(true);
            GameScreen.state = 17;
        } else {
            GameScreen.idleTick();
        }
        if (GameScreen.keyCode != 0) {
            GameScreen.resetInput();
        }
    }

    static void tickOptionsToggle() {
        GameScreen.drawSequence(10, true);
        for (int i = 0; i < 8; i++) {
            GameScreen.drawText((GameScreen.optionFlags[i] == 0 ? null : GameScreen.texts[53]), 10, 25 + i, false);
        }
        GameScreen.drawCursor(-1, -1, 10, 34 + GameScreen.menuIndex * 2);
        GameScreen.drawCursor(-1, -1, 10, 34 + GameScreen.menuIndex * 2 + 1);
        if (GameScreen.hasKey(4100)) {
            GameScreen.optionFlags[GameScreen.menuIndex] = (byte) (GameScreen.optionFlags[GameScreen.menuIndex] == 1 ? 0 : 1);
        } else if (GameScreen.hasKey(16392)) {
            GameScreen.optionFlags[GameScreen.menuIndex] = (byte) (GameScreen.optionFlags[GameScreen.menuIndex] == 1 ? 0 : 1);
        } else if (GameScreen.hasKeyHeld(1048576)) {
            if (GameScreen.gameMode == 4) {
                GameScreen.state = 6;
                GameScreen.subState = 3;
                System.arraycopy(GameScreen.optionFlags, 0, GameScreen.saveData, 31, 9);
                GameScreen.menuIndex = 5;
            } else {
                System.arraycopy(GameScreen.optionFlags, 0, GameScreen.saveData, 22, 9);
                GameScreen.setScreen(17, 4);
            }
            GameScreen.saveGame(true);
        } else if (GameScreen.hasKeyHeld(1025)) {
            GameScreen.menuIndex = (GameScreen.menuIndex - 1 + 8) % 8;
        } else if (GameScreen.hasKeyHeld(65538)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + 1 + 8) % 8;
        } else if (!GameScreen.hasKeyHeld(2105360)) {
            GameScreen.idleTick();
        }
        if (GameScreen.keyCode != 0) {
            GameScreen.resetInput();
        }
    }

    static void tickStageMenu() {
        GameScreen.drawScene(false);
        GameScreen.drawSequence(GameScreen.screenId, true);
        int menuCount = 0;
        if (GameScreen.screenId == 29) {
            if (GameScreen.gameMode < 8 || GameScreen.gameMode > 16) {
                int textIdx = 293 + (GameScreen.menuIndex << 1);
                menuCount = 6;
                GameScreen.drawText(GameScreen.texts[textIdx], 29, 8, false);
                GameScreen.drawText(GameScreen.texts[textIdx + 1], 29, 11, false);
            } else if (GameScreen.gameMode != 8) {
                int textIdx = 305 + (GameScreen.menuIndex << 1);
                menuCount = 3;
                GameScreen.drawText(GameScreen.texts[textIdx], 29, 8, false);
                GameScreen.drawText(GameScreen.texts[textIdx + 1], 29, 11, false);
            } else {
                int textIdx = 314;
                menuCount = 1;
                GameScreen.drawText(GameScreen.texts[textIdx], 29, 8, false);
                GameScreen.drawText(GameScreen.texts[textIdx + 1], 29, 11, false);
            }
            if (menuCount > 1) {
                GameScreen.drawText((GameScreen.menuIndex + 1) + "/" + menuCount, 29, 12, false);
                GameScreen.drawText(null, 29, 6, false);
                GameScreen.drawCursor(-1, -1, 29, 14);
                GameScreen.drawCursor(-1, -1, 29, 15);
            }
        } else if (GameScreen.screenId == 4) {
            GameScreen.drawCursor(-1, -1, 4, 1);
        }
        if (GameScreen.overlayActive) {
            GameScreen.resetInput();
        }
        if (GameScreen.hasKeyHeld(2105360)) {
            if (GameScreen.screenId == 25) {
                if (GameScreen.menuIndex == 0) {
                    GameScreen.state = 5;
                    GameScreen.resumeTime = GameScreen.clock;
                    GameScreen.messageTimer = 50;
                } else if (GameScreen.menuIndex + 1 == 1 && GameScreen.menuLocked) {
                } else if (GameScreen.menuIndex + 1 == 7) {
                    GameScreen.setScreen(4, 0);
                } else if (GameScreen.menuIndex + 1 == 6) {
                    GameScreen.setScreen(20, 0);
                } else if (GameScreen.menuIndex + 1 == 2) {
                    GameScreen.setScreen(45, 0);
                } else if (GameScreen.menuIndex + 1 == 3) {
                    GameScreen.setScreen(11, 0);
                    GameScreen.fromPauseMenu = true;
                } else if (GameScreen.menuIndex + 1 == 5) {
                    GameScreen.setScreen(6, 0);
                } else if (GameScreen.menuIndex + 1 == 4) {
                    GameScreen.setScreen(29, 0);
                }
                Effects.playSound(9);
            } else if (GameScreen.screenId == 26) {
                if (GameScreen.menuIndex == 0) {
                    GameScreen.state = 5;
                    GameScreen.resumeTime = GameScreen.clock;
                    GameScreen.messageTimer = 50;
                } else {
                    GameScreen.setScreen((GameScreen.menuIndex == 4 ? 4 : (GameScreen.menuIndex == 3 ? 20 : (GameScreen.menuIndex == 2 ? 6 : 29))), 0);
                }
                Effects.playSound(9);
            } else if (GameScreen.screenId == 20 && GameScreen.hasKeyHeld(2097152)) {
                GameScreen.fadeSpeed = 5;
                if (GameScreen.gameMode != 8 && GameScreen.gameMode != 16) {
                    GameScreen.fadeOut = true;
                    GameScreen.fadeIn = true;
                    GameScreen.nextScreen = 33;
                    GameScreen.nextState = -1;
                    GameScreen.state = 8;
                    if (GameScreen.gameMode == 4) {
                    }
                    GameScreen.menuIndex = 0;
                } else {
                    GameScreen.fadeOut = true;
                    GameScreen.fadeIn = true;
                    GameScreen.nextScreen = 33;
                    GameScreen.nextState = -1;
                    GameScreen.state = 8;
                }
                Effects.playSound(9);
            } else if (GameScreen.screenId == 4 && GameScreen.hasKeyHeld(2097152)) {
                GameScreen.running = false;
            } else if (GameScreen.screenId == 29 && GameScreen.hasKeyHeld(2097152)) {
                GameScreen.menuIndex = (GameScreen.menuIndex + 1) % menuCount;
            }
            GameScreen.resetInput();
        } else if (GameScreen.hasKeyHeld(1048576)) {
            if (GameScreen.screenId == 25 || GameScreen.screenId == 26) {
                GameScreen.state = 5;
                GameScreen.resumeTime = GameScreen.clock;
                GameScreen.messageTimer = 50;
            } else {
                GameScreen.setScreen((GameScreen.gameMode >= 8 && GameScreen.gameMode <= 64 ? 26 : 25), 0);
            }
        } else if (GameScreen.screenId != 29) {
            GameScreen.idleTick();
        } else if (GameScreen.hasKeyHeld(4100)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + menuCount - 1) % menuCount;
            GameScreen.resetInput();
        } else if (GameScreen.hasKeyHeld(16392)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + 1) % menuCount;
            GameScreen.resetInput();
        }
    }

    static void tickFlagsMenu() {
        GameScreen.drawScene(false);
        GameScreen.drawSequence(45, true);
        GameScreen.drawText(-1, 45, 8, (GameScreen.displayFlags & 1) != 0);
        GameScreen.drawText(-1, 45, 9, (GameScreen.displayFlags & 2) != 0);
        GameScreen.drawText(-1, 45, 10, (GameScreen.displayFlags & 4) != 0);
        GameScreen.drawText(-1, 45, 11, (GameScreen.displayFlags & 8) != 0);
        GameScreen.drawText(-1, 45, 12, (GameScreen.displayFlags & 16) != 0);
        GameScreen.drawText(-1, 45, 13, (GameScreen.displayFlags & 32) != 0);
        GameScreen.drawText(GameScreen.teamNames[GameScreen.homeTeam * 3], 45, 26, false);
        GameScreen.drawText(GameScreen.texts[283 + GameScreen.menuIndex], 45, 30, false);
        if (GameScreen.hasKeyHeld(2105360)) {
            if (GameScreen.menuIndex == 0 || GameScreen.menuIndex == 1) {
                GameScreen.displayFlags ^= 1;
                GameScreen.displayFlags ^= 2;
            } else if (GameScreen.menuIndex == 2) {
                GameScreen.displayFlags ^= 4;
            } else if (GameScreen.menuIndex == 3) {
                GameScreen.displayFlags ^= 8;
            } else if (GameScreen.menuIndex == 4) {
                GameScreen.displayFlags ^= 16;
            } else if (GameScreen.menuIndex == 5) {
                GameScreen.displayFlags ^= 32;
            }
            Effects.playSound(9);
        } else if (GameScreen.hasKeyHeld(1048576)) {
            GameScreen.setScreen(25, 0);
        } else {
            GameScreen.idleTick();
        }
    }

    static void tickLineupScreen() {
        if (GameScreen.fromPauseMenu) {
            GameScreen.drawScene(false);
        } else {
            GameScreen.drawSlot(-1, 11, 0);
        }
        GameScreen.drawSequence(11, true);
        GameScreen.menuCount = 10;
        int cursorFrame = 0 + GameScreen.formation * 6;
        for (int slot = 0; slot < 10; slot++) {
            int nameIndex = GameScreen.readStat(GameScreen.teamRecords[0], 12 + GameScreen.lineup[slot] * 2);
            GameScreen.textShiftX = GameScreen.menuIndex != slot && GameScreen.swapIndex != slot ? 0 : -7;
            if (slot < 5 && GameScreen.menuIndex == slot) {
                cursorFrame += slot + 1;
            }
            GameScreen.drawText(-1, 11, 5 + slot, GameScreen.menuIndex == slot || GameScreen.swapIndex == slot);
            if (GameScreen.swapIndex == slot) {
                GameScreen.textStyle = 2;
            }
            GameScreen.drawText(GameScreen.playerNames[nameIndex], 11, 28 + slot, slot < 5);
            GameScreen.textStyle = 0;
            GameScreen.drawText(GameScreen.playerOut[slot] == 0 ? GameScreen.playerStats[0][GameScreen.lineup[slot]][0] + 28 : slot >= 5 ? 43 : 44, 11, 38 + slot, false);
        }
        GameScreen.textShiftX = 0;
        GameScreen.drawCursor(cursorFrame, -1, 11, 4);
        for (int option = 0; option < 3; option++) {
            GameScreen.drawText(-1, 11, 25 + option, GameScreen.formation == option);
            GameScreen.drawText(null, 11, 71 + option, false);
        }
        if (GameScreen.menuIndex >= 0) {
            for (int stat = 0; stat < 7; stat++) {
                byte current = GameScreen.playerStats[0][GameScreen.lineup[GameScreen.menuIndex]][5 + stat];
                if (GameScreen.swapIndex == -1) {
                    GameScreen.drawSlot(-1, 11, 48 + stat);
                    GameScreen.drawSlot(current, 11, 55 + stat);
                    GameScreen.drawText("" + current, 11, 81 + stat, false);
                } else {
                    byte other = GameScreen.playerStats[0][GameScreen.lineup[GameScreen.swapIndex]][5 + stat];
                    GameScreen.drawText("" + other, 11, 95 + stat, other > current);
                    GameScreen.drawText("" + current, 11, 81 + stat, current > other);
                    GameScreen.drawSlot(-1, 11, 88 + stat);
                    // Comparison bar centred at 50, scaled by the stat difference
                    int bar;
                    if (other != current) {
                        byte high;
                        byte low;
                        if (other - current < 0) {
                            high = current;
                            low = other;
                        } else {
                            high = other;
                            low = current;
                        }
                        int diff = high - low;
                        int sign = other - current > 0 ? 1 : -1;
                        bar = diff <= 10 ? 50 + diff * sign * 2 : diff <= 30 ? 50 + (20 + (diff - 10)) * sign : 50 + 40 * sign;
                    } else {
                        bar = 50;
                    }
                    GameScreen.barColor = 587294;
                    GameScreen.drawSlot(bar, 11, 88 + stat);
                    GameScreen.barColor = 0;
                }
            }
        }
        GameScreen.drawText(GameScreen.teamNames[GameScreen.homeTeam * 3], 11, 78, false);
        GameScreen.drawText(null, 11, GameScreen.fromPauseMenu ? 77 : 76, false);
        GameScreen.drawText(GameScreen.texts[289] + "    " + GameScreen.texts[290], 11, 103, false);
        if (GameScreen.hasKeyHeld(8208)) {
            if (GameScreen.menuIndex == -1) {
                GameScreen.state = 5;
                GameScreen.resumeTime = GameScreen.clock;
                Effects.playSound(9);
                return;
            }
            if (GameScreen.swapIndex == -1) {
                if (GameScreen.playerOut[GameScreen.menuIndex] == 0) {
                    GameScreen.swapIndex = GameScreen.menuIndex;
                    Effects.playSound(9);
                    return;
                }
            } else {
                if (GameScreen.menuIndex == GameScreen.swapIndex) {
                    GameScreen.swapIndex = -1;
                    return;
                }
                if (GameScreen.playerOut[GameScreen.menuIndex] == 0) {
                    byte first = (byte) GameScreen.menuIndex;
                    byte second = (byte) GameScreen.swapIndex;
                    if (first < 5 || second < 5) {
                        if (first < 5 && second < 5) {
                            int firstActor = GameScreen.roster[GameScreen.lineup[GameScreen.menuIndex]].slot;
                            int secondActor = GameScreen.roster[GameScreen.lineup[GameScreen.swapIndex]].slot;
                            GameScreen.players[firstActor].lineupIndex = GameScreen.swapIndex;
                            GameScreen.players[secondActor].lineupIndex = GameScreen.menuIndex;
                            byte moved = GameScreen.lineup[GameScreen.menuIndex];
                            GameScreen.lineup[GameScreen.menuIndex] = GameScreen.lineup[GameScreen.swapIndex];
                            GameScreen.lineup[GameScreen.swapIndex] = moved;
                        } else {
                            int benchIndex;
                            int fieldIndex;
                            if (first < 5) {
                                benchIndex = GameScreen.swapIndex;
                                fieldIndex = GameScreen.menuIndex;
                            } else {
                                fieldIndex = GameScreen.swapIndex;
                                benchIndex = GameScreen.menuIndex;
                            }
                            if (GameScreen.fromPauseMenu) {
                                GameRules.substitute(2, fieldIndex, benchIndex);
                                if (first != second) {
                                    GameScreen.playerOut[benchIndex] = 1;
                                    GameScreen.playerOut[fieldIndex] = 1;
                                }
                            } else {
                                int actor = GameScreen.roster[GameScreen.lineup[fieldIndex]].slot;
                                GameScreen.roster[GameScreen.lineup[fieldIndex]].stamina = GameScreen.players[actor].stamina;
                                GameScreen.roster[GameScreen.lineup[fieldIndex]].slot = 100;
                                GameScreen.roster[GameScreen.lineup[benchIndex]].slot = actor;
                                GameScreen.players[actor].assignPlayer(GameScreen.lineup[benchIndex]);
                                byte moved = GameScreen.lineup[GameScreen.menuIndex];
                                GameScreen.lineup[GameScreen.menuIndex] = GameScreen.lineup[GameScreen.swapIndex];
                                GameScreen.lineup[GameScreen.swapIndex] = moved;
                            }
                        }
                    }
                    GameScreen.swapIndex = -1;
                    Effects.playSound(9);
                    return;
                }
            }
        } else {
            if (GameScreen.fromPauseMenu && GameScreen.hasKeyHeld(1048576)) {
                GameScreen.setScreen(25, 0);
                return;
            }
            if (!GameScreen.fromPauseMenu && GameScreen.hasKeyHeld(2097152)) {
                GameScreen.state = 5;
                GameScreen.resumeTime = GameScreen.clock;
                return;
            }
            if (GameScreen.hasKeyHeld(4100)) {
                GameScreen.formation = (GameScreen.formation + 2) % 3;
                return;
            }
            if (GameScreen.hasKeyHeld(16392)) {
                GameScreen.formation = (GameScreen.formation + 1) % 3;
                return;
            }
            if (GameScreen.hasKeyHeld(65538)) {
                GameScreen.menuIndex = (GameScreen.menuIndex + 1 + GameScreen.menuCount) % GameScreen.menuCount;
                GameScreen.resetInput();
            }
            if (GameScreen.hasKeyHeld(1025)) {
                if (GameScreen.menuIndex == -1) {
                    GameScreen.menuIndex = 0;
                }
                GameScreen.menuIndex = (GameScreen.menuIndex - 1 + GameScreen.menuCount) % GameScreen.menuCount;
                GameScreen.resetInput();
            }
        }
    }

    static void tickSquadMenu() {
        int sequence = 35, firstSlot = 9, secondSlot = 11, thirdSlot = 13;
        GameScreen.toggleDelay--;
        if (GameScreen.screenId == 6) {
            sequence = 6;
            firstSlot = 7;
            secondSlot = 15;
            thirdSlot = 17;
            GameScreen.drawScene(false);
        }
        GameScreen.drawSequence(GameScreen.screenId, true);
        if (!GameScreen.overlayActive) {
            GameScreen.drawText((GameScreen.saveData[2] == 1 ? null : GameScreen.texts[53]), sequence, firstSlot, false);
            GameScreen.drawText((GameScreen.musicOn ? null : GameScreen.texts[53]), sequence, secondSlot, false);
            GameScreen.drawText((GameScreen.saveData[5] == 1 ? null : GameScreen.texts[53]), sequence, thirdSlot, false);
        }
        if (GameScreen.hasKeyHeld(2105360) && GameScreen.toggleDelay < 0) {
            if (GameScreen.menuIndex == 0) {
                GameScreen.saveData[2] = (byte) (GameScreen.saveData[2] == 1 ? 0 : 1);
            } else if (GameScreen.menuIndex == 1) {
                GameScreen.musicOn = !GameScreen.musicOn;
                GameScreen.toggleDelay = 10;
                if (!GameScreen.musicOn) {
                    Effects.stopMusic();
                }
            } else if (GameScreen.menuIndex == 2) {
                GameScreen.saveData[5] = (byte) (GameScreen.saveData[5] == 1 ? 0 : 1);
                GameScreen.toggleDelay = 10;
                if (GameScreen.saveData[5] == 1) {
                    GameScreen.vibrateOnHit();
                }
            } else if (GameScreen.menuIndex == 3) {
                GameScreen.saveData[6] = (byte) ((GameScreen.saveData[6] + 1) % 7);
                GameScreen.texts = GameScreen.openResource("/0str.bin", 0);
            }
            if (GameScreen.menuIndex == 1) {
                Effects.playSound(9);
            }
        } else if (GameScreen.hasKeyHeld(1048576)) {
            if (GameScreen.screenId == 6) {
                GameScreen.setScreen((GameScreen.gameMode >= 8 && GameScreen.gameMode <= 64 ? 26 : 25), 0);
            } else {
                GameScreen.setScreen(33, 0);
            }
            GameScreen.saveGame(true);
        } else if (GameScreen.hasKeyHeld(65538)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + 1 + 3) % 3;
            GameScreen.resetInput();
        }
        if (GameScreen.hasKeyHeld(1025)) {
            GameScreen.menuIndex = (GameScreen.menuIndex - 1 + 3) % 3;
            GameScreen.resetInput();
        }
    }

    static void tickSettingsMenu() {
        Effects.playMusic((GameScreen.period != 1 ? 5 : 6), true);
        GameScreen.drawSequence(42, true);
        int firstTeam = GameScreen.homeTeam, secondTeam = GameScreen.awayTeam, firstStats = 0, secondStats = 19;
        if (!GameScreen.playerHome) {
            firstTeam = GameScreen.awayTeam;
            secondTeam = GameScreen.homeTeam;
            firstStats = 19;
            secondStats = 0;
        }
        switch (GameScreen.period) {
            case 0:
                GameScreen.drawText(null, 42, 4, false);
                break;
            case 1:
                GameScreen.drawText(null, 42, 24, false);
                break;
            case 2:
                GameScreen.drawText(null, 42, 25, false);
                break;
            case 3:
                GameScreen.drawText(null, 42, 26, false);
                break;
            case 4:
                GameScreen.drawText(null, 42, 27, false);
                break;
            default:
                break;
        }
        GameScreen.drawText(firstTeam, 42, 5, false);
        GameScreen.drawText(secondTeam, 42, 6, false);
        GameScreen.drawText(GameScreen.teamNames[firstTeam * 3 + 2], 42, 22, false);
        GameScreen.drawText(GameScreen.teamNames[secondTeam * 3 + 2], 42, 23, false);
        GameScreen.drawText("" + GameScreen.matchStats[firstStats + 0], 42, 12, false);
        GameScreen.drawText("" + GameScreen.matchStats[firstStats + 4], 42, 13, false);
        GameScreen.drawText("" + GameScreen.matchStats[firstStats + 7], 42, 14, false);
        GameScreen.drawText("" + GameScreen.matchStats[firstStats + 8], 42, 15, false);
        GameScreen.drawText("" + GameScreen.matchStats[firstStats + 9], 42, 16, false);
        GameScreen.drawText("" + GameScreen.matchStats[secondStats + 0], 42, 17, false);
        GameScreen.drawText("" + GameScreen.matchStats[secondStats + 4], 42, 18, false);
        GameScreen.drawText("" + GameScreen.matchStats[secondStats + 7], 42, 19, false);
        GameScreen.drawText("" + GameScreen.matchStats[secondStats + 8], 42, 20, false);
        GameScreen.drawText("" + GameScreen.matchStats[secondStats + 9], 42, 21, false);
        int savedTimer = GameScreen.messageTimer;
        GameScreen.messageTimer -= 5;
        if (GameScreen.messageTimer > 0 && !GameScreen.overlayActive) {
            GameScreen.highlightText = true;
            GameScreen.drawText(GameRules.expandTemplate(GameScreen.messageId), 7, 1, false);
            GameScreen.highlightText = false;
        }
        GameScreen.messageTimer = savedTimer;
        GameScreen.drawSequence(7, false);
        if (GameScreen.hasKeyHeld(2105360)) {
            if (GameScreen.matchOver) {
                Effects.stopAll();
                GameRules.setPhase(2);
                GameScreen.state = 5;
                GameScreen.resultTrack = (Actor.random(0, 2) == 0 ? 0 : 1);
            } else {
                GameScreen.statsPage = GameScreen.nextStatsPage;
            }
            Effects.playSound(9);
        }
    }

    static void tickResultScreen() {
        Effects.playMusic(GameScreen.resultTrack, true);
        GameScreen.drawScene(false);
        GameScreenRenderer.drawResult();
        GameScreen.drawSlot(-1, 15, 0);
        GameScreen.drawText(null, 15, 1, false);
        if (GameScreen.hasKeyHeld(2105360)) {
            GameScreen.state = 5;
            GameScreen.previousMode = GameScreen.gameMode;
            GameScreen.gameMode = 64;
            if ((GameScreen.players[0].flags & 0x7fff0000) != 0) {
                GameScreen.kickoffHome = GameScreen.players[0].homeSide;
                GameScreenRenderer.loadScene(0, 12);
            }
            initBattleArena();
            Effects.stopAll();
        }
    }

    static void tickBattleSetup() {
        byte teamIndex = (GameScreen.useSavedTeam ? GameScreen.saveData[40] : (byte) 31);
        GameScreen.drawSequence(GameScreen.screenId, true);
        if (GameScreen.screenId == 13) {
            int nameBase = 0;
            int[] teamList;
            int labelIndex;
            byte skill;
            if (GameScreen.useSavedTeam) {
                teamList = MenuItem.teamListA;
                GameScreen.menuCount = 10;
                nameBase = teamIndex * 10;
                labelIndex = (GameScreen.gameMode == 16 ? 120 : 118);
                skill = GameScreen.playerStats[0][GameScreen.menuIndex][(GameScreen.gameMode == 16 ? 8 : 6)];
            } else if (GameScreen.gameMode == 16) {
                GameScreen.menuCount = GameScreen.saveData[14] + 5;
                teamList = MenuItem.teamListA;
                labelIndex = 120;
                skill = GameScreen.playerStats[0][GameScreen.menuIndex][8];
            } else {
                GameScreen.menuCount = GameScreen.saveData[15] + 5;
                if (GameScreen.menuCount > 10) {
                    GameScreen.menuCount = 10;
                }
                teamList = MenuItem.teamListB;
                labelIndex = 118;
                skill = GameScreen.playerStats[0][GameScreen.menuIndex][6];
            }
            byte shownSkill = skill;
            if (!GameScreen.overlayActive) {
                for (int i = 0; i < 10; ++i) {
                    GameScreen.textShiftX = (GameScreen.menuIndex == i ? -7 : 0);
                    GameScreen.drawText(-1, 13, 2 + i, GameScreen.menuIndex == i);
                    int nameIndex = (GameScreen.useSavedTeam ? (nameBase + i) : teamList[i]);
                    GameScreen.drawText((i < GameScreen.menuCount ? GameScreen.playerNames[nameIndex] : "????"), 13, 12 + i, false);
                    if (i < GameScreen.menuCount) {
                        GameScreen.drawText(GameScreen.playerStats[0][i][0] + 28, 13, 23 + i, false);
                    }
                }
                GameScreen.textShiftX = 0;
                GameScreen.drawText(GameScreen.texts[labelIndex], 13, 35, false);
                GameScreen.drawSlot(shownSkill, 13, 34);
                GameScreen.drawText(GameScreen.teamNames[(GameScreen.useSavedTeam ? (int) teamIndex : teamList[GameScreen.menuIndex] / 10) * 3], 13, 42, false);
                GameScreen.previewPlayer.setStats(GameScreen.playerStats[0][GameScreen.menuIndex]);
                GameScreen.previewPlayer.colorRow = GameScreen.previewPlayer.kitRow;
                GameScreen.previewPlayer.layerIndex = 0;
                GameScreen.previewPlayer.playerSlot = GameScreen.menuIndex;
                GameScreen.previewPlayer.colorRow = 0;
                GameScreen.layers[GameScreen.previewPlayer.layerIndex].drawSprite(GameScreen.graphics, GameScreen.previewPlayer.drawX, GameScreen.previewPlayer.drawY, 126, 170, GameScreen.previewPlayer.facing, 0, 0, GameScreen.previewPlayer.colorRow, GameScreen.previewPlayer.playerSlot);
                GameScreen.previewPlayer.clearDrawState();
            }
        } else if (GameScreen.screenId == 40) {
            GameScreen.menuCount = GameScreen.saveData[14] + 1;
            if (GameScreen.menuCount > 5) {
                GameScreen.menuCount = 5;
            }
            if (!GameScreen.overlayActive) {
                for (int i = 0; i < 5; ++i) {
                    GameScreen.drawText(null, 40, 7 + i, i == GameScreen.menuIndex);
                    if (i >= GameScreen.menuCount) {
                        GameScreen.drawImageSprite(12, 8, GameScreen.frameCount, 88 + GameScreen.textWidth / 2 + 5, GameScreen.textY + 0, 0, 0);
                    } else if (i == GameScreen.saveData[16]) {
                        GameScreen.drawImageSprite(12, 5, GameScreen.frameCount, 88 + GameScreen.textWidth / 2 + 5, GameScreen.textY + 0, 0, 0);
                    }
                }
            }
        } else if (GameScreen.screenId == 39) {
            GameScreen.menuCount = GameScreen.saveData[15] + 1;
            if (GameScreen.menuCount > 8) {
                GameScreen.menuCount = 8;
            }
            if (!GameScreen.overlayActive) {
                for (int i = 0; i < 8; ++i) {
                    GameScreen.drawText(null, 39, 14 + i, i == GameScreen.menuIndex);
                    if (i >= GameScreen.menuCount) {
                        GameScreen.drawImageSprite(12, 8, GameScreen.frameCount, 88 + GameScreen.textWidth / 2 + 0, GameScreen.textY + 0, 0, 0);
                    } else if (i == GameScreen.saveData[17]) {
                        GameScreen.drawImageSprite(12, 5, GameScreen.frameCount, 88 + GameScreen.textWidth / 2 + 0, GameScreen.textY + 0, 0, 0);
                    }
                }
            }
        }
        if (GameScreen.hasKeyHeld(2105360) && !GameScreen.overlayActive) {
            boolean startMatch = false;
            if (GameScreen.screenId == 12) {
                if (GameScreen.menuIndex == 0) {
                    GameScreen.gameMode = 8;
                } else if (GameScreen.menuIndex == 1) {
                    GameScreen.gameMode = 16;
                }
                GameScreen.state = 19;
                GameScreen.loadStep = 0;
            } else if (GameScreen.screenId == 13) {
                if (GameScreen.gameMode == 16) {
                    GameScreen.selectedTeam = (GameScreen.useSavedTeam ? (teamIndex * 10 + GameScreen.menuIndex) : MenuItem.teamListA[GameScreen.menuIndex]);
                    if (GameScreen.useSavedTeam) {
                        startMatch = true;
                        GameScreen.stageIndex = (GameScreen.difficulty == 0 ? 0 : (GameScreen.difficulty == 1 ? 2 : 4));
                    } else {
                        GameScreen.setScreen(40, 0);
                    }
                } else {
                    GameScreen.selectedTeam = (GameScreen.useSavedTeam ? (teamIndex * 10 + GameScreen.menuIndex) : MenuItem.teamListB[GameScreen.menuIndex]);
                    if (GameScreen.useSavedTeam) {
                        startMatch = true;
                        GameScreen.stageIndex = (GameScreen.difficulty == 0 ? 0 : (GameScreen.difficulty == 1 ? 3 : 7));
                    } else {
                        GameScreen.setScreen(39, 0);
                    }
                }
            } else {
                GameScreen.stageIndex = GameScreen.menuIndex;
                startMatch = true;
            }
            if (startMatch) {
                GameScreen.prepareBattle();
                GameScreen.homeTeam = teamIndex;
                GameScreen.awayTeam = 30;
                GameScreen.tutorialStep = 0;
                GameScreen.loadStep = 0;
                if (GameScreen.gameMode == 8) {
                    GameScreen.setScreen(30, 0);
                    if (!GameScreen.useSavedTeam && GameScreen.saveData[17] == GameScreen.stageIndex) {
                        GameScreen.saveData[17] = 100;
                        GameScreen.saveGame(true);
                    }
                } else if (GameScreen.gameMode == 16) {
                    int pick = Actor.random(0, 2);
                    GameScreen.rivalTeam = MenuItem.teamListA[(GameScreen.stageIndex << 1) + pick];
                    if (GameScreen.rivalTeam == GameScreen.selectedTeam) {
                        GameScreen.rivalTeam = MenuItem.teamListA[1 - pick + (GameScreen.stageIndex << 1)];
                    }
                    GameScreen.setScreen((GameScreen.saveData[10] == 0 ? 21 : 30), 0);
                    if (!GameScreen.useSavedTeam && GameScreen.saveData[16] == GameScreen.stageIndex) {
                        GameScreen.saveData[16] = 100;
                        GameScreen.saveGame(true);
                    }
                }
            }
            Effects.playSound(9);
        } else if (GameScreen.hasKeyHeld(1048576)) {
            if (GameScreen.screenId == 12) {
                GameScreen.setScreen(33, 0);
            } else if (GameScreen.screenId == 13) {
                GameScreen.prepareBattle();
                if (GameScreen.useSavedTeam) {
                    GameScreen.loadAnimations();
                    GameScreen.menuIndex = 0;
                } else {
                    GameScreen.setScreen(12, 0);
                }
            } else if (GameScreen.screenId == 40 || GameScreen.screenId == 39) {
                if (GameScreen.previewPlayer == null) {
                    GameScreen.state = 19;
                    GameScreen.loadStep = 0;
                } else {
                    GameScreen.setScreen(13, 0);
                }
            }
            GameScreen.resetInput();
        } else {
            GameScreen.idleTick();
        }
    }

    static void tickTitleScreen() {
        GameScreen.drawScene(false);
        GameScreen.drawSequence(1, true);
        if (GameScreen.hasKeyHeld(2097152)) {
            GameScreen.resetMatch();
            initBattleArena();
            GameScreen.state = 5;
            GameScreen.resumeTime = GameScreen.clock;
        } else if (GameScreen.hasKeyHeld(1048576)) {
            GameScreen.fadeSpeed = 5;
            GameScreen.fadeOut = true;
            GameScreen.fadeIn = true;
            GameScreen.nextScreen = 33;
            GameScreen.nextState = -1;
            GameScreen.state = 8;
            GameScreen.resetInput();
        } else {
            return;
        }
        Effects.playSound(9);
    }

    static void tickProgressBar() {
        GameScreen.drawSequence(30, true);
        if (GameScreen.loadStep <= 25 + GameScreen.extraLoadSteps) {
            GameScreen.drawSlot(-1, 30, 5);
            GameScreen.drawSlot(GameScreen.loadStep * 100 / (25 + GameScreen.extraLoadSteps), 30, 8);
        } else if (GameScreen.frameCount % 8L < 5L) {
            GameScreen.drawText(null, 30, 9, false);
        }
        GameScreen.drawLine(GameScreen.graphics, 0, 0, 176, 220);
        GameScreen.drawText(GameScreen.texts[GameScreen.messageId], 30, 7, false);
        GameScreen.drawScoreboard();
        if (GameScreen.loadStep > 25 + GameScreen.extraLoadSteps) {
            GameScreen.loadStep = 25 + GameScreen.extraLoadSteps + 1;
            if (GameScreen.hasKeyHeld(8208)) {
                if (GameScreen.gameMode <= 4) {
                    GameScreen.setScreen(11, -1);
                } else {
                    GameScreen.state = 5;
                }
                GameScreen.loadStep = 0;
                GameScreen.resetInput();
            }
        }
    }

    static void resetGameState() {
        GameScreen.playTime = 0;
        GameScreen.popupState = 0;
        GameScreen.activePlayer = -1;
        GameScreen.eventPlayer = -1;
        GameScreen.eventTarget = -1;
        GameScreen.eventAssist = -1;
        GameScreen.eventSource = -1;
        GameScreen.eventReceiver = -1;
        GameScreen.eventCount = 0;
        GameScreen.kickoffHome = true;
        GameScreen.fieldFlags = new byte[45];
        MenuItem.setPieceState = 0;
        MenuItem.setPieceTaker = -1;
        Actor.lastKicker = -1;
        MenuItem.setPieceTarget = -1;
        MenuItem.setPieceTimer = 0;
        MenuItem.setPieceType = 0;
        MenuItem.setPieceCount = 0;
        MenuItem.setPieceReady = false;
        MenuItem.setPieceActive = false;
        GameScreen.ballTimer = 0;
        System.arraycopy(GameScreen.defaultSeeds, 0, GameScreen.seeds, 0, 33);
        GameScreen.stateDelay = 24;
        GameScreen.timerStopped = false;
        GameScreen.resumeTime = GameScreen.clock;
        GameScreen.skipRequested = false;
        GameScreen.gameSpeed = 80;
        MenuItem.inputFrozen = false;
        GameScreen.period++;
        if (GameScreen.period < 4) {
            GameScreen.timeLimit = GameScreen.timeLimits[GameScreen.matchLength];
            if (GameScreen.period == 2) {
                GameScreen.sideCounters = new int[2];
                GameScreen.sideFlags = new boolean[2];
            }
        } else {
            GameScreen.period = 4;
            GameScreen.timeLimit = GameScreen.timeLimits[4 + GameScreen.matchLength];
        }
        boolean homeFirst = GameScreen.sameFlag(GameScreen.playerHome, GameScreen.period == 2 || GameScreen.period == 3);
        for (int i = 0; i < 10; ++i) {
            if (GameScreen.period < 4) {
                GameScreen.players[i].homeSide = ((i < 5) ? homeFirst : !homeFirst);
            } else {
                GameScreen.players[i].homeSide = ((i < 5) ? GameScreen.playerHome : !GameScreen.playerHome);
            }
            GameScreen.players[i].facing = (GameScreen.players[i].homeSide ? 0 : 1);
            GameScreen.players[i].setPose(0, GameScreen.players[i].facing);
            GameScreen.players[i].stamina += MenuItem.maxStamina / 10;
            if (GameScreen.players[i].stamina > MenuItem.maxStamina) {
                GameScreen.players[i].stamina = MenuItem.maxStamina;
            }
            GameScreen.players[i].energy = 100;
            GameScreen.players[i].setStats(GameScreen.playerStats[i / 5][i % 5]);
            GameScreen.players[i].actionTime = 5250L;
            GameScreen.players[i].targetIndex = -1;
        }
        GameScreen.eventPending = false;
        GameScreen.eventStart = 0;
        GameScreen.eventEnd = GameScreen.eventStart;
        GameScreen.eventFrame = 0;
        GameScreen.eventLooping = false;
        GameScreen.eventTime = 0;
        GameScreen.menuLocked = false;
        GameScreen.redrawAll = true;
    }

    static void initStage() {
        GameScreen.ball = new Camera(2, 0);
        GameScreen.ball.x = 59392;
        GameScreen.ball.y = 40832;
        GameScreen.ball.status = 0;
        GameScreen.ball.spin = 0;
        GameScreen.ball.holder = GameScreen.ball.lastHolder = -1;
        GameScreen.ball.slot = 12;
        GameScreen.ball.bounds = new int[]{-768, -768, 768, 768};
        GameScreen.goals = new Actor[2];
        GameScreen.goals[0] = new Actor(3, 0);
        GameScreen.goals[0].x = 7936;
        GameScreen.goals[0].y = 38912;
        GameScreen.goals[0].z = 19456;
        GameScreen.goals[0].facing = 1;
        GameScreen.goals[0].slot = 10;
        GameScreen.goals[0].hitBox = new int[]{-47, 47};
        GameScreen.goals[1] = new Actor(3, 0);
        GameScreen.goals[1].x = 111104;
        GameScreen.goals[1].y = 38912;
        GameScreen.goals[1].z = 19456;
        GameScreen.goals[1].facing = 0;
        GameScreen.goals[1].slot = 11;
        GameScreen.goals[1].hitBox = new int[]{-47, 47};
        int teamIndex = (GameScreen.useSavedTeam && (GameScreen.gameMode == 8 || GameScreen.gameMode == 16) ? 30 : (GameScreen.playerHome ? GameScreen.homeTeam : GameScreen.awayTeam));
        GameScreen.markers = new Actor[44];
        GameScreen.markers[12] = new Actor(9, teamIndex);
        GameScreen.markers[12].x = 59392;
        GameScreen.markers[12].y = 40832;
        int halfWidth = (GameScreen.layers[9].frameWidth(teamIndex) >> 1) + 1;
        GameScreen.markers[12].hitBox = new int[]{-halfWidth, halfWidth};
        for (int i = 0; i < 10; ++i) {
            GameScreen.markers[i + 15] = new Actor(10, 0);
            GameScreen.markers[i + 15].hitBox = new int[]{-15, 15};
            GameScreen.markers[i + 15].x = ((i >= 5) ? (118784 - GameScreen.slotPositions[(i % 5) << 1]) : GameScreen.slotPositions[(i % 5) << 1]);
            GameScreen.markers[i + 15].y = GameScreen.slotPositions[(i % 5 << 1) + 1];
        }
    }

    static void tickFadeTransition() {
        GameScreen.drawSequence(30, true);
        if (GameScreen.loadStep <= 6) {
            int shownStep = (GameScreen.loadStep < 0 ? 0 : GameScreen.loadStep);
            GameScreen.drawSlot(-1, 30, 5);
            GameScreen.drawSlot(shownStep * 100 / 6, 30, 8);
        }
        GameScreen.updateScreenState(GameScreen.fadeOut, GameScreen.fadeIn);
        if (GameScreen.loadStep >= 6) {
            if (GameScreen.nextState >= 0) {
                GameScreen.state = GameScreen.nextState;
            } else if (GameScreen.nextScreen >= 0) {
                GameScreen.setScreen(GameScreen.nextScreen, 0);
            }
            GameScreen.fadeOut = (GameScreen.fadeIn = false);
            GameScreen.nextScreen = -1;
            GameScreen.nextState = -1;
            GameScreen.loadStep = 0;
        } else {
            GameScreen.loadStep++;
        }
    }

    static void initBattleArena() {
        GameScreen.matchActive = false;
        GameScreen.redrawAll = true;
        int nextStep;
        if (GameScreen.gameMode <= 4) {
            GameScreen.matchActive = true;
            if (GameScreen.lineupIntro) {
                GameScreen.referee = new MenuItem(0, 0);
                GameScreen.referee.x = GameScreen.introPositions[0];
                GameScreen.referee.y = GameScreen.introPositions[1];
                GameScreen.referee.moveSpeed = 1536;
                for (int i = 0; i < 10; ++i) {
                    GameScreen.players[i].setAction(35);
                    GameScreen.players[i].targetX = (GameScreen.playerHome ? GameScreen.introPositions[i << 1] : GameScreen.introPositions[((i < 5) ? (i + 5) : (i - 5)) << 1]);
                    GameScreen.players[i].targetY = (GameScreen.playerHome ? GameScreen.introPositions[(i << 1) + 1] : GameScreen.introPositions[(((i < 5) ? (i + 5) : (i - 5)) << 1) + 1]);
                    GameScreen.players[i].x = ((GameScreen.playerHome && i < 5) || (!GameScreen.playerHome && i > 5) ? (59392 - (Actor.random(30, 150) << 8)) : (59392 + (Actor.random(30, 150) << 8)));
                    GameScreen.players[i].y = 55296 + ((i % 5) * 60 << 8);
                }
                GameScreen.focusPlayer = -1;
                GameRules.setPhase(4);
                GameScreen.introTimer = 0;
                GameScreen.ball.x = -25600;
                GameScreen.ball.status = 0;
                GameScreen.cameraY = 56;
            } else {
                GameScreen.referee = null;
                GameScreen.cameraY = 144;
                for (int j = 0; j < 10; ++j) {
                    GameScreen.players[j].setPose(0, GameScreen.players[j].facing);
                    GameScreen.players[j].setAction(36);
                    GameScreen.players[j].targetX = (GameScreen.playerHome ? GameScreen.kickoffPositions[j << 1] : GameScreen.kickoffPositions[((j < 5) ? (j + 5) : (j - 5)) << 1]);
                    GameScreen.players[j].targetY = (GameScreen.playerHome ? GameScreen.kickoffPositions[(j << 1) + 1] : GameScreen.kickoffPositions[(((j < 5) ? (j + 5) : (j - 5)) << 1) + 1]);
                    GameScreen.players[j].x = ((GameScreen.playerHome && j < 5) || (!GameScreen.playerHome && j > 5) ? (59392 - (Actor.random(30, 150) << 8)) : (59392 + (Actor.random(30, 150) << 8)));
                    GameScreen.players[j].y = 55296 + ((j % 5) * 60 << 8);
                    GameScreen.players[j].aiMode = 301;
                }
                GameScreen.ball.x = -25600;
            }
            nextStep = 0;
        } else {
            if (GameScreen.gameMode == 64) {
                GameScreen.matchActive = true;
                GameScreen.sideCounters = new int[2];
                GameScreen.sideFlags = new boolean[2];
                GameScreenRenderer.loadScene(0, 10);
                return;
            }
            if (GameScreen.gameMode == 8) {
                GameRules.setPhase(5);
                GameScreenRenderer.loadScene(0, 0);
                for (int k = 0; k < 10; ++k) {
                    GameScreen.players[k].setAction(-1);
                    GameScreen.players[k].x = -128000;
                    GameScreen.players[k].y = -128000;
                }
                GameScreen.players[0].flags = 2;
                GameScreen.players[0].setAction(32);
                GameScreen.players[0].aiMode = 0;
                GameScreen.players[0].x = GameScreen.drillStart[0];
                GameScreen.players[0].y = GameScreen.drillStart[1];
                GameScreen.players[0].idle = true;
                GameScreen.players[0].setPose(0, GameScreen.players[0].facing);
                GameScreen.ball.status = 1;
                GameScreen.ball.holder = (GameScreen.ball.lastHolder = 0);
                GameScreen.props = new Actor[5];
                for (int l = 0; l < 5; ++l) {
                    GameScreen.props[l] = new Actor(2, 6);
                    GameScreen.props[l].x = GameScreen.conePositions[l << 1];
                    GameScreen.props[l].y = GameScreen.conePositions[(l << 1) + 1];
                    GameScreen.props[l].hitBox = new int[]{-20, 20};
                }
                GameScreen.props[0].facing = 1;
                GameScreen.props[1].facing = 1;
                GameScreen.props[2].facing = 1;
                GameRules.beginSession(true);
                MenuItem.drillLimit = 25;
                MenuItem.drillIndex = 0;
                GameScreen.timeLimit = (GameScreen.stageIndex >= 4 ? 82500L : 90000L);
            } else if (GameScreen.gameMode == 16) {
                GameRules.setPhase(5);
                GameScreenRenderer.loadScene(0, 0);
                MenuItem.drillIndex = 0;
                MenuItem.drillScore = 0;
                MenuItem.drillResults = new byte[16];
                MenuItem.drillPoints = 0;
                for (int k = 0; k < 10; ++k) {
                    GameScreen.players[k].setAction(-1);
                    GameScreen.players[k].x = -128000;
                    GameScreen.players[k].y = -128000;
                }
                GameScreen.players[0].flags = 2;
                GameScreen.players[0].setAction(33);
                GameScreen.players[0].role = 1;
                GameScreen.players[5].setAction(33);
                GameScreen.players[5].homeSide = true;
                GameScreen.players[5].facing = 0;
                GameScreen.players[5].role = 1;
                GameScreen.ball.status = 1;
                int carrier;
                if (GameScreen.tutorialStep == 0) {
                    carrier = 5;
                    GameScreen.players[0].aiMode = 113;
                    GameScreen.players[5].aiMode = 0;
                } else {
                    carrier = 0;
                    GameScreen.players[5].aiMode = 113;
                    GameScreen.players[0].aiMode = 114;
                    GameScreen.markers[12] = null;
                }
                GameScreen.players[carrier].x = GameScreen.drillPositions[MenuItem.drillIndex << 1];
                GameScreen.players[carrier].y = GameScreen.drillPositions[(MenuItem.drillIndex << 1) + 1];
                GameScreen.players[carrier].idle = true;
                GameScreen.players[carrier].setPose(1, GameScreen.players[carrier].facing);
                GameScreen.ball.holder = (GameScreen.ball.lastHolder = carrier);
                GameScreen.props = new Actor[1];
                GameScreen.props[0] = new Actor(14, (Actor.random(0, 2) == 0 ? 17 : 18));
                GameScreen.props[0].x = 101376;
                GameScreen.props[0].y = GameScreen.goalLine[0] - 10 << 8;
                GameScreen.props[0].hitBox = new int[]{-20, 20};
                MenuItem.drillLimit = 5;
                MenuItem.drillFinished = false;
                GameScreen.difficulty = 0;
                GameRules.beginSession(true);
                return;
            } else {
                if (GameScreen.gameMode != 32) {
                    return;
                }
                for (int k = 0; k < 10; ++k) {
                    GameScreen.players[k].setAction(-1);
                    GameScreen.players[k].x = -128000;
                    GameScreen.players[k].y = -128000;
                }
                GameScreen.players[0].flags = 2;
                GameScreen.players[0].setAction(28);
                GameScreen.players[5].setAction(28);
                GameScreen.ball.x = 59392;
                GameScreen.ball.status = 16384;
                GameScreen.players[0].x = GameScreen.kickoffPositions[0];
                GameScreen.players[0].y = GameScreen.kickoffPositions[1];
                GameScreen.players[5].x = GameScreen.kickoffPositions[10];
                GameScreen.players[5].y = GameScreen.kickoffPositions[11];
                GameScreen.players[1].x = GameScreen.kickoffPositions[2];
                GameScreen.players[1].y = GameScreen.kickoffPositions[3];
                GameScreen.players[6].x = GameScreen.kickoffPositions[12];
                GameScreen.players[6].y = GameScreen.kickoffPositions[13];
            }
            nextStep = 0;
        }
        GameScreen.tutorialStep = nextStep;
    }

    public static void drawBoardCells(int base, int step, boolean reloadAway) {
        if (step - base == 0) {
            GameScreen.layers[0] = new SpriteLayer(GameScreen.decodeImage(GameScreen.openStream(GameScreen.texts[12]), 0));
            GameScreen.layers[0].variantCount = 4;
            GameScreen.layers[0].framesPerRow = 117;
            GameScreen.layers[0].loadFrames(0, 0, -2, -1, false);
        } else if (step - base == 1) {
            GameScreen.layers[1] = new SpriteLayer(GameScreen.decodeImage(GameScreen.openStream(GameScreen.texts[13]), 0));
            GameScreen.layers[1].loadFrames(0, 0, 5, -1, false);
        } else if (step - base == 2) {
            GameScreen.layers[0].copyFrames(1, 0, 5, 0);
            GameScreen.layers[0].loadFrames(1, 0, -2, 0, false);
        } else if (step - base == 3) {
            showHudPanelsSide(true, 0);
        } else if (step - base == 4) {
            setPanelLabelAltSide(true, 0);
        } else if (step - base == 5) {
            if (reloadAway) {
                showHudPanelsSide(false, 0);
            } else {
                GameScreen.layers[0].copyFrames(0, 117, 117, 0);
            }
            GameScreen.layers[0].copyFrames(0, 118, 118, 1);
        }
    }

    /**
     * Loads the sprite layers that belong to the given loading step.
     */
    public static void showHudPanels(int base, int step) {
        if (step - base == 0) {
            GameScreen.layers[2] = new SpriteLayer(GameScreen.decodeImage(GameScreen.openStream(GameScreen.texts[18]), 0));
            GameScreen.layers[2].loadFrames(0, 0, -1, -1, true);
        } else if (step - base == 1) {
            GameScreen.layers[3] = new SpriteLayer(GameScreen.decodeImage(GameScreen.openStream(GameScreen.texts[19]), 0));
            GameScreen.layers[3].loadFrames(0, 0, -1, -1, true);
            GameScreen.layers[3].copyFrames(2, 6, 6, 7);
        } else if (step - base == 2) {
            GameScreen.layers[17] = new SpriteLayer(GameScreen.decodeImage(GameScreen.openStream(GameScreen.texts[36]), 0));
            GameScreen.layers[17].loadFrames(0, 0, -1, -1, true);
            GameScreen.layers[5] = new SpriteLayer(GameScreen.decodeImage(GameScreen.openStream(GameScreen.texts[21]), 0));
            GameScreen.layers[5].loadFrames(0, 0, -1, -1, true);
        } else if (step - base == 3) {
            GameScreen.layers[7] = new SpriteLayer(GameScreen.decodeImage(GameScreen.openStream(GameScreen.texts[22]), 0));
            GameScreen.layers[7].loadFrames(0, 0, -1, -1, true);
        } else if (step - base == 4) {
            GameScreen.layers[8] = GameScreen.layers[13];
            int teamIndex = (GameScreen.useSavedTeam && (GameScreen.gameMode == 8 || GameScreen.gameMode == 16) ? 30 : (GameScreen.playerHome ? GameScreen.homeTeam : GameScreen.awayTeam));
            GameScreen.layers[9] = new SpriteLayer(GameScreen.decodeImage(GameScreen.openStream(GameScreen.texts[26]), 0));
            if (teamIndex >= 30) {
                teamIndex = 30 + (teamIndex - 30 >> 1);
            }
            GameScreen.layers[9].loadFrames(0, teamIndex, teamIndex, -1, true);
        } else if (step - base == 5) {
            GameScreen.layers[12] = new SpriteLayer(GameScreen.decodeImage(GameScreen.openStream(GameScreen.texts[48]), 0));
            GameScreen.layers[12].loadFrames(0, GameScreen.homeTeam, GameScreen.homeTeam, -1, false);
            GameScreen.layers[12].loadFrames(0, GameScreen.awayTeam, GameScreen.awayTeam, -1, true);
        } else {
            if (step - base == 6) {
                return;
            }
            if (step - base == 7) {
                if (GameScreen.gameMode != 8 && GameScreen.gameMode != 16) {
                    GameScreen.layers[4] = new SpriteLayer(GameScreen.decodeImage(GameScreen.openStream(GameScreen.texts[20]), 0));
                    GameScreen.layers[4].loadFrames(0, 0, -1, -1, true);
                } else {
                    GameScreen.layers[14] = new SpriteLayer(GameScreen.decodeImage(GameScreen.openStream(GameScreen.texts[34]), 0));
                    GameScreen.layers[14].loadFrames(0, 0, -1, -1, true);
                }
            }
        }
    }

    private static void showHudPanelsSide(boolean home, int layer) {
        int row = (home ? (!GameScreen.playerHome ? (GameScreen.homeTeam * 2 + 1) : (GameScreen.homeTeam * 2)) : (GameScreen.playerHome ? (GameScreen.awayTeam * 2 + 1) : (GameScreen.awayTeam * 2)));
        int variant = (home ? 0 : 1);
        GameScreen.layers[layer].applyPalette((layer == 0) ? GameScreen.texts[13] : GameScreen.texts[15], 1, row, variant, 0);
    }

    private static void setPanelLabelAltSide(boolean home, int layer) {
        int variant = (home ? 0 : 1);
        GameScreen.layers[layer].applyPalette((layer == 0) ? GameScreen.texts[13] : GameScreen.texts[15], 2, 0, variant, 1);
    }

    static void showHudLayers(boolean home, int layer, int targetIndex, int sourceIndex, int row) {
        int variant = (home ? 0 : 1);
        if (GameScreen.layers[1].frames[row * GameScreen.layers[1].framesPerRow + 6 + sourceIndex * 11] == null) {
            GameScreen.layers[1].loadFrames(row, 6 + sourceIndex * 11, 6 + sourceIndex * 11 + 11 - 1, -1, false);
        }
        GameScreen.layers[layer].copyFrames(1, variant * 117 + 6 + targetIndex * 11, variant * 117 + 6 + targetIndex * 11 + 11 - 1, row * GameScreen.layers[1].framesPerRow + 6 + sourceIndex * 11);
    }

    static void tickCursorSequence() {
        byte teamIndex = (GameScreen.useSavedTeam ? GameScreen.saveData[40] : (byte) 31);
        GameScreen.drawSequence(30, true);
        GameScreen.drawSlot(-1, 30, 5);
        GameScreen.drawSlot(GameScreen.loadStep * 100 / 13, 30, 8);
        if (GameScreen.loadStep == 0) {
            GameScreen.playerHome = true;
            GameScreen.loadTeamStats(teamIndex, -1, false);
        } else if (GameScreen.loadStep >= 1 && GameScreen.loadStep <= 7) {
            drawBoardCells(1, GameScreen.loadStep, false);
        } else if (GameScreen.loadStep == 8) {
            int kind = 191;
            if (GameScreen.gameMode == 16) {
                kind = 190;
            }
            GameScreen.previewPlayer = new MenuItem(0, kind);
            for (int i = 9; i >= 0; --i) {
                GameScreen.previewPlayer.setStats(GameScreen.playerStats[0][i]);
                GameScreen.previewPlayer.colorRow = GameScreen.previewPlayer.kitRow;
                GameScreen.previewPlayer.layerIndex = 0;
                GameScreen.previewPlayer.playerSlot = i;
                GameScreen.previewPlayer.energy = 100;
                showHudLayers(true, GameScreen.previewPlayer.layerIndex, GameScreen.previewPlayer.playerSlot, GameScreen.previewPlayer.skinIndex, GameScreen.previewPlayer.kitRow);
            }
        } else if (GameScreen.loadStep == 9) {
            GameScreen.releaseSprite(1);
        } else if (GameScreen.loadStep >= 13) {
            GameScreen.loadStep = 0;
            GameScreen.setScreen(12, 0);
            GameScreen.setScreen(13, 0);
            GameScreen.resetInput();
            return;
        } else {
            GameScreen.resetInput();
        }
        GameScreen.resetInput();
        GameScreen.loadStep++;
    }

    static void tickStartChoice() {
        GameScreen.drawSequence(46, true);
        if (GameScreen.hasKeyHeld(1048576)) {
            GameScreen.setScreen(24, 0);
        } else if (GameScreen.hasKeyHeld(2105360)) {
            GameScreen.previousMode = -1;
            GameScreen.gameMode = ((GameScreen.menuIndex == 0) ? 32 : 16);
            if (GameScreen.menuIndex == 0) {
                GameScreen.gameMode = 32;
                GameScreen.homeTeam = 0;
                GameScreen.awayTeam = 1;
            } else if (GameScreen.menuIndex == 1) {
                GameScreen.gameMode = 16;
                GameScreen.tutorialStep = 12;
                GameScreen.selectedTeam = MenuItem.teamListA[0];
                GameScreen.homeTeam = 31;
                GameScreen.awayTeam = 30;
            }
            GameScreen.setScreen(30, 0);
        } else {
            GameScreen.idleTick();
        }
    }

    /**
     * Marks this mode's intro screen as seen, optionally switching to the tutorial setup, then starts loading.
     */
    static void tickSaveSlot() {
        GameScreen.drawSequence(21, true);
        if (GameScreen.hasKeyHeld(3153936)) {
            if (GameScreen.gameMode == 16) {
                GameScreen.saveData[10] = 1;
            } else if (GameScreen.gameMode == 2) {
                GameScreen.saveData[7] = 1;
            } else if (GameScreen.gameMode == 1) {
                GameScreen.saveData[8] = 1;
            } else {
                GameScreen.saveData[9] = 1;
            }
            GameScreen.saveGame(true);
            if (GameScreen.hasKeyHeld(2105360)) {
                GameScreen.savedHome = GameScreen.homeTeam;
                GameScreen.savedAway = GameScreen.awayTeam;
                GameScreen.previousMode = GameScreen.gameMode;
                GameScreen.savedPlayerHome = GameScreen.playerHome;
                if (GameScreen.gameMode != 16) {
                    GameScreen.gameMode = 32;
                    GameScreen.homeTeam = 0;
                    GameScreen.awayTeam = 1;
                    GameScreen.playerHome = true;
                } else {
                    GameScreen.tutorialStep = 12;
                }
            }
            GameScreen.setScreen(30, 0);
        }
    }

    /**
     * Tutorial steps: checks the current step's condition and moves on when it is met.
     */
    static void tickStoryTrigger() {
        GameScreen.skipRequested = false;
        boolean advance = false;
        if (GameScreen.tutorialStep == 0) {
            if (GameScreen.ball.contact != 0) {
                GameScreen.hintVisible = true;
                GameRules.showTutorial(1, 0);
            }
        } else if (GameScreen.tutorialStep == 1) {
            if (!GameScreen.stepDone && GameScreen.hasKeyHeld(8208)) {
                advance = true;
            } else if (GameScreen.stepDone && GameScreen.players[1].status == 0 && GameScreen.players[1].idle) {
                GameRules.showTutorial(2, 1);
            }
        } else if (GameScreen.tutorialStep == 2) {
            GameScreen.players[1].autoControl = false;
            if (!GameScreen.stepDone) {
                if (GameScreen.players[1].x > 59392) {
                    advance = true;
                }
            } else {
                GameRules.showTutorial(3, 1);
            }
        } else if (GameScreen.tutorialStep == 3) {
            if (!GameScreen.stepDone && GameScreen.hasKeyHeld(8208)) {
                advance = true;
            } else if (GameScreen.stepDone && GameScreen.players[0].status == 0 && GameScreen.players[0].idle) {
                GameRules.showTutorial(4, 0);
            }
        } else if (GameScreen.tutorialStep == 4) {
            if (!GameScreen.stepDone && GameScreen.ball.isInState(36)) {
                advance = true;
                GameScreen.hintVisible = false;
            } else if (GameScreen.stepDone && GameScreen.players[5].status == 0 && GameScreen.players[5].idle && GameScreen.players[5].x < 46784) {
                GameScreen.hintVisible = true;
                GameRules.showTutorial(5, 5);
            }
        } else if (GameScreen.tutorialStep == 5) {
            if (!GameScreen.stepDone && GameScreen.players[0].drawX == 155) {
                GameScreen.players[0].pendingAction = -1;
                GameScreen.stepDone = true;
            }
            if (GameScreen.stepDone) {
                GameRules.showTutorial(6, 0);
            }
        } else if (GameScreen.tutorialStep == 6) {
            if (!GameScreen.stepDone) {
                if (GameScreen.hasKeyHeld(8208)) {
                    GameScreen.players[0].autoControl = false;
                }
                if (GameScreen.players[0].idle) {
                    advance = true;
                    GameScreen.hintVisible = false;
                }
            } else if (GameScreen.stepDone) {
                if (GameScreen.players[0].idle && GameScreen.players[0].status == 0) {
                    GameScreen.players[0].setAction(19);
                    GameScreen.players[0].targetX = 101944;
                    GameScreen.players[0].targetY = 38912;
                    GameScreen.players[0].targetReached = false;
                } else if (GameScreen.players[0].status == 19 && GameScreen.players[0].targetReached) {
                    GameScreen.hintVisible = true;
                    GameRules.showTutorial(7, 0);
                    GameScreen.players[0].setAction(0);
                }
            }
        } else if (GameScreen.tutorialStep == 7) {
            if (!GameScreen.stepDone && GameScreen.hasKey(256)) {
                GameScreen.players[0].autoControl = false;
                GameScreen.ball.autoControl = false;
            }
            if (GameScreen.ball.hasStopped()) {
                GameScreen.stepDone = true;
                GameScreen.hintVisible = false;
            }
            if (GameScreen.stepDone) {
                if (GameScreen.ball.isInState(4096)) {
                    GameScreen.players[5].autoControl = false;
                    GameScreen.players[6].autoControl = false;
                }
                if (GameScreen.players[6].x < 59392) {
                    GameScreen.players[6].autoControl = true;
                    GameScreen.players[6].setPose(0, GameScreen.players[6].facing);
                }
                if (GameScreen.players[5].x < 46784 && GameScreen.players[5].idle && GameScreen.players[5].status == 0) {
                    GameScreen.players[5].autoControl = true;
                    GameScreen.players[6].autoControl = true;
                    GameScreen.players[5].setPose(1, GameScreen.players[5].facing);
                    GameScreen.players[6].setPose(0, GameScreen.players[6].facing);
                    GameScreen.players[0].pendingAction = -1;
                    MenuItem.autoPlay = true;
                    if (GameScreen.players[0].drawX == 155) {
                        GameScreen.hintVisible = true;
                        GameRules.showTutorial(9, 0);
                    }
                }
            }
        } else if (GameScreen.tutorialStep == 9) {
            if (!GameScreen.stepDone) {
                GameScreen.players[5].drawY = 1;
                if (GameScreen.hasKeyHeld(8208)) {
                    GameScreen.players[0].autoControl = false;
                    GameScreen.players[5].autoControl = false;
                    GameScreen.ball.autoControl = false;
                    GameScreen.stepDone = true;
                    GameScreen.hintVisible = false;
                }
            } else if (GameScreen.players[0].idle && GameScreen.players[0].status == 0) {
                GameScreen.players[1].autoControl = false;
                GameScreen.players[5].autoControl = true;
                GameScreen.players[5].setPose(0, GameScreen.players[5].facing);
                GameScreen.players[0].setAction(19);
                GameScreen.players[0].targetX = 79880;
                GameScreen.players[0].targetY = 34504;
                GameScreen.players[0].targetReached = false;
                GameScreen.players[1].setAction(19);
                GameScreen.players[1].targetX = 105820;
                GameScreen.players[1].targetY = 38346;
                GameScreen.players[1].targetReached = false;
            } else if (GameScreen.players[0].targetReached && GameScreen.players[1].targetReached) {
                GameScreen.hintVisible = true;
                GameRules.showTutorial(10, 0);
            }
        } else if (GameScreen.tutorialStep == 10) {
            if (!GameScreen.stepDone && GameScreen.hasKeyHeld(8208) && (MenuItem.kickPhase >= 5 && MenuItem.kickPhase <= 6 || MenuItem.kickPhase >= 14 && MenuItem.kickPhase <= 15)) {
                GameScreen.stepDone = true;
                GameScreen.players[0].autoControl = false;
                MenuItem.inputMask |= 0x1;
                GameScreen.players[0].kick();
            }
            if (GameScreen.players[1].status == 15) {
                GameScreen.players[1].autoControl = false;
            }
            if (GameScreen.stepDone && GameScreen.ball.isInState(4096) && GameScreen.players[1].status == 0) {
                GameRules.showTutorial(11, 0);
                GameScreen.setScreen(27, 0);
            }
        } else if (GameScreen.tutorialStep == 12) {
            GameScreen.hintVisible = true;
            if (GameScreen.players[0].aiMode == 109 || GameScreen.players[0].aiMode == 110) {
                if (GameScreen.players[0].x < 102656) {
                    GameScreen.stepDone = false;
                    if (MenuItem.drillPoints >= 30) {
                        GameScreen.stepDone = true;
                        if (GameScreen.players[0].x > 92928) {
                            GameRules.showTutorial(13, 0);
                            GameScreen.messageTimer = 100;
                        }
                    }
                } else {
                    GameScreen.stepDone = true;
                }
            }
        } else if (GameScreen.tutorialStep == 13) {
            GameScreen.hintVisible = true;
            if (!GameScreen.stepDone && GameScreen.hasKey(256)) {
                GameScreen.players[0].autoControl = (GameScreen.ball.autoControl = false);
            }
            if (GameScreen.ball.hasStopped()) {
                GameScreen.stepDone = true;
                GameScreen.hintVisible = false;
            } else if (GameScreen.ball.isInState(4104)) {
                GameScreen.hintVisible = false;
            }
            if (GameScreen.stepDone && GameScreen.ball.isInState(4096) && GameScreen.players[0].status == 33) {
                GameRules.showTutorial(11, 0);
                GameScreen.setScreen(27, 0);
            }
        }
        if (advance) {
            GameRules.nextTutorialStep();
        }
        if (GameScreen.previousMode != -1 && GameScreen.tutorialStep != 11 && GameScreen.popupState == 0 && GameScreen.hasKeyHeld(1048576)) {
            GameScreen.state = 21;
        }
    }

    static void resetCounters() {
        GameScreen.statsPage = (GameScreen.nextStatsPage = 0);
        GameScreen.matchOver = false;
        GameScreen.messageTimer = 0;
    }

    public static int classifyTile(int px, int py) {
        int mirrored = 0;
        if (px >= 46784 && px <= 72000) {
            return 32;
        }
        if (px >= 59392) {
            mirrored = 1;
            px = 59392 - (px - 59392);
        }
        int tile;
        if (py <= 29080) {
            tile = ((px <= 27872) ? 6 : 7);
        } else if (py <= 34504) {
            tile = ((px <= 16840) ? 0 : ((px <= 27872) ? 3 : ((px <= 38904) ? 8 : 9)));
        } else if (py <= 42188) {
            tile = ((px <= 16840) ? 1 : ((px <= 27872) ? 4 : ((px <= 38904) ? 10 : 11)));
        } else if (py <= 50776) {
            tile = ((px <= 16840) ? 2 : ((px <= 27872) ? 5 : ((px <= 38904) ? 12 : 13)));
        } else {
            tile = ((px <= 27872) ? 14 : 15);
        }
        if (mirrored != 0) {
            tile += 16;
        }
        return tile;
    }

    // Assembles an image from its header, the chosen variant chunk and the shared tail.
    public static Image loadSpriteSheet(byte[] data, int variant) {
        int headLength = GameScreen.readShort(data, 0);
        int tailLength = GameScreen.readShort(data, 2);
        int chunkLength = GameScreen.readShort(data, 4);
        byte[] image = new byte[headLength + tailLength + chunkLength];
        System.arraycopy(data, 6, image, 0, headLength);
        System.arraycopy(data, 6 + headLength, image, headLength + chunkLength, tailLength);
        System.arraycopy(data, 6 + headLength + tailLength + 2 + variant * chunkLength, image, headLength, chunkLength);
        return Image.createImage(image, 0, headLength + chunkLength + tailLength);
    }

    static int[] sortIndicesByBytes(int start, int count) {
        int[] indices = new int[count];
        for (int i = start; i < start + count; ++i) {
            indices[i - start] = i;
        }
        byte[] values = new byte[count];
        System.arraycopy(GameScreen.saveData, 1188 + start, values, 0, count);
        for (int j = 0; j < 10; ++j) {
            for (int k = count - 1; k > j; --k) {
                if (values[k] > values[k - 1]) {
                    GameRules.swap(values, k, k - 1);
                    int moved = indices[k];
                    indices[k] = indices[k - 1];
                    indices[k - 1] = moved;
                }
            }
        }
        return indices;
    }

    static void sortBoardRows() {
        for (int group = 0; group < 6; ++group) {
            for (int end = group * 5 + 4; end > group * 5; --end) {
                for (int j = group * 5; j < end; ++j) {
                    if (GameRules.compare(GameScreen.saveData[1488 + j], GameScreen.saveData[1488 + j + 1]) == 0) {
                        GameRules.swap(GameScreen.saveData, 1488 + j, 1488 + j + 1);
                    }
                }
            }
        }
        GameRules.moveEntry(GameScreen.saveData, 1518, 1488);
        GameRules.moveEntry(GameScreen.saveData, 1519, 1493);
        GameRules.moveEntry(GameScreen.saveData, 1520, 1498);
        GameRules.moveEntry(GameScreen.saveData, 1533, 1503);
        GameRules.moveEntry(GameScreen.saveData, 1534, 1508);
        GameRules.moveEntry(GameScreen.saveData, 1535, 1513);
        for (int end = 14; end > 3; --end) {
            for (int j = 3; j < end; ++j) {
                if (GameRules.compare(GameScreen.saveData[1518 + j], GameScreen.saveData[1518 + j + 1]) == 0) {
                    GameRules.swap(GameScreen.saveData, 1518 + j, 1518 + j + 1);
                }
            }
        }
        for (int end = 29; end > 18; --end) {
            for (int j = 18; j < end; ++j) {
                if (GameRules.compare(GameScreen.saveData[1518 + j], GameScreen.saveData[1518 + j + 1]) == 0) {
                    GameRules.swap(GameScreen.saveData, 1518 + j, 1518 + j + 1);
                }
            }
        }
        for (int end = 3; end > 0; --end) {
            for (int j = 0; j < end; ++j) {
                if (GameRules.compare(GameScreen.saveData[1518 + j], GameScreen.saveData[1518 + j + 1]) == 0) {
                    GameRules.swap(GameScreen.saveData, 1518 + j, 1518 + j + 1);
                }
            }
        }
        for (int end = 18; end > 15; --end) {
            for (int j = 15; j < end; ++j) {
                if (GameRules.compare(GameScreen.saveData[1518 + j], GameScreen.saveData[1518 + j + 1]) == 0) {
                    GameRules.swap(GameScreen.saveData, 1518 + j, 1518 + j + 1);
                }
            }
        }
    }

    static void applyLayoutChoice(int size) {
        GameScreen.saveData[1558] = (byte) size;
        if (GameScreen.saveData[42] == 1) {
            if (GameScreen.saveData[1558] == 8) {
                for (int j = 0; j < 4; ++j) {
                    GameScreen.saveData[1560 + j * 2] = GameScreen.saveData[1518 + j];
                    GameScreen.saveData[1560 + j * 2 + 1] = GameScreen.saveData[1525 - j];
                    GameScreen.saveData[1568 + j * 2] = GameScreen.saveData[1533 + j];
                    GameScreen.saveData[1568 + j * 2 + 1] = GameScreen.saveData[1540 - j];
                }
            } else {
                if (GameScreen.saveData[1558] == 4) {
                    GameScreen.saveData[1560] = ((GameScreen.saveData[1576] > GameScreen.saveData[1577]) ? GameScreen.saveData[1560] : GameScreen.saveData[1561]);
                    GameScreen.saveData[1561] = ((GameScreen.saveData[1582] > GameScreen.saveData[1583]) ? GameScreen.saveData[1566] : GameScreen.saveData[1567]);
                    GameScreen.saveData[1562] = ((GameScreen.saveData[1578] > GameScreen.saveData[1579]) ? GameScreen.saveData[1562] : GameScreen.saveData[1563]);
                    GameScreen.saveData[1563] = ((GameScreen.saveData[1580] > GameScreen.saveData[1581]) ? GameScreen.saveData[1564] : GameScreen.saveData[1565]);
                    GameScreen.saveData[1564] = ((GameScreen.saveData[1584] > GameScreen.saveData[1585]) ? GameScreen.saveData[1568] : GameScreen.saveData[1569]);
                    GameScreen.saveData[1565] = ((GameScreen.saveData[1590] > GameScreen.saveData[1591]) ? GameScreen.saveData[1574] : GameScreen.saveData[1575]);
                    GameScreen.saveData[1566] = ((GameScreen.saveData[1586] > GameScreen.saveData[1587]) ? GameScreen.saveData[1570] : GameScreen.saveData[1571]);
                    GameScreen.saveData[1567] = ((GameScreen.saveData[1588] > GameScreen.saveData[1589]) ? GameScreen.saveData[1572] : GameScreen.saveData[1573]);
                }
                if (GameScreen.saveData[1558] == 2) {
                    GameScreen.saveData[1560] = ((GameScreen.saveData[1576] > GameScreen.saveData[1577]) ? GameScreen.saveData[1560] : GameScreen.saveData[1561]);
                    GameScreen.saveData[1561] = ((GameScreen.saveData[1578] > GameScreen.saveData[1579]) ? GameScreen.saveData[1562] : GameScreen.saveData[1563]);
                    GameScreen.saveData[1562] = ((GameScreen.saveData[1580] > GameScreen.saveData[1581]) ? GameScreen.saveData[1564] : GameScreen.saveData[1565]);
                    GameScreen.saveData[1563] = ((GameScreen.saveData[1582] > GameScreen.saveData[1583]) ? GameScreen.saveData[1566] : GameScreen.saveData[1567]);
                }
                if (GameScreen.saveData[1558] == 1) {
                    int coin;
                    if ((coin = Actor.random(0, 2)) == 0) {
                        GameScreen.saveData[1560] = ((GameScreen.saveData[1576] > GameScreen.saveData[1577]) ? GameScreen.saveData[1560] : GameScreen.saveData[1561]);
                        GameScreen.saveData[1561] = ((GameScreen.saveData[1578] > GameScreen.saveData[1579]) ? GameScreen.saveData[1562] : GameScreen.saveData[1563]);
                    } else {
                        GameScreen.saveData[1561] = ((GameScreen.saveData[1576] > GameScreen.saveData[1577]) ? GameScreen.saveData[1560] : GameScreen.saveData[1561]);
                        GameScreen.saveData[1560] = ((GameScreen.saveData[1578] > GameScreen.saveData[1579]) ? GameScreen.saveData[1562] : GameScreen.saveData[1563]);
                    }
                }
            }
        } else if (GameScreen.saveData[1558] == 8) {
            int coin = Actor.random(0, 2);
            if (coin == 0) {
                GameScreen.saveData[1560] = GameScreen.saveData[1518];
                GameScreen.saveData[1561] = GameScreen.saveData[1533];
            } else {
                GameScreen.saveData[1561] = GameScreen.saveData[1518];
                GameScreen.saveData[1560] = GameScreen.saveData[1533];
            }
            GameScreen.saveData[1558] = 1;
        }
        GameScreen.saveData[1559] = 0;
        GameScreen.saveData[1662] = 0;
        for (int k = 1560 + GameScreen.saveData[1558] * 2; k < 1664; ++k) {
            GameScreen.saveData[k] = 0;
        }
        GameScreen.saveGame(true);
    }

    public static void tickMenuItems() {
        GameScreen.drawSequence(32, true);
        GameScreen.drawLine(GameScreen.graphics, 0, 0, 176, 220);
        GameScreen.drawText(43 + GameScreen.menuIndex, 32, 7, false);
        if (GameScreen.exitRequested) {
            return;
        }
        if (GameScreen.dialogId == 7) {
            GameScreen.menuIndex = GameScreen.scrollPos = 0;
            GameScreen.selection = -1;
            GameScreen.dialogTop = (GameScreen.saveData[1663] != 32 && GameScreen.saveData[1663] != 16 ? 91 : 31);
            GameScreen.dialogBottom = GameScreen.dialogTop + 15;
            GameScreenRenderer.handleDialog(GameScreen.dialogId);
            return;
        }
        if (GameScreen.saveData[1559] == 0) {
            GameScreen.layers[12].drawFrame(GameScreen.graphics, 96 - 34, 89, 177, 0, 0, 0, 0, 0);
        }
        GameScreen.layers[12].drawFrame(GameScreen.graphics, 96 - 32, 89, 177, 0, 0, 0, 0, 0);
        GameScreen.dialogId = GameScreen.menuIndex;
        if (GameScreen.menuIndex == 1) {
            GameScreen.dialogId = 8;
        } else if (GameScreen.menuIndex == 2) {
            GameScreen.dialogId = 9;
        }
        if (GameScreenRenderer.handleDialog(GameScreen.dialogId)) {
            return;
        }
        GameScreen.drawText((GameScreen.menuIndex == 2 ? GameScreen.texts[282] : GameScreen.texts[276 + GameScreen.menuIndex]), 32, 19, false);
        GameScreen.drawText(null, 32, 20, false);
        GameScreen.drawText(null, 32, 21, false);
        GameScreen.drawCursor(-1, -1, 32, 25);
        GameScreen.drawCursor(-1, -1, 32, 24);
        if (GameScreen.hasKeyHeld(2105360)) {
            GameScreen.selection = -1;
            if (GameScreen.menuIndex == 0) {
                if (GameScreen.saveData[1662] == 1) {
                    GameScreen.menuIndex = GameScreen.scrollPos = 0;
                    GameScreen.selection = -1;
                    GameScreen.dialogTop = (GameScreen.saveData[1663] != 32 && GameScreen.saveData[1663] != 16 ? 91 : 11);
                    GameScreen.dialogBottom = GameScreen.dialogTop + 15;
                    GameScreen.dialogId = 7;
                    return;
                }
                GameScreen.slideDir = 1;
                GameScreen.slideOffset = -60;
            }
            GameScreen.scrollPos = 0;
            if (GameScreen.menuIndex == 1 || GameScreen.menuIndex == 2) {
                GameRules.menuAction(GameScreen.menuIndex);
            }
            Effects.playSound(9);
            return;
        }
        if (GameScreen.hasKeyHeld(4100)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + 5) % 6;
            if (GameScreen.menuIndex == 1 && GameScreen.saveData[1559] == 0) {
                GameScreen.menuIndex = (GameScreen.menuIndex + 5) % 6;
            }
            if (GameScreen.menuIndex == 3) {
                GameScreen.menuIndex = 2;
                return;
            }
        } else if (GameScreen.hasKeyHeld(16392)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + 1) % 6;
            if (GameScreen.menuIndex == 1 && GameScreen.saveData[1559] == 0) {
                GameScreen.menuIndex = (GameScreen.menuIndex + 1) % 6;
            }
            if (GameScreen.menuIndex == 3) {
                GameScreen.menuIndex = 4;
                return;
            }
        } else if (GameScreen.hasKeyHeld(1048576)) {
            GameScreen.exitRequested = true;
            GameScreen.resetInput();
        }
    }

    public static void tickMenuItemsAlt() {
        GameScreen.drawSequence(32, true);
        GameScreen.drawLine(GameScreen.graphics, 0, 0, 176, 220);
        GameScreen.drawText(43 + ((GameScreen.menuIndex == 10 || GameScreen.menuIndex == 11) ? 0 : GameScreen.menuIndex), 32, 7, false);
        if (GameScreen.saveData[47] == 2) {
            GameScreen.layers[12].drawFrame(GameScreen.graphics, 96 - 33, 89, 177, 0, 0, 0, 0, 0);
        }
        if (GameScreen.saveData[46] == 0) {
            GameScreen.layers[12].drawFrame(GameScreen.graphics, 96 - 34, 89, 177, 0, 0, 0, 0, 0);
            GameScreen.layers[12].drawFrame(GameScreen.graphics, 96 - 30, 89, 177, 0, 0, 0, 0, 0);
        }
        if (GameScreen.saveData[46] == GameScreen.layoutSizes[GameScreen.saveData[41]] / 2 + 2) {
            GameScreen.layers[12].drawFrame(GameScreen.graphics, 96 - 34, 89, 177, 0, 0, 0, 0, 0);
        }
        if (GameScreen.saveData[46] >= GameScreen.layoutSizes[GameScreen.saveData[41]] / 2 && GameScreen.saveData[46] <= GameScreen.layoutSizes[GameScreen.saveData[41]] / 2 + 2) {
            GameScreen.layers[12].drawFrame(GameScreen.graphics, 96 - 33, 89, 177, 0, 0, 0, 0, 0);
        }
        if (GameScreen.exitRequested) {
            return;
        }
        if (GameScreen.dialogId == 6) {
            GameScreen.menuIndex = GameScreen.scrollPos = 0;
            GameScreen.selection = -1;
            GameScreen.dialogTop = 91;
            GameScreen.dialogBottom = GameScreen.dialogTop + 15;
            GameScreenRenderer.handleDialog(6);
            return;
        }
        GameScreen.dialogId = GameScreen.menuIndex;
        if (GameScreen.menuIndex == 0) {
            if (GameScreen.saveData[46] == GameScreen.layoutSizes[GameScreen.saveData[41]] / 2 + 1) {
                GameScreen.dialogId = 10;
            } else if (GameScreen.saveData[46] == GameScreen.layoutSizes[GameScreen.saveData[41]] / 2 + 2) {
                GameScreen.dialogId = 11;
            }
        }
        if (GameScreenRenderer.handleDialog(GameScreen.dialogId)) {
            return;
        }
        GameScreen.drawText((GameScreen.menuIndex > 0 ? GameScreen.texts[276 + GameScreen.menuIndex] : ("|0" + GameScreen.texts[276] + " " + GameScreen.texts[399] + " " + GameRules.roundLabel())), 32, 19, false);
        GameScreen.drawText(null, 32, 20, false);
        GameScreen.drawText(null, 32, 21, false);
        GameScreen.drawCursor(-1, -1, 32, 25);
        GameScreen.drawCursor(-1, -1, 32, 24);
        if (GameScreen.hasKeyHeld(2105360)) {
            GameScreen.selection = -1;
            if (GameScreen.menuIndex == 0) {
                if (GameScreen.saveData[46] == GameScreen.layoutSizes[GameScreen.saveData[41]] / 2 + 1) {
                    GameScreen.dialogTop = 91;
                    GameScreen.dialogBottom = GameScreen.dialogTop + 15;
                } else if (GameScreen.saveData[46] == GameScreen.layoutSizes[GameScreen.saveData[41]] / 2 + 2) {
                    GameScreen.dialogTop = 91;
                    GameScreen.dialogBottom = GameScreen.dialogTop + 15;
                } else if (GameScreen.saveData[47] == 2) {
                    GameScreen.menuIndex = GameScreen.scrollPos = 0;
                    GameScreen.selection = -1;
                    GameScreen.dialogTop = 91;
                    GameScreen.dialogBottom = GameScreen.dialogTop + 15;
                    GameScreen.dialogId = 6;
                } else {
                    GameScreen.slideDir = 1;
                    GameScreen.slideOffset = -60;
                }
            }
            GameScreen.scrollPos = 0;
            if (GameScreen.menuIndex == 1 || GameScreen.menuIndex == 2) {
                GameRules.menuAction(GameScreen.menuIndex);
            }
            Effects.playSound(9);
            return;
        }
        if (GameScreen.hasKeyHeld(4100)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + 5) % 6;
            if (GameScreen.menuIndex == 2 && GameScreen.saveData[47] == 2) {
                GameScreen.menuIndex = (GameScreen.menuIndex + 5) % 6;
            }
            if (GameScreen.saveData[46] == 0) {
                if (GameScreen.menuIndex == 1) {
                    GameScreen.menuIndex = 0;
                } else if (GameScreen.menuIndex == 5) {
                    GameScreen.menuIndex = 4;
                }
            }
            if (GameScreen.saveData[46] >= GameScreen.layoutSizes[GameScreen.saveData[41]] / 2 && GameScreen.saveData[46] <= GameScreen.layoutSizes[GameScreen.saveData[41]] / 2 + 2 && GameScreen.menuIndex == 2) {
                GameScreen.menuIndex = 1;
            }
            if (GameScreen.saveData[46] == GameScreen.layoutSizes[GameScreen.saveData[41]] / 2 + 2 && GameScreen.menuIndex == 1) {
                GameScreen.menuIndex = 0;
            }
        } else if (GameScreen.hasKeyHeld(16392)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + 1) % 6;
            if (GameScreen.saveData[46] == 0) {
                if (GameScreen.menuIndex == 1) {
                    GameScreen.menuIndex = 2;
                } else if (GameScreen.menuIndex == 5) {
                    GameScreen.menuIndex = 0;
                }
            }
            if (GameScreen.menuIndex == 2 && GameScreen.saveData[47] == 2) {
                GameScreen.menuIndex = (GameScreen.menuIndex + 1) % 6;
            }
            if (GameScreen.saveData[46] == GameScreen.layoutSizes[GameScreen.saveData[41]] / 2 + 2 && GameScreen.menuIndex == 1) {
                GameScreen.menuIndex = 2;
            }
            if (GameScreen.saveData[46] >= GameScreen.layoutSizes[GameScreen.saveData[41]] / 2 && GameScreen.saveData[46] <= GameScreen.layoutSizes[GameScreen.saveData[41]] / 2 + 2 && GameScreen.menuIndex == 2) {
                GameScreen.menuIndex = 3;
            }
        } else if (GameScreen.hasKeyHeld(1048576)) {
            GameScreen.exitRequested = true;
            GameScreen.resetInput();
        }
    }

    static byte[] generateOpponentSetup(int homeTeam, int awayTeam) {
        byte[] result = {40, 40, 0};
        GameScreen.loadTeamStats(homeTeam, awayTeam, true);
        int homeAttack = 0;
        int awayAttack = 0;
        for (int i = 0; i < 10; ++i) {
            homeAttack += GameScreen.playerStats[0][i][5] + GameScreen.playerStats[0][i][8] + GameScreen.playerStats[0][i][10] + GameScreen.playerStats[0][i][7];
            awayAttack += GameScreen.playerStats[1][i][5] + GameScreen.playerStats[1][i][8] + GameScreen.playerStats[1][i][10] + GameScreen.playerStats[1][i][7];
        }
        int homeLevel = homeAttack / 100;
        int awayLevel = awayAttack / 100;
        if (homeLevel > awayLevel) {
            result[0] += Actor.random(10 + homeLevel - awayLevel, 10 + homeLevel);
            result[1] += Actor.random(10, 10 + awayLevel);
        } else {
            result[0] += Actor.random(10, 10 + homeLevel);
            result[1] += Actor.random(10 + awayLevel - homeLevel, 10 + awayLevel);
        }
        int homeDefence = 0;
        int awayDefence = 0;
        for (int k = 0; k < 10; ++k) {
            homeDefence += GameScreen.playerStats[0][k][9] + GameScreen.playerStats[0][k][11] + GameScreen.playerStats[0][k][12] + GameScreen.playerStats[0][k][7];
            awayDefence += GameScreen.playerStats[1][k][9] + GameScreen.playerStats[1][k][11] + GameScreen.playerStats[1][k][12] + GameScreen.playerStats[1][k][7];
        }
        int homeGuard = homeDefence / 100;
        int awayGuard = awayDefence / 100;
        if (homeGuard > awayGuard) {
            result[0] += Actor.random(10 + homeGuard - awayGuard, 10 + homeGuard);
            result[1] += Actor.random(10, 10 + awayGuard);
        } else {
            result[0] += Actor.random(10, 10 + homeGuard);
            result[1] += Actor.random(10 + awayGuard - homeGuard, 10 + awayGuard);
        }
        // Nudge the first score until the two differ
        while (result[0] == result[1]) {
            result[0] += Actor.random(-3, 3);
        }
        result[0] = (byte) (result[0] & 0xFF);
        result[1] = (byte) (result[1] & 0xFF);
        int winner = (result[0] > result[1] ? 0 : 1);
        int[] totals = new int[10];
        byte[] order = new byte[10];
        for (int l = 0; l < 10; ++l) {
            for (int stat = 5; stat < GameScreen.playerStats[winner][l].length; ++stat) {
                totals[l] += GameScreen.playerStats[winner][l][stat];
            }
            order[l] = (byte) l;
        }
        for (int end = 9; end > 0; --end) {
            for (int j = 0; j < end; ++j) {
                if (totals[j] < totals[j + 1]) {
                    GameRules.swap(order, j, j + 1);
                    int moved = totals[j];
                    totals[j] = totals[j + 1];
                    totals[j + 1] = moved;
                }
            }
        }
        int roll;
        if ((roll = Actor.random(0, 100)) < 60) {
            result[2] = order[(roll >= 30) ? 1 : 0];
        } else if (roll < 90) {
            result[2] = order[2 + (roll - 60) / 10];
        } else {
            result[2] = order[5 + (roll - 90) / 2];
        }
        return result;
    }

    public static void tickSwitchScreens() {
        switch (GameScreen.subState) {
            case 0: {
                GameScreen.drawSequence(34, true);
                GameScreen.drawText(GameScreen.texts[102], 50, 80, 4096 + ((GameScreen.menuIndex == 0) ? 1 : 0));
                GameScreen.drawText(GameScreen.texts[103], 50, 130, 4096 + ((GameScreen.menuIndex == 1) ? 1 : 0));
                if (GameScreen.hasKeyHeld(2105360)) {
                    if (GameScreen.menuIndex == 0) {
                        GameScreen.homeTeam = GameScreen.saveData[40];
                        GameScreen.loadAnimations();
                        GameScreen.selection = 0;
                    } else {
                        GameScreen.subState = 1;
                    }
                    GameScreen.menuIndex = 0;
                    Effects.playSound(9);
                    return;
                }
                if (GameScreen.hasKeyHeld(65538)) {
                    GameScreen.menuIndex = (GameScreen.menuIndex + 1) % 2;
                    return;
                }
                if (GameScreen.hasKeyHeld(1025)) {
                    GameScreen.menuIndex = (GameScreen.menuIndex - 1 + 2) % 2;
                    return;
                }
                if (GameScreen.hasKeyHeld(1048576)) {
                    GameScreen.setScreen(33, 0);
                    return;
                }
                return;
            }
            case 1: {
                GameScreen.drawSequence(37, true);
                if (GameScreen.hasKeyHeld(2097152)) {
                    GameScreen.subState = 2;
                    GameScreen.homeTeam = 0;
                    GameScreen.resetProgress(true);
                    GameScreen.saveGame(true);
                    GameScreen.applySlots(1);
                    GameScreen.difficulty = GameScreen.saveData[1];
                    GameScreen.matchLength = GameScreen.saveData[13];
                    Effects.playSound(9);
                    return;
                }
                if (GameScreen.hasKeyHeld(1048576)) {
                    GameScreen.subState = 0;
                    return;
                }
                return;
            }
            case 2: {
                GameScreen.drawSequence(9, true);
                GameScreen.drawText(GameScreen.teamNames[GameScreen.homeTeam * 3], 9, 12, false);
                for (int i = 0; i < 7; ++i) {
                    GameScreen.drawSlot(GameScreen.teamStats(GameScreen.homeTeam)[12 + i], 9, 27 + i);
                    if (i < 5) {
                        GameScreen.drawText((GameScreen.homeTeam - 2 + i + 30) % 30, 9, 7 + i, false);
                    }
                    GameScreen.drawText("" + GameScreen.teamStats(GameScreen.homeTeam)[12 + i], 9, 40 + i, false);
                }
                GameScreen.drawCursor(-1, -1, 9, 39);
                GameScreen.drawCursor(-1, -1, 9, 38);
                if (GameScreen.hasKeyHeld(2105360)) {
                    GameScreen.subState = 3;
                    GameScreen.menuIndex = 0;
                    Effects.playSound(9);
                    break;
                }
                if (GameScreen.hasKeyHeld(4100) || (GameScreen.hasKey(4100) && GameScreen.keyRepeat > 0 && GameScreen.keyRepeat % 3 == 0)) {
                    GameScreen.homeTeam = (GameScreen.homeTeam - 1 + 30) % 30;
                    return;
                }
                if (GameScreen.hasKeyHeld(16392) || (GameScreen.hasKey(16392) && GameScreen.keyRepeat > 0 && GameScreen.keyRepeat % 3 == 0)) {
                    GameScreen.homeTeam = (GameScreen.homeTeam + 1) % 30;
                    return;
                }
                if (GameScreen.hasKeyHeld(1048576)) {
                    GameScreen.setScreen(33, 0);
                    return;
                }
                return;
            }
            case 3: {
                GameScreen.drawSequence(2, true);
                GameScreen.drawText(GameScreen.texts[55 + GameScreen.difficulty], 2, 21, false);
                GameScreen.drawText((GameScreen.saveData[2] == 1 ? null : GameScreen.texts[53]), 2, 22, false);
                GameScreen.drawText(GameScreen.texts[58 + GameScreen.matchLength], 2, 23, false);
                GameScreen.drawText(GameScreen.texts[164 + GameScreen.saveData[41]], 2, 24, false);
                GameScreen.drawText((GameScreen.saveData[42] == 1 ? null : GameScreen.texts[53]), 2, 25, false);
                if (GameScreen.menuIndex < 5) {
                    GameScreen.drawCursor(-1, -1, 2, 26 + GameScreen.menuIndex * 2);
                    GameScreen.drawCursor(-1, -1, 2, 26 + GameScreen.menuIndex * 2 + 1);
                }
                if (GameScreen.hasKeyHeld(2097152)) {
                    GameScreen.saveData[1] = (byte) GameScreen.difficulty;
                    GameScreen.saveData[13] = (byte) GameScreen.matchLength;
                    GameScreen.commitSettings();
                    GameScreen.loadAnimations();
                    GameScreen.selection = 0;
                    GameScreen.menuIndex = 0;
                    Effects.playSound(9);
                } else if (GameScreen.hasKey(4100)) {
                    if (GameScreen.menuIndex == 0) {
                        GameScreen.difficulty = (GameScreen.difficulty - 1 + 3) % 3;
                    } else if (GameScreen.menuIndex == 1) {
                        GameScreen.saveData[2] = (byte) (GameScreen.saveData[2] == 1 ? 0 : 1);
                    } else if (GameScreen.menuIndex == 2) {
                        GameScreen.matchLength = (GameScreen.matchLength - 1 + 4) % 4;
                    } else if (GameScreen.menuIndex == 3) {
                        GameScreen.saveData[41] = (byte) ((GameScreen.saveData[41] - 1 + 3) % 3);
                    } else if (GameScreen.menuIndex == 4) {
                        GameScreen.saveData[42] = (byte) (GameScreen.saveData[42] == 1 ? 0 : 1);
                    }
                } else if (GameScreen.hasKey(24600)) {
                    if (GameScreen.menuIndex == 0) {
                        GameScreen.difficulty = (GameScreen.difficulty + 1) % 3;
                    } else if (GameScreen.menuIndex == 1) {
                        GameScreen.saveData[2] = (byte) (GameScreen.saveData[2] == 1 ? 0 : 1);
                    } else if (GameScreen.menuIndex == 2) {
                        GameScreen.matchLength = (GameScreen.matchLength + 1) % 4;
                    } else if (GameScreen.menuIndex == 3) {
                        GameScreen.saveData[41] = (byte) ((GameScreen.saveData[41] + 1) % 3);
                    } else if (GameScreen.menuIndex == 4) {
                        GameScreen.saveData[42] = (byte) (GameScreen.saveData[42] == 1 ? 0 : 1);
                    } else if (GameScreen.menuIndex == 5 && GameScreen.hasKeyHeld(8208)) {
                        GameScreen.saveData[1] = (byte) GameScreen.difficulty;
                        GameScreen.saveData[13] = (byte) GameScreen.matchLength;
                        GameScreen.saveGame(true);
                        GameScreen.setScreen(10, 0);
                    }
                } else if (GameScreen.hasKeyHeld(1048576)) {
                    GameScreen.saveData[1] = (byte) GameScreen.difficulty;
                    GameScreen.saveData[13] = (byte) GameScreen.matchLength;
                    GameScreen.saveGame(true);
                    GameScreen.subState = 2;
                    GameScreen.menuIndex = 0;
                } else {
                    GameScreen.idleTick();
                }
                if (GameScreen.keyCode != 0) {
                    break;
                }
                return;
            }
            default:
                return;
        }
        GameScreen.resetInput();
    }

    /**
     * Randomly pairs the 30 entries using the pairs allowed by the table; 30 marks an unpaired entry
     * and 0x40 flags one side of each pair.
     */
    static byte[] shuffleBoardPairs(byte[] array) {
        byte[] shuffled = new byte[30];
        byte[] used = new byte[30];

        for (int i = 0; i < 30; i++) {
            if (used[i] == 1) {
                continue;
            }

            used[i] = 1;

            int j = (Actor.random(i + 1, 30) % 30);
            int start = j;
            while (used[j] == 1 || ((array[i * 30 + j] & 0xFF & 7) == 0)) {
                j = (j + 1) % 30;
                if (start == j) {
                    shuffled[i] = 30;
                    break;
                }
            }

            if (shuffled[i] == 30) {
                continue;
            }

            used[j] = 1;
            shuffled[i] = (byte) j;
            shuffled[j] = (byte) i;

            int k = ((array[i * 30 + j] & 0xFF & 8) >> 3);
            if (GameScreen.saveData[41] == 2) {
                k = Actor.random(0, 2);
            }

            if (k == 0) {
                shuffled[i] |= 64;
            } else {
                shuffled[j] |= 64;
            }
        }
        return shuffled;
    }

    /**
     * Static screen that returns to screen 33 on the back key.
     */
    static void tickWaitForAction() {
        GameScreen.drawSequence(22, true);
        if (GameScreen.hasKeyHeld(1048576)) {
            GameScreen.setScreen(33, 0);
        }
    }

    /**
     * Two-entry menu leading to screens 23 and 46.
     */
    static void tickIntroStart() {
        GameScreen.drawSequence(24, true);
        if (GameScreen.hasKeyHeld(1048576)) {
            GameScreen.setScreen(33, 0);
        } else if (GameScreen.hasKeyHeld(2105360)) {
            if (GameScreen.menuIndex == 0) {
                GameScreen.setScreen(23, 0);
            } else if (GameScreen.menuIndex == 1) {
                GameScreen.setScreen(46, 0);
            }
        } else {
            GameScreen.idleTick();
        }
    }

    /**
     * Paged text screen; each page shows its group of entries from the text table.
     */
    static void tickPickCount() {
        GameScreen.drawSequence(23, true);
        int selectedGroup = 0;
        int groupCount = GameScreen.helpPageCounts.length;

        for (int k = 0; k < GameScreen.menuIndex; ++k) {
            selectedGroup += GameScreen.helpPageCounts[k];
        }

        int y = 40;
        for (int s = 0; s < GameScreen.helpPageCounts[GameScreen.menuIndex]; ++s) {
            GameScreen.fillScreenRect(16711680, 0, 5, y, 10, 10);
            GameScreen.drawText(GameScreen.texts[293 + selectedGroup + s], 20, y, 790528, 150);
            y += 75;
        }

        GameScreen.drawText((GameScreen.menuIndex + 1) + "/" + groupCount, 23, 9, false);

        if (GameScreen.hasKeyHeld(1048576)) {
            GameScreen.setScreen(24, 0);
            return;
        }

        if (GameScreen.hasKeyHeld(2113544)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + 1) % groupCount;
        } else if (GameScreen.hasKeyHeld(4100)) {
            GameScreen.menuIndex = (GameScreen.menuIndex - 1 + groupCount) % groupCount;
        }
    }

    /**
     * Intro sequence.
     */
    static void tickIntroStartFade() {
        GameScreen.drawSequence(0, true);
        if (GameScreen.loadStep == 0) {
            GameScreen.introX = 36352;
            GameScreen.introY = 0;
            GameScreen.loadStep = 1;
        }
        if (GameScreen.loadStep == 1) {
            GameScreen.tickIntro();
        }
        if (GameScreen.loadStep == 2) {
            GameScreen.drawText(GameScreen.texts[383], 88, 110, 856080, 156);
        }
        if (GameScreen.hasKeyHeld(1048576)) {
            GameScreen.setScreen(33, 0);
        }
    }
}
