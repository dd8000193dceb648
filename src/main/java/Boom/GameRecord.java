package Boom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The saved game: one record of six ints. The field names follow the menu's Continue, which hands
 * water, bombs, speed, hp, damage and level to the shop as needles, shields, lives, money, seconds
 * played and battle index.
 */
final class GameRecord extends RecordStoreHandler
{
	int level;
	int hp;
	int damage;
	int speed;
	int water;
	int bombs;

	GameRecord(String storeName)
	{
		super(storeName);
	}

	/** Reads the saved game, or the New Game values when nothing is saved. */
	final void load()
	{
		open();
		close();
	}

	/** Call after open(). */
	final void save(int level, int hp, int damage, int speed, int water, int bombs)
	{
		this.level = level;
		this.hp = hp;
		this.damage = damage;
		this.speed = speed;
		this.water = water;
		this.bombs = bombs;
		try
		{
			byte[] data = toBytes();
			getStore().setRecord(1, data, 0, data.length);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		close();
	}

	final void readRecords()
	{
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(getStore().getRecord(1)));
			level = in.readInt();
			hp = in.readInt();
			damage = in.readInt();
			speed = in.readInt();
			water = in.readInt();
			bombs = in.readInt();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	final void createRecords()
	{
		water = 1;
		bombs = 1;
		speed = 3;
		hp = 800;
		damage = 0;
		level = 0;
		try
		{
			byte[] data = toBytes();
			getStore().addRecord(data, 0, data.length);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private byte[] toBytes() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(level);
		out.writeInt(hp);
		out.writeInt(damage);
		out.writeInt(speed);
		out.writeInt(water);
		out.writeInt(bombs);
		return bytes.toByteArray();
	}
}
