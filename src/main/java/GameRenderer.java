/*
 * Runs the game loop on its own thread and holds the static state that input handling and drawing
 * share. The loop ticks every 100 ms. Each tick updates the GameScreen and requests a repaint,
 * which the canvas answers by calling setGraphics. Every drawing helper then uses the Graphics
 * stored there until the next paint. Key events from the canvas set pressed and held flags on
 * GameScreen, and pressKey also asks the screen to refresh at once. start must run before any key
 * event or paint, because the key handlers read the static canvas and drawing needs the font.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameRenderer implements Runnable
{
    /**
     * Set on each paint and null until the first one; every drawing helper does nothing while it
     * is null.
     */
    private static Graphics graphics = null;
    
    public static Font font = null;
    public static int lastKeyCode = 0;
    /**
     * A default until start replaces it with the real height of the small system font.
     */
    public static int fontHeight = 8;
    public static GameScreen game = null;	
	
    /**
     * Volatile so the loop thread sees the write made by stop; the loop then exits on its next
     * check, within about 10 ms.
     */
    private volatile boolean stopped = false;

    /**
     * When true, game-action keys (arrows and fire) are ignored and every tick repaints instead of
     * every second one.
     */
    static boolean fullCanvas = false;

    static Canvas canvas = null;
    
    public static String platform = null;
	
    /**
     * Counts 100 ms ticks since the loop began; its parity decides which ticks repaint.
     */
    public static long frameCount = 0L;
    
    GameRenderer()
    {
        // Null where the platform does not define the property.
        platform = System.getProperty("microedition.platform");
    }

    final void start(wwMain midlet, Canvas canvas)
    {
        // The canvas field is static, so this sets it for the static key handlers, which call
        // getGameAction on it.
        this.canvas = canvas;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Other layout code, such as InfoPanel's height and button size, is built from this value.
        fontHeight = font.getHeight();
        // The screen is built before the thread starts, so the first tick already has a game to
        // update.
        game = new GameScreen(this);
        // Runs the loop on a new thread, so this method returns at once.
        new Thread(this).start();
    }
	
    public final void stop()
    {
        if (null != game)
        {
            // The network is shut down first; the loop thread keeps ticking until it next reads
            // stopped.
            game.stopNetwork();
        }
        stopped = true;
    }
	
    public final int getCanvasWidth()
    {
        return canvas.getWidth();
    }

    public final int getCanvasHeight()
    {
        return canvas.getHeight();
    }
	
    static final boolean isRepaintFrame()
    {
        // Outside full-canvas mode only even-numbered ticks repaint, so at one tick per 100 ms the
        // screen redraws five times a second; full-canvas mode redraws on every tick, ten times a
        // second.
        if (!fullCanvas)
        {
            if ((frameCount & 1) == 0)
            {
                return true;
            }
            return false;
        }
        return true;
    }
	
    public final void run()
    {
        // Starting at the current time makes the first tick fire on the first pass through the
        // loop.
        long nextFrameTime = System.currentTimeMillis();
        long currentTime;
        while (!stopped)
        {
            currentTime = System.currentTimeMillis();
            if (currentTime >= nextFrameTime)
            {
                // The next tick is timed from when this one was noticed, so a late tick pushes
                // later ones back and missed ticks are never caught up.
                nextFrameTime = currentTime + 100;
                frameCount++;
                if (null != game)
                {
                    game.update();
                }
                game.lastNetworkTime++;
                if (isRepaintFrame())
                {
                    // serviceRepaints does not return until the pending paint, and so game.render,
                    // has run, so the next update cannot start while a frame is being drawn.
                    canvas.repaint();
                    canvas.serviceRepaints();
                    currentTime = System.currentTimeMillis();
                }
            }
            try
            {
                // Polling every 10 ms means a tick can start up to about 10 ms after its scheduled
                // time.
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
    
    /**
     * Clears the pressed flag for the released key and leaves the held flags set by pressKey as
     * they are.
     */
    static final void releaseKey(int keyCode)
    {
        // The game action is looked up as well because one key can be both a digit and a game
        // action, and both groups are cleared.
        int gameAction = canvas.getGameAction(keyCode);
        switch (keyCode)
        {
        case Canvas.KEY_POUND:
            GameScreen.poundPressed = false;
            break;
        case Canvas.KEY_STAR:
            GameScreen.starPressed = false;
            break;
        case Canvas.KEY_NUM0:
            GameScreen.digit0Pressed = false;
            break;
        case Canvas.KEY_NUM1:
            GameScreen.digit1Pressed = false;
            break;
        case Canvas.KEY_NUM2:
            GameScreen.digit2Pressed = false;
            break;
        case Canvas.KEY_NUM3:
            GameScreen.digit3Pressed = false;
            break;
        case Canvas.KEY_NUM4:
            GameScreen.digit4Pressed = false;
            break;
        case Canvas.KEY_NUM5:
            GameScreen.digit5Pressed = false;
            break;
        case Canvas.KEY_NUM6:
            GameScreen.digit6Pressed = false;
            break;
        case Canvas.KEY_NUM7:
            GameScreen.digit7Pressed = false;
            break;
        case Canvas.KEY_NUM8:
            GameScreen.digit8Pressed = false;
            break;
        case Canvas.KEY_NUM9:
            GameScreen.digit9Pressed = false;
            break;
        default:
            break;
        }
        // Arrow and fire releases are tracked only outside full-canvas mode, matching pressKey.
        if (!fullCanvas)
        {
            switch (gameAction)
            {
            case Canvas.UP:
                if (!fullCanvas)
                {
                    GameScreen.upPressed = false;
                }
                break;
            case Canvas.DOWN:
                if (!fullCanvas)
                {
                    GameScreen.downPressed = false;
                }
                break;
            case Canvas.LEFT:
                if (!fullCanvas)
                {
                    GameScreen.leftPressed = false;
                }
                break;
            case Canvas.RIGHT:
                if (!fullCanvas)
                {
                    GameScreen.rightPressed = false;
                }
                break;
            case Canvas.FIRE:
                GameScreen.actionPressed = false;
                break;
            }
        }
    }

    /**
     * Records the key in lastKeyCode and sets the pressed flag, and for most keys a held flag, for
     * any digit, star, pound or game action it matches. It then asks the screen to update at once
     * instead of waiting for the next tick.
     */
    static final void pressKey(int keyCode)
    {
        lastKeyCode = keyCode;
        int gameAction = canvas.getGameAction(keyCode);
        switch (keyCode)
        {
        case Canvas.KEY_POUND:
            GameScreen.poundPressed = true;
            break;
        case Canvas.KEY_STAR:
            GameScreen.starPressed = true;
            GameScreen.starHeld = true;
            break;
        case Canvas.KEY_NUM0:
            GameScreen.digit0Pressed = true;
            GameScreen.digit0Held = true;
            break;
        case Canvas.KEY_NUM1:
            GameScreen.digit1Pressed = true;
            GameScreen.digit1Held = true;
            break;
        case Canvas.KEY_NUM2:
            GameScreen.digit2Pressed = true;
            GameScreen.digit2Held = true;
            break;
        case Canvas.KEY_NUM3:
            GameScreen.digit3Pressed = true;
            GameScreen.digit3Held = true;
            break;
        case Canvas.KEY_NUM4:
            GameScreen.digit4Pressed = true;
            GameScreen.digit4Held = true;
            break;
        case Canvas.KEY_NUM5:
            GameScreen.digit5Pressed = true;
            GameScreen.digit5Held = true;
            break;
        case Canvas.KEY_NUM6:
            GameScreen.digit6Pressed = true;
            GameScreen.digit6Held = true;
            break;
        case Canvas.KEY_NUM7:
            GameScreen.digit7Pressed = true;
            GameScreen.digit7Held = true;
            break;
        case Canvas.KEY_NUM8:
            GameScreen.digit8Pressed = true;
            // NOTE : digit 8 is not held
            break;
        case Canvas.KEY_NUM9:
            GameScreen.digit9Pressed = true;
            GameScreen.digit9Held = true;
            break;
        default:
            break;
        }
        if (!fullCanvas)
        {
            switch (gameAction)
            {
            case Canvas.UP:
                if (!fullCanvas)
                {
                    GameScreen.upPressed = true;
                    GameScreen.upHeld = true;
                }
                break;
            case Canvas.DOWN:
                if (!fullCanvas)
                {
                    GameScreen.downPressed = true;
                    GameScreen.downHeld = true;
                }
                break;
            case Canvas.LEFT:
                // The keyCode switch above has already run, so when the 4 key itself maps to LEFT,
                // digit4Pressed is already true and only the digit flags are set; LEFT from
                // another key is also ignored while 4 is pressed or held.
                if (!fullCanvas && !GameScreen.digit4Pressed && !GameScreen.digit4Held)
                {
                    GameScreen.leftPressed = true;
                    GameScreen.leftHeld = true;
                }
                break;
            case Canvas.RIGHT:
                if (!fullCanvas)
                {
                    GameScreen.rightPressed = true;
                    GameScreen.rightHeld = true;
                }
                break;
            case Canvas.FIRE:
                GameScreen.actionPressed = true;
                GameScreen.actionHeld = true;
                break;
            }
        }
        // This runs on the key event thread, not the loop thread, so the screen can update between
        // ticks.
        if (null != game)
        {
            game.updateScreen();
        }
    }
      
    /**
     * Called from the canvas paint. Keeps the Graphics for the helpers below, sets the small font
     * on it, then lets the game draw the whole frame through them.
     */
    static final void setGraphics(Graphics newGraphics)
    {
        graphics = newGraphics;
        graphics.setFont(font);
        if (null != game)
        {
            game.render(graphics);
        }
    }
  
    static final void drawShadowedString(String text, int x, int y, int color, int shadowColor, int anchor)
    {
        if (null != graphics)
        {
            // The shadow goes first, one pixel right and down, so the main text is drawn over it.
            graphics.setColor(shadowColor);
            graphics.drawString(text, x+1, y+1, anchor);
            graphics.setColor(color);
            graphics.drawString(text, x, y, anchor);
        }
    }
	
    static final void drawShadowedStringDefault(String text, int x, int y, int color, int shadowColor)
    {
        if (null != graphics)
        {
            graphics.setColor(shadowColor);
            graphics.drawString(text, x+1, y+1,Graphics.TOP | Graphics.LEFT);
            graphics.setColor(color);
            graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
	
    static final void drawShadowedStringOffset(String text, int x, int y, int shadowColor, int pressedColor, int normalColor, boolean pressed, int anchor)
    {
        // A pressed label is drawn one pixel lower and in pressedColor; otherwise it uses
        // normalColor at the given spot.
        if (pressed)
        {
            drawShadowedString(text, x, y+1, pressedColor, shadowColor, anchor);
        }
        else
        {
            drawShadowedString(text, x, y, normalColor, shadowColor, anchor);
        }
    }
  
    static final void drawShadowedStringOffsetDefault(String text, int x, int y, int shadowColor, int pressedColor, int normalColor, boolean pressed)
    {
        drawShadowedStringOffset(text, x, y, shadowColor, pressedColor, normalColor, pressed, Graphics.TOP | Graphics.LEFT);
    }

    static final void drawCenteredString(String text, int y, int color, int shadowColor)
    {
        if ((null != graphics) && (null != font))
        {
            int textWidth = font.stringWidth(text);
            // Minus binds tighter than the shift, so this is (screenWidth - textWidth) / 2. For
            // example, a 60 px string on a 176 px screen starts at x = 58.
            int x = GameScreen.screenWidth - textWidth >> 1;
            graphics.setColor(shadowColor);
            graphics.drawString(text, x+1, y+1 , Graphics.TOP | Graphics.LEFT);
            graphics.setColor(color);
            graphics.drawString(text, x, y , Graphics.TOP | Graphics.LEFT);
        }
    }
	
    /**
     * Draws a one-pixel outline with the top and left edges in c0 and the bottom and right edges
     * in c1. With x = y = 0, w = 10 and h = 8: the top runs x 0..8 on row 0, the left runs rows
     * 1..6, the bottom runs x 1..8 on row 7, and the right is column 9, rows 1..7.
     */
    public static final void drawBox(int x, int y, int w, int h, int c0, int c1)
    {
        drawLine(x, y, (x+w) - 2, y, c0);
        drawLine(x, y+1, x, (y+h) - 2, c0);
        drawLine(x+1, (y+h) - 1, (x+w) - 2, (y+h) - 1, c1);
        drawLine((x+w) - 1, y+1, (x+w) - 1, (y+h) - 1, c1);
    }

    /**
     * Fills the whole background, then a bar whose width is value/maxValue of w, scaled through
     * 1000000 to keep integer precision. For w = 100, value = 30, maxValue = 120: p = 100000000, p
     * / 120 = 833333, times 30 = 24999990, so pw = 24.
     */
    public static final void drawProgressBar(int x, int y, int w, int h, int value, int maxValue, int color, int colorBg)
    {
        fillRect(x, y, w, h, colorBg);
        if ((value > 0) && (maxValue > 0))
        {
            int norm = 1000000;
            // w must stay at or below 2147, or w times norm exceeds the int range.
            int p = w * norm;
            int pw = (p / maxValue * value) / norm;
            if (h > 1)
            {
                // When h > 1 the filled bar is one pixel shorter than the background, leaving a
                // background strip below it.
                h--;
            }
            // A value above maxValue gives pw > w, so no bar is drawn at all; zero or negative
            // values draw only the background.
            if ((pw > 0) && (pw <= w))
            {
                fillRect(x, y, pw, h, color);
            }
        }
    }

    /**
     * The bar grows upward from y, with the background covering y - h to y. For h = 10, value =
     * 4000, maxValue = 10000: p = 10000000, p / maxValue = 1000, times 4000 = 4000000, so a 4 px
     * bar is filled from y - 4.
     */
    public static final void drawVerticalProgressBar(int x, int y, int w, int h, int value, int maxValue, int color, int colorBg) // HACK : y is the bottom
    {
        int pow;
        fillRect(x, y - h, w, h, colorBg);
        if ((value > 0) && (maxValue > 0))
        {
            int norm = 1000000;
            int p = h * norm;
            // Unlike the horizontal bar there is no upper limit, so a value above maxValue fills
            // past the top of the background.
            pow = value * (p / maxValue);
            pow = pow / norm;
            if (pow > 0)
            {
                fillRect(x, (y-pow), w, pow, color);
            }
        }
    }
	  
    static final void fillRect(int x1, int y1, int width, int height, int color)
    {
        if (null != graphics)
        {
            graphics.setColor(color);
            graphics.fillRect(x1, y1, width, height);
        }
    }
	
    static final void drawLine(int x1, int y1, int x2, int y2, int color)
    {
        if (null != graphics)
        {
            graphics.setColor(color);
            graphics.drawLine(x1, y1, x2, y2);
        }
    }
	
    static final void setClip(int x1, int y1, int width, int height)
    {
        if (null != graphics)
        {
            graphics.setClip(x1, y1, width, height);
        }
    }
	
    static final void resetClip()
    {
        if (null != graphics)
        {
            // Restores drawing to the full GameScreen area after a setClip call.
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        }
    }
	
    static final void drawImage(Image image, int screenX, int screenY)
    {
        if (null != graphics)
        {
            graphics.drawImage(image, screenX, screenY, Graphics.TOP | Graphics.LEFT);
        }
    }
	
    public static final void drawImageWithAnchor(Image img, int x, int y, int anchor)
    {
        if (null != graphics)
        {
            graphics.drawImage(img, x, y, anchor);
        }
    }
	
    static final void drawImageCentered(Image image, int y)
    {
        if (null != graphics)
        {
            // Same halving as drawCenteredString: a 100 px wide image on a 176 px screen goes at x
            // = 38.
            int screenX = (GameScreen.screenWidth - image.getWidth()) >> 1;
            graphics.drawImage(image, screenX, y, Graphics.TOP | Graphics.LEFT);
        }
    }
	
    /**
     * Returns null when the image cannot be created for any reason, so callers must check the
     * result.
     */
    static final Image loadImage(String path)
    {
        Image resultImg = null;
		try
		{
			resultImg = Image.createImage(path);
		}
		catch (Exception e)
		{
		}
      return resultImg;
    }
}
