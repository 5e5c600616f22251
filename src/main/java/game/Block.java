/*
 * Holds one field piece's position, size and state, and keeps its Sprites at that position so that
 * drawing and pixel collision both use where the piece stands. The constructor builds sprites for
 * whichever image pair it is given and takes the size from those images. setPosition then moves
 * every sprite that exists. paint draws the in-flight frame while state is 1 and the idle frame
 * otherwise.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One piece on the field: a player's bomb (side 0, from its two bomb images) or a rival's rock
 * (side 1, from its two stone frames). state 0 is idle, 1 picked or in flight, -1 destroyed.
 * The first image shows the idle piece and the second the piece in flight; the sprites follow
 * the piece so that checkCollisions can test them pixel by pixel.
 */
public final class Block {

    /**
     * The size comes from the last image pair given to the constructor; with both pairs null it
     * stays 0 by 0.
     */
    int x, y, width, height;

    int state;

    // a bomb's sprites
    Sprite sprite, shotSprite;

    // a rock's sprites
    Sprite enemySprite, enemyShotSprite;

    public Block(int x, int y, int side, int state, int type, Image bombImage, Image bombShotImage,
            Image rockImage, Image rockShotImage) {
        this.state = state;
        // Each pair is checked only by its first image, so the second image of a given pair must
        // not be null either, or the Sprite constructor throws.
        if (bombImage != null) {
            sprite = new Sprite(bombImage);
            shotSprite = new Sprite(bombShotImage);
            width = bombImage.getWidth();
            height = bombImage.getHeight();
        }
        if (rockImage != null) {
            enemySprite = new Sprite(rockImage);
            enemyShotSprite = new Sprite(rockShotImage);
            // When both pairs are given the rock's size wins, since it is set second.
            width = rockImage.getWidth();
            height = rockImage.getHeight();
        }
        // This runs after the sprites exist, so they start at the piece's place and not at 0,0.
        setPosition(x, y);
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        // Both frames of a pair move together, so switching state never shows a frame left at an
        // old place.
        if (sprite != null) {
            sprite.setPosition(x, y);
            shotSprite.setPosition(x, y);
        }
        if (enemySprite != null) {
            enemySprite.setPosition(x, y);
            enemyShotSprite.setPosition(x, y);
        }
    }

    public final void paint(Graphics g) {
        if (sprite != null) {
            (state == 1 ? shotSprite : sprite).paint(g);
        }
        if (enemySprite != null) {
            (state == 1 ? enemyShotSprite : enemySprite).paint(g);
        }
    }
}
