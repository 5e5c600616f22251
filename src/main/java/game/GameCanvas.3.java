package game;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import unnamed.InputHandler;
import unnamed.StateListener;

/**
 * This canvas is its own Runnable and its own game, input and state listener. Callbacks from all
 * of these land on this one object and share its fields.
 */
public final class GameCanvas extends Canvas implements unnamed.GameListener, InputHandler, Runnable, StateListener {

    public EarthMidlet midlet;
    private int actionMode;
    /**
     * Both design sizes are assigned per level by loadLevel, so they stay zero until the first
     * level loads.
     */
    private int designWidth;
    private int designHeight;
    int lastKey = 0;
    int gravity = 7;
    private int value_1;
    private int value_2;
    /**
     * Read at type and at type + 4, so the entries come in pairs four apart.
     */
    private Image[] characterFrames;
    private Image[] blockImages;
    // 关卡
    private int level3;

    // 对手
    private Block[] bombs;
    /**
     * After loadLevel this array has the same length as bombs, and index i here corresponds to
     * index i there.
     */
    private Block[] altSlots;

    // Builds the blocks of the current level; each alternate slot mirrors a block across designWidth
    private void loadLevel() {
        // A level3 outside 1 to 18 matches no case. In that case bombs, altSlots and the design
        // size keep what they held before, and resetTurn is not called.
        switch (level3) {
            case 1: {
                // designWidth must be assigned before the altSlots loop, because the mirrored x
                // positions are computed from it.
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{116, 90, 103, 142, 120, 145, 86, 132, 103, 73, 57, 63};
                int[] ys = new int[]{118, 119, 93, 87, 64, 115, 61, 142, 154, 145, 119, 87};
                // Block counts fall from 12 in level 1 to 3 in level 18. The array length, not the
                // coordinate lists, decides how many blocks are built, so each list needs at least
                // that many entries.
                bombs = new Block[12];
                for (int i = 0; i < bombs.length; i++) {
                    // Bombs take type -1 and only the two block images, with null for both
                    // character frames. blockImages must hold at least two entries before
                    // loadLevel runs.
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                // These lists equal xs and ys, and that is what pairs each alternate slot with the
                // bomb of the same index. Editing one list without the other breaks the pairing.
                // The same holds in every level below.
                int[] xs2 = new int[]{116, 90, 103, 142, 120, 145, 86, 132, 103, 73, 57, 63};
                int[] ys2 = new int[]{118, 119, 93, 87, 64, 115, 61, 142, 154, 145, 119, 87};
                altSlots = new Block[12];
                for (int i = 0; i < altSlots.length; i++) {
                    // type indexes characterFrames twice, at type and at type + 4. characterFrames
                    // must therefore reach the largest value randomBetween(0, 4) can return, plus
                    // four. A new type is drawn for every slot on every load, so reloading a level
                    // gives different types at the same positions.
                    int type = randomBetween(0, 4);
                    // The x position is mirrored across designWidth, with an extra 15 subtracted.
                    // For level 1, x 116 becomes 1200 - 116 - 15 = 1069. The y value is kept, so
                    // altSlots[i] sits opposite bombs[i] at the same height.
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                // resetTurn runs only after both arrays and the design size for the new level are
                // in place.
                resetTurn();
                break;
            }
            case 2: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{124, 43, 86, 74, 115, 53, 94, 103, 148, 138, 64};
                int[] ys = new int[]{94, 99, 138, 88, 124, 154, 106, 76, 108, 66, 120};
                bombs = new Block[11];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{124, 43, 86, 74, 115, 53, 94, 103, 148, 138, 64};
                int[] ys2 = new int[]{94, 99, 138, 88, 124, 154, 106, 76, 108, 66, 120};
                altSlots = new Block[11];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 3: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{101, 66, 64, 65, 99, 67, 99, 99, 45, 124};
                int[] ys = new int[]{163, 129, 62, 95, 127, 163, 94, 61, 114, 112};
                bombs = new Block[10];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{101, 66, 64, 65, 99, 67, 99, 99, 45, 124};
                int[] ys2 = new int[]{163, 129, 62, 95, 127, 163, 94, 61, 114, 112};
                altSlots = new Block[10];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 4: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{134, 97, 132, 113, 74, 93, 102, 61, 59, 48};
                int[] ys = new int[]{73, 60, 130, 95, 88, 118, 147, 153, 119, 73};
                bombs = new Block[10];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{134, 97, 132, 113, 74, 93, 102, 61, 59, 48};
                int[] ys2 = new int[]{73, 60, 130, 95, 88, 118, 147, 153, 119, 73};
                altSlots = new Block[10];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 5: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{125, 92, 60, 62, 112, 88, 109, 62, 62, 123};
                int[] ys = new int[]{187, 61, 62, 151, 82, 108, 131, 122, 94, 161};
                bombs = new Block[10];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{125, 92, 60, 62, 112, 88, 109, 62, 62, 123};
                int[] ys2 = new int[]{187, 61, 62, 151, 82, 108, 131, 122, 94, 161};
                altSlots = new Block[10];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 6: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{144, 97, 82, 50, 129, 104, 110, 56, 65, 83};
                int[] ys = new int[]{131, 89, 61, 154, 109, 117, 155, 125, 92, 125};
                bombs = new Block[10];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{144, 97, 82, 50, 129, 104, 110, 56, 65, 83};
                int[] ys2 = new int[]{131, 89, 61, 154, 109, 117, 155, 125, 92, 125};
                altSlots = new Block[10];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 7: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{120, 89, 56, 55, 120, 120, 120, 55, 56, 89};
                int[] ys = new int[]{118, 82, 58, 153, 89, 59, 153, 118, 89, 107};
                bombs = new Block[10];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{120, 89, 56, 55, 120, 120, 120, 55, 56, 89};
                int[] ys2 = new int[]{118, 82, 58, 153, 89, 59, 153, 118, 89, 107};
                altSlots = new Block[10];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 8: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{119, 56, 74, 78, 125, 101, 105, 118, 90};
                int[] ys = new int[]{148, 110, 54, 175, 112, 51, 175, 78, 110};
                bombs = new Block[9];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{119, 56, 74, 78, 125, 101, 105, 118, 90};
                int[] ys2 = new int[]{148, 110, 54, 175, 112, 51, 175, 78, 110};
                altSlots = new Block[9];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 9: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{102, 130, 74, 151, 102, 56, 130, 75, 102};
                int[] ys = new int[]{55, 87, 87, 124, 124, 124, 154, 154, 186};
                bombs = new Block[9];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{102, 130, 74, 151, 102, 56, 130, 75, 102};
                int[] ys2 = new int[]{55, 87, 87, 124, 124, 124, 154, 154, 186};
                altSlots = new Block[9];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 10: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{46, 153, 67, 73, 158, 141, 43, 106, 116};
                int[] ys = new int[]{146, 154, 70, 172, 111, 75, 106, 55, 177};
                bombs = new Block[9];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{46, 153, 67, 73, 158, 141, 43, 106, 116};
                int[] ys2 = new int[]{146, 154, 70, 172, 111, 75, 106, 55, 177};
                altSlots = new Block[9];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 11: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{130, 104, 127, 77, 147, 102, 78, 52, 51};
                int[] ys = new int[]{84, 83, 115, 85, 99, 123, 130, 137, 88};
                bombs = new Block[9];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{130, 104, 127, 77, 147, 102, 78, 52, 51};
                int[] ys2 = new int[]{84, 83, 115, 85, 99, 123, 130, 137, 88};
                altSlots = new Block[9];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 12: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{90, 60, 101, 87, 124, 131, 79, 61, 110};
                int[] ys = new int[]{103, 92, 135, 70, 109, 70, 154, 137, 52};
                bombs = new Block[9];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{90, 60, 101, 87, 124, 131, 79, 61, 110};
                int[] ys2 = new int[]{103, 92, 135, 70, 109, 70, 154, 137, 52};
                altSlots = new Block[9];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 13: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{120, 84, 105, 102, 83, 64, 48, 132};
                int[] ys = new int[]{130, 68, 98, 160, 129, 100, 69, 85};
                bombs = new Block[8];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{120, 84, 105, 102, 83, 64, 48, 132};
                int[] ys2 = new int[]{130, 68, 98, 160, 129, 100, 69, 85};
                altSlots = new Block[8];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 14: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{120, 84, 105, 102, 83, 64, 48};
                int[] ys = new int[]{130, 68, 98, 160, 129, 100, 69};
                bombs = new Block[7];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{120, 84, 105, 102, 83, 64, 48};
                int[] ys2 = new int[]{130, 68, 98, 160, 129, 100, 69};
                altSlots = new Block[7];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 15: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{54, 75, 103, 116, 95, 131};
                int[] ys = new int[]{91, 113, 140, 105, 81, 76};
                bombs = new Block[6];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{54, 75, 103, 116, 95, 131};
                int[] ys2 = new int[]{91, 113, 140, 105, 81, 76};
                altSlots = new Block[6];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 16: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{88, 88, 88, 117, 55};
                int[] ys = new int[]{66, 112, 159, 113, 113};
                bombs = new Block[5];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{88, 88, 88, 117, 55};
                int[] ys2 = new int[]{66, 112, 159, 113, 113};
                altSlots = new Block[5];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 17: {
                designWidth = 1200;
                designHeight = 720;
                int[] xs = new int[]{57, 108, 56, 106};
                int[] ys = new int[]{77, 78, 112, 112};
                bombs = new Block[4];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{57, 108, 56, 106};
                int[] ys2 = new int[]{77, 78, 112, 112};
                altSlots = new Block[4];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }
            case 18: {
                designWidth = 1200;
                // This is the only level with a design height of 600 instead of 720. The width
                // stays 1200, so the mirrored x positions come out the same way as in the other
                // levels.
                designHeight = 600;
                int[] xs = new int[]{72, 46, 96};
                int[] ys = new int[]{84, 114, 114};
                bombs = new Block[3];
                for (int i = 0; i < bombs.length; i++) {
                    bombs[i] = new Block(xs[i], ys[i], 0, 0, -1, blockImages[0], blockImages[1], null, null);
                }
                int[] xs2 = new int[]{72, 46, 96};
                int[] ys2 = new int[]{84, 114, 114};
                altSlots = new Block[3];
                for (int i = 0; i < altSlots.length; i++) {
                    int type = randomBetween(0, 4);
                    altSlots[i] = new Block(designWidth - xs2[i] - 15, ys2[i], 1, 0, type, null, null, characterFrames[type], characterFrames[type + 4]);
                }
                resetTurn();
                break;
            }

        }
    }
}
