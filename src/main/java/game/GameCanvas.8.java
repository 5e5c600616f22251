package game;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.ConnectionListener;
import unnamed.DeviceListener;
import unnamed.MessageListener;
import unnamed.Scroller;
import unnamed.Stage;

/**
 * Canvas that draws the play field and routes keys and touches according to screenState. Game
 * touches are handled only in screenState 1, and the menus only in screenState 0.
 */
public final class GameCanvas extends Canvas implements ConnectionListener, MessageListener, Runnable, DeviceListener  {
 
    private boolean firing = false;
    private int dirRight = 1;
    
    private Image bulletImage;
    
    public EarthMidlet midlet;
    MenuScreen gameState;
    int screenState;
    
    private int gaugeLevel;
    private Block[] bombs;
    private Block[] altSlots;
    
    private int activeTower;
    private int activeRock;
    int screenWidth;
    int screenHeight;
    private boolean active = false;
    private Image backgroundImage;
    private Image bottomBanner;
    private int hudX;
    private int phase;
    private int otherSide = 1;
    private int enemyCount;
    
    private Button backButton;
    
    private Button joinRoomButton;
    private Button listItem;
    
    private Button buttonLeft;
    private Button buttonRight;
    private Button backgroundLayer;
    
    private Image buttonImage;
    private boolean dragging = false;
    private int dragStartX;
    private int dragX;
    private int dragY;
    private int dragY2;
    private Image[] bombImages;
    private Image[] bombBlastImages;
    private int aimFrame;
    private int actionMode;
    private Button cancelButton;
    int lastKey = 0;
   
    private Image keyImage;
    private Image doorImage;
    private Image cursorOffImage;
    
    private int aiTicks;
    private int aimX;
    private int aimY;
    private boolean aiming = false;
    
    private int markerX;
    private int markerY;
    
    private int designWidth;
    private int clipWidth;
  
    private int clipHeight;
    int level;
    
    private int level2;
    
    private int bonusTimer;

    public Vector devices;
    private int cursor;
    
    private int cameraY;
    
    private Stage levelBank;
    
    private boolean disconnectRequested = false;
   
    private Image[] effectFrames;
    private Sprite[] sprites;
    
    private Vector explosions;
    private Vector eventQueue;
    private Scroller adHandler;
    public String message;
    
    private static int instanceCounter;
    int keyRight = 6;
    int gravity = 7;
    
    
    /**
     * Draws the scrolled world, the effects trail, the blocks, the aim image and the gauge sprite.
     * The centred prompts and the cancel button are drawn afterwards in screen coordinates.
     */
    private void drawWorld(Graphics g) {
       
       // Everything up to the matching translate back is drawn in world coordinates, scrolled by
       // phase and cameraY. The two translates must stay paired or the prompts and cancel button
       // below are drawn offset too.
       g.translate(-phase, -cameraY);
       // Eight tiles 264 px apart cover 0 to 2112 px of the scrolled world.
       for (int k = 0; k < 8; k++) {
     	  g.drawImage(backgroundImage, 0 + (k * 264), screenHeight - backgroundImage.getHeight(),  Graphics.TOP | Graphics.LEFT);
       	
       }
        g.drawImage(bottomBanner, 0, screenHeight - bottomBanner.getHeight(),  Graphics.TOP | Graphics.LEFT);
        if (enemyCount == 0) {
        	  
        	// trim the trail while it is longer than seven entries
        	for (int b = 0; b < 2 && explosions.size() > 7; ++b) {
       
        		// Because b advances while the vector shrinks, the second pass removes what was
        		// index 2, not 1. From 9 entries the old indices 0 and 2 go, leaving 7. At most
        		// two are dropped per frame.
        		explosions.removeElementAt(b);
        	}
        
        	for (int b = 0; b < 2 && eventQueue.size() > 7; ++b)
        	{
              eventQueue.removeElementAt(b);
        	}
        	// explosions holds the x and eventQueue the y of the same entry, as strings at the
        	// same index. Both must stay the same length and hold integer text, or elementAt or
        	// parseInt throws.
        	for (int b = 0; b < explosions.size(); ++b) {
        		
        		if (bonusTimer <= 6) {
        		  if (b < 4 && level2 > 4)
        		  {
        		// With b below 4 this picks frames 4 down to 1. The other branch allows b below 5,
        		// so bombBlastImages needs at least five entries.
        		g.drawImage(bombBlastImages[Math.abs(4 - b)], Integer.parseInt(explosions.elementAt(b).toString()), Integer.parseInt(eventQueue.elementAt(b).toString()) - 2, Graphics.TOP | Graphics.LEFT);
        		  }
        		}
        		else
        		{
        		 if (b < 5 && bombs[activeTower].state == 1  && level2 > 4)
      		      {
        		g.drawImage(bombBlastImages[4 - b], Integer.parseInt(explosions.elementAt(b).toString()), Integer.parseInt(eventQueue.elementAt(b).toString()) - 13, Graphics.TOP | Graphics.LEFT);
      		      }
        		}
        	
        	}
        }
        else if (enemyCount == otherSide) {
          for (int b = 0; b < 2 && explosions.size() > 7; ++b) {
        	  explosions.removeElementAt(b);
          }
          
          for (int b = 0; b < 2 && eventQueue.size() > 7; ++b) {
        		 
        	  eventQueue.removeElementAt(b);  
          }
          
          for (int b = 0; b < explosions.size(); ++b) {
        	  
        	  
        	  if (hudX < 7) {
        		  if (b < 5 && altSlots[activeRock].state == 1 && level2 > 4)
        		  {
            // With b below 5 this reads frames 4 down to 0, so effectFrames needs at least five
            // entries.
            g.drawImage(effectFrames[4 - b], Integer.parseInt(explosions.elementAt(b).toString()) - 10, Integer.parseInt(eventQueue.elementAt(b).toString()) - 15, Graphics.TOP | Graphics.LEFT);
        		  }
        	  }
        	  else {
        		  
        		  if (b < 5 && altSlots[activeRock].state == 1 && level2 > 4)
        		  {
            g.drawImage(effectFrames[4 - b], Integer.parseInt(explosions.elementAt(b).toString()) - 20, Integer.parseInt(eventQueue.elementAt(b).toString()) - 15, Graphics.TOP | Graphics.LEFT);
        		  }
        	  }
        	
        	  
          }
        }
        
       for (int i = 0; i < bombs.length; ++i) {
    	   
    	   // Only states 0 and 1 are drawn; any other state hides the block.
    	   if (bombs[i].state == 0 || bombs[i].state == 1) {
    		   bombs[i].paint(g);
    		   
    	   }
    	   
       }
       
       for (int i = 0; i < altSlots.length; ++i) {
    	   
    	   if (altSlots[i].state == 0 || altSlots[i].state == 1) {
    		  altSlots[i].paint(g);
    	   }
    	   
       }
       
       if (aiming) {
    	   // A negative aimFrame hides the aim image.
    	   if (aimFrame >= 0) {
    		   if (enemyCount == 0) {
    	           g.drawImage(bombImages[aimFrame], aimX - 60, aimY - 58, Graphics.TOP | Graphics.LEFT);
    		   }
    		   else if (enemyCount == otherSide) {
    			   g.drawImage(bombImages[aimFrame], aimX - 57, aimY - 57, Graphics.TOP | Graphics.LEFT);
    		   }
           }
       }
       
       if (dragging) {
    	   if (enemyCount == 0) {	   
    	// Both sides share this sprite, so its transform is set before every paint. Without this
    	// reset, a mirror set for the other side would stick.
    	sprites[gaugeLevel].setTransform(Sprite.TRANS_NONE);
    	sprites[gaugeLevel].setPosition(markerX, markerY);
   	    sprites[gaugeLevel].paint(g);
    	   }
    	   else if (enemyCount == otherSide) {
    		
    		   
    		   sprites[gaugeLevel].setRefPixelPosition(0, 0);
    		   sprites[gaugeLevel].setTransform(Sprite.TRANS_MIRROR);
    		   sprites[gaugeLevel].setPosition(markerX, markerY);
      	       sprites[gaugeLevel].paint(g);
    	   }
 	       
   	  
       }
       
       // Undoes the world offset so the centred prompts and the cancel button stay fixed on
       // screen.
       g.translate(phase, cameraY);
      
       if (screenState != 5) {
       
    	   if (actionMode == 0) {
    		   if (aiTicks < 12) {
    			   if (level == 0) {
    	            g.drawImage(doorImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
    			   }
    			   else {
    				   g.drawImage(keyImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);   
    			   }
    			   }
    		   
    	   }
    	   else if (actionMode == 1) {
    		   if (aiTicks < 12 && level == 0) {
             g.drawImage(cursorOffImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
    		   }
    		   else if (aiTicks < 12 && level == 1) {
                 g.drawImage(bulletImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
        		   }
    		   
    	   }
    	   
       }
       cancelButton.paint(g);
       
       
    }
    
    /**
     * Stores the pressed key in lastKey. Keys are normalised to a number-key code, or to keyRight
     * or gravity for soft keys.
     */
    protected final void keyPressed(int keyCode) {
    	
    	// soft keys, matched on their absolute code
    	switch (Math.abs(keyCode)) {
    	case 6:
    	case 21:
    	  // Returns here so a soft key never reaches the number-key switch.
    	  lastKey = keyRight;
    	  return;
    	case 7:
    	case 22:
    	  lastKey = gravity;
    	  return;
    	}
    		
    	// number keys and their QWERTY letter equivalents
        switch (keyCode) {
        case Canvas.KEY_NUM2:
        case 't':
        case 'T':
         lastKey = Canvas.KEY_NUM2;
         break;
        case Canvas.KEY_NUM4:
        case 'f':
        case 'F':
      	lastKey = Canvas.KEY_NUM4;
          
          break;
        
        case Canvas.KEY_NUM5:
        case 'g':
        case 'G':
      	lastKey  = Canvas.KEY_NUM5;
            break;
        case Canvas.KEY_NUM6:
        case 'h':
        case 'H':
          lastKey = Canvas.KEY_NUM6;
            break;
        case Canvas.KEY_NUM8:
        case 'b':
        case 'B':
          lastKey = Canvas.KEY_NUM8;
            
            break;
        case Canvas.KEY_STAR:
        case 'u':
        case 'U':
          lastKey = Canvas.KEY_STAR;
            
            break;
        case Canvas.KEY_POUND:
        case 'j':
        case 'J':
      	lastKey = Canvas.KEY_POUND;
      	
 	    
            break;
            
        default:
        
            
        switch (getGameAction(keyCode))
        {
        case Canvas.UP:
      	// Game actions are replayed as number key codes. These match a case above and break, so
      	// the recursion ends after one step and both inputs give the same lastKey.
      	keyPressed(KEY_NUM2);
            break;
        case Canvas.DOWN:
          keyPressed(Canvas.KEY_NUM8); 
          break;
        case Canvas.LEFT:
          keyPressed(Canvas.KEY_NUM4);
      	break;
        case Canvas.RIGHT:
          keyPressed(Canvas.KEY_NUM6);
      	break;
        case Canvas.FIRE:
          keyPressed(KEY_NUM5);
            break;
        }
       
        }
    	 
    }
	
	protected final void hideNotify() {
		if (screenState == 1) {
		// Returning to the menu with expanded set makes the resume button active on page 1.
		gameState.expanded = true;
		setState(0);
		}
	}

	protected final void keyReleased(int keyCode) {
        // Any release clears lastKey, even the release of a key other than the one held.
        lastKey = 0;
    }
    
    protected final void keyRepeated(int keyCode) {
    }

    protected final void pointerPressed(int x, int y) {
    	
    	
        switch (screenState) {
        
        case 0: {
          // touch handling of the menu screens
          MenuScreen menu = gameState;
          boolean pressed = false;
          switch (menu.page) {
          case 1:
        	  // The resume button is only tested once expanded. A hit there skips the other
        	  // buttons.
        	  if (menu.expanded && (pressed = menu.resumeButton.press(x, y))) {
        		  menu.selected = 0;
        	  }
        	  if (!pressed) {
        		  if (menu.startButton.press(x, y)) {
        			  menu.selected = 1;
        		  }
        		  else if (menu.optionsButton.press(x, y)) {
        			  menu.selected = 2;
        		  }
        		  else if (menu.helpButton.press(x, y)) {
        			  menu.selected = 3;
        		  }
        		  else if (menu.aboutButton.press(x, y)) {
        			  menu.selected = 4;
        		  }
        		  else if (menu.exitButton.press(x, y)) {
        			  menu.selected = 5;
        		  }
        	  }
        	  break;
          case 2:
        	  if (menu.soundOn) {
        		  if (menu.soundOnButton.press(x, y)) {
        			  menu.optionIndex = 0;
        		  }
        	  }
        	  else {
        		  if (menu.soundOffButton.press(x, y)) {
        			  menu.optionIndex = 0;
        		  }
        	  }
        	  if (menu.vibrateOn) {
        		  // Only the vibrate buttons set pressed, so a hit on a sound button still lets
        		  // the back button be tested.
        		  if (pressed = menu.vibrateOnButton.press(x, y)) {
        			  menu.optionIndex = 1;
        		  }
        	  }
        	  else if (pressed = menu.vibrateOffButton.press(x, y)) {
        		  menu.optionIndex = 1;
        	  }
        	  if (!pressed) {
        		  menu.backButton.press(x, y);
        	  }
        	  break;
          case 3:
        	  // a touch near the right edge moves the scroll bar
        	  if (!(pressed = menu.scrollBar.press(x, y)) && x > menu.width - 30 && y > menu.scrollBar.y && y < menu.scrollBar.y + menu.scrollBar.height) {
        		  menu.scrollBar.thumbY = y;
        	  }
        	  if (!pressed) {
        		  menu.backButton.press(x, y);
        	  }
        	  break;
          case 4:
        	  menu.backButton.press(x, y);
        	  break;
          case 5:
        	  if (pressed = menu.yesButton.press(x, y)) {
        		  menu.choice = 0;
        	  }
        	  else if (pressed = menu.noButton.press(x, y)) {
        		  menu.choice = 1;
        	  }
        	  if (!pressed) {
        		  menu.backButton.press(x, y);
        	  }
        	  break;
          case 6:
        	  if (pressed = menu.okButton.press(x, y)) {
        		  menu.choice = 0;
        	  }
        	  if (!pressed) {
        		  menu.backButton.press(x, y);
        	  }
        	  break;
          default:
        	  break;
          }
          break;
        }
        case 1:
            
          
          switch (level)
          {
          case 0:
            
              
        	  cancelButton.press(x, y);
        	
        	switch(actionMode)
        	{
        	case 0: 
        		firing = true;
        	if (x < 150 && phase == 0) {
        	// The previous bomb is deselected first and the hit one gets state 1. active ends true
        	// only on a hit, since the loop breaks there. With an empty bombs array active keeps
        	// its old value.
        	bombs[activeTower].state = 0;
            for (int i = 0; i < bombs.length; i++) {
            	if (rectsOverlap(bombs[i].x, bombs[i].y, bombs[i].width, bombs[i].height, x, y, 3, 3)) {
            		activeTower = i;
            		System.out.println("currentBomb:" + activeTower);
            		
            		bombs[activeTower].state = 1;
            		active = true;
            		break;
            	}
            	else {
            		active = false;
            	}
            	
            }
            
            if (active && x < 150)
            {
              
              dragStartX = x;
              dragY = y;
        	  dragX = x;
        	  dragY2 = y;
            }
            else {
                // Minus one in all four drag fields marks that no bomb is being dragged.
                dragStartX = -1;
              dragY = -1;
              dragX = -1;
              dragY2 = -1;
            }
            
    		}
            
            // Inside the picking area at phase 0 a touch only picks. Anywhere else it becomes the
            // start of a scroll drag. This break leaves the actionMode switch.
            if (phase == 0) {
          	  if (x < 150) {
          		break;
          	  }
          	  else {
          		  dragStartX = x;
          	  }
          	  
        	}
            else {
            	dragStartX = x;
            }
            
        	break;
        	case 2:
        		firing = true;
        		break;
        	case 3:
        		firing = true;
        		break;
        		default:
        			break;
        
        } 
      
          break;
          case 1:
        	  cancelButton.press(x, y);
            	
            	switch(actionMode)
            	{
            	case 0: 
            		firing = true;
        	  if (x < 150 && phase == 0) {
          		bombs[activeTower].state = 0;
                for (int i = 0; i < bombs.length; i++) {
                	if (rectsOverlap(bombs[i].x, bombs[i].y, bombs[i].width, bombs[i].height, x, y, 3, 3)) {
                		activeTower = i;
                		System.out.println("currentBomb:" + activeTower);
                		
                		bombs[activeTower].state = 1;
                		active = true;
                		break;
                	}
                	else {
                		active = false;
                	}
                	
                }
                
                if (active && x < 150)
                {
                  
                  dragStartX = x;
                  dragY = y;
            	  dragX = x;
            	  dragY2 = y;
                }
                else {
                    dragStartX = -1;
                  dragY = -1;
                  dragX = -1;
                  dragY2 = -1;
                }
                
        		}
                
                if (phase == 0) {
              	  if (x < 150) {
              		break;
              	  }
              	  else {
              		  dragStartX = x;
              	  }
              	  
            	}
                else {
                	dragStartX = x;
                }
            		break;
            	case 1:
            		firing = true;
            		
            		// rocks can only be picked while the view is scrolled to the far end
            		if (phase == (designWidth - clipWidth))
            		{
            		 // Only touches right of x 90 can pick a rock. Touches left of it start a
            		 // scroll instead.
            		 if (x > 90)  {
            			altSlots[activeRock].state = 0;
            		 for (int i = 0; i < altSlots.length; i++) {
            			 // Rocks are hit-tested in world coordinates, so the touch x is shifted by
            			 // phase. Bombs need no shift because they are only picked while phase is
            			 // 0.
            			 if (rectsOverlap(altSlots[i].x, altSlots[i].y, altSlots[i].width, altSlots[i].height, x + phase, y, 3, 3)) {
                    		activeRock = i;
                    		System.out.println("currentRock:" + activeRock);
                    		
                    		altSlots[activeRock].state = 1;
                    		active = true;
                    		break;
                    	}
                    	else {
                    		active = false;
                    	}
                        }		
                    
                    if (active && x > 90 && phase == (designWidth - clipWidth))
                    {
                      
                      dragStartX = x;
                      dragY = y;
            		  dragX = x;
            		  dragY2 = y;
                    }
                    else {
                        dragStartX = -1;
                      dragY = -1;
                      dragX = -1;
                      dragY2 = -1;
                    }
             }		
                    
            		}
                    
            		if (phase == (designWidth - clipWidth)) {
            		if (x < 90) {
            		  dragStartX = x;
            		}
            		}
            		else {
            			dragStartX = x;

            		}
            		
            		break;
            	case 2:
            		firing = true;
            		break;
            	case 3:
            		firing = true;
            		break;
            	default:
            		break;
            	}
          break;
          }
        
          break;
        case 3:
        	break;
        case 4:
          break;
        case 5:
          // Back is only accepted at level 2 and before a disconnect has been requested.
          if (level == 2 && !disconnectRequested) backButton.press(x, y);
          break;
        case 10:
       
        	switch (instanceCounter) {
	        	case 0:
	        		if (buttonLeft.press(x, y)) {
	            		
	            		cursor = 0;
	            	break;
	            	} 
	    	        	// Fallback hit box at x 310, y 104, the size of buttonImage. state is set
	    	        	// by hand because press did not register the touch.
	    	        	if (y > 104 && y < 104 + buttonImage.getHeight() && x > 310 && x < 310 + buttonImage.getWidth()) {
	    	                   cursor = 0;
	    	                   buttonLeft.state = 1;
	  	                   	break;
	  	                   }
	        		
        	        if (buttonRight.press(x, y)) {
        		  
        		             cursor = 1;      
        		             break;
        	        }
          	           if (y > 104 && y < 104 + buttonImage.getHeight() && x > 466 && x < 466 + buttonImage.getWidth()) {
            		       cursor = 1;
	                       buttonRight.state = 1;
		                   	break;
		                   }
            	   // Reached only when neither button nor its hit box was touched.
            	   backgroundLayer.press(x, y);
            break;
        
        	case 1:
        		if (this.devices.size() > 0) {
        		cursor = -1;
        		listItem.y = clipHeight - 285;
        		// each list row sits below the previous one
        		for (byte i = 0; i < devices.size(); ++i)
				{
        			// The single listItem button is moved to each row in turn. With a
        			// joinRoomButton height of 40, rows start 0, 42 and 84 px below clipHeight -
        			// 285. cursor stays -1 when no row is hit.
        			listItem.y = (clipHeight - 285) + i * (joinRoomButton.height + 2);
                  
            		if (listItem.press(x, y)) {
                  	  cursor = i;
                  	  break;
                    }
            	      
                 }	
			 
        		
        		System.out.println("pressed:" + cursor);
				
        		
        		}
        		else {
        			backButton.press(x, y);
        		}
        		
          break;
        
          }
          break;
        }
    }
    

    }
