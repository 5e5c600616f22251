package game;
import javax.microedition.lcdui.Canvas;
import unnamed.GameHandler;
import unnamed.InputListener;
import unnamed.ScreenListener;

/**
 * Canvas that also keeps a selection cursor for each of two sides over a per-level slot graph.
 * moveCursor steps the cursor of the side chosen by enemyCount, using the neighbour table of the
 * current level.
 */
public final class GameCanvas extends Canvas implements GameHandler, InputListener, Runnable, ScreenListener {
    private int actionMode;
    private int designWidth;
    /**
     * Key code last received. moveCursor compares it with the number-key codes 50, 52, 54 and 56,
     * and keeps the stored direction for any other value.
     */
    int lastKey = 0;
    int gravity = 7;
    private int phase;
    private int level;
    /**
     * Slots walked by the side whose enemyCount is 0, indexed by activeTower. A state of 0 means
     * the cursor may still step onto the slot, and 1 means it has been marked.
     */
    private Slot[] bombs;
    /**
     * Slots walked by the side whose enemyCount equals otherSide, indexed by activeRock, with the
     * same state rules as bombs.
     */
    private Slot[] altSlots;
    /**
     * Chooses whose cursor moves. 0 picks bombs and activeTower, otherSide picks altSlots and
     * activeRock, and any other value leaves both cursors and the direction untouched.
     */
    private int enemyCount;
    /**
     * Value of enemyCount that selects the altSlots side. For this side the keys 4 and 6 map to
     * swapped direction codes.
     */
    private int otherSide = 1;
    /**
     * Step direction, kept between calls. It is the middle index of every neighbour table, so it
     * must stay within 0 to 3, and 0 has no named field of its own.
     */
    private int direction = 0;
    /**
     * Direction codes 1, 2 and 3; with 0 they are the four values moveCursor can store. Every slot
     * row in a neighbour table needs a list for each of the four codes, because any of them can be
     * looked up.
     */
    private int dirRight = 1;
    private int dirDown = 2;
    private int dirLeft = 3;
    /**
     * Set to 0 whenever a recognised key sets the direction for an active side.
     */
    private int mapWidth;
    /**
     * Current index into bombs and into the row dimension of the level's table. moveCursor only
     * changes it to a listed neighbour whose state is 0.
     */
    private int activeTower;
    /**
     * Current index into altSlots, following the same rules as activeTower.
     */
    private int activeRock;
    /**
     * Neighbour table for level 1, laid out as [slot][direction] giving candidate slot indices in
     * order of preference. Each stored index becomes the next row to look up and the next array
     * slot to read. It must therefore be a valid row of this same table and a valid index into
     * both bombs and altSlots, since both sides share the table.
     */
    private int[][][] neighborsA;
    /**
     * Tables for levels 2 to 18 in letter order, B for level 2 through R for level 18. Each has
     * the same layout and index rules as neighborsA.
     */
    private int[][][] neighborsB;
    private int[][][] neighborsC;
    private int[][][] neighborsD;
    private int[][][] neighborsE;
    private int[][][] neighborsF;
    private int[][][] neighborsG;
    private int[][][] neighborsH;
    private int[][][] neighborsI;
    private int[][][] neighborsJ;
    private int[][][] neighborsK;
    private int[][][] neighborsL;
    private int[][][] neighborsM;
    private int[][][] neighborsN;
    private int[][][] neighborsO;
    private int[][][] neighborsP;
    private int[][][] neighborsQ;
    private int[][][] neighborsR;

    // Moves the selection to the first free neighbour in the chosen direction and marks it.
    private void moveCursor() {
        // Number keys 2, 4, 6 and 8 pick the direction.
        switch(lastKey) {
            // Key 2 (code 50) gives direction 2 for either side.
            case 50:
                // If enemyCount is neither 0 nor otherSide, no branch of this key switch runs, and
                // direction keeps whatever it held before.
                if(enemyCount == 0) {
                    mapWidth = 0;
                    direction = dirDown;
                } else if(enemyCount == otherSide) {
                    mapWidth = 0;
                    direction = dirDown;
                }
                break;
            // Key 4 gives direction 0 for the first side but 1 for the otherSide one. The
            // horizontal pair is mirrored between the two sides.
            case 52:
                if(enemyCount == 0) {
                    mapWidth = 0;
                    direction = 0;
                } else if(enemyCount == otherSide) {
                    mapWidth = 0;
                    direction = dirRight;
                }
                break;
            // Key 6 mirrors key 4: direction 1 for the first side and 0 for the otherSide one.
            case 54:
                if(enemyCount == 0) {
                    mapWidth = 0;
                    direction = dirRight;
                } else if(enemyCount == otherSide) {
                    mapWidth = 0;
                    direction = 0;
                }
                break;
            // Key 8 gives direction 3 for either side. This is the last case, so it needs no
            // break.
            case 56:
                if(enemyCount == 0) {
                    mapWidth = 0;
                    direction = dirLeft;
                } else if(enemyCount == otherSide) {
                    mapWidth = 0;
                    direction = dirLeft;
                }
        }

        // Each level from 1 to 18 walks its own table; any other level value moves nothing and
        // marks nothing. This switch runs even when lastKey matched none of the four number keys,
        // so such a call steps again in the stored direction.
        switch(level) {
            case 1:
                // First side: the search runs over bombs and moves activeTower.
                if(enemyCount == 0) {
                    // All four direction branches do the same work on the list for their code. A
                    // direction outside 0 to 3 matches none of them, so neither the step nor the
                    // marking happens.
                    if(direction == dirDown) {
                        // An empty candidate list leaves activeTower where it is, and the current
                        // slot is still marked below.
                        if(neighborsA[activeTower][direction].length != 0) {
                            // Candidates are tried in table order, and the first with state 0 is
                            // taken. If every candidate is marked, activeTower does not change.
                            // Example: with candidates {4, 7}, bombs[4].state 1 and bombs[7].state
                            // 0, the cursor moves to 7.
                            for(int i = 0; i < neighborsA[activeTower][direction].length; ++i) {
                                int next;
                                // next is assigned inside the index expression before the state
                                // test. A value outside bombs throws
                                // ArrayIndexOutOfBoundsException.
                                if(bombs[next = neighborsA[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    // This break leaves only the candidate loop, so the marking
                                    // after it still runs.
                                    break;
                                }
                            }
                        }

                        // Marks the slot now under the cursor, whether or not it moved. The slot
                        // just left also keeps state 1, because this method never sets a state
                        // back to 0, so the cursor can never step onto it again here.
                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        // Same search and marking as the direction-2 branch, on the direction-3
                        // list.
                        if(neighborsA[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsA[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsA[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        // Same search and marking on the direction-0 list.
                        if(neighborsA[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsA[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsA[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        // Same search and marking on the direction-1 list.
                        if(neighborsA[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsA[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsA[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // Other side: the same search runs over altSlots and moves activeRock, still
                    // reading neighborsA. Its rows are indexed by activeRock here.
                    if(direction == dirDown) {
                        if(neighborsA[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsA[activeRock][direction].length; ++i) {
                                int next;
                                // The state is read from altSlots, not bombs, so the two sides'
                                // marks never block each other.
                                if(altSlots[next = neighborsA[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        // Marks the current altSlots entry even when no free candidate was found.
                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsA[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsA[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsA[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsA[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsA[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsA[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsA[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsA[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsA[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                // Without this break, level 1 would fall through and step again with neighborsB.
                break;
            // Level 2 follows the same rules as level 1, using neighborsB for both sides.
            case 2:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsB[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsB[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        // As for level 1, the slot under the cursor is marked even when the search
                        // found nothing free.
                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsB[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsB[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsB[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsB[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsB[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsB[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 2, moving activeRock.
                    if(direction == dirDown) {
                        if(neighborsB[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsB[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsB[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsB[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsB[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsB[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsB[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsB[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsB[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 3 follows the same rules, using neighborsC.
            case 3:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsC[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsC[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsC[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsC[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsC[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsC[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsC[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsC[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 3.
                    if(direction == dirDown) {
                        if(neighborsC[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsC[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsC[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsC[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsC[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsC[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsC[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsC[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsC[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 4 follows the same rules, using neighborsD.
            case 4:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsD[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsD[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsD[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsD[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsD[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsD[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsD[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsD[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 4.
                    if(direction == dirDown) {
                        if(neighborsD[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsD[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsD[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsD[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsD[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsD[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsD[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsD[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsD[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 5 follows the same rules, using neighborsE.
            case 5:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsE[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsE[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsE[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsE[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsE[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsE[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsE[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsE[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 5.
                    if(direction == dirDown) {
                        if(neighborsE[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsE[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsE[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsE[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsE[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsE[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsE[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsE[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsE[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 6 follows the same rules, using neighborsF.
            case 6:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsF[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsF[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsF[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsF[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsF[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsF[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsF[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsF[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 6.
                    if(direction == dirDown) {
                        if(neighborsF[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsF[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsF[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsF[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsF[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsF[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsF[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsF[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsF[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 7 follows the same rules, using neighborsG.
            case 7:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsG[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsG[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsG[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsG[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsG[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsG[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsG[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsG[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 7.
                    if(direction == dirDown) {
                        if(neighborsG[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsG[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsG[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsG[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsG[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsG[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsG[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsG[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsG[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 8 follows the same rules, using neighborsH.
            case 8:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsH[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsH[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsH[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsH[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsH[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsH[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsH[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsH[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 8.
                    if(direction == dirDown) {
                        if(neighborsH[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsH[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsH[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsH[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsH[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsH[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsH[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsH[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsH[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 9 follows the same rules, using neighborsI.
            case 9:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsI[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsI[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsI[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsI[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsI[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsI[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsI[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsI[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 9.
                    if(direction == dirDown) {
                        if(neighborsI[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsI[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsI[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsI[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsI[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsI[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsI[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsI[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsI[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 10 follows the same rules, using neighborsJ.
            case 10:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsJ[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsJ[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsJ[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsJ[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsJ[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsJ[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsJ[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsJ[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 10.
                    if(direction == dirDown) {
                        if(neighborsJ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsJ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsJ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsJ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsJ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsJ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsJ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsJ[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsJ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 11 follows the same rules, using neighborsK.
            case 11:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsK[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsK[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsK[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsK[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsK[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsK[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsK[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsK[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 11.
                    if(direction == dirDown) {
                        if(neighborsK[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsK[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsK[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsK[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsK[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsK[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsK[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsK[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsK[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 12 follows the same rules, using neighborsL.
            case 12:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsL[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsL[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsL[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsL[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsL[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsL[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsL[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsL[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 12.
                    if(direction == dirDown) {
                        if(neighborsL[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsL[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsL[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsL[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsL[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsL[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsL[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsL[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsL[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 13 follows the same rules, using neighborsM.
            case 13:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsM[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsM[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsM[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsM[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsM[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsM[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsM[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsM[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 13.
                    if(direction == dirDown) {
                        if(neighborsM[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsM[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsM[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsM[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsM[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsM[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsM[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsM[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsM[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 14 follows the same rules, using neighborsN.
            case 14:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsN[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsN[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsN[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsN[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsN[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsN[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsN[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsN[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 14.
                    if(direction == dirDown) {
                        if(neighborsN[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsN[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsN[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsN[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsN[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsN[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsN[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsN[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsN[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 15 follows the same rules, using neighborsO.
            case 15:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsO[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsO[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsO[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsO[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsO[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsO[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsO[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsO[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 15.
                    if(direction == dirDown) {
                        if(neighborsO[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsO[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsO[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsO[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsO[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsO[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsO[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsO[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsO[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 16 follows the same rules, using neighborsP.
            case 16:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsP[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsP[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsP[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsP[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsP[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsP[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsP[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsP[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 16.
                    if(direction == dirDown) {
                        if(neighborsP[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsP[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsP[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsP[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsP[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsP[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsP[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsP[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsP[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 17 follows the same rules, using neighborsQ.
            case 17:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsQ[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsQ[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsQ[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsQ[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsQ[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsQ[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsQ[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsQ[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 17.
                    if(direction == dirDown) {
                        if(neighborsQ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsQ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsQ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsQ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsQ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsQ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsQ[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsQ[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsQ[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
                break;
            // Level 18 is the highest level handled and uses neighborsR. Any larger value falls
            // outside the switch.
            case 18:
                if(enemyCount == 0) {
                    if(direction == dirDown) {
                        if(neighborsR[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsR[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsR[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsR[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == 0) {
                        if(neighborsR[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsR[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsR[activeTower][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeTower][direction].length; ++i) {
                                int next;
                                if(bombs[next = neighborsR[activeTower][direction][i]].state == 0) {
                                    activeTower = next;
                                    break;
                                }
                            }
                        }

                        bombs[activeTower].state = 1;
                    }
                } else if(enemyCount == otherSide) {
                    // altSlots side for level 18.
                    if(direction == dirDown) {
                        if(neighborsR[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsR[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirLeft) {
                        if(neighborsR[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsR[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == 0) {
                        if(neighborsR[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsR[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    } else if(direction == dirRight) {
                        if(neighborsR[activeRock][direction].length != 0) {
                            for(int i = 0; i < neighborsR[activeRock][direction].length; ++i) {
                                int next;
                                if(altSlots[next = neighborsR[activeRock][direction][i]].state == 0) {
                                    activeRock = next;
                                    break;
                                }
                            }
                        }

                        altSlots[activeRock].state = 1;
                    }
                }
        }

    }
}
