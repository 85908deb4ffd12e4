import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

final class GameScreen implements CommandListener {
    public static GameScreen instance;
    public int frameCount;
    public int messageTimer;
    public Image tileSheet;
    public Image[][] unitFrames;
    public Image[][] effectFrames;
    public Image titleImage;
    public Image headingImage;
    public Image cursorImage;
    public Image footerImage;
    public GameRenderer renderer;
    public byte[][] tileMap;
    private int[] tileIndex;
    public int screenState;
    public int playState;
    public long lastNetworkTime;
    private long lastCullTime = System.currentTimeMillis();
    private long nextNetworkTick = System.currentTimeMillis();
    private String pendingText;
    private TextBox inputBox;
    private Command okCommand;
    private Command backCommand;
    static int mapHeight = 360;
    static int mapWidth = 360;
    static byte statChoice = 0;
    static int localPlayerIndex = 0;
    static int focusIndex = GameScreen.localPlayerIndex;
    static final byte[][] spriteOffsets = { { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } };
    public int[] drawOrder = null;
    public Creature[] units = new Creature[50];
    public Creature[] particles = new Creature[50];
    public String[] messageLog = new String[5];
    static boolean rightSoftPressed;
    static boolean cancelPressed;
    static boolean upPressed;
    static boolean downPressed;
    static boolean leftPressed;
    static boolean rightPressed;
    static boolean digit0Pressed;
    static boolean digit1Pressed;
    static boolean digit2Pressed;
    static boolean digit3Pressed;
    static boolean digit4Pressed;
    static boolean digit5Pressed;
    static boolean digit6Pressed;
    static boolean digit7Pressed;
    static boolean digit8Pressed;
    static boolean digit9Pressed;
    static boolean starPressed;
    static boolean poundPressed;
    static boolean actionPressed = false;
    static boolean upHeld;
    static boolean downHeld;
    static boolean leftHeld;
    static boolean rightHeld;
    static boolean digit0Held;
    static boolean digit1Held;
    static boolean digit2Held;
    static boolean digit3Held;
    static boolean digit4Held;
    static boolean digit5Held;
    static boolean digit6Held;
    static boolean digit7Held;
    static boolean digit9Held;
    static boolean starHeld;
    static boolean actionHeld = false;
    int cameraX;
    int cameraY;
    static int screenWidth;
    static int screenHeight;
    static int centerX;
    static int centerY;
    static int tilesAcross;
    static int tilesDown;
    static int extraPixelsX;
    static int extraPixelsY;
    public int lastCameraX;
    public int lastCameraY;
    public int weatherPrevX;
    public int weatherPrevY;
    public byte rainActive = 0;
    public byte snowfallActive = 0;
    byte[] dataBuffer;
    DataInputStream dataStream;
    short[] spriteSizes;
    short spriteIndex = 0;
    short spriteCount = 0;
    String[] floatingMessages = new String[6];
    byte[] floatingMessageTimers = new byte[6];
    int floatingMessageCount = 0;
    public boolean renderEnabled = false;
    Random random = new Random();
    int lastInputKeyCode;
    int inputMode;
    char[] inputChars = null;
    char[] loginName = new char[11];
    char[] loginPassword = new char[11];
    char[] nameChars = new char[11];
    char[] chatChars;
    long keyTime;
    long lastKeyTime;
    int inputCursor = -1;
    int keyRepeat = 0;
    final char[][] keyChars = { { ' ', '0', '.', ',', '-', '_' }, { '1', '.', ',', '?', '!', '-' }, { 'a', 'b', 'c', '2', 'A', 'B' },
            { 'd', 'e', 'f', '3', 'D', 'E' }, { 'g', 'h', 'i', '4', 'G', 'H' }, { 'j', 'k', 'l', '5', 'J', 'K' }, { 'm', 'n', 'o', '6', 'M', 'N' },
            { 'p', 'q', 'r', 's', '7', 'P' }, { 't', 'u', 'v', '8', 'T', 'U' }, { 'w', 'x', 'y', 'z', '9', 'W' } };
    String currentText;
    String welcomeText;
    String loginMode;
    String serverMode;
    String titleLine;
    String infoLine1;
    String infoLine2;
    String infoLine3;
    String infoLine4;
    String[] playerNames;
    Creature[] playerStats;
    ItemBar activePanel;
    ItemBar mainPanel;
    ItemBar[] characterPanels;
    int focusTarget = -1;
    public int menuSelection = 1;
    private int loadStep = 0;
    public static byte advancedMode = 1;
    public static byte keyboardMode = 0;
    public static byte smoothMovement = 1;
    public static byte nameDisplayMode = 1;
    public static byte effectsEnabled = 1;
    public static short animationTick = 0;
    public int returnState;
    public String[] serverHosts = null;
    public String[] serverNames = null;
    public String[][] serverPorts = null;
    public int serverCount = 0;
    int scrollOffset = 0;
    int scrollDone = 0;
    int serverListPending = 0;
    int[][] snowflakes;
    public SoundManager soundManager = null;
    public RecordStoreManager recordStoreManager = null;
    public GameConnection network;
    public int pendingCount;
    public InfoPanel ownTradePanel;
    public InfoPanel partnerTradePanel;
    public InfoPanel shopPanel;
    static int footerHeight = 27;
    private char[] bannedChars = {};

    GameScreen(final GameRenderer renderer) {
        GameScreen.instance = this;
        this.tileMap = null;
        this.drawOrder = new int[50];
        this.tileIndex = new int[130];
        this.unitFrames = new Image[13][33];
        this.effectFrames = new Image[100][12];
        this.renderer = renderer;
        GameScreen.screenWidth = this.renderer.getCanvasWidth();
        GameScreen.screenHeight = this.renderer.getCanvasHeight();
        GameScreen.centerX = GameScreen.screenWidth / 2;
        GameScreen.centerY = GameScreen.screenHeight / 2;
        GameScreen.tilesAcross = GameScreen.screenWidth / 16;
        GameScreen.tilesDown = GameScreen.screenHeight / 16;
        GameScreen.extraPixelsX = GameScreen.screenWidth % 16;
        GameScreen.extraPixelsY = GameScreen.screenHeight % 16;
        StringTable.getString((short) 100).getChars(0, StringTable.getString((short) 100).length(), this.loginName, 0);
        StringTable.getString((short) 100).getChars(0, StringTable.getString((short) 100).length(), this.loginPassword, 0);
        StringTable.getString((short) 139).getChars(0, StringTable.getString((short) 139).length(), this.nameChars, 0);
        this.screenState = 13;
        this.playState = 1;
        this.network = new GameConnection(this);
        this.network.start();
        this.loadConfig();
        for (int i = 0; i < 50; ++i) {
            this.drawOrder[i] = i;
            this.units[i] = new Creature('\0');
            this.units[i].entityId = -1;
        }
        for (int i = 0; i < 50; ++i) {
            this.particles[i] = new Creature('\n');
        }
        this.soundManager = new SoundManager();
        this.recordStoreManager = new RecordStoreManager(this);
        this.recordStoreManager.loadAllSettings();
        this.playSound(0);
        this.inputChars = new char[91];
        this.chatChars = new char[32];
        this.playerNames = new String[3];
        this.playerStats = new Creature[3];
        for (int i = 0; i < 3; ++i) {
            this.playerStats[i] = new Creature('t');
        }
        this.characterPanels = new ItemBar[3];
        for (int i = 0; i < 3; ++i) {
            this.characterPanels[i] = new ItemBar();
        }
        this.mainPanel = null;
        this.activePanel = null;
        this.ownTradePanel = null;
        this.partnerTradePanel = null;
        this.titleImage = GameRenderer.loadImage("/legal.png");
        GameScreen.footerHeight += GameRenderer.fontHeight * 2;
        this.snowflakes = new int[25][4];
        for (int i = 0; i < 25; ++i) {
            this.snowflakes[i][1] = -30;
        }
    }

    public final void stopNetwork() {
        if (null != this.network && this.network.getConnectionState() != 4) {
            this.network.sendLogout();
            this.updateNetwork();
        }
    }

    public final int nextRandom() {
        return Math.abs(this.random.nextInt());
    }

    public final void closeDataStream() {
        try {
            this.dataStream.close();
            this.dataStream = null;
            this.dataBuffer = null;
            System.gc();
        }
        catch (Exception ex) {}
    }

    private final void removeDistantUnits() {
        if (this.focusTarget == -1) {
            return;
        }
        final int range = GameScreen.screenHeight * 2;
        final int maxDistance = range * range;
        final int playerX = this.units[GameScreen.localPlayerIndex].pixelX;
        final int playerY = this.units[GameScreen.localPlayerIndex].pixelY;
        for (int i = 0; i < 50; ++i) {
            final Creature creature = this.units[i];
            if (creature.entityId != -1 && creature.entityId != this.focusTarget) {
                final int dx = creature.pixelX - playerX;
                final int dy = creature.pixelY - playerY;
                if (dx * dx + dy * dy > maxDistance) {
                    this.removeUnit(i);
                }
            }
        }
    }

    public final void update() {
        final long currentTimeMillis;
        if ((currentTimeMillis = System.currentTimeMillis()) >= this.nextNetworkTick) {
            if (null != this.network) {
                this.network.sendPosition();
            }
            this.nextNetworkTick += 200L;
        }
        if (currentTimeMillis > this.lastCullTime) {
            this.removeDistantUnits();
            this.lastCullTime += 10000L;
        }
        this.processNetworkQueue();
        if (++GameScreen.animationTick > 40) {
            GameScreen.animationTick = 0;
        }
        if (this.playState == 0) {
            if ((GameScreen.digit7Pressed || GameScreen.digit7Held) && this.inputMode == 0 && this.messageTimer < 4) {
                this.messageTimer += 4;
            }
            this.updateUnits();
            if (GameScreen.effectsEnabled == 1) {
                this.updateParticles();
            }
        }
        this.updateNetwork();
    }

    public final void exitGame() {
        if (null != wwMain.instance) {
            wwMain.instance.destroyApp(false);
        }
    }

    public final void loadSpriteIndex() {
        this.dataBuffer = new byte[2048];
        try {
            final InputStream resourceAsStream;
            if ((resourceAsStream = this.getClass().getResourceAsStream("/spakdata")) != null) {
                this.dataStream = new DataInputStream(resourceAsStream);
            }
            this.dataStream.read(this.dataBuffer, 0, 1);
            final byte low = this.dataBuffer[0];
            this.dataStream.read(this.dataBuffer, 0, 1);
            this.spriteCount = (short) ((this.dataBuffer[0] & 0xFF) << 8 | (low & 0xFF));
            this.spriteSizes = new short[this.spriteCount];
            while (this.spriteIndex < this.spriteCount) {
                this.dataStream.read(this.dataBuffer, 0, 1);
                final byte lowValue = this.dataBuffer[0];
                this.dataStream.read(this.dataBuffer, 0, 1);
                final byte highValue = this.dataBuffer[0];
                this.spriteSizes[this.spriteIndex] = (short) ((highValue & 0xFF) << 8 | (lowValue & 0xFF));
                ++this.spriteIndex;
            }
            this.spriteIndex = 0;
        }
        catch (Exception ex) {}
    }

    public final Image readImage() {
        Image image = null;
        final short size = this.spriteSizes[this.spriteIndex];
        try {
            if (size < 2048) {
                for (int i = 0; i < size; ++i) {
                    this.dataBuffer[i] = this.dataStream.readByte();
                }
                image = Image.createImage(this.dataBuffer, 0, size);
                ++this.spriteIndex;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return image;
    }

    public final Image loadSprites() {
        this.cursorImage = this.readImage();
        int counter = 0;
        this.tileIndex[1] = 0;
        this.tileIndex[0] = 0;
        ++counter;
        for (int i = 2; i < 34; ++i) {
            this.tileIndex[i] = counter;
            ++counter;
        }
        for (int i = 40; i < 67; ++i) {
            this.tileIndex[i] = counter;
            ++counter;
        }
        this.tileIndex[127] = counter;
        ++counter;
        this.tileIndex[102] = counter;
        // each row's frames are shared between several directions
        this.unitFrames[0][17] = this.unitFrames[0][18] = this.unitFrames[0][0] = this.unitFrames[0][2] = this.readImage();
        this.unitFrames[0][1] = this.unitFrames[0][3] = this.readImage();
        this.unitFrames[0][21] = this.unitFrames[0][22] = this.unitFrames[0][4] = this.unitFrames[0][6] = this.readImage();
        this.unitFrames[0][5] = this.unitFrames[0][7] = this.readImage();
        this.unitFrames[0][25] = this.unitFrames[0][26] = this.unitFrames[0][8] = this.unitFrames[0][10] = this.readImage();
        this.unitFrames[0][9] = this.unitFrames[0][11] = this.readImage();
        this.unitFrames[0][29] = this.unitFrames[0][30] = this.unitFrames[0][12] = this.unitFrames[0][14] = this.readImage();
        this.unitFrames[0][13] = this.unitFrames[0][15] = this.readImage();
        this.unitFrames[0][16] = this.readImage();
        this.unitFrames[0][19] = this.unitFrames[0][20] = this.readImage();
        this.unitFrames[0][23] = this.unitFrames[0][24] = this.readImage();
        this.unitFrames[0][27] = this.unitFrames[0][28] = this.readImage();
        this.unitFrames[0][31] = this.unitFrames[0][32] = this.readImage();
        this.unitFrames[1][17] = this.unitFrames[1][18] = this.unitFrames[1][0] = this.unitFrames[1][2] = this.readImage();
        this.unitFrames[1][1] = this.unitFrames[1][3] = this.readImage();
        this.unitFrames[1][21] = this.unitFrames[1][22] = this.unitFrames[1][4] = this.unitFrames[1][6] = this.readImage();
        this.unitFrames[1][5] = this.unitFrames[1][7] = this.readImage();
        this.unitFrames[1][25] = this.unitFrames[1][26] = this.unitFrames[1][8] = this.unitFrames[1][10] = this.readImage();
        this.unitFrames[1][9] = this.unitFrames[1][11] = this.readImage();
        this.unitFrames[1][29] = this.unitFrames[1][30] = this.unitFrames[1][12] = this.unitFrames[1][14] = this.readImage();
        this.unitFrames[1][13] = this.unitFrames[1][15] = this.readImage();
        this.unitFrames[1][16] = this.readImage();
        this.unitFrames[1][19] = this.unitFrames[1][20] = this.readImage();
        this.unitFrames[1][23] = this.unitFrames[1][24] = this.readImage();
        this.unitFrames[1][27] = this.unitFrames[1][28] = this.readImage();
        this.unitFrames[1][31] = this.unitFrames[1][32] = this.readImage();
        this.unitFrames[2][17] = this.unitFrames[2][18] = this.unitFrames[2][0] = this.unitFrames[2][2] = this.readImage();
        this.unitFrames[2][1] = this.unitFrames[2][3] = this.readImage();
        this.unitFrames[2][21] = this.unitFrames[2][22] = this.unitFrames[2][4] = this.unitFrames[2][6] = this.readImage();
        this.unitFrames[2][5] = this.unitFrames[2][7] = this.readImage();
        this.unitFrames[2][25] = this.unitFrames[2][26] = this.unitFrames[2][8] = this.unitFrames[2][10] = this.readImage();
        this.unitFrames[2][9] = this.unitFrames[2][11] = this.readImage();
        this.unitFrames[2][29] = this.unitFrames[2][30] = this.unitFrames[2][12] = this.unitFrames[2][14] = this.readImage();
        this.unitFrames[2][13] = this.unitFrames[2][15] = this.readImage();
        this.unitFrames[2][16] = this.readImage();
        this.unitFrames[2][19] = this.unitFrames[2][20] = this.readImage();
        this.unitFrames[2][23] = this.unitFrames[2][24] = this.readImage();
        this.unitFrames[2][27] = this.unitFrames[2][28] = this.readImage();
        this.unitFrames[2][31] = this.unitFrames[2][32] = this.readImage();
        this.unitFrames[3][0] = this.readImage();
        this.unitFrames[3][1] = this.readImage();
        this.unitFrames[3][2] = this.readImage();
        this.unitFrames[3][3] = this.readImage();
        this.unitFrames[4][0] = this.readImage();
        this.unitFrames[4][1] = this.readImage();
        this.unitFrames[5][0] = this.readImage();
        this.unitFrames[5][1] = this.readImage();
        this.unitFrames[7][0] = this.readImage();
        this.unitFrames[7][1] = this.readImage();
        this.unitFrames[7][2] = this.readImage();
        this.unitFrames[8][12] = this.unitFrames[8][14] = this.unitFrames[8][4] = this.unitFrames[8][6] = this.unitFrames[8][0] = this.unitFrames[8][2] = this.unitFrames[8][8] = this.unitFrames[8][10] = this.readImage();
        this.unitFrames[8][13] = this.unitFrames[8][15] = this.unitFrames[8][5] = this.unitFrames[8][7] = this.unitFrames[8][1] = this.unitFrames[8][3] = this.unitFrames[8][9] = this.unitFrames[8][11] = this.readImage();
        this.unitFrames[8][16] = this.readImage();
        this.unitFrames[8][17] = this.unitFrames[8][18] = this.unitFrames[8][21] = this.unitFrames[8][22] = this.unitFrames[8][29] = this.unitFrames[8][30] = this.unitFrames[8][25] = this.unitFrames[8][26] = this.unitFrames[8][8];
        this.unitFrames[8][31] = this.unitFrames[8][32] = this.unitFrames[8][23] = this.unitFrames[8][24] = this.unitFrames[8][19] = this.unitFrames[8][20] = this.unitFrames[8][27] = this.unitFrames[8][28] = this.readImage();
        this.unitFrames[9][17] = this.unitFrames[9][18] = this.unitFrames[9][0] = this.unitFrames[9][2] = this.readImage();
        this.unitFrames[9][19] = this.unitFrames[9][20] = this.unitFrames[9][1] = this.unitFrames[9][3] = this.readImage();
        this.unitFrames[9][21] = this.unitFrames[9][22] = this.unitFrames[9][4] = this.unitFrames[9][6] = this.readImage();
        this.unitFrames[9][23] = this.unitFrames[9][24] = this.unitFrames[9][5] = this.unitFrames[9][7] = this.readImage();
        this.unitFrames[9][25] = this.unitFrames[9][26] = this.unitFrames[9][8] = this.unitFrames[9][10] = this.readImage();
        this.unitFrames[9][27] = this.unitFrames[9][28] = this.unitFrames[9][9] = this.unitFrames[9][11] = this.readImage();
        this.unitFrames[9][29] = this.unitFrames[9][30] = this.unitFrames[9][12] = this.unitFrames[9][14] = this.readImage();
        this.unitFrames[9][31] = this.unitFrames[9][32] = this.unitFrames[9][13] = this.unitFrames[9][15] = this.readImage();
        this.unitFrames[9][16] = this.readImage();
        this.unitFrames[11][0] = this.readImage();
        this.unitFrames[12][0] = this.unitFrames[11][0];
        this.effectFrames[2][0] = this.readImage();
        this.effectFrames[2][1] = this.readImage();
        this.effectFrames[2][2] = this.readImage();
        this.effectFrames[4][0] = this.readImage();
        this.effectFrames[4][1] = this.readImage();
        this.effectFrames[4][2] = this.readImage();
        this.effectFrames[10][0] = this.effectFrames[20][0] = this.readImage();
        this.effectFrames[11][0] = this.effectFrames[21][0] = this.readImage();
        this.effectFrames[12][0] = this.effectFrames[22][0] = this.effectFrames[13][0] = this.effectFrames[23][0] = this.readImage();
        this.effectFrames[5][0] = this.readImage();
        this.effectFrames[5][1] = this.readImage();
        this.effectFrames[0][8] = this.effectFrames[0][0] = this.effectFrames[0][7] = this.effectFrames[0][1] = this.effectFrames[6][0] = this.effectFrames[6][6] = this.effectFrames[6][1] = this.effectFrames[6][5] = this.readImage();
        this.effectFrames[0][6] = this.effectFrames[0][2] = this.effectFrames[6][2] = this.effectFrames[6][4] = this.readImage();
        this.effectFrames[0][4] = this.effectFrames[0][5] = this.effectFrames[0][3] = this.effectFrames[6][3] = this.readImage();
        this.effectFrames[7][0] = this.effectFrames[7][6] = this.readImage();
        this.effectFrames[7][1] = this.effectFrames[7][5] = this.readImage();
        this.effectFrames[7][2] = this.effectFrames[7][4] = this.readImage();
        this.effectFrames[7][3] = this.readImage();
        this.effectFrames[30][0] = this.effectFrames[30][6] = this.readImage();
        this.effectFrames[30][1] = this.effectFrames[30][5] = this.readImage();
        this.effectFrames[30][2] = this.effectFrames[30][4] = this.readImage();
        this.effectFrames[30][3] = this.readImage();
        this.effectFrames[8][0] = this.readImage();
        this.effectFrames[36][0] = this.readImage();
        this.effectFrames[36][1] = this.readImage();
        this.effectFrames[32][0] = this.readImage();
        this.effectFrames[32][1] = this.readImage();
        this.effectFrames[32][2] = this.readImage();
        this.effectFrames[40][0] = this.effectFrames[41][0] = this.effectFrames[42][0] = this.readImage();
        this.effectFrames[43][0] = this.effectFrames[44][0] = this.readImage();
        this.effectFrames[45][0] = this.effectFrames[46][0] = this.effectFrames[47][0] = this.effectFrames[53][0] = this.effectFrames[54][0] = this.effectFrames[50][0] = this.effectFrames[48][0] = this.readImage();
        this.effectFrames[49][0] = this.effectFrames[51][0] = this.effectFrames[52][0] = this.readImage();
        this.effectFrames[55][0] = this.readImage();
        this.effectFrames[56][0] = this.readImage();
        this.effectFrames[57][0] = this.readImage();
        this.effectFrames[58][0] = this.readImage();
        this.effectFrames[59][0] = this.readImage();
        this.effectFrames[59][1] = this.readImage();
        this.effectFrames[59][2] = this.readImage();
        this.effectFrames[59][3] = this.readImage();
        this.effectFrames[59][4] = this.readImage();
        this.effectFrames[60][0] = this.readImage();
        this.effectFrames[61][0] = this.readImage();
        this.effectFrames[62][0] = this.readImage();
        this.effectFrames[63][0] = this.readImage();
        this.effectFrames[64][0] = this.readImage();
        this.effectFrames[65][0] = this.readImage();
        this.effectFrames[66][0] = this.readImage();
        this.effectFrames[67][0] = this.readImage();
        this.effectFrames[68][0] = this.readImage();
        this.effectFrames[69][0] = this.readImage();
        this.effectFrames[69][1] = this.readImage();
        this.effectFrames[70][0] = this.readImage();
        this.effectFrames[70][1] = this.readImage();
        this.effectFrames[71][0] = this.readImage();
        this.effectFrames[72][0] = this.readImage();
        this.effectFrames[73][0] = this.readImage();
        this.effectFrames[74][0] = this.readImage();
        this.effectFrames[75][0] = this.readImage();
        this.effectFrames[76][0] = this.readImage();
        this.effectFrames[77][0] = this.readImage();
        this.effectFrames[78][0] = this.readImage();
        this.effectFrames[79][0] = this.readImage();
        this.effectFrames[80][0] = this.readImage();
        this.effectFrames[81][0] = this.readImage();
        this.effectFrames[82][0] = this.readImage();
        this.effectFrames[83][0] = this.readImage();
        this.effectFrames[84][0] = this.readImage();
        this.effectFrames[85][0] = this.readImage();
        this.effectFrames[86][0] = this.readImage();
        this.effectFrames[87][0] = this.readImage();
        this.effectFrames[88][0] = this.readImage();
        this.effectFrames[89][0] = this.readImage();
        this.effectFrames[90][0] = this.readImage();
        this.footerImage = this.readImage();
        this.closeDataStream();
        System.gc();
        try {
            this.tileSheet = Image.createImage("/maptiles.png");
        }
        catch (Exception ex) {}
        return this.effectFrames[0][0];
    }

    public final void resetState() {
        this.frameCount = 0;
        this.clearInputFlags();
        this.resetUnits();
    }

    public final void allocateMap(final int width, final int height) {
        if (this.tileMap != null) {
            this.tileMap = null;
            System.gc();
        }
        GameScreen.mapWidth = width;
        GameScreen.mapHeight = height;
        this.tileMap = new byte[width][height];
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                this.tileMap[x][y] = -1;
            }
        }
    }

    final void resetUnits() {
        for (int i = 0; i < 50; ++i) {
            this.units[i].life = 0;
            this.units[i].entityId = -1;
        }
        for (int i = 0; i < 50; ++i) {
            this.particles[i].life = 0;
        }
    }

    final int spawnUnit(final char unitKind, final int variant, final int targetId) {
        int slot;
        for (slot = 0; slot < 50 && this.units[slot].entityId != -1; ++slot) {}
        if (slot == 50) {
            // no free slot: reuse the unit farthest from the player
            int farthest = 0;
            for (int j = 0; j < 50; ++j) {
                if (j != GameScreen.localPlayerIndex) {
                    final int dx = this.units[GameScreen.localPlayerIndex].pixelX - this.units[j].pixelX;
                    final int dy = this.units[GameScreen.localPlayerIndex].pixelY - this.units[j].pixelY;
                    final int distance;
                    if ((distance = Math.abs(dx * dx + dy * dy)) > farthest) {
                        farthest = distance;
                        slot = j;
                    }
                }
            }
        }
        final Creature creature = this.units[slot];
        creature.entityId = targetId;
        creature.pixelX = 10;
        creature.pixelY = 10;
        creature.pixelX *= 16;
        creature.pixelY *= 16;
        creature.width = 16;
        creature.height = 16;
        creature.pixelZ = 0;
        creature.maxSpeed = 5;
        creature.acceleration = 3;
        creature.velocityX = 0;
        creature.velocityY = 0;
        creature.moving = 0;
        creature.frame = 0;
        creature.type = unitKind;
        creature.variant = (char) variant;
        creature.frameStep = 1;
        creature.zone = 0;
        if (unitKind == '\0') {
            creature.frameCount = 4;
            creature.frameStep = 1;
            creature.friction = 2;
            creature.width = 14;
            creature.height = 14;
            creature.acceleration = 2;
        }
        else if (unitKind == '\u0001') {
            creature.frameCount = 4;
            creature.frameStep = 1;
            creature.friction = 2;
            creature.width = 12;
            creature.height = 12;
            creature.acceleration = 2;
        }
        else if (unitKind == '\u0002' || unitKind == '\t') {
            creature.frameCount = 4;
            creature.frameStep = 1;
            creature.friction = 2;
            creature.width = 10;
            creature.height = 10;
        }
        else if (unitKind == '\u0003') {
            creature.frameCount = 4;
            creature.frameStep = 2;
            creature.friction = 1;
            creature.width = 10;
            creature.height = 10;
        }
        else if (unitKind == '\u0004') {
            creature.frameCount = 8;
            creature.frameStep = 2;
            creature.friction = 1;
            creature.width = 10;
            creature.height = 10;
        }
        else if (unitKind == '\u0005') {
            creature.frameCount = 4;
            creature.frameStep = 2;
            creature.friction = 1;
            creature.width = 10;
            creature.height = 10;
        }
        else if (unitKind == '\u0006') {
            creature.frameCount = 3;
            creature.frameStep = 2;
            creature.friction = 1;
            creature.width = 10;
            creature.height = 10;
        }
        else if (unitKind == '\u0007') {
            creature.frameCount = 6;
            creature.frameStep = 2;
            creature.friction = 1;
            creature.width = 10;
            creature.height = 10;
        }
        else if (unitKind == '\b') {
            creature.frameCount = 4;
            creature.frameStep = 1;
            creature.friction = 1;
            creature.width = 24;
            creature.height = 24;
            creature.acceleration = 2;
        }
        else if (unitKind == '\u000b') {
            creature.frameCount = 1;
            creature.frameStep = 1;
            creature.friction = 1;
            creature.width = 14;
            creature.height = 14;
            creature.acceleration = 0;
            creature.maxSpeed = 0;
        }
        else if (unitKind == '\f') {
            creature.frameCount = 1;
            creature.frameStep = 1;
            creature.friction = 1;
            creature.width = 14;
            creature.height = 14;
            creature.acceleration = 0;
            creature.maxSpeed = 0;
        }
        if (unitKind >= 'd') {
            creature.width = 8;
            creature.height = 8;
            creature.frameCount = 2;
            creature.frameStep = 1;
            if (unitKind == '\u0082') {
                this.playSound(2);
            }
            else if (unitKind == '\u0081') {
                this.playSound(14);
            }
        }
        creature.level = 0;
        creature.facing = (byte) (this.nextRandom() % 8);
        creature.gravity = 0;
        creature.label = null;
        creature.speech = null;
        return slot;
    }

    final int toScreenX(final int x) {
        return x - this.cameraX;
    }

    final int toScreenY(final int y) {
        return y - this.cameraY;
    }

    final void updateCamera(final int unused) {
        this.cameraX = this.units[GameScreen.focusIndex].pixelX - GameScreen.centerX;
        this.cameraY = this.units[GameScreen.focusIndex].pixelY - GameScreen.centerY;
        if (this.cameraX < 0) {
            this.cameraX = 0;
        }
        if (this.cameraX > (GameScreen.mapWidth << 4) - GameScreen.screenWidth) {
            this.cameraX = (GameScreen.mapWidth << 4) - GameScreen.screenWidth;
        }
        if (this.cameraY < 0) {
            this.cameraY = 0;
        }
        if (this.cameraY > (GameScreen.mapHeight << 4) - GameScreen.screenHeight) {
            this.cameraY = (GameScreen.mapHeight << 4) - GameScreen.screenHeight;
        }
    }

    final void drawMap(final Graphics graphics) {
        final int startX = this.cameraX >> 4;
        final int startY = this.cameraY >> 4;
        int endX = startX + GameScreen.tilesAcross + 1;
        int endY = startY + GameScreen.tilesDown;
        if (GameScreen.extraPixelsX != 0) {
            ++endX;
        }
        if (GameScreen.extraPixelsY != 0) {
            ++endY;
        }
        this.lastCameraX = this.cameraX;
        this.lastCameraY = this.cameraY;
        final int offsetX = this.cameraX - (startX << 4);
        final int offsetY = this.cameraY - (startY << 4);
        if (endX > GameScreen.mapWidth) {
            endX = GameScreen.mapWidth;
        }
        if (endY > GameScreen.mapHeight) {
            endY = GameScreen.mapHeight;
        }
        for (int ty = startY; ty < endY; ++ty) {
            for (int tx = startX; tx < endX; ++tx) {
                final byte tile = this.tileMap[tx][ty];
                final int drawX = (tx - startX << 4) - offsetX;
                final int drawY = (ty - startY << 4) - offsetY;
                if (tile == -1) {
                    graphics.setColor(0);
                    graphics.setClip(drawX, drawY, 16, 16);
                    graphics.fillRect(drawX, drawY, 16, 16);
                }
                else if (drawX < GameScreen.screenWidth && drawY < GameScreen.screenHeight - 16) {
                    if (tile > 39 && tile < 47) {
                        if (tile != 45) {
                            graphics.setClip(drawX, drawY, 16, 16);
                            graphics.drawImage(this.tileSheet, drawX - (this.tileIndex[1] << 4), drawY, 20);
                        }
                    }
                    else if ((tile <= 52 || tile >= 55) && tile != 59) {
                        graphics.setClip(drawX, drawY, 16, 16);
                        graphics.drawImage(this.tileSheet, drawX - (this.tileIndex[tile] << 4), drawY, 20);
                    }
                }
            }
        }
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    final void drawTileEffects(final Graphics graphics) {
        final int startX = this.cameraX >> 4;
        final int startY = this.cameraY >> 4;
        int endX = startX + GameScreen.tilesAcross + 1;
        int endY = startY + GameScreen.tilesDown;
        if (GameScreen.extraPixelsX != 0) {
            ++endX;
        }
        if (GameScreen.extraPixelsY != 0) {
            ++endY;
        }
        final int offsetX = this.cameraX - (startX << 4);
        final int offsetY = this.cameraY - (startY << 4);
        if (endX > GameScreen.mapWidth) {
            endX = GameScreen.mapWidth;
        }
        if (endY > GameScreen.mapHeight) {
            endY = GameScreen.mapHeight;
        }
        if (GameScreen.effectsEnabled == 0) {
            for (int ty = startY; ty < endY; ++ty) {
                for (int tx = startX; tx < endX; ++tx) {
                    final byte tileType;
                    if (((tileType = this.tileMap[tx][ty]) > 39 && tileType < 47) || (tileType > 52 && tileType < 55) || tileType == 59) {
                        final int drawX = (tx - startX << 4) - offsetX;
                        final int drawY = (ty - startY << 4) - offsetY;
                        if (drawX < GameScreen.screenWidth && drawY < GameScreen.screenHeight - 16) {
                            graphics.setClip(drawX, drawY, 16, 16);
                            graphics.drawImage(this.tileSheet, drawX - (this.tileIndex[tileType] << 4), drawY, 20);
                        }
                    }
                }
            }
        }
        else {
            for (int ty = startY; ty < endY; ++ty) {
                for (int tx = startX; tx < endX; ++tx) {
                    final byte tileType;
                    if (((tileType = this.tileMap[tx][ty]) > 39 && tileType < 47) || (tileType > 52 && tileType < 55) || tileType == 59) {
                        final int drawX = (tx - startX << 4) - offsetX;
                        final int drawY = (ty - startY << 4) - offsetY;
                        if (drawX < GameScreen.screenWidth && drawY < GameScreen.screenHeight - 16) {
                            graphics.setClip(drawX, drawY, 16, 16);
                            graphics.drawImage(this.tileSheet, drawX - (this.tileIndex[tileType] << 4), drawY, 20);
                        }
                    }
                    else if (tileType == 24) {
                        if (Math.abs(this.frameCount + ty * 10 + tx * 10) % 50 > 30) {
                            this.spawnParticle(6, (tx << 4) + 8 + this.nextRandom() % 8, (ty << 4) + 4 + this.nextRandom() % 8, 0, -1, -1, 12, 1, 2, 6, 2);
                            this.spawnParticle(7, (tx << 4) + 10 + this.nextRandom() % 4, (ty << 4) + 12 + this.nextRandom() % 4, 0, -1, -1, 5, 1, 2, 4, 1);
                        }
                    }
                    else if (tileType == 62) {
                        if ((this.frameCount & 0x1) == 0) {
                            this.spawnParticle(6, (tx << 4) + 9 + this.nextRandom() % 5, (ty << 4) + 11 + this.nextRandom() % 4, 0, -1, -1, 8, 1, 2, 6, 2);
                            this.spawnParticle(7, (tx << 4) + 11 + this.nextRandom() % 3, (ty << 4) + 15 + this.nextRandom() % 4, 0, -1, -1, 4, 1, 2, 4, 1);
                        }
                    }
                    else if (tileType == 15 && (this.frameCount + tx + ty) % 3 == 0) {
                        this.spawnParticle(30, (tx << 4) + 8 + this.nextRandom() % 9, (ty << 4) + 15 + this.nextRandom() % 8, 0, -1, -1, 4 + this.nextRandom() % 4, 1, 2, 2, 2);
                    }
                }
            }
        }
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    public final void drawImageIfPresent(final Graphics graphics, final Image image, final int x, final int y, final int anchor) {
        if (null != image) {
            graphics.drawImage(image, x, y, anchor);
        }
    }

    public final void switchSelectedPanel() {
        ItemBar menuList = null;
        ItemBar sideList = null;
        if (null != this.ownTradePanel) {
            menuList = this.ownTradePanel.getList();
        }
        else if (null != this.shopPanel) {
            menuList = this.shopPanel.getList();
        }
        if (null != this.partnerTradePanel) {
            sideList = this.partnerTradePanel.getList();
        }
        final ItemBar[] order = { this.mainPanel, menuList, sideList, this.mainPanel };
        for (int i = 0; i < 3; ++i) {
            if (order[i] == this.activePanel) {
                for (int j = i + 1; j < 4; ++j) {
                    if (order[j] != null) {
                        this.activePanel.setVisible(false);
                        this.activePanel = order[j];
                        this.activePanel.setVisible(true);
                        if (this.activePanel.getSelected() == -1) {
                            this.activePanel.selectNext();
                        }
                        return;
                    }
                }
            }
        }
    }

    public final boolean handleTradeKeys() {
        if (this.ownTradePanel != null) {
            if (GameScreen.digit1Pressed || GameScreen.digit1Held) {
                this.activePanel.selectPrevious();
            }
            if (GameScreen.digit3Pressed || GameScreen.digit3Held) {
                this.activePanel.selectNext();
            }
            if (GameScreen.digit4Pressed || GameScreen.digit4Held) {
                this.mainPanel.addToPool(this.ownTradePanel.takeFromPool(10));
                return true;
            }
            if (GameScreen.digit5Pressed || GameScreen.digit5Held) {
                this.ownTradePanel.addToPool(this.mainPanel.takeFromPool(10));
                return true;
            }
            if (GameScreen.digit6Pressed || GameScreen.digit6Held) {
                this.ownTradePanel.notifyChange();
                return true;
            }
            if ((GameScreen.actionPressed || GameScreen.actionHeld) && !GameScreen.digit5Pressed && !GameScreen.digit5Held) {
                int itemCount = 0;
                if (this.partnerTradePanel != null) {
                    itemCount = this.partnerTradePanel.getItemCount();
                }
                this.ownTradePanel.applyAction(itemCount);
                return true;
            }
            if (GameScreen.digit9Pressed || GameScreen.digit9Held) {
                QueueEntry selectedItem = this.activePanel.getSelectedItem();
                if (this.partnerTradePanel != null && this.activePanel == this.partnerTradePanel.getList()) {
                    selectedItem = null;
                }
                if (null != selectedItem) {
                    this.network.sendActionById(selectedItem.getId(), (byte) 4);
                    this.activePanel.removeById(selectedItem.getId());
                    this.playSound(12);
                }
                return true;
            }
            if (GameScreen.digit0Pressed || GameScreen.digit0Held) {
                this.switchSelectedPanel();
                return true;
            }
            GameScreen.cancelPressed = GameScreen.rightSoftPressed = GameScreen.actionPressed = GameScreen.poundPressed = GameScreen.starPressed
                    = GameScreen.digit9Pressed = GameScreen.digit8Pressed = GameScreen.digit7Pressed = GameScreen.digit6Pressed = GameScreen.digit5Pressed
                    = GameScreen.digit4Pressed = GameScreen.digit3Pressed = GameScreen.digit2Pressed = GameScreen.digit1Pressed = GameScreen.digit0Pressed
                    = GameScreen.actionHeld = GameScreen.starHeld = GameScreen.digit9Held = GameScreen.digit7Held = GameScreen.digit6Held
                    = GameScreen.digit5Held = GameScreen.digit4Held = GameScreen.digit3Held = GameScreen.digit2Held = GameScreen.digit1Held
                    = GameScreen.digit0Held = false;
        }
        return false;
    }

    public final boolean handleShopKeys() {
        if (null != this.shopPanel) {
            if (GameScreen.digit1Pressed || GameScreen.digit1Held) {
                this.activePanel.selectPrevious();
            }
            if (GameScreen.digit3Pressed || GameScreen.digit3Held) {
                this.activePanel.selectNext();
            }
            if (GameScreen.digit4Pressed || GameScreen.digit4Held) {
                this.mainPanel.addToPool(this.shopPanel.takeFromPool(10));
                return true;
            }
            if (GameScreen.digit5Pressed || GameScreen.digit5Held) {
                this.shopPanel.addToPool(this.mainPanel.takeFromPool(10));
                return true;
            }
            if (GameScreen.digit6Pressed || GameScreen.digit6Held) {
                this.shopPanel.notifyChange();
                return true;
            }
            if ((GameScreen.actionPressed || GameScreen.actionHeld) && !GameScreen.digit5Pressed && !GameScreen.digit5Held) {
                this.shopPanel.notifyChange();
                return true;
            }
            if (GameScreen.digit9Pressed || GameScreen.digit9Held) {
                final QueueEntry selectedItem = this.activePanel.getSelectedItem();
                if (null != selectedItem) {
                    if (this.activePanel == this.mainPanel) {
                        this.network.sendTradeOffer(selectedItem.getId(), 0, 2, 0);
                    }
                    else {
                        this.network.sendTradeOffer(selectedItem.getId(), 0, 1, 0);
                    }
                    this.activePanel.removeById(selectedItem.getId());
                    this.playSound(12);
                }
                return true;
            }
            if (GameScreen.digit0Pressed || GameScreen.digit0Held) {
                this.switchSelectedPanel();
                return true;
            }
            GameScreen.cancelPressed = GameScreen.rightSoftPressed = GameScreen.actionPressed = GameScreen.poundPressed = GameScreen.starPressed
                    = GameScreen.digit9Pressed = GameScreen.digit8Pressed = GameScreen.digit7Pressed = GameScreen.digit6Pressed = GameScreen.digit5Pressed
                    = GameScreen.digit4Pressed = GameScreen.digit3Pressed = GameScreen.digit2Pressed = GameScreen.digit1Pressed = GameScreen.digit0Pressed
                    = GameScreen.actionHeld = GameScreen.starHeld = GameScreen.digit9Held = GameScreen.digit7Held = GameScreen.digit6Held
                    = GameScreen.digit5Held = GameScreen.digit4Held = GameScreen.digit3Held = GameScreen.digit2Held = GameScreen.digit1Held
                    = GameScreen.digit0Held = false;
        }
        return false;
    }

    protected final void updatePlayer() {
        if (!this.handleTradeKeys() && !this.handleShopKeys()) {
            final Creature creature = this.units[GameScreen.localPlayerIndex];
            if (creature.state != 2) {
                creature.state = 0;
            }
            creature.moving = 0;
            if (GameScreen.starPressed || GameScreen.starHeld) {
                this.inputMode = 9;
                for (int i = 0; i < 90; ++i) {
                    this.inputChars[i] = '\0';
                }
                if (GameScreen.keyboardMode == 0) {
                    this.showTextInput(StringTable.getString((short) 131), 30, new String(this.chatChars).trim());
                }
                else if (!GameRenderer.fullCanvas) {
                    GameRenderer.canvas.addCommand(wwMain.deleteCommand);
                }
                this.inputCursor = -1;
                for (int i = 0; i < 32; ++i) {
                    this.inputChars[i] = this.chatChars[i];
                    if (this.chatChars[i] != '\0') {
                        this.inputCursor = i;
                    }
                }
            }
            if ((GameScreen.actionPressed || GameScreen.actionHeld) && creature.state != 2) {
                creature.state = 1;
                this.playSound(5);
            }
            if (null != this.activePanel) {
                if (GameScreen.digit1Pressed || GameScreen.digit1Held) {
                    this.activePanel.selectPrevious();
                }
                if (GameScreen.digit3Pressed || GameScreen.digit3Held) {
                    this.activePanel.selectNext();
                }
                if (this.activePanel == this.mainPanel) {
                    if (GameScreen.digit0Pressed || GameScreen.digit0Held) {
                        if (creature.state != 2) {
                            final QueueEntry selectedItem = this.activePanel.getSelectedItem();
                            if (null != selectedItem) {
                                final GameConnection network = this.network;
                                final int id = selectedItem.getId();
                                network.sendActionById(id, (byte) 1);
                            }
                        }
                        GameScreen.digit0Pressed = false;
                        GameScreen.digit0Held = false;
                    }
                    if (GameScreen.digit9Pressed || GameScreen.digit9Held) {
                        final QueueEntry selectedItem = this.activePanel.getSelectedItem();
                        if (null != selectedItem) {
                            if (this.tileMap[(creature.pixelX + 4) / 16][(creature.pixelY + 16) / 16] < 40) {
                                final GameConnection network = this.network;
                                final int id = selectedItem.getId();
                                network.sendActionById(id, (byte) 2);
                                this.activePanel.removeById(selectedItem.getId());
                                this.playSound(12);
                            }
                        }
                        else {
                            this.network.sendActionById(0, (byte) 2);
                        }
                    }
                }
            }
            if (GameScreen.digit5Pressed || GameScreen.digit5Held) {
                if (creature.state != 2) {
                    creature.state = 1;
                    this.playSound(5);
                }
                if (GameScreen.statChoice > 0) {
                    if (GameScreen.statChoice == 1) {
                        this.network.sendCommand((byte) 1, creature.levelPoints);
                    }
                    if (GameScreen.statChoice == 2) {
                        this.network.sendCommand((byte) 2, creature.levelPoints);
                    }
                    if (GameScreen.statChoice == 3) {
                        this.network.sendCommand((byte) 4, (byte) (creature.levelPoints / 10));
                    }
                    if (GameScreen.statChoice == 4) {
                        this.network.sendCommand((byte) 3, (byte) (creature.levelPoints / 10));
                    }
                    GameScreen.statChoice = 0;
                    GameScreen.actionPressed = false;
                    GameScreen.actionHeld = false;
                    this.playSound(8);
                }
            }
            if ((GameScreen.digit2Pressed || GameScreen.digit2Held) && creature.state != 2 && creature.pixelZ == 0) {
                this.playSound(15);
                creature.velocityZ = (byte) (2 + creature.maxSpeed / 2);
                creature.frame += creature.frameStep;
                if (creature.frame >= creature.frameCount * creature.frameStep) {
                    creature.frame -= creature.frameCount * creature.frameStep;
                }
            }
            if (GameScreen.upPressed || GameScreen.upHeld) {
                if (GameScreen.upPressed && GameScreen.statChoice > 0) {
                    --GameScreen.statChoice;
                    if (GameScreen.statChoice == 0) {
                        GameScreen.statChoice = 4;
                    }
                    this.playSound(11);
                }
                creature.facing = 0;
                creature.moving = 1;
            }
            if (GameScreen.rightPressed || GameScreen.rightHeld) {
                creature.facing = 2;
                creature.moving = 1;
            }
            if (GameScreen.downPressed || GameScreen.downHeld) {
                if (GameScreen.downPressed && GameScreen.statChoice > 0) {
                    ++GameScreen.statChoice;
                    if (GameScreen.statChoice == 5) {
                        GameScreen.statChoice = 1;
                    }
                    this.playSound(11);
                }
                creature.facing = 4;
                creature.moving = 1;
            }
            if (GameScreen.leftPressed || GameScreen.leftHeld) {
                creature.facing = 6;
                creature.moving = 1;
            }
            if ((GameScreen.upPressed && GameScreen.rightPressed) || (GameScreen.upHeld && GameScreen.rightHeld)) {
                creature.facing = 1;
                creature.moving = 1;
            }
            if ((GameScreen.downPressed && GameScreen.rightPressed) || (GameScreen.downHeld && GameScreen.rightHeld)) {
                creature.facing = 3;
                creature.moving = 1;
            }
            if ((GameScreen.downPressed && GameScreen.leftPressed) || (GameScreen.downHeld && GameScreen.leftHeld)) {
                creature.facing = 5;
                creature.moving = 1;
            }
            if ((GameScreen.upPressed && GameScreen.leftPressed) || (GameScreen.upHeld && GameScreen.leftHeld)) {
                creature.facing = 7;
                creature.moving = 1;
            }
        }
        this.clearInputFlags();
    }

    public final void clearInputFlags() {
        GameScreen.actionHeld = GameScreen.starHeld = GameScreen.rightHeld = GameScreen.leftHeld = GameScreen.downHeld = GameScreen.upHeld
                = GameScreen.digit9Held = GameScreen.digit7Held = GameScreen.digit6Held = GameScreen.digit5Held = GameScreen.digit4Held
                = GameScreen.digit3Held = GameScreen.digit2Held = GameScreen.digit1Held = GameScreen.digit0Held = false;
        if (0 == this.playState && this.inputMode == 0) {
            if (GameScreen.statChoice > 0) {
                GameScreen.cancelPressed = GameScreen.rightSoftPressed = GameScreen.actionPressed = GameScreen.poundPressed = GameScreen.starPressed
                        = GameScreen.digit9Pressed = GameScreen.digit8Pressed = GameScreen.digit7Pressed = GameScreen.digit6Pressed = GameScreen.digit5Pressed
                        = GameScreen.digit4Pressed = GameScreen.digit3Pressed = GameScreen.digit2Pressed = GameScreen.digit1Pressed = GameScreen.digit0Pressed
                        = GameScreen.rightPressed = GameScreen.leftPressed = GameScreen.downPressed = GameScreen.upPressed = false;
            }
            else {
                GameScreen.digit9Pressed = GameScreen.digit8Pressed = GameScreen.digit7Pressed = GameScreen.digit6Pressed = GameScreen.digit4Pressed
                        = GameScreen.digit3Pressed = GameScreen.digit2Pressed = GameScreen.digit1Pressed = GameScreen.digit0Pressed = false;
            }
            GameScreen.cancelPressed = GameScreen.rightSoftPressed = false;
            return;
        }
        GameScreen.cancelPressed = GameScreen.rightSoftPressed = GameScreen.actionPressed = GameScreen.poundPressed = GameScreen.starPressed
                = GameScreen.digit9Pressed = GameScreen.digit8Pressed = GameScreen.digit7Pressed = GameScreen.digit6Pressed = GameScreen.digit5Pressed
                = GameScreen.digit4Pressed = GameScreen.digit3Pressed = GameScreen.digit2Pressed = GameScreen.digit1Pressed = GameScreen.digit0Pressed
                = GameScreen.rightPressed = GameScreen.leftPressed = GameScreen.downPressed = GameScreen.upPressed = false;
        GameScreen.digit9Pressed = GameScreen.digit8Pressed = GameScreen.digit7Pressed = GameScreen.digit6Pressed = GameScreen.digit5Pressed
                = GameScreen.digit4Pressed = GameScreen.digit3Pressed = GameScreen.digit2Pressed = GameScreen.digit1Pressed = GameScreen.digit0Pressed = false;
    }

    protected final void moveUnit(final Creature creature, final byte allowX, final byte allowY, final int index) {
        if (creature.moving != 0 && creature.state != 2) {
            final int step = creature.acceleration * creature.moving;
            int maxSpeed = creature.maxSpeed;
            if (creature.state == 1 && index == GameScreen.localPlayerIndex) {
                maxSpeed = (byte) (maxSpeed >> 1);
            }
            switch (creature.facing) {
                case 0:
                    if (allowY == 1) {
                        creature.velocityY -= step;
                    }
                    break;
                case 1:
                    if (allowX == 1) {
                        creature.velocityX += step;
                    }
                    if (allowY == 1) {
                        creature.velocityY -= step;
                    }
                    break;
                case 2:
                    if (allowX == 1) {
                        creature.velocityX += step;
                    }
                    break;
                case 3:
                    if (allowX == 1) {
                        creature.velocityX += step;
                    }
                    if (allowY == 1) {
                        creature.velocityY += step;
                    }
                    break;
                case 4:
                    if (allowY == 1) {
                        creature.velocityY += step;
                    }
                    break;
                case 5:
                    if (allowX == 1) {
                        creature.velocityX -= step;
                    }
                    if (allowY == 1) {
                        creature.velocityY += step;
                    }
                    break;
                case 6:
                    if (allowX == 1) {
                        creature.velocityX -= step;
                    }
                    break;
                case 7:
                    if (allowX == 1) {
                        creature.velocityX -= step;
                    }
                    if (allowY == 1) {
                        creature.velocityY -= step;
                    }
                    break;
                default:
                    break;
            }
            if (creature.velocityX > maxSpeed) {
                creature.velocityX = maxSpeed;
            }
            if (creature.velocityY > maxSpeed) {
                creature.velocityY = maxSpeed;
            }
            if (creature.velocityX < -maxSpeed) {
                creature.velocityX = (byte) -maxSpeed;
            }
            if (creature.velocityY < -maxSpeed) {
                creature.velocityY = (byte) -maxSpeed;
            }
        }
        if (this.frameCount % 2 == 0) {
            if (creature.velocityX > 0 && (creature.velocityX -= creature.friction) < 0) {
                creature.velocityX = 0;
            }
            if (creature.velocityX < 0 && (creature.velocityX += creature.friction) > 0) {
                creature.velocityX = 0;
            }
            if (creature.velocityY > 0 && (creature.velocityY -= creature.friction) < 0) {
                creature.velocityY = 0;
            }
            if (creature.velocityY < 0 && (creature.velocityY += creature.friction) > 0) {
                creature.velocityY = 0;
            }
        }
        creature.velocityY += creature.gravity;
        creature.velocityZ--;
        creature.pixelX += creature.velocityX;
        creature.pixelY += creature.velocityY;
        creature.pixelZ += creature.velocityZ;
        if (creature.type < 2) {
            if (creature.pixelX > GameScreen.mapWidth - 1 << 4) {
                creature.pixelX = GameScreen.mapWidth - 1 << 4;
                creature.velocityX = 0;
            }
            else if (creature.pixelX <= 1) {
                creature.pixelX = 1;
                creature.velocityX = 0;
            }
            if (creature.pixelY > GameScreen.mapHeight - 1 << 4) {
                creature.pixelY = GameScreen.mapHeight - 1 << 4;
                creature.velocityY = 0;
            }
            else if (creature.pixelY <= 16) {
                creature.pixelY = 16;
                creature.velocityY = 0;
            }
        }
        else {
            if (creature.pixelX > GameScreen.mapWidth - 1 << 4) {
                creature.pixelX = GameScreen.mapWidth - 1 << 4;
                creature.velocityX = 0;
            }
            else if (creature.pixelX <= 1) {
                creature.pixelX = 1;
                creature.velocityX = 0;
            }
            if (creature.pixelY > GameScreen.mapHeight - 1 << 4) {
                creature.pixelY = GameScreen.mapHeight - 1 << 4;
                creature.velocityY = 0;
            }
            else if (creature.pixelY <= 16) {
                creature.pixelY = 16;
                creature.velocityY = 0;
            }
        }
        if (creature.pixelZ < 0) {
            creature.velocityZ = 0;
            creature.pixelZ = 0;
        }
    }

    final void moveTowardTarget(final int index) {
        final Creature creature = this.units[index];
        creature.moving = 0;
        if (creature.targetX != creature.pixelX || creature.targetY != creature.pixelY) {
            creature.moving = 1;
            if (this.nextRandom() % 4 == 0 && creature.type <= 2) {
                this.spawnParticle(6, creature.pixelX + 2 + this.nextRandom() % 10, creature.pixelY + this.nextRandom() % 6, 0, 0, 0, 6, 0, 2, 7, 2);
            }
        }
        if (GameScreen.smoothMovement == 0) {
            creature.pixelX = creature.targetX;
            creature.pixelY = creature.targetY;
            creature.pixelZ = creature.targetZ;
            creature.velocityX = 0;
            creature.velocityY = 0;
            return;
        }
        creature.pixelX = (creature.pixelX + creature.targetX) / 2;
        creature.pixelY = (creature.pixelY + creature.targetY) / 2;
        creature.pixelZ = (creature.pixelZ + creature.targetZ) / 2;
    }

    final int spawnParticle(final int type, final int x, final int y, final int velocityX, final int velocityY, final int gravity, final int life,
            final int acceleration, final int maxSpeed, final int frames, final int frameStep) {
        final int slot;
        if ((slot = this.spawnEffect(x, y, 0, (char) type, (byte) acceleration)) < 50) {
            this.particles[slot].type = (char) type;
            this.particles[slot].velocityX = (byte) velocityX;
            this.particles[slot].velocityY = (byte) velocityY;
            this.particles[slot].gravity = (byte) gravity;
            this.particles[slot].life = (byte) life;
            this.particles[slot].acceleration = (byte) acceleration;
            this.particles[slot].maxSpeed = (byte) maxSpeed;
            this.particles[slot].frameCount = (byte) frames;
            this.particles[slot].frameStep = (byte) frameStep;
            this.particles[slot].state = 0;
        }
        return slot;
    }

    final void updateUnit(final int index) {
        final Creature creature = this.units[index];
        final int pixelX = creature.pixelX;
        final int pixelY = creature.pixelY;
        final int pixelZ = creature.pixelZ;
        final int velocityX = creature.velocityX;
        final int velocityY = creature.velocityY;
        final int velocityZ = creature.velocityZ;
        final int frame = creature.frame;
        int allowX = 1;
        int allowY = 1;
        this.moveUnit(creature, (byte) 1, (byte) 1, index);
        final short tile;
        // on collision, retry moving along each axis separately
        if (index == GameScreen.localPlayerIndex && (tile = this.tileAt(creature.pixelX, creature.pixelY, creature.width, creature.height, index)) != 0 && tile != 24) {
            creature.pixelZ = pixelZ;
            creature.pixelX = pixelX;
            creature.pixelY = pixelY;
            creature.velocityX = 0;
            creature.velocityY = velocityY;
            creature.velocityZ = velocityZ;
            creature.frame = frame;
            this.moveUnit(creature, (byte) 0, (byte) 1, index);
            final short verticalTile;
            if ((verticalTile = this.tileAt(creature.pixelX, creature.pixelY, creature.width, creature.height, index)) != 0 && verticalTile != 24) {
                allowY = 0;
                creature.pixelZ = pixelZ;
                creature.pixelX = pixelX;
                creature.pixelY = pixelY;
                creature.velocityX = velocityX;
                creature.velocityY = 0;
                creature.velocityZ = velocityZ;
                creature.frame = frame;
                this.moveUnit(creature, (byte) 1, (byte) 0, index);
                final short horizontalTile;
                if ((horizontalTile = this.tileAt(creature.pixelX, creature.pixelY, creature.width, creature.height, index)) != 0 && horizontalTile != 24) {
                    allowX = 0;
                }
            }
            else {
                allowX = 0;
            }
        }
        creature.pixelZ = pixelZ;
        creature.pixelX = pixelX;
        creature.pixelY = pixelY;
        creature.velocityX = velocityX;
        creature.velocityY = velocityY;
        creature.velocityZ = velocityZ;
        creature.frame = frame;
        if (allowX == 0) {
            creature.velocityX = 0;
        }
        if (allowY == 0) {
            creature.velocityY = 0;
        }
        this.moveUnit(creature, (byte) allowX, (byte) allowY, index);
        if (creature.type == 6) {
            if (creature.variant == 0) {
                this.spawnParticle(30, creature.pixelX - this.nextRandom() % 2, creature.pixelY - 10 - this.nextRandom() % 2, 0, 0, 0, 4, 0, 0, 4, 1);
            }
            else {
                this.spawnParticle(7, creature.pixelX - this.nextRandom() % 2, creature.pixelY - 10 - this.nextRandom() % 2, 0, 0, 0, 4, 0, 0, 4, 1);
            }
        }
        if ((creature.pixelX != pixelX || creature.pixelY != pixelY) && creature.pixelZ == 0 && creature.type < 15 && this.nextRandom() % 4 == 0 && creature.type <= 2) {
            this.spawnParticle(6, creature.pixelX + 2 + this.nextRandom() % 10, creature.pixelY + this.nextRandom() % 6, 0, 0, 0, 6, 0, 2, 7, 2);
        }
        if (pixelZ > 0 && creature.pixelZ == 0 && creature.type <= 2 && creature.type < 15) {
            for (int i = 0; i < 4; ++i) {
                this.spawnParticle(6, creature.pixelX + 2 + this.nextRandom() % 10, creature.pixelY + 4 + this.nextRandom() % 6, this.nextRandom() % 7 - 3, this.nextRandom() % 7 - 3, 0, 6, 0, 5, 3, 2);
            }
        }
    }

    public final void removeUnit(final int index) {
        this.units[index].entityId = -1;
        this.units[index].life = 0;
        this.units[index].label = null;
    }

    final void updateUnits() {
        for (int i = 0; i < 50; ++i) {
            final Creature creature = this.units[i];
            if (creature.entityId != -1) {
                if (creature.speechTimer > 0) {
                    creature.speechTimer--;
                    if (creature.speechTimer == 0) {
                        creature.speech = null;
                        creature.speechTimer = -1;
                    }
                }
                if (i != GameScreen.localPlayerIndex) {
                    this.moveTowardTarget(i);
                }
                else {
                    this.updatePlayer();
                    this.updateUnit(i);
                    if (GameScreen.statChoice > 0) {
                        this.spawnParticle(35, creature.pixelX + this.nextRandom() % 12, creature.pixelY - 4 + this.nextRandom() % 8, 0, -1, -1, 2 + this.nextRandom() % 4, 1, 2, 0, 12);
                    }
                }
                if (GameRenderer.isRepaintFrame() && (creature.state == 1 || creature.moving == 1) && creature.state != 2) {
                    creature.frame++;
                    if (creature.frame >= creature.frameCount * creature.frameStep) {
                        creature.frame = 0;
                    }
                }
                if (creature.level > 0) {
                    creature.level--;
                }
                if ((creature.effectFlags & 0x2) != 0) {
                    this.spawnParticle(7, creature.pixelX + this.nextRandom() % 12, creature.pixelY - 4 + this.nextRandom() % 8, 0, -1, -1, 4 + this.nextRandom() % 4, 1, 2, 3, 2);
                }
                if ((creature.effectFlags & 0x8) != 0) {
                    this.spawnParticle(6, creature.pixelX + this.nextRandom() % 12, creature.pixelY - 4 + this.nextRandom() % 8, 0, -1, -1, 2 + this.nextRandom() % 4, 1, 2, 2, 2);
                    this.spawnParticle(7, creature.pixelX + this.nextRandom() % 12, creature.pixelY - 4 + this.nextRandom() % 8, 0, -1, -1, 4 + this.nextRandom() % 8, 1, 2, 0, 12);
                }
                if ((creature.effectFlags & 0x4) != 0) {
                    this.spawnParticle(6, creature.pixelX + this.nextRandom() % 12, creature.pixelY - 4 + this.nextRandom() % 8, 0, -1, -1, 2 + this.nextRandom() % 4, 1, 2, 2, 2);
                    this.spawnParticle(30, creature.pixelX + this.nextRandom() % 12, creature.pixelY - 4 + this.nextRandom() % 8, 0, -1, -1, 4 + this.nextRandom() % 8, 1, 2, 0, 12);
                }
                if ((creature.effectFlags & 0x10) != 0) {
                    this.spawnParticle(30, creature.pixelX + this.nextRandom() % 12, creature.pixelY - 4 + this.nextRandom() % 8, 0, -1, -1, 4 + this.nextRandom() % 2, 1, 2, 4, 2);
                }
                if ((creature.effectFlags & 0x80) != 0) {
                    this.spawnParticle(30, creature.pixelX + this.nextRandom() % 12, creature.pixelY - 4 + this.nextRandom() % 8, 0, -1, -1, 2 + this.nextRandom() % 4, 1, 2, 4, 2);
                }
                if ((creature.effectFlags & 0x1) != 0) {
                    this.spawnParticle(6, creature.pixelX - 2 + this.nextRandom() % 4, creature.pixelY - 2 + this.nextRandom() % 4, 0, -1, -1, 6, 1, 2, 6, 2);
                    this.spawnParticle(7, creature.pixelX - 1 + this.nextRandom() % 3, creature.pixelY - 2 + this.nextRandom() % 4, 0, -1, -1, 3, 1, 2, 4, 1);
                }
            }
        }
    }

    final void updateParticles() {
        for (int i = 0; i < 50; ++i) {
            final Creature creature;
            if ((creature = this.particles[i]).life != 0) {
                if (creature.type < 40) {
                    creature.life--;
                }
                this.moveUnit(this.particles[i], (byte) 1, (byte) 1, i);
                creature.frame++;
                if (creature.frame >= creature.frameCount * creature.frameStep) {
                    creature.frame = 0;
                }
            }
        }
    }

    final void drawParticles(final Graphics graphics) {
        final int maxX = GameScreen.screenWidth + 8;
        final int maxY = GameScreen.screenHeight + 8;
        for (byte b = 0; b < 50; ++b) {
            final Creature creature;
            if ((creature = this.particles[b]).life > 0) {
                final int screenX = this.toScreenX(creature.pixelX);
                final int screenY = this.toScreenY(creature.pixelY);
                final int drawX = screenX - (creature.width >> 1);
                final int drawY = screenY - creature.height;
                if (drawX > -8 && drawY > -8 && drawX < maxX && drawY < maxY && creature.type <= 39) {
                    if (creature.type == 39) {
                        if (creature.bonus > 0) {
                            GameRenderer.drawShadowedStringDefault("+" + creature.bonus, drawX, drawY - 48 + creature.life * 2, (creature.state == 50) ? 2293538 : 6750054, 0);
                        }
                        else {
                            GameRenderer.drawShadowedStringDefault("" + creature.bonus, drawX, drawY - 48 + creature.life * 2, (creature.state == 50) ? 16720418 : 16750899, 0);
                        }
                    }
                    else {
                        this.drawImageIfPresent(graphics, this.effectFrames[creature.type][creature.frame / creature.frameStep], drawX, drawY, 3);
                    }
                }
            }
        }
    }

    final boolean isOnScreen(final int x, final int y) {
        if (x < -48) {
            return false;
        }
        if (x > GameScreen.screenWidth) {
            return false;
        }
        if (y < -54) {
            return false;
        }
        if (y > GameScreen.screenHeight) {
            return false;
        }
        return true;
    }

    final void drawUnits(final Graphics graphics) {
        try {
            Creature creature = null;
            int pixelX = 0;
            int pixelY = 0;
            int swapped = 1;
            int start = 0;
            int bob;
            if ((bob = this.frameCount % 12) > 6) {
                bob = 12 - bob;
            }
            // bubble-sort the draw order by ground position
            try {
                while (swapped == 1) {
                    swapped = 0;
                    for (int i = start; i < 49; ++i) {
                        if (this.units[this.drawOrder[i]].pixelY - this.units[this.drawOrder[i]].pixelZ > this.units[this.drawOrder[i + 1]].pixelY - this.units[this.drawOrder[i + 1]].pixelZ) {
                            final int tmp = this.drawOrder[i];
                            this.drawOrder[i] = this.drawOrder[i + 1];
                            this.drawOrder[i + 1] = tmp;
                            start = i;
                            swapped = 1;
                        }
                    }
                }
            }
            catch (ArrayIndexOutOfBoundsException ex) {}
            for (int j = 0; j < 50; ++j) {
                try {
                    creature = this.units[this.drawOrder[j]];
                }
                catch (ArrayIndexOutOfBoundsException ex) {}
                if (creature.type != 10 && creature.entityId != -1) {
                    try {
                        pixelX = creature.pixelX;
                        pixelY = creature.pixelY;
                        pixelX = this.toScreenX(pixelX);
                        pixelY = this.toScreenY(pixelY);
                        if (creature.type == 0 || creature.type == 1 || creature.type == 2) {
                            pixelY += creature.height / 2 - 2;
                        }
                    }
                    catch (ArrayIndexOutOfBoundsException ex) {}
                    if (this.isOnScreen(pixelX, pixelY)) {
                        if (creature.type >= 100) {
                            try {
                                int drawY = pixelY;
                                if (creature.type <= 151 && creature.type != 117) {
                                    this.drawImageIfPresent(graphics, this.effectFrames[32][2], pixelX, pixelY, 33);
                                    drawY -= bob;
                                    if (creature.type >= 100 && creature.type <= 102) {
                                        if (creature.type == 100) {
                                            graphics.setColor(16719904);
                                        }
                                        else if (creature.type == 101) {
                                            graphics.setColor(2105599);
                                        }
                                        else if (creature.type == 102) {
                                            graphics.setColor(16720127);
                                        }
                                        graphics.fillRect(pixelX - 4, pixelY - creature.life - bob - 1, 8, creature.life);
                                    }
                                }
                                this.drawImageIfPresent(graphics, this.effectFrames[creature.type - 60][creature.frame], pixelX, drawY, 33);
                            }
                            catch (ArrayIndexOutOfBoundsException ex) {}
                        }
                        else {
                            try {
                                int frame = creature.facing >> 1 << 2;
                                if (creature.frameStep != 0) {
                                    frame += creature.frame / creature.frameStep;
                                }
                                if (creature.state != 2) {
                                    if (creature.type == 0) {
                                        this.drawImageIfPresent(graphics, this.effectFrames[32][0], pixelX, pixelY + 4, 33);
                                    }
                                    else if (creature.type == 8) {
                                        if (creature.facing == 0) {
                                            this.drawImageIfPresent(graphics, this.effectFrames[32][0], pixelX, 4 + pixelY, 33);
                                        }
                                        else if (creature.facing == 4) {
                                            this.drawImageIfPresent(graphics, this.effectFrames[32][0], pixelX, 4 + pixelY, 33);
                                        }
                                        else {
                                            this.drawImageIfPresent(graphics, this.effectFrames[32][0], pixelX, 4 + pixelY, 33);
                                        }
                                    }
                                    else if (creature.type == 1) {
                                        this.drawImageIfPresent(graphics, this.effectFrames[32][0], pixelX, 2 + pixelY, 33);
                                    }
                                    else if (creature.type == 2) {
                                        this.drawImageIfPresent(graphics, this.effectFrames[32][1], pixelX, 2 + pixelY, 33);
                                    }
                                    else if (creature.type == 3) {
                                        this.drawImageIfPresent(graphics, this.effectFrames[32][2], pixelX, 2 + pixelY, 33);
                                    }
                                    else if (creature.type == 4) {
                                        this.drawImageIfPresent(graphics, this.effectFrames[6][2], pixelX, 2 + pixelY, 33);
                                    }
                                    else if (creature.type == 9) {
                                        this.drawImageIfPresent(graphics, this.effectFrames[32][2], pixelX, 2 + pixelY, 33);
                                    }
                                    else if (creature.type == 5) {
                                        this.drawImageIfPresent(graphics, this.effectFrames[32][2], pixelX, 2 + pixelY, 33);
                                    }
                                    else if (creature.type == 6) {
                                        if (creature.variant == 1) {
                                            this.drawImageIfPresent(graphics, this.effectFrames[7][3], pixelX, 2 + pixelY, 33);
                                        }
                                        else {
                                            this.drawImageIfPresent(graphics, this.effectFrames[30][3], pixelX, 2 + pixelY, 33);
                                        }
                                    }
                                }
                                if (creature.state == 1 && creature.moving == 0 && (creature.type <= 2 || creature.type == 8 || creature.type == 9)) {
                                    frame += 17;
                                    pixelX += GameScreen.spriteOffsets[creature.type][creature.facing / 2 * 2];
                                    pixelY += GameScreen.spriteOffsets[creature.type][creature.facing / 2 * 2 + 1];
                                }
                                if (creature.state == 2) {
                                    if (creature.type != 5 && creature.type != 6) {
                                        pixelY += 8;
                                    }
                                    else {
                                        pixelY += 4;
                                    }
                                    if (creature.type < 3 || creature.type == 8 || creature.type == 9) {
                                        frame = 16;
                                    }
                                }
                                if (creature.type > 2 && creature.type != 9) {
                                    if (creature.type == 3) {
                                        if (creature.state != 2) {
                                            pixelY -= 8 - this.nextRandom() % 4;
                                        }
                                        else {
                                            pixelY += 2;
                                        }
                                        final int animFrame = creature.frame % 4;
                                        this.drawImageIfPresent(graphics, this.unitFrames[creature.type][animFrame], pixelX, pixelY - creature.pixelZ, 33);
                                    }
                                    else if (creature.type == 4) {
                                        if (creature.state != 2) {
                                            pixelY -= 8 - this.nextRandom() % 4;
                                        }
                                        else {
                                            pixelY += 2;
                                        }
                                        final int animFrame = (creature.frame >> 2) % 2;
                                        this.drawImageIfPresent(graphics, this.unitFrames[creature.type][animFrame], pixelX, pixelY - creature.pixelZ, 33);
                                    }
                                    else if (creature.type == 5) {
                                        final int animFrame = (creature.frame >> 1) % 2;
                                        this.drawImageIfPresent(graphics, this.unitFrames[creature.type][animFrame], pixelX, pixelY - creature.pixelZ, 33);
                                    }
                                    else if (creature.type == 6) {
                                        final int animFrame = (creature.frame >> 1) % 3;
                                        if (creature.variant == 1) {
                                            this.drawImageIfPresent(graphics, this.effectFrames[7][animFrame], pixelX, pixelY - 1 - creature.pixelZ, 33);
                                        }
                                        else {
                                            this.drawImageIfPresent(graphics, this.effectFrames[30][animFrame], pixelX, pixelY - 1 - creature.pixelZ, 33);
                                        }
                                    }
                                    else if (creature.type == 7) {
                                        int animFrame = this.frameCount % 3;
                                        if (creature.state != 2) {
                                            pixelY -= 2 - this.nextRandom() % 4;
                                            pixelX += 2 - this.nextRandom() % 4;
                                        }
                                        else {
                                            pixelY += 5;
                                            animFrame = 0;
                                        }
                                        this.drawImageIfPresent(graphics, this.unitFrames[creature.type][animFrame], pixelX, pixelY - creature.pixelZ, 33);
                                    }
                                    else if (creature.type == 8) {
                                        this.drawImageIfPresent(graphics, this.unitFrames[creature.type][frame], pixelX, pixelY - creature.pixelZ, 33);
                                    }
                                    else if (creature.type == 11) {
                                        this.drawImageIfPresent(graphics, this.unitFrames[creature.type][0], pixelX, pixelY, 33);
                                    }
                                    else if (creature.type == 12) {
                                        this.drawImageIfPresent(graphics, this.unitFrames[11][0], pixelX, pixelY, 33);
                                    }
                                }
                                else {
                                    this.drawImageIfPresent(graphics, this.unitFrames[creature.type][frame], pixelX, pixelY - creature.pixelZ, 33);
                                }
                            }
                            catch (ArrayIndexOutOfBoundsException ex) {}
                        }
                    }
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {}
    }

    final boolean isNearPlayer(final int x, final int y) {
        if (x > this.units[GameScreen.localPlayerIndex].pixelX + 32) {
            return false;
        }
        if (x < this.units[GameScreen.localPlayerIndex].pixelX - 32) {
            return false;
        }
        if (y > this.units[GameScreen.localPlayerIndex].pixelY + 32) {
            return false;
        }
        if (y < this.units[GameScreen.localPlayerIndex].pixelY - 32) {
            return false;
        }
        return true;
    }

    final void drawUnitLabel(final Object graphics, final Creature creature) {
        int color = 16777215;
        final int maxY = GameScreen.screenHeight;
        final int maxX = GameScreen.screenWidth;
        final int screenX = this.toScreenX(creature.pixelX);
        int screenY = this.toScreenY(creature.pixelY);
        if (creature.type == 0) {
            screenY -= 10;
        }
        else if (creature.type == 1) {
            screenY -= 6;
        }
        else if (creature.type == 2) {
            --screenY;
        }
        else if (creature.type == 8) {
            screenY -= 16;
        }
        if (screenX > -48 && screenY > -54 && screenX < maxX && screenY < maxY && creature.type < 13) {
            if (GameScreen.nameDisplayMode == 2 && !this.isNearPlayer(creature.pixelX, creature.pixelY)) {
                return;
            }
            if (creature.speech != null) {
                switch (creature.type) {
                    case 0:
                        color = 2162464;
                        break;
                    case 1:
                        color = 16448080;
                        break;
                    case 2:
                        color = 14737632;
                        break;
                    case 3:
                        color = 16769248;
                        break;
                    case 4:
                        color = 14737663;
                        break;
                    case 5:
                        color = 14745568;
                        break;
                    case 6:
                        color = 2105599;
                        break;
                    case 7:
                        color = 16719904;
                        break;
                    case 8:
                        color = 16720127;
                        break;
                    case 9:
                        color = 16744576;
                        break;
                    case 11:
                        color = 16759552;
                        break;
                    case 12:
                        color = 16759552;
                        break;
                    default:
                        break;
                }
                final int width = GameRenderer.font.stringWidth(creature.speech);
                int textX;
                if ((textX = screenX - (width >> 1)) < 0) {
                    textX = 0;
                }
                if (textX + width > maxX) {
                    textX = maxX - 1 - width;
                }
                if (width > GameScreen.screenWidth) {
                    // too wide for one line: split the name in two
                    final String firstHalf = creature.speech.substring(0, creature.speech.length() / 2);
                    final int firstWidth = GameRenderer.font.stringWidth(firstHalf);
                    int firstX;
                    if ((firstX = screenX - (firstWidth >> 1)) < 0) {
                        firstX = 0;
                    }
                    if (firstX + firstWidth > maxX) {
                        firstX = maxX - 1 - firstWidth;
                    }
                    GameRenderer.drawShadowedStringDefault(firstHalf.trim(), firstX, screenY - (10 + GameRenderer.fontHeight * 2) - creature.height, color, 0);
                    final String secondHalf = creature.speech.substring(creature.speech.length() / 2);
                    final int secondWidth = GameRenderer.font.stringWidth(secondHalf);
                    int secondX;
                    if ((secondX = screenX - (secondWidth >> 1)) < 0) {
                        secondX = 0;
                    }
                    if (secondX + secondWidth > maxX) {
                        secondX = maxX - 1 - secondWidth;
                    }
                    GameRenderer.drawShadowedStringDefault(secondHalf.trim(), secondX, screenY - (10 + GameRenderer.fontHeight) - creature.height, color, 0);
                    return;
                }
                GameRenderer.drawShadowedStringDefault(creature.speech, textX, screenY - (10 + GameRenderer.fontHeight) - creature.height, color, 0);
                return;
            }
            if (creature.label != null && GameScreen.nameDisplayMode != 0 && creature.state != 2) {
                final int width = GameRenderer.font.stringWidth("" + creature.label);
                int textX;
                if ((textX = screenX - (width >> 1)) < 0) {
                    textX = 0;
                }
                if (textX + width > maxX) {
                    textX = maxX - width;
                }
                switch (creature.type) {
                    case 0:
                        color = 65280;
                        break;
                    case 1:
                        color = 16448048;
                        break;
                    case 2:
                        color = 12632256;
                        break;
                    case 3:
                        color = 16761024;
                        break;
                    case 4:
                        color = 12632319;
                        break;
                    case 5:
                        color = 12648384;
                        break;
                    case 6:
                        color = 255;
                        break;
                    case 7:
                        color = 16711680;
                        break;
                    case 8:
                        color = 16711935;
                        break;
                    case 9:
                        color = 16737894;
                        break;
                    case 11:
                        color = 16759552;
                        break;
                    case 12:
                        color = 16759552;
                        break;
                    default:
                        break;
                }
                GameRenderer.drawShadowedStringDefault(creature.label, textX, screenY - (10 + GameRenderer.fontHeight) - creature.height, color, 0);
            }
        }
    }

    final boolean isWalkable(final short tile) {
        if ((tile >= 44 && tile < 80 && tile != 53 && tile != 54) || tile == 24 || tile == -1) {
            return true;
        }
        return false;
    }

    final short tileAt(final int x, final int y, final int width, final int height, final int index) {
        if (this.tileMap != null) {
            final int centerTileX = x >> 4;
            final int centerTileY = y >> 4;
            int hitX = 0;
            int hitY = 0;
            final int leftTile = x - (width >> 1) >> 4;
            final int topTile = y - (height >> 1) >> 4;
            final int rightTile = x + (width >> 1) >> 4;
            final int bottomTile = y + (height >> 1) >> 4;
            if (leftTile >= 0 && topTile >= 0 && bottomTile <= GameScreen.mapHeight && leftTile <= GameScreen.mapWidth) {
                if (this.isWalkable(this.tileMap[centerTileX][centerTileY])) {
                    hitX = x;
                    hitY = y;
                }
                if (this.isWalkable(this.tileMap[centerTileX][topTile])) {
                    hitX = x;
                    hitY = y - (height >> 1);
                }
                if (this.isWalkable(this.tileMap[centerTileX][bottomTile])) {
                    hitX = x;
                    hitY = y + (height >> 1);
                }
                if (this.isWalkable(this.tileMap[rightTile][topTile])) {
                    hitX = x + (width >> 1);
                    hitY = y - (height >> 1);
                }
                if (this.isWalkable(this.tileMap[rightTile][centerTileY])) {
                    hitX = x + (width >> 1);
                    hitY = y;
                }
                if (this.isWalkable(this.tileMap[rightTile][bottomTile])) {
                    hitX = x + (width >> 1);
                    hitY = y + (height >> 1);
                }
                if (this.isWalkable(this.tileMap[leftTile][bottomTile])) {
                    hitX = x - (width >> 1);
                    hitY = y + (height >> 1);
                }
                if (this.isWalkable(this.tileMap[leftTile][centerTileY])) {
                    hitX = x - (width >> 1);
                    hitY = y;
                }
                if (this.isWalkable(this.tileMap[leftTile][topTile])) {
                    hitX = x - (width >> 1);
                    hitY = y - (height >> 1);
                }
                if (hitX == 0 && hitY == 0) {
                    return 0;
                }
                return this.tileMap[hitX >> 4][hitY >> 4];
            }
            return 40;
        }
        return 0;
    }

    final int spawnEffect(final int x, final int y, final int direction, final char type, final byte acceleration) {
        int slot;
        for (slot = 0; slot < 50; ++slot) {
            if (this.particles[slot].life == 0) {
                this.particles[slot].life = 5 + this.nextRandom() % 5;
                this.particles[slot].width = 8;
                this.particles[slot].height = 8;
                this.particles[slot].pixelX = x;
                this.particles[slot].pixelY = y;
                this.particles[slot].frame = 0;
                this.particles[slot].velocityX = 0;
                this.particles[slot].velocityY = 0;
                this.particles[slot].type = type;
                this.particles[slot].facing = (byte) direction;
                this.particles[slot].acceleration = acceleration;
                this.particles[slot].maxSpeed = acceleration;
                this.particles[slot].moving = 1;
                this.particles[slot].bonus = 1;
                this.particles[slot].friction = 0;
                this.particles[slot].gravity = 0;
                this.particles[slot].frameCount = 0;
                this.particles[slot].frameStep = 1;
                return slot;
            }
        }
        return slot;
    }

    final void drawHealthBar(final Object graphics, final Creature creature) {
        for (byte b = 0; b < 50; ++b) {
            if (creature.state == 1) {
                final int screenX = this.toScreenX(creature.pixelX);
                int screenY = this.toScreenY(creature.pixelY);
                if (creature.type == 0) {
                    screenY -= 10;
                }
                else if (creature.type == 1) {
                    screenY -= 6;
                }
                else if (creature.type == 2) {
                    --screenY;
                }
                else if (creature.type == 8) {
                    screenY -= 16;
                }
                if (screenX > -48 && screenY > -54 && screenX < GameScreen.screenWidth && screenY < GameScreen.screenHeight) {
                    GameRenderer.fillRect(screenX - 7 - 1, screenY - 11 - creature.height, 16, 5, 0);
                    final int barWidth = creature.life * 100 / creature.maxLife * 14 / 100;
                    int barColor = 65280;
                    if (creature.life <= creature.maxLife / 2) {
                        barColor = 16776960;
                    }
                    if (creature.life <= creature.maxLife / 3) {
                        barColor = 16711680;
                    }
                    GameRenderer.fillRect(screenX - 7, screenY - 10 - creature.height, barWidth, 3, barColor);
                }
            }
        }
    }

    final void enterScreen(final int screenState) {
        if (!GameRenderer.fullCanvas) {
            GameRenderer.canvas.removeCommand(wwMain.menuCommand);
        }
        if (!GameRenderer.fullCanvas) {
            GameRenderer.canvas.removeCommand(wwMain.deleteCommand);
        }
        if (!GameRenderer.fullCanvas) {
            GameRenderer.canvas.addCommand(wwMain.backCommand);
        }
        this.playState = 1;
        this.screenState = screenState;
    }

    public final void render(final Graphics graphics) {
        ++this.frameCount;
        if (this.playState == 0) {
            this.renderGame(graphics);
            return;
        }
        this.renderScreen(graphics);
    }

    public final void addMessage(final String message) {
        if (this.messageLog[0] == null) {
            this.messageLog[0] = message;
            return;
        }
        this.messageLog[4] = this.messageLog[3];
        this.messageLog[3] = this.messageLog[2];
        this.messageLog[2] = this.messageLog[1];
        this.messageLog[1] = this.messageLog[0];
        this.messageLog[0] = message;
    }

    public final void renderGame(final Graphics graphics) {
        if (this.renderEnabled) {
            this.updateCamera(0);
            this.drawMap(graphics);
            this.drawUnits(graphics);
            if (GameScreen.effectsEnabled == 1) {
                this.drawParticles(graphics);
            }
            this.drawTileEffects(graphics);
            this.drawUnitLabels(graphics);
            if (1 == GameScreen.effectsEnabled) {
                if (this.rainActive == 1) {
                    this.drawRain(graphics);
                }
                else if (this.snowfallActive == 1) {
                    this.drawSnow(graphics);
                }
            }
            this.drawHud(graphics);
            if (this.scrollDone != 1) {
                this.drawScrollingName();
            }
            if (this.messageTimer > 0) {
                this.drawUnitCard(graphics);
                --this.messageTimer;
            }
        }
    }

    final void drawUnitLabels(final Graphics graphics) {
        for (int i = 0; i < 50; ++i) {
            final Creature creature;
            if ((creature = this.units[this.drawOrder[i]]).entityId != -1) {
                this.drawUnitLabel(graphics, creature);
                if (creature.state == 1) {
                    this.drawHealthBar(graphics, creature);
                }
            }
        }
    }

    final void drawHud(final Graphics graphics) {
        final int attack = this.units[GameScreen.focusIndex].attack;
        if (this.inputMode == 9) {
            final int lineY = GameScreen.screenHeight - GameScreen.footerHeight;
            GameRenderer.fillRect(0, lineY, GameScreen.screenWidth, GameRenderer.fontHeight, 0);
            final String typed;
            GameRenderer.drawShadowedStringDefault(typed = new String(this.chatChars).trim(), 0, lineY, -1, 0);
            if (GameScreen.animationTick % 3 == 0) {
                GameRenderer.drawShadowedStringDefault(StringTable.getString((short) 44), 0 + GameRenderer.font.stringWidth(typed), lineY, -1, 0);
            }
        }
        GameRenderer.fillRect(0, GameScreen.screenHeight - (25 + GameRenderer.fontHeight), GameScreen.screenWidth, 25 + GameRenderer.fontHeight, 8208937);
        GameRenderer.drawImageCentered(this.footerImage, GameScreen.screenHeight - (27 + GameRenderer.fontHeight));
        GameRenderer.drawImageWithAnchor(this.effectFrames[2][1], 7, GameScreen.screenHeight - 12, 3);
        GameRenderer.drawProgressBar(15, GameScreen.screenHeight - 19, 20, 3, this.units[GameScreen.localPlayerIndex].life, this.units[GameScreen.localPlayerIndex].maxLife, 16719904, 4194304);
        GameRenderer.drawProgressBar(15, GameScreen.screenHeight - 15, 20, 3, this.units[GameScreen.localPlayerIndex].mana, this.units[GameScreen.localPlayerIndex].maxMana, 2105599, 4194304);
        GameRenderer.drawProgressBar(15, GameScreen.screenHeight - 11, 20, 3, this.units[GameScreen.localPlayerIndex].bonus, 20, 4242240, 4194304);
        GameRenderer.drawProgressBar(15, GameScreen.screenHeight - 7, 20, 3, this.units[GameScreen.localPlayerIndex].maxSpeed, 40, 16776992, 4194304);
        this.drawMainPanel(42, GameScreen.screenHeight - 24);
        this.drawTradePanels();
        int status;
        String statusText;
        if (GameScreen.statChoice != 0) {
            status = 5;
            if (this.frameCount % 3 != 0) {
                this.drawImageIfPresent(graphics, this.cursorImage, 36, GameScreen.screenHeight - 22 + GameScreen.statChoice * 4, 3);
            }
            statusText = StringTable.getString((short) 61);
            if (GameScreen.statChoice == 2) {
                statusText = StringTable.getString((short) 53);
            }
            if (GameScreen.statChoice == 3) {
                statusText = StringTable.getString((short) 88);
            }
            if (GameScreen.statChoice == 4) {
                statusText = StringTable.getString((short) 33);
            }
        }
        else {
            status = 0;
            final QueueEntry selectedItem = this.mainPanel.getSelectedItem();
            if (null != selectedItem) {
                statusText = StringTable.getString((short) 71) + selectedItem.getX() + ":" + selectedItem.getY() + StringTable.getString((short) 69) + selectedItem.getName();
                if (selectedItem.getX() <= attack && selectedItem.getY() <= attack) {
                    status = 1;
                }
                if (selectedItem.getLevel() != 99) {
                    status = 2;
                }
            }
            else {
                statusText = StringTable.getString((short) 50);
            }
        }
        if (status == 1) {
            GameRenderer.drawShadowedStringDefault(statusText, 42, GameScreen.screenHeight - (26 + GameRenderer.fontHeight), 11206570, 0);
        }
        else if (status != 2 && status != -1) {
            if (status == 5) {
                GameRenderer.drawShadowedStringDefault(statusText, 42, GameScreen.screenHeight - (26 + GameRenderer.fontHeight), 16777130, 0);
            }
            else {
                GameRenderer.drawShadowedStringDefault(statusText, 42, GameScreen.screenHeight - (26 + GameRenderer.fontHeight), 16755370, 0);
            }
        }
        else {
            GameRenderer.drawShadowedStringDefault(statusText, 42, GameScreen.screenHeight - (26 + GameRenderer.fontHeight), 12303291, 0);
        }
        if (null != this.mainPanel) {
            this.mainPanel.drawPool(1, GameScreen.screenHeight - (26 + GameRenderer.fontHeight));
        }
        for (int i = 0; i < this.floatingMessageCount; ++i) {
            if (this.floatingMessages[i] != null) {
                GameRenderer.drawShadowedStringDefault(this.floatingMessages[i], 11, 6 + (GameRenderer.fontHeight - 4) * i, 12303291, 0);
            }
        }
        int index = 0;
        while (index < this.floatingMessageCount) {
            this.floatingMessageTimers[index]--;
            if (this.floatingMessageTimers[index] == 0) {
                this.floatingMessages[index] = null;
                int j;
                for (j = index; j < this.floatingMessageCount - 1; ++j) {
                    this.floatingMessages[j] = this.floatingMessages[j + 1];
                    this.floatingMessageTimers[j] = this.floatingMessageTimers[j + 1];
                }
                --this.floatingMessageCount;
                this.floatingMessages[j] = null;
                continue;
            }
            ++index;
        }
        if (System.currentTimeMillis() > this.lastNetworkTime + 30000L) {
            GameRenderer.drawCenteredString("slow network", 0, 16777215, 0);
        }
        if (System.currentTimeMillis() > this.lastNetworkTime + 180000L) {
            this.lastNetworkTime = System.currentTimeMillis();
            this.exitGame();
        }
    }

    public final void drawTradePanels() {
        if (null != this.ownTradePanel) {
            this.ownTradePanel.paint(null);
        }
        if (null != this.partnerTradePanel) {
            this.partnerTradePanel.paint(null);
        }
        if (null != this.shopPanel) {
            this.shopPanel.paint(null);
        }
    }

    public final void drawMainPanel(final int x, final int y) {
        if (null != this.mainPanel) {
            this.mainPanel.setPosition(x, y);
            this.mainPanel.setWidth(GameScreen.screenWidth - x - 5);
            this.mainPanel.draw();
        }
    }

    public final void spawnSplash(final int type, final int x, final int y, final int offsetX, final int offsetY, final int power) {
        if (type == 1) {
            for (int i = 0; i < 3; ++i) {
                this.spawnParticle(0, x + this.nextRandom() % 4 - 2, y + 4 + this.nextRandom() % 4, this.nextRandom() % 4 - 3, -6 - this.nextRandom() % 6, 2, 6 + this.nextRandom() % 4, 1, 16, 9, 1);
            }
            for (int i = 0; i < 6; ++i) {
                this.spawnParticle(7, x + this.nextRandom() % 4 - 2, y + 4 + this.nextRandom() % 4, this.nextRandom() % 4 - 3, -6 - this.nextRandom() % 6, 2, 10 + this.nextRandom() % 4, 1, 16, 4, 3);
            }
            for (int i = 0; i < 3; ++i) {
                this.spawnParticle(7, x, y, this.nextRandom() % 8 - 4, -4 - this.nextRandom() % 4, 2, 6 + this.nextRandom() % 6, 1, 16, 0, 30);
            }
        }
        if (type == 2) {
            for (int i = 0; i < 3; ++i) {
                this.spawnParticle(0, x + this.nextRandom() % 4 - 2, y + 4 + this.nextRandom() % 4, this.nextRandom() % 4 - 3, -6 - this.nextRandom() % 6, 2, 6 + this.nextRandom() % 4, 1, 16, 9, 1);
            }
            for (int i = 0; i < 6; ++i) {
                this.spawnParticle(30, x + this.nextRandom() % 4 - 2, y + 4 + this.nextRandom() % 4, this.nextRandom() % 4 - 3, -6 - this.nextRandom() % 6, 2, 10 + this.nextRandom() % 4, 1, 16, 4, 3);
            }
            for (int i = 0; i < 3; ++i) {
                this.spawnParticle(30, x, y, this.nextRandom() % 8 - 4, -4 - this.nextRandom() % 4, 2, 6 + this.nextRandom() % 6, 1, 16, 0, 30);
            }
        }
    }

    public final synchronized void processNetworkQueue() {
        final GameConnection network;
        if ((network = this.network).busy) {
            return;
        }
        network.busy = true;
        if (null != network && network.getQueueCount() > 0) {
            for (byte[] packet = network.dequeue(); null != packet; packet = network.dequeue()) {
                network.dispatchPacket(packet);
            }
        }
        network.busy = false;
    }

    public final void updateNetwork() {
        final GameConnection network = this.network;
        if (null != network) {
            network.checkConnection();
        }
    }

    public final boolean handleMenuNav(final int count) {
        if (!GameScreen.actionPressed && !GameScreen.poundPressed && !GameScreen.rightSoftPressed) {
            if (this.screenState == 6) {
                if (GameScreen.leftPressed) {
                    this.playSound(11);
                    --this.menuSelection;
                    if (this.menuSelection < 1) {
                        this.menuSelection = count;
                    }
                }
                else if (GameScreen.rightPressed) {
                    this.playSound(11);
                    ++this.menuSelection;
                    if (this.menuSelection > count) {
                        this.menuSelection = 1;
                    }
                }
            }
            if (GameScreen.upPressed) {
                this.playSound(11);
                --this.menuSelection;
                if (this.menuSelection < 1) {
                    this.menuSelection = count;
                }
            }
            else if (GameScreen.downPressed) {
                this.playSound(11);
                ++this.menuSelection;
                if (this.menuSelection > count) {
                    this.menuSelection = 1;
                }
            }
            return false;
        }
        return true;
    }

    private final void addTextBoxCommands(final Displayable displayable) {
        this.okCommand = new Command(StringTable.getString((short) 72), Command.OK, 1);
        this.backCommand = new Command(StringTable.getString((short) 132), Command.CANCEL, 1);
        displayable.addCommand(this.okCommand);
        displayable.addCommand(this.backCommand);
        displayable.setCommandListener(this);
    }

    private final void removeTextBoxCommands(final Displayable displayable) {
        displayable.removeCommand(this.okCommand);
        displayable.removeCommand(this.backCommand);
        displayable.setCommandListener(null);
        this.okCommand = null;
        this.backCommand = null;
    }

    private final void showTextInput(final String title, final int maxSize, final String text) {
        this.inputBox = new TextBox(title, text, maxSize, TextField.ANY);
        this.addTextBoxCommands(this.inputBox);
        wwMain.display.setCurrent(this.inputBox);
    }

    private final void hideTextInput() {
        if (null != this.inputBox) {
            this.removeTextBoxCommands(this.inputBox);
            wwMain.display.setCurrent(GameRenderer.canvas);
            this.inputBox = null;
        }
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        boolean accepted = false;
        if (command == this.okCommand) {
            String string;
            if (null != this.inputBox && (string = this.inputBox.getString()).length() > 0) {
                if (this.inputMode == 9) {
                    for (int i = 0; i < 32; ++i) {
                        this.chatChars[i] = '\0';
                    }
                    this.inputBox.getChars(this.chatChars);
                    accepted = true;
                    this.network.sendChat();
                }
                else if (this.inputMode == 2) {
                    for (int i = 0; i < 10; ++i) {
                        this.loginName[i] = '\0';
                    }
                    this.inputBox.getChars(this.loginName);
                    accepted = this.isInputAllowed(this.loginName);
                }
                else if (this.inputMode == 3) {
                    for (int i = 0; i < 90; ++i) {
                        this.inputChars[i] = '\0';
                    }
                    this.inputBox.getChars(this.loginPassword);
                    accepted = this.isInputAllowed(this.loginPassword);
                }
                else if (this.inputMode == 11) {
                    for (int i = 0; i < 10; ++i) {
                        this.nameChars[i] = '\0';
                    }
                    this.playerNames[this.network.characterSlot] = new String(string).trim();
                    this.inputBox.getChars(this.nameChars);
                    accepted = this.isInputAllowed(this.nameChars);
                    this.screenState = 20;
                }
                else {
                    ++this.menuSelection;
                }
                if (accepted) {
                    this.inputMode = 0;
                    this.hideTextInput();
                    return;
                }
                this.inputBox.setTitle(StringTable.getString((short) 136));
                return;
            }
        }
        else if (command == this.backCommand) {
            this.restoreInputText(this.inputMode);
            this.inputMode = 0;
            this.hideTextInput();
        }
    }

    private final boolean isInputAllowed(final char[] text) {
        final int bannedCount = this.bannedChars.length;
        final int length = text.length;
        for (int i = 0; i < length; ++i) {
            for (int j = 0; j < bannedCount; ++j) {
                if (text[i] == this.bannedChars[j]) {
                    return false;
                }
            }
        }
        return true;
    }

    private final void restoreInputText(final int mode) {
        if (mode == 2) {
            this.pendingText.getChars(0, 10, this.loginName, 0);
            return;
        }
        if (mode == 3) {
            this.pendingText.getChars(0, 10, this.loginPassword, 0);
            return;
        }
        if (mode == 11) {
            this.pendingText.getChars(0, 10, this.nameChars, 0);
        }
    }

    public final void updateScreen() {
        if (this.handleTextInputState()) {
            return;
        }
        if (this.playState == 0) {
            if (GameScreen.rightSoftPressed) {
                for (int i = 0; i < 50; ++i) {
                    this.particles[i].life = 0;
                }
                this.enterScreen(1);
                this.menuSelection = 1;
                this.clearInputFlags();
                return;
            }
        }
        else {
            screenSwitch: switch (this.screenState) {
                case 0:
                    this.screenState = 4;
                    break;
                case 1:
                    if (GameScreen.cancelPressed) {
                        if (!GameRenderer.fullCanvas) {
                            GameRenderer.canvas.addCommand(wwMain.menuCommand);
                        }
                        this.screenState = 99;
                        this.playState = 0;
                        if (!GameRenderer.fullCanvas) {
                            GameRenderer.canvas.removeCommand(wwMain.backCommand);
                        }
                        break;
                    }
                    if (this.handleMenuNav(5)) {
                        this.playSound(10);
                        switch (this.menuSelection) {
                            case 1:
                                if (!GameRenderer.fullCanvas) {
                                    GameRenderer.canvas.addCommand(wwMain.menuCommand);
                                }
                                if (!GameRenderer.fullCanvas) {
                                    GameRenderer.canvas.removeCommand(wwMain.backCommand);
                                }
                                this.screenState = 99;
                                this.playState = 0;
                                break;
                            case 2:
                                this.screenState = 21;
                                this.returnState = 1;
                                this.menuSelection = 1;
                                break;
                            case 3:
                                this.screenState = 3;
                                this.returnState = 1;
                                this.menuSelection = 1;
                                break;
                            case 4:
                                this.screenState = 8;
                                if (!GameRenderer.fullCanvas) {
                                    GameRenderer.canvas.addCommand(wwMain.backCommand);
                                }
                                this.returnState = 1;
                                break;
                            case 5:
                                this.exitGame();
                                if (!GameRenderer.fullCanvas) {
                                    GameRenderer.canvas.removeCommand(wwMain.backCommand);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 2:
                    this.screenState = 4;
                    break;
                case 3:
                    if (GameScreen.cancelPressed) {
                        this.screenState = this.returnState;
                        this.menuSelection = 1;
                        if (!GameRenderer.fullCanvas) {
                            GameRenderer.canvas.removeCommand(wwMain.backCommand);
                        }
                        this.recordStoreManager.saveAllSettings();
                        break;
                    }
                    if (GameScreen.advancedMode == 0) {
                        if (this.handleMenuNav(6)) {
                            this.playSound(10);
                            switch (this.menuSelection) {
                                case 1:
                                    ++GameScreen.nameDisplayMode;
                                    if (GameScreen.nameDisplayMode > 2) {
                                        GameScreen.nameDisplayMode = 0;
                                    }
                                    break;
                                case 2:
                                    this.soundManager.switchMode();
                                    if (SoundManager.currentMode > 0) {
                                        this.playSound(0);
                                    }
                                    break;
                                case 3:
                                    if (GameScreen.keyboardMode == 0) {
                                        GameScreen.keyboardMode = 1;
                                        break;
                                    }
                                    GameScreen.keyboardMode = 0;
                                    break;
                                case 4:
                                    if (GameScreen.effectsEnabled == 0) {
                                        GameScreen.effectsEnabled = 1;
                                        break;
                                    }
                                    GameScreen.effectsEnabled = 0;
                                    break;
                                case 5:
                                    if (GameScreen.smoothMovement == 0) {
                                        GameScreen.smoothMovement = 1;
                                        break;
                                    }
                                    GameScreen.smoothMovement = 0;
                                    break;
                                case 6:
                                    this.screenState = this.returnState;
                                    this.menuSelection = 1;
                                    this.recordStoreManager.saveAllSettings();
                                    if (!GameRenderer.fullCanvas) {
                                        GameRenderer.canvas.removeCommand(wwMain.backCommand);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    if (this.handleMenuNav(4)) {
                        this.playSound(10);
                        switch (this.menuSelection) {
                            case 1:
                                ++GameScreen.nameDisplayMode;
                                if (GameScreen.nameDisplayMode > 2) {
                                    GameScreen.nameDisplayMode = 0;
                                }
                                break;
                            case 2:
                                this.soundManager.switchMode();
                                if (SoundManager.currentMode > 0) {
                                    this.playSound(0);
                                }
                                break;
                            case 3:
                                if (GameScreen.effectsEnabled == 0) {
                                    GameScreen.effectsEnabled = 1;
                                    break;
                                }
                                GameScreen.effectsEnabled = 0;
                                break;
                            case 4:
                                this.screenState = this.returnState;
                                this.menuSelection = 1;
                                this.recordStoreManager.saveAllSettings();
                                if (!GameRenderer.fullCanvas) {
                                    GameRenderer.canvas.removeCommand(wwMain.backCommand);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 4: {
                    int extra = 0;
                    if (!this.serverMode.equals("none")) {
                        extra++;
                    }
                    if (this.handleMenuNav(5 + extra)) {
                        if (this.menuSelection == 1) {
                            this.menuSelection = 1;
                            this.resetPanels();
                            this.playSound(10);
                            if (!GameRenderer.fullCanvas) {
                                GameRenderer.canvas.addCommand(wwMain.backCommand);
                            }
                            this.screenState = 17;
                            this.titleLine = null;
                            this.menuSelection = 1;
                            this.network.setState(6);
                        }
                        if (!this.serverMode.equals("none") && this.menuSelection == 2) {
                            this.screenState = 24;
                            this.returnState = 4;
                            if (!GameRenderer.fullCanvas) {
                                GameRenderer.canvas.addCommand(wwMain.backCommand);
                            }
                            this.playSound(10);
                        }
                        if (this.menuSelection == 2 + extra) {
                            this.screenState = 3;
                            this.menuSelection = 1;
                            this.returnState = 4;
                            if (!GameRenderer.fullCanvas) {
                                GameRenderer.canvas.addCommand(wwMain.backCommand);
                            }
                            this.playSound(10);
                        }
                        if (this.menuSelection == 3 + extra) {
                            this.screenState = 8;
                            this.returnState = 4;
                            if (!GameRenderer.fullCanvas) {
                                GameRenderer.canvas.addCommand(wwMain.backCommand);
                            }
                            this.playSound(10);
                        }
                        if (this.menuSelection == 4 + extra) {
                            this.screenState = 23;
                            this.returnState = 4;
                            if (!GameRenderer.fullCanvas) {
                                GameRenderer.canvas.addCommand(wwMain.backCommand);
                            }
                            this.playSound(10);
                        }
                        if (this.menuSelection == 5 + extra && null != wwMain.instance) {
                            wwMain.instance.destroyApp(false);
                        }
                    }
                    break;
                }
                case 6:
                    if (GameScreen.cancelPressed) {
                        this.exitGame();
                        if (!GameRenderer.fullCanvas) {
                            GameRenderer.canvas.removeCommand(wwMain.backCommand);
                        }
                        break;
                    }
                    if (this.handleMenuNav(3)) {
                        this.pendingText = new String(this.nameChars);
                        for (int i = 0; i < 10; ++i) {
                            this.nameChars[i] = '\0';
                        }
                        if (this.playerNames[this.menuSelection - 1].equals(StringTable.getString((short) 139))) {
                            this.inputMode = 11;
                            this.network.characterSlot = this.menuSelection - 1;
                            this.inputCursor = -1;
                            if (GameScreen.keyboardMode == 0) {
                                this.showTextInput(StringTable.getString((short) 137), 10, "");
                                break;
                            }
                            if (!GameRenderer.fullCanvas) {
                                GameRenderer.canvas.addCommand(wwMain.deleteCommand);
                                GameRenderer.canvas.removeCommand(wwMain.backCommand);
                            }
                            break;
                        }
                        this.network.characterSlot = this.menuSelection - 1;
                        if (this.playerNames[this.network.characterSlot].length() <= 10) {
                            this.playerNames[this.network.characterSlot].getChars(0, this.playerNames[this.network.characterSlot].length(), this.nameChars, 0);
                            this.nameChars[this.playerNames[this.network.characterSlot].length()] = '\0';
                        }
                        this.screenState = 20;
                    }
                    break;
                case 8:
                    if (GameScreen.cancelPressed) {
                        this.screenState = this.returnState;
                        if (this.returnState == 4 && !GameRenderer.fullCanvas) {
                            GameRenderer.canvas.removeCommand(wwMain.backCommand);
                        }
                        break;
                    }
                    this.screenState = 9;
                    break;
                case 9:
                    if (GameScreen.cancelPressed) {
                        this.screenState = 8;
                        break;
                    }
                    this.screenState = 10;
                    break;
                case 10:
                    if (GameScreen.cancelPressed) {
                        this.screenState = 9;
                        break;
                    }
                    this.screenState = this.returnState;
                    if (this.returnState == 4 && !GameRenderer.fullCanvas) {
                        GameRenderer.canvas.removeCommand(wwMain.backCommand);
                    }
                    break;
                case 12:
                    if (this.loadStep == 0) {
                        this.loadStep = 2;
                    }
                    break;
                case 13:
                    this.screenState = 12;
                    break;
                case 14:
                    if (GameScreen.cancelPressed) {
                        this.screenState = 4;
                        this.titleLine = null;
                        this.menuSelection = 1;
                        if (!GameRenderer.fullCanvas) {
                            GameRenderer.canvas.removeCommand(wwMain.backCommand);
                        }
                        break;
                    }
                    System.out.println("click in connecting");
                    if (this.handleMenuNav(this.serverCount + 1)) {
                        this.playSound(10);
                        this.titleLine = null;
                        if (this.menuSelection == this.serverCount + 1) {
                            this.screenState = 4;
                            this.titleLine = null;
                            this.menuSelection = 1;
                            if (!GameRenderer.fullCanvas) {
                                GameRenderer.canvas.removeCommand(wwMain.backCommand);
                            }
                            break;
                        }
                        if (!this.loginMode.equals("login")) {
                            System.out.println("Heya m_phonenumber = " + this.network.userName);
                            for (int i = 0; i < 10; ++i) {
                                this.loginName[i] = '\0';
                            }
                            for (int i = 0; i < 10; ++i) {
                                this.loginPassword[i] = '\0';
                            }
                            this.network.userName.getChars(0, this.network.userName.length(), this.loginName, 0);
                            this.network.userName.getChars(0, this.network.userName.length(), this.loginPassword, 0);
                            this.network.host = this.serverHosts[this.menuSelection - 1];
                            this.network.controlPort = this.serverPorts[this.menuSelection - 1][0];
                            this.network.dataPort = this.serverPorts[this.menuSelection - 1][1];
                            this.screenState = 17;
                            this.network.message = StringTable.getString((short) 162);
                            this.titleLine = null;
                            this.renderEnabled = false;
                            this.menuSelection = 1;
                            this.network.setState(1);
                            break;
                        }
                        this.screenState = 16;
                        this.network.host = this.serverHosts[this.menuSelection - 1];
                        this.network.controlPort = this.serverPorts[this.menuSelection - 1][0];
                        this.network.dataPort = this.serverPorts[this.menuSelection - 1][1];
                        this.recordStoreManager.loadCredentials();
                        this.menuSelection = 1;
                    }
                    break;
                case 16:
                    if (GameScreen.cancelPressed) {
                        this.screenState = 14;
                        this.menuSelection = 1;
                        this.titleLine = null;
                        break;
                    }
                    if (this.handleMenuNav(4)) {
                        System.out.println("click in login");
                        this.playSound(10);
                        switch (this.menuSelection) {
                            case 1:
                                this.pendingText = new String(this.loginName);
                                for (int i = 0; i < 10; ++i) {
                                    this.loginName[i] = '\0';
                                }
                                if (GameScreen.keyboardMode == 0) {
                                    this.showTextInput(StringTable.getString((short) 63), 10, "");
                                    break;
                                }
                                if (!GameRenderer.fullCanvas) {
                                    GameRenderer.canvas.addCommand(wwMain.deleteCommand);
                                    GameRenderer.canvas.removeCommand(wwMain.backCommand);
                                }
                                break;
                            case 2:
                                break;
                            case 3:
                                this.recordStoreManager.saveCredentials();
                                this.screenState = 17;
                                this.network.message = StringTable.getString((short) 162);
                                this.titleLine = null;
                                this.renderEnabled = false;
                                this.menuSelection = 1;
                                this.network.setState(1);
                                break screenSwitch;
                            case 4:
                                this.screenState = 14;
                                this.menuSelection = 1;
                                this.titleLine = null;
                                break screenSwitch;
                            default:
                                break screenSwitch;
                        }
                        this.inputMode = this.menuSelection + 1;
                        for (int i = 0; i < 90; ++i) {
                            this.inputChars[i] = '\0';
                        }
                        if (this.menuSelection == 2) {
                            this.pendingText = new String(this.loginPassword);
                            for (int i = 0; i < 10; ++i) {
                                this.loginPassword[i] = '\0';
                            }
                            if (GameScreen.keyboardMode == 0) {
                                this.showTextInput(StringTable.getString((short) 81), 10, "");
                            }
                            else if (!GameRenderer.fullCanvas) {
                                GameRenderer.canvas.addCommand(wwMain.deleteCommand);
                                GameRenderer.canvas.removeCommand(wwMain.backCommand);
                            }
                        }
                        this.inputCursor = -1;
                    }
                    break;
                case 17:
                    if (GameScreen.cancelPressed) {
                        this.exitGame();
                        if (!GameRenderer.fullCanvas) {
                            GameRenderer.canvas.removeCommand(wwMain.backCommand);
                        }
                    }
                    break;
                case 19:
                    this.titleLine = null;
                    this.infoLine1 = null;
                    this.infoLine2 = null;
                    this.infoLine3 = null;
                    this.infoLine4 = null;
                    this.screenState = 4;
                    if (!GameRenderer.fullCanvas) {
                        GameRenderer.canvas.removeCommand(wwMain.backCommand);
                    }
                    break;
                case 20:
                    if (GameScreen.cancelPressed) {
                        this.screenState = 6;
                        break;
                    }
                    this.screenState = 18;
                    if (!GameRenderer.fullCanvas) {
                        GameRenderer.canvas.removeCommand(wwMain.backCommand);
                    }
                    this.network.sendName();
                    this.mainPanel = this.characterPanels[this.network.characterSlot];
                    this.activePanel = this.mainPanel;
                    this.activePanel.setVisible(true);
                    this.playerNames[this.network.characterSlot] = new String(this.nameChars).trim();
                    this.enterGame();
                    break;
                case 21:
                    this.screenState = 1;
                    break;
                case 23:
                    this.screenState = 4;
                    break;
                case 24:
                    this.screenState = 4;
                    break;
                case 25:
                    this.screenState = 4;
                    break;
                default:
                    break;
            }
            this.clearInputFlags();
        }
    }

    public final void resetPanels() {
        if (null != this.mainPanel) {
            this.mainPanel.clear();
        }
        this.activePanel = this.mainPanel;
        if (this.ownTradePanel != null) {
            this.ownTradePanel.dispose();
            this.ownTradePanel = null;
        }
        if (this.shopPanel != null) {
            this.shopPanel.dispose();
            this.shopPanel = null;
        }
        if (this.partnerTradePanel != null) {
            this.partnerTradePanel.dispose();
            this.partnerTradePanel = null;
        }
    }

    public final boolean handleTextInputState() {
        if (this.inputMode == 0) {
            return false;
        }
        if (GameScreen.cancelPressed || GameScreen.actionPressed || GameScreen.poundPressed || GameScreen.starPressed || GameScreen.leftPressed
                || GameScreen.digit0Pressed || GameScreen.digit1Pressed || GameScreen.digit2Pressed || GameScreen.digit3Pressed || GameScreen.digit4Pressed
                || GameScreen.digit5Pressed || GameScreen.digit6Pressed || GameScreen.digit7Pressed || GameScreen.digit8Pressed || GameScreen.digit9Pressed) {
            this.keyTime = System.currentTimeMillis();
            if (GameScreen.starPressed || (GameScreen.actionPressed && !GameScreen.digit5Pressed)) {
                if (this.inputCursor >= 0) {
                    if (this.inputMode == 9) {
                        this.network.sendChat();
                    }
                    else if (this.inputMode == 11) {
                        this.playerNames[this.network.characterSlot] = new String(this.nameChars, 0, this.inputCursor + 1).trim();
                        this.screenState = 20;
                    }
                    else {
                        ++this.menuSelection;
                    }
                }
                else {
                    this.restoreInputText(this.inputMode);
                }
                this.inputMode = 0;
                if (!GameRenderer.fullCanvas) {
                    GameRenderer.canvas.removeCommand(wwMain.deleteCommand);
                    GameRenderer.canvas.addCommand(wwMain.backCommand);
                }
                GameScreen.starHeld = false;
                GameScreen.starPressed = false;
            }
            if (GameScreen.cancelPressed) {
                if (this.inputCursor < 0) {
                    this.inputCursor = 0;
                }
                this.inputChars[this.inputCursor] = '\0';
                --this.inputCursor;
                this.lastInputKeyCode = GameRenderer.lastKeyCode;
                this.lastKeyTime = this.keyTime;
            }
            // multi-tap: same key within a second cycles the character
            if (GameRenderer.lastKeyCode == this.lastInputKeyCode) {
                if (this.keyTime - this.lastKeyTime > 1000L) {
                    ++this.inputCursor;
                    this.keyRepeat = 0;
                }
                else {
                    ++this.keyRepeat;
                }
                if (this.keyRepeat > 5) {
                    this.keyRepeat = 0;
                }
            }
            else {
                this.keyRepeat = 0;
                ++this.inputCursor;
            }
            if ((this.inputMode == 2 || this.inputMode == 3 || this.inputMode == 11) && this.inputCursor > 9) {
                this.inputCursor = 9;
            }
            if (GameScreen.digit0Pressed) {
                this.inputChars[this.inputCursor] = this.keyChars[0][this.keyRepeat];
            }
            if (GameScreen.digit1Pressed) {
                this.inputChars[this.inputCursor] = this.keyChars[1][this.keyRepeat];
            }
            if (GameScreen.digit2Pressed) {
                this.inputChars[this.inputCursor] = this.keyChars[2][this.keyRepeat];
            }
            if (GameScreen.digit3Pressed) {
                this.inputChars[this.inputCursor] = this.keyChars[3][this.keyRepeat];
            }
            if (GameScreen.digit4Pressed) {
                this.inputChars[this.inputCursor] = this.keyChars[4][this.keyRepeat];
            }
            if (GameScreen.digit5Pressed) {
                this.inputChars[this.inputCursor] = this.keyChars[5][this.keyRepeat];
            }
            if (GameScreen.digit6Pressed) {
                this.inputChars[this.inputCursor] = this.keyChars[6][this.keyRepeat];
            }
            if (GameScreen.digit7Pressed) {
                this.inputChars[this.inputCursor] = this.keyChars[7][this.keyRepeat];
            }
            if (GameScreen.digit8Pressed) {
                this.inputChars[this.inputCursor] = this.keyChars[8][this.keyRepeat];
            }
            if (GameScreen.digit9Pressed) {
                this.inputChars[this.inputCursor] = this.keyChars[9][this.keyRepeat];
            }
            this.lastKeyTime = this.keyTime;
            this.lastInputKeyCode = GameRenderer.lastKeyCode;
            for (int i = this.inputCursor + 1; i < 90; ++i) {
                this.inputChars[i] = '\0';
            }
            if (this.inputMode == 2) {
                for (int i = 0; i < 10; ++i) {
                    this.loginName[i] = this.inputChars[i];
                }
            }
            else if (this.inputMode == 3) {
                for (int i = 0; i < 10; ++i) {
                    this.loginPassword[i] = this.inputChars[i];
                }
            }
            else if (this.inputMode == 9) {
                for (int i = 0; i < 32; ++i) {
                    this.chatChars[i] = this.inputChars[i];
                }
            }
            else if (this.inputMode == 11) {
                for (int i = 0; i < 10; ++i) {
                    this.nameChars[i] = this.inputChars[i];
                }
            }
        }
        GameScreen.cancelPressed = GameScreen.rightSoftPressed = GameScreen.actionPressed = GameScreen.poundPressed = GameScreen.starPressed
                = GameScreen.digit9Pressed = GameScreen.digit8Pressed = GameScreen.digit7Pressed = GameScreen.digit6Pressed = GameScreen.digit5Pressed
                = GameScreen.digit4Pressed = GameScreen.digit3Pressed = GameScreen.digit2Pressed = GameScreen.digit1Pressed = GameScreen.digit0Pressed
                = GameScreen.actionHeld = GameScreen.starHeld = GameScreen.digit9Held = GameScreen.digit7Held = GameScreen.digit6Held
                = GameScreen.digit5Held = GameScreen.digit4Held = GameScreen.digit3Held = GameScreen.digit2Held = GameScreen.digit1Held
                = GameScreen.digit0Held = false;
        return true;
    }

    final void enterGame() {
        this.resetState();
        if (!GameRenderer.fullCanvas) {
            GameRenderer.canvas.addCommand(wwMain.menuCommand);
        }
        this.screenState = 99;
        this.playState = 0;
    }

    final void renderScreen(final Graphics graphics) {
        GameRenderer.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight + 16, 0);
        if (this.screenState != 12 && this.screenState != 13) {
            if (this.screenState != 2) {
                graphics.drawImage(this.titleImage, GameScreen.centerX, GameScreen.screenHeight - 54, 3);
            }
            this.drawBackground(graphics);
            if (this.screenState != 0) {
                graphics.setColor(8388608);
                graphics.drawRect(2, 2, GameScreen.screenWidth - 4, GameScreen.screenHeight - 4);
                // pulsing frame colour
                if (this.frameCount % 16 > 1) {
                    graphics.setColor(9453600);
                }
                if (this.frameCount % 16 > 2) {
                    graphics.setColor(10502176);
                }
                if (this.frameCount % 16 > 3) {
                    graphics.setColor(11554864);
                }
                if (this.frameCount % 16 > 4) {
                    graphics.setColor(12603440);
                }
                if (this.frameCount % 16 > 5) {
                    graphics.setColor(13656128);
                }
                if (this.frameCount % 16 > 6) {
                    graphics.setColor(14704704);
                }
                if (this.frameCount % 16 > 7) {
                    graphics.setColor(15757392);
                }
                if (this.frameCount % 16 > 8) {
                    graphics.setColor(16740432);
                }
                if (this.frameCount % 16 > 9) {
                    graphics.setColor(15757392);
                }
                if (this.frameCount % 16 > 10) {
                    graphics.setColor(14704704);
                }
                if (this.frameCount % 16 > 11) {
                    graphics.setColor(13656128);
                }
                if (this.frameCount % 16 > 12) {
                    graphics.setColor(12603440);
                }
                if (this.frameCount % 16 > 13) {
                    graphics.setColor(11554864);
                }
                if (this.frameCount % 16 > 14) {
                    graphics.setColor(10502176);
                }
                graphics.drawRect(4, 4, GameScreen.screenWidth - 8, GameScreen.screenHeight - 8);
            }
        }
        if (this.screenState != 2 && this.screenState != 12 && this.screenState != 13 && this.screenState != 6 && this.screenState != 21) {
            graphics.drawImage(this.headingImage, GameScreen.centerX, 24, 3);
        }
        if (this.screenState == 0) {
            graphics.setColor(15658734);
        }
        this.currentText = "";
        switch (this.screenState) {
            case 1:
                this.drawStartMenu(graphics);
                break;
            case 3:
                this.drawSettingsMenu(graphics);
                break;
            case 4:
                this.drawMainMenu(graphics);
                break;
            case 6:
                this.drawPlayerStats(graphics);
                break;
            case 8:
                this.drawStatsList(graphics);
                break;
            case 9:
                this.drawStatsListNext(graphics);
                break;
            case 10:
                this.drawStatsListLast(graphics);
                break;
            case 12:
                this.drawLoading(graphics);
                break;
            case 13:
                this.drawLogo(graphics);
                break;
            case 14:
                this.drawServerMenu(graphics);
                break;
            case 16:
                this.drawLoginMenu(graphics);
                break;
            case 17:
                this.drawRegisterText(graphics);
                break;
            case 18:
                this.drawWaitingText(graphics);
                break;
            case 19:
                this.drawMessageLines(graphics);
                break;
            case 20:
                this.drawRoleMenu(graphics);
                break;
            case 21:
                this.drawUnitCard(graphics);
                break;
            case 22:
                this.drawConnectingText(graphics);
                break;
            case 23:
                this.drawOptionsText(graphics);
                break;
            case 24:
                this.drawInfoText(graphics);
                break;
            case 25:
                this.drawHelpText(graphics);
                break;
            default:
                break;
        }
        if (this.loadStep > 1) {
            if (GameRenderer.platform != null) {
                GameRenderer.drawCenteredString(GameRenderer.platform, 0, 16777215, 0);
            }
            GameRenderer.drawCenteredString(StringTable.getString((short) 103), GameScreen.screenHeight - GameRenderer.fontHeight >> 1, 12303291, 0);
            if (++this.loadStep > 5) {
                this.playSound(0);
                this.titleImage = GameRenderer.loadImage("/titlechar.png");
                this.headingImage = GameRenderer.loadImage("/titleheading.png");
                this.loadSpriteIndex();
                this.loadSprites();
                this.screenState = 0;
                this.loadStep = 0;
                this.playSound(0);
            }
        }
    }

    final void drawScrollingName() {
        GameRenderer.drawCenteredString(this.playerNames[this.network.characterSlot].trim() + StringTable.getString((short) 51), GameScreen.screenHeight / 2 - this.scrollOffset, 16777215, 0);
        if ((this.scrollOffset += 2) > 30) {
            this.scrollDone = 1;
            this.scrollOffset = 0;
        }
    }

    final void drawUnitCard(final Graphics graphics) {
        final int player = GameScreen.localPlayerIndex;
        final int top = GameScreen.screenHeight - 6 * GameRenderer.fontHeight;
        this.mainPanel.drawItem(8, 5, 0, 0);
        this.mainPanel.drawItem(8, 23, 1, 0);
        this.mainPanel.drawItem(8, 41, 2, 0);
        this.mainPanel.drawItem(8, 59, 3, 0);
        this.mainPanel.drawItem(GameScreen.screenWidth - 16 - 8, 5, 4, 1);
        this.mainPanel.drawItem(GameScreen.screenWidth - 16 - 8, 23, 5, 1);
        this.mainPanel.drawItem(GameScreen.screenWidth - 16 - 8, 41, 6, 1);
        this.mainPanel.drawItem(GameScreen.screenWidth - 16 - 8, 59, 7, 1);
        if (this.messageTimer == 0) {
            graphics.drawImage(this.unitFrames[this.units[player].type][8 + (this.frameCount >> 1) % 4], GameScreen.centerX, 40, 3);
        }
        else {
            GameRenderer.fillRect(0, top, GameScreen.screenWidth, GameScreen.screenHeight - top, 8208937);
            GameRenderer.drawImageCentered(this.footerImage, top - this.footerImage.getHeight());
        }
        this.drawUnitStats(graphics);
    }

    final void drawUnitStats(final Graphics graphics) {
        final int top = GameScreen.screenHeight - 6 * GameRenderer.fontHeight;
        final int textX = Math.max(5, GameScreen.centerX - 100);
        final int barX = GameScreen.centerX + 15;
        final int player = GameScreen.localPlayerIndex;
        final int attack = this.units[player].attack;
        final int barWidth = Math.max(GameScreen.screenWidth - barX - 15, 20);
        final int barHeight = GameRenderer.fontHeight >> 1;
        int y = top;
        this.currentText = this.playerNames[this.units[player].type] + " " + StringTable.getString((short) 49) + this.units[player].zone + "," + StringTable.getString((short) 1) + attack + ")";
        GameRenderer.drawShadowedStringDefault(this.currentText, textX, y, 16777215, 0);
        y += GameRenderer.fontHeight;
        this.currentText = StringTable.getString((short) 93) + this.units[player].life + "/" + this.units[player].maxLife + ")";
        GameRenderer.drawShadowedStringDefault(this.currentText, textX, y, 16777215, 0);
        GameRenderer.drawProgressBar(barX, y + 1, barWidth, barHeight, this.units[player].life, this.units[player].maxLife, 16711680, 0);
        y += GameRenderer.fontHeight;
        this.currentText = StringTable.getString((short) 94) + this.units[player].mana + "/" + this.units[player].maxMana + ")";
        GameRenderer.drawShadowedStringDefault(this.currentText, textX, y, 16777215, 0);
        GameRenderer.drawProgressBar(barX, y + 1, barWidth, barHeight, this.units[player].mana, this.units[player].maxMana, 255, 0);
        y += GameRenderer.fontHeight;
        this.currentText = StringTable.getString((short) 2) + this.units[player].bonus + ")";
        GameRenderer.drawShadowedStringDefault(this.currentText, textX, y, 16777215, 0);
        GameRenderer.drawProgressBar(barX, y + 1, barWidth, barHeight, this.units[player].bonus, 100, 16776960, 0);
        y += GameRenderer.fontHeight;
        this.currentText = StringTable.getString((short) 35) + this.units[player].maxSpeed + ")";
        GameRenderer.drawShadowedStringDefault(this.currentText, textX, y, 16777215, 0);
        GameRenderer.drawProgressBar(barX, y + 1, barWidth, barHeight, this.units[player].maxSpeed, 100, 16776960, 0);
        y += GameRenderer.fontHeight;
        this.currentText = StringTable.getString((short) 140) + "(" + this.units[player].pixelX + "/" + this.units[player].pixelY + ")";
        GameRenderer.drawShadowedStringDefault(this.currentText, textX, y, 16777215, 0);
    }

    final void drawPlayerStats(final Graphics graphics) {
        if (this.inputMode == 11) {
            this.currentText = StringTable.getString((short) 14);
            GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 5, 12303291, 0, 17);
            this.currentText = new String(this.nameChars).trim();
            GameRenderer.drawCenteredString(this.currentText, GameScreen.centerY, 16777215, 0);
            if (GameScreen.animationTick % 3 == 0) {
                final int width = GameRenderer.font.stringWidth(this.currentText);
                GameRenderer.drawShadowedStringDefault("_", GameScreen.centerX + (width >> 1), GameScreen.centerY, 12303291, 0);
            }
        }
        else {
            this.currentText = StringTable.getString((short) 15);
            GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 5, 12303291, 0, 17);
            if (this.menuSelection == 1) {
                this.currentText = StringTable.getString((short) 133);
            }
            else if (this.menuSelection == 2) {
                this.currentText = StringTable.getString((short) 134);
            }
            else {
                this.currentText = StringTable.getString((short) 135);
            }
            GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 4, 12303291, 0, 17);
            final String name;
            if (this.menuSelection == 1) {
                name = this.playerNames[0];
            }
            else if (this.menuSelection == 2) {
                name = this.playerNames[1];
            }
            else {
                name = this.playerNames[2];
            }
            GameRenderer.drawCenteredString(name, GameScreen.centerY, 16777215, 0);
        }
        graphics.drawImage(this.unitFrames[this.menuSelection - 1][8 + (this.frameCount >> 1) % 4], GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight - 5, 3);
        this.currentText = StringTable.getString((short) 93) + this.playerStats[this.menuSelection - 1].maxLife + ")";
        GameRenderer.drawShadowedStringDefault(this.currentText, 15, GameScreen.centerY + GameRenderer.fontHeight, 16777215, 0);
        GameRenderer.fillRect(GameScreen.centerX + 20 + 1, GameScreen.centerY + GameRenderer.fontHeight * 1 + 3, this.playerStats[this.menuSelection - 1].maxLife / 3, 5, 0);
        if (this.playerStats[this.menuSelection - 1].maxLife < 30) {
            graphics.setColor(16711680);
        }
        if (this.playerStats[this.menuSelection - 1].maxLife >= 30) {
            graphics.setColor(16776960);
        }
        if (this.playerStats[this.menuSelection - 1].maxLife > 50) {
            graphics.setColor(65280);
        }
        graphics.fillRect(GameScreen.centerX + 20, GameScreen.centerY + GameRenderer.fontHeight * 1 + 2, this.playerStats[this.menuSelection - 1].maxLife / 3, 5);
        this.currentText = StringTable.getString((short) 94) + this.playerStats[this.menuSelection - 1].maxMana + ")";
        GameRenderer.drawShadowedStringDefault(this.currentText, 15, GameScreen.centerY + GameRenderer.fontHeight * 2, 16777215, 0);
        GameRenderer.fillRect(GameScreen.centerX + 20 + 1, GameScreen.centerY + GameRenderer.fontHeight * 2 + 3, this.playerStats[this.menuSelection - 1].maxMana / 3, 5, 0);
        if (this.playerStats[this.menuSelection - 1].maxMana < 30) {
            graphics.setColor(16711680);
        }
        if (this.playerStats[this.menuSelection - 1].maxMana >= 30) {
            graphics.setColor(16776960);
        }
        if (this.playerStats[this.menuSelection - 1].maxMana > 50) {
            graphics.setColor(65280);
        }
        graphics.fillRect(GameScreen.centerX + 20, GameScreen.centerY + GameRenderer.fontHeight * 2 + 2, this.playerStats[this.menuSelection - 1].maxMana / 3, 5);
        this.currentText = StringTable.getString((short) 2) + this.playerStats[this.menuSelection - 1].bonus + ")";
        GameRenderer.drawShadowedStringDefault(this.currentText, 15, GameScreen.centerY + GameRenderer.fontHeight * 3, 16777215, 0);
        GameRenderer.fillRect(GameScreen.centerX + 20 + 1, GameScreen.centerY + GameRenderer.fontHeight * 3 + 3, this.playerStats[this.menuSelection - 1].bonus * 2, 5, 0);
        if (this.playerStats[this.menuSelection - 1].bonus <= 3) {
            graphics.setColor(16711680);
        }
        if (this.playerStats[this.menuSelection - 1].bonus > 3) {
            graphics.setColor(16776960);
        }
        if (this.playerStats[this.menuSelection - 1].bonus > 5) {
            graphics.setColor(65280);
        }
        graphics.fillRect(GameScreen.centerX + 20, GameScreen.centerY + GameRenderer.fontHeight * 3 + 2, this.playerStats[this.menuSelection - 1].bonus * 2, 5);
        this.currentText = StringTable.getString((short) 35) + this.playerStats[this.menuSelection - 1].maxSpeed + ")";
        GameRenderer.drawShadowedStringDefault(this.currentText, 15, GameScreen.centerY + GameRenderer.fontHeight * 4, 16777215, 0);
        GameRenderer.fillRect(GameScreen.centerX + 20 + 1, GameScreen.centerY + GameRenderer.fontHeight * 4 + 3, this.playerStats[this.menuSelection - 1].maxSpeed * 3, 5, 0);
        if (this.playerStats[this.menuSelection - 1].maxSpeed <= 3) {
            graphics.setColor(16711680);
        }
        if (this.playerStats[this.menuSelection - 1].maxSpeed > 3) {
            graphics.setColor(16776960);
        }
        if (this.playerStats[this.menuSelection - 1].maxSpeed > 5) {
            graphics.setColor(65280);
        }
        graphics.fillRect(GameScreen.centerX + 20, GameScreen.centerY + GameRenderer.fontHeight * 4 + 2, this.playerStats[this.menuSelection - 1].maxSpeed * 3, 5);
        if (this.inputMode == 0) {
            graphics.drawImage(this.effectFrames[44][0], GameScreen.centerX - 48, GameScreen.centerY - GameRenderer.fontHeight - 5, 3);
            graphics.drawImage(this.effectFrames[44][0], GameScreen.centerX + 48, GameScreen.centerY - GameRenderer.fontHeight - 5, 3);
            return;
        }
        graphics.drawImage(this.effectFrames[44][0], GameScreen.centerX - 36, GameScreen.centerY + 4, 3);
    }

    final void drawHelpText(final Graphics graphics) {
        this.currentText = StringTable.getString((short) 155);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 3 + 6, 16777215, 4473924, 17);
        this.currentText = StringTable.getString((short) 156);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 2 + 6, 16777215, 4473924, 17);
        this.currentText = StringTable.getString((short) 157);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 1 + 6, 16777215, 4473924, 17);
        this.currentText = StringTable.getString((short) 158);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY + 6, 16777215, 4473924, 17);
        this.currentText = StringTable.getString((short) 159);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY + GameRenderer.fontHeight * 1 + 6, 16777215, 4473924, 17);
        this.currentText = StringTable.getString((short) 160);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY + GameRenderer.fontHeight * 2 + 6, 16777215, 4473924, 17);
        this.currentText = StringTable.getString((short) 161);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY + GameRenderer.fontHeight * 3 + 6, 16777215, 4473924, 17);
    }

    final void drawOptionsText(final Graphics graphics) {
        this.currentText = StringTable.getString((short) 144);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 3 + 6, 16777215, 4473924, 17);
        this.currentText = StringTable.getString((short) 145);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 1 + 6, 12303291, 4473924, 17);
        this.currentText = StringTable.getString((short) 146);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY + 6, 12303291, 4473924, 17);
        this.currentText = StringTable.getString((short) 147);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY + GameRenderer.fontHeight * 1 + 6, 12303291, 4473924, 17);
        this.currentText = StringTable.getString((short) 148);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY + GameRenderer.fontHeight * 2 + 6, 12303291, 4473924, 17);
    }

    final void drawInfoText(final Graphics graphics) {
        this.currentText = StringTable.getString((short) 165);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 3 + 6, 16777215, 4473924, 17);
        this.currentText = StringTable.getString((short) 166);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 1 + 6, 12303291, 4473924, 17);
        this.currentText = StringTable.getString((short) 167);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY + 6, 12303291, 4473924, 17);
        this.currentText = StringTable.getString((short) 168);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY + GameRenderer.fontHeight * 1 + 6, 12303291, 4473924, 17);
        this.currentText = StringTable.getString((short) 169);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY + GameRenderer.fontHeight * 2 + 6, 12303291, 4473924, 17);
        this.currentText = StringTable.getString((short) 170);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY + GameRenderer.fontHeight * 3 + 6, 12303291, 4473924, 17);
    }

    final void drawStatsList(final Graphics graphics) {
        final int rightX = GameScreen.screenWidth - 5;
        if (GameScreen.centerY - GameRenderer.fontHeight * 4 + 6 > 24 + this.headingImage.getHeight() / 2) {
            this.currentText = StringTable.getString((short) 77);
            GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 4 + 6, 16777215, 4473924, 17);
        }
        this.currentText = StringTable.getString((short) 60);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY - GameRenderer.fontHeight * 2, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 17);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY - GameRenderer.fontHeight * 2, 12303291, 4473924, 24);
        this.currentText = StringTable.getString((short) 85);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY - GameRenderer.fontHeight * 1, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 39);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY - GameRenderer.fontHeight * 1, 12303291, 4473924, 24);
        this.currentText = StringTable.getString((short) 56);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 66);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY, 12303291, 4473924, 24);
        this.currentText = StringTable.getString((short) 86);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY + GameRenderer.fontHeight * 1, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 47);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY + GameRenderer.fontHeight * 1, 12303291, 4473924, 24);
        this.currentText = StringTable.getString((short) 21);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY + GameRenderer.fontHeight * 2, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 84);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY + GameRenderer.fontHeight * 2, 12303291, 4473924, 24);
        this.currentText = StringTable.getString((short) 111);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY + GameRenderer.fontHeight * 3, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 112);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY + GameRenderer.fontHeight * 3, 12303291, 4473924, 24);
    }

    final void drawStatsListNext(final Graphics graphics) {
        final int rightX = GameScreen.screenWidth - 5;
        if (GameScreen.centerY - GameRenderer.fontHeight * 4 + 6 > 24 + this.headingImage.getHeight() / 2) {
            this.currentText = StringTable.getString((short) 113);
            GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 4 + 6, 16777215, 4473924, 17);
        }
        this.currentText = StringTable.getString((short) 149);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY - GameRenderer.fontHeight * 2, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 150);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY - GameRenderer.fontHeight * 2, 12303291, 4473924, 24);
        this.currentText = StringTable.getString((short) 114);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY - GameRenderer.fontHeight * 1, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 115);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY - GameRenderer.fontHeight * 1, 12303291, 4473924, 24);
        this.currentText = StringTable.getString((short) 116);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 117);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY, 12303291, 4473924, 24);
        this.currentText = StringTable.getString((short) 118);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY + GameRenderer.fontHeight * 1, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 119);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY + GameRenderer.fontHeight * 1, 12303291, 4473924, 24);
        this.currentText = StringTable.getString((short) 120);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY + GameRenderer.fontHeight * 2, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 121);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY + GameRenderer.fontHeight * 2, 12303291, 4473924, 24);
        this.currentText = StringTable.getString((short) 122);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY + GameRenderer.fontHeight * 3, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 117);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY + GameRenderer.fontHeight * 3, 12303291, 4473924, 24);
    }

    final void drawStatsListLast(final Graphics graphics) {
        final int rightX = GameScreen.screenWidth - 5;
        if (GameScreen.centerY - GameRenderer.fontHeight * 4 + 6 > 24 + this.headingImage.getHeight() / 2) {
            this.currentText = StringTable.getString((short) 123);
            GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 4 + 6, 16777215, 4473924, 17);
        }
        this.currentText = StringTable.getString((short) 124);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY - GameRenderer.fontHeight * 0, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 125);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY - GameRenderer.fontHeight * 0, 12303291, 4473924, 24);
        this.currentText = StringTable.getString((short) 126);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY + GameRenderer.fontHeight * 1, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 127);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY + GameRenderer.fontHeight * 1, 12303291, 4473924, 24);
        this.currentText = StringTable.getString((short) 128);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY + GameRenderer.fontHeight * 2, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 119);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY + GameRenderer.fontHeight * 2, 12303291, 4473924, 24);
        this.currentText = StringTable.getString((short) 129);
        GameRenderer.drawShadowedStringDefault(this.currentText, 7, GameScreen.centerY + GameRenderer.fontHeight * 3, 12303291, 4473924);
        this.currentText = StringTable.getString((short) 130);
        GameRenderer.drawShadowedString(this.currentText, rightX, GameScreen.centerY + GameRenderer.fontHeight * 3, 12303291, 4473924, 24);
    }

    final void drawMenu(final String title, final String[] items, final int count, final int selected) {
        int y = GameRenderer.fontHeight + (GameScreen.centerY - (count * GameRenderer.fontHeight >> 1));
        final int x = GameScreen.centerX - 20;
        if (y - 2 * GameRenderer.fontHeight > 24 + this.headingImage.getHeight() / 2) {
            GameRenderer.drawCenteredString(title, y - 2 * GameRenderer.fontHeight, 12303291, 4473924);
        }
        for (int i = 0; i < count; ++i) {
            this.currentText = items[i];
            if (this.currentText.compareTo(StringTable.getString((short) 3)) == 0) {
                y += GameRenderer.fontHeight;
            }
            if (selected == i + 1) {
                GameRenderer.drawShadowedStringDefault(this.currentText, x, y, 12303291, 4473924);
                GameRenderer.drawImageWithAnchor(this.effectFrames[44][0], x - 8, y + GameRenderer.fontHeight / 2, 3);
            }
            else {
                GameRenderer.drawShadowedStringDefault(this.currentText, x, y, 16777215, 4473924);
            }
            y += GameRenderer.fontHeight;
        }
    }

    final void drawLoginMenu(final Graphics graphics) {
        final String[] items = { StringTable.getString((short) 63), new String(this.loginName).trim(), StringTable.getString((short) 81), new String(this.loginPassword).trim(), StringTable.getString((short) 24), StringTable.getString((short) 3) };
        int selected;
        if ((selected = this.menuSelection) == 2) {
            ++selected;
        }
        else if (selected > 2) {
            selected += 2;
        }
        this.drawMenu(StringTable.getString((short) 34), items, 6, selected);
    }

    private final int loadConfig() {
        final LineReader lineReader = new LineReader("/config.txt");
        this.serverCount = 0;
        if (lineReader.isLoaded()) {
            this.serverHosts = new String[4];
            this.serverNames = new String[4];
            this.serverPorts = new String[4][2];
            this.serverCount = 0;
            this.welcomeText = lineReader.readLine();
            this.network.setClientName(lineReader.readLine());
            this.network.clientId = lineReader.readLine();
            this.loginMode = lineReader.readLine();
            this.serverMode = lineReader.readLine();
            this.network.setCheckUrl(lineReader.readLine());
            this.network.checkPassword = lineReader.readLine();
            this.network.setListUrl(lineReader.readLine());
            if (!this.network.listUrl.equals("none")) {
                this.serverListPending = 1;
            }
            else {
                // server lines: label:host:port:port, ';' starts a comment
                for (String line = lineReader.readLine(); line != null; line = lineReader.readLine()) {
                    final String trimmed;
                    final int index;
                    if ((index = (trimmed = line.trim()).indexOf(':')) != -1 && !trimmed.startsWith(";")) {
                        final String label = trimmed.substring(0, index).trim();
                        final String rest = trimmed.substring(index + 1);
                        final int index2 = rest.indexOf(':');
                        final String host = rest.substring(0, index2).trim();
                        final String ports = rest.substring(index2 + 1);
                        final int index3 = ports.indexOf(':');
                        final String controlPort = ports.substring(0, index3).trim();
                        final String dataPort = ports.substring(index3 + 1).trim();
                        if (this.serverCount < 4) {
                            this.serverNames[this.serverCount] = label;
                            this.serverHosts[this.serverCount] = host;
                            this.serverPorts[this.serverCount][0] = controlPort;
                            this.serverPorts[this.serverCount][1] = dataPort;
                            ++this.serverCount;
                        }
                    }
                }
            }
            lineReader.close();
        }
        return this.serverCount;
    }

    final void drawConnectingText(final Graphics graphics) {
        this.currentText = StringTable.getString((short) 143);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 1 + 6, 12303291, 4473924, 17);
        this.currentText = this.network.message;
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY + GameRenderer.fontHeight * 1 + 6, 12303291, 4473924, 17);
    }

    final void drawServerMenu(final Graphics graphics) {
        final int count = this.serverCount + 1;
        final String[] items = new String[count];
        for (int i = 0; i < this.serverCount; ++i) {
            items[i] = this.serverNames[i];
        }
        items[this.serverCount] = StringTable.getString((short) 3);
        this.drawMenu(StringTable.getString((short) 8), items, count, this.menuSelection);
    }

    final void drawRegisterText(final Graphics graphics) {
        this.currentText = StringTable.getString((short) 57);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 1 + 6, 12303291, 4473924, 17);
        this.currentText = this.network.message;
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY + GameRenderer.fontHeight * 1 + 6, 12303291, 4473924, 17);
    }

    final void drawWaitingText(final Graphics graphics) {
        this.currentText = StringTable.getString((short) 89);
        GameRenderer.drawShadowedString(this.currentText, GameScreen.centerX, GameScreen.centerY - GameRenderer.fontHeight * 1 + 6, 12303291, 4473924, 17);
    }

    final void drawMessageLines(final Graphics graphics) {
        GameRenderer.drawCenteredString(this.titleLine, GameScreen.centerY - GameRenderer.fontHeight * 2, 12303291, 4473924);
        if (this.infoLine1 != null) {
            GameRenderer.drawCenteredString(this.infoLine1, GameScreen.centerY - GameRenderer.fontHeight, 12303291, 4473924);
        }
        if (this.infoLine2 != null) {
            GameRenderer.drawCenteredString(this.infoLine2, GameScreen.centerY, 12303291, 4473924);
        }
        if (this.infoLine3 != null) {
            GameRenderer.drawCenteredString(this.infoLine3, GameScreen.centerY + GameRenderer.fontHeight, 12303291, 4473924);
        }
        if (this.infoLine4 != null) {
            GameRenderer.drawCenteredString(this.infoLine4, GameScreen.centerY + GameRenderer.fontHeight * 2, 12303291, 4473924);
        }
    }

    final void drawRoleMenu(final Graphics graphics) {
        String[] lines = null;
        if (this.network.characterSlot == 2) {
            lines = new String[] { StringTable.getString((short) 37), StringTable.getString((short) 11), StringTable.getString((short) 29), StringTable.getString((short) 42), StringTable.getString((short) 5), StringTable.getString((short) 16), StringTable.getString((short) 28) };
        }
        else if (this.network.characterSlot == 0) {
            lines = new String[] { StringTable.getString((short) 95), StringTable.getString((short) 46), StringTable.getString((short) 26), StringTable.getString((short) 45), StringTable.getString((short) 98), StringTable.getString((short) 13), StringTable.getString((short) 52) };
        }
        else if (this.network.characterSlot == 1) {
            lines = new String[] { StringTable.getString((short) 0), StringTable.getString((short) 58), StringTable.getString((short) 40), StringTable.getString((short) 4), StringTable.getString((short) 41), StringTable.getString((short) 65), StringTable.getString((short) 25) };
        }
        int y = GameScreen.screenHeight / 2 - lines.length * GameRenderer.fontHeight / 2 + GameRenderer.fontHeight;
        for (int i = 0; i < lines.length; ++i) {
            GameRenderer.drawCenteredString(lines[i], y, 16777215, 4473924);
            y += GameRenderer.fontHeight;
        }
    }

    final void drawSettingsMenu(final Graphics graphics) {
        if (GameScreen.centerY - GameRenderer.fontHeight * 4 > 24 + this.headingImage.getHeight() / 2) {
            this.currentText = StringTable.getString((short) 19);
            GameRenderer.drawCenteredString(this.currentText, GameScreen.centerY - GameRenderer.fontHeight * 4, 12303291, 4473924);
        }
        int valueWidth = GameRenderer.font.stringWidth(StringTable.getString((short) 106));
        valueWidth += 6;
        String value;
        if (GameScreen.nameDisplayMode == 0) {
            value = StringTable.getString((short) 43);
        }
        else if (GameScreen.nameDisplayMode == 1) {
            value = StringTable.getString((short) 70);
        }
        else {
            value = StringTable.getString((short) 107);
        }
        int row = 1;
        int offset = 0 - GameRenderer.fontHeight * 2;
        GameRenderer.drawShadowedStringOffsetDefault(value, GameScreen.screenWidth - valueWidth, GameScreen.centerY + offset + 1, 4473924, 12303291, 16777215, this.menuSelection == 1);
        this.currentText = StringTable.getString((short) 99);
        GameRenderer.drawShadowedStringOffsetDefault(this.currentText, 20, GameScreen.centerY + offset + 1, 4473924, 12303291, 16777215, this.menuSelection == 1);
        switch (SoundManager.currentMode) {
            case 0:
                value = StringTable.getString((short) 43);
                break;
            case 1:
                value = StringTable.getString((short) 108);
                break;
            case 2:
                value = StringTable.getString((short) 109);
                break;
            case 3:
                value = StringTable.getString((short) 110);
                break;
            default:
                break;
        }
        ++row;
        offset += GameRenderer.fontHeight;
        GameRenderer.drawShadowedStringOffsetDefault(value, GameScreen.screenWidth - valueWidth, GameScreen.centerY + offset + 1, 4473924, 12303291, 16777215, this.menuSelection == 2);
        this.currentText = StringTable.getString((short) 48);
        GameRenderer.drawShadowedStringOffsetDefault(this.currentText, 20, GameScreen.centerY + offset + 1, 4473924, 12303291, 16777215, this.menuSelection == 2);
        if (GameScreen.advancedMode == 0) {
            ++row;
            offset += GameRenderer.fontHeight;
            final String keyboardValue;
            if (GameScreen.keyboardMode == 1) {
                keyboardValue = StringTable.getString((short) 105);
            }
            else {
                keyboardValue = StringTable.getString((short) 106);
            }
            GameRenderer.drawShadowedStringOffsetDefault(keyboardValue, GameScreen.screenWidth - valueWidth, GameScreen.centerY + offset + 1, 4473924, 12303291, 16777215, this.menuSelection == 3);
            this.currentText = StringTable.getString((short) 104);
            GameRenderer.drawShadowedStringOffsetDefault(this.currentText, 20, GameScreen.centerY + offset + 1, 4473924, 12303291, 16777215, this.menuSelection == 3);
        }
        ++row;
        offset += GameRenderer.fontHeight;
        final String snowValue;
        if (GameScreen.effectsEnabled == 1) {
            snowValue = StringTable.getString((short) 70);
        }
        else {
            snowValue = StringTable.getString((short) 43);
        }
        GameRenderer.drawShadowedStringOffsetDefault(snowValue, GameScreen.screenWidth - valueWidth, GameScreen.centerY + offset + 1, 4473924, 12303291, 16777215, this.menuSelection == row);
        this.currentText = StringTable.getString((short) 31);
        GameRenderer.drawShadowedStringOffsetDefault(this.currentText, 20, GameScreen.centerY + offset + 1, 4473924, 12303291, 16777215, this.menuSelection == row);
        if (GameScreen.advancedMode == 0) {
            ++row;
            offset += GameRenderer.fontHeight;
            final String smoothValue;
            if (GameScreen.smoothMovement == 1) {
                smoothValue = StringTable.getString((short) 70);
            }
            else {
                smoothValue = StringTable.getString((short) 43);
            }
            GameRenderer.drawShadowedStringOffsetDefault(smoothValue, GameScreen.screenWidth - valueWidth, GameScreen.centerY + offset + 1, 4473924, 12303291, 16777215, this.menuSelection == row);
            this.currentText = StringTable.getString((short) 68);
            GameRenderer.drawShadowedStringOffsetDefault(this.currentText, 20, GameScreen.centerY + offset + 1, 4473924, 12303291, 16777215, this.menuSelection == row);
        }
        ++row;
        offset += GameRenderer.fontHeight;
        this.currentText = StringTable.getString((short) 3);
        GameRenderer.drawShadowedStringOffsetDefault(this.currentText, 20, GameScreen.centerY + offset + 1, 4473924, 12303291, 16777215, this.menuSelection == row);
        graphics.drawImage(this.effectFrames[44][0], 12, GameScreen.centerY - GameRenderer.fontHeight * 3 + this.menuSelection * GameRenderer.fontHeight + GameRenderer.fontHeight / 2, 3);
    }

    final void drawMainMenu(final Graphics graphics) {
        int extra = 0;
        if (!this.serverMode.equals("none")) {
            extra++;
        }
        final int count = 5 + extra;
        final String[] items = new String[count];
        items[0] = StringTable.getString((short) 83);
        if (!this.serverMode.equals("none")) {
            items[1] = StringTable.getString((short) 165);
        }
        items[1 + extra] = StringTable.getString((short) 27);
        items[2 + extra] = StringTable.getString((short) 20);
        items[3 + extra] = StringTable.getString((short) 142);
        items[4 + extra] = StringTable.getString((short) 82);
        if (GameScreen.advancedMode == 0) {
            this.drawMenu(StringTable.getString((short) 30), items, count, this.menuSelection);
            return;
        }
        this.drawMenu("", items, count, this.menuSelection);
    }

    final void drawStartMenu(final Graphics graphics) {
        final String[] items = { StringTable.getString((short) 75), StringTable.getString((short) 6), StringTable.getString((short) 27), StringTable.getString((short) 20), StringTable.getString((short) 97) };
        this.drawMenu(StringTable.getString((short) 36), items, 5, this.menuSelection);
    }

    final void drawLogo(final Graphics graphics) {
        if (null != this.titleImage) {
            graphics.drawImage(this.titleImage, GameScreen.centerX, GameScreen.centerY, 3);
        }
    }

    final void drawLoading(final Graphics graphics) {
        final String[] lines = { this.welcomeText, this.network.clientId, StringTable.getString((short) 73) };
        int y = GameScreen.centerY - GameRenderer.fontHeight * 4;
        final int x = GameScreen.centerX;
        for (int i = 0; i < lines.length; ++i) {
            GameRenderer.drawShadowedString(lines[i], x, y, 16777215, 4473924, 17);
            y += GameRenderer.fontHeight;
            if (i == 4) {
                y += GameRenderer.fontHeight;
            }
        }
    }

    final void drawSnowflake(final Graphics graphics, final int x, final int y, final int color, final int size) {
        if (size > 3) {
            graphics.setColor(color);
            if (size % 2 == 0) {
                graphics.fillRect(x - 1, y - 1, 1, 1);
                graphics.fillRect(x + 1, y + 1, 1, 1);
                graphics.fillRect(x - 1, y + 1, 1, 1);
                graphics.fillRect(x + 1, y - 1, 1, 1);
                graphics.fillRect(x, y, 1, 1);
                return;
            }
            graphics.fillRect(x - 1, y, 1, 1);
            graphics.fillRect(x + 1, y, 1, 1);
            graphics.fillRect(x, y + 1, 1, 1);
            graphics.fillRect(x, y - 1, 1, 1);
            graphics.fillRect(x, y, 1, 1);
            return;
        }
        graphics.setColor(color);
        graphics.fillRect(x, y, 1, 1);
    }

    final void drawSnow(final Graphics graphics) {
        for (int i = 0; i < 25; ++i) {
            if (Math.abs(this.random.nextInt() % 10) == 2 && this.snowflakes[i][1] < 1) {
                this.snowflakes[i][0] = Math.abs(this.random.nextInt() % GameScreen.screenWidth);
                this.snowflakes[i][1] = Math.abs(this.random.nextInt() % (GameScreen.screenHeight / 3));
                this.snowflakes[i][2] = (char) (1 + Math.abs(this.random.nextInt() % 6));
            }
            if (this.snowflakes[i][1] > 0) {
                this.snowflakes[i][1] += this.snowflakes[i][2];
                this.snowflakes[i][0] += this.weatherPrevX - this.lastCameraX;
                this.snowflakes[i][1] += this.weatherPrevY - this.lastCameraY;
                if (this.snowflakes[i][2] > 3) {
                    this.snowflakes[i][0] += Math.abs(this.random.nextInt() % 3) - 1;
                }
                else if (Math.abs(this.random.nextInt() % 4) == 1) {
                    this.snowflakes[i][0]--;
                }
                if (this.snowflakes[i][1] > GameScreen.screenHeight - 8) {
                    this.snowflakes[i][1] = 0;
                }
                else {
                    this.drawSnowflake(graphics, this.snowflakes[i][0], this.snowflakes[i][1], 16777215, this.snowflakes[i][2]);
                }
            }
        }
        this.weatherPrevX = this.lastCameraX;
        this.weatherPrevY = this.lastCameraY;
    }

    final void drawRaindrop(final Graphics graphics, final int x, final int y, final int speed, final int direction) {
        if (direction == 0) {
            GameRenderer.fillRect(x, y - 10, 1, 5, 4210943);
            GameRenderer.fillRect(x, y - 15, 1, 5, 8421631);
        }
        if (direction == 2) {
            GameRenderer.fillRect(x, y + 10, 1, 5, 4210943);
            GameRenderer.fillRect(x, y + 15, 1, 5, 8421631);
        }
    }

    final void drawRain(final Graphics graphics) {
        for (int i = 0; i < 25; ++i) {
            if (Math.abs(this.random.nextInt() % 10) == 2 && this.snowflakes[i][1] == -30) {
                this.snowflakes[i][2] = 2;
                this.snowflakes[i][0] = Math.abs(this.random.nextInt() % GameScreen.screenWidth);
                this.snowflakes[i][1] = Math.abs(this.random.nextInt() % GameScreen.screenHeight);
                this.snowflakes[i][3] = 2;
                if (this.snowflakes[i][2] == 0) {
                    this.snowflakes[i][1] = GameScreen.screenHeight + 20;
                }
                if (this.snowflakes[i][2] == 1) {
                    this.snowflakes[i][0] = -25;
                }
                if (this.snowflakes[i][2] == 2) {
                    this.snowflakes[i][1] = -25;
                }
                if (this.snowflakes[i][2] == 3) {
                    this.snowflakes[i][0] = GameScreen.screenWidth + 20;
                }
            }
            if (this.snowflakes[i][1] != -30) {
                if (this.snowflakes[i][2] == 0) {
                    this.snowflakes[i][1] -= 3 * this.snowflakes[i][3];
                }
                if (this.snowflakes[i][2] == 1) {
                    this.snowflakes[i][0] += 3 * this.snowflakes[i][3];
                }
                if (this.snowflakes[i][2] == 2) {
                    this.snowflakes[i][1] += 3 * this.snowflakes[i][3];
                }
                if (this.snowflakes[i][2] == 3) {
                    this.snowflakes[i][0] -= 3 * this.snowflakes[i][3];
                }
                this.snowflakes[i][0] += this.weatherPrevX - this.lastCameraX;
                this.snowflakes[i][1] += this.weatherPrevY - this.lastCameraY;
                if (Math.abs(this.random.nextInt() % 20) == 1) {
                    this.snowflakes[i][1] = -30;
                }
            }
            if (this.snowflakes[i][1] >= -30 && this.snowflakes[i][0] <= GameScreen.screenWidth + 20 && this.snowflakes[i][1] <= GameScreen.screenHeight + 20 && this.snowflakes[i][0] >= -30) {
                this.drawRaindrop(graphics, this.snowflakes[i][0], this.snowflakes[i][1], this.snowflakes[i][3], this.snowflakes[i][2]);
            }
            else {
                this.snowflakes[i][1] = -30;
            }
        }
        this.weatherPrevX = this.lastCameraX;
        this.weatherPrevY = this.lastCameraY;
    }

    final void drawBackground(final Graphics graphics) {
        if (GameScreen.effectsEnabled == 1) {
            for (int i = 0; i < GameScreen.screenWidth / 20; ++i) {
                final int x = this.nextRandom() % GameScreen.screenWidth;
                final int bottom = GameScreen.screenHeight;
                this.spawnParticle(6, x, bottom + this.nextRandom() % 6, 0, -1, -1, 18 - this.nextRandom() % 10, 1, 2, 6, 2);
                this.spawnParticle(7, x + this.nextRandom() % 4, bottom + 8 + this.nextRandom() % 3, 0, -1, -1, 4, 1, 2, 4, 1);
                this.spawnParticle(7, x - this.nextRandom() % 4, bottom + 8 + this.nextRandom() % 3, 0, -1, -1, 4, 1, 2, 4, 1);
                this.spawnParticle(7, x, bottom + 5 + this.nextRandom() % 3, 0, -1, -1, 8, 1, 2, 4, 2);
            }
        }
        this.updateParticles();
        for (int i = 0; i < 50; ++i) {
            if (this.particles[i].life > 0) {
                final int pixelX = this.particles[i].pixelX;
                final int pixelY = this.particles[i].pixelY;
                final int drawX = pixelX - (this.particles[i].width >> 1);
                final int drawY = pixelY - this.particles[i].height;
                this.drawImageIfPresent(graphics, this.effectFrames[this.particles[i].type][this.particles[i].frame / this.particles[i].frameStep], drawX, drawY, 3);
            }
        }
    }

    final void playSound(final int sound) {
        this.soundManager.player.play(sound);
    }
}
