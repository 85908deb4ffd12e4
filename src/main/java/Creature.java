/**
 * Package-visible data holder for one game entity, with position, velocity, targets, life and mana
 * pools, animation counters, team, speech text and money fields. It has no behaviour beyond the
 * constructor, which fixes the starting identity values and leaves every other field at its Java
 * default.
 */
final class Creature {
	protected int entityId = -1;
	protected int velocityZ;
	protected int targetY;
	protected int targetZ;
	protected int type;
	protected int variant;
	protected int life;
	protected int maxLife;
	protected int mana;
	protected int maxMana;
	protected int multiplier;
	protected int acceleration;
	protected int maxSpeed;
	protected int zone;
	protected int attack;
	protected int slotIndex;
	protected int stance;
	protected int armor;
	protected int velocityY;
	protected int health;
	protected int effectFlags;
	protected int frame;
	protected int frames;
	protected int bonus;
	protected int pixelZ;
	protected int width;
	protected int height;
	protected byte tier;
	protected byte team;
	protected byte facing;
	protected byte frameCount;
	protected byte shape;
	protected byte layer;
	protected byte gravity;
	protected int level;
	protected String speech;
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
	protected int speechTimer;
	protected int money;
	protected byte levelPoints;

	/**
	 * type and variant both start at the char's numeric value. entityId starts at -1 and
	 * multiplier at 1.
	 */
	Creature(char initialType) {
		// The char widens to its code, so Creature('3') stores 51 in type and variant, not 3.
		type = initialType;
		variant = initialType;
		life = 0;
		multiplier = 1;
		zone = 0;
	}
}
