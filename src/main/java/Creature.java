/**
 * Plain field holder with no behaviour of its own.
 */
final class Creature {
	protected int target = -1;
	protected int timer;
	protected int power;
	protected int maxHealth;
	protected int mapY;
	protected int gridX;
	protected int mapX;
	protected int speed;
	protected int rank;
	protected int defense;
	protected int multiplier;
	protected int count;
	protected int range;
	protected int zone;
	protected int attack;
	protected int slotIndex;
	protected int stance;
	protected int armor;
	protected int weight;
	protected int health;
	protected int cost;
	protected int mana;
	protected int frames;
	protected int bonus;
	protected int stamina;
	protected int value;
	protected int experience;
	protected byte tier;
	protected byte team;
	protected byte facing;
	protected byte kind;
	protected byte shape;
	protected byte layer;
	protected byte flag;
	protected int level;
	protected String name;
	protected String label;
	protected int index;
	protected int pixelX;
	protected int pixelY;
	protected int velocityX;
	protected int moving;
	protected int frameStep;
	protected int friction;
	protected int state;
	protected int targetX;
	protected int effectTimer;
	protected int money;
	protected byte amount;

	/**
	 * mapY and gridX both start at the char's numeric value. target starts at -1 and multiplier at
	 * 1.
	 */
	Creature(char defaultSlot) {
		mapY = defaultSlot;
		gridX = defaultSlot;
		mapX = 0;
		multiplier = 1;
		zone = 0;
	}
}
