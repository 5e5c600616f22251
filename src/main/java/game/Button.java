/*
 * A touchable screen control drawn either from one of two images or as a colored box with a text
 * label, picked by its pressed state. press marks the control pressed when a point falls inside
 * it. release counts a tap only when the point is still inside, and clears the state again. The
 * state byte indexes both the images and colors arrays, so paint shows the pressed look while
 * state is 1.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Button {

    // x, y coordinates for the button, width, height for the paintRect
    int x, y, width, height;

    /**
     * Button state.
     */
    byte state = 0;    //0  : Not Pressed
    //1  : pressed

    /**
     * Button mode. Mode 2 tests presses against the image pixels,
     * any other mode against the bounding box.
     */
    private byte mode = 1;

    /**
     * Images for the button.
     * img[0]  - Not selected
     * img[1]  - selected
     */
    Image[] images;
    private Sprite sprite;

    /**
     * Fill colors indexed by state; a value of -1 makes paint skip the fill but still draw the
     * label.
     */
    int[] colors = {0x000000, 0xff0000};

    String label = "button";
    int textColor = 0x000000;

    int textX, textY;


    /**
     * Shared by all buttons and raised by each constructor except the no-argument one, so labels
     * run button1, button2 and so on in creation order.
     */
    private static byte buttonCount;

    boolean selected;

    int pressY;


    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }


    /**
     * Creates an empty button with room for two images.
     */
    public Button() {
        // Both slots stay null and width and height stay 0, so paint draws nothing and the box
        // test in press never hits.
        images = new Image[2];
    }

    /**
     * Leaves images null so paint takes the colored-box branch; the label sits 5 pixels right of
     * and below the top-left corner.
     */
    public Button(int x, int y, int width, int height, int unSelectedBkColor, int selectedBkColor) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        colors[0] = unSelectedBkColor;
        colors[1] = selectedBkColor;
        mode = 1;
        buttonCount++;
        label = "button" + buttonCount;
        textX = x + 5;
        textY = y + 5;
    }


    public Button(int x, int y, String spriteName0, String spriteName1) {
        this.x = x;
        this.y = y;
        if (images == null) {
            images = new Image[2];
        }
        // Each image is loaded on its own, so one failed resource leaves only that slot null.
        try {
            images[0] = Image.createImage(spriteName0);
        } catch (Exception e) {
        }
        try {
            images[1] = Image.createImage(spriteName1);
        } catch (Exception e) {
        }
        // Reusing the first image as the pressed image keeps paint from drawing nothing while
        // state is 1.
        if (images[1] == null && images[0] != null) {
            images[1] = images[0];
        }
        // Size comes from the first image, or from the second when only it loaded; if both fail,
        // width and height stay 0.
        if (images[0] != null) {
            width = images[0].getWidth();
            height = images[0].getHeight();
        } else if (images[1] != null) {
            width = images[1].getWidth();
            height = images[1].getHeight();
        }
        mode = 1;
        buttonCount++;
        label = "button" + buttonCount;
    }

    public Button(int x, int y, Image img0, Image img1) {
        this.x = x;
        this.y = y;
        if (images == null) {
            images = new Image[2];
        }
        try {
            images[0] = img0;
        } catch (Exception e) {
        }
        try {
            images[1] = img1;
        } catch (Exception e) {
        }
        if (images[1] == null && images[0] != null) {
            images[1] = images[0];
        }
        if (images[0] != null) {
            width = images[0].getWidth();
            height = images[0].getHeight();
        } else if (images[1] != null) {
            width = images[1].getWidth();
            height = images[1].getHeight();
        }
        mode = 1;
        buttonCount++;
        label = "button" + buttonCount;
    }


    /*
     * Called when screen is pointer pressed.
     */

    public final boolean press(int x2, int y2) {
        boolean pressed = false;

        // A press while already pressed is ignored and returns false, so pressY keeps the first
        // hit.
        if (this.state == 0) {
            if (this.mode == 2 && images != null) {
                if (sprite == null) {
                    sprite = new Sprite(Image.createImage(2, 2));
                }
                sprite.setPosition(x2, y2);

                if (images[0] != null) {
                    pressed = sprite.collidesWith(images[0], x, y, true);
                } else {
                    pressed = sprite.collidesWith(images[1], x, y, true);
                }
            } else {
                // Edges are excluded: with x 10 and width 20, only x2 from 11 to 29 hits.
                pressed =
                        (x2 > x && x2 < (x + width) && y2 > y
                                && y2 < y + height);
            }
            if (pressed) {
                this.state = 1;
                pressY = y2;
            }
            return pressed;
        } else {
            return pressed;
        }
    }

    /*
     * Called when screen is pointer released.
     */

    public final boolean release(int x2, int y2) {
        // State is cleared first so press tests the point again; if press sets it back to 1 the
        // release is inside, counts as a tap and leaves the button unpressed. A release outside
        // returns false and also leaves state 0.
        if (this.state == 1) {
            this.state = 0;
            press(x2, y2);
            if (this.state == 1) {
                this.state = 0;
                return true;
            }
        }
        return false;
    }

    /*
     * Paints the button to screen.
     */
    public final void paint(Graphics g) {
        // Draw the image if the button has images, else the colored box and label.
        if (images != null) {
            if (images[this.state] != null) {
                g.drawImage(images[this.state], x, y, Graphics.LEFT | Graphics.TOP);
            }
        } else {

            if (colors[this.state] != -1) {
                g.setColor(colors[state]);
                g.fillRect(x, y, width, height);
            }
            g.setColor(textColor);
            g.drawString(label, textX, textY, Graphics.LEFT | Graphics.TOP);
        }
    }
}
