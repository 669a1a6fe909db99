import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// this class is intended to draw sprite on canvas
public final class GameSprite {
    Image image; // sprite image
    int width,height; // image size

    /**
     * Direction 0 to 7 also picks the frame row. draw shifts the image up by height*direction, so
     * the strip holds one frame per direction stacked vertically. For example, with height 16 and
     * direction 3 the image is drawn 48 pixels above posY.
     */
    int direction = 0; // sprite direction
    int posX, posY; // sprite position
    /**
     * The collision box spans posX+offsetX to posX+offsetX+collWidth, and the same on y, so it can
     * be smaller than the drawn frame.
     */
    int offsetX = 0, offsetY = 0; // sprite collision offset to image edge
    int collWidth, collHeight; // sprite collision area width and height
    int boundLeft, boundTop, boundWidth, boundHeight; // sprite move bounds
    int stepX, stepY; // sprite steps
    int startX, startY; // start position
    boolean visible = true; // sprite visibility flag
    boolean active = true; // sprite active state flag

    static int[][] directions;

    static {
        // unit vectors of the eight sprite directions
        directions = new int[][] { {1,0},  {1,-1},  {0,-1},  {-1,-1},
                                   {-1,0}, {-1,1},  {0,1},  {1,1}};
    }

    public GameSprite(Image image,
                      int width, int height,
                      int posX, int posY,
                      int offsetX, int offsetY,
                      int collWidth, int collHeight,
                      int boundLeft, int boundTop, int boundWidth, int boundHeight,
                      int stepX, int stepY, int directionX, int directionY, int type) {

        this.image = image;
        this.width = width;
        this.height = height;
                
        this.posX = posX;
        this.posY = posY;
        this.startX = this.posX; // save it as start position
        this.startY = this.posY; // save it as start position
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.collWidth = collWidth;
        this.collHeight = collHeight;

        this.boundLeft = boundLeft;
        this.boundTop = boundTop;
        this.boundWidth = boundWidth;
        this.boundHeight = boundHeight;

        // Only magnitudes are kept, and any sign passed in for a step is dropped.
        this.stepX = Math.abs(stepX);
        this.stepY = Math.abs(stepY);

        // The signs of directionX and directionY pick the start direction; 0, 0 keeps 0.
        for ( int d=0; d<8; d++ )
            if ( directions[d][0] == sign(directionX) && directions[d][1] == sign(directionY) )
                this.direction = d;
    }

    // returns sign for integer
    public static final int sign( int v ) {
        // Maps any int to -1, 0 or 1; for example sign(-7) is -1.
        if ( v > 0 )
            return 1;
        else
            if ( v < 0 )
                return -1;
            else
                return 0;
        
    }
    
    // checks collision with another sprite
    public int collidesWith(GameSprite o2) {  // o2- potencjalny goryl
       // Axis-aligned box test. It returns -1 as soon as one box lies wholly above, left of, below
       // or right of the other, otherwise 1. The tests use strict <, so boxes that only share an
       // edge count as colliding.
       if(o2.posY + o2.offsetY + o2.collHeight < this.posY + this.offsetY)
            return -1;
       if(this.posX + this.offsetX + this.collWidth < o2.offsetX + o2.posX)
            return -1;
       if(this.offsetY + this.posY + this.collHeight < o2.offsetY + o2.posY)
            return -1;
       if(o2.offsetX + o2.posX + o2.collWidth < this.posX + this.offsetX)
            return -1;

        return 1;
    }

    // checks collision between sprite and rectangular area
    public int collidesRect(int rectX, int rectY, int w, int h) {
       // Same test against the rectangle rectX, rectY, w, h. A rectangle edge that meets the box
       // edge counts as a hit.
       if(rectY + h < this.posY + this.offsetY)
            return -1;
       if(this.posX + this.offsetX + this.collWidth < rectX)
            return -1;
       if(this.offsetY + this.posY + this.collHeight < rectY)
            return -1;
       if(rectX + w < this.posX + this.offsetX)
            return -1;

        return 1;
    }

// moves sprites touching a row of squares, starting at this sprite's centre, from one vector to the other
    public int collectAdjacent(int[] steps, int[] start, byte iterations, byte squareSize, Vector sprites,Vector caught,boolean aimAssist, int[] params) {
        // Every sprite whose box meets a squareSize square is counted and moved to caught. The
        // first square is centred on this sprite's collision box and each iteration advances it
        // by steps. For example, box x 10, collWidth 20 and squareSize 8 give a first left edge
        // of 16, and steps {4,0} put the next one at 20.
        int caughtCount=0;
        for ( int i=0; i<iterations; i++ ) {
            // calculate position of every element
            int cx = this.posX+this.offsetX+this.collWidth/2-squareSize/2 + steps[0]*i;
            int cy = this.posY+this.offsetY+this.collHeight/2-squareSize/2 + steps[1]*i;
            // params ends up holding the corner of the last square tested. It is left untouched
            // when iterations is 0.
            params[0] = cx;
            params[1] = cy;
            // check collision of current segment
            for ( int c=0; c<sprites.size(); c++ ) {
                GameSprite candidate = (GameSprite)sprites.elementAt(c);
                if ( candidate.collidesRect(cx,cy,squareSize,squareSize) > 0 ) { // we've detected collision between sprites
                    caughtCount++;
                    sprites.removeElementAt(c--); // remove candidate sprite from vector; the next one moves into slot c
                    caught.addElement(candidate); // add candidate to vector of caught sprites
                }
            }
        }
        return caughtCount;
    }

// try to move object to specified position
    public int tryMove(int moveX, int moveY, int stepX, int stepY, Vector walls, Vector stones, Vector pickups) {
        int collision = 0;
        // The candidate position is the current one plus the move times the step; for example,
        // moveX -1 with stepX 3 gives posX-3.
        int x = this.posX+moveX*stepX;
        int y = this.posY+moveY*stepY;
        boolean fcoll = false;
        // Walls and stones only block the move. They are tested against this sprite's collision
        // box placed at the candidate position.
        for ( int c=0; c<walls.size(); c++ ) {          //checking collisions with obstacles
                 GameSprite candidate  = (GameSprite)walls.elementAt(c);
                 if ( candidate.collidesRect( x+this.offsetX,
                                    y+this.offsetY,
                                    this.collWidth,
                                    this.collHeight ) > 0 )
                fcoll = true;

            }

        for ( int c=0; c<stones.size(); c++ ) {          //checking collisions with stones
                 GameSprite candidate  = (GameSprite)stones.elementAt(c);
                 if ( candidate.collidesRect( x+this.offsetX,
                                    y+this.offsetY,
                                    this.collWidth,
                                    this.collHeight ) > 0 )
                fcoll = true;
            }

        // Pickups never block. A pickup the candidate box touches is taken out of the vector and
        // the result becomes 1.
        for ( int c=0; c<pickups.size(); c++ ) {                 // checking for collision with pickups
            GameSprite candidate = (GameSprite)pickups.elementAt(c);
                if ( candidate.collidesRect( x+this.offsetX,
                                    y+this.offsetY,
                                    this.collWidth,
                                    this.collHeight ) > 0 ) {
                                        pickups.removeElementAt(c);
                                        collision = 1;
                                    }
            }

        if ( !fcoll ) {                 // move only when nothing blocks the way, keeping within the bounds
            // Past the left or top bound the sprite snaps so its collision box starts exactly on
            // the bound. Past the right or bottom bound that axis keeps its old position.
            if ( x + this.offsetX >= this.boundLeft ) {
                if ( x + this.collWidth <= this.boundLeft+this.boundWidth )
                    this.posX = x;
            }
            else
                this.posX = this.boundLeft-this.offsetX;
            if ( y + this.offsetY >= this.boundTop ) {
                if ( y + this.collHeight <= this.boundTop+this.boundHeight )
                    this.posY = y;
            }
            else
                this.posY = this.boundTop-this.offsetY;
        }
        else
            System.out.println( " Tu nie mozesz isc" );
        // 0 when no pickup was touched, 1 otherwise. A blocked move can still return 1.
        return collision;
    }

    // this method moves the sprite one step towards the given sprite
    public boolean chase(GameSprite capturedSprite) {
        // The sprite moves at most one pixel per axis per call, so both axes close in together.
        int stepx = 1;
        int stepy = 1;
        int distanceX = 0;
        int distanceY = 0;
        
        //displacement for x axis
        distanceX = capturedSprite.posX - this.posX;
        int moveX = 0;
        if ( distanceX > 0 ) {
            moveX = 1;
            if ( Math.abs(distanceX) >= stepx ) 
                this.posX += stepx;
             else
                this.posX += distanceX;
        }
       else   
            if ( distanceX < 0 )
            {
                moveX = -1;
               if ( Math.abs(distanceX) >= stepx )
                 this.posX -= stepx;
                else
                    this.posX -= distanceX;
            }

        //displacement for y axis
        distanceY = capturedSprite.posY - this.posY;
        int moveY = 0;
        if ( distanceY > 0 ) {
            moveY = 1;
            if ( Math.abs(distanceY) >= stepy ) 
                this.posY += stepy;
            else
               this.posY += distanceY;
         }
        else
            if ( distanceY < 0 ) {
                moveY = -1;
                    if ( Math.abs(distanceY) >= stepy )
                         this.posY -= stepy;
                    else
                         this.posY -= distanceY;
            }
        
        // Directions use the same indices as the frame rows in draw. When the sprite is level with
        // the target on both axes, it faces right.
        if ( moveX == 1 && moveY == 0 )
            this.direction = 0; //turn right
        else
            if ( moveX == 1 && moveY == -1 )
                this.direction = 1; // turn right and up
            else
                if ( moveX == 0 && moveY == -1 )
                    this.direction = 2; // turn up
                else
                    if ( moveX == -1 && moveY == -1 )
                        this.direction = 3; // turn left and up
                    else
                        if ( moveX == -1 && moveY == 0 )
                            this.direction = 4; // turn left
                        else
                            if ( moveX == -1 && moveY == 1 )
                                this.direction = 5; // turn left and down
                            else
                                if ( moveX == 0 && moveY == 1 )
                                    this.direction = 6; // turn down
                                else
                                    if ( moveX == 1 && moveY == 1 )
                                        this.direction = 7; // turn right and down
                                    else
                                        this.direction = 0; // turn right (default)

        // on contact the sprite is hidden and true is returned
        if ( this.collidesWith(capturedSprite) > 0 ) {
            this.visible = false;
            return true;
        }
        return false;
    }
    
    // this method draws the sprite on the canvas
    public final void draw(Graphics g) {

        if ( this.visible ) {
            // save canvas clip setting
            int oldWidth = g.getClipWidth();
            int oldHeight = g.getClipHeight();
            int oldX = g.getClipX();
            int oldY = g.getClipY();

            // Clip to one frame so only the row for the current direction shows, then restore the
            // caller's clip so later drawing is not cut off.
            g.setClip( this.posX, this.posY, this.width, this.height );
            g.drawImage( this.image, this.posX, this.posY-this.height*Math.abs(this.direction), Graphics.TOP|Graphics.LEFT);
            g.setClip( oldX, oldY, oldWidth, oldHeight);
        }
    }
}
